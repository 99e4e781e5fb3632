/*
 * Backs a list of one live plan's study details: a single learning-record row first, then one row
 * per phase, exam and evaluation. The constructor copies the three lists into the adapter's own
 * lists. getItem, getItemViewType and getView all map a position into these sections with the same
 * offsets. getView inflates a layout per row type, caches its child views in a holder stored as
 * the view's tag, and then fills text and visibility from the matching model object.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.livestreaming.LivePlanLearningRecord;
import com.norlevik.hdms.app.model.livestreaming.Phase;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailStudyAdapter extends BaseAdapter {

    /**
     * Filled in the constructor by copying the caller's list, so later adds or removes on the
     * caller's list do not change the rows shown here.
     */
    private List<Phase> mPhases = new ArrayList<>();
    private List<Exam> mExams = new ArrayList<>();
    private List<Eva> mEvas = new ArrayList<>();
    /**
     * Assigned in getView the first time a row is inflated, not in the constructor.
     */
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Always shown at position 0; getView reads it without a null check.
     */
    private LivePlanLearningRecord mLearningRecord;

    /**
     * Row type codes returned by getItemViewType and used to pick a layout and holder; the first
     * four are the values 0 to 3.
     */
    private static final int Type_record = 0;
    private static final int Type_phase = 1;
    private static final int Type_exam = 2;
    private static final int Type_eva = 3;
    private static final int Type_none = 4;

    public LiveDetailStudyAdapter(Context context, List<Phase> phases, LivePlanLearningRecord record, List<Exam> exams, List<Eva> evas){
        // These lists were just created by their field initialisers, so the clear calls start from
        // empty lists anyway.
        mPhases.clear();
        mPhases.addAll(phases);
        mExams.clear();
        mExams.addAll(exams);
        mEvas.clear();
        mEvas.addAll(evas);
        mContext = context;
        mLearningRecord = record;
    }

    @Override
    public Object getItem(int position) {
        // Example with 2 phases and 1 exam: position 0 is the record, 1 to 2 are phases, 3 is the
        // exam, and 4 onward index into the evaluations starting at 0.
        if (position == 0){
            return mLearningRecord;
        }else if (position < mPhases.size() + 1){
            return mPhases.get(position - 1);
        }else if (position < mPhases.size() + 1 + mExams.size()){
            return mExams.get(position - 1 - mPhases.size());
        }else{
            return mEvas.get(position - 1 - mPhases.size() - mExams.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Four row layouts (record, phase, exam, evaluation), so a recycled view only comes back
        // for a row of the type it was built for.
        return 4;
    }

    @Override
    public int getCount() {
        // The one extra row is the learning record, present even when the phase list is empty;
        // adding the size of an empty list adds 0, so the total is phases + exams + evaluations +
        // 1.
        int count = mPhases.size() + 1;
        if (!mExams.isEmpty()){
            count += mExams.size();
        }
        if (!mEvas.isEmpty()){
            count += mEvas.size();
        }
        return count;
    }

    // Rows are ordered: learning record, phases, exams, evaluations
    @Override
    public int getItemViewType(int position) {
        // Positions past the last evaluation fall through to Type_none.
        int type = Type_none;
        if (position == 0){
            type = Type_record;
        }else if (position < mPhases.size() + 1){
            type = Type_phase;
        }else if (position < mPhases.size() + 1 + mExams.size()){
            type = Type_exam;
        }else if (position < mPhases.size() + 1 + mExams.size() + mEvas.size()){
            type = Type_eva;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which holder is created or read back and which branch fills the
        // row below.
        int type = getItemViewType(position);
        ViewRecord viewRecord = null;
        ViewPhase viewPhase = null;
        ViewExam viewExam = null;
        ViewEva viewEva =null;
        if (convertView == null){
            // Rows are only inflated when no recycled view is passed in; each branch stores its
            // holder as the tag so later calls can skip the findViewById lookups.
            this.inflater = LayoutInflater.from(mContext);
            switch (type){
                case Type_record:
                    convertView = inflater.inflate(R.layout.live_study_record_layout, parent, false);
                    viewRecord = new ViewRecord();
                    viewRecord.firstTime = (TextView) convertView.findViewById(R.id.live_study_record_first_time);
                    viewRecord.lastTime = (TextView) convertView.findViewById(R.id.live_study_record_last_time);
                    viewRecord.totalTime = (TextView) convertView.findViewById(R.id.live_study_record_total_time);
                    viewRecord.attendTimes = (TextView) convertView.findViewById(R.id.live_study_record_attend_times);
                    convertView.setTag(viewRecord);
                    break;
                case Type_phase:
                    convertView = inflater.inflate(R.layout.live_study_item_layout, parent, false);
                    viewPhase = new ViewPhase();
                    viewPhase.title = (TextView) convertView.findViewById(R.id.live_study_item_title);
                    viewPhase.time = (TextView) convertView.findViewById(R.id.live_study_item_time);
                    viewPhase.textView = (RoundTextView) convertView.findViewById(R.id.live_study_item_state_textview);
                    viewPhase.textView2 = (RoundTextView) convertView.findViewById(R.id.live_study_item_state_textview2);
                    convertView.setTag(viewPhase);
                    break;
                case Type_exam:
                    convertView = inflater.inflate(R.layout.live_study_item_exam_layout, parent, false);
                    viewExam = new ViewExam();
                    viewExam.title = (TextView) convertView.findViewById(R.id.live_study_item_exam_title);
                    viewExam.time = (TextView) convertView.findViewById(R.id.live_study_item_exam_time);
                    viewExam.headLayout = (LinearLayout) convertView.findViewById(R.id.live_study_item_exam_head);
                    convertView.setTag(viewExam);
                    break;
                case Type_eva:
                    convertView = inflater.inflate(R.layout.live_study_item_eva_layout, parent, false);
                    viewEva = new ViewEva();
                    viewEva.title = (TextView) convertView.findViewById(R.id.live_study_item_eva_title);
                    viewEva.time = (TextView) convertView.findViewById(R.id.live_study_item_eva_time);
                    viewEva.headLayout = (LinearLayout) convertView.findViewById(R.id.live_study_item_eva_head);
                    convertView.setTag(viewEva);
                    break;
                default:
                    break;
            }

        }else{
            // The cast relies on the recycled view having been built for the same type, which the
            // view type count and getItemViewType keep true.
            switch (type){
                case Type_record:
                    viewRecord = (ViewRecord) convertView.getTag();
                    break;
                case Type_phase:
                    viewPhase = (ViewPhase) convertView.getTag();
                    break;
                case Type_exam:
                    viewExam = (ViewExam) convertView.getTag();
                    break;
                case Type_eva:
                    viewEva = (ViewEva) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        if (type == Type_record){
            viewRecord.firstTime.setText("首次进入时间：" + mLearningRecord.getFirstTime());
            viewRecord.lastTime.setText("最后退出时间：" + mLearningRecord.getLastTime());
            viewRecord.totalTime.setText("参加总时间：" + minutesChangeToDayHour(mLearningRecord.getTotalTime()));
            viewRecord.attendTimes.setText("进入次数：" + String.valueOf(mLearningRecord.getAttendTimes()));
        }else if (type == Type_phase){
            // Subtracts 1 to skip the learning-record row at position 0.
            Phase phase = mPhases.get(position - 1);
            viewPhase.title.setText(phase.getName());
            viewPhase.time.setText("直播时间：" + phase.getBegin() + " " +phase.getBbh() + "-" + phase.getEeh());
            // Called on every bind, so a recycled row gets the circle shape set again.
            viewPhase.textView2.setCircle();
            // Status 2 and status 9 both hide the first badge and show the circular one, differing
            // only in its colour: the theme icon colour or a fixed grey resource. Any other status
            // shows the first badge instead.
            int state = Integer.valueOf(phase.getStatus());
            switch (state){
                case 2:
                    viewPhase.textView.setVisibility(View.GONE);
                    viewPhase.textView2.setVisibility(View.VISIBLE);
                    viewPhase.textView2.setBackgroundColor(ThemeUtil.iconColor());
                    break;
                case 9:
                    viewPhase.textView.setVisibility(View.GONE);
                    viewPhase.textView2.setVisibility(View.VISIBLE);
                    viewPhase.textView2.setBackgroundColor(StateApplication.getContext().getResources().getColor(R.color._C8C7CC));
                    break;
                default:
                    viewPhase.textView.setVisibility(View.VISIBLE);
                    viewPhase.textView2.setVisibility(View.GONE);
                    break;
            }
        }else if (type == Type_exam){
            // Offset of this exam inside mExams; with 2 phases, position 3 gives index 0.
            int index = position - 1 - mPhases.size();
            // Only the first exam row shows the section header; the else branch hides it again on
            // recycled rows that earlier held the first exam.
            if (index == 0){
                viewExam.headLayout.setVisibility(View.VISIBLE);
            }else{
                viewExam.headLayout.setVisibility(View.GONE);
            }
            Exam exam = mExams.get(index);
            viewExam.title.setText(exam.getName());
            // Each hyphen in the begin and end strings is replaced with a slash before they are
            // joined with a dash.
            viewExam.time.setText("考试时间："+exam.getBegin().replace("-", "/")+"-"+exam.getEnd().replace("-", "/"));
        }else if (type == Type_eva){
            // Skips the record row, all phases and all exams to reach the evaluation's own index.
            int index = position - 1 - mPhases.size() - mExams.size();
            // Same header rule as exams: visible only on the first evaluation row.
            if (index == 0){
                viewEva.headLayout.setVisibility(View.VISIBLE);
            }else{
                viewEva.headLayout.setVisibility(View.GONE);
            }
            Eva eva = mEvas.get(index);
            viewEva.title.setText(eva.getName());
            viewEva.time.setText("评估时间：" + eva.getBegin().replace("-", "/") + "-" + eva.getEnd().replace("-", "/"));
        }
        return convertView;
    }

    /**
     * Splits a minute count into days, hours and remaining minutes, and leaves out the larger
     * units while they are zero.
     */
    private String minutesChangeToDayHour(int minutes){
        // Integer division gives whole days. For 1500 minutes: day = 1, hour = (1500 - 1440) / 60
        // = 1, minute = 0, giving days, hours and minutes.
        int day = minutes / (24 * 60);
        int hour = (minutes - day * 60 * 24) / 60;
        int minute = minutes - (day * 24 * 60) - hour * 60;
        String string = "";
        // With 90 minutes this branch produces hours and minutes (1 and 30); with 45 it produces
        // only the minutes; with 0 the result stays the empty string.
        if (day == 0){
            if (hour == 0){
                if (minute > 0){
                    string += String.valueOf(minute) + "分";
                }
            }else{
                string += String.valueOf(hour) + "小时" + String.valueOf(minute) + "分";
            }
        }else{
            // Once a day is present, hours and minutes are always written, even when they are
            // zero.
            string = String.valueOf(day) + "天" + String.valueOf(hour) + "小时" + String.valueOf(minute) + "分";
        }
        return string;
    }

    /**
     * Holder for the record row's four text fields, created in getView and kept as the row view's
     * tag.
     */
    public class ViewRecord{
        TextView firstTime;
        TextView lastTime;
        TextView totalTime;
        TextView attendTimes;
    }

    /**
     * Holder for a phase row; textView and textView2 are the two status badges, of which getView
     * shows only one at a time.
     */
    public class ViewPhase{
        TextView title;
        TextView time;
        RoundTextView textView;
        RoundTextView textView2;
    }

    /**
     * Holder for an exam row; headLayout is the section header shown only on the first exam.
     */
    public class ViewExam{
        TextView title;
        TextView time;
        LinearLayout headLayout;
    }

    /**
     * Holder for an evaluation row, laid out like the exam holder, with a header shown only on the
     * first evaluation.
     */
    public class ViewEva{
        TextView title;
        TextView time;
        LinearLayout headLayout;
    }
}
