package com.belverex.europcar.listener.extras;

/**
 * Contract between the extras view and its host.
 */
public interface ExtrasViewListener {

    /**
     * Show info about young driver clicked.
     */
    void onShowYoungDriverInfo();

    /**
     * Show info about snowchain clicked.
     */
    void onShowSnowchainInfo();

    /**
     * User updated extra information selecting or specifying data.
     * @param isExtras Whether the extras have been updated.
     */
    void onExtrasUpdated(boolean isExtras);

    /**
     * Triggered when user has clicked at dropdown view.
     */
    void onOpenDropdown(boolean refresh);
}
