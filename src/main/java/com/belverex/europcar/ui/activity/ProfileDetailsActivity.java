package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belverex.europcar.R;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.profile.CheckCustomerProfileHandler;
import com.belverex.europcar.manager.profile.ViewCustomerProfileHandler;
import com.belverex.europcar.model.country.Country;
import com.belverex.europcar.model.dialcode.CountryDialCode;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.profile.CheckedProfile;
import com.belverex.europcar.model.profile.CustomerProfile;
import com.belverex.europcar.model.profile.Profile;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.JsonUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarEditText;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.phone.PhoneNumberGroupView;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailsActivity extends MenuDrawerWithRequestActivity implements View.OnClickListener {

    // ------------------------------------------------------
	// ATTRIBUTES
	// ------------------------------------------------------
	
	private static final int MENU_POSITION = 4;
	
	// ui
	private EuropcarEditText edFirstName;
	private EuropcarEditText edLastName;
	private EuropcarEditText edEmail;
	private PhoneNumberGroupView phoneNumberGroupView;
	private EditText edEuropcarId;
	private EuropcarEditText edEuropcarIdReadOnly;
	private EditText edCheckLastName;
	private Button btnSave;
	private Button btnCountry;
	private Button applyEuropcarIdButton;
	
	private boolean shouldGoToHome = false;
	private boolean isPhoneValid = true;	// true by default
	private boolean wasProfileEmpty;
	
	// data
	private Country choosenCountryOfResidence = null;

	// service
	private String serviceKeyRetrieverProfile, serviceKeyValidateProfile, currentService;
	private long europcarId;
	private String tmpCountryCode;
	
	// result code
	private static final int GET_COUNTRY_OF_RESIDENCE = 0;
	
	// callback
	private CenteredProgressDialog progress;
	
	// ------------------------------------------------------
	// CORE
	// ------------------------------------------------------

	@Override
    protected int menuPosition() {
		return MENU_POSITION;
	};

	@Override
	protected ViewIds setContentView() {
		return new ViewIds(R.layout.profile_details, R.layout.actionbar_back);
	}

	@Override
	protected void updateActionBar() {
		super.updateActionBar();

		TextView title = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
		title.setText(R.string.h_my_profile);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// data retrieval
		edFirstName = (EuropcarEditText) findViewById(R.id.ed_first_name);
		edLastName = (EuropcarEditText) findViewById(R.id.ed_last_name);
		edEmail = (EuropcarEditText)  findViewById(R.id.ed_email);
		phoneNumberGroupView = (PhoneNumberGroupView) findViewById(R.id.phone_number_group);
		edEuropcarId  = (EditText) findViewById(R.id.ed_europcar_id);
		edCheckLastName = (EditText) findViewById(R.id.ed_europcar_name);
		edEuropcarIdReadOnly = (EuropcarEditText) findViewById(R.id.ed_europcar_id_read);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnCountry = (Button) findViewById(R.id.btn_select_country_of_residence);
		applyEuropcarIdButton = (Button) findViewById(R.id.btn_apply_europcar_id);
		TextView btnEraseProfil = (TextView) findViewById(R.id.btn_erase_profile);	
		edEuropcarIdReadOnly.setEnabled(false);

		// taken from the reservation, or the default country otherwise
		// can be set afterwards by the UI, until SAVE is fired
		choosenCountryOfResidence   = app.getReservation().getCountryOfResidence().get();
        if (choosenCountryOfResidence == null) {
            choosenCountryOfResidence = app.buildDefaultCountryOfResidence();
        }
        
		if(app.getProfileManager().hasDialCode()) {
			phoneNumberGroupView.initDialCode(app.getProfileManager().getDialCode());
		} else {
			phoneNumberGroupView.initDialCode(choosenCountryOfResidence.getCode());
		}

		setCountryDialogButtonLabel();	
		wasProfileEmpty = app.getProfileManager().isProfileEmpty();
		
		// existing data from reservation
		edFirstName.setText(app.getReservation().getFirstName().get());
		edLastName.setText(app.getReservation().getLastName().get());
		edEmail.setText(app.getReservation().getEmail().get());
		edCheckLastName.setText(app.getReservation().getLastName().get()); // init lastname early
		phoneNumberGroupView.getPhoneNumberEditText().setText(app.getReservation().getCellPhone().get());
		prepareEuropcarId(app.getReservation().getEuropcarId().get());
		
		// events
		btnCountry.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		applyEuropcarIdButton.setOnClickListener(this);  
		
		btnEraseProfil.setOnClickListener(this);   

		// analytic
		fAnalytic.sendTag("Profil", null);
	}

	@Override
	protected void onDestroy() {
		if (progress != null) {
			ProgressUtils.dismissProgress(progress);
		}
		super.onDestroy();
	}
	
	// ------------------------------------------------------
	// SETUP
	// ------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	    if(requestCode == GET_COUNTRY_OF_RESIDENCE) {
	    	if(resultCode == RESULT_OK) {
	    		// update the country of residence only
	    		choosenCountryOfResidence = (Country) data.getSerializableExtra(SelectCountryActivity.RESULT);
	    		app.getProfileManager().setCustomCountryOfResidence(true);
	    		setCountryDialogButtonLabel();
	    	}
	    }
	
	}
	
	// ------------------------------------------------------
	// UI MANAGEMENT
	// ------------------------------------------------------

	protected void setCountryDialogButtonLabel() {
		btnCountry = (Button) findViewById(R.id.btn_select_country_of_residence);
		btnCountry.setText(
				getResources().getString(R.string.btn_country_of_residence) 
					+ " " 
					+ choosenCountryOfResidence.getLabel());
	}
	
	private void returnToHome() {
		Intent intent = new Intent(this, FindCarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	// ------------------------------------------------------
	// LOGIC Europcar ID / Validation
	// ------------------------------------------------------

	/**
	 * Called from viewCustomer. If the last name matches, then update 
	 * customers data on screen.
	 * 
	 * The phone fields are refilled if the phone is valid
	 * AND (the Europcar ID has changed OR the profile was empty).
	 */
	private void parseOnSuccess(final long europcarId, final JSONObject response) {
		runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	ProgressUtils.dismissProgress(progress);
            	
            	// parse the profile
            	CustomerProfile profile = new CustomerProfile(response);
            	
            	// check data
            	boolean equals = edCheckLastName.getText().toString().equalsIgnoreCase(profile.getLastName());
            	
            	if (equals) {
            		// update europcar index, so the app knows if the Europcar ID is
            		// changing, or has changed (reinit the phone number if that is the case)
            		// called before fillUIfields, to be able to have access to the custom
            		// country of residence.
            		updateEuropcarApp(profile, europcarId);
            		
            		fillUiFields(profile, 
        				// if successful login and 
        				isPhoneValid 
        				&& 
        				(
    				        // if has changed the Europcar ID
	            			app.getProfileManager().isNewEuropcarId(europcarId)
	            			// or if empty profile
	            			|| wasProfileEmpty
        				)
	        		);
            		
            		// disable
            		enableFields(false);
            		
            		// go directly to validate for this customer
            		validateCustomerProfile();
            		
            	} else {
            		// do not fill fields
            	    EuropcarMessageDialog.showMessageWithButton(
	            		ProfileDetailsActivity.this,
	            		getString(R.string.error_invalid_name_with_europcar_id),
            	        true,
            	        getString(R.string.btn_ok));
            	}
            	
            }
		});
	}

	private void updateEuropcarApp(CustomerProfile profile, long europcarId) {
		
		// if id is new
		if (app.getProfileManager().isNewEuropcarId(europcarId)) {
			// erase everything
			eraseDataAndFields(false); // do not erase ID
			
			// we fallback, hence the user can set it manually again
			app.getProfileManager().setCustomCountryOfResidence(false);
			
			// use Europcar prefix from the received data
			tmpCountryCode = profile.getCountryCode();
		}
		
		app.getReservation().getEuropcarId().set(europcarId);
		app.getReservation().getContractId().set(profile.getContractId());
	}

	/**
	 * Check if server knows the customer profile
	 */
	private void validateCustomerProfile() {
		progress = CenteredProgressDialog.show(this, false);
		
		// validate the user by calling the service to check the profile
		final CheckCustomerProfileHandler checkCustomerProfileHandler = new CheckCustomerProfileHandler(this);
		try {
			this.currentService = "europcar-maps/rest/driver/checkCustomerProfile";
			
			JSONObject body = buildCheckedProfile().toJSON();
			tmpCountryCode = null;
			serviceKeyValidateProfile = currentService + body;
			
			// call service
			EuropcarRestClient.callJsonService(
					this,
					new ServiceRequest(EuropcarRestClient.MethodType.POST, currentService, body, 0L),
					checkCustomerProfileHandler,
					this,
					this,
					this
				);
			
		} catch (UnsupportedEncodingException | JSONException ex) {
			 LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + ex);
		}
	}

	/**
	 * prepare the JSON creation
	 */
	private CheckedProfile buildCheckedProfile() {
		
		CheckedProfile checkedProfile = new CheckedProfile();
		
		checkedProfile.setFirstName(edFirstName.getText().toString());
		checkedProfile.setLastName(edLastName.getText().toString());
		checkedProfile.setEmail(edEmail.getText().toString());
		checkedProfile.setPhoneNumber(phoneNumberGroupView.getPhoneNumberEditText().getText().toString());
		
		if (tmpCountryCode != null) {
			checkedProfile.setCountryCode(tmpCountryCode);
		} else {
			checkedProfile.setCountryCode(phoneNumberGroupView.getSelectedCountryDialCode().getCode());
		}
		
		return checkedProfile;
	}
	
	
	// ------------------------------------------------------
	// UI Management
	// ------------------------------------------------------
	private void fillUiFields(Profile profile, boolean fillPhoneFields) {
		edFirstName.setText(profile.getFirstName());
		edLastName.setText(profile.getLastName());
		edCheckLastName.setText(profile.getLastName());
		edEmail.setText(profile.getEmail());
		edEuropcarIdReadOnly.setText(edEuropcarId.getText());
		
		if (fillPhoneFields || phoneNumberGroupView.getPhoneNumberEditText().getText().length() == 0) {
			// build national (number without prefix)
			if (profile instanceof CheckedProfile) {
				// previous profile edited
				phoneNumberGroupView.getPhoneNumberEditText().setText(((CheckedProfile) profile).getNationalPhoneNumber());
			} else {
				// some other profile implementation (CustomerProfil = viewCustomer service)
				phoneNumberGroupView.getPhoneNumberEditText().setText(profile.getPhoneNumber());
			}

			// update the country code
			phoneNumberGroupView.initDialCode(profile.getCountryCode());
		}
		
		// update data if it has not been overwritten by the user manually
		if (!app.getProfileManager().isCustomCountryOfResidence()) {
			updateCountryData(profile);
		}
	}

	private void updateCountryData(Profile profile) {
		// update the country of residence label if necessary
		// (if called from viewCustomer or if Europcar ID already set and was removed)
		if (app.getProfileManager().hasEuropcarId()
				&& currentService.equals("europcar-maps/rest/driver/viewCustomer")) {
			
			CountryDialCode countryDialCode = JsonUtils.findDialCode(this, profile.getCountryCode());
			Locale loc = countryDialCode == null ? Locale.getDefault() : new Locale("", countryDialCode.getCode());
			
			// create simple object
			Country country = new Country();
			country.setCode(profile.getCountryCode());
			country.setLabel(loc.getDisplayCountry());
			
			// update the data at the end
			choosenCountryOfResidence = country;
			setCountryDialogButtonLabel();
			
		} else if ((!app.getProfileManager().hasEuropcarId() || edEuropcarId.getText().length()  == 0) 
				&& currentService.equals("europcar-maps/rest/driver/checkCustomerProfile")) {
			
			// if called from checkCustomerProfile, fill the default country
			choosenCountryOfResidence  = app.buildDefaultCountryOfResidence();
		}
	}
	
	// ------------------------------------------------------
	// LOGIC / VALIDATION
	// ------------------------------------------------------
	
	private boolean isEuropcarIdValid(String id) {
		return id != null && id.length() > 0 && TextUtils.isDigitsOnly(id);
	}
	
	// ------------------------------------------------------
	// EVENTS
	// ------------------------------------------------------
	
	/**
	 * Reopen the Popup for selecting a country of residence
	 */
	private void onCountrySelected() {
		Intent intent = new Intent(this, SelectCountryActivity.class);
		intent.putExtra(SelectCountryActivity.PARAM_DEFAULT_COUNTRY, choosenCountryOfResidence)
        .putExtra(SelectCountryActivity.PARAM_CHECKOUT_ONLY, false);
		this.startActivityForResult(intent, GET_COUNTRY_OF_RESIDENCE);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void onProfileSaved() {
		// the purpose of this button is to validate the data

		// we return to the homescreen once the
		// profil is validated
		shouldGoToHome = true;
		
		validateCustomerProfile();
	}

	/**
	 * Erase all real data with the confirmation precising
	 * that the saved profil will be erased too.
	 */
	private void onEraseProfileRequest() {
		EuropcarMessageDialog.showMessageWithButtonAndCancel(
			this, 
			getString(R.string.text_erase_profile), 
			false, 
			getString(R.string.btn_ok),
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					eraseDataAndFields(true);
				}
			}, 
			getString(R.string.btn_cancel), 
			null);
	}
	
	private void onEuropcarIdApplied() {
		
		// get current Europcar ID
		String id = edEuropcarId.getText().toString();
		
		// check valid id & last name
		if (!isEuropcarIdValid(id) || edCheckLastName.getText().toString().length() == 0) {
			
			if(isEuropcarIdValid(id)) {
				EuropcarMessageDialog.showMessageWithButton(
						this, 
						getString(R.string.error_invalid_name_with_europcar_id), 
						true, 
						getString(R.string.btn_ok));
				
			} else {
				EuropcarMessageDialog.showMessageWithButton(
						this, 
						getString(R.string.error_invalid_europcar_id), 
						true, 
						getString(R.string.btn_ok));
			}
			
		} else {
			
			EuropcarMessageDialog.showMessageWithButtonAndCancel(
					this, 
					getString(R.string.confirm_driver_data), 
					false, 
					getString(R.string.btn_ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// call server
							retrieveCustomerProfile(getEuropcarIdFromUI());
						}
					}, 
					getString(R.string.btn_cancel), 
					null);
		}
	}

	// ------------------------------------------------------
	// MODEL ACTION
	// ------------------------------------------------------
	
	/**
	 * Erase the current view data, called from the click on the erase button.
	 * It also erases the europcarID FIELD, given a boolean parameter,
	 * except when a new Europcar ID has been retrieved.
	 */
	private void eraseDataAndFields(boolean eraseEuropcarId) {

		// erase view
		edFirstName.setText(null);
		edLastName.setText(null);
		edEmail.setText(null);
    	edCheckLastName.setText(null);
		phoneNumberGroupView.getPhoneNumberEditText().setText(null);

		// back to default dial code
    	phoneNumberGroupView.initDialCode(choosenCountryOfResidence.getCode());
    	
    	// erase europcar id
    	if(eraseEuropcarId) {
    		edEuropcarId.setText(null);
    		edEuropcarIdReadOnly.setText(null);
    		app.getReservation().getEuropcarId().set(null);
    		app.getReservation().getContractId().set(null);
    	}
    	
		// erase data
		app.getReservation().getFirstName().set(null);
		app.getReservation().getLastName().set(null);
		app.getReservation().getEmail().set(null);
		app.getReservation().getCellPhone().set(null);
		app.getReservation().getDialCode().set(null);
		
	}

	/**
	 * raw retrieving of data
	 * making data ready for JSON
	 */
	private Long getEuropcarIdFromUI() {
		
		// get the Europcar ID
        String textId = edEuropcarId.getText().toString();
        return StringUtils.validId(edEuropcarId.getText().toString())?  
        		Long.parseLong(textId)
        		: 
        		Long.valueOf(-1);
	}

	// ------------------------------------------------------
	// INIT
	// ------------------------------------------------------
	/**
	 * 
	 * @param initId : if europcarID already found from reservation object,
	 * 					then valid it
	 */
	private void prepareEuropcarId(Long initId) {
		if (app.getProfileManager().hasEuropcarId()) {
			edEuropcarId.setText(String.valueOf(initId));
			edEuropcarIdReadOnly.setText(String.valueOf(initId));
			
			edEuropcarIdReadOnly.enableField(false);
			enableFields(false);
		}
		
		edEuropcarId.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					// when a reset is done in the europcar ID field,
					// then we enable all the fields
					enableFields(true);
					edEuropcarIdReadOnly.setText(null);
				}				
			}
		
		});
	}
	
	private void enableFields(boolean flag) {
		edFirstName.enableField(flag);
		edLastName.enableField(flag);
		edEmail.enableField(flag);
		edEuropcarIdReadOnly.enableField(flag);
	}
	
	// ------------------------------------------------------
	// SERVICE
	// ------------------------------------------------------
	private void retrieveCustomerProfile(Long id) {
		this.europcarId = id;
		progress = CenteredProgressDialog.show(this, false);
		
		// retrieve the customer profile for this Europcar ID
		final ViewCustomerProfileHandler viewCustomerProfileHandler = new ViewCustomerProfileHandler(this);
		try {
			this.currentService = "europcar-maps/rest/driver/viewCustomer";
			
			JSONObject body = new JSONObject();
			body.put("europcarId", "" + id);
			serviceKeyRetrieverProfile = currentService + body;
			
			// call service
			EuropcarRestClient.callJsonService(
				this,
				new ServiceRequest(EuropcarRestClient.MethodType.POST, currentService, body, 0L),
				viewCustomerProfileHandler,
					this,
					this,
					this
				);
			
		} catch (UnsupportedEncodingException | JSONException ex) {
			 LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + ex);
		}
	}
	
	// ------------------------------------------------------
	// WEB SERVICE CALLBACK
	// ------------------------------------------------------
	/**
	 * when this callback is invoked, a validation has already been done
	 * 
	 * @param callerKey
	 * @param response
	 */
	@Override
	protected void onSuccessWithContext(final String callerKey, String response) {
		try {
			if(serviceKeyRetrieverProfile != null &&  serviceKeyRetrieverProfile.equals(callerKey)) {
				
				// create the customer profile from the JSON to check is name is correct
				// if so, fill with data
				parseOnSuccess(europcarId, new JSONObject(response));
				
			} else if(serviceKeyValidateProfile != null && serviceKeyValidateProfile.equals(callerKey)) {
				ProgressUtils.dismissProgress(progress);
				
				isPhoneValid = true;
				onCustomerProfileValidated(new CheckedProfile(new JSONObject(response)));
			}
		}  catch (JSONException ex) {
			 LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + ex);
		}
	}

	/**
	 * At this point, we have only a phone number which has been validated
	 * or not. Whatever, the data is now saved
	 */
	private void onCustomerProfileValidated(CheckedProfile checkedProfile) {
		
		if (checkedProfile != null) {
			fillUiFields(checkedProfile, true);
		}
		
		// whatever the validation, we could save
		StoredReservation storedReservation = app.getReservation();  
		storedReservation.getFirstName().set(edFirstName.getText().toString());
		storedReservation.getLastName().set(edLastName.getText().toString());
		storedReservation.getEmail().set(edEmail.getText().toString());
		storedReservation.getCellPhone().set(phoneNumberGroupView.getPhoneNumberEditText().getText().toString());
		storedReservation.getDialCode().set(phoneNumberGroupView.getSelectedCountryDialCode().getCode());
		storedReservation.getCountryOfResidence().set(choosenCountryOfResidence);
		storedReservation.getHasEuropcarOrContractId().set(false);
		
		// save europcar ID
		try {
	        if (edEuropcarId.getText().toString().length() > 0) {
	        	storedReservation.getEuropcarId().set(getEuropcarIdFromUI());
	        	storedReservation.getHasEuropcarOrContractId().set(true);
	        	
	        }
	        else {
	        	// then reset saved ID
	        	storedReservation.getEuropcarId().set(null);
	        	storedReservation.getHasEuropcarOrContractId().set(false);
	        }
		} catch (NumberFormatException ex) {
			 LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception :  number mal format : " + ex);
		}
        
		// return to homepage only if the validation was requested by the user
		if (shouldGoToHome) { 
			Toast.makeText(app.getApplicationContext(), R.string.lbl_my_saved, Toast.LENGTH_LONG).show();				
			// displaying home screen
			returnToHome();
		}
	}

	@Override
	protected void showErrorMessageDialog(final String errorMessage) {
		super.showErrorMessageDialog(errorMessage);
		
		ProgressUtils.dismissProgress(progress);
		EuropcarMessageDialog.showMessageWithButton(
				this, 
				super.errorMessage,
				false, 
				getString(R.string.btn_ok));
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
			case R.id.btn_select_country_of_residence:	
				onCountrySelected();
				break;
			case R.id.btn_save:
				onProfileSaved();	

    			break;
			case R.id.btn_apply_europcar_id:
				onEuropcarIdApplied();
				break;
			case R.id.btn_erase_profile:
				onEraseProfileRequest();
				break;
			default:
		}		
	}
	
	//	 -------------------------------------
 	// GTM tag   
 	// -------------------------------------
 	@Override
 	public PageInfo gtmPageInfo() {
 		return new PageInfo("my_profile");
 	}
}
