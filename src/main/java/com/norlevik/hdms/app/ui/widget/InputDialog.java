/*
 * Builds and shows a centered input dialog with a title, message, text field, cancel and confirm
 * buttons, and an optional row of three timeline choices. builder() must be called first: it
 * inflates the layout, creates the Dialog and finds every view; the setters after it check for
 * missing views and so do nothing before it, except setEditType and setPassword, which use the
 * text field directly. Setters return this so calls can be chained, ending with show(). All button
 * and radio clicks go to one onClick, which reports through the optional listeners and closes the
 * dialog for cancel and confirm.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.Utils;

/**
 * Registered as the click listener of five views in builder(), so onClick tells them apart by view
 * id.
 */
public class InputDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private TextView titleTextView;
    private TextView messageTextView;
    private EditText editText;
    private TextView limitTextView;
    private TextView cancelTextView;
    private TextView positiveTextView;

    private LinearLayout timelineLayout;
    private RadioButton weekRb;
    private RadioButton monthRb;
    private RadioButton everRb;

    /**
     * Each listener is optional; when it is null the matching event is simply not reported.
     */
    private OnComletionListener onComletionListener;
    private OnTimelineListener onTimelineListener;
    private OnValidateListener onValidateListener;

    /**
     * Stays -1 until setMaxLength; any value of zero or below means no length filter and no
     * counter text.
     */
    private int maxLength = -1;

    /**
     * 编辑类型: 1 时输入框高度为 30dp
     */
    private int editType;
    /**
     * 是否密码输入类型
     */
    private boolean password;

    public InputDialog(Context context) {
        mContext = context;
    }

    public InputDialog builder() {
        View view = View.inflate(mContext, R.layout.input_dialog_layout, null);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // getWindow can return null, in which case placement is skipped; otherwise the window is
        // centered with no offset.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        titleTextView = (TextView) view.findViewById(R.id.input_dialog_title_textview);
        messageTextView = (TextView) view.findViewById(R.id.input_dialog_message_textview);
        editText = (EditText) view.findViewById(R.id.input_dialog_edittext);
        limitTextView = (TextView) view.findViewById(R.id.input_dialog_limit_textview);
        cancelTextView = (TextView) view.findViewById(R.id.input_dialog_cancel_textview);
        positiveTextView = (TextView) view.findViewById(R.id.input_dialog_positive_textview);

        timelineLayout = (LinearLayout) view.findViewById(R.id.input_dialog_timeline_layout);
        weekRb = (RadioButton) view.findViewById(R.id.input_dialog_timeline_week_rb);
        monthRb = (RadioButton) view.findViewById(R.id.input_dialog_timeline_month_rb);
        everRb = (RadioButton) view.findViewById(R.id.input_dialog_timeline_ever_rb);

        cancelTextView.setOnClickListener(this);
        positiveTextView.setOnClickListener(this);

        weekRb.setOnClickListener(this);
        monthRb.setOnClickListener(this);
        everRb.setOnClickListener(this);

        return this;
    }

    public InputDialog setTitle(String title) {
        // Null text, or text made only of space characters, is ignored and the view keeps its
        // layout state; for example "   " shrinks to an empty string and is skipped. The same test
        // guards the message, hint, input text and button labels below.
        if (titleTextView != null && title != null && title.replace(" ", "").length() > 0) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        return this;
    }

    public InputDialog setTimelineLayoutVisible(int visible) {
        if (timelineLayout != null) {
            timelineLayout.setVisibility(visible);
        }
        return this;
    }

    public InputDialog setMessageTextViewGravity(int gravity) {
        if (messageTextView != null) {
            messageTextView.setGravity(gravity);
        }
        return this;
    }

    public InputDialog setMessageTextViewColor(int color) {
        if (messageTextView != null) {
            messageTextView.setTextColor(color);
        }
        return this;
    }

    public InputDialog setMessage(String message) {
        if (messageTextView != null && message != null && message.replace(" ", "").length() > 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        }
        return this;
    }

    public InputDialog setInputHint(String hint) {
        if (editText != null && hint != null && hint.replace(" ", "").length() > 0) {
            editText.setHint(hint);
        }
        return this;
    }

    /**
     * A blank string cannot clear text already in the field, because it fails the same test.
     */
    public InputDialog setInputText(String text) {
        if (editText != null && text != null && text.replace(" ", "").length() > 0) {
            editText.setText(text);
        }
        return this;
    }

    public InputDialog setCancelText(String cancels) {
        if (cancelTextView != null && cancels != null && cancels.replace(" ", "").length() > 0) {
            cancelTextView.setText(cancels);
        }
        return this;
    }

    public InputDialog setPositiveText(String positiveText) {
        if (positiveTextView != null && positiveText != null && positiveText.replace(" ", "").length() > 0) {
            positiveTextView.setText(positiveText);
        }
        return this;
    }

    public InputDialog setOnTimelineListener(OnTimelineListener onTimelineListener) {
        this.onTimelineListener = onTimelineListener;
        return this;
    }

    public interface OnTimelineListener {
        void onTimeline(int type);
    }

    public InputDialog setOnComletionListener(OnComletionListener onComletionListener) {
        this.onComletionListener = onComletionListener;
        return this;
    }

    public interface OnComletionListener {
        void onCompletion(boolean cancel, String input);
    }

    public InputDialog setOnValidateListener(OnValidateListener onValidateListener) {
        this.onValidateListener = onValidateListener;
        return this;
    }

    public interface OnValidateListener {
        boolean validate(String input);
    }

    /**
     * The value is stored even when not positive, but then nothing else changes. With max 20 and
     * five characters already typed, the counter shows 5/20. setFilters replaces any filters the
     * field had with this one length filter.
     */
    public InputDialog setMaxLength(int max) {
        this.maxLength = max;
        if (editText != null && max > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});

            if (limitTextView != null) {
                limitTextView.setVisibility(View.VISIBLE);
                // The counter is set once now and then kept current by the watcher on every text
                // change.
                updateLimitTextView(editText.getText().length());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateLimitTextView(s.length());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
        return this;
    }

    /**
     * Passing false leaves the field as it is; true switches the input type to multiline and sets
     * the height to 120dp, which needs the field's parent to be a LinearLayout for the cast.
     */
    public InputDialog setMultilineInput(boolean isMultiline) {
        if (isMultiline) {
            if (editText != null) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        editText.getLayoutParams();
                params.height = Utils.dp2px(120);
                editText.setLayoutParams(params);
            }
        }
        return this;
    }

    private void updateLimitTextView(int length) {
        if (limitTextView != null && maxLength > 0) {
            limitTextView.setText(length + "/" + maxLength);
        }
    }

    /**
     * Only type 1 changes anything, setting the field height to 30dp; other values are just
     * stored.
     */
    public InputDialog setEditType(int type) {
        this.editType = type;
        if (this.editType == 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
            lp.height = Utils.dp2px(30);
            editText.setLayoutParams(lp);
        }
        return this;
    }

    /**
     * False leaves the input type unchanged rather than turning password input off.
     */
    public InputDialog setPassword(boolean password) {
        this.password = password;
        if (password) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return this;
    }

    /**
     * Does nothing if builder() has not run, since the dialog is still null.
     */
    public InputDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public InputDialog setCancelable(boolean cancel) {
        if (dialog != null) {
            dialog.setCancelable(cancel);
        }
        return this;
    }

    public InputDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public InputDialog dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        return this;
    }

    /**
     * The back key or an outside touch closes the dialog without coming through here, so no
     * completion is reported then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_dialog_cancel_textview:
                // Cancel reports true with the current text, and the dialog closes whether or not
                // a listener is set.
                if (onComletionListener != null) {
                    String text = "";
                    if (editText.getText().toString().length() > 0) {
                        text = editText.getText().toString();
                    }
                    onComletionListener.onCompletion(true, text);
                }
                dismiss();
                break;
            case R.id.input_dialog_positive_textview:
                String text = "";
                if (editText.getText().toString().length() > 0) {
                    text = editText.getText().toString();
                }

                // A validator that returns false keeps the dialog open and skips the completion
                // callback, so the user can correct the input.
                if (onValidateListener != null && !onValidateListener.validate(text)) {
                    return;
                }

                if (onComletionListener != null) {
                    onComletionListener.onCompletion(false, text);
                }
                dismiss();
                break;
            case R.id.input_dialog_timeline_week_rb: {
                // The radio buttons are kept exclusive by hand: the other two are unchecked before
                // this one is checked, then the choice is reported as 2 for weekRb, 1 for monthRb
                // and 0 for everRb.
                monthRb.setChecked(false);
                everRb.setChecked(false);

                weekRb.setChecked(true);

                if (onTimelineListener != null) {
                    onTimelineListener.onTimeline(2);
                }
            }
            break;
            case R.id.input_dialog_timeline_month_rb:
                weekRb.setChecked(false);
                everRb.setChecked(false);

                monthRb.setChecked(true);

                if (onTimelineListener != null) {
                    onTimelineListener.onTimeline(1);
                }
                break;
            case R.id.input_dialog_timeline_ever_rb:
                weekRb.setChecked(false);
                monthRb.setChecked(false);

                everRb.setChecked(true);

                if (onTimelineListener != null) {
                    onTimelineListener.onTimeline(0);
                }
                break;
        }
    }
}
