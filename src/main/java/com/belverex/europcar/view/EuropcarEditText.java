package com.belverex.europcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belverex.europcar.R;

public class EuropcarEditText extends EditText
{
   /**
    * Captured right after super, so it holds the color from XML or style. A white color equals -1
    * and is restored like any other color.
    */
   private int              initialTextColor = -1;

   public EuropcarEditText(final Context context)
   {
      super(context);
      initialTextColor = getCurrentTextColor();
   }

   public EuropcarEditText(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
      initialTextColor = getCurrentTextColor();
   }

   public EuropcarEditText(final Context context, final AttributeSet attrs, final int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      initialTextColor = getCurrentTextColor();
   }

   /**
    * Disabling paints the text ec_grey3. Enabling restores the captured color.
    */
   public void enableField(final boolean enabled)
   {
      setEnabled(enabled);

      if (enabled)
      {
         setTextColor(initialTextColor);
      }
      else
      {
         setTextColor(getResources().getColor(R.color.ec_grey3));
      }
   }
}
