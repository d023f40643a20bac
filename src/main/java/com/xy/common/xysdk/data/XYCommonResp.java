/*
 * The envelope of every server reply: {"code":..,"msg":..,"result":..}; code 200 means success.
 */
package com.xy.common.xysdk.data;

public class XYCommonResp<T> {
    public int code;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return code == 200;
    }
}
