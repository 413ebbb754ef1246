/*
 * Keeps one shared background HandlerThread and a GroupThumbnailHandler bound to its looper.
 * getInstance starts a new thread whenever none exists or the current one has no looper.
 * quitThreadIfRunning stops the thread, drops its handler, and clears the shared reference, so the
 * next getInstance starts a new thread.
 */
package com.lanrodor.xmpp.chatmanager;

import android.os.Handler;
import android.os.HandlerThread;

public class TenoHandlerThread extends HandlerThread {

    private Handler handler;

    public TenoHandlerThread(String name) {
        super(name);
    }

    private static TenoHandlerThread tenoHandlerThread;

    public static TenoHandlerThread getInstance() {
        if(tenoHandlerThread == null || tenoHandlerThread.getLooper() == null) {
            synchronized (TenoHandlerThread.class) {
                tenoHandlerThread = new TenoHandlerThread("");
                tenoHandlerThread.start();
            }
        }

        return tenoHandlerThread;
    }

    public Handler getHandler() {
        if(handler != null) {
            return handler;
        }

        synchronized (GroupThumbnailHandler.class) {
            if(handler == null) {
                // Binds to the looper of whichever thread getInstance returns at this moment,
                // which may be a replacement for this one.
                handler = new GroupThumbnailHandler(getInstance().getLooper());
            }
        }
        return handler;
    }



    public void quitThreadIfRunning() {
        if(this.isAlive()) {
            this.quit();
            handler = null;
            synchronized (TenoHandlerThread.class) {
                if(tenoHandlerThread == this) {
                    tenoHandlerThread = null;
                }
            }
        }
    }
}
