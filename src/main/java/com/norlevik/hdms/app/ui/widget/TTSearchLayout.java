/*
 * Builds a horizontal search bar from an EditText and a clear label that is added after it. The
 * keyboard's search action sends the trimmed input to the listener. A text watcher shows the clear
 * label only while the field has text. Tapping the clear label empties the field, which hides the
 * label again through the watcher, and then reports onClearClick.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

/**
 * 搜索栏：输入框和清除按钮。键盘上的“搜索”回调 onSearchClick（输入的文字），清除按钮清空输入并回调 onClearClick。
 */
public class TTSearchLayout extends LinearLayout {

    public interface OnSearchListener {
        void onClearClick();

        void onSearchClick(String keyword);
    }

    private final EditText editText;
    private final TextView clearView;
    /**
     * Optional; when it is null the search action is not consumed and clearing only empties the
     * field.
     */
    private OnSearchListener onSearchListener;

    public TTSearchLayout(Context context) {
        this(context, null);
    }

    public TTSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Asks the keyboard for a search action key, which the editor listener below checks for.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 lets the input take all the width the clear label does not use.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new TextView(context);
        clearView.setText("清除");
        clearView.setTextColor(getResources().getColor(R.color._999999));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        clearView.setPadding(padding, padding, padding, padding);
        // Starts hidden because the field starts empty.
        clearView.setVisibility(GONE);
        addView(clearView);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false for any other action, or when no listener is set, so the event
                // falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchListener != null) {
                    // Trims surrounding spaces, so "  abc " reaches the listener as "abc"; a blank
                    // field arrives as an empty string.
                    onSearchListener.onSearchClick(editText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear label is visible only for non-empty text. The setText("") in the clear
                // handler also passes through here and hides it.
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied before onClearClick, so the listener already sees an empty
                // input.
                editText.setText("");
                if (onSearchListener != null) {
                    onSearchListener.onClearClick();
                }
            }
        });
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }
}
