/*
 * Shows legal notices fetched as text resources from the server, with a one-hour cache. On every
 * fragment resume, requestData builds the request and sets cacheKey. It then either reuses a
 * cached response or starts an asynchronous load whose result arrives in onLoad. onLoad stores
 * successful payloads under that same cacheKey, so requestData must have run first.
 * onSuccessResponse splits the values into a headline for the action bar and HTML content for the
 * web view.
 */
package com.belverex.europcar.ui.activity.down;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.functions.information.GetTextResourcesFunction;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.protobuf.Information;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.util.ClientErrorHandlingUtils;
import com.belverex.maps.OnLoadListener;
import com.belverex.maps.ServerDataLoader;
import com.belverex.maps.api.ProtobufResult;

public class ImpressumActivity extends MenuDrawerActivity implements OnLoadListener<Information.GetTextResourcesResponse> {

    /**
     * Set in requestData and read in onLoad to store a fresh response; it holds the key of the
     * most recent request.
     */
    private String cacheKey;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.legal_mentions, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(R.string.lbl_legal);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics tag is sent once per creation, not on each resume.
        fAnalytic.sendTag("General Condition", null);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        requestData();
    }

    @Override
    public PageInfo gtmPageInfo() {
        return new PageInfo("legal_notices", "legals");
    }

    private void requestData() {

        // The request carries the single key imprint.%; onSuccessResponse handles however many
        // values come back.
        Information.GetTextResourcesRequest request = Information.GetTextResourcesRequest.newBuilder()
                .addKey("imprint.%")
                .build();

        GetTextResourcesFunction getTextResourcesFunction = new GetTextResourcesFunction();
        cacheKey = app.getCacheKey(getTextResourcesFunction, request);

        // The third argument is one hour in milliseconds (3,600,000); a null result leads to a
        // server load instead.
        Information.GetTextResourcesResponse response = app.getCachedResponse(getTextResourcesFunction, cacheKey, DateUtils.HOUR_IN_MILLIS);

        if (response == null) {
            ServerDataLoader.load(this, app.getClient(), getTextResourcesFunction, request);
        } else {

            // On a cache hit the screen renders at once, with no network call.
            onSuccessResponse(response);
        }
    }


    @Override
    public void onLoad(ProtobufResult<Information.GetTextResourcesResponse> result) {
        if (result.isSuccessful()) {
            // The payload is serialized to bytes and stored before rendering, so a later
            // requestData can find it under the same key.
            app.getCacheDirProxy().cache(cacheKey, result.getPayload().toByteArray());
            onSuccessResponse(result.getPayload());
        } else {
            // Failures go to the shared error handler; nothing on the screen is changed here.
            ClientErrorHandlingUtils.handleError(this, result);
        }
    }

    public void onSuccessResponse(Information.GetTextResourcesResponse response) {
        int n = response.getValuesCount();

        String header = "";
        String content = "";

        for (int i = 0; i < n; i++) {
            Information.TextResource textResource = response.getValues(i);

            // Values are sorted by substring: a key containing 'headline' sets the title, and
            // every other value becomes the content. If several values fall in either group, the
            // last one wins. If no key matches, the title is set to an empty string.
            if (textResource.getKey().contains("headline")) {
                header = textResource.getValue();
            } else {
                content = textResource.getValue();
            }
        }

        TextView actionbarTitle = (TextView) getActionBarLayout().findViewById(R.id.actionbar_title);
        actionbarTitle.setText(header);

        WebView webview = (WebView) findViewById(R.id.wb_legal_webview);

        // A base URL is given so that relative links and resources in the HTML resolve against it.
        webview.loadDataWithBaseURL("https://applications.example/", content, "text/html", "utf-8", null);
    }

    @Override
    protected int menuPosition() {
        return 6;
    }

}
