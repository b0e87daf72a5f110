/*
 * Shows contact text in a web view inside the drawer screen. The other overrides give the drawer
 * base its layout pair, action bar title, analytics page name and menu slot. The HTML body is
 * rebuilt from string resources each time fragments resume.
 */
package com.belverex.europcar.ui.activity.down;

import android.webkit.WebView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;

public class ContactDetailsActivity extends MenuDrawerActivity {

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("contact");
    }


    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.contact_details, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.tab_my_acc_contact);
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Runs on every resume, so the page is rebuilt and reloaded each time the screen comes
        // back to the foreground.
        WebView webView = (WebView) findViewById(R.id.wb_contact_webview);

        // Joins the contact text and the hint with an empty paragraph tag between them, so the
        // hint renders as a separate block below the text.
        String s = getResources().getString(R.string.lbl_contacttext);
        s += "<p />" + getResources().getString(R.string.lbl_contacthint);

        webView.loadData(s, "text/html; charset=UTF-8", null);
    }


    @Override
    protected int menuPosition() {
        // Drawer slot 5, the same one FAQActivity returns.
        return 5;
    }


}
