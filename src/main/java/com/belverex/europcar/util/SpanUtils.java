/*
 * Turns HTML string resources into styled, clickable text for TextViews. Each public method parses
 * HTML and lays a book-weight Futura face over the whole text. It then finds the spans the HTML
 * produced (underline, link or style spans) and puts bold typeface spans and click handlers over
 * the same ranges. Links open in-app screens through InternalLink, or through a dialog built by
 * alertDialog; both start the target with "extra_show_menu" set to false and a slide transition.
 * The isNewStyle flag switches links from the default underlined look to bold, un-underlined text
 * in the ec_green_dark color.
 */
package com.belverex.europcar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.down.DataPrivacyActivity;
import com.belverex.europcar.ui.activity.down.ImpressumActivity;
import com.belverex.europcar.ui.activity.down.TermsAndConditionsForSpecificCountryActivity;
import com.belverex.europcar.view.CustomTypefaceSpan;

public final class SpanUtils {

    /**
     * Slots in the underline-span array when there are three spans: slot 0 opens the dialog, slot
     * 1 the country terms screen, and slot 2 the privacy screen.
     */
    private static final int INDEX_TAC_BOOKING      = 0;
    private static final int INDEX_TAC_RENTAL       = 1;
    private static final int INDEX_TAC_ITALY_LIST   = 2;
    private static final int INDEX_TAC_PRIVACY      = 3;
    /**
     * Slots used when the text has exactly two underline spans.
     */
    private static final int INDEX_PRIVACY          = 1;
    private static final int INDEX_TERMS            = 0;

    private SpanUtils(){

    }

    /**
     * Links depend on how many underline spans (from <u> tags) lbl_confirm_tac holds, and on each
     * span's position in the array getSpans returns. Three spans give dialog, country terms and
     * privacy. Two give country terms and privacy. One gives country terms. Any other count leaves
     * the text with no links and no bold.
     */
    public static SpannableStringBuilder getConfirmTACWithLinks(final FragmentActivity activity, final boolean isNewStyle) {
        Spanned sourceSpanned = Html.fromHtml(activity.getString(R.string.lbl_confirm_tac));
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceSpanned);
        Typeface futuraBook = Typeface.createFromAsset(activity.getAssets(), "FuturaPT-Book.ttf");
        ssb.setSpan(new CustomTypefaceSpan(futuraBook), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startSpan;
        int endSpan;
        int flagsSpan;
        int index = 0;
        ClickableSpan clickableSpan = null;
        android.text.style.UnderlineSpan[] urlSpans = ssb.getSpans(0, ssb.length(), android.text.style.UnderlineSpan.class);
        for (android.text.style.UnderlineSpan url : urlSpans) {
            startSpan = ssb.getSpanStart(url);
            endSpan = ssb.getSpanEnd(url);
            flagsSpan = ssb.getSpanFlags(url);
            // The span count is fixed for the whole loop, so every span of one string goes through
            // the same branch.
            if (urlSpans.length == 3) {
                switch (index) {
                    case INDEX_TAC_BOOKING:
                        clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                alertDialog(activity);
                            }

                            @Override
                            public void updateDrawState(final TextPaint tp) {
                                super.updateDrawState(tp);
                                if (isNewStyle) {
                                    tp.setUnderlineText(false);
                                    tp.setColor(ContextCompat.getColor(activity, R.color.ec_green_dark));
                                }
                            }
                        };
                        break;

                    case INDEX_TAC_RENTAL:
                        clickableSpan = new InternalLink(activity, TermsAndConditionsForSpecificCountryActivity.class, isNewStyle);
                        break;

                    case 2:
                        clickableSpan = new InternalLink(activity, DataPrivacyActivity.class, isNewStyle);
                        break;

                    default:
                }
                // With three spans, index only takes the values 0 to 2, so one of the three cases
                // has always set clickableSpan here.
                ssb.setSpan(clickableSpan, startSpan, endSpan, flagsSpan);
                if (isNewStyle) {
                    ssb.setSpan(new FuturaBoldTypefaceSpan("",activity), startSpan, endSpan, flagsSpan);
                }
            } else if (urlSpans.length == 2) {
                switch (index) {
                    case INDEX_TERMS:
                        InternalLink termsLink = new InternalLink(activity, TermsAndConditionsForSpecificCountryActivity.class, isNewStyle);
                        ssb.setSpan(termsLink, startSpan, endSpan, flagsSpan);
                        break;
                    case INDEX_PRIVACY:
                        InternalLink dataLink = new InternalLink(activity, DataPrivacyActivity.class, isNewStyle);
                        ssb.setSpan(dataLink, startSpan, endSpan, flagsSpan);
                        break;
                    default:
                }
                if (isNewStyle) {
                    ssb.setSpan(new FuturaBoldTypefaceSpan("",activity), startSpan, endSpan, flagsSpan);
                }
            } else if (urlSpans.length == 1) {
                switch (index) {
                    case 0:
                        InternalLink termsAndConditionsForSpecificCountryLink = new InternalLink(activity, TermsAndConditionsForSpecificCountryActivity.class, isNewStyle);
                        ssb.setSpan(termsAndConditionsForSpecificCountryLink, startSpan, endSpan, flagsSpan);
                        break;

                    default:
                }
                if (isNewStyle) {
                    ssb.setSpan(new FuturaBoldTypefaceSpan("",activity), startSpan, endSpan, flagsSpan);
                }
            }
            // index counts every span, so it always equals the span's position in the array.
            index++;
        }
        return ssb;
    }

    /**
     * Uses the same base font as getConfirmTACWithLinks, but the links come from <a href> tags in
     * label_personal_data_driver_italyonly_me. Each URLSpan is swapped for a bold span plus a
     * URLSpanNoUnderline over the same range and flags, so the link still opens its address.
     */
    public static SpannableStringBuilder getItalianTAC(final Context context) {
        Spanned sourceSpanned = Html.fromHtml(context.getString(R.string.label_personal_data_driver_italyonly_me));
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceSpanned);
        ssb.setSpan(new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "FuturaPT-Book.ttf")), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        URLSpan[] urls = ssb.getSpans(0, ssb.length(), URLSpan.class);
        int start_url;
        int end_url;
        int flags_url;
        for (URLSpan url : urls) {
            start_url = ssb.getSpanStart(url);
            end_url = ssb.getSpanEnd(url);
            flags_url = ssb.getSpanFlags(url);
            // The original is removed, so URLSpanNoUnderline is the only URLSpan left on the
            // range.
            ssb.removeSpan(url);
            ssb.setSpan(new FuturaBoldTypefaceSpan("",context), start_url, end_url, flags_url);
            ssb.setSpan(new URLSpanNoUnderline(url.getURL(), context), start_url, end_url, flags_url);
        }

        return ssb;
    }

    /**
     * Keeps URLSpan's link target and only changes drawing; it holds a context so the color
     * resource can be resolved at draw time.
     */
    private static class URLSpanNoUnderline extends URLSpan {

        private Context context;

        public URLSpanNoUnderline(String url, final Context context) {
            super(url);
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // super runs first and sets the link color and underline, which the next two lines
            // then replace.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(ContextCompat.getColor(context, R.color.ec_green_dark));
        }
    }

    /**
     * Parses any HTML string and puts the bold Futura face over every StyleSpan range, whatever
     * its style, so italic tags come out bold as well.
     */
    public static SpannableStringBuilder getSpannedStringFrom(final Context context, String stringWithHtmlTags) {
        Spanned sourceSpanned = Html.fromHtml(stringWithHtmlTags);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourceSpanned);
        Typeface futuraBook = Typeface.createFromAsset(context.getAssets(), "FuturaPT-Book.ttf");
        ssb.setSpan(new CustomTypefaceSpan(futuraBook), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start;
        int end;
        int flags;
        // Spans are listed from sourceSpanned but their positions are read from ssb, which holds
        // the same span objects; the text length is the same in both.
        StyleSpan[] styleSpans = sourceSpanned.getSpans(0, ssb.length(), StyleSpan.class);
        for (StyleSpan styleSpan : styleSpans) {
            start = ssb.getSpanStart(styleSpan);
            end = ssb.getSpanEnd(styleSpan);
            flags = ssb.getSpanFlags(styleSpan);
            // The bold font is loaded from assets once per span; if there are no style spans, only
            // the book face is applied.
            Typeface futuraBold = Typeface.createFromAsset(context.getAssets(), "FuturaPT-Bold.ttf");
            ssb.setSpan(new CustomTypefaceSpan(futuraBold), start, end, flags);
        }
        return ssb;
    }

    /**
     * Shows a list dialog with three items: item 0 opens the country terms screen, 1 the privacy
     * screen, and any other index ImpressumActivity, each with the menu extra off and the slide
     * transition.
     */
    private static void alertDialog(final FragmentActivity activity) {
        AlertDialog.Builder menu = new AlertDialog.Builder(activity);
        final CharSequence[] items = {activity.getResources().getString(R.string.lbl_terms), activity.getResources().getString(R.string.lbl_privacy), activity.getResources().getString(R.string.lbl_legal)};
        menu.setTitle(activity.getResources().getString(R.string.btn_info));
        menu.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(activity, TermsAndConditionsForSpecificCountryActivity.class);
                        intent.putExtra("extra_show_menu", false);
                        break;
                    case 1:
                        intent = new Intent(activity, DataPrivacyActivity.class);
                        intent.putExtra("extra_show_menu", false);
                        break;
                    default:
                        intent = new Intent(activity, ImpressumActivity.class);
                        intent.putExtra("extra_show_menu", false);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        AlertDialog alert = menu.create();
        alert.show();
    }

    /**
     * Replaces the typeface for both drawing and measuring, so line widths are also computed with
     * the bold face; these overrides never use the family string passed to TypefaceSpan.
     */
    private static class FuturaBoldTypefaceSpan extends TypefaceSpan {
        private Typeface futuraBold;

        public FuturaBoldTypefaceSpan(final String family, final Context context) {
            super(family);
            // Each instance loads the font file from assets when it is created.
            futuraBold = Typeface.createFromAsset(context.getAssets(), "FuturaPT-Bold.ttf");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, futuraBold);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, futuraBold);
        }

        /**
         * Keeps the look of any style the old typeface had and the new one lacks. Example: old
         * style BOLD_ITALIC is 3 and a new face of style BOLD is 1, so fake = 3 & ~1 = 2, the
         * italic bit, and the text gets a -0.25 skew. With no old typeface the style counts as 0
         * and nothing is faked.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * Click handler that opens the activity class given at construction, with extra_show_menu
     * false and the slide transition.
     */
    private static class InternalLink extends ClickableSpan {
        private Class<? extends Activity> klazz;
        private FragmentActivity activity;
        private boolean isNewStyle;

        public InternalLink(final FragmentActivity context, final Class<? extends Activity> activityKlazz, final boolean isNewStyle) {
            this.activity = context;
            this.klazz = activityKlazz;
            this.isNewStyle = isNewStyle;
        }

        @Override
        public void onClick(final View text_view) {
            Intent intent = new Intent(activity, klazz);
            intent.putExtra("extra_show_menu", false);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public void updateDrawState(final TextPaint tp) {
            // Without isNewStyle, ClickableSpan's default look stays: underlined text in the
            // paint's link color.
            super.updateDrawState(tp);
            if (isNewStyle) {
                tp.setUnderlineText(false);
                tp.setColor(ContextCompat.getColor(activity, R.color.ec_green_dark));
            }
        }
    }
}
