/*
 * Runs asynchronous HTTP GET requests on one shared OkHttp client and posts every outcome back to
 * the main thread through an INetCallBack. A network failure goes to failed. A readable response
 * body goes to success.
 */
package com.alvator.alvator.appupdate.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNetManager implements INetManager {

    /**
     * Bound to the main looper, so callbacks run on the UI thread rather than on OkHttp's worker
     * threads.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient sOkHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set to 15 seconds; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        sOkHttpClient = builder.build();
    }

    @Override
    public void get(String url, INetCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        sOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sHandler.post(() -> {
                    callBack.failed(e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole body on the worker thread. The status code is not checked,
                    // so any response with a readable body reaches success. An exception while
                    // reading goes to failed.
                    String result = response.body().string();
                    sHandler.post(() -> {
                        callBack.success(result);
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    sHandler.post(() -> {
                        callBack.failed(e);
                    });
                }
            }
        });
    }
}
