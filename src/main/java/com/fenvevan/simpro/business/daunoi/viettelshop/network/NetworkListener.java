/*
 * Callback for an asynchronous request: a result, an error, or progress text.
 */
package com.fenvevan.simpro.business.daunoi.viettelshop.network;

public interface NetworkListener<T> {
    void onSuccess(T object);

    void onError(Error error);

    void onProgress(String status);
}
