/*
 * Shows the terms-and-conditions PDF for the device locale in a web view, through an online
 * document viewer that embeds the file. getUrlPdf builds the file address from the app's base URL
 * and the upper-cased locale, and onCreate appends it to the viewer URL. The inner client keeps
 * every followed link inside the same view.
 */
package com.belverex.europcar.ui.activity.down;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

import java.util.Locale;

public class TermsAndConditionsActivity extends MenuDrawerActivity {

    @Bind(R.id.wb_terms_webview)
    WebView webView;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.terms_and_conditions, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.lbl_terms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PDFViewClient());
        // The PDF address is appended as a query value as it stands, without further encoding.
        webView.loadUrl("https://docs.google.com/viewer?embedded=true&url="
                + getUrlPdf());
    }

    private String getUrlPdf() {
        // For example, locale de_DE gives the base URL followed by the files path ending in
        // CGL_DE_DE; a language-only locale such as it gives CGL_IT.
        return app.getBaseUrl() + "europcar-maps/files/CGL_"
                + Locale.getDefault().toString().toUpperCase();
    }

    @Override
    protected int menuPosition() {
        return 6;
    }

    private class PDFViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this web view, so nothing is handed to an outside browser.
            view.loadUrl(url);
            return false;
        }
    }
}
