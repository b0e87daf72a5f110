/*
 * Static factories for message dialogs on the CenteredProgressDialog theme, each with an empty
 * title and the requested cancelability. The variants show plain text, HTML in a WebView, or a
 * message with buttons, an optional title and an optional cancel button. All button variants go
 * through initButtonDialog. It inflates the button layout, fills in the texts and wraps each click
 * listener so the dialog is dismissed before the caller's listener runs. Each public factory shows
 * the dialog and returns it, so callers can dismiss it later.
 */
package com.belverex.europcar.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belverex.europcar.R;

public class EuropcarMessageDialog extends Dialog
{
   public EuropcarMessageDialog(final Context context)
   {
      super(context, R.style.CenteredProgressDialog);
   }

   public static EuropcarMessageDialog showMessage(final Context context, final String message)
   {
      // Defaults to not cancelable, so the back key does not close the message.
      return showMessage(context, message, false);
   }

   public static EuropcarMessageDialog showMessage(final Context context, final String message, final boolean cancelable)
   {
      final EuropcarMessageDialog result = new EuropcarMessageDialog(context);
      result.setTitle("");
      result.setCancelable(cancelable);
      result.setContentView(R.layout.message_dialog);
      // The lookup must follow setContentView, because the message view exists only after the
      // layout is set.
      final TextView messageView = (TextView) result.findViewById(R.id.dialog_message);
      messageView.setText(message);
      result.show();
      return result;
   }

   public static EuropcarMessageDialog showMessageHtml(final Context context, final String message, final boolean cancelable)
   {
      final EuropcarMessageDialog result = new EuropcarMessageDialog(context);
      result.setTitle("");
      result.setCancelable(cancelable);
      result.setContentView(R.layout.message_dialog_webview);
      final WebView messageView = (WebView) result.findViewById(R.id.dialog_message_webview);
      // The message is inserted as HTML markup inside a div that sets a 13px size and the FuturaPT
      // font family.
      final String encodedHtml = "<div style=\"font-size: 13px;font-family:FuturaPT\">" + message + "</div>";

      // With a null base URL, relative references in the message have no base to resolve against.
      // The string is declared as UTF-8 text/html.
      messageView.loadDataWithBaseURL(null, encodedHtml, "text/html", "UTF-8", null);
      result.show();
      return result;
   }

   /**
    * Builds the button dialog without showing it. The method is synchronized on the class, so
    * concurrent callers build one dialog at a time.
    */
   private static synchronized EuropcarMessageDialog initButtonDialog(final Context context, @Nullable final String title,
                                                                      final String message, final boolean cancelable,
                                                                      final String buttonText, final View.OnClickListener onClickListener,
                                                                      final String cancelButtonText,
                                                                      final View.OnClickListener onCancelClickListener)
   {
      final EuropcarMessageDialog dialog = new EuropcarMessageDialog(context);
      dialog.setTitle("");
      dialog.setCancelable(cancelable);
      dialog.setContentView(R.layout.message_dialog_button);
      // The title view is made visible only for a non-null title. Otherwise it keeps the
      // visibility set in the layout.
      if (title != null)
      {
         TextView titleTxtView = (TextView) dialog.findViewById(R.id.dialog_title);
         titleTxtView.setText(title);
         titleTxtView.setVisibility(View.VISIBLE);
      }
      TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
      messageView.setText(message);
      Button okButton = (Button) dialog.findViewById(R.id.dialog_button);
      okButton.setText(buttonText);

      Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
      // The cancel button always shows the btn_cancel string. cancelButtonText only decides
      // whether the button is visible.
      cancelButton.setText(context.getString(R.string.btn_cancel));
      if(cancelButtonText != null)
         cancelButton.setVisibility(View.VISIBLE);
      else
         cancelButton.setVisibility(View.GONE);

      // The wrapper dismisses the dialog first and then calls the caller's listener. Without a
      // listener, the button only dismisses.
      if (onClickListener != null)
      {
         okButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(final View v)
            {
               dialog.dismiss();
               onClickListener.onClick(v);
            }
         });
      }
      else
      {
         okButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(final View v)
            {
               dialog.dismiss();
            }
         });
      }

      if (onCancelClickListener != null)
      {
         cancelButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(final View v)
            {
               dialog.dismiss();
               onCancelClickListener.onClick(v);
            }
         });
      }
      else
      {
         cancelButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(final View v)
            {
               dialog.dismiss();
            }
         });
      }
      return dialog;
   }

   public static EuropcarMessageDialog showMessageWithButton(final Context context, final String message, final boolean cancelable,
      final String buttonText)
   {
      // Builds a dialog with no title, no cancel button and an OK button that only dismisses, then
      // shows it if it is not already showing.
      final EuropcarMessageDialog dialog = initButtonDialog(context, null, message, cancelable, buttonText, null, null, null);
      if(dialog != null && !dialog.isShowing())
         dialog.show();

      return dialog;
   }

   public static EuropcarMessageDialog showMessageWithButton(final Context context, final String message, final boolean cancelable,
      final String buttonText, final View.OnClickListener onClickListener)
   {
      // Same as above, except the OK button runs onClickListener after dismissing.
      final EuropcarMessageDialog dialog = initButtonDialog(context, null, message, cancelable, buttonText, onClickListener, null, null);
      dialog.show();
      return dialog;
   }

   public static EuropcarMessageDialog showMessageWithButtonAndCancel(final Context context, final String message,
         final boolean cancelable, final String buttonText, final View.OnClickListener onClickListener, final String cancelButtonText,
         final View.OnClickListener cancelClickListener)
   {
      // A non-null cancelButtonText makes the cancel button visible. A null cancelClickListener
      // leaves that button only dismissing.
      final EuropcarMessageDialog dialog = initButtonDialog(context, null, message, cancelable, buttonText, onClickListener,
            cancelButtonText, cancelClickListener);
      dialog.show();
      return dialog;
   }

   public static EuropcarMessageDialog showMessageWithTitleButtonAndCancel(final Context context, final String title, final String message,
                                                                           final boolean cancelable, final String buttonText, final View.OnClickListener onClickListener, final String cancelButtonText,
                                                                           final View.OnClickListener cancelClickListener)
   {
      // Adds a title above the message when title is non-null; otherwise it behaves like
      // showMessageWithButtonAndCancel.
      final EuropcarMessageDialog dialog = initButtonDialog(context, title, message, cancelable, buttonText, onClickListener,
              cancelButtonText, cancelClickListener);
      dialog.show();
      return dialog;
   }
}
