/*
 * The example game's Application: starts the SDK with the game's id and crash reporting on.
 */
package com.xy.example;

import android.app.Application;

import com.xy.common.xysdk.ui.XYSdkPresenter;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XYSdkPresenter.init(this, "1001", true);
    }
}
