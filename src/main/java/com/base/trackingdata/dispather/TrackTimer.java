/*
 * Repeats a callback on a dedicated HandlerThread named TrackLooper. start posts an immediate
 * message, and each handled message calls the callback and then reposts itself after the current
 * interval, so a setInterval change applies from the next delay. The singleton is configured
 * through chained setCallback and setInterval calls; quit stops the looper.
 */
package com.base.trackingdata.dispather;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrackTimer {

    /**
     * Milliseconds; 30 seconds until setInterval is called.
     */
    private long interval = 30*1000;

    private TrackLooperCallback callback;

    private static TrackTimer instance;

    private TrackTimer(){
    }

    private HandlerThread mThread;
    private Handler mHandler;

    public TrackTimer setCallback(TrackLooperCallback callback){
        this.callback = callback;
        return this;
    }

    public static synchronized TrackTimer getInstance(){
        if (instance == null){
            instance = new TrackTimer();
        }
        return instance;
    }

    public void start(){
        try {
            mThread = new HandlerThread("TrackLooper");
            mThread.start();
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (callback != null) {
                        callback.onCallback();
                    }
                    mHandler.sendEmptyMessageDelayed(0, interval);
                }
            };

            // The first tick has no delay, so the callback fires as soon as the thread starts.
            mHandler.sendEmptyMessage(0);
        }catch (Exception e){

        }
    }

    public TrackTimer setInterval(long interval){
        this.interval = interval;
        return this;
    }

    public void quit(){
        if (mThread != null){
            mThread.quit();
        }
    }

    public interface TrackLooperCallback{
        public void onCallback();
    }
}
