/*
 * Holds back service results that arrive while the screen is paused and replays them once its
 * fragments resume. When isOnPause is true each callback records its result in the stored fields;
 * otherwise it posts handling to the UI thread. Subclasses receive successful response text
 * through onSuccessWithContext.
 */
package com.belverex.europcar.ui.activity.menu;

import android.os.Bundle;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.connectivity.OnConnectivityErrorListener;
import com.belverex.europcar.listener.service.OnServiceFailureListener;
import com.belverex.europcar.listener.service.OnServiceSuccessListener;

import org.json.JSONObject;

public abstract class MenuDrawerWithRequestActivity extends
        MenuDrawerActivity implements OnServiceSuccessListener, OnServiceFailureListener, OnConnectivityErrorListener  {

    protected String storedKey;
    protected JSONObject storedJSONResponse;
    protected String storedMessageFail;
    protected  boolean storedMessageError;
    protected String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void on204(final String serviceKey) {
        // While paused only the latest key is kept and any stored success body is dropped, so the
        // replay treats it as a 204.
        if(isOnPause()){
            storedJSONResponse = null;
            storedKey = serviceKey;
        }else{
            storedKey = null;
            // Handling is posted so the context callbacks run on the UI thread whichever thread
            // delivered the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    on204WithContext(serviceKey);
                }
            });
        }

    }

    @Override
    public void onSuccess(final String serviceKey, final JSONObject response) {
        if(isOnPause()){
            // A later success overwrites an earlier stored one; only the newest result outlives
            // the pause.
            storedJSONResponse = response;
            storedKey = serviceKey;
        }else{
            storedJSONResponse = null;
            storedKey = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccessWithContext(serviceKey, response.toString());
                }
            });

        }

    }

    @Override
    public void onConnectivityError() {
        if(isOnPause()){
            storedMessageError = true;
        }else{
            storedMessageError = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorMessageDialog(getString(R.string.error_network));
                }
            });

        }
    }

    @Override
    public void onFailure(final int errorCode, final String errorMessage) {
        if(isOnPause()){
            // Only the message is kept, so the replay passes 0 as the error code.
            storedMessageFail = errorMessage;
        }else{
            storedMessageFail = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorMessageDialog(errorMessage);
                }
            });

        }


    }

    protected void showErrorMessageDialog(String errorMessage) {
        // Here the text is only recorded, with error_technical used when the message is null.
        this.errorMessage = errorMessage == null ? getString(R.string.error_technical) : errorMessage;
    }

    @Override
    protected void onResumeFragments() {
        // Calling super first sets isOnPause to false, so the replayed callbacks post their work
        // instead of storing the result again.
        super.onResumeFragments();

        // At most one stored result is replayed, success first. A key stored without a response is
        // a 204.
        if(storedKey != null && storedJSONResponse != null){
            onSuccessWithContext(storedKey, storedJSONResponse.toString());
            storedKey = null;
            storedJSONResponse = null;
        }else if(storedKey != null){
            // on204 clears storedKey itself because the activity is no longer paused.
            on204(storedKey);
        }else if(storedMessageFail != null){
            onFailure(0, storedMessageFail);
            storedMessageFail = null;
        }else if(storedMessageError){
            onConnectivityError();
            storedMessageError = false;
        }
    }

    protected abstract void onSuccessWithContext(String serviceKey, String response);

    /**
     * Shows whatever errorMessage currently holds; when it is null, error_technical is used.
     */
    protected void on204WithContext(final String serviceKey){
        showErrorMessageDialog(errorMessage);
    }
}
