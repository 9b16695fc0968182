/*
 * Three switch outcomes, each with a fixed int code, 0, 1 or 2, readable through state or
 * getState().
 */
package com.http.lib.model;

public enum SwitchState {

    /**
     * NO_SWITCH
     */
    NO_SWITCH(0),
    /**
     * SWITCHED
     */
    SWITCHED(1),
    /**
     * ALL_FAILED
     */
    ALL_FAILED(2);

    public final int state;

    SwitchState(int state) {
        this.state = state;
    }

    public int getState(){
        return state;
    }
}
