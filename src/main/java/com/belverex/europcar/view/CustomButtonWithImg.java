/*
 * A compound button made of an image and a text view from the custom_button_with_img layout,
 * filled from two styled attributes. Every constructor calls init. init inflates the layout into
 * this view, then copies the drawable at attribute index 0 and the string at index 1 into the
 * matching children.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belverex.europcar.R;

public class CustomButtonWithImg extends RelativeLayout
{
   public CustomButtonWithImg(final Context context)
   {
      super(context);
      init(null);
   }

   public CustomButtonWithImg(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
      init(attrs);
   }

   public CustomButtonWithImg(final Context context, final AttributeSet attrs, final int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      init(attrs);
   }

   private void init(final AttributeSet attrs)
   {
      final Context context = getContext();
      LayoutInflater.from(context).inflate(R.layout.custom_button_with_img, this, true);

      final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonWithImg);
      final Drawable imageDrawable = arr.getDrawable(0);
      // A missing attribute reads as null, which leaves the layout's own image or text in place.
      if (imageDrawable != null)
      {
         ((ImageView) findViewById(R.id.custom_button_img)).setImageDrawable(imageDrawable);
      }
      final String textStr = arr.getString(1);
      if (textStr != null)
      {
         ((TextView) findViewById(R.id.custom_button_text)).setText(textStr);
      }
      // The TypedArray is recycled only after both values have been read from it.
      arr.recycle();
   }
}
