/*
 * The SDK's JSON callback: turns the body into T with Gson; failures are logged unless a subclass
 * overrides onError.
 */
package com.xy.common.xysdk.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.util.LogUtils;
import com.ys.soul.callback.SoulCallback;
import com.ys.soul.model.Response;

public abstract class XYJsonCallback<T> extends SoulCallback<T> {
    private final TypeToken<T> type;

    public XYJsonCallback(TypeToken<T> type, Context context) {
        this.type = type;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        return new Gson().fromJson(response.body().string(), type.getType());
    }

    @Override
    public void onError(Response<T> response) {
        LogUtils.debug("request failed: " + response.getException());
    }
}
