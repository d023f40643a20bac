/*
 * The logged-in user as the login reply gives it (XYSdkPresenter.userInfo). status "2": must verify
 * the real name, "3": may skip it; antiAddictionLoginType and unsmz_limit_login put the account
 * under the anti-addiction rules.
 */
package com.xy.common.xysdk.data;

public class XYUserInfo {
    public String id;
    public String token;
    public String account;
    public String uname;
    public String status;
    public String isreg;
    public String from;
    public int antiAddictionLoginType;
    public int unsmz_limit_login;

    public boolean isRegistered() {
        return "1".equals(isreg);
    }
}
