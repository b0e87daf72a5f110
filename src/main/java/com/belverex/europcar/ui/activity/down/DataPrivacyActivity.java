/*
 * Shows the privacy policy from a bundled HTML asset chosen by the device locale. onCreate sets
 * the web view's default text encoding to UTF-8 and loads the URL that readFile returns. If
 * listing the assets throws, the stack trace is printed and nothing is loaded.
 */
package com.belverex.europcar.ui.activity.down;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DataPrivacyActivity extends MenuDrawerActivity {

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("privacy_policy", "legals");
    }

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.privacy_policy, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.lbl_privacy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.wb_privacy_webview);

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        try {
            webView.loadUrl(readFile());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String readFile() throws IOException {
        String s = "file:///android_asset/Privacy_Policy_" + Locale.getDefault().toString().toUpperCase() + ".html";
        // Keeps only the part after the last slash, e.g. Privacy_Policy_EN_GB.html, because asset
        // listings hold bare file names.
        String file = s.substring(s.lastIndexOf("/")+1);

        // list("") lists only the top level of the assets folder, so the policy files must sit
        // there and not in a subfolder.
        List<String> files = Arrays.asList(getAssets().list(""));

        // Fall back to the default policy when no asset exists for the current locale
        if (!files.contains(file)) {
            return "file:///android_asset/Privacy_Policy_ECI.html";
        }


        return s;
    }

    @Override
    protected int menuPosition() {
        // Same drawer slot as the other legal screens.
        return 6;
    }
}
