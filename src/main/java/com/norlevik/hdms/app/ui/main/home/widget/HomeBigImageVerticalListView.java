/*
 * Lists a home tile's entries as big-image rows in a NoScrollListView, under a header.
 * setTileModel picks the list by type (1 and 2 courses, 3 news, anything else top tile items,
 * including 4) and wraps each element in its own TopTileItemResult holding that single item. The
 * adapter shares the same `dataArray` instance, so rows change only after notifyDataChanged.
 * Clicks on a row and clicks reported from inside a row both pass the item to HomeLinearLayout's
 * selection methods by type. For type 2 the header's refresh and edit actions reload the courses.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.home.HomeLinearLayout;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItemResult;
import com.norlevik.hdms.app.ui.main.home.widget.adapter.BigImageVerticalAdapter;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBigImageVerticalListView extends HomeLinearLayout {

    private Context mContext;

    private NoScrollListView listView;
    private HomeHeaderView headerView;

    private BigImageVerticalAdapter adapter;
    /**
     * This same list instance is given to the adapter, so it is changed in place with clear and
     * add and never replaced.
     */
    private List<TopTileItemResult> dataArray = new ArrayList<>();
    private HomeTileModel tileModel;
    private int type = 0;

    public HomeBigImageVerticalListView(Context context) {
        this(context, null);
    }

    public HomeBigImageVerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBigImageVerticalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inflate(context, R.layout.big_image_vert_layout, this);
        listView = (NoScrollListView) findViewById(R.id.big_image_vert_listview);
        headerView = (HomeHeaderView) findViewById(R.id.big_image_vert_header);

        // The adapter keeps a reference to `dataArray`; assigning a new list to the field would
        // leave the adapter showing the old one.
        adapter = new BigImageVerticalAdapter(context, dataArray);
        adapter.setOnBIVMulItemClickListen(onBIVMulItemClickListen);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    //*****************listview******************

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row holds exactly one item at index 0, as built by addData, and the cast
            // follows the same type rule.
            if (type == 2 || type == 1) {
                TopTileItemResult itemResult = dataArray.get(position);
                if (itemResult != null) {
                    Course course = (Course) itemResult.getItems().get(0);
                    didSelectedCourse(course);
                }
            } else if (type == 3) {
                TopTileItemResult itemResult = dataArray.get(position);
                if (itemResult != null) {
                    HomeNews news = (HomeNews) itemResult.getItems().get(0);
                    didSelectedNews(news);
                }
            } else {
                TopTileItemResult itemResult = dataArray.get(position);
                if (itemResult != null) {
                    TopTileItem item = (TopTileItem) itemResult.getItems().get(0);
                    didSelectedItem(item);
                }
            }
        }
    };


    /**
     * Receives the item object itself from the adapter rather than a row position; a null item is
     * ignored.
     */
    BigImageVerticalAdapter.OnBIVMulItemClickListen onBIVMulItemClickListen = new BigImageVerticalAdapter.OnBIVMulItemClickListen() {
        @Override
        public void onClickListen(Object itemModel) {
            if (itemModel != null) {
                if (type == 2 || type == 1) {
                     Course course = (Course) itemModel;
                     didSelectedCourse(course);
                } else if (type == 3) {
                    HomeNews news = (HomeNews) itemModel;
                    didSelectedNews(news);
                } else {
                    TopTileItem item = (TopTileItem) itemModel;
                    didSelectedItem(item);
                }
            }
        }
    };

    public void setTileModel(HomeTileModel tileModel, int type) {
        this.tileModel = tileModel;
        this.type = type;

        // The list is cleared even when tileModel is null, so passing null empties the rows.
        dataArray.clear();
        if (tileModel != null) {

            headerView.setTileModel(tileModel);

            // header intent and action type codes
            if (type == 2 || type == 1) {
                if (type == 2) {
                    configureLikeHeader(headerView, refreshListener, editListener);
                } else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_HotCourse);
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                }
            } else if (type == 3) {
                headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_News);
                headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
            } else {
                // Only tiles in this last branch vary the intent type by the model's type string,
                // giving folders the show-all intent.
                if (tileModel.getType().equalsIgnoreCase(HomeTileModel.Type_TileFolder)) {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_ShowAll2);
                } else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Normal);
                }

                // A tile with at most 6 items in total has no action, and a larger one the normal one.
                if (tileModel.getData().getTotal() <= 6) {
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_None);
                } else {
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                }
            }

            // Type 4 is not grouped with courses here, unlike the banner, and falls to the items
            // branch.
            if (type == 2 || type == 1) {
                addData(tileModel.getData().getCourses());
            } else if (type == 3) {
                addData(tileModel.getData().getNews());
            } else {
                addData(tileModel.getData().getItems());
            }
        }
    }

    /**
     * Appends one row per element, each wrapping a one-element list; three courses give three
     * results of one item each. It does not clear first, so callers clear before calling it.
     */
    private void addData(List list) {
        for (int i=0; i<list.size(); i++) {
            Object obj = list.get(i);
            List arr = new ArrayList();
            arr.add(obj);
            TopTileItemResult result = new TopTileItemResult();
            result.setItems(arr);
            dataArray.add(result);
        }
    }

    //*****************listview end******************

    public void notifyDataChanged() {
        // Call after setTileModel, which changes `dataArray` without telling the adapter.
        adapter.notifyDataSetChanged();
    }

    //********************line view***********************
    HomeHeaderView.OnHomeHeaderRefreshListener refreshListener = new HomeHeaderView.OnHomeHeaderRefreshListener() {
        @Override
        public void onRefresh() {
            // Posts to the main looper so the request starts on the UI thread on a later turn of
            // its message loop.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestLikeTileItems(tileModel, null, likeTileDataListener);
                }
            });
        }
    };

    HomeHeaderView.OnHomeHeaderEditListener editListener = new HomeHeaderView.OnHomeHeaderEditListener() {
        @Override
        public void onEdit() {
            showLikeTileVisionDialog(tileModel, likeTileDataListener);
        }
    };

    /**
     * On success for type 2 with a tile set, replaces the tile and rebuilds the rows from its
     * courses, but leaves the header as it was. Any failure shows the error message as a toast.
     */
    HomeLinearLayout.OnLikeTileDataListener likeTileDataListener = new HomeLinearLayout.OnLikeTileDataListener() {
        @Override
        public void onResult(NetResult result) {
            if (result.isSuccess() && tileModel != null && type == 2) {
                HomeTileModel model = (HomeTileModel) result.getObject();
                if (model != null) {
                    prepareLikeTileCourses(model);
                    tileModel = model;
                    // The rows are cleared before addData because addData only appends.
                    dataArray.clear();
                    addData(tileModel.getData().getCourses());
                    notifyDataChanged();
                }
            } else if (!result.isSuccess()){
                ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
            }

        }
    };

    //********************line view end***********************

}
