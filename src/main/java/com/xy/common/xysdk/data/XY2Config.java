/*
 * The game's config (sdkConfig): the ids of the ad and attribution services; a pair counts as set
 * when both its id and its name are non-empty.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

public class XY2Config {
    public String gdtappid, gdtappname, tappid, tappname, kappid, kappname, ucappid, ucappname;
    public String baiduappid, baiduappname, baidusosoappid, baidusosoappname;

    public boolean isGDTAppid() { return !TextUtils.isEmpty(gdtappid); }
    public boolean isGDTAppname() { return !TextUtils.isEmpty(gdtappname); }
    public boolean isTappid() { return !TextUtils.isEmpty(tappid); }
    public boolean isTappname() { return !TextUtils.isEmpty(tappname); }
    public boolean isKappid() { return !TextUtils.isEmpty(kappid); }
    public boolean isKappname() { return !TextUtils.isEmpty(kappname); }
    public boolean isUCAppid() { return !TextUtils.isEmpty(ucappid); }
    public boolean isUCAppname() { return !TextUtils.isEmpty(ucappname); }
    public boolean isBaiduAppid() { return !TextUtils.isEmpty(baiduappid); }
    public boolean isBaiduAppname() { return !TextUtils.isEmpty(baiduappname); }
    public boolean isBaidusosoAppid() { return !TextUtils.isEmpty(baidusosoappid); }
    public boolean isBaidusosoAppname() { return !TextUtils.isEmpty(baidusosoappname); }
}
