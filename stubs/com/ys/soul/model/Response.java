/*
 * Stand-in for the maker's HTTP library: the converted body, or the failure, handed to a callback.
 */
package com.ys.soul.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
