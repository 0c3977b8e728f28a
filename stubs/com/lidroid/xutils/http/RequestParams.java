// Replacement for xUtils 2 written for this project: parameters of a request (body values, file
// parts, headers, or a whole body entity).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects headers, body values and file parts in lists, plus an optional body entity; toString
 * prints body and file names and the entity length, never headers or values.
 */
public class RequestParams {
    final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    final List<Object[]> fileParams = new ArrayList<Object[]>();
    final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[] {name, file});
    }

    public void addBodyParameter(List<NameValuePair> params) {
        if (params != null) {
            bodyParams.addAll(params);
        }
    }

    public void setBodyEntity(HttpEntity entity) {
        this.bodyEntity = entity;
    }

    /** Names only: values (passwords, tokens) are not printed. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RequestParams[");
        for (NameValuePair p : bodyParams) {
            sb.append(p.getName()).append(", ");
        }
        for (Object[] f : fileParams) {
            sb.append(f[0]).append("(file), ");
        }
        if (bodyEntity != null) {
            sb.append("entity of ").append(bodyEntity.getContentLength()).append(" bytes, ");
        }
        if (sb.charAt(sb.length() - 1) == ' ') {
            sb.setLength(sb.length() - 2);
        }
        return sb.append(']').toString();
    }
}
