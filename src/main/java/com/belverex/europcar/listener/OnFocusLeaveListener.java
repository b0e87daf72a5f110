package com.belverex.europcar.listener;

/**
 * Listener triggered on edit text focus leave.
 */
public interface OnFocusLeaveListener {

    /**
     * result is a boxed Boolean, so implementations must handle null.
     */
    void onFocusLeaved(Boolean result, boolean focus);

}
