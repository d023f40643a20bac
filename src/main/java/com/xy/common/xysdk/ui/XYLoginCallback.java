package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

/** What the SDK tells the game about the player's account. */
public interface XYLoginCallback {
    void onLoginSuccess(XYUserInfo userInfo);

    void onLogout();
}
