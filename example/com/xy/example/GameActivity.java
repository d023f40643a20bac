/*
 * The example game's activity: forwards its lifecycle to the SDK.
 */
package com.xy.example;

import android.app.Activity;
import android.os.Bundle;
import com.xy.common.xysdk.ui.XYSdkPresenter;

/**
 * Each lifecycle step and the permission result are passed to XYSdkPresenter along with this
 * activity.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XYSdkPresenter.onCreate(this);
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

    /**
     * Here and in onDestroy the SDK is told before super runs. In the callbacks above, super runs
     * first.
     */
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

    /**
     * The request code and both arrays are passed on unchanged. RunExample calls this directly
     * with 0x1001 after granting the permission on the shadow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdkPresenter.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
