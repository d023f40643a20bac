/*
 * getUserStatus's answer: isbang "1" when the account is bound to a verified real name.
 */
package com.xy.common.xysdk.data;

public class XY2AccountManagement {
    public String isbang;
    public String realcard;
    public String realname;
    public String agestatus;
}
