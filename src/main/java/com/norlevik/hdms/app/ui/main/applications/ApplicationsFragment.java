/*
 * Shows the application center as titled sections, each holding a grid of application entries.
 * Every onResume shows a loading dialog and goes through the base class load cycle. loadData
 * fetches the grouped list from ApiManager, and its callback closes the dialog and the
 * pull-to-refresh before rebuilding the sections or showing an error toast. Tapping an entry
 * records it as recently used and then opens the screen that MenuUtil maps to its key. For test
 * users, the first course-selection or forum entry in each group is removed before display.
 */
package com.norlevik.hdms.app.ui.main.applications;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.applications.model.Application;
import com.norlevik.hdms.app.ui.main.applications.model.Applications;
import com.norlevik.hdms.app.ui.main.applications.model.ApplicationsData;
import com.norlevik.hdms.app.ui.widget.NoScrollGridView;
import com.norlevik.hdms.app.util.MenuUtil;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsFragment extends BaseFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    private LinearLayout bbg;
    private List<Application> allData = new ArrayList<>();
    private ApplicationRecentlyAdapter allAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied from the container.
        rootView = inflater.inflate(R.layout.applications_layout, null);
        bindView(rootView);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cobo_toolbar);
        setFragmentTitle("应用中心", toolbar);
        return rootView;
    }

    @Override
    protected void bindView(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.applications_refresh_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.applications_content_layout);
        bbg = (LinearLayout) rootView.findViewById(R.id.applications_bbg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addRefreshHeader(refreshLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed each time the user returns to this
        // screen.
        firstLoadData();
    }

    @Override
    protected void firstLoadData() {
        // The dialog is shown before the base load cycle starts and is dismissed in the loadData
        // callback.
        startProgressDialog("加载中", false);
        super.firstLoadData();
    }


    @Override
    protected void refreshData() {
        super.refreshData();

    }

    @Override
    protected void loadData() {
        super.loadData();
        ApiManager.getInstance().getApplicationsList(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Both the dialog and the refresh indicator are closed on success and on failure
                // alike.
                dismissProgressDialog();
                RefreshUtil.finishRefresh(refreshLayout);
                if (netResult.isSuccess()) {
                    // allData is the list passed to every section adapter's constructor, and it is
                    // emptied before the sections are rebuilt.
                    allData.clear();
                    Applications applications = (Applications) netResult.getObject();
                    setGridView(applications);
                    // Only the group list is checked here, so groups whose item lists are empty
                    // still count as content.
                    if (applications.getData().isEmpty()) {
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }

    private void setGridView(Applications applications) {
        // Old sections are removed first so that repeated loads do not stack duplicate sections.
        contentLayout.removeAllViews();
        for (final ApplicationsData data : applications.getData()) {
            // 测试人员去掉课程精选或答疑模块（只去掉找到的第一个）
            if (ThemeConfigUtil.isTestUser(getmActivity())) {
                // Works on a copy so the matching item can be removed while iterating the original
                // list. Only the first match is removed, so [forum, SuggCourses, X] becomes
                // [SuggCourses, X].
                List<Application> list = new ArrayList<>();
                list.addAll(data.getItems());
                for (Application tmp : data.getItems()) {
                    if ("SuggCourses".equalsIgnoreCase(tmp.getKey()) || "forum".equalsIgnoreCase(tmp.getKey())) {
                        list.remove(tmp);
                        break;
                    }
                }
                // The filtered list replaces the group's items, so the click handler and the
                // adapter both see the same entries.
                data.setItems(list);
            }
            View view = View.inflate(getmActivity(), R.layout.collection_item_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.collection_item_title);
            final NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R.id.collection_item_gridview);
            tv.setText(data.getTitle());
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes data.getItems(), which is the same list given to
                    // replaceAll, so grid positions line up with entries.
                    Application application = data.getItems().get(position);
                    if (application != null) {
                        selectedApplication(application);
                    }
                }
            });
            // A separate adapter is created for each group, so every section's grid shows only
            // that group's items.
            ApplicationRecentlyAdapter adapter = new ApplicationRecentlyAdapter(getActivity(), R.layout.applications_recently_item_layout, allData);
            noScrollGridView.setAdapter(adapter);
            adapter.replaceAll(data.getItems());
            contentLayout.addView(view);


        }
        // Runs after all sections are added, so the font-size updates reach every grid.
        FontSizeUtil.refreshListAdapters(contentLayout);
        FontSizeUtil.applyFontScaleBootstrap(contentLayout, this.getContext());

    }

    private void selectedApplication(Application application) {
        // 记录最近使用的应用（后台记录，不阻塞主流程）
        ApiManager.getInstance().recordRecentApp(application.getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // 后台静默处理，不需要处理结果
            }
        });

        // Usage is recorded before this lookup, so a key with no mapped intent is still recorded,
        // but the tap opens nothing.
        String key = application.getKey();
        Intent intent = new MenuUtil().getIntent(key, getContext());
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        // Returns an empty string. The visible title is set on the toolbar in onCreateView.
        return "";
    }
}
