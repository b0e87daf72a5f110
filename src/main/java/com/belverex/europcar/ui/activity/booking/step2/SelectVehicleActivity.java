/*
 * Shows the quoted vehicles for the current reservation and lets the user sort them by price or
 * open a filter screen. onCreate shows a progress dialog and then posts the reservation as JSON in
 * a getQuote request. A successful body is parsed with Gson and passed to onGetQuoteSuccess, which
 * flattens every segment's quotes into one adapter and records the segments in the shared
 * StoredSegmentFilter. The success, 204, error and failed-build paths each dismiss that progress
 * dialog. An OK result from the filter screen reloads the adapter with the filtered categories
 * held in the same StoredSegmentFilter.
 */
package com.belverex.europcar.ui.activity.booking.step2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.adapter.SelectVehicleAdapter;
import com.belverex.europcar.data.StoredSegmentFilter;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.manager.ServiceRequest;
import com.belverex.europcar.manager.gtm.ClickEvent;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.gtm.ImpressionsEvent;
import com.belverex.europcar.manager.quote.GetQuoteHandler;
import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.quote.GetQuote;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.SegmentQuote;
import com.belverex.europcar.ui.activity.FiltersActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerWithRequestActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.SelectVehicleFragment;
import com.belverex.europcar.util.MyAnimationsUtils;
import com.belverex.europcar.util.ProgressUtils;
import com.belverex.europcar.view.CenteredProgressDialog;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectVehicleActivity extends MenuDrawerWithRequestActivity {
    @Bind(R.id.select_vehicle_modify_header)
    TextView modifyHeader;
    private SelectVehicleFragment vehicleFragment;

    private CenteredProgressDialog progress;

    /**
     * Request code for the filter screen, matched again in onActivityResult.
     */
    private static final int FILTER_ID = 101;
    private View noResultBlock;
    private Button noResultButton;
    /**
     * Raw segment list from the latest response; the no-result button falls back to its first
     * segment.
     */
    private List<SegmentQuote> segmentQuotes;
    /**
     * Instance from StoredSegmentFilter.getInstance(). This activity writes segments into it and
     * reads the filtered car categories back after the filter screen returns.
     */
    private StoredSegmentFilter storedSegment = null;
    private View filterBlockView = null;
    /**
     * Starts true, so the first tap collapses the filter block and switches the icon to the up
     * arrow.
     */
    private Boolean isFilterOpen = true;

    private ImageView showHideButton;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.select_vehicle, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(R.string.h_select_vehicle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the request is launched so it covers the whole wait.
        progress = CenteredProgressDialog.show(SelectVehicleActivity.this, false);
        initViews();
        setOnFiltersClickButtons();
        storedSegment = StoredSegmentFilter.getInstance();

        // Must be set before the modify-mode check, launchGetQuote and sendAnalyticTag, because
        // all of them read from app.
        app = (EuropcarApplication) getApplication();

        if (app.getIsInModifyMode()) {
            modifyHeader.setVisibility(View.VISIBLE);
            modifyHeader.setText(getResources().getString(R.string.label_modifyreservation) + " " + app.getModifyModeReservationResponse().getReservationNumber());
        } else {
            modifyHeader.setVisibility(View.GONE);
        }

        launchGetQuote();

        sendAnalyticTag();
    }

    private void sendAnalyticTag() {
        // Without a reservation no tag is sent. Otherwise Country and Agency are added only when
        // their values exist, so the bundle can be empty.
        if (app.getReservation() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        if (app.getReservation().getPickupCountry() != null
        && app.getReservation().getPickupCountry().get() != null) {
            bundle.putString("Country", app.getReservation().getPickupCountry().get().getCode());
        }
        if (app.getReservation().getPPickup() != null) {
            // If reading the station code fails, the error is printed and the tag is still sent
            // without Agency.
            try {
                bundle.putString("Agency", app.getReservation().getPPickup().getStationCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fAnalytic.sendTag("Vehicle Category", bundle);
    }

    private void initViews() {
        vehicleFragment = (SelectVehicleFragment) getSupportFragmentManager().findFragmentById(R.id.select_vehicle_activity_vehicle_fragment);

        noResultBlock = findViewById(R.id.select_vehicle_activity_no_result_block);
        noResultButton = (Button) findViewById(R.id.select_vehicle_activity_no_result_bt);

        noResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only the first segment's quote list and clears the stored filter. The list
                // is left as is when there is no adapter or no segment.
                SelectVehicleAdapter adapter = vehicleFragment.getAdapter();
                if (adapter != null && segmentQuotes != null && !segmentQuotes.isEmpty()) {
                    adapter.setData(segmentQuotes.get(0).getQuoteList());
                }
                noResultBlock.setVisibility(View.GONE);
                storedSegment.resetFilter();
            }
        });
    }

    private void setOnFiltersClickButtons() {
        filterBlockView = findViewById(R.id.filter_block);

        showHideButton = (ImageView) findViewById(R.id.show_hide_filter_bt);
        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag records which animation ran last, so repeated taps alternate between
                // collapse and expand.
                if (isFilterOpen) {
                    MyAnimationsUtils.collapse(filterBlockView);
                    isFilterOpen = false;
                    showHideButton.setImageDrawable(getResources().getDrawable(R.drawable.circle_arrow_up));
                } else {
                    MyAnimationsUtils.expand(filterBlockView);
                    isFilterOpen = true;
                    showHideButton.setImageDrawable(getResources().getDrawable(R.drawable.circle_arrow_down));
                }

            }
        });

        findViewById(R.id.filter_by_price_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMManager.push(SelectVehicleActivity.this, new ClickEvent("sortSelection"));
                changePriceFilter();
            }
        });

        findViewById(R.id.open_filter_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMManager.push(SelectVehicleActivity.this, new ClickEvent("filterSelection"));
                // The result comes back in onActivityResult under FILTER_ID.
                Intent intent = new Intent(SelectVehicleActivity.this, FiltersActivity.class);
                startActivityForResult(intent, FILTER_ID);
            }
        });

    }

    private void changePriceFilter() {
        // Relies on an adapter having already been set by onGetQuoteSuccess.
        vehicleFragment.getAdapter().switchPriceOrder();
    }

    /**
     * Start getQuote WS
     */
    private void launchGetQuote() {
        try {
            GetQuoteHandler myHandler = new GetQuoteHandler(this);
            // The reservation becomes the JSON body here. An encoding or JSON failure skips the
            // request and goes to onErrorResult.
            JSONObject postData = myHandler.generateJSON(app.getReservation());


            // The handler and this activity are passed to the client. onSuccessWithContext and
            // on204WithContext below are the overrides that take the body and the empty answer.
            EuropcarRestClient.callJsonService(this, new ServiceRequest(EuropcarRestClient.MethodType.POST, "europcar-maps/rest/rating/getQuotes",
                    postData, 600000L), myHandler, this, this, this);
        } catch (UnsupportedEncodingException | JSONException e) {
            LogHelper.log(android.util.Log.ERROR, this.getClass().getCanonicalName(), "New exception : " + e);
            onErrorResult();
        }
    }

    /**
     * Called when the getQuote request could not be built.
     */
    private void onErrorResult() {
        // Posted to the UI thread because it dismisses the dialog and closes the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtils.dismissProgress(progress);
                finishActivity();
            }
        });
    }

    /**
     * Manages result of getQuote request
     *
     * @param content JSON body of the getQuote response
     */
    private void onGetQuoteRequestResult(String content) {
        Gson gson = new Gson();

        GetQuote getQuote = gson.fromJson(content, GetQuote.class);
        onGetQuoteSuccess(getQuote);
    }

    public void onGetQuoteSuccess(GetQuote getQuote) {
        ProgressUtils.dismissProgress(progress);

        // Kept in the field so the no-result button can restore the first segment later.
        segmentQuotes = getQuote.getQuoteList();
        List<Equipment> equipments = getQuote.getEquipments();

        List<SegmentQuote> segmentQuoteList = new ArrayList<SegmentQuote>();
        List<Quote> quotes = new ArrayList<Quote>();

        // With a null or empty segment list, no adapter is set and the young driver data is left
        // alone. An empty list is still stored, and the page view is sent with no quotes.
        if (segmentQuotes != null && !segmentQuotes.isEmpty()) {

            for (SegmentQuote quote : segmentQuotes) {
                segmentQuoteList.add(quote);
            }

            // Every segment's quotes are flattened into one list in segment order; for example,
            // segments of 3 and 2 quotes give an adapter of 5 quotes.
            for (SegmentQuote segmentQuote : segmentQuotes) {
                List<Quote> quoteList = segmentQuote.getQuoteList();
                for (Quote quote : quoteList) {
                    quotes.add(quote);
                }
            }

            SelectVehicleAdapter selectVehicleAdapter = new SelectVehicleAdapter(SelectVehicleActivity.this, quotes);

            if (equipments != null) {
                // once a preselected young driver surcharge is found, later equipments must not clear it
                boolean youngDriverFound = false;
                // Trace for [other, preselected young driver]: the first entry clears the flag and
                // code, then the second sets them. For [preselected young driver, other],
                // youngDriverFound skips the second entry, so the surcharge stays set. An empty
                // list changes nothing.
                for (Equipment equipment : equipments) {
                    if (equipment == null) {
                        continue;
                    }
                    if ("youngDriverSurcharge".equalsIgnoreCase(equipment.getType()) && equipment.getPreselected()) {
                        app.getReservation().setYoungDriverMandatory(true);
                        app.getReservation().getYoungDriverCode().set(equipment.getEquipmentCode());
                        selectVehicleAdapter.isYoungDriverActive(true);
                        youngDriverFound = true;
                    } else if (!youngDriverFound) {
                        app.getReservation().setYoungDriverMandatory(false);
                        app.getReservation().getYoungDriverCode().set(null);
                        selectVehicleAdapter.isYoungDriverActive(false);
                    }
                }
            }

            // The new adapter replaces any earlier one in the fragment.
            vehicleFragment.setAdapter(selectVehicleAdapter);
        }
        // Stored even when empty, so the stored segments always match the latest response.
        storedSegment.setSegmentQuotes(segmentQuoteList);
        // Sends the page view with every flattened quote and the reservation's car type name.
        sendGTMTags(quotes, app.getReservation().getCarType().getName());
    }

    @Override
    protected void on204WithContext(String contextMessage) {
        // An empty answer is treated as an error with the default message, and the screen closes
        // once the user taps OK.
        showErrorMessageDialog(getResources().getString(R.string.error_get_quotes_default));
    }

    @Override
    protected void onSuccessWithContext(String contextMessage, String content) {
        onGetQuoteRequestResult(content);
    }

    @Override
    protected void showErrorMessageDialog(String errorMessage) {
        super.showErrorMessageDialog(errorMessage);
        // The dialog shows the inherited errorMessage field rather than the argument, and its OK
        // button closes the screen.
        EuropcarMessageDialog.showMessageWithButton(SelectVehicleActivity.this, this.errorMessage, false, getString(R.string.btn_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ProgressUtils.dismissProgress(progress);
        // Passing null quotes still sends a page view, with an empty impressions event.
        sendGTMTags(null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case FILTER_ID:
                // Only an OK result from the filter screen is handled. A cancel or any other
                // request code leaves the list unchanged.
                if (resultCode == RESULT_OK) {
                    SelectVehicleAdapter adapter = vehicleFragment.getAdapter();
                    if (adapter != null) {
                        adapter.setData(storedSegment.getCarCategories());
                    }
                    // The no-result block appears when there is no adapter or no filtered
                    // categories, and its button can then restore the first segment.
                    if (adapter == null || storedSegment.getCarCategories().isEmpty()) {
                        noResultBlock.setVisibility(View.VISIBLE);

                    } else {
                        noResultBlock.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    private void sendGTMTags(@Nullable List<Quote> quotes, String carTypeName) {
        // The event starts empty and is filled only when quotes are given, so the error path still
        // sends a page view.
        ImpressionsEvent impressionsEvent = new ImpressionsEvent(null);
        if (quotes != null) {
            impressionsEvent.setVehicles(app.getReservation(), quotes, carTypeName);
        }

        PageInfo pageInfo = new PageInfo("select_page_all_vehicles", "step2", impressionsEvent.getEcommerce());
        GTMManager.pageView(this, pageInfo);
    }

    @Override
    protected int menuPosition() {
        return 1;
    }
}
