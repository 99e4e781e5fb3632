/*
 * Shows a home tile as a header above a horizontal row of image items, which are built directly as
 * child views. setTileModel stores the tile and a type code, configures the header, and fills
 * dataArray with courses (types 1 and 2), news (type 3) or tile items (any other value). It does
 * not redraw; notifyDataChanged rebuilds the row from that list and must be called afterwards. For
 * type 2 the header's refresh and edit callbacks lead to likeTileDataListener, which replaces
 * tileModel and dataArray with the fetched model and redraws. The type field controls both how the
 * list is filled and how its elements are cast, so the two must agree.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.home.HomeLinearLayout;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚屏布局View
 *
 */

public class ScrollImageHorizontralListView extends HomeLinearLayout {

    private Context mContext;

    private HomeHeaderView headerView;

    private HomeTileModel tileModel;

    private LinearLayout bodyBBg;

    /**
     * Holds Course, HomeNews or TopTileItem objects depending on type; notifyDataChanged casts
     * each element by the current type.
     */
    private List dataArray = new ArrayList();

    /**
     * 1 and 2 mean courses, 3 means news, and any other value means tile items; only 2 wires the
     * refresh/edit header and accepts results in likeTileDataListener.
     */
    private int type = 0;


    public ScrollImageHorizontralListView(Context context) {

        this(context, null);
    }

    public ScrollImageHorizontralListView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ScrollImageHorizontralListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.mContext = context;

        // Passing this as root attaches the layout's children to this view, so the header and body
        // can be found by id right after.
        View.inflate(context, R.layout.home_news_layout, this);

        this.headerView = (HomeHeaderView) findViewById(R.id.home_news_header);
        this.bodyBBg = (LinearLayout) findViewById(R.id.home_news_body_bbg);
    }

    /**
     * The list is cleared first, so a null model leaves it empty and the header unchanged. A
     * non-null model must have non-null data, since getData() is dereferenced in every branch.
     */
    public void setTileModel(HomeTileModel model, int t){

        this.tileModel = model;
        this.type = t;

        dataArray.clear();

        if (model!=null){
            headerView.setTileModel(model);
            if (t==2 || t==1){
                if (t==2){
                    // Hands this view's refresh and edit listeners to the inherited helper, so
                    // header actions for this tile come back to likeTileDataListener.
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
                // Compared ignoring case, so a folder type in any letter case gets the show-all
                // intent.
                if (model.getType().equalsIgnoreCase(HomeTileModel.Type_TileFolder)){
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_ShowAll2);
                }else {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Normal);
                }
                // More than six items shows the normal action, otherwise none; a total of 7 gives
                // the normal one and a total of 6 none.
                headerView.setActionType(model.getData().getTotal()>6 ? HomeHeaderView.HomeHeaderView_ActionType_Normal : HomeHeaderView.HomeHeaderView_ActionType_None);
                dataArray.addAll(model.getData().getItems());
            }
        }

    }

    /**
     * Posts to a main-looper Handler, so the request starts in a later message on the main thread
     * rather than inside the header's callback.
     */
    HomeHeaderView.OnHomeHeaderRefreshListener refreshListener = new HomeHeaderView.OnHomeHeaderRefreshListener() {
        @Override
        public void onRefresh() {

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
     * A failed result only shows a toast with its error message. A success is dropped when there
     * is no tile or when the view has since been set to a type other than 2. Otherwise the new
     * model is prepared before it replaces tileModel, its courses replace the list, and the row is
     * redrawn.
     */
    OnLikeTileDataListener likeTileDataListener = new OnLikeTileDataListener() {
        @Override
        public void onResult(NetResult result) {
            if (!result.isSuccess() || tileModel==null || type!=2){
                if(!result.isSuccess()){
                    ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
                }
                return;
            }

            HomeTileModel model = (HomeTileModel) result.getObject();

            if (model!=null){
                prepareLikeTileCourses(model);
                tileModel = model;

                dataArray.clear();
                dataArray.addAll(tileModel.getData().getCourses());

                notifyDataChanged();
            }

        }
    };

    /**
     * Removes every child and inflates one item per non-null element; null elements are skipped.
     * The loops read hide and align settings from tileModel per item, so a non-empty list needs a
     * non-null tileModel; after setTileModel(null) the list is empty and nothing is added.
     */
    public void notifyDataChanged(){

        bodyBBg.removeAllViews();

        if (type==1 || type==2){

            for (int i=0; i < dataArray.size(); i++){
                // Throws ClassCastException if the list holds news or tile items while type is 1
                // or 2.
                final Course course = (Course) dataArray.get(i);
                if (course!=null){

                    // Inflated with no parent, so the item root's XML layout attributes are not
                    // applied and addView uses the container's default parameters.
                    View item = View.inflate(mContext, R.layout.scroll_image_hori_item_layout, null);
                    TextView title = (TextView) item.findViewById(R.id.home_hori_item_name);
                    RoundImageView icon = (RoundImageView) item.findViewById(R.id.home_hori_item_icon);
                    ImageView hot = (ImageView) item.findViewById(R.id.home_hori_item_ontop_icon);

                    title.setText(course.getName());
                    ImageLoaderUtil.sx_displayImage(course.getImage(), icon);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // course is a final per-iteration local, so each item's click reports
                            // its own element.
                            didSelectedCourse(course);
                        }
                    });

                    // GONE rather than INVISIBLE, so a non-top item's marker takes no space.
                    if (course.isOntop()){
                        hot.setVisibility(VISIBLE);
                    }else {
                        hot.setVisibility(GONE);
                    }

                    if (tileModel.isHideSubName()){
                        title.setVisibility(GONE);
                    }else {
                        title.setVisibility(VISIBLE);
                    }

                    // 1 centers the title, 2 aligns it to the text end, and any other value,
                    // including 0, aligns it to the start; for example, align 2 puts the title at
                    // the right in a left-to-right layout.
                    int align = tileModel.getAlignSubName();
                    if (align==1){
                        title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    }else if (align==2){
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
                    }else {
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                    }

                    bodyBBg.addView(item);
                }
            }
        }else if (type==3){

            for (int i=0; i < dataArray.size(); i++){
                // Same steps as the course branch, reporting taps through didSelectedNews.
                final HomeNews news = (HomeNews) dataArray.get(i);
                if (news!=null){

                    View item = View.inflate(mContext, R.layout.scroll_image_hori_item_layout, null);
                    TextView title = (TextView) item.findViewById(R.id.home_hori_item_name);
                    RoundImageView icon = (RoundImageView) item.findViewById(R.id.home_hori_item_icon);
                    ImageView hot = (ImageView) item.findViewById(R.id.home_hori_item_ontop_icon);

                    title.setText(news.getName());
                    ImageLoaderUtil.sx_displayImage(news.getImage(), icon);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            didSelectedNews(news);
                        }
                    });

                    if (news.isOntop()){
                        hot.setVisibility(VISIBLE);
                    }else {
                        hot.setVisibility(GONE);
                    }

                    if (tileModel.isHideSubName()){
                        title.setVisibility(GONE);
                    }else {
                        title.setVisibility(VISIBLE);
                    }

                    int align = tileModel.getAlignSubName();
                    if (align==1){
                        title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    }else if (align==2){
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
                    }else {
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                    }

                    bodyBBg.addView(item);

                }
            }
        }else {

            for (int i=0; i < dataArray.size(); i++){
                // Any type other than 1, 2 or 3 lands here, so the list must hold TopTileItem
                // objects.
                final TopTileItem item = (TopTileItem) dataArray.get(i);
                if (item!=null){

                    View view = View.inflate(mContext, R.layout.scroll_image_hori_item_layout, null);
                    TextView title = (TextView) view.findViewById(R.id.home_hori_item_name);
                    RoundImageView icon = (RoundImageView) view.findViewById(R.id.home_hori_item_icon);
                    ImageView hot = (ImageView) view.findViewById(R.id.home_hori_item_ontop_icon);

                    title.setText(item.getName());
                    ImageLoaderUtil.sx_displayImage(item.getImage(), icon);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            didSelectedItem(item);
                        }
                    });

                    if (item.isOntop()){
                        hot.setVisibility(VISIBLE);
                    }else {
                        hot.setVisibility(GONE);
                    }

                    if (tileModel.isHideSubName()){
                        title.setVisibility(GONE);
                    }else {
                        title.setVisibility(VISIBLE);
                    }

                    int align = tileModel.getAlignSubName();
                    if (align==1){
                        title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    }else if (align==2){
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
                    }else {
                        title.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                    }

                    bodyBBg.addView(view);
                }
            }
        }
        // Runs once after the row has been rebuilt, whichever branch built it.
        applyFontScaleAfterContentUpdate();
    }


}
