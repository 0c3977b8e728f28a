/*
 * Replacement for the com.qingfengweb JSON helper written for this project: serialises with Gson.
 */
package com.qingfengweb.javascript;

import com.google.gson.Gson;

public final class Json {

    private static final Gson GSON = new Gson();

    private Json() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
