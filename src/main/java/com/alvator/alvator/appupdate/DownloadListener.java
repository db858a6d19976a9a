/*
 * Callbacks a download uses to report progress, success or failure.
 */
package com.alvator.alvator.appupdate;

public interface DownloadListener {
    void onProgress(int progress);//下载进度

    void onSuccess();//下载完成

    void onFailed();//下载失败
}
