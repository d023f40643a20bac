/*
 * userVerified's answer: a the account status, b the anti-addiction login type, c and d the time
 * and pay limits (1 when they apply), e whether an unverified login is limited, f "reg" for a
 * registered account.
 */
package com.xy.common.xysdk;

public class RealNameInfo {
    public String a;
    public int b;
    public int c;
    public int d;
    public int e;
    public String f;
}
