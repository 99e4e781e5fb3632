/*
 * Lists the contents of one directory. A single listHomeDeputy request (no load-more) returns
 * tiles, and the items of all the tiles are flattened into one list in order. When the screen was
 * opened from the study map, each item is turned into a StudyMapChild whose parent is this
 * directory. The last row is flagged as bottom so the adapter can show the "no more data" footer
 * there.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.home.model.HomeModel;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.widget.adapter.HomeDeputyListAdapter;
import com.norlevik.hdms.app.ui.main.studyMap.model.StudyMapChild;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录：标题为 Intent_HomeDirectoryDetailActivity_Title，用 HomeDeputyListAdapter 列出目录的内容。
 * 目录为 Intent_HomeDirectoryDetailActivity_Param2（学习地图里的子目录），没有时为 Intent_HomeDirectoryDetailActivity_Eid，
 * 内容按 Intent_HomeDirectoryDetailActivity_Param 从瓦片分组取（listHomeDeputy），为各瓦片的条目；
 * 来自学习地图（Intent_HomeDirectoryDetailActivity_StudyMap）时每项为该目录下的 StudyMapChild
 */
public class HomeDirectoryDetailActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private HomeDeputyListAdapter adapter;

    /**
     * The directory id. The Param2 extra takes priority over the Eid extra.
     */
    private String eid;
    private String param;
    /**
     * Decides whether rows are passed as TopTileItem or turned into StudyMapChild.
     */
    private boolean isStudyMap;

    @Override
    protected int getLayoutResource() {
        return R.layout.home_directory_detail_layout;
    }

    @Override
    protected void bindView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.home_directory_detail_refresh_layout);
        listView = (ListView) findViewById(R.id.home_directory_detail_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Intent_HomeDirectoryDetailActivity_Title"));
        eid = getIntent().getStringExtra("Intent_HomeDirectoryDetailActivity_Param2");
        // The Eid extra is used only when Param2 is missing. If both are missing, eid stays null.
        if (eid == null) {
            eid = getIntent().getStringExtra("Intent_HomeDirectoryDetailActivity_Eid");
        }
        param = getIntent().getStringExtra("Intent_HomeDirectoryDetailActivity_Param");
        isStudyMap = getIntent().getBooleanExtra("Intent_HomeDirectoryDetailActivity_StudyMap", false);

        // The rows may be of either type, so the adapter is typed on Object.
        adapter = new HomeDeputyListAdapter(this, R.layout.home_deputy_list_item_layout, new ArrayList<Object>());
        // Everything comes in one request, so the footer is allowed from the start and appears on
        // whichever row is flagged bottom.
        adapter.setShowNoMoreData(true);
        listView.setAdapter(adapter);
        addRefreshHeaderAndFooter(refreshLayout);
        // Pull-to-refresh stays on, but load-more is off, because loadData always fetches the
        // whole directory.
        refreshLayout.setEnableLoadMore(false);
        initView();
    }

    @Override
    protected void firstLoadData() {
        // The dialog is only shown on the first load. Later pull-to-refresh loads rely on the
        // refresh header instead.
        startProgressDialog();
        super.firstLoadData();
    }

    @Override
    protected void loadData() {
        // -1 is passed in place of a page number, and param selects the tile group.
        ApiManager.getInstance().listHomeDeputy(eid, -1, param, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The dialog and the refresh spinner are both stopped before the result is
                // checked, so they stop even when the request fails.
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (!checkNetWork(netResult)) {
                    return;
                }
                List<Object> rows = new ArrayList<>();
                // Items are added tile by tile, in order. For example, tiles with 2 and 3 items
                // give 5 rows, and the second tile's items come after the first tile's.
                for (HomeTileModel tile : ((HomeModel) netResult.getObject()).getTiles()) {
                    for (TopTileItem item : tile.getData().getItems()) {
                        // All rows in one load share a single type, decided by isStudyMap.
                        rows.add(isStudyMap ? toChild(item) : item);
                    }
                }
                // On an empty result, the adapter keeps its old rows under the empty view.
                if (rows.isEmpty()) {
                    showEmpty(refreshLayout);
                    return;
                }
                showContent();
                // Only the final row gets the bottom flag, and the instanceof check picks the
                // right type to set it on.
                Object last = rows.get(rows.size() - 1);
                if (last instanceof StudyMapChild) {
                    ((StudyMapChild) last).setBottom(true);
                } else {
                    ((TopTileItem) last).setBottom(true);
                }
                adapter.replaceAll(rows);
            }
        });
    }

    /**
     * Only eid, name, image and target fields are copied. The parent is this directory's eid, not
     * a value taken from the item.
     */
    private StudyMapChild toChild(TopTileItem item) {
        StudyMapChild child = new StudyMapChild();
        child.setEid(item.getEid());
        child.setEparent_id(eid);
        child.setName(item.getName());
        child.setImage(item.getImage());
        child.setTarget_class(item.getTarget_class());
        child.setTarget_name(item.getTarget_name());
        return child;
    }
}
