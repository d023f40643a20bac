/*
 * The pay screen (StringUtils.payActivity): the product, the money and a pay button. Closing it
 * without a result tells the game the cancel.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;

/**
 * Must start after XYPayCenter.pay, since everything it shows and sends comes from the center's
 * saved fields.
 */
public class XYPayDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getResourceId(this, "layout", "xyyou_activity_pay"));
        final XYPayCenter center = XYPayCenter.instance();
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_pay_product"))).setText("商品：" + center.productName);
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_pay_money"))).setText("金额：" + center.money + " 元");
        TextView pay = findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_pay"));
        // Rounded background drawn in the theme's main color and radius.
        pay.setBackground(ViewStyler.createRoundedBackground(this, pay, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap places a new order through the center; the screen closes when that
                // chain ends.
                center.placeOrder(XYPayDialogActivity.this);
            }
        });
        findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_iv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which reports the cancel if no result was told.
                finish();
            }
        });
        // Registered so closePayDialog can reach this screen.
        StringUtils.payActivity = this;
        // Sets the flags that mark the real-name screen as opened for payment, then starts that
        // screen on top of this one.
        if (center.needsRealName()) {
            StringUtils.antiAddictionType = 3;
            StringUtils.ispayAntiAddiction = true;
            StringUtils.isPayAction = true;
            startActivity(new Intent(this, XYNewRealNameActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only while it still points here, so a newer pay screen's
        // registration stays.
        if (StringUtils.payActivity == this) StringUtils.payActivity = null;
        // Gets null when finish already took the callback, so a paid or failed order is not also
        // reported as cancelled.
        XYPayCallback taken = XYPayCenter.instance().takeCallback();
        if (taken != null) taken.onPayCancel();
        super.onDestroy();
    }

    /** Closes the open pay screen, which tells the game the cancel. */
    public static void closePayDialog() {
        // The instanceof check skips null and any other activity stored in payActivity.
        if (StringUtils.payActivity instanceof XYPayDialogActivity) StringUtils.payActivity.finish();
    }
}
