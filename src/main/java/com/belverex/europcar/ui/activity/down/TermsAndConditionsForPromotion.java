/*
 * Shows promotion terms as a list built from two labels fetched from the label service. One label
 * holds all terms as bullet-separated text, and the other holds the title. When isOnPause reports
 * true, a received result or error is kept in a field and replayed in onResumeFragments; otherwise
 * it is applied on the UI thread. A blank terms label or a service error shows a dialog whose OK
 * button closes the screen.
 */
package com.belverex.europcar.ui.activity.down;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.R;
import com.belverex.europcar.adapter.TermsAndConditionsAdapter;
import com.belverex.europcar.listener.service.OnLabelsReceivedListener;
import com.belverex.europcar.manager.label.LabelServiceHandler;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.SpanUtils;
import com.belverex.europcar.util.StringUtils;
import com.belverex.europcar.view.EuropcarMessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TermsAndConditionsForPromotion extends MenuDrawerActivity {


    private static final int MENU_POSITION = 6;

    @Bind(R.id.terms_and_conditions_for_promotion_list_view)
    ListView tacListView;

    /**
     * A result or error that arrived while paused. Each is held until onResumeFragments consumes
     * it and sets it back to null, and a later arrival overwrites an earlier one.
     */
    private Map<String, String> storedLabels;
    private String storedError;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The progress indicator stays on until labels or an error are applied, either in the
        // callbacks below or in onResumeFragments.
        setProgressVisible(true);

        LabelServiceHandler labelServiceHandler = new LabelServiceHandler(this);
        labelServiceHandler.setOnLabelsReceivedListener(new OnLabelsReceivedListener() {

            @Override
            public void onLabelsReceived(@NonNull final Map<String, String> labels) {

                // Views are not touched while paused; the labels are stored and applied on resume.
                if (isOnPause()) {
                    storedLabels = labels;
                } else {
                    // runOnUiThread makes the list setup run on the UI thread, whichever thread
                    // delivers the labels.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            setProgressVisible(false);
                            setUpListWithLabels(labels);
                        }
                    });
                }
            }

            @Override
            public void onLabelsError(@NonNull final String error) {

                if (isOnPause()) {
                    storedError = error;
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            setProgressVisible(false);
                            EuropcarMessageDialog.showMessageWithButton(TermsAndConditionsForPromotion.this, error, false,
                                                                        getString(R.string.btn_ok), new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {

                                            finish();
                                        }
                                    });
                        }
                    });
                }
            }
        });
        // These are the two keys that setUpListWithLabels reads.
        labelServiceHandler.getLabels("label.mobile.promo.banner.terms.conditions", "label.mobile.promo.banner.title");
    }

    /**
     * Splits the terms label at each bullet character, drops the pieces that are blank after
     * trimming, sets the title from the second label and fills the list. Example: "• A •• B"
     * splits into "", " A ", "", " B", and only " A " and " B" remain.
     */
    private void setUpListWithLabels(final Map<String, String> labels) {

        final String labelTAC = labels.get("label.mobile.promo.banner.terms.conditions");

        // A blank terms label ends setup with a technical error dialog, and its OK button closes
        // the screen.
        if (StringUtils.isTrimmedEmpty(labelTAC)) {
            EuropcarMessageDialog.showMessageWithButton(TermsAndConditionsForPromotion.this, getString(R.string.error_technical), false,
                                                        getString(R.string.btn_ok), new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {

                            finish();
                        }
                    });
            return;
        }

        List<String> labelList = new ArrayList<>();
        // The pieces are copied into an ArrayList because Arrays.asList returns a fixed-size list
        // whose iterator cannot remove.
        labelList.addAll(Arrays.asList(labelTAC.split("\u2022")));

        Iterator<String> iterator = labelList.iterator();
        while (iterator.hasNext()) {
            String termsAndCondition = iterator.next();
            if (StringUtils.isTrimmedEmpty(termsAndCondition)) {
                iterator.remove();
            }
        }

        // The title is set only when an action bar layout exists, after SpanUtils turns the label
        // into a spanned string.
        if (getActionBarLayout() != null) {
            TextView titleTextView = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
            titleTextView.setText(SpanUtils.getSpannedStringFrom(this, labels.get("label.mobile.promo.banner.title")));
        }

        // An 18dp spacer. One view is added as a non-selectable header and a copy as a footer.
        View separatorView = new View(this);
        separatorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                   (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                                                                                                   getResources().getDisplayMetrics())));
        // The header and footer are added before setAdapter, which older Android versions require
        // for header views. Each call of this method adds another pair.
        tacListView.addHeaderView(separatorView, null, false);
        View footerSeparatorView = new View(this);
        // The footer needs its own view, with a copy of the header's layout params, because one
        // view cannot appear in the list twice.
        footerSeparatorView.setLayoutParams(new AbsListView.LayoutParams(separatorView.getLayoutParams()));
        tacListView.addFooterView(footerSeparatorView);
        tacListView.setAdapter(new TermsAndConditionsAdapter(this, labelList));
    }

    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();

        // Replays a result that arrived while paused. Clearing the field afterwards stops a later
        // resume from applying it again.
        if (storedLabels != null) {
            setProgressVisible(false);
            setUpListWithLabels(storedLabels);
            storedLabels = null;
        }
        // A stored error is replayed the same way, with a dialog whose OK button closes the
        // screen.
        if (storedError != null) {
            setProgressVisible(false);
            EuropcarMessageDialog.showMessageWithButton(TermsAndConditionsForPromotion.this, storedError, false, getString(R.string.btn_ok),
                                                        new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(final View v) {

                                                                finish();
                                                            }
                                                        });
            storedError = null;
        }
    }

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.terms_and_conditions_for_promotion, R.layout.actionbar_back);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected int menuPosition() {

        return MENU_POSITION;
    }
}
