package com.belverex.europcar.listener.service;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Triggered when the labels has finished downloading.
 */
public interface OnLabelsReceivedListener {

    /**
     * Labels downloaded successfully.
     *
     * @param labels Key-value map containing the list of labels
     */
    void onLabelsReceived(@NonNull Map<String, String> labels);

    /**
     * When an error happens downloading the labels.
     *
     * @param errorDetail Detail of the error
     */
    void onLabelsError(@NonNull String errorDetail);

}
