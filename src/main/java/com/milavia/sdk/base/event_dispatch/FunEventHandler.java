/*
 * Delivers events to registered listeners through a Handler on the main looper. A caller builds a
 * FunEvent with buildEvent, sets a tag or id and data, and calls post, which queues the event as a
 * Message. When the main looper handles it, every listener registered at that moment receives the
 * same FunEvent object. A listener can reply through tryCallback, which runs the event's Callback
 * on the thread the event asked for. Registration and the delivery snapshot share one lock on the
 * FunEventHandler class.
 */
package com.milavia.sdk.base.event_dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FunEventHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Set<FunEventListener> listeners;
            synchronized (FunEventHandler.class) {
                // Copies the listeners under the lock and delivers outside it, so a listener can
                // register or unregister during delivery without changing who receives this event.
                listeners = new HashSet<>(mListeners.keySet());
            }
            for (FunEventListener listener : listeners) {
                if (listener == null)
                    continue;
                listener.onFunEventReceive((FunEvent) msg.obj);
            }
        }
    };
    /**
     * Used as a set: every value is null, and registering the same listener twice keeps a single
     * entry.
     */
    private final HashMap<FunEventListener, Void> mListeners = new HashMap<>();

    public FunEvent buildEvent() {
        return new FunEvent(mHandler);
    }

    public void register(FunEventListener listener) {
        synchronized (FunEventHandler.class) {
            // The listener must be non-null, because its class name is read here before the put.
            FunLog.d("[FunEventHandler|register] {0}", listener.getClass().getName());
            mListeners.put(listener, null);
        }
    }

    public void unregister(FunEventListener listener) {
        synchronized (FunEventHandler.class) {
            mListeners.remove(listener);
        }
    }

    public interface Callback {
        void onCallback(FunEventData data);
    }

    public interface FunEventListener {
        void onFunEventReceive(FunEvent event);
    }

    public static class FunEvent {

        private static final int UI_THREAD = 1;
        private static final int WORK_THREAD = 2;

        private final Handler mHandler;
        private String mTag;
        private int mId;
        private FunEventData mData;
        private Callback mCallback;
        /**
         * 0 until backToUIThread or backToWorkThread is called; whichever of the two is called
         * last wins.
         */
        private int mBackThread;

        private FunEvent(Handler handler) {
            mHandler = handler;
        }

        public FunEvent backToUIThread() {
            mBackThread = UI_THREAD;
            return this;
        }

        public FunEvent backToWorkThread() {
            mBackThread = WORK_THREAD;
            return this;
        }

        public FunEventData data() {
            if (mData == null)
                mData = new FunEventData();
            return mData;
        }

        public <V> V getVal(String key) {
            if (mData == null)
                mData = new FunEventData();
            return mData.get(key);
        }

        public int id() {
            return mId;
        }

        public void post() {
            // An id of 0 counts as unset, so an event with id 0 must carry a tag; for example
            // setId(0).post() with no tag throws.
            if (mTag == null && mId == 0) {
                throw new IllegalArgumentException("[FunEventHandler|FunEvent] Please set tag or id");
            }
            // The event itself travels as msg.obj with what 0, which is why handleMessage casts
            // obj back to FunEvent.
            Message.obtain(mHandler, 0, this).sendToTarget();
        }

        public FunEvent put(String key, Object val) {
            if (mData == null)
                mData = new FunEventData();
            mData.put(key, val);
            return this;
        }

        public FunEvent putAll(Map<String, Object> vals) {
            if (mData == null)
                mData = new FunEventData();
            mData.putAll(vals);
            return this;
        }

        public FunEvent setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public FunEvent setId(int id) {
            mId = id;
            return this;
        }

        public FunEvent setTag(String tag) {
            mTag = tag;
            return this;
        }

        public String tag() {
            return mTag;
        }

        public void tryCallback(FunEventData data) {
            if (mCallback == null) {
                return;
            } else {
                switch (mBackThread) {
                    case UI_THREAD:
                        ThreadUtil.runOnUI(() -> mCallback.onCallback(data));
                        break;
                    case WORK_THREAD:
                        ThreadUtil.exec(() -> mCallback.onCallback(data));
                        break;
                    // When no thread was chosen, the callback runs synchronously on the thread
                    // that calls tryCallback.
                    default:
                        mCallback.onCallback(data);
                        break;
                }
            }
        }
    }
}
