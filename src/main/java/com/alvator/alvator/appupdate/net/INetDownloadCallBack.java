/*
 * Receives the outcome of a file download, including progress updates along the way.
 */
package com.alvator.alvator.appupdate.net;

import java.io.File;

public interface INetDownloadCallBack {
    void success(File file);

    void progress(int progress);

    void failed(Throwable throwable);
}
