/*
 * Builds a dialog on the CenteredProgressDialog theme whose only content is a default ProgressBar.
 * create assembles it without showing it. The show overloads call create and then show the result,
 * and the one-argument form makes it not cancelable, so the back key does not close it.
 */
package com.belverex.europcar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belverex.europcar.R;

public class CenteredProgressDialog extends Dialog
{
   public CenteredProgressDialog(final Context context)
   {
      super(context, R.style.CenteredProgressDialog);
   }

   public static CenteredProgressDialog show(final Context context)
   {
      return show(context, false);
   }

   public static CenteredProgressDialog show(final Context context, final boolean cancelable)
   {
      final CenteredProgressDialog result = create(context, cancelable);
      result.show();
      return result;
   }

   public static CenteredProgressDialog create(final Context context, final boolean cancelable)
   {
      final CenteredProgressDialog result = new CenteredProgressDialog(context);
      result.setTitle("");
      result.setCancelable(cancelable);
      // The bar is added at wrap-content size, so the dialog's content is only as large as the
      // spinner.
      result.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      return result;
   }
}
