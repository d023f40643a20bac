/*
 * The example game's activity: forwards its lifecycle to the SDK and asks for a login.
 */
package com.xy.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYSdkPresenter;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XYSdkPresenter.onCreate(this);
        XYSdkPresenter.login(this, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(XYUserInfo userInfo) {
                Log.i("game", "logged in as " + userInfo.account + " (" + userInfo.id + ")");
            }

            @Override
            public void onLogout() {
                Log.i("game", "logged out");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XYSdkPresenter.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XYSdkPresenter.onResume(this);
    }

    @Override
    protected void onPause() {
        XYSdkPresenter.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        XYSdkPresenter.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdkPresenter.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
