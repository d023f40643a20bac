/*
 * One account as the login screen keeps it: account, password, when it was last used, and the
 * phone, verify code and login type ("0" account and password) it was logged in with.
 */
package com.xy.common.xysdk;

public class AccountLoginRequest {
    public String account;
    public String password;
    public long time;
    public String phone;
    public String code;
    public String type;

    public AccountLoginRequest(String account, String password, long time, String phone, String code, String type) {
        this.account = account;
        this.password = password;
        this.time = time;
        this.phone = phone;
        this.code = code;
        this.type = type;
    }
}
