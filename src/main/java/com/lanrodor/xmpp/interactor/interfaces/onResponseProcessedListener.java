/*
 * Callback that receives a processed response of type T, or a bare error signal.
 */
package com.lanrodor.xmpp.interactor.interfaces;

public interface onResponseProcessedListener<T> {

    void onResponseProcessed(T response);

    void onError();
}
