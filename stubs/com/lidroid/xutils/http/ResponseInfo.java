// Replacement for xUtils 2 written for this project: the answer of a successful request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
