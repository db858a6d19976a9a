/*
 * Abstracts the HTTP GET used for update checks, with results passed to a callback.
 */
package com.alvator.alvator.appupdate.net;

public interface INetManager {

    void get(String url, INetCallBack callBack);

}
