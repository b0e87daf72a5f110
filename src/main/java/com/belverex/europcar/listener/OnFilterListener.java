package com.belverex.europcar.listener;

/**
 * Listener triggered when a filter is updated.
 */
public interface OnFilterListener {

    /**
     * Both values arrive as plain ints; this interface enforces no range.
     */
    void onFilterUpdated(int type, int filter);

}
