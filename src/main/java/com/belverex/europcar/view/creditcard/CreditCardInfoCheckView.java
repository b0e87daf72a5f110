/*
 * A LinearLayout row holding an image, a text label and a checkbox, whose child views are bound
 * once inflation finishes. A click on the row itself flips the checkbox and then passes the
 * clicked view to the registered listener. setCcImg loads the image through Picasso, and isChecked
 * sets the checkbox state rather than reading it.
 */
package com.belverex.europcar.view.creditcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belverex.europcar.R;
import com.squareup.picasso.Picasso;

public class CreditCardInfoCheckView extends LinearLayout {

    @Bind(R.id.credit_card_info_img)
    ImageView ccImgView;

    @Bind(R.id.credit_card_info_txt)
    TextView ccTextView;

    @Bind(R.id.credit_card_info_cb)
    CheckBox ccCbView;

    private CreditCardInfoCheckViewListener listener;

    public CreditCardInfoCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the row can be clicked, since it is called here
                // without a null check.
                ccCbView.setChecked(!ccCbView.isChecked());
                listener.OnCreditCardInfoCheckViewClick(v);
            }
        });
    }

    public void setCcImg(String imgResId) {
        // The string goes to Picasso's load(String), so it is treated as a path or URI and fetched
        // asynchronously into ccImgView, not looked up as a resource id.
        Picasso.with(this.getContext()).
                load(imgResId).into(ccImgView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until here because the XML children only exist once inflation finishes;
        // before this the bound fields are null.
        ButterKnife.bind(this);
    }

    public void setListener(CreditCardInfoCheckViewListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        ccTextView.setText(text);
    }

    /**
     * Only sets the checkbox; the row's click listener and the view listener are not triggered.
     */
    public void isChecked(boolean isChecked) {
        ccCbView.setChecked(isChecked);
    }

    public interface CreditCardInfoCheckViewListener {
        void OnCreditCardInfoCheckViewClick(View v);
    }
}
