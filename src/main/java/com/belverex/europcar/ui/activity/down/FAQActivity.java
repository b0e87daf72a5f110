/*
 * Hosts the remote FAQ page from the faq_url string in a web view with JavaScript enabled. The
 * inner client keeps FAQ links inside the view and sends contact links to ContactDetailsActivity.
 * After each page finishes loading, it runs a script that removes the element with id
 * mobile_header. ButterKnife.bind in onCreate fills the web view field, so it must come before any
 * use of it.
 */
package com.belverex.europcar.ui.activity.down;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

public class FAQActivity extends MenuDrawerActivity {

    @Bind(R.id.faq_webview)
    WebView webView;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_faq, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.lbl_faq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills webView; until this call the field is null.
        ButterKnife.bind(this);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript must be on for the header-removal script in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FAQViewClient());
        webView.loadUrl(getString(R.string.faq_url));
        webView.getSettings().setSupportZoom(false);
    }

    @Override
    protected int menuPosition() {
        return 5;
    }

    private class FAQViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both checks are substring matches on the whole URL, tested in order, so a URL
            // containing both 'contact-us' and 'faq' opens the contact screen. Any URL matching
            // neither, such as an outside link, is consumed by returning true, and nothing loads.
            if (url.contains("contact-us")) {
                Intent intent = new Intent(FAQActivity.this, ContactDetailsActivity.class);
                // If a ContactDetailsActivity is already in the task, the activities above it are
                // closed instead of a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            } else if (url.contains("faq")) {
                view.loadUrl(url);
                return false;
            }
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {
            // evaluateJavascript exists only from KitKat on; older versions run the same script
            // through a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("javascript: $('#mobile_header').remove();", null);

            } else {
                view.loadUrl("javascript: $('#mobile_header').remove();");
            }

            super.onPageFinished(view, url);

        }
    }
}
