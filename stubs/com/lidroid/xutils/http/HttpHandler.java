// Replacement for xUtils 2 written for this project: one request run over HttpURLConnection on a
// background thread (so the JVM proxy settings apply); callbacks are posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {
    private static Handler mainHandler;

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callback;
    private final File target;
    private final int timeout;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;

    /** target is null for a text request, else the file the body is written to. */
    public HttpHandler(HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callback, File target, int timeout) {
        this.method = method == null ? HttpMethod.GET : method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callback = callback;
        this.target = target;
        this.timeout = timeout;
    }

    public void start(Executor executor) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        executor.execute(this);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean was = cancelled;
        cancelled = true;
        HttpURLConnection c = conn;
        if (mayInterruptIfRunning && c != null) {
            c.disconnect();
        }
        return !was;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            final ResponseInfo<T> info = new ResponseInfo<T>(request());
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(info);
                }
            });
        } catch (HttpException e) {
            fail(e);
        } catch (IOException e) {
            fail(new HttpException(e));
        } catch (RuntimeException e) {
            fail(new HttpException(e));
        } finally {
            conn = null;
        }
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(final Runnable r) {
        if (callback == null) {
            return;
        }
        synchronized (HttpHandler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T request() throws IOException, HttpException {
        String u = encodeUrl(url);
        boolean get = method == HttpMethod.GET;
        if (get && !params.bodyParams.isEmpty()) {
            u += (u.indexOf('?') < 0 ? "?" : "&") + formEncode(params.bodyParams);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        conn = c;
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method.name());
        boolean typeSet = false;
        for (NameValuePair h : params.headers) {
            c.addRequestProperty(h.getName(), h.getValue());
            typeSet |= "Content-Type".equalsIgnoreCase(h.getName());
        }
        if (!get) {
            c.setDoOutput(true);
            writeBody(c, typeSet);
        }
        int code = c.getResponseCode();
        if (code >= 300) {
            InputStream err = c.getErrorStream();
            if (err != null) {
                err.close();
            }
            throw new HttpException(code, c.getResponseMessage());
        }
        // The body is copied without any progress reports: RequestCallBack.onLoading is never
        // called in this stub, unlike xUtils, which reports upload and download progress through
        // it.
        InputStream in = c.getInputStream();
        try {
            if (target == null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copy(in, bos);
                return (T) new String(bos.toByteArray(), "UTF-8");
            }
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
            return (T) target;
        } finally {
            in.close();
        }
    }

    private void writeBody(HttpURLConnection c, boolean typeSet) throws IOException {
        if (params.bodyEntity != null) {
            Header type = params.bodyEntity.getContentType();
            if (!typeSet && type != null) {
                c.setRequestProperty("Content-Type", type.getValue());
            }
            OutputStream out = c.getOutputStream();
            params.bodyEntity.writeTo(out);
            out.close();
        } else if (!params.fileParams.isEmpty()) {
            String boundary = "----xutils" + Long.toHexString(System.nanoTime());
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = c.getOutputStream();
            for (NameValuePair p : params.bodyParams) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Object[] f : params.fileParams) {
                File file = (File) f[1];
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        } else {
            if (!typeSet) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            OutputStream out = c.getOutputStream();
            out.write(formEncode(params.bodyParams).getBytes("UTF-8"));
            out.close();
        }
    }

    private static String formEncode(List<NameValuePair> list) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : list) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** Percent-encodes spaces and non-ASCII characters a caller left raw in the URL. */
    private static String encodeUrl(String s) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > ' ' && ch < 0x7f) {
                sb.append(ch);
            } else {
                int end = i + (Character.isHighSurrogate(ch) && i + 1 < s.length() ? 2 : 1);
                for (byte b : s.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
