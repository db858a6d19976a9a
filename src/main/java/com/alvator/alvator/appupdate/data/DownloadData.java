/*
 * Turns an update-check JSON string into a serializable holder of title, content, download URL and
 * version fields. The only entry point, parse, picks localized title and content keys from the
 * current language and copies the rest unchanged.
 */
package com.alvator.alvator.appupdate.data;

import com.alvator.alvator.util.Downloader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData implements Serializable {

    public static String language;

    public String title;
    public String content;
    public String url;
    /**
     * Kept as a String, exactly as optString returns it, so any numeric comparison must parse it
     * first.
     */
    public String versionCode;
    public String versionName;

    /**
     * Reads Downloader.language, which the device screen sets from the locale. Set it before
     * calling parse: a null value throws NullPointerException, which the JSONException catch does
     * not handle.
     */
    public static DownloadData parse(String json) {
        try {
            // Only an exact "zh-CN" reads "title" and "content"; any other language reads
            // "title-en" and "content-en". Both branches read url, versionCode and versionName
            // under the same keys. With org.json's optString, a missing key gives an empty string,
            // not null.
            if (Downloader.language.equals("zh-CN")) {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                String url = jsonObject.optString("url");
                String versionCode = jsonObject.optString("versionCode");
                String versionName = jsonObject.optString("versionName");

                DownloadData data = new DownloadData();

                data.title = title;
                data.content = content;
                data.url = url;
                data.versionCode = versionCode;
                data.versionName = versionName;

                return data;
            } else {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title-en");
                String content = jsonObject.optString("content-en");
                String url = jsonObject.optString("url");
                String versionCode = jsonObject.optString("versionCode");
                String versionName = jsonObject.optString("versionName");

                DownloadData data = new DownloadData();

                data.title = title;
                data.content = content;
                data.url = url;
                data.versionCode = versionCode;
                data.versionName = versionName;

                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the text is not valid JSON, so callers must handle a null result.
        return null;
    }
}
