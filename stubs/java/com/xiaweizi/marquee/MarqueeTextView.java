/*
 * Stand-in for MarqueeTextView (com.xiaweizi.marquee), a library the registry does not serve: a
 * TextView that scrolls its one line of text with the platform's own marquee.
 */
package com.xiaweizi.marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    private int rndDuration;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** How long one pass of the text takes, in ms (the platform marquee keeps its own pace). */
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    public void startScroll() {
        setSelected(true);
    }
}
