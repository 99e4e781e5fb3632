/*
 * Shows an email address as text and, when tapped, opens the system's compose-to-address screen
 * through an ACTION_SENDTO intent with a mailto: URI. setEmail sets both the shown text and the
 * address that the click uses.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 邮件地址：显示地址，点击打开写邮件
 */
public class EmailTextView extends AppCompatTextView {

    private String email;

    public EmailTextView(Context context) {
        this(context, null);
    }

    public EmailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty address makes a tap do nothing, so no intent is sent with a bare
                // "mailto:".
                if (email != null && !email.isEmpty()) {
                    getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                }
            }
        });
    }

    public void setEmail(String email) {
        this.email = email;
        setText(email);
    }
}
