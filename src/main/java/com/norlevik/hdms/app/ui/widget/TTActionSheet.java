/*
 * Bottom sheet dialog with a column of option rows and a cancel button. builder inflates the
 * layout and creates the Dialog once. The setters and show all use that dialog or its row
 * container, so builder has to run first. Option taps dismiss the dialog and report the row index.
 * The cancel button and any cancel by the Dialog itself go through the Dialog's cancel path, which
 * is the only place OnCancelListener is called.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

import java.util.List;

/**
 * 底部选项单：一列选项和“取消”。builder() 须先于其他方法调用，例如
 * new TTActionSheet(context).builder().setCancelable(true).setTitles(titles, listener).show()。
 * 点选项先关闭再回调它的序号；点取消、返回键或外面关闭时回调 OnCancelListener。
 */
public class TTActionSheet {

    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private Context mContext;
    private Dialog dialog;
    private LinearLayout titlesLayout;
    private OnCancelListener onCancelListener;

    public TTActionSheet(Context context) {
        this.mContext = context;
    }

    public TTActionSheet builder() {
        // A second call keeps the existing dialog and rows.
        if (dialog != null) {
            return this;
        }
        View view = View.inflate(mContext, R.layout.tt_action_sheet_layout, null);
        titlesLayout = (LinearLayout) view.findViewById(R.id.tt_action_sheet_titles_layout);
        view.findViewById(R.id.tt_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss, so the cancel listener below also runs for
                // this button.
                dialog.cancel();
            }
        });

        dialog = new Dialog(mContext, R.style.TTActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });

        // Pins the window to the bottom at full width. getWindow can return null, so it is checked
        // first.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    public TTActionSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TTActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TTActionSheet setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /**
     * 选项按 titles 的顺序自上而下排列，回调的 position 是它在 titles 里的序号
     */
    public TTActionSheet setTitles(List<String> titles, final OnTitleClickListener listener) {
        // Old rows are cleared first, so a second call replaces the options. Null titles leave no
        // rows.
        titlesLayout.removeAllViews();
        if (titles == null) return this;
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.size(); i++) {
            // A 1px divider goes between rows only, never above the first.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.line));
                titlesLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A final copy of i for the click listener to capture.
            final int position = i;
            TextView textView = new TextView(mContext);
            textView.setText(titles.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_main));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss, not cancel, so choosing an option doesn't call
                    // OnCancelListener. The dialog closes before the callback runs.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onTitleClick(position);
                    }
                }
            });
            // Row height is 50dp truncated to whole pixels: at density 2.625 that is 131.
            titlesLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        return this;
    }

    public void show() {
        // Requires builder to have run, like the setters.
        dialog.show();
    }
}
