/*
 * Date picker that returns one chosen date to the screen that started it. onCreate reads
 * SELECTED_DATE, and with it an optional SELECTED_PREVIOUS_DATE. It clamps the preselected day to
 * a range that starts one day before now and ends a year ahead, and with a previous date the
 * picker shows a range from that date to the selected one. Picking a day finishes with RESULT_OK
 * and a DateTime under SELECTED_DATE that keeps the time of day of the date passed in. The back
 * button finishes with RESULT_CANCELED, and REQUEST_CODE only selects the analytics page info.
 */
package com.belverex.europcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.booking.step1.FindCarActivity;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.view.EuropcarMessageDialog;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class CalendarActivity extends MenuDrawerActivity {

    /**
     * Extra keys get the class's string form as a prefix so they cannot collide with other extras.
     */
    public static final String TITLE = String.valueOf(CalendarActivity.class) + ".TITLE";

    public static final String SELECTED_DATE = String.valueOf(CalendarActivity.class) + ".SELECTED_DATE";

    public static final String SELECTED_PREVIOUS_DATE = String.valueOf(CalendarActivity.class) + ".SELECTED_PREVIOUS_DATE";

    public static final String REQUEST_CODE = "requestCode";

    /**
     * The preselected date-time; its time of day and zone are kept by alterDate when a new day is
     * picked.
     */
    private DateTime dateTime;
    /**
     * Set only when the intent carries both SELECTED_DATE and SELECTED_PREVIOUS_DATE; when
     * non-null the picker opens in range mode.
     */
    private DateTime previousDateTime;

    @Override
    public PageInfo gtmPageInfo() {
        // SELECT_DROPOFF_DATE opens it for the return date and SELECT_PICKUP_DATE for the pick-up
        // date; any other code gives no page info.
        int requestCode = getIntent().getIntExtra(CalendarActivity.REQUEST_CODE, -1);
        if( requestCode == FindCarActivity.SELECT_DROPOFF_DATE ){
            return new PageInfo("return_date","step1-4");
        } else if( requestCode == FindCarActivity.SELECT_PICKUP_DATE){
            return new PageInfo("pick_up_date","step1-3");
        }
        return null;
    }

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_calendar, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        ((TextView) getActionBarLayout().findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra(CalendarActivity.TITLE));
        getActionBarLayout().findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    protected int menuPosition() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarPickerView calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 1);
        // Now minus 24 hours, so the earliest allowed day is yesterday and the picker's upper
        // bound is exactly one year from now.
        Date minDate = new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        if (getIntent().hasExtra(SELECTED_DATE)) {
            dateTime = (DateTime) getIntent().getSerializableExtra(SELECTED_DATE);
            if (getIntent().hasExtra(SELECTED_PREVIOUS_DATE)) {
                previousDateTime = (DateTime) getIntent().getSerializableExtra(SELECTED_PREVIOUS_DATE);
            }
        } else {
            dateTime = DateTime.now();
        }
        // The time of day is dropped, leaving the start of the selected day.
        Date selectedDate = dateTime.toLocalDate().toDate();
        // lastDate is one day before maxDate, so a preselection beyond it is moved back to the
        // start of that day. A date that is too early is replaced by minDate itself, time of day
        // included.
        Calendar lastDate = (Calendar) maxDate.clone();
        lastDate.add(Calendar.DAY_OF_MONTH, -1);
        if (selectedDate.before(minDate)) {
            selectedDate = minDate;
        } else if (selectedDate.after(lastDate.getTime())) {
            selectedDate = new DateTime(lastDate.getTime()).toLocalDate().toDate();
        }
        // An IllegalArgumentException while setting up the picker is logged and reported with the
        // same error_too_far message used for invalid taps.
        try {
            // Runs when the user taps a day outside the allowed range.
            calendarView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
                @Override
                public void onInvalidDateSelected(Date date) {
                    EuropcarMessageDialog.showMessage(CalendarActivity.this, getResources().getString(R.string.error_too_far), true);
                }
            });
            calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    Intent intent = new Intent();
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(date);
                    // Calendar months count from 0 and Joda months from 1, so one is added; for
                    // example, April is 3 in Calendar and 4 in Joda.
                    dateTime = alterDate(selectedDate.get(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.YEAR));
                    // DateTime is Serializable, so it can be put in the result intent as an extra.
                    intent.putExtra(SELECTED_DATE, dateTime);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }

                @Override
                public void onDateUnselected(Date date) {

                }
            });
            // Range mode takes the two ends: the previous date and the selected one.
            if (previousDateTime != null) {
                List<Date> dates = new ArrayList<>();
                Date previousDate = previousDateTime.toLocalDate().toDate();
                // The previous date is added only when it is strictly before the selected one, so
                // the range always runs forward; if it is not, only the selected day is marked.
                if (selectedDate.after(previousDate)) {
                    dates.add(previousDate);
                }
                dates.add(selectedDate);
                calendarView.init(minDate, maxDate.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);
            } else {
                calendarView.init(minDate, maxDate.getTime()).withSelectedDate(selectedDate);
            }
        } catch (IllegalArgumentException iae) {
            LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + iae);
            EuropcarMessageDialog.showMessage(this, getResources().getString(R.string.error_too_far), true);
        }
    }

    /**
     * Builds the new value from a mutable copy of dateTime, so its time of day and zone stay the
     * same. The day is set last: from 15 February, picking 31 March sets the month first (15
     * March) and then the day (31 March). Setting 31 while the copy was still in February would be
     * out of range for Joda.
     */
    private DateTime alterDate(int day, int month, int year) {
        MutableDateTime result = dateTime.toMutableDateTime();
        result.setYear(year);
        result.setMonthOfYear(month);
        result.setDayOfMonth(day);
        return result.toDateTime();
    }
}
