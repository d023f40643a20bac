/*
 * Shows the text the server gives: "code" 1 the user agreement, "code" 2 the anti-addiction notice.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.StringUtils;

import org.json.JSONObject;

public class XYUserAgreementPrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xyyou_activity_agreement"));
        // The extra picks both title and text; any value other than "2", null included, gets the
        // agreement title.
        String code = getIntent().getStringExtra("code");
        ((TextView) findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_agreement_title"))).setText("2".equals(code) ? "防沉迷通知" : "用户协议");
        final TextView content = findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_agreement"));
        // Close only finishes the screen; nothing is stored.
        findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The code is sent as given, e.g. "code=2"; a missing extra sends "code=null".
        StringUtils.request(this, "code=" + code, "https://api.gamesdk.example/sdkv3/sdkinit/agreement", new StringUtils.Reply() {
            @Override
            public void onReply(JSONObject result, String msg) {
                // A null result shows the request's message; otherwise the content field is shown,
                // empty when missing.
                content.setText(result == null ? msg : result.optString("content"));
            }
        });
    }
}
