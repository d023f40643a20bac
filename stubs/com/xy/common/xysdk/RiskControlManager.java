/*
 * Stand-in for the risk-control SDK (a third-party service, not rebuilt): logs what it is given and
 * keeps the plan.
 */
package com.xy.common.xysdk;

import android.content.Context;

import com.xy.common.xysdk.util.LogUtils;

public class RiskControlManager {
    private static final RiskControlManager INSTANCE = new RiskControlManager();
    public String plan;

    public static RiskControlManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String organization, String plan, String publicKey) {
        this.plan = plan;
        LogUtils.debug("RiskControlManager init " + organization + " " + plan + " " + publicKey);
    }
}
