// Stand-in for okhttputils (com.zhy, not served by any registry here): request builders over
// okhttp3, answers delivered on the main thread. The system property "school.server" (e.g.
// http://127.0.0.1:8080), when set, sends every request to that server instead of the URL's own
// scheme, host and port; the path and query stay.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
