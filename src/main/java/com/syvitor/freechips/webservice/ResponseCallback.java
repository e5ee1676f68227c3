/*
 * Receives one APIRequest outcome on the main thread.
 */
package com.syvitor.freechips.webservice;

public interface ResponseCallback {
    void ResponseSuccessCallBack(Object result);

    void ResponseFailCallBack(Object result);
}
