package com.belverex.europcar.listener.photo;

/**
 * Listener for user actions on photo views.
 */

public interface PhotoListener {

    /**
     * Neither request returns a result; implementations start the flow.
     */
    void requestTakePictureIntent();

    void requestPickImageIntent();

}
