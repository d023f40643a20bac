package com.xy.common.xysdk.Interface;

/** Told by UpdateChecker when the server has a newer version of the game. */
public interface XYUpdateCallback {
    void onUpdate(String version, String url);
}
