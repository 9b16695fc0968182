/*
 * Provides a process-wide Observable through which any object can be broadcast to registered
 * observers.
 */
package com.base.twitter;

import java.util.Observable;

public class TwitterObserver extends Observable {

    private static final TwitterObserver instance = new TwitterObserver();

    public static TwitterObserver getInstance() {
        return instance;
    }

    private TwitterObserver() {

    }

    public void updateValue(Object data) {
        synchronized (this) {
            // setChanged() must come first, or notifyObservers does nothing; observers run on the
            // calling thread.
            setChanged();
            notifyObservers(data);
        }
    }

}
