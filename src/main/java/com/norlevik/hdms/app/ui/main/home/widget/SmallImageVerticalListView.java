/*
 * Shows a home tile as a header above a non-scrolling list backed by SmallImageVerticalAdapter.
 * setTileModel refills dataArray and passes the type, hide and align settings to the adapter;
 * notifyDataChanged then hands the list to the adapter. Item clicks cast the element at the tapped
 * position by the current type and dispatch to the matching selection method. For type 2 the
 * header's refresh and edit callbacks lead to likeTileDataListener, which swaps in the fetched
 * model and its courses.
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
import com.norlevik.hdms.app.ui.main.home.widget.adapter.SmallImageVerticalAdapter;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片小的 竖向滚屏布局View
 *
 */

public class SmallImageVerticalListView extends HomeLinearLayout {

    private Context mContext;

    private HomeHeaderView headerView;

    private NoScrollListView listView;

    private SmallImageVerticalAdapter adapter;

    private HomeTileModel tileModel;

    /**
     * The same list object is given to the adapter's constructor and later to replaceAll; click
     * handling reads it by position.
     */
    private List dataArray = new ArrayList();

    private int type = 0;


    public SmallImageVerticalListView(Context context) {

        this(context, null);
    }

    public SmallImageVerticalListView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SmallImageVerticalListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.mContext = context;

        View.inflate(context, R.layout.small_image_vert_layout, this);

        this.listView = (NoScrollListView) findViewById(R.id.small_image_vert_listview);
        this.headerView = (HomeHeaderView) findViewById(R.id.small_image_vert_header);

        adapter = new SmallImageVerticalAdapter(context, R.layout.small_image_vert_item_layout, dataArray);
        listView.setAdapter(adapter);
        // Hiding the scroll bar suits a list that does not scroll itself.
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * position is used directly as an index into dataArray, so the list must match the rows the
     * adapter shows; the cast follows type, with 1 and 2 as courses, 3 as news and any other value
     * as tile items.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (type == 2 || type==1){
                Course course = (Course) dataArray.get(position);
                if (course!=null){
                    didSelectedCourse(course);
                }
            }else if (type==3){
                HomeNews news = (HomeNews) dataArray.get(position);
                if (news!=null){
                    didSelectedNews(news);
                }
            }else {
                TopTileItem item = (TopTileItem) dataArray.get(position);
                if (item!=null){
                    didSelectedItem(item);
                }
            }
        }
    };

    /**
     * Fills the list just as the horizontal tile view does, but also configures the adapter. It
     * does not refresh the rows; notifyDataChanged must follow.
     */
    public void setTileModel(HomeTileModel model, int t){

        this.tileModel = model;
        this.type = t;

        dataArray.clear();
        if (model!=null){
            headerView.setTileModel(model);
            if (t==2 || t==1){
                if (t==2){
                    configureLikeHeader(headerView, refreshListener, editListener);
                }else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_HotCourse);
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                }
                dataArray.addAll(model.getData().getCourses());
            }else if (t==3){
                headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_News);
                headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                dataArray.addAll(model.getData().getNews());
            }else {
                if (model.getType().equalsIgnoreCase(HomeTileModel.Type_TileFolder)){
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_ShowAll2);
                }else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Normal);
                }
                // More than six items gives the normal action, otherwise none; a total of 7 gives
                // the normal one and a total of 6 none.
                headerView.setActionType(model.getData().getTotal()>6 ? HomeHeaderView.HomeHeaderView_ActionType_Normal : HomeHeaderView.HomeHeaderView_ActionType_None);
                dataArray.addAll(model.getData().getItems());
            }
        }

        // The adapter type is set even for a null model. Hide and align are set only for a
        // non-null one, so a null model keeps the adapter's previous values.
        adapter.setType(t);
        if (tileModel != null) {
            adapter.setHideSubName(tileModel.isHideSubName());
            adapter.setAlignSubName(tileModel.getAlignSubName());
        }

    }

    HomeHeaderView.OnHomeHeaderRefreshListener refreshListener = new HomeHeaderView.OnHomeHeaderRefreshListener() {
        @Override
        public void onRefresh() {

            // Posting to the main looper starts the request in a later message on the main thread,
            // not inside the header's callback.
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

    OnLikeTileDataListener likeTileDataListener = new OnLikeTileDataListener() {
        @Override
        public void onResult(NetResult result) {
            // Failures toast their error message; a success is ignored when no tile is set or the
            // type is no longer 2.
            if (!result.isSuccess() || tileModel==null || type!=2){
                if(!result.isSuccess()){
                    ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
                }
                return;
            }

            HomeTileModel model = (HomeTileModel) result.getObject();

            if (model!=null){
                // The new model is prepared before it replaces tileModel and its courses replace
                // the list.
                prepareLikeTileCourses(model);
                tileModel = model;

                dataArray.clear();
                dataArray.addAll(tileModel.getData().getCourses());

                notifyDataChanged();
            }

        }
    };

    /**
     * Rebuilds nothing itself; the adapter receives the current list and redraws from it.
     */
    public void notifyDataChanged(){

        adapter.replaceAll(dataArray);

    }

}
