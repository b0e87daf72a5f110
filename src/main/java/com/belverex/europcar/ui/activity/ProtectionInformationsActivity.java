/*
 * Shows the protection information screen. It sets the action bar title and loads a header image
 * from the ecommerce server into the bound ImageView. If the image fails to load, the header is
 * removed so the layout closes up around it.
 */
package com.belverex.europcar.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;
import com.belverex.europcar.ui.activity.menu.MenuDrawerActivity;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ProtectionInformationsActivity extends MenuDrawerActivity {
    private static final String LOG_TAG = "ProtectionInformations";
    /**
     * Relative path that getEcomURL turns into the full image URL in onCreate.
     */
    private static final String IMAGE_URL = "v1/protectionInformations/image";

    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;
    @Bind(R.id.protection_info_image)
    ImageView imageHeader;

    @Override
    protected ViewIds setContentView() {
        return new ViewIds(R.layout.activity_protection_informations, R.layout.actionbar_back);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();
        actionbarTitle.setText(R.string.label_mobile_menu_protection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = EuropcarRestClient.getEcomURL(IMAGE_URL);

        LogHelper.log(Log.DEBUG, LOG_TAG, "loading image from " + url);

        // Picasso loads the image asynchronously. On error, GONE rather than INVISIBLE frees the
        // header's space so no blank box stays at the top.
        Picasso.with(this).load(url).into(imageHeader, new Callback() {
            @Override
            public void onSuccess() {
                LogHelper.log(Log.DEBUG, LOG_TAG, "LoadSuccess");
            }

            @Override
            public void onError() {
                LogHelper.log(Log.ERROR, LOG_TAG, "Load of this image fail");
                imageHeader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int menuPosition() {
        return 6;
    }
}
