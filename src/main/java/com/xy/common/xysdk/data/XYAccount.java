/*
 * An account saved by earlier versions of the SDK; initAfterPermissions moves them to the login
 * screen's list.
 */
package com.xy.common.xysdk.data;

public class XYAccount {
    public String account;
    public String password;
}
