/*
 * Menu profile picture view that behaves as a CircleImageView; both constructors only forward to
 * it, and the class adds a bitmap field and a name field.
 */
package com.belverex.europcar.view.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.belverex.europcar.view.CircleImageView;

public class MenuProfileImageView extends CircleImageView {

    private Bitmap profileImage;
    private String profileName;

    public MenuProfileImageView(Context context) {
        super(context);
    }

    public MenuProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
