/*
 * The verify-code images that getVerifyCodeImages loads.
 */
package com.xy.common.xysdk.data;

public class XY2Pics {
}
