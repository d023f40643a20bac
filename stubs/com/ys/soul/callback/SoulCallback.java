/*
 * Stand-in for the maker's HTTP library: the base of the asynchronous callbacks. The subclass turns
 * the raw body into T; onSuccess and onError run on the main thread.
 */
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class SoulCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
