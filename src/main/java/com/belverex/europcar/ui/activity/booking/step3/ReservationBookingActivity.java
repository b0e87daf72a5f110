/*
 * Shows step 3 of a car booking. onCreate takes the quote chosen earlier from SelectedQuote and
 * posts a getDetailedQuote request; its response fills the extras, other-covers and cover-matrix
 * sections, the car details, the conditions and the pay buttons. Each later change to insurances
 * or equipment posts getUpdatedQuote, and its pricing rows rewrite the booking and renting price
 * overviews and the button labels. Both replies arrive through onSuccessWithContext, which tells
 * them apart by the service keys stored when each request was sent. A pay button records analytics
 * and cart tracking, then starts BookYourVehicleActivity with both price overviews as extras.
 */
package com.belverex.europcar.ui.activity.booking.step3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Item;
import com.belverex.europcar.Constants;
import com.belverex.europcar.R;
import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.data.SelectedQuote;
import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.listener.cover.MatrixContentListener;
import com.belverex.europcar.listener.extras.ExtrasViewListener;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.ad4s.A4SHelper;
import com.belverex.europcar.manager.gtm.CheckoutEvent;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.manager.quote.GetDetailedQuoteHandler;
import com.belverex.europcar.manager.quote.GetUpdatedQuoteHandler;
import com.belverex.europcar.model.car.CarCategory;
import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.insurance.MatrixHead;
import com.belverex.europcar.model.insurance.MatrixItem;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.price.PriceOverview;
import com.belverex.europcar.model.quote.DetailedQuote;
import com.belverex.europcar.model.quote.GetDetailedQuote;
import com.belverex.europcar.model.quote.GetUpdatedQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.QuoteInfo;
import com.belverex.europcar.ui.activity.booking.step4.BookYourVehicleActivity;
import com.belverex.europcar.ui.activity.down.TermsAndConditionsByCountriesActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.BookingInformationFragment;
import com.belverex.europcar.util.ActivityUtils;
import com.belverex.europcar.util.CoversUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.util.ViewUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.DropDownLayout;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.belverex.europcar.view.ExtrasView;
import com.belverex.europcar.view.UpperCapsButton;
import com.belverex.europcar.view.cover.MatrixContentView;
import com.belverex.maps.StoredLong;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reservation and booking review activity (step 3 of the booking).
 */
public class ReservationBookingActivity extends MenuDrawerWithRequestActivity
    implements View.OnClickListener, MatrixContentListener, ExtrasViewListener,
    BookingInformationFragment.OnBookingInformationListener {

  /**
   * Label keys that requestData fetches in a single call; their values reach
   * onTextResourcesReceived as title, pay-on-arrival text and pay-now text, in that order.
   */
  private static final String TITLE_LABEL_ID = "label.mobile.app.policy.step3";
  private static final String PAO_LABEL_ID =
      "label.mobile.app.policy.cancel.poa";
  private static final String PP_LABEL_ID = "label.mobile.app.policy.cancel.pp";
  private static final int PAYING_RESULTCODE = 666;
  private Quote carCategoryQuote;
  private SelectedExtras extras;
  /**
   * Two overviews are kept, one filled from the booking-currency side of each pricing and one from
   * the renting-currency side. Both are saved across recreation and handed to the next step.
   */
  private PriceOverview priceOverviewBooking = new PriceOverview();
  private PriceOverview priceOverviewRenting = new PriceOverview();
  /**
   * Request path followed by the JSON body; onSuccessWithContext compares its service key with
   * this to route the reply, and a null value matches nothing.
   */
  private String serviceKeyGetDetailedQuote;
  private String serviceKeyGetUpdatedQuote;
  /**
   * Replaced each time an updated quote is launched; the success, failure and error paths all
   * dismiss whichever dialog this holds.
   */
  private CenteredProgressDialog progress;
  @Bind(R.id.reservation_booking_modify_header)
  TextView modifyHeader;
  private UpperCapsButton btnPayOnArrival;
  private UpperCapsButton btnPayNow;
  @Bind(R.id.matrix_content)
  MatrixContentView matrixContentView;
  private ArrayList<MatrixHead> matrixHeads;
  private ExtrasView optionsDropDown;
  private TextView coversTitleLabel;
  private ExtrasView othersCovers;
  private DropDownLayout coversDropDown;
  private DetailedQuote detailedQuote;
  /**
   * True only until the first detailed quote has been handled, so preselected equipment and the
   * young driver code are applied once.
   */
  private Boolean needPreselectedGestion = true;
  private StoredReservation currentReservation;
  /**
   * Comes from the detailed quote, or from the reservation in modify mode. It decides whether the
   * pay-now button is prepaid or reused for pay-on-arrival, and which updated pricing rows apply.
   */
  private boolean hasPrepaidQuote;
  private ViewUtils methods;
  @Bind(R.id.txt_estimated_price_info)
  TextView txtEstimatedPriceInfo;

  /**
   * Pushes the checkout event only when a reservation is stored; products are added only when a
   * quote is selected. The page info is returned whether or not the event was sent.
   */
  @Override
  public PageInfo gtmPageInfo() {
    // Fill and push CheckoutEvent.
    CheckoutEvent checkoutEvent = new CheckoutEvent(1, true);
    if (app != null && app.getReservation() != null) {
      StoredReservation reservation = app.getReservation();
      checkoutEvent.putCheckout(reservation);

      if(SelectedQuote.getInstance().getQuote() != null) {
        checkoutEvent.setProducts(SelectedQuote.getInstance().getQuote(), reservation);
      }
      checkoutEvent.push(this);
    }
    return new PageInfo("add_extra","step3");
  }

  @Override
  protected ViewIds setContentView() {
    return new ViewIds(R.layout.reservation_booking_activity,
        R.layout.actionbar_back);
  }

  @Override
  protected void updateActionBar() {

    super.updateActionBar();

    ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title))
        .setText(R.string.h_review_reservation);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Stays up until the detailed quote succeeds or its launch fails.
    progress = CenteredProgressDialog.show(this, false);

    currentReservation = app.getReservation();

    methods = new ViewUtils(this);

    extras = SelectedExtras.getInstance();

    // In modify mode the header reads the modify label, a space, then the reservation number being
    // changed.
    if (app.getIsInModifyMode()) {
      modifyHeader.setVisibility(View.VISIBLE);
      modifyHeader.setText(getResources().getString(R.string.label_modifyreservation)
          + " " + app.getModifyModeReservationResponse()
          .getReservationNumber());

    } else {
      modifyHeader.setVisibility(View.GONE);

    }

    // Restores the overviews written by onSaveInstanceState; a missing key keeps the empty
    // overview created at construction.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(Constants.PARAM_PRICE_OVERVIEW_BOOKING)) {
        this.priceOverviewBooking =
            (PriceOverview) savedInstanceState.getSerializable(Constants.PARAM_PRICE_OVERVIEW_BOOKING);
      }
      if (savedInstanceState.containsKey(Constants.PARAM_PRICE_OVERVIEW_RENTING)) {
        this.priceOverviewRenting =
            (PriceOverview) savedInstanceState.getSerializable(Constants.PARAM_PRICE_OVERVIEW_RENTING);
      }
    }
    // Runs before the quote check, so the pay buttons are hidden even on the path that restarts
    // the app.
    initViews();

    carCategoryQuote = SelectedQuote.getInstance().getQuote();

    // Nothing on this screen can be built without a selected quote, so the app is restarted and no
    // request is sent.
    if (carCategoryQuote == null) {
      actionRestartApp();
      return;
    }

    ActivityUtils.setCarSampleTitle(
        (TextView) findViewById(R.id.lbl_car_sample),
        carCategoryQuote.getCarCategory().getSampleCar(),
        carCategoryQuote.getCarCategory().getStationServiceList());

    app.getDrawableManager().loadImageViewImageFromUrlSafe(this,
        carCategoryQuote.getCarCategory().getImageUrl(),
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
        R.id.img_car);

    // The remaining views are filled from the response, in onGetDetailedQuoteSuccess.
    launchGetDetailedQuote();

  }

  /**
   * Hides both pay buttons until a detailed quote decides which ones to show, and registers this
   * activity as listener on the two extras dropdowns. The covers dropdown is toggled through its
   * header label instead, in onClick.
   */
  private void initViews() {

    // hide pay on arrival and pay now buttons
    findViewById(R.id.btn_pay_on_arrival).setVisibility(View.GONE);
    findViewById(R.id.btn_pay_now).setVisibility(View.GONE);

    // dropDownUtils addExtras
    optionsDropDown = (ExtrasView) findViewById(R.id.dropdown_options);
    optionsDropDown.setListener(this);
    optionsDropDown.setOpenTitle(getString(R.string.label_add_extras));
    optionsDropDown.setCloseTitle(getString(R.string.label_add_extras));

    // insurance drop down layout
    coversDropDown = (DropDownLayout) findViewById(R.id.dropdown_covers);
    coversTitleLabel =
        (TextView) coversDropDown.findViewById(R.id.item_group_header);
    coversTitleLabel.setText(R.string.label_stepextras_title_protection_coverage);
    coversTitleLabel.setOnClickListener(this);

    // dropDownUtils otherCovers
    othersCovers = (ExtrasView) findViewById(R.id.dropdown_others_covers);
    othersCovers.setListener(this);
    othersCovers.setOpenTitle(getString(R.string.label_othercovers));
    othersCovers.setCloseTitle(getString(R.string.label_othercovers));

  }

  /**
   * Only the two price overviews are saved. Quote and extras live in their shared instances, and
   * the detailed quote is fetched again in onCreate.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {

    outState.putSerializable(Constants.PARAM_PRICE_OVERVIEW_BOOKING, priceOverviewBooking);
    outState.putSerializable(Constants.PARAM_PRICE_OVERVIEW_RENTING, priceOverviewRenting);

    super.onSaveInstanceState(outState);
  }

  /**
   * Called after the detailed quote is applied, and again from onResumeFragments when
   * needReloadProto returns true. An error callback does nothing, so the policy section keeps its
   * previous content.
   */
  private void requestData() {
    LabelServiceHandler labelHandler = new LabelServiceHandler(this);

    labelHandler.setOnLabelsReceivedListener(
        new OnLabelsReceivedListener() {

          @Override
          public void onLabelsReceived(
              @NonNull final Map<String, String> labels) {
            // Labels that arrive while the activity is paused are dropped; otherwise they are
            // applied on the UI thread, because the callback may arrive on another thread.
            if (!isOnPause()) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  onTextResourcesReceived(
                      labels.get(TITLE_LABEL_ID), labels.get(PAO_LABEL_ID),
                      labels.get(PP_LABEL_ID));
                }
              });
            }
          }

          @Override
          public void onLabelsError(
              @NonNull String errorMessage) {
          }
        });

    labelHandler.getLabels(TITLE_LABEL_ID, PAO_LABEL_ID, PP_LABEL_ID);
  }

  @Override
  public void onClick(View view) {
    // Opening the covers section closes the options and other-covers dropdowns, so only one is
    // open at a time; tapping the header again just closes it.
    if (view == coversTitleLabel) {
      if (!coversDropDown.isOpen()) {
        coversDropDown.open();
        optionsDropDown.close();
        othersCovers.close();
      } else {
        coversDropDown.close();
      }
    }
  }

  @Override
  public boolean onKeyDown(
      int keyCode, KeyEvent event) {
    // Back finishes with a reverse slide instead of the default animation; every other key goes to
    // the parent.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * @param title - cancellation policy html
   * @param payOnArrivalLabelId - pay on arrival (PAO) cancellation label
   * @param payNowLabelId - pay now (PP) cancellation label
   */
  protected void onTextResourcesReceived(@NonNull final String title,
      @NonNull final String payOnArrivalLabelId, @NonNull final String payNowLabelId) {

    // This reads hasPrepaidQuote, the same flag the pay buttons follow. It requires hasPrepaidQuote
    // and both pay buttons to be set already, which onGetDetailedQuoteSuccess does before calling
    // requestData.
    final boolean hasPrepaid =
        hasPrepaidQuote;

    // get cancellation list holder linear layout
    final LinearLayout cancellationLayout =
        (LinearLayout) findViewById(R.id.cancellation_list);

    // add cancellation items
    methods.fillCancellationPolicyWithHtml(cancellationLayout, title);

    // set on click listener for dialog
    // btn pay now click listener
    btnPayNow.setDrawableClickListener(new UpperCapsButton.DrawableClickListener() {
      @Override
      public void onClick(UpperCapsButton.DrawableClickListener.DrawablePosition target) {
        // With a prepaid quote this button pays up front, so it shows the pay-now policy with
        // isPAO false. Otherwise the same button serves as pay-on-arrival and shows that policy
        // with isPAO true.
        showCancellationInfoDialogWebView(hasPrepaid ? payNowLabelId :
                payOnArrivalLabelId,
            (hasPrepaid ? false : true));
      }
    });

    // btn pay on arrival click listener
    btnPayOnArrival.setDrawableClickListener(new UpperCapsButton.DrawableClickListener() {
      @Override
      public void onClick(UpperCapsButton.DrawableClickListener.DrawablePosition target) {
        showCancellationInfoDialogWebView(payOnArrivalLabelId, true);
      }
    });
  }

  /**
   * Registers this activity on the fragment that is shown, so its see-terms action comes back to
   * onBookingInformationSeeTC.
   */
  private void showCancellationInfoDialogWebView(final String content,
      boolean isPAO) {

    BookingInformationFragment.show(getSupportFragmentManager(),
        content, isPAO).setOnBookingInformationListener(this);

  }

  @Override
  public void onBookingInformationSeeTC(boolean isPoa) {
    final Intent termsAndConditionsIntent =
        new Intent(getApplicationContext(),
            TermsAndConditionsByCountriesActivity.class);

    startActivity(termsAndConditionsIntent);
  }

  /**
   * Builds the body from the stored reservation and posts it. A JSON or encoding failure while
   * building counts as a failed launch, which dismisses the dialog, clears equipment and finishes
   * the activity.
   */
  private void launchGetDetailedQuote() {
    try {

      GetDetailedQuoteHandler handler = new GetDetailedQuoteHandler(this);
      JSONObject params = handler.generateJSON(app.getReservation());
      serviceKeyGetDetailedQuote =
          "europcar-maps/rest/v2/rating/getDetailedQuote" + params;

      // set timeout before request
      EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);

      EuropcarRestClient.callJsonService(this, new ServiceRequest(
              EuropcarRestClient.MethodType.POST,
              "europcar-maps/rest/v2/rating/getDetailedQuote",
              params, 600000L), handler,
          this, this, this);

    } catch (JSONException | UnsupportedEncodingException e) {
      LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(),
          "New exception : " + e);
      onLaunchRequestFail();
    }
  }

  /**
   * Deserializes the detailed quote JSON response
   */
  public void onGetDetailedQuoteRequestResult(
      String responseAsString) {
    // Reached from onSuccessWithContext with the raw body, which Gson maps onto GetDetailedQuote
    // before the success handler runs.
    onGetDetailedQuoteSuccess(new Gson().fromJson(responseAsString, GetDetailedQuote.class));
  }

  /**
   * Load detailed quote success
   */
  public void onGetDetailedQuoteSuccess(GetDetailedQuote getDetailedQuote) {

    // Ends the dialog shown in onCreate, before any view work that follows.
    ProgressUtils.dismissProgress(progress);

    detailedQuote = getDetailedQuote.getDetailedQuote();

    // Handling pre-selected young driver equipment:
    // If young driver needed for current reservation, search its code from
    // current reservation, and if it is in detailed quote equipment list
    if (app.getReservation().isYoungDriverMandatory()) {
      // Retrieve its code if set
      final String youngDriverCode =
          app.getReservation().getYoungDriverCode().get();

      if (!TextUtils.isEmpty(youngDriverCode)
          && detailedQuote.getEquipmentList() != null) {
        for (Equipment equipement : detailedQuote.getEquipmentList()) {
          // When found in equipment list, mark it as pre-selected
          if (youngDriverCode.equals(equipement.getEquipmentCode())) {
            equipement.setPreselected(true);
            // Only the first equipment carrying the young driver code is marked; later ones with
            // the same code keep their own flag.
            break;
          }
        }
      }


    }

    // get prepaid info
    hasPrepaidQuote = detailedQuote.hasPrepaidQuote();
    // In modify mode the reservation's stored prepaid flag overrides the quote's, so the buttons
    // follow the booking being modified.
    if (app.getIsInModifyMode()) {
      hasPrepaidQuote = app.getReservation().getPrepaid();
    }

    // fill views
    fillOthersProtections(detailedQuote);
    fillEquipments(detailedQuote);
    fillMatrixView(detailedQuote);

    // Stored in the shared SelectedQuote so code outside this activity can read the same detailed
    // quote.
    SelectedQuote.getInstance().setDetailedQuote(getDetailedQuote
        .getDetailedQuote());

    // get pay now and pay on arrival buttons
    btnPayOnArrival = (UpperCapsButton) findViewById(R.id.btn_pay_on_arrival);
    btnPayNow = (UpperCapsButton) findViewById(R.id.btn_pay_now);

    // get car category
    final CarCategory carCategory = carCategoryQuote.getCarCategory();

    // show on request label if car category is on request
    findViewById(R.id.lbl_car_onRequest).setVisibility(("ON_REQUEST"
        .equalsIgnoreCase(carCategory.getStatus())) ? View.VISIBLE : View.GONE);

    // fill car details
    methods.fillCarDetails(carCategory);

    final LinearLayout conditionsHolder =
        (LinearLayout) findViewById(R.id.conditions_holder);

    // set min age
    if (carCategory.getMinAge() != 0) {
      ((TextView) conditionsHolder.findViewById(R.id.lbl_minimum_age))
          .setText(Html.fromHtml(String.format(
              getString(R.string.lbl_min_age), carCategory.getMinAge())));
    }

    // fill conditions includes & excludes
    methods.fillMileage(conditionsHolder, detailedQuote);
    methods.fillIncludes(detailedQuote);
    methods.fillExcludes(detailedQuote);

    // if car category has prepaid quote
    if (hasPrepaidQuote) {
        // With a prepaid quote the pay-now button books the prepaid quote; a separate
        // pay-on-arrival button is added further down only when a pickup quote also exists.
        btnPayNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Records the prepaid choice in SelectedQuote before the next step starts.
                SelectedQuote.getInstance().setIsPrepaidMode(true);

                final CarCategory carCategory =
                        carCategoryQuote.getCarCategory();

                final QuoteInfo prepaidQuote =
                        detailedQuote.getPrepaidQuote();

                // A missing prepaid quote shows a general error and keeps the user on this screen.
                if (prepaidQuote != null) {

                  sendAnalytic(prepaidQuote, null);

                    final StoredLong storedLongEuropcarId = currentReservation.getEuropcarId();
                  // With no stored id, both the item and the cart use "0" as the id.
                  final String europcarId = Long.toString(storedLongEuropcarId != null ?
                      storedLongEuropcarId.get(0L) : 0L);
                  final Item item = new Item(europcarId,
                      carCategory.getSampleCar(),
                      carCategory.getCarCategoryName(),
                      prepaidQuote.getExtendedPricing().getBookingCurrency(),
                      prepaidQuote.getExtendedPricing().
                          getPriceInBookingCurrencyTaxesInc(),
                      1);
                  final Cart cart = new Cart(europcarId, item);
                  A4S.get(ReservationBookingActivity.this).trackAddToCart(cart);

                    Intent intent = new Intent(ReservationBookingActivity.this,
                            BookYourVehicleActivity.class);

                    // Each overview is adjusted once more, booking with true and renting with
                    // false, just before it is put into the intent.
                    methods.adjustPriceOverview(priceOverviewBooking, true);
                    methods.adjustPriceOverview(priceOverviewRenting, false);
                    intent.putExtra(Constants.PARAM_PRICE_OVERVIEW_BOOKING, priceOverviewBooking);
                    intent.putExtra(Constants.PARAM_PRICE_OVERVIEW_RENTING, priceOverviewRenting);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    EuropcarMessageDialog.showMessage(ReservationBookingActivity.this,
                            getString(R.string.error_general), true);
                }

            }

        });

      // prepaid detailedQuote
      if (detailedQuote != null
          && detailedQuote.getPrepaidQuote() != null) {
        // Applies the prepaid pricing to both overviews. The pay-now label then takes its currency
        // and total from the booking overview that was just adjusted.
        methods.adjustPriceOverview(priceOverviewBooking,
            detailedQuote.getPrepaidQuote().getExtendedPricing(), true, true);
        methods.adjustPriceOverview(priceOverviewRenting,
            detailedQuote.getPrepaidQuote().getExtendedPricing(), true, false);
        btnPayNow.setText(Html.fromHtml(
            String.format(getString(R.string.fmt_pay_now_price),
                priceOverviewBooking.getCurrency(),
                priceOverviewBooking.getTotalPrice())));
      } else {
        btnPayNow.setText(R.string.lbl_pay_now_price);
      }

      // Draws the booking overview with the prepaid flag, even when the button fell back to the
      // label without a price.
      methods.fillPriceOverview(priceOverviewBooking, true);

      // show pay now button
      btnPayNow.setVisibility(View.VISIBLE);
    }

    // if car category has pickup quote
    if (detailedQuote.getPickupQuote() != null) {

      // The pickup pricing is applied to both overviews with the prepaid flag false.
      methods.adjustPriceOverview(priceOverviewBooking,
          detailedQuote.getPickupQuote().getExtendedPricing(), false, true);
      methods.adjustPriceOverview(priceOverviewRenting,
          detailedQuote.getPickupQuote().getExtendedPricing(), false, false);

      // Without a prepaid quote there is one button: pay-now is reused with the pay-on-arrival
      // label, the separate button stays hidden, and the overview is drawn as not prepaid.
      if (!hasPrepaidQuote) {
        btnPayNow.setVisibility(View.VISIBLE);
        btnPayNow.setText(R.string.lbl_pay_on_arrival_price);
        btnPayOnArrival.setVisibility(View.GONE);
        methods.fillPriceOverview(priceOverviewBooking, false);
      } else {
        btnPayOnArrival.setVisibility(View.VISIBLE);
        // Its currency and total come from the booking overview after the pickup adjustment above.
        btnPayOnArrival.setText(
            Html.fromHtml(String.format(getString(R.string.fmt_pay_on_arrival_price),
                priceOverviewBooking.getCurrency(),
                priceOverviewBooking.getTotalPrice())));
      }
      updateEstimatedPriceDisplay();
      // The listener goes to whichever button stands for pay-on-arrival: the separate button when
      // a prepaid quote exists, otherwise the reused pay-now button.
      final UpperCapsButton payOnArrivalButton =
          hasPrepaidQuote ? btnPayOnArrival : btnPayNow;

      payOnArrivalButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              // Clears prepaid mode, because this path books the pickup quote.
              SelectedQuote.getInstance().setIsPrepaidMode(false);

              final CarCategory carCategory =
                  carCategoryQuote.getCarCategory();

              final QuoteInfo pickupQuote = detailedQuote.getPickupQuote();

              // Tagged as not prepaid, with the pickup quote's amount.
              sendAnalytic(null, pickupQuote);

                // Integration of Ad4Push for itemization of the payment event
                final StoredLong storedLongEuropcarId = currentReservation.getEuropcarId();
                final String europcarId = Long.toString(storedLongEuropcarId != null ?
                    storedLongEuropcarId.get(0L) : 0L);
                final Item item = new Item(europcarId,
                    carCategory.getSampleCar(),
                    carCategory.getCarCategoryName(),
                    pickupQuote.getExtendedPricing().getBookingCurrency(),
                    pickupQuote.getExtendedPricing().
                        getPriceInBookingCurrencyTaxesInc(),
                    1);
                final Cart cart = new Cart(europcarId, item);
                A4SHelper.trackAddCart(ReservationBookingActivity.this, cart);

              Intent intent =
                  new Intent(ReservationBookingActivity.this,
                      BookYourVehicleActivity.class);

              methods.adjustPriceOverview(priceOverviewBooking, true);
              methods.adjustPriceOverview(priceOverviewRenting, false);
              intent.putExtra(Constants.PARAM_PRICE_OVERVIEW_BOOKING, priceOverviewBooking);
              intent.putExtra(Constants.PARAM_PRICE_OVERVIEW_RENTING, priceOverviewRenting);

              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
          });
    } else {
      // Without a pickup quote, only the pay-now button can be visible, and only when a prepaid
      // quote exists.
      btnPayOnArrival.setVisibility(View.GONE);
    }

    // A mandatory young driver always triggers an updated quote. Otherwise one is requested only
    // when some extra is already selected, so the shown prices include those extras.
    if (app.getReservation().isYoungDriverMandatory()) {
      onExtrasUpdated(true);

    } else if (!SelectedExtras.getInstance().isEquipmentsEmpty() ||
        !SelectedExtras.getInstance().isOthersProtectionEmpty() ||
        !SelectedExtras.getInstance().isInsurancesEmpty()) {
      launchGetUpdatedQuote();
    }

    requestData();

    // Cleared after the fills, so preselection is not applied a second time.
    needPreselectedGestion = false;

    A4SHelper.a4SSendInfoCarStation(this, app.getReservation(),
        carCategoryQuote, priceOverviewBooking);
  }

  /**
   * Only the pickup pricing is checked. When its booking and renting currencies differ, the
   * estimated-price note is shown and an asterisk is appended to the pay-on-arrival label. Each
   * call appends another asterisk; onGetUpdatedQuoteSuccess resets that label just before calling
   * this, which keeps it to one asterisk there.
   */
  private void updateEstimatedPriceDisplay() {
    if (detailedQuote != null && detailedQuote.getPickupQuote() != null) {
      final ExtendedPricing extendedPricing = detailedQuote.getPickupQuote().getExtendedPricing();
      if (extendedPricing != null &&
          !extendedPricing.getBookingCurrency().equals(extendedPricing.getRentingCurrency())) {
        txtEstimatedPriceInfo.setVisibility(View.VISIBLE);
        btnPayOnArrival.setText(btnPayOnArrival.getText() + "*");
      }
    }
  }

  /**
   * The pay listeners pass exactly one of the two quotes. The non-null one sets Prepaid to YES or
   * NO along with its amount, and the currency always comes from the booking overview. The
   * selected options are reported afterwards.
   */
  private void sendAnalytic(QuoteInfo prepaidQuote, QuoteInfo pickupQuote) {

    Bundle params = new Bundle();

    // Country is added only when the reservation has a pickup country; agency and vehicle fields
    // are always added.
    if (app.getReservation().getPickupCountry().get() != null) {

      params.putString("Country",
          app.getReservation().getPickupCountry().get().getCode());
    }

    params.putString("Agency",
        app.getReservation().getPPickup().getStationCode());

    params.putString("Vehicle Category",
        carCategoryQuote.getCarCategory().getCarCategoryName());

    params.putString("Vehicle Code",
        carCategoryQuote.getCarCategory().getCarCategoryCode());

    if (prepaidQuote != null) {
      params.putString("Prepaid", "YES");
      params.putString("Amount", prepaidQuote.getAmount());

    } else if (pickupQuote != null) {
      params.putString("Prepaid", "NO");
      params.putString("Amount", pickupQuote.getAmount());

    }

    // Currency
    params.putString("Currency", priceOverviewBooking.getCurrency());
    fAnalytic.sendTag("Vehicle Details", params);

    A4SHelper.a4SSendOption(this, extras);

  }

  /**
   * Posts the current reservation and selections for repricing. A failure while building the body
   * dismisses only the dialog and leaves the screen as it was.
   */
  private void launchGetUpdatedQuote() {

    try {

      // Assigned before the request, so the success and error paths dismiss this dialog and not
      // the earlier one.
      progress = CenteredProgressDialog.show(this, true);

      GetUpdatedQuoteHandler handler = new GetUpdatedQuoteHandler(this);
      JSONObject params = handler.generateJSON(app.getReservation(), null);
      // The key is built from the same path and body as the request, so the reply can be routed
      // back to onGetUpdatedQuoteRequestResult.
      serviceKeyGetUpdatedQuote =
          "europcar-maps/rest/rating/getUpdatedQuote" + params;

      // set timeout before request
      EuropcarRestClient.setTimeout(EuropcarRestClient.DEFAULT_TIMEOUT);

      EuropcarRestClient.callJsonService(this,
          new ServiceRequest(EuropcarRestClient.MethodType.POST,
              "europcar-maps/rest/rating/getUpdatedQuote",
              params, 0L), handler, this, this, this);

    } catch (JSONException | UnsupportedEncodingException e) {
      LogHelper.log(Log.ERROR, this.getClass().getCanonicalName(),
          "New exception : " + e);
      ProgressUtils.dismissProgress(progress);
    }
  }

  /**
   * Deserializes the updated quote JSON response
   */
  private void onGetUpdatedQuoteRequestResult(String responseAsString) {

    onGetUpdatedQuoteSuccess(new Gson().fromJson(responseAsString, GetUpdatedQuote.class));
  }

  /**
   * Load updated quote success
   */
  public void onGetUpdatedQuoteSuccess(GetUpdatedQuote getUpdatedQuote) {

    ProgressUtils.dismissProgress(progress);

    // Retrieves the pricing list from updated quote, with pre-paid (PP) and
    // post-paid (NP) rates
    List<ExtendedPricing> prices =
        getUpdatedQuote.getBookingQuote().getPricing();
    // Rows are matched by rate type and any other type is skipped. An empty or missing list leaves
    // prices unchanged, but includes and excludes are still refreshed below.
    if (prices != null && !prices.isEmpty()) {

      for (ExtendedPricing pricing : prices) {

        // If payment is done by pre-paid
        if (hasPrepaidQuote) {

          // If pre-paid rate
          if (pricing.getRateType().equals("PP")) {

            // The alternative base price is the taxes-included total in each overview's own
            // currency, booking for one and renting for the other.
            priceOverviewBooking
                .setAltTotalBasePrice(pricing
                    .getPriceInBookingCurrencyTaxesInc());
            priceOverviewRenting.setAltTotalBasePrice(pricing
                .getPriceInRentingCurrencyTaxesInc());

            methods.adjustPriceOverview(priceOverviewBooking, pricing,
                true, true);
            methods.adjustPriceOverview(priceOverviewRenting, pricing,
                true, false);
            btnPayNow.setText(Html.fromHtml(String.format(
                getString(R.string.fmt_pay_now_price),
                pricing.getBookingCurrency(),
                pricing.getPriceInBookingCurrencyTaxesInc())));

            // Recomputes the extras totals and redraws the overview as prepaid.
            updatePriceOverview();

          } else if (pricing.getRateType().equals("NP")) {

            methods.adjustPriceOverview(priceOverviewBooking, pricing,
                false, true);
            methods.adjustPriceOverview(priceOverviewRenting, pricing,
                false, false);
            btnPayOnArrival.setText(Html.fromHtml(String.format(
                getString(R.string.fmt_pay_on_arrival_price),
                pricing.getBookingCurrency(),
                pricing.getPriceInBookingCurrencyTaxesInc())));
            // Re-adds the single asterisk, since the label text was just replaced.
            updateEstimatedPriceDisplay();
          }

        } else {

          // If post-paid rate
          if (pricing.getRateType().equals("NP")) {

            methods.adjustPriceOverview(priceOverviewBooking, pricing,
                false, true);
            methods.adjustPriceOverview(priceOverviewRenting, pricing,
                false, false);
            btnPayOnArrival.setText(Html.fromHtml(String.format(
                getString(R.string.fmt_pay_on_arrival_price),
                pricing.getBookingCurrency(),
                pricing.getPriceInBookingCurrencyTaxesInc())));

            // hasPrepaidQuote is false on this branch, so the overview is drawn as not prepaid,
            // matching the NP rate.
            updatePriceOverview();
          }
        }
      }
    }

    // Refresh includes & excludes
    methods.fillIncludes(detailedQuote);
    methods.fillExcludes(detailedQuote);

  }

  /**
   * Update price overview
   */
  private void updatePriceOverview() {

    priceOverviewBooking.setCoversPrice(extras
        .getInsurancesTotalPrice(true));
    priceOverviewBooking.setOptionsPrice(extras
        .getEquipmentTotalPrice(true));
    priceOverviewBooking.setOthersProtectionsPrice(extras
        .getOthersProtectionTotalPrice(true));

    priceOverviewRenting.setCoversPrice(extras
        .getInsurancesTotalPrice(false));
    priceOverviewRenting.setOptionsPrice(extras
        .getEquipmentTotalPrice(false));
    priceOverviewRenting.setOthersProtectionsPrice(extras
        .getOthersProtectionTotalPrice(false));

    methods.fillPriceOverview(priceOverviewBooking, hasPrepaidQuote);
  }

  /**
   * Launch request failed
   */
  public void onLaunchRequestFail() {
    // Posted to the UI thread whatever thread calls it. It dismisses the dialog, clears equipment
    // from the shared extras and finishes, so this step is left without a quote.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        ProgressUtils.dismissProgress(progress);

        // clean selected equipments
        SelectedExtras.getInstance().cleanEquipments();

        finishActivity();
      }
    });
  }

  /**
   * Fill matrix view
   */
  private void fillMatrixView(DetailedQuote detailedQuote) {

    // init matrix
    matrixHeads = (ArrayList<MatrixHead>) CoversUtils
        .generateMatrixHeads(detailedQuote);

    // With no heads the whole covers section is hidden; otherwise the matrix gets this activity as
    // its listener.
    if (matrixHeads.isEmpty()) {
      coversDropDown.setVisibility(View.GONE);
    } else {
      coversDropDown.setVisibility(View.VISIBLE);
      matrixContentView.setVisibility(View.VISIBLE);
      matrixContentView.setData(matrixHeads, this);
    }
  }

  /**
   * Fill others protection
   */
  public void fillOthersProtections(
      DetailedQuote detailedQuote) {
    // Insurances flagged as matrix heads belong to the cover matrix; the rest go to the
    // other-covers dropdown, which is hidden when none remain.
    ArrayList<Insurance> insurances = new ArrayList<Insurance>();

    if (detailedQuote.getBookableInsuranceList() != null) {
      for (Insurance insurance : detailedQuote
          .getBookableInsuranceList()) {

        // Skip insurances for cover matrix.
        if (!insurance.isCoversMatrixHead()) {
          insurances.add(insurance);
        }
      }
    }

    if (insurances.isEmpty()) {
      othersCovers.setVisibility(View.GONE);
    } else {
      othersCovers.setInsurances(insurances);
    }
  }

  /**
   * Fill equipment
   */
  public void fillEquipments(
      DetailedQuote detailedQuote) {
    // Build list
    ArrayList<Equipment> equipListForView = new ArrayList<Equipment>();

    // Every equipment is listed. On the first load only, preselected items, including a young
    // driver item marked in onGetDetailedQuoteSuccess, are added to the extras with quantity 1.
    if (detailedQuote.getEquipmentList() != null) {
      // Young driver equipment is not excluded: it is shown and handled like
      // any other equipment.
      for (Equipment equip : detailedQuote.getEquipmentList()) {
        equipListForView.add(equip);

        // Pre-selected Equipment / Only on first load
        if (needPreselectedGestion
            && equip.getPreselected()) {
          extras.addEquipment(equip, 1);
        }
      }
    }

    // Stays null unless a young driver is mandatory on the first load; the dropdown receives this
    // code so it can select that item.
    String youngDriverCode = null;

    // If young driver already pre-selected in current update reservation, need
    // to try to auto select it in proper dropdown
    if (currentReservation.isYoungDriverMandatory()
        && needPreselectedGestion) {
      youngDriverCode = currentReservation.getYoungDriverCode().get();
    }

    optionsDropDown.setEquipments(equipListForView, youngDriverCode);
  }

  @Override
  protected void onSuccessWithContext(
      String serviceKey, String responseAsString) {

    // Choose what method to call depending on serviceKey.
    if (serviceKeyGetDetailedQuote != null
        && serviceKeyGetDetailedQuote.equals(serviceKey)) {

      onGetDetailedQuoteRequestResult(responseAsString);

    } else if (serviceKeyGetUpdatedQuote != null
        && serviceKeyGetUpdatedQuote.equals(serviceKey)) {

      onGetUpdatedQuoteRequestResult(responseAsString);

    }

  }

  @Override
  protected void showErrorMessageDialog(String errorMessage) {
    super.showErrorMessageDialog(errorMessage);

    // Displays the inherited errorMessage field with one OK button. The button clears selected
    // equipment and leaves the screen with a reverse slide; the dialog is dismissed either way.
    EuropcarMessageDialog.showMessageWithButton(this,
        this.errorMessage, false, getString(R.string.btn_ok),
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Clean selected equipments
            SelectedExtras.getInstance().cleanEquipments();

            finish();
            overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
          }
        });

    ProgressUtils.dismissProgress(progress);
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();

    // When needReloadProto returns true on resume, the policy labels are fetched again.
    if (needReloadProto()) {
      requestData();
    }
  }

  @Override
  public void onSelectedPack(Insurance insurance, boolean isChecked) {
    // Only one matrix insurance is kept: all are cleared, the checked one is re-added, and a new
    // quote is requested either way, so unchecking removes the cover from the price.
    extras.cleanInsurances();

    if (isChecked) {
      extras.addInsurance(insurance);
    }

    // launch get update quote
    launchGetUpdatedQuote();
  }

  @Override
  public void onItemClick(int headsIndex, int itemIndex) {

    // Both indexes must be valid for matrixHeads as last filled.
    final MatrixItem item =
        matrixHeads.get(headsIndex).getMatrixItems().get(itemIndex);

    // The excess message joins the head's booking currency and the item's individual excess,
    // giving for example EUR 1200.
    final String msg =
        matrixHeads.get(headsIndex).getExtendedPricing()
            .getBookingCurrency()
            + " " + item.getIndividualExcess();

    EuropcarMessageDialog.showMessageWithButton(this,
        String.format(
            getResources().getString(R.string.label_covers_matrix_excess_txt),
            matrixHeads.get(headsIndex).getInsuranceName(),
            msg),
            false, getString(R.string.btn_ok));
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void onSpecialConditionClick(MatrixHead head) {

    // Logs the head's name and special conditions before the tell-me-more popup opens.
    Log.e(getClass().getCanonicalName(), "onSpecialConditionClick : "
        + head.getInsuranceName()
        + " specialConditions: " + head.getSpecialConditions());

    ActivityUtils.showTellMeMorePopup(this, head);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void onShowSnowchainInfo() {

    // show snowchain information popup.
    ActivityUtils.showSnowchainInformationPopup(this, false);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void onShowYoungDriverInfo() {

    ActivityUtils.showYoungDriverInformationPopup(this);

  }

  @Override
  public void onExtrasUpdated(boolean needUpdateQuote) {
    // Every extras change, including the forced one after the young driver preselection, requests
    // a fresh quote.
    launchGetUpdatedQuote();
  }

  @Override
  public void onOpenDropdown(boolean isOther) {
    if (isOther) {
      othersCovers.close();
      coversDropDown.close();
    } else {
      optionsDropDown.close();
      coversDropDown.close();
    }
  }

  @Override
  protected int menuPosition() {
    return 1;
  }

}
