/*
 * Narrows the quotes held in the StoredSegmentFilter singleton by segment, doors, passengers,
 * luggage, transmission, air conditioning, truck size and a price ceiling. initViews restores the
 * saved values and wires the listeners. Segment checkboxes rebuild the base list in filterByType,
 * and every other control reruns filterSegmentQuotes on a copy of that list. Both paths end in
 * updatedPriceSeekBar, which recomputes the currency and price range. The OK button calls
 * launchFilter, which writes the price-filtered quotes and every control's value back to the
 * singleton and returns RESULT_OK.
 */
package com.belverex.europcar.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.TruckSpinnerAdapter;
import com.belverex.europcar.data.StoredSegmentFilter;
import com.belverex.europcar.data.Type;
import com.belverex.europcar.listener.OnFilterListener;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.SegmentQuote;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.FiltersUtils;
import com.belverex.europcar.util.FontUtils;
import com.belverex.europcar.view.FilterView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiltersActivity extends MenuDrawerActivity implements OnFilterListener {

	/**
	 * Each FilterView is registered with its own id so onFilterUpdated can tell which value
	 * changed.
	 */
	private static final int DOORS_FILTER_ID = 100;

	private static final int LUGGAGES_FILTER_ID = 200;

	private static final int PASSENGERS_FILTER_ID = 300;

	private static final int TRANSMISSION_FILTER_ID = 400;

	/**
	 * Scale between prices and seek bar steps: one step is a hundredth of a currency unit.
	 */
	private static final double ONE_HUNDRED = 100;

	/**
	 * Two-decimal format for the min, max and restored price labels; the label updated while
	 * dragging shows currentPrice unformatted.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private TextView minPriceView;

	private TextView maxPriceView;

	private TextView currentPriceView;

	private SeekBar priceSeekBar;

	private CheckBox tourismCheckbox;

	private CheckBox utilCheckbox;

	private CheckBox funCheckbox;
	
	Spinner spinnerTruck;

	/**
	 * A value of 0 means "not yet set" while setNewPrice scans quotes; the range also stays 0 to 0
	 * when no quote remains.
	 */
	private double minPrice = 0;

	private double maxPrice = 0;

	private double currentPrice = 0;

	/**
	 * For these four values, 0 means the filter is off; for transmission, 1 passes false and any
	 * other non-zero value passes true to filterByTransmission.
	 */
	private int doorsFilterValue = 0;

	private int passengersFilterValue = 0;

	private int luggagesFilterValue = 0;

	private int transmissionFilterValue = 0;

	private ImageButton climatisationBt;

	private String rentingCurrency;

	private StoredSegmentFilter storedFilter;

	/**
	 * Quotes of the checked segments only, rebuilt by filterByType; filterQuotes is the copy left
	 * after the other filters and is what launchFilter narrows by price.
	 */
	private ArrayList<Quote> fullQuotes;

	private ArrayList<Quote> filterQuotes;

	/**
	 * A null value skips the truck-size filter; otherwise it is set from the spinner position.
	 */
	public Type.TRUCK_SIZE truckSize;
	private List<String> truckType;

	@Override
	public PageInfo gtmPageInfo() {
		return new PageInfo("car_filter", "step2-1");
	}
	
	@Override
	protected int menuPosition() {
		return 1;
	}
	

	@Override
	protected ViewIds setContentView() {
		return new ViewIds(R.layout.filters_activity, R.layout.actionbar_filters);
	}

	@Override
	protected void updateActionBar() {
		super.updateActionBar();
		TextView textview = (TextView)getActionBarLayout().findViewById(R.id.actionbar_title);
		textview.setText(getText(R.string.filters_activity_header));
		View ib = getActionBarLayout().findViewById(R.id.extra_action_bar_ok);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchFilter();
			}
		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		storedFilter = StoredSegmentFilter.getInstance();
		// No quotes found, this activity shouldn't be displayed.
		if (storedFilter.getSegmentQuotes().isEmpty()) {
			// finish() does not end onCreate; initViews and the seek bar setup still run with the
			// empty segment list.
			finish();
		}
		// initViews ends in filterByType, so minPrice, maxPrice and the currency are known before
		// the saved price is applied below; the seek bar listener is attached only afterwards, and
		// the setProgress calls below then fire it.
		initViews();
		setEventOnSeekBar();

		// If price is already selected set it to currentPrice Textview and seekBar
		if (storedFilter.getSelectedPrice() > 0) {
			currentPrice = storedFilter.getSelectedPrice();
			currentPriceView.setText(rentingCurrency + " " + df.format(currentPrice));
			// Progress counts cents: current 35.80 with min 20.50 gives 1530.
			priceSeekBar.setProgress((int) Math.round((currentPrice - minPrice) * ONE_HUNDRED));
		} else {
			// With no saved price the thumb goes to the maximum, so the listener sets currentPrice
			// to the top of the range and no quote is cut by price.
			priceSeekBar.setProgress((int) Math.round((maxPrice - minPrice) * ONE_HUNDRED));
		}

	}

	private void initViews() {
		minPriceView = (TextView) findViewById(R.id.filters_activity_price_min);
		maxPriceView = (TextView) findViewById(R.id.filters_activity_price_max);
		currentPriceView = (TextView) findViewById(R.id.filters_activity_price_selected);
		priceSeekBar = (SeekBar) findViewById(R.id.filters_activity_price_seek_bar);

		FilterView fv = (FilterView) findViewById(R.id.filters_activity_door_block);
		fv.setOnFilterListener(this, DOORS_FILTER_ID);
		doorsFilterValue = storedFilter.getDoorsFilterValue();
		FilterView fv2 = (FilterView) findViewById(R.id.filters_activity_passengers_block);
		fv2.setOnFilterListener(this, PASSENGERS_FILTER_ID);
		passengersFilterValue = storedFilter.getPassengersFilterValue();
		FilterView fv3 = (FilterView) findViewById(R.id.filters_activity_luggages_block);
		fv3.setOnFilterListener(this, LUGGAGES_FILTER_ID);
		luggagesFilterValue = storedFilter.getLuggagesFilterValue();
		// The stored doors, passengers and luggage values must be read first, because
		// setMaxValueForFilters passes them to initData.
		setMaxValueForFilters(fv,fv2,fv3);
		
		FilterView fv4 = (FilterView) findViewById(R.id.filters_activity_transmission_block);
		fv4.setOnFilterListener(this, TRANSMISSION_FILTER_ID);
		final ArrayList<String> transmissionList = new ArrayList<String>();
		transmissionList.add(getText(R.string.filters_activity_manual).toString());
		transmissionList.add(getText(R.string.filters_activity_automatic).toString());
		transmissionFilterValue = storedFilter.getTransmissionFilterValue();
		fv4.initData(transmissionList, storedFilter.getTransmissionFilterValue());

		climatisationBt = (ImageButton) findViewById(R.id.filters_activity_climatisation_button);
		climatisationBt.setSelected(storedFilter.isClimCheck());
		climatisationBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The button's selected state itself holds the air-conditioning filter, which
				// filterSegmentQuotes and launchFilter read.
				climatisationBt.setSelected(!climatisationBt.isSelected());
				filterSegmentQuotes();
			}
		});

		// Add filter to checkboxes
		final View.OnClickListener cboxListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				filterByType();
			}
		};
		tourismCheckbox = (CheckBox) findViewById(R.id.filters_activity_vehicle_categorie_tourism);
		spinnerTruck = (Spinner) findViewById(R.id.spinner_truck_size);
		tourismCheckbox.setOnClickListener(cboxListener);
		tourismCheckbox.setChecked(storedFilter.isTourismCheck());
		//check if the car Type selected is CAR or TRUCK, apply visbility according to it
		if (TextUtils.equals(app.getReservation().getCarTypeCode(), Type.CAR_TYPE.CAR.getCode())) {
			findViewById(R.id.filters_activity_vehicle_categorie).setVisibility(View.VISIBLE);
			findViewById(R.id.filters_activity_vehicle_size_title).setVisibility(View.GONE);
			spinnerTruck.setVisibility(View.GONE);
		} else if (TextUtils.equals(app.getReservation().getCarTypeCode(), Type.CAR_TYPE.TRUCK.getCode())) {
			findViewById(R.id.filters_activity_vehicle_categorie).setVisibility(View.GONE);
			findViewById(R.id.filters_activity_vehicle_size_title).setVisibility(View.VISIBLE);
			spinnerTruck.setVisibility(View.VISIBLE);
		}

		//Filter the truck categories according to their truck size

		truckType = new ArrayList<String>(Arrays.asList(
				getResources().getString(Type.TRUCK_SIZE.ALL.getLabel())
				, getResources().getString(Type.TRUCK_SIZE.SMALL.getLabel())
				, getResources().getString(Type.TRUCK_SIZE.MEDIUM.getLabel())
				, getResources().getString(Type.TRUCK_SIZE.LARGE.getLabel())
				, getResources().getString(Type.TRUCK_SIZE.EXTRA_LARGE.getLabel())));
		spinnerTruck.setAdapter(new TruckSpinnerAdapter(this, R.layout.spinner_age_item, truckType));

		spinnerTruck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The position is mapped through values()[i], so the label list must follow the
				// enum's declared order.
				truckSize = Type.TRUCK_SIZE.values()[i];
				storedFilter.setTruckCode(truckSize);
				filterSegmentQuotes();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		if (storedFilter.getTruckCode() != null) {
			spinnerTruck.setSelection(storedFilter.getTruckCode().ordinal());
			truckSize = storedFilter.getTruckCode();
		} else {
			spinnerTruck.setSelection(0);
			truckSize = null;
		}

		utilCheckbox = (CheckBox) findViewById(R.id.filters_activity_vehicle_categorie_utilitaries);
		utilCheckbox.setOnClickListener(cboxListener);
		utilCheckbox.setChecked(storedFilter.isUtilCheck());
		funCheckbox = (CheckBox) findViewById(R.id.filters_activity_vehicle_categorie_prestige);
		funCheckbox.setOnClickListener(cboxListener);
		funCheckbox.setChecked(storedFilter.isFunCheck());

		// get the available segment Id's
		final List<SegmentQuote> segmentQuotes = storedFilter.getSegmentQuotes();
		final Typeface regularFont = FontUtils.getDefaultTypeface(this);
		// Only three segment ids are recognised; the utility and prestige boxes become visible
		// only when their segment is present, and each box takes its label from the segment name.
		for (final SegmentQuote segmentQuote : segmentQuotes) {
			// set the segment name text and visibility
			if ("allcars".equals(segmentQuote.getSegmentId())) {
				tourismCheckbox.setTypeface(regularFont, Typeface.NORMAL);
				tourismCheckbox.setText(segmentQuote.getSegmentName());
			} else if ("vantrucks".equals(segmentQuote.getSegmentId())) {
				utilCheckbox.setTypeface(regularFont, Typeface.NORMAL);
				utilCheckbox.setText(segmentQuote.getSegmentName());
				utilCheckbox.setVisibility(View.VISIBLE);
			} else if ("luxuryspecial".equals(segmentQuote.getSegmentId())) {
				funCheckbox.setTypeface(regularFont, Typeface.NORMAL);
				funCheckbox.setText(segmentQuote.getSegmentName());
				funCheckbox.setVisibility(View.VISIBLE);
			}
		}

		// Builds the first quote list from the restored checkbox states.
		filterByType();
	}

	private void setEventOnSeekBar() {
		priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				// Price is minPrice plus progress in hundredths; for example, min 20.50 with
				// progress 1530 gives 35.80 after FiltersUtils.showDecimal.
				currentPrice = FiltersUtils.showDecimal((minPrice) + progress / ONE_HUNDRED);
				currentPriceView.setText(rentingCurrency + " " + currentPrice);
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});
	}

	@Override
	public void onFilterUpdated(int filterId, int value) {
		switch (filterId) {
			case DOORS_FILTER_ID:
				doorsFilterValue = value;
				break;
			case PASSENGERS_FILTER_ID:
				passengersFilterValue = value;
				break;
			case LUGGAGES_FILTER_ID:
				luggagesFilterValue = value;
				break;
			case TRANSMISSION_FILTER_ID:
				transmissionFilterValue = value;
			default:
				break;
		}

		// Any FilterView change reapplies every filter, starting again from fullQuotes.
		filterSegmentQuotes();
	}

	/**
	 * Function used to get all quotes of the checked segments.
	 */
	private void filterByType() {
		// Rebuilt from scratch, so unchecking a box drops that segment's quotes.
		fullQuotes = new ArrayList<Quote>();
		// get the available segment Id's
		for (final SegmentQuote segmentQuote : storedFilter.getSegmentQuotes()) {
			// && binds tighter than ||, so each checkbox is paired only with its own segment id.
			if (tourismCheckbox.isChecked() && "allcars".equals(segmentQuote.getSegmentId())
					|| utilCheckbox.isChecked() && "vantrucks".equals(segmentQuote.getSegmentId())
					|| funCheckbox.isChecked() && "luxuryspecial".equals(segmentQuote.getSegmentId())) {
				for (final Quote quote : segmentQuote.getQuoteList()) {
					fullQuotes.add(quote);
				}
			}
		}
		filterSegmentQuotes();
	}

	/**
	 * Function used to perform filters on all quotes.
	 */
	private void filterSegmentQuotes() {
		// Works on a copy so that fullQuotes keeps every quote of the checked segments for the
		// next run.
		filterQuotes = (ArrayList<Quote>) fullQuotes.clone();
		if (doorsFilterValue != 0) {
			filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByDoors(filterQuotes, doorsFilterValue);
			// Once a filter leaves nothing, the later filters are skipped, but the seek bar is
			// still reset to the empty range.
			if (filterQuotes.isEmpty()) {
				updatedPriceSeekBar();
				return;
			}
		}
		if (passengersFilterValue != 0) {
			filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByPassengers(filterQuotes, passengersFilterValue);
			if (filterQuotes.isEmpty()) {
				updatedPriceSeekBar();
				return;
			}
		}
		if (luggagesFilterValue != 0) {
			filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByLuggages(filterQuotes, luggagesFilterValue);
			if (filterQuotes.isEmpty()) {
				updatedPriceSeekBar();
				return;
			}
		}
		if (transmissionFilterValue != 0) {
			if (transmissionFilterValue == 1) {
				filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByTransmission(filterQuotes, false);
			} else {
				filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByTransmission(filterQuotes, true);
			}
			if (filterQuotes.isEmpty()) {
				updatedPriceSeekBar();
				return;
			}
		}
		if (climatisationBt.isSelected()) {
			filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByClimatisation(filterQuotes);
		}
		if (truckSize != null) {
			filterQuotes = (ArrayList<Quote>) FiltersUtils.filterByTruckSize(filterQuotes, truckSize);
		}

		updatedPriceSeekBar();
	}

	/**
	 * Function used to get new min & max quotes price.
	 */
	private void updatedPriceSeekBar() {
		// Get the minimum and maximum prices of the new list of cars quotes.
		if (!filterQuotes.isEmpty()) {
			// The currency comes from the first remaining quote, with the prepaid quote preferred
			// over the pickup quote.
			if (filterQuotes.get(0).getPrepaidQuote() != null) {
				rentingCurrency = filterQuotes.get(0).getPrepaidQuote().getExtendedPricing().getBookingCurrency();
			} else {
				rentingCurrency = filterQuotes.get(0).getPickupQuote().getExtendedPricing().getBookingCurrency();
			}
			minPrice = 0;
			maxPrice = 0;
			for (final Quote quote : filterQuotes) {
				setNewPrice(quote);
			}
			// Clamps the kept price into the new range; with 20.50 to 80.25, 95 becomes 80.25 and
			// the initial 0 becomes 20.50.
			currentPrice = Math.max(minPrice, Math.min(maxPrice, currentPrice));
		} else {
			// With no quotes the range is 0 to 0 and currentPrice is left unclamped.
			rentingCurrency = "EUR";
			minPrice = 0;
			maxPrice = 0;
		}
		// Price text views
		minPriceView.setText(rentingCurrency + " " + df.format(minPrice));
		maxPriceView.setText(rentingCurrency + " " + df.format(maxPrice));
		// The seek bar counts hundredths of a currency unit above minPrice. For example, 20.50 to
		// 80.25 gives a max of 5975. setMax calls the listener, so the chosen price is kept across it.
		final double chosenPrice = currentPrice;
		priceSeekBar.setMax((int) ((maxPrice - minPrice) * ONE_HUNDRED));
		currentPrice = chosenPrice;
		// Shown without the two-decimal format used for the min and max labels.
		currentPriceView.setText(rentingCurrency + " " + currentPrice);
		priceSeekBar.setProgress((int) Math.round((currentPrice - minPrice) * ONE_HUNDRED));
	}

	/**
	 * Function used to get new min & max quotes price.
	 * 
	 * @param quote The quote we will retrieve the price from.
	 */
	private void setNewPrice(final Quote quote) {
		double price;
		// Get prepaid price.
		if (quote.getPrepaidQuote() != null) {
			price = quote.getPrepaidQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
		} else {
			price = quote.getPickupQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
		}
		// If prepaid price is 0 retrieve pickup price.
		if (Double.doubleToRawLongBits(price) == 0) {
			price = quote.getPickupQuote().getExtendedPricing().getPriceInBookingCurrencyTaxesInc();
		}
		if ((Double.doubleToRawLongBits(price)) != 0) {
			// minPrice was reset to 0 before the scan, so the first non-zero price always sets
			// both bounds; prices 45, 0 and 30 give a minimum of 30 and a maximum of 45.
			if (Double.doubleToRawLongBits(minPrice) == 0 || minPrice > price) {
				minPrice = price;
			}
			if (Double.doubleToRawLongBits(maxPrice) == 0 || maxPrice < price) {
				maxPrice = price;
			}
		}
	}

	/**
	 * Saves the filter state and closes this activity.
	 */
	private void launchFilter() {
		// Update the quotes list to display according to price and check boxes and put the selected price.
		storedFilter.setCarCategories(FiltersUtils.filterByPrice(filterQuotes, currentPrice));
		// These are the values that initViews and onCreate restore the next time this screen
		// opens.
		storedFilter.saveFilterState(currentPrice, tourismCheckbox.isChecked(), utilCheckbox.isChecked(),
				funCheckbox.isChecked(), passengersFilterValue, luggagesFilterValue, transmissionFilterValue,
				doorsFilterValue, climatisationBt.isSelected(), truckSize);
		// No intent data is returned; the results travel through StoredSegmentFilter.
		setResult(RESULT_OK, null);
		finish();

	}

	/**
	 * Maxima are taken over every segment's quotes, not only the checked ones; for example, door
	 * counts 3, 5 and 4 give 5, and an empty list gives 0.
	 */
	private void setMaxValueForFilters(FilterView fv, FilterView fv2, FilterView fv3){

		int maxDoors= 0;
		int maxPassengers= 0;
		int maxLuggages= 0;
		final List<SegmentQuote> segmentQuotes = storedFilter.getSegmentQuotes();
		for (SegmentQuote segmentQuote: segmentQuotes) {
			for (final Quote quoteItem : segmentQuote.getQuoteList()) {
				if(maxDoors < quoteItem.getCarCategory().getDoors())
					maxDoors = quoteItem.getCarCategory().getDoors();
				if(maxPassengers < quoteItem.getCarCategory().getPassengers())
					maxPassengers = quoteItem.getCarCategory().getPassengers();
				if(maxLuggages < quoteItem.getCarCategory().getBaggageCount())
					maxLuggages = quoteItem.getCarCategory().getBaggageCount();
			}
		}


		fv.initData(maxDoors, doorsFilterValue);
		fv2.initData(maxPassengers, passengersFilterValue);
		fv3.initData(maxLuggages, luggagesFilterValue);

	}
}
