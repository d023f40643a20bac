/*
 * A placeholder splash: a plain screen with the game's label, then the game's activity (the
 * meta-data XY_GAME_ACTIVITY) after one second.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Built in code with no layout resource; the text is the application label.
 */
public class XYSplashActivty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText(getApplicationInfo().loadLabel(getPackageManager()));
        splash.setTextColor(Color.WHITE);
        splash.setTextSize(28);
        splash.setGravity(Gravity.CENTER);
        // Solid background behind white, centered, 28sp text.
        splash.setBackgroundColor(Color.parseColor("#FF7A00"));
        setContentView(splash);
        // The Handler is created in onCreate, so the one-second delay runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The class name comes from the manifest meta-data; a missing meta-data bundle
                    // throws here and lands in the catch.
                    String game = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("XY_GAME_ACTIVITY");
                    startActivity(new Intent().setClassName(XYSplashActivty.this, game));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the game's activity started, so the splash does not stay
                // behind.
                finish();
            }
        }, 1000);
    }
}
