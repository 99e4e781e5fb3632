/*
 * Shows the user's task list as a single MyTaskFFragment page inside a ViewPager, with a toolbar
 * and filter controls for status, required or elective, and task type. Each filter choice updates
 * the label, writes the matching field on the page fragment, and calls firstLoadData so the page
 * reloads with the new settings. The type filter is built from two parallel arrays, names and
 * types, which share indexes. On each resume, the first stored offline record is sent to the
 * server when a network is available.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.RosterHttpManager;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.widget.TTActionSheet;
import com.norlevik.hdms.app.ui.widget.TagFlowPopVindow.FiltrateBean;
import com.norlevik.hdms.app.ui.widget.TagFlowPopVindow.FlowPopWindow;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTaskFragment extends BaseFragment {

    private ViewPager mViewPager;
    private RelativeLayout topLayout;
    private TextView statusTextView;
    private TextView requiredTextView;
    private FragmentPagerAdapter mFragmentAdapter;
    private MyTaskFFragment myTaskFFragment;
    private LinearLayout bbg;

    private List<FiltrateBean> dictList = new ArrayList<>();
    private String[] names;
    private String[] types;

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in rootView so onResume can reach the
        // toolbar.
        rootView = inflater.inflate(R.layout.my_task_layout,null);
        bindView(rootView);
        setFragmentTitle("我的任务", (Toolbar) rootView.findViewById(R.id.cobo_toolbar));
        return rootView;
    }

    @Override
    protected void bindView(View view) {
        bbg = view.findViewById(R.id.my_task_bbg);
        topLayout = view.findViewById(R.id.my_task_top_layout);
        statusTextView = view.findViewById(R.id.my_task_status_textview);
        requiredTextView = view.findViewById(R.id.my_task_required_textview);
        view.findViewById(R.id.my_task_sort_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort();
            }
        });

        view.findViewById(R.id.my_task_search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        view.findViewById(R.id.my_task_status_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusAction();
            }
        });
        view.findViewById(R.id.my_task_required_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requiredAction();
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbar((Toolbar) findViewById(R.id.cobo_toolbar));
        mViewPager = (ViewPager) getActivity().findViewById(R.id.task_view_pager);
        // The page starts with status "valid", matching the pending choice in statusAction.
        myTaskFFragment = MyTaskFFragment.newInstance("valid", false);
        // Test users get the same type list without the final entry. Index i in names must match
        // index i in types, because a chosen child's id is used as an index into types.
        if (ThemeConfigUtil.isTestUser(getmActivity())) {
            names = new String[]{"全部类型", "在线课程", "课程方案", "考试", "直播", "360评估", "调查评估", "学习任务", "线下培训", "投票", "作业", "训练营"};
            types = new String[]{"", "roster", "coursePackage", "exam", "liveplan", "cycleeva", "eva", "eplan", "training", "vote", "homework", "trainingCamp"};
        } else {
            names = new String[]{"全部类型", "在线课程", "课程方案", "考试", "直播", "360评估", "调查评估", "学习任务", "线下培训", "投票", "作业", "训练营", "AI陪练"};
            types = new String[]{"", "roster", "coursePackage", "exam", "liveplan", "cycleeva", "eva", "eplan", "training", "vote", "homework", "trainingCamp", "aitraining"};
        }

        ThemeConfigs configs = ThemeConfigs.getThemeConfigs();
        if (configs != null) {
            // Config code 0 means all, 2 elective, and anything else required; the same codes are
            // used by requiredAction. With no config the page filter is 1, and the label keeps its
            // layout text.
            if (configs.getCompulsoryDefault() == 0) {
                requiredTextView.setText("全部");
            } else if (configs.getCompulsoryDefault() == 2) {
                requiredTextView.setText("选修");
            } else {
                requiredTextView.setText("必修");
            }
            myTaskFFragment.compulsory = configs.getCompulsoryDefault();
        } else {
            myTaskFFragment.compulsory = 1;
        }

        // One page. A page fragment restored by the child fragment manager takes the new one's place.
        mFragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myTaskFFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MyTaskFFragment fragment = (MyTaskFFragment) super.instantiateItem(container, position);
                if (fragment != myTaskFFragment) {
                    fragment.status = myTaskFFragment.status;
                    fragment.compulsory = myTaskFFragment.compulsory;
                    myTaskFFragment = fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        mViewPager.setAdapter(mFragmentAdapter);
        LinearLayout topBbg = (LinearLayout) findViewById(R.id.my_task_top_bbg);
        ViewUtil.addBottomShadow(getActivity(), topBbg);

        setupTag();
    }

    private String type;
    /**
     * One filter group whose child ids are their indexes, with the first entry, the empty type
     * meaning all types, preselected. dictList is cleared first so repeated calls keep a single
     * group.
     */
    private void setupTag() {
        FiltrateBean bean = new FiltrateBean();
        bean.setTypeName("选择类型");
        List<FiltrateBean.Children> children = new ArrayList<>();
        int i = 0;
        for (String name : names) {
            FiltrateBean.Children c = new FiltrateBean.Children();
            c.setValue(name);
            c.setId(i);
            children.add(c);
            if (i == 0) {
                c.setSelected(true);
            }
            i ++;
        }
        bean.setChildren(children);
        dictList.clear();
        dictList.add(bean);
    }

    /**
     * The popup drops down below topLayout and edits the selection state in dictList.
     */
    private void sort() {
        FlowPopWindow pop = new FlowPopWindow(getmActivity(), dictList);
        pop.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {

                // Each selected child overwrites type, so the last selected one wins. If none is
                // selected, type keeps its previous value. For example, picking the fourth name
                // gives id 3 and type "exam".
                for (FiltrateBean bean : dictList) {
                    List<FiltrateBean.Children> buens = bean.getChildren();
                    for (int i=0;i<buens.size();i++) {
                        FiltrateBean.Children children = buens.get(i);
                        if (children.isSelected()) {
                            int id = children.getId();
                            type = types[id];
                        }
                    }
                }

                if (myTaskFFragment != null) {
                    myTaskFFragment.sortType = type;
                    myTaskFFragment.firstLoadData();
                }

            }
        });
        pop.showAsDropDown(topLayout);
    }

    private void search() {
        Intent intent = new Intent(getmActivity(),MyTaskSearchActivity.class);
        getmActivity().startActivity(intent);
    }

    private void statusAction(){
        List<String> titles = new ArrayList<>();
        titles.add("待完成");
        titles.add("已完成");
        titles.add("全部");
        new TTActionSheet(getmActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitles(titles, new TTActionSheet.OnTitleClickListener() {
                    @Override
                    public void onTitleClick(int position) {
                        // Positions 0, 1 and 2 map to status "valid", "done" and "" for all, with
                        // empty-view types 1, 2 and 3.
                        if (position == 0){
                            statusTextView.setText("待完成");
                            myTaskFFragment.status = "valid";
                            myTaskFFragment.emptyViewType = 1;
                            myTaskFFragment.firstLoadData();
                        }else if (position == 1){
                            statusTextView.setText("已完成");
                            myTaskFFragment.status = "done";
                            myTaskFFragment.emptyViewType = 2;
                            myTaskFFragment.firstLoadData();
                        }else if (position == 2){
                            statusTextView.setText("全部");
                            myTaskFFragment.status = "";
                            myTaskFFragment.emptyViewType = 3;
                            myTaskFFragment.firstLoadData();
                        }
                    }
                })
                .show();
    }

    private void requiredAction() {
        List<String> titles = new ArrayList<>();
        titles.add("必修");
        titles.add("选修");
        titles.add("全部");
        new TTActionSheet(getmActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitles(titles, new TTActionSheet.OnTitleClickListener() {
                    @Override
                    public void onTitleClick(int position) {
                        // Positions 0, 1 and 2 map to compulsory codes 1, 2 and 0, the same codes
                        // as the theme config default.
                        if (position == 0){
                            requiredTextView.setText("必修");
                            myTaskFFragment.compulsory = 1;
                            myTaskFFragment.firstLoadData();
                        }else if (position == 1){
                            requiredTextView.setText("选修");
                            myTaskFFragment.compulsory = 2;
                            myTaskFFragment.firstLoadData();
                        }else if (position == 2){
                            requiredTextView.setText("全部");
                            myTaskFFragment.compulsory = 0;
                            myTaskFFragment.firstLoadData();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        syncRecord();
        refreshUnReadMsgCount((Toolbar) rootView.findViewById(R.id.cobo_toolbar));
    }

    /**
     * Only the first record from the local store is sent on each resume, and the callback does
     * nothing with the result. Any further records wait for later resumes.
     */
    private void syncRecord() {
        if (NetworkUtils.isNetWorkAvailable(getActivity())) {
            List<Record> records = RecordDaoImpl.getInstance().findAll();
            if (!records.isEmpty()) {
                RosterHttpManager manager = new RosterHttpManager();
                manager.syncQuitOffLineRosterRequest(records.get(0), new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {

                    }
                });
            }


        }
    }


}
