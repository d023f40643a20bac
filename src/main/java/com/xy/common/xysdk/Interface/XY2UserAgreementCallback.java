package com.xy.common.xysdk.Interface;

/** The game's answer from StringUtils.showUserAgrement: the player agreed or refused. */
public interface XY2UserAgreementCallback {
    void onAgree();

    void onRefuse();
}
