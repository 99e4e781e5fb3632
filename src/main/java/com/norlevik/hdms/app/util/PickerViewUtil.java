/*
 * Shows selection dialogs built from platform widgets and reports the results through the picker
 * library's listener interfaces. The linked picker puts two NumberPickers in an AlertDialog and
 * refills the second column whenever the first one changes; both columns go through setValues, the
 * shared reset routine. The date dialog starts on today and reports the chosen day as a Date.
 */
package com.norlevik.hdms.app.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择器：两级联动的选项（第二列随第一列变化）和只选到日的日期
 */
public class PickerViewUtil {

    /**
     * 两级联动选择：options1 为第一列，options2 的第 i 项为第一列第 i 项下的第二列；确定后回调两列的序号
     */
    public static void showLinkageDoubleNOptions(Context context, String title, String confirmText, final List<String> options1,
                                                 final ArrayList<ArrayList<String>> options2, final OnOptionsSelectListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker first = new NumberPicker(context);
        final NumberPicker second = new NumberPicker(context);
        // Blocking descendant focus stops each picker's inner text field from taking focus, so
        // values are chosen by scrolling instead of typing.
        first.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setValues(first, options1);
        // The second column starts with the list under the first option. options2 must therefore
        // be non-empty and as long as options1, or options2.get throws here or in the change
        // listener.
        setValues(second, options2.get(0));
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Refilling resets the second column to index 0, so the previous second choice is
                // not kept when the first column changes.
                setValues(second, options2.get(newVal));
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(first, lp);
        layout.addView(second, new LinearLayout.LayoutParams(lp));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The third option index is fixed at 0 because there are only two columns,
                        // and the second picker is passed as the view argument.
                        listener.onOptionsSelect(first.getValue(), second.getValue(), 0, second);
                    }
                })
                .show();
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // 换值前先缩小范围，否则新的个数少于旧值时越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still leaves a 0..0 range with no labels, so the picker shows the plain
        // number 0 instead of failing.
        picker.setMaxValue(Math.max(0, values.size() - 1));
        picker.setDisplayedValues(values.isEmpty() ? null : values.toArray(new String[0]));
        // Resetting to 0 keeps the selected index inside the new list; e.g. after switching from 8
        // items to 3, a previous value of 7 would be out of range.
        picker.setValue(0);
    }

    /**
     * 日期选择（年月日），从今天开始；确定后回调所选日期的零点
     */
    public static void showTimeOnlyToDay(Context context, String title, final OnTimeSelectListener listener) {
        // Today's fields seed the dialog's initial selection; Calendar.MONTH is 0-based, which is
        // what DatePickerDialog expects and also what it passes back.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Clearing every field before setting year, month and day leaves the hour, minute,
                // second and millisecond at zero. The result is therefore midnight in the default
                // time zone rather than the current time of day.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                listener.onTimeSelect(calendar.getTime(), view);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }
}
