/*
 * View callbacks for showing toast messages and showing or hiding a progress bar.
 */
package com.lanrodor.xmpp.mvp.viewlistener;

public interface BaseViewListener {
    void showToastMessage(int msg);

    void showToastMessage(int priority, String msg);

    void showProgressBar();

    void hideProgressBar();
}
