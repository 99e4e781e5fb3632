/*
 * Binds each Task to one row of the my-task list: its name, a type label, a time text, compulsory
 * or elective, and finished or pending. The type label is found by matching the task's link type
 * against the my_task_types array and taking the entry at the same index in my_task_type_names, so
 * the two arrays must stay the same length and order.
 */
package com.norlevik.hdms.app.ui.main.task.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 我的任务的一行：名称、类型、时间（直播为开始的日期和时分）、必修或选修、是否已完成。
 * status 是建列表时的筛选状态；每行的完成与否看任务自己的 finished。
 */
public class MyTaskAdapter extends FontScaleQuickAdapter<Task> {

    private final List<String> types;
    private final String[] typeNames;

    public MyTaskAdapter(Context context, int layoutResId, List<Task> data, String status) {
        super(context, layoutResId, data);
        types = Arrays.asList(context.getResources().getStringArray(R.array.my_task_types));
        typeNames = context.getResources().getStringArray(R.array.my_task_type_names);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Task item) {
        helper.setText(R.id.my_task_item_name, item.getName());
        // selective_roster and compulsory_roster are online courses too
        String linktype = item.getLinktype().endsWith("roster") ? "roster" : item.getLinktype();
        // Both roster variants collapse to "roster" before the lookup. A link type absent from the
        // types array gives -1, and the type text is left blank instead of indexing the names
        // array.
        int index = types.indexOf(linktype);
        helper.setText(R.id.my_task_item_type, index < 0 ? "" : typeNames[index]);
        String time;
        // The live-plan check uses the raw link type and ignores case. Roster tasks never reach
        // this branch.
        if ("liveplan".equalsIgnoreCase(item.getLinktype())) {
            // A live task shows only its start: begin "B" with minute "M" gives "B M 开始", and
            // begin "B" with no minute gives "B 开始". An empty begin gives a blank time even when a
            // minute is set.
            time = TextUtils.isEmpty(item.getBegin()) ? "" : item.getBegin() + (TextUtils.isEmpty(item.getBeginMinute()) ? "" : " " + item.getBeginMinute()) + " 开始";
        } else {
            // Other tasks show a range. Begin "B" with end "E" gives "B ~ E", and an empty end
            // gives just "B". A null begin becomes "", so a task with only an end shows " ~ E".
            time = (item.getBegin() == null ? "" : item.getBegin()) + (TextUtils.isEmpty(item.getEnd()) ? "" : " ~ " + item.getEnd());
        }
        helper.setText(R.id.my_task_item_time, time);
        helper.setText(R.id.my_task_item_compulsory, item.isCompulsory() ? "必修" : "选修");
        helper.setText(R.id.my_task_item_state, item.isFinished() ? "已完成" : "待完成");
    }
}
