/*
 * Description tab of the course detail. It shows the course description with HTML tags removed, or
 * a placeholder when there is none. It also wires a "show more" link that passes the full raw text
 * to the listener. The description is kept in the saved state, so a fragment re-created without
 * its TaskDetail can still show it.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.util.StrUtils;

/**
 * 课程详情的“简介”页签：课程的说明（去掉 HTML 标签），点“查看全部”由页面显示全文
 */
public class CourseDesFragment extends BaseFragment {

    public interface OnCourseDesShowMoreViewLinstener {
        void onShowMoreView(String des);
    }

    private TaskDetail detail;
    /**
     * Set only through newInstance, so it is null after the system re-creates the fragment, and
     * taps then do nothing.
     */
    private OnCourseDesShowMoreViewLinstener linstener;
    private static final String KEY_DES = "course_des";
    /**
     * Description read back from saved state; used only when detail is null.
     */
    private String savedDes;

    public static CourseDesFragment newInstance(TaskDetail detail, OnCourseDesShowMoreViewLinstener linstener) {
        CourseDesFragment fragment = new CourseDesFragment();
        fragment.detail = detail;
        fragment.linstener = linstener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created fragment, whose detail is null, reads the saved text.
        if (detail == null && savedInstanceState != null) {
            savedDes = savedInstanceState.getString(KEY_DES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live description when there is one, else the one restored earlier, so the text
        // survives repeated re-creation.
        outState.putString(KEY_DES, detail != null && detail.getCourse() != null ? detail.getCourse().getDes() : savedDes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_des_fragment_layout, container, false);
        // Views are bound right after inflation, so the text is in place before the view is
        // returned.
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {
        // Final because the click listener below captures it; the listener gets the raw text, HTML
        // included.
        final String des = detail != null ? detail.getCourse().getDes() : savedDes;
        TextView desTextView = (TextView) view.findViewById(R.id.course_des_textview);
        // For example, "<p>Intro</p>" shows as the text with its tags removed; null or empty shows
        // "暂无简介".
        desTextView.setText(StrUtils.isEmpty(des) ? "暂无简介" : StrUtils.delHTMLTag2(des));
        View showMore = view.findViewById(R.id.course_des_show_more);
        // The link is hidden when there is nothing more to show.
        showMore.setVisibility(StrUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstener != null) {
                    linstener.onShowMoreView(des);
                }
            }
        });
    }
}
