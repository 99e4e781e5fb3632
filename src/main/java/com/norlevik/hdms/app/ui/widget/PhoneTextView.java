/*
 * Shows a phone number as text and, when tapped, opens the dialer prefilled through an ACTION_DIAL
 * intent with a tel: URI. setPhone sets both the shown text and the number the click uses.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 电话号码：显示号码，点击打开拨号
 */
public class PhoneTextView extends AppCompatTextView {

    private String phone;

    public PhoneTextView(Context context) {
        this(context, null);
    }

    public PhoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number makes a tap do nothing. ACTION_DIAL only prefills the
                // dialer and does not place the call.
                if (phone != null && !phone.isEmpty()) {
                    getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setText(phone);
    }
}
