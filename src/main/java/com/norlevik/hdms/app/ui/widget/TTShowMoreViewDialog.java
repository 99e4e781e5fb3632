/*
 * Builds and shows a modal dialog with a title, a message and a close icon, inflated from
 * show_more_dialog_layout. builder creates the Dialog and finds its views, the setters fill in the
 * text, and show displays it. The setters and show return the same instance, so calls can be
 * chained. The dialog and its text views stay null until builder runs, so builder must be called
 * first; the two-argument show does this for you.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.Utils;

public class TTShowMoreViewDialog {

    private Context mContext;
    private Dialog dialog;

    private TextView titleTextView;
    private TextView messageTextView;
    private ImageView closeIcon;

    public TTShowMoreViewDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Calling this again returns at once, so the same Dialog and views are reused and any earlier
     * text stays until it is overwritten.
     */
    public TTShowMoreViewDialog builder() {
        if (dialog != null) {
            return this;
        }

        View view = View.inflate(mContext, R.layout.show_more_dialog_layout, null);

        titleTextView = (TextView) view.findViewById(R.id.show_more_dialog_title);
        messageTextView = (TextView) view.findViewById(R.id.show_more_dialog_message);
        closeIcon = (ImageView) view.findViewById(R.id.show_more_dialog_close);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.setMinimumWidth(Utils.getScreenWidth(mContext));

        dialog = new Dialog(mContext, R.style.AlertViewDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // getWindow can return null, and then the style's default position and size are kept.
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = Utils.dp2px(270); // 宽度
            lp.height = Utils.dp2px(215); // 高度
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    public TTShowMoreViewDialog show() {
        dialog.show();
        return this;
    }

    /**
     * An empty title is ignored, so the layout's own text stays. Before builder has run, the view
     * is null and the call does nothing.
     */
    public TTShowMoreViewDialog setTitle(String title) {
        if (titleTextView == null || title.isEmpty()) return this;

        titleTextView.setText(title);

        return this;
    }

    public TTShowMoreViewDialog setMessage(String message) {
        if (messageTextView == null || message.isEmpty()) return this;

        // The message is passed through StrUtils.delHTMLTag2 before it is displayed, rather than
        // being set as given.
        messageTextView.setText(StrUtils.delHTMLTag2(message));

        return this;
    }

    /**
     * Like setCanceledOnTouchOutside and show, this needs builder to have run, because dialog is
     * null until then.
     */
    public TTShowMoreViewDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TTShowMoreViewDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void show(String title, String message) {
        builder();
        setTitle(title);
        setMessage(message);
        show();
    }
}
