package com.xy.common.xysdk.Interface;

/** The outcome of a runtime permission request. */
public interface PermissionCallback {
    void onSuccess(String resultJson);

    void onFailure(int code, String msg);
}
