/*
 * Handler forwarding delivered messages to a weakly held callback, so the handler itself does not
 * keep that callback reachable.
 */
package com.norvinor.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有回调对象的Handler
 */
public class WeakHandler<T extends WeakHandler.MessageCallback>
        extends Handler {

    WeakReference<T> target;

    public WeakHandler(T t) {
        target = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // get() returns null once the callback is garbage collected, and the message is then
        // silently dropped.
        T t = this.target.get();
        if (t != null) t.handleMessage(msg);
    }

    public interface MessageCallback {
        public void handleMessage(Message msg);
    }
}
