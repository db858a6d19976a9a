/*
 * Runs one OkHttp GET off the main thread and streams the response body, in 8 KB chunks, into a
 * file in the public Download folder. Progress and the final status go to the DownloadListener
 * through AsyncTask's main-thread callbacks. The finished File is stored in the static
 * DownloadService.files inside doInBackground, before onPostExecute reports success, so the
 * listener can read it in onSuccess.
 */
package com.alvator.alvator.appupdate;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the apk at the given address into the public Download folder, under the address's
 * last path segment. Reports the progress in percent, then success or failure, to the listener on
 * the main thread; on success the file is left in DownloadService.files.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;

    private final DownloadListener listener;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String downloadUrl = params[0];
        // For example, an address ending in /app-2.apk gives the name app-2.apk; an existing file
        // with that name is overwritten.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        directory.mkdirs();
        File file = new File(directory, fileName);
        Request request = new Request.Builder().url(downloadUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return TYPE_FAILED;
            }
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    total += len;
                    // An unknown length (-1) or zero sends no progress. The product is computed in
                    // long, so large files do not overflow: 4096 of 8192 bytes gives 50.
                    if (contentLength > 0) {
                        publishProgress((int) (total * 100 / contentLength));
                    }
                }
            }
            DownloadService.files = file;
            return TYPE_SUCCESS;
        } catch (IOException e) {
            // A failed connection, read or write falls through to TYPE_FAILED below, so the
            // listener hears onFailed.
            e.printStackTrace();
        }
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == TYPE_SUCCESS) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
