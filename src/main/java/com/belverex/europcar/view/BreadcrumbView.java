/*
 * Shows one image from a resource array, picked by a step number; both come from the view's styled
 * attributes at construction. The array is resolved once into a TypedArray that the view keeps,
 * and each step shows the drawable at index step minus one.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belverex.europcar.R;

public class BreadcrumbView extends ImageView
{
   private int      mStep = 1;
   final TypedArray drawableSteps;

   public BreadcrumbView(final Context context)
   {
      this(context, null);
   }

   public BreadcrumbView(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);

      final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BreadcrumbView, 0, 0);
      try
      {
         final int drawableSteps = styledAttributes.getResourceId(0, -1);
         // A resource id of -1 means the attribute is absent; the array is then null and setStep
         // only stores the step.
         this.drawableSteps = (drawableSteps == -1) ? null : getResources().obtainTypedArray(drawableSteps);
         this.mStep =  styledAttributes.getInteger (1, 1);
         setStep(mStep);
      }
      finally
      {
         // release the resources to avoid memory leaks
         styledAttributes.recycle();
      }
   }

   private void setStep(final int step)
   {
      mStep = step;
      if (drawableSteps != null)
      {
         // Steps count from 1, so step 3 reads index 2 of the array.
         setImageResource(drawableSteps.getResourceId(step - 1, -1));
      }
   }
}
