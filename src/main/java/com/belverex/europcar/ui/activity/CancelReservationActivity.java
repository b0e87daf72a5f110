/*
 * Sends a cancellation request for the reservation number passed in the starting intent, then
 * shows that number and the returned cancellation number. onCreate reads the extra and starts the
 * request at once. The REST client reports back through onSuccessWithContext, which either fills
 * the labels through cancelReservation or opens an error dialog that closes the screen. The
 * onBackGoToHome flag changes back navigation only after a cancellation result has been displayed.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.reservation.CancelReservationHandler;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.reservation.CancelReservation;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CancelReservationActivity.
 */
public class CancelReservationActivity extends MenuDrawerWithRequestActivity implements View.OnClickListener {

	public static final int INT_10 = 10;
	/**
	 * Constant to pass the reservationID when call this Activity.
	 */
	public static final String PARAM_RESERVATIONID = "com.belverex." + String.valueOf(CancelReservationActivity.class) + ".reservation_id";
	/**
	 * Dismissed through ProgressUtils whenever the error dialog is shown.
	 */
	private CenteredProgressDialog progress;
	private String reservationNumber;
	private String cancellationNumber;
	/**
	 * Set to true only by cancelReservation; while it is true, back opens the search screen
	 * instead of returning to the previous one.
	 */
	private boolean onBackGoToHome = false;

	@Override
	public PageInfo gtmPageInfo() {
		return new PageInfo("cancel_confirmation");
	}

	@Override
	protected int menuPosition() {
		return 1;
	}

	
	@Override
	protected ViewIds setContentView() {
		return new ViewIds(R.layout.cancel_reservation, R.layout.actionbar_confirmation);
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get the reservationID from the Activity call parameters (extras)
		final Intent intent = getIntent();
		// If the extra is absent this is null, and it is still handed to generateJSON.
		reservationNumber = intent.getStringExtra(PARAM_RESERVATIONID);
		
		// Runs on every onCreate, so a recreated activity sends the request again.
		launchCancelReservation();
	}
	
	@Override
	protected void updateActionBar() {	
		// The confirmation OK button routes to onClick, which treats it as a back press.
		getActionBarLayout().findViewById(R.id.extra_action_bar_ok).setOnClickListener(this);
	}
	
	
	/**
	 * Sends the cancel reservation request.
	 */
	public void launchCancelReservation() {
		
		try {
			CancelReservationHandler cancelReservationTask = new CancelReservationHandler(this);
			
			// Building the body or the request may throw either checked exception caught below;
			// both paths log and show the error dialog, whose OK button finishes the activity.
			final JSONObject json = cancelReservationTask.generateJSON(reservationNumber);

			// setTimeout is static, so the value is set on the client class rather than on this
			// one request.
			EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);
			final ServiceRequest serviceRequest = new ServiceRequest(
					EuropcarRestClient.MethodType.POST,
					"europcar-maps/rest/booking/cancelReservation", json,
					600000L);
			// The activity is passed in several callback roles; a successful reply arrives in
			// onSuccessWithContext.
			EuropcarRestClient.callJsonService(this, serviceRequest, cancelReservationTask, this, this,this);
			
		} catch (final UnsupportedEncodingException e) {
			LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e );
			showErrorMessageDialog(null);
		} catch (final JSONException e) {
			LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e );
			showErrorMessageDialog(null);
		}
	}		
	
	/**
	 * Precondition: reservation.getResult() is non-null, which onSuccessWithContext checks first.
	 * Both string resources are filled through String.format with an HTML-bolded number, so each
	 * needs one placeholder, and Html.fromHtml renders the bold.
	 */
	public void cancelReservation(CancelReservation reservation) {
		// set the reservation number
		String messageText = String.format(getResources().getString(R.string.msg_reservation_cancelled), "<b>" + reservationNumber + "</b>");
		TextView msg = (TextView) findViewById(R.id.lbl_reservation_cancelled);
		msg.setText(Html.fromHtml(messageText));
		
		cancellationNumber = reservation.getResult().getCancellationNumber();
		
		msg = (TextView) findViewById(R.id.lbl_reservation_cancelled_number);
		msg.setText(Html.fromHtml(String.format(getResources().getString(R.string.msg_reservation_cancelled_number),
				"<b>" + cancellationNumber + "</b>")));
		
		// Set last, so going home on back is enabled only after both labels are filled.
		onBackGoToHome = true;
	}

	/*
	 * To return to home
	 */
	@Override
	public void onBackPressed(){

		if (onBackGoToHome) {

			final Intent intent = new Intent(this, FindCarActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing FindCarActivity in
			// the task, so back does not walk through the booking screens; finish closes this
			// screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onSuccessWithContext(String methodName, String response) {
		// unmarshall the response into a new json object
		
		CancelReservation cancelReservationResponse = new Gson().fromJson(response, CancelReservation.class);

		if(cancelReservationResponse==null || cancelReservationResponse.getResult()==null){
			showErrorMessageDialog(null);
		}	
		else{
			this.cancelReservation(cancelReservationResponse);			
		}
	}

	@Override 
	protected void showErrorMessageDialog(final String errorMessage) {
		super.showErrorMessageDialog(errorMessage);

		// The dialog text is the inherited errorMessage field, read after super has run, not the
		// parameter itself; the OK button closes the screen with a slide-out animation.
		EuropcarMessageDialog.showMessageWithButton(this, this.errorMessage, false, getString(R.string.btn_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		ProgressUtils.dismissProgress(progress);
	}

	@Override
	public void onClick(View v) {
		// Only the action-bar OK id is handled; other clicks are ignored.
		if(v.getId() == R.id.extra_action_bar_ok){
			onBackPressed();
		}
	}
}
