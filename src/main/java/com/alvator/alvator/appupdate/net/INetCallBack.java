/*
 * Receives the outcome of a text request: the body on success, or the error.
 */
package com.alvator.alvator.appupdate.net;

public interface INetCallBack {
    void success(String result);

    void failed(Throwable throwable);
}
