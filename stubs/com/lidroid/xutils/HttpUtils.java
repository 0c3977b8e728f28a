// Replacement for xUtils 2 written for this project: asynchronous HTTP requests and downloads
// (see http.HttpHandler). No response cache: configCurrentHttpCacheExpiry is accepted and ignored.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private int timeout = 15 * 1000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callback) {
        HttpHandler<T> h = new HttpHandler<T>(method, url, params, callback, null, timeout);
        h.start(EXECUTOR);
        return h;
    }

    public HttpHandler<File> download(String url, String target, RequestParams params,
            RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, params, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target,
            RequestParams params, RequestCallBack<File> callback) {
        HttpHandler<File> h = new HttpHandler<File>(method, url, params, callback, new File(target), timeout);
        h.start(EXECUTOR);
        return h;
    }
}
