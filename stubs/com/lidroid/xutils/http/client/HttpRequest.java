// Replacement for xUtils 2 written for this project: holder of the request method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
