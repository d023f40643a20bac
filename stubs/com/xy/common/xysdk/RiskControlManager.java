/*
 * Stand-in for the risk-control SDK (a third-party service, not rebuilt): logs and keeps what it is
 * given.
 */
package com.xy.common.xysdk;

import android.content.Context;

import com.xy.common.xysdk.util.LogUtils;

public class RiskControlManager {
    private static final RiskControlManager INSTANCE = new RiskControlManager();
    public String organization, plan, publicKey;

    public static RiskControlManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String organization, String plan, String publicKey) {
        this.organization = organization;
        this.plan = plan;
        this.publicKey = publicKey;
        LogUtils.debug("RiskControlManager init " + organization + " " + plan);
    }
}
