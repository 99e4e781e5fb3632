/*
 * A home tile shown as at most six items in rows of two through HomeHorTwoAdapter, under a
 * HomeHeaderView. setTileModel sets the header's intent and action types from the type argument,
 * and fills dataArray from courses, news or generic items. notifyDataChanged must follow it to
 * push those rows into the adapter. Taps from either column go to one handler that opens the item
 * by its class. In type 2 the header's refresh and edit controls call inherited like-tile helpers,
 * whose result listener swaps in the returned model and rebuilds the rows.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.home.HomeLinearLayout;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.widget.adapter.HomeHorTwoAdapter;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHorTwoListView extends HomeLinearLayout implements HomeHorTwoAdapter.OnLeftItemClickListener, HomeHorTwoAdapter.OnRightItemClickListener {

    /**
     * Holds rows of one or two items, at most three rows, and is the same list handed to the
     * adapter at construction.
     */
    private List<List> dataArray = new ArrayList<>();

    private Context mContext;

    private HomeHorTwoAdapter adapter;

    private HomeTileModel tileModel;

    /**
     * Picks the mode in setTileModel. Type 1 shows hot courses and type 2 shows like courses with
     * refresh and edit. Type 3 shows news, and any other value, including the default 0, shows
     * tile items.
     */
    private int type = 0;

    private HomeHeaderView headerView;

    private NoScrollListView listView;

    public HomeHorTwoListView(Context context) {
        this(context, null, 0);
    }

    public HomeHorTwoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHorTwoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View.inflate(context, R.layout.home_hor_two_layout, this);
        listView = findViewById(R.id.home_hor_two_listview);
        headerView = findViewById(R.id.home_hor_two_header);
        adapter = new HomeHorTwoAdapter(context, R.layout.home_hor_two_item_layout, dataArray);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        adapter.setOnLeftItemClickListener(this);
        adapter.setOnRightItemClickListener(this);
    }

    /**
     * A null model only clears the rows, and the header keeps its earlier content.
     */
    public void setTileModel(HomeTileModel tileModel, int type) {
        this.tileModel = tileModel;
        this.type = type;
        dataArray.clear();
        if (tileModel != null) {
            headerView.setTileModel(tileModel);

            if (type == 2 || type == 1) {
                if (type == 2) {
                    configureLikeHeader(headerView, refreshListener, editListener);
                } else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_HotCourse);
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                }
                addData(tileModel.getData().getCourses());
            } else if (type == 3) {
                headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_News);
                headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                addData(tileModel.getData().getNews());
            } else {

                // Folder tiles open the folder screen, and every other tile type uses the Normal
                // route.
                if (tileModel.getType().equalsIgnoreCase(HomeTileModel.Type_TileFolder)) {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_ShowAll2);
                } else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Normal);
                }
                // A total of 6 or fewer hides the header controls, which matches the six-item cap
                // in addData.
                headerView.setActionType(tileModel.getData().getTotal() <= 6 ? HomeHeaderView.HomeHeaderView_ActionType_None : HomeHeaderView.HomeHeaderView_ActionType_Normal);
                addData(tileModel.getData().getItems());
            }
        }
    }

    /**
     * Takes at most the first six entries and pairs them. With 5 entries, items 0 and 1 form the
     * first row and 2 and 3 the second. Item 4 sits alone in the third row because ++i reaches 5.
     * An empty list adds no rows, and the list must not be null.
     */
    private void addData(List list) {
        int size = list.size();
        if (size > 6) {
            size = 6;
        }
        for (int i = 0; i < size; i++) {
            List itemList = new ArrayList<>();
            itemList.add(list.get(i));
            if (++i < size) {
                itemList.add(list.get(i));
            }
            dataArray.add(itemList);
        }
    }

    /**
     * The rows built by setTileModel reach the adapter only through this call.
     */
    public void notifyDataChanged() {
        adapter.replaceAll(dataArray);
    }

    @Override
    public void onLeftItemClick(Object item) {
        onItemClick(item);
    }

    @Override
    public void onRightItemClick(Object item) {
        onItemClick(item);
    }

    /**
     * Anything other than a Course or a HomeNews is cast to TopTileItem, so only these three item
     * types may come from the adapter. A null item is ignored.
     */
    private void onItemClick(Object item) {
        if (item != null) {
            if (item instanceof Course) {
                Course course = (Course) item;
                didSelectedCourse(course);
            } else if (item instanceof HomeNews) {
                HomeNews news = (HomeNews) item;
                didSelectedNews(news);
            } else {
                TopTileItem tile = (TopTileItem) item;
                didSelectedItem(tile);
            }
        }
    }

    HomeHeaderView.OnHomeHeaderRefreshListener refreshListener = new HomeHeaderView.OnHomeHeaderRefreshListener() {
        @Override
        public void onRefresh() {
            // Posting to the main looper runs the request on the UI thread, on a later loop turn
            // even when called from it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //应该在UI线程中执行的代码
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
     * A successful result acts only in type 2, where a non-null returned model is prepared,
     * replaces tileModel, and rebuilds and pushes the rows. A failure shows the error message as a
     * toast. Success in other types, or with a null object, changes nothing.
     */
    OnLikeTileDataListener likeTileDataListener = new OnLikeTileDataListener() {
        @Override
        public void onResult(NetResult netResult) {
            if (netResult.isSuccess() && tileModel != null) {
                if (type == 2) {
                    // 猜你喜欢，使用接口回来的数据
                    HomeTileModel newModel = (HomeTileModel) netResult.getObject();
                    if (newModel != null) {
                        //新的数据重新进行处理
                        prepareLikeTileCourses(newModel);
                        tileModel = newModel;
                        dataArray.clear();
                        addData(tileModel.getData().getCourses());
                        notifyDataChanged();
                    }
                    return;
                }
            } else if (!netResult.isSuccess()) {
                ToastUtil.showErrorShortToast2(mContext, netResult.getErrorMessage());
            }
        }
    };

}
