/*
 * Fetches firmware over HTTP with OkHttp. downloadInfoForUpdate reads a JSON list and keeps the
 * entry for one model, and download streams a file into storePath. Both return at once and do
 * their work on background threads, so callers poll getDeviceForUpdate for a non-null result and
 * isDownloadBool for completion. The singleton's fields are shared state: storePath and the static
 * language must be set before the calls that read them, and each new call overwrites the previous
 * result.
 */
package com.alvator.alvator.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader {
    public static final String LOG_TAG = "Downloader";
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * storePath, flag and results.
     */
    private static Downloader downloader;
    /**
     * Reset to null when a lookup starts and replaced only after the list parses, so null means
     * pending or failed.
     */
    private DeviceUpdateDataAnalysis deviceForUpdate;
    private String fileName;
    /**
     * False while a download runs or after it fails; true once the bytes written equal the content
     * length, or once the stream ends when no length was sent.
     */
    public boolean downloadBool = false;
    private String storePath;
    // the download server's address: the firmware lists and files are fetched from it (a run may
    // point it at its own server, plain http included)
    public static String baseUrl = "https://downloads.example";
    public static final String OTA_LIST = "/down/AlvaTorOTA/alvaTor_OTA.json";
    public static final String FIRMWARE_LIST_DEMO = "/down/firmwaresDemo/firmwareDownloadDemoList.json";

    /**
     * Read by downloadInfoForUpdate; if it is still null there, the equals call throws inside the
     * thread, the exception is printed, and deviceForUpdate stays null.
     */
    public static String language;

    private Downloader(){


    }

    public static Downloader getInstance(){
        if (downloader==null){
            downloader = new Downloader();
        }
        return downloader;

    }

    public void download(final String uri){
        downloadBool = false;
        // The thread only builds and enqueues the call; OkHttp then runs the request and the
        // callback on its own threads.
        new Thread(() -> {
            Request request = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            try {

                // A malformed uri makes the builder throw IllegalArgumentException, which is
                // caught below, leaving downloadBool false.
                request = new Request.Builder().url(uri).build();

                Call call = okHttpClient.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        // an error status brings the server's error page, not the file
                        if (!response.isSuccessful()) {
                            body.close();
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }

                        //获取返回流
                        InputStream is = body.byteStream();



                        //通过获取到下载文件的长度，用下载文件的字节流方式
                        long total = body.contentLength();
                        System.out.println("文件大小" + total);

                        int len = 0;
                        byte[] buf = new byte[1024];
                        //下载之后完整的包含路径名字的文件
                        fileName = uri.substring(uri.lastIndexOf("/") + 1);
                        File file = new File(storePath, fileName);
                        // Try-with-resources closes both the response body and the file, even when
                        // a read fails.
                        try (body; FileOutputStream fos = new FileOutputStream(file)) {

                            //写入文件读取进度
                            int read = 0;
                            float rate = 0f;

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);  //写入文件用
                                read += len;  //写入文件字节读取进度
                                // A fraction, not a percent: 512 of 2048 bytes gives 0.25, and
                                // with an unknown length (-1) it is negative.
                                rate = read * 1.0f / total;  //下载的进度百分比
                                LogUtil.d("", "下载进度" + rate);
                                System.out.println("下载进度" + rate);

                                // Every chunk resets the flag, so it ends true only if the final
                                // chunk brings read to exactly total.
                                if (rate == 1) {
                                    System.out.println("下载完成" + rate);
                                    downloadBool = true;
                                } else {
                                    downloadBool = false;
                                }

                            }
                            // without a content length (-1) the end of the stream is the end of the file
                            if (total == -1) {
                                downloadBool = true;
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        LogUtil.d(LOG_TAG, "download failed");
                        downloadBool = false;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

    public void downloadInfoForUpdate(final String url, String modelName){

        deviceForUpdate = null;
        new Thread(() -> {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // A missing body, or JSON without downloadList at the requireNonNull below, throws
                // and is caught, so deviceForUpdate stays null.
                String responseData = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(responseData);
                DeviceUpdateDataAnalysis device = new DeviceUpdateDataAnalysis();
                JSONArray jsonArray = jsonObject.optJSONArray("downloadList");
                LogUtil.d("downloadList", "downloadList");
                // Only zh-CN fills information; any other language fills informationEn instead,
                // and the first element whose model matches wins.
                if (language.equals("zh-CN")){
                    for (int i = 0; i < Objects.requireNonNull(jsonArray).length(); i++) {
                        JSONObject element = jsonArray.optJSONObject(i);
                        if (element.optString("model").equals(modelName)) {
                            device.information = element.optString("information");
                            device.url = element.optString("firmwareUrl");
                            device.version = element.optString("versionNumber");
                            break;
                        }
                    }
                }else {
                    for (int i = 0; i < Objects.requireNonNull(jsonArray).length(); i++) {
                        JSONObject element = jsonArray.optJSONObject(i);
                        if (element.optString("model").equals(modelName)) {
                            device.informationEn = element.optString("informationEn");
                            device.url = element.optString("firmwareUrl");
                            device.version = element.optString("versionNumber");
                            break;
                        }
                    }
                }

                // Assigned even when no model matched, so an empty url and version mean the model
                // is not listed, while null means pending or failed.
                deviceForUpdate = device;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    public DeviceUpdateDataAnalysis getDeviceForUpdate() {
        return deviceForUpdate;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public boolean isDownloadBool() {
        return downloadBool;
    }

    public String getFileName() {
        return fileName;
    }
}
