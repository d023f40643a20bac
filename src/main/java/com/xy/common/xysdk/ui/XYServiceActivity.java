/*
 * The customer-service screen: the contact that the server gives.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONObject;

/**
 * Contact details are fetched each time the screen opens; the close button just finishes it.
 */
public class XYServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xyyou_activity_service"));
        final TextView contact = findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_service"));
        findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Placeholder shown until the reply arrives.
        contact.setText("正在获取客服信息…");
        // Sent with an empty body; the reply decides the shown text.
        StringUtils.request(this, "", "https://api.gamesdk.example/sdkv3/sdkinit/service", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                // A null result shows the request's message; otherwise a missing qq or phone field
                // shows as empty text.
                contact.setText(result == null ? msg : "客服QQ：" + result.optString("qq") + "\n客服电话：" + result.optString("phone"));
            }
        });
    }
}
