package com.xy.common.xysdk.ui;

/** The player's answer to "确定退出游戏？". */
public interface XYExitCallback {
    void onExit();

    void onCancel();
}
