/*
 * Runs one protobuf request on a background AsyncTask and delivers the result on the UI thread,
 * optionally behind a modal progress dialog. The overloads all end in the seven-argument load.
 * Along the way they take the activity from a fragment, use the activity as its own listener, and
 * by default keep server errors and show the dialog. A failed result that is not a 4xx client
 * error becomes a toast chosen by status code and closes the parent activity, unless server errors
 * are ignored. Every other result reaches the listener's onLoad.
 */
package com.belverex.maps;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.maps.api.MapsStatusCodes;
import com.belverex.maps.api.ProtobufFunction;
import com.belverex.maps.api.ProtobufResult;
import com.google.protobuf.MessageLite;

import java.util.HashMap;

public class ServerDataLoader {

    public static final int KEY_503 = 503;
    public static final int KEY_530 = 530;

    /**
     * Maps status codes to string resource ids for the error toast; a code missing from this table
     * falls back to error_general, and both 503 and MAPS_SERVICE_UNAVAILABLE share one text.
     */
    private static final HashMap<Integer, Integer> errorMessages = new HashMap<Integer, Integer>();
    static {
        errorMessages.put(MapsClientStatusCodes.GENERAL_ERROR, R.string.error_general);
        errorMessages.put(MapsClientStatusCodes.TIMEOUT, R.string.error_timeout);
        errorMessages.put(MapsClientStatusCodes.NETWORK_ERROR, R.string.error_network);
        errorMessages.put(MapsClientStatusCodes.MALFORMED_RESPONSE, R.string.error_server_bad_response);
        errorMessages.put(MapsStatusCodes.INTERNAL_SERVER_ERROR, R.string.error_server_general);
        errorMessages.put(MapsStatusCodes.MAPS_SERVICE_UNAVAILABLE, R.string.error_server_no_service);
        errorMessages.put(KEY_503, R.string.error_server_no_service);
        errorMessages.put(KEY_530, R.string.error_server_xrs);
        errorMessages.put(MapsStatusCodes.UPDATE_NECESSARY, R.string.error_update_necessary);
    }

    private ServerDataLoader() {} // Prevent instantiation.

    public static <R extends MessageLite, S extends MessageLite, A extends Fragment & OnLoadListener<S>>
        void load(final A fragment, final MapsHttpClient client, final ProtobufFunction<R, S> function,
                                                    final R req) {
        // The fragment's host activity becomes the parent and the fragment itself the listener, so
        // the fragment must be attached when this is called.
        load(fragment.getActivity(), fragment, client, function, req);
    }

    public static <R extends MessageLite, S extends MessageLite, A extends Activity & OnLoadListener<S>>
    void load(final A activity, final MapsHttpClient client, final ProtobufFunction<R, S> function,
              final R req) {
        load(activity, activity, client, function, req);
    }

    public static <R extends MessageLite, S extends MessageLite, A extends Activity, B extends OnLoadListener<S>>
    void load(final A activity, final B listener, final MapsHttpClient client, final ProtobufFunction<R, S> function,
              final R req) {
        // Defaults are: server errors are not ignored, and the progress dialog is shown.
        load(activity, listener, client, function, req, false, true);
    }

    public static <R extends MessageLite, S extends MessageLite, A extends Activity, B extends OnLoadListener<S>>
    void load(final A activity, final B listener, final MapsHttpClient client, final ProtobufFunction<R, S> function,
              final R req, final boolean showDialog) {
        // Same as above but lets the caller choose whether the progress dialog appears.
        load(activity, listener, client, function, req, false, showDialog);
    }

    public static <Q extends MessageLite, S extends MessageLite, A extends Activity, B extends OnLoadListener<S>>
    void load(final A parent, final B target, final MapsHttpClient client, final ProtobufFunction<Q, S> function,
              final Q req, final boolean ignoreServerErrors, final boolean showDialog) {
        // A final holder lets the anonymous task reach the dialog, which is only created after the
        // task object exists.
        final DoublePointer<CenteredProgressDialog> dialog = new DoublePointer<CenteredProgressDialog>();

        final AsyncTask<Void, Void, ProtobufResult<S>> task = new AsyncTask<Void, Void, ProtobufResult<S>>() {
            @Override
            protected ProtobufResult<S> doInBackground(final Void... params) {
                return client.executeProtobuf(req, function);
            }

            @Override
            protected void onPostExecute(final ProtobufResult<S> s) {

                // A finishing parent gets no callback and no toast.
                if(parent.isFinishing()){
                    return;
                }
                if(showDialog && dialog.getValue() != null) {
                    dialog.getValue().dismiss();
                }

                if(parent instanceof MenuDrawerActivity) {
                    // While paused the result is discarded and the activity is flagged to reload.
                    if(((MenuDrawerActivity) parent).isOnPause()){
                        ((MenuDrawerActivity) parent).setNeedReloadProto(true);
                        return;
                    }
                }

                // For example, code 500 with ignoreServerErrors false shows error_server_general
                // and closes the activity, while 404 is a client error and goes to onLoad, so
                // listeners must check isSuccessful themselves.
                if (!s.isSuccessful() && !s.isClientError() && !ignoreServerErrors) {

                    String text;

                    // Code 531 carries its user-facing text in the result's message, which is
                    // shown as is.
                    if(s.getCode() == MapsStatusCodes.ERROR_CUSTOM_MESSAGE) {
                        text = s.getMessage();

                    } else {
                        final Integer resId = errorMessages.get(s.getCode());
                        final int textId = resId == null ? R.string.error_general : resId;
                        text = parent.getResources().getString(textId);
                    }

                    // The application context is used because the activity is finished right after
                    // the toast is shown.
                    Toast.makeText(parent.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    parent.finish();
                    parent.overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);

                } else {
                    target.onLoad(s);
                }
            }
        };
        if(showDialog) {
            dialog.setValue(CenteredProgressDialog.show(parent, true));
            // The listener ignores keyCode, so every key event on the dialog cancels the load.
            // cancel(false) lets doInBackground run on, but AsyncTask then skips onPostExecute.
            // Returning false leaves the dialog's own key handling in place.
            dialog.getValue().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    task.cancel(false);
                    client.abort();

                    parent.finish();
                    parent.overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);

                    return false;
                }
            });
            dialog.getValue().setCanceledOnTouchOutside(false);
        }
        // The task starts only after the dialog and its key listener exist; the listener needs the
        // task reference.
        task.execute();
    }

    /**
     * Mutable single-value holder; setValue returns the holder so calls can be chained.
     */
    private static class DoublePointer<P> {

        private P value;

        public P getValue() {
            return value;
        }

        public DoublePointer setValue(final P value) {
            this.value = value;

            return this;
        }
    }
}
