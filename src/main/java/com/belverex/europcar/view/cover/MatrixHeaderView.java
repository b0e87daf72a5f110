/*
 * A single pack header that shows either a logo image or the pack name as text. init inflates the
 * layout and binds the views. setData then sets the title and, when a URL is given, hides the
 * title and loads the image with Picasso, showing the title again if the load fails.
 */
package com.belverex.europcar.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MatrixHeaderView extends RelativeLayout {

    /**
     * Cached from getContext in init and used for both inflation and Picasso.
     */
    Context context;
    @Bind(R.id.cover_matrix_header_image)
    ImageView coverHeaderImageView;
    @Bind(R.id.cover_matrix_header_title)
    TextView coverHeaderTitleView;
    @Bind(R.id.cover_matrix_header_content)
    RelativeLayout coverHeaderContent;

    public MatrixHeaderView(Context context) {
        super(context);
        init();
    }

    public MatrixHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MatrixHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.cover_matrix_header, this, true);
        ButterKnife.bind(this);
    }

    public void setData(String name, String url) {
        // Copies this header's selected state onto the inner content as it stands when setData
        // runs.
        coverHeaderContent.setSelected(isSelected());
        coverHeaderTitleView.setText(name);
        // A non-empty URL shows the image in place of the title; the title text is still set above
        // so the error path has something to fall back to.
        if (url != null && !url.isEmpty()) {
            coverHeaderTitleView.setVisibility(GONE);
            coverHeaderImageView.setVisibility(VISIBLE);
            Picasso.with(context).load(url).into(coverHeaderImageView, new Callback() {
                @Override
                public void onSuccess() {
                    LogHelper.log(Log.DEBUG, getClass().getCanonicalName(), "LoadSuccess");
                }

                @Override
                public void onError() {
                    LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "Load of this image fail");
                    // A failed load swaps back to the text title set earlier.
                    coverHeaderImageView.setVisibility(GONE);
                    coverHeaderTitleView.setVisibility(VISIBLE);
                }
            });
        } else {
            coverHeaderImageView.setVisibility(GONE);
            coverHeaderTitleView.setVisibility(VISIBLE);
        }
    }
}
