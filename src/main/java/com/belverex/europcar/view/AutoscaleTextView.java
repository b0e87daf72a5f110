package com.belverex.europcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits the available width.
 */
public class AutoscaleTextView extends TextView
{
   /**
    * The loop shrinks the size 0.2 px per pass until the measured width is below the width inside
    * the compound padding. Example: size 20 px, three passes, result 19.4 px.
    */
   private static final String TAG = "AutoscaleTextView";

   private boolean compress = true;

   private Rect bounds;

   public AutoscaleTextView(final Context context)
   {
      this(context, null);
   }

   public AutoscaleTextView(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);

      setCompress(true);
   }

   public void setCompress(final boolean compress)
   {
      this.compress = compress;
      if (compress)
      {
         this.bounds = new Rect();
      }
   }

   @Override
   protected void onDraw(final Canvas canvas)
   {
      if (isInEditMode())
      {
         super.onDraw(canvas);
         return;
      }

      if (this.compress)
      {
         final CharSequence text = getText();
         final Paint paint = getPaint();
         paint.getTextBounds(text.toString(), 0, text.length(), bounds);

         final int nPadding = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

         final int width = bounds.width();
         // Shrinking starts only when there is space inside the compound padding and the text is
         // at least as wide as that space. Narrower text keeps its size.
         if (nPadding > 0 && width >= nPadding)
         {
            float nTextSize = getTextSize();
            // MAX_VALUE makes the loop run at least once.
            float nEffectiveWidth = Float.MAX_VALUE;
            // Trial sizes are measured on a copy, so the view's own paint changes only through
            // setTextSize.
            final Paint effectivePaint = new Paint(paint);
            while (nEffectiveWidth >= nPadding)
            {
               nTextSize -= 0.2f;
               effectivePaint.setTextSize(nTextSize);
               nEffectiveWidth = effectivePaint.measureText(text, 0, text.length());
            }
            // getTextSize reports pixels, so the new size is applied in pixel units.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);
            setText(text);
         }
      }
      super.onDraw(canvas);
   }
}
