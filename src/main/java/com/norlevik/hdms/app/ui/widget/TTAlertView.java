/*
 * Builds a dialog with a title, a message, and cancel and confirm buttons. builder inflates the
 * layout, wires both buttons and creates the Dialog once. Every setter and show uses those views
 * or that dialog, so builder comes first. Each button closes the dialog and then calls its
 * listener.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.Utils;

/**
 * 标题、内容加取消/确定两个按钮的提示框
 */
public class TTAlertView {

    public interface OnOkListener {
        void onOk(boolean confirm);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private Context mContext;
    private Dialog dialog;
    private TextView titleTextView;
    private TextView messageTextView;
    private TextView cancelTextView;
    private TextView okTextView;
    private OnOkListener okListener;
    private OnCancelListener cancelListener;

    public TTAlertView(Context context) {
        this.mContext = context;
    }

    public TTAlertView builder() {
        // Repeated calls keep the first dialog and views.
        if (dialog != null) {
            return this;
        }
        View view = View.inflate(mContext, R.layout.alert_view_layout, null);
        titleTextView = view.findViewById(R.id.alert_view_title);
        messageTextView = view.findViewById(R.id.alert_view_message);
        cancelTextView = view.findViewById(R.id.alert_view_cancel);
        okTextView = view.findViewById(R.id.alert_view_ok);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed, not cancelled. cancelListener is called only from this
                // button, so closing by the back key or an outside touch does not reach it.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    // The confirm button always passes true.
                    okListener.onOk(true);
                }
            }
        });
        // Keeps the content view at least Utils.dp2px(270) wide.
        view.setMinimumWidth(Utils.dp2px(270));
        dialog = new Dialog(mContext, R.style.AlertViewDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public TTAlertView setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public TTAlertView setMessage(String message) {
        messageTextView.setText(message);
        return this;
    }

    public TTAlertView setCancelText(String text) {
        cancelTextView.setText(text);
        return this;
    }

    public TTAlertView setOkText(String text) {
        okTextView.setText(text);
        return this;
    }

    /**
     * Listeners can be set before or after show, because the clicks read these fields only when
     * they happen.
     */
    public TTAlertView setOkListener(OnOkListener listener) {
        this.okListener = listener;
        return this;
    }

    public TTAlertView setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * This method and setCanceledOnTouchOutside need builder to have created the dialog.
     */
    public TTAlertView setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TTAlertView setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public TTAlertView show() {
        // Returns this so a caller can keep a reference to the shown alert.
        dialog.show();
        return this;
    }
}
