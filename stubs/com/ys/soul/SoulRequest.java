/*
 * Stand-in for the maker's HTTP library: one GET request, run synchronously or asynchronously with
 * the callback told on the main thread.
 */
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.SoulCallback;
import com.ys.soul.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class SoulRequest {
    private final String url;

    SoulRequest(String url) {
        this.url = url;
    }

    private Call call() {
        return Soul.client.newCall(new Request.Builder().url(url).header("User-Agent", Soul.userAgent).build());
    }

    public okhttp3.Response execute() throws IOException {
        return call().execute();
    }

    public <T> void execute(final SoulCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Response<T> response = new Response<>(null, e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(response);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = raw.isSuccessful() ? new Response<>(callback.convertResponse(raw), null)
                            : new Response<>(null, new IOException("HTTP " + raw.code()));
                } catch (Exception e) {
                    response = new Response<>(null, e);
                } finally {
                    raw.close();
                }
                final Response<T> result = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getException() == null) callback.onSuccess(result);
                        else callback.onError(result);
                    }
                });
            }
        });
    }
}
