/*
 * Shows a home tile's entries as a swiping image banner, with a header, a caption line, an
 * optional department line and an on-top icon. setDataArray picks the list out of the tile model
 * by type (1, 2 and 4 courses, 3 news, anything else top tile items), sets up the header and fills
 * `data` with one image entry per list element. run() then passes `data` to the XBanner. Page
 * changes and clicks read `dataArray` at the banner position, so the two lists must stay aligned
 * index by index. For type 2 the header's refresh and edit actions reload the tile, then run
 * setDataArray and run() again.
 */
package com.norlevik.hdms.app.ui.main.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.course.model.CourseLecturer;
import com.norlevik.hdms.app.ui.main.home.HomeLinearLayout;
import com.norlevik.hdms.app.ui.main.home.model.BannerInfo;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends HomeLinearLayout {

    private Context mContext;

    private TextView nameTextView;
    private TextView deptTextView;
    private XBanner mBanner;
    private HomeHeaderView headerView;
    private ImageView ontopIcon;
    private RelativeLayout bannerImgBbg;

    /**
     * Image entries given to XBanner, rebuilt from `dataArray` in the same order, so a banner
     * position is also an index into `dataArray`.
     */
    private List<BannerInfo> data = new ArrayList<>();
    private HomeTileModel tileModel;
    /**
     * Chooses both which list is read from the tile model and what each entry is cast to: 1, 2 and
     * 4 give Course, 3 gives HomeNews, and any other value, including the default 0, gives
     * TopTileItem.
     */
    private int type = 0;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inflate(context, R.layout.banner_layout, this);
        nameTextView = (TextView) findViewById(R.id.banner_name);
        deptTextView = (TextView) findViewById(R.id.banner_dept);
        mBanner = (XBanner) findViewById(R.id.banner_content);
        headerView = (HomeHeaderView) findViewById(R.id.banner_header);
        ontopIcon = (ImageView) findViewById(R.id.banner_ontop_icon);

        bannerImgBbg = (RelativeLayout) findViewById(R.id.banner_img_bbg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImgBbg.getLayoutParams();
        // The banner area is half the screen width after a 10dp margin on each side; for example,
        // a 1080px screen where dp2px(10) is 30 gives (1080 - 60) / 2 = 510px.
        layoutParams.height = (Utils.getScreenWidth(mContext) - Utils.dp2px(10) * 2) / 2;
        bannerImgBbg.setLayoutParams(layoutParams);

        initBanner();
    }

    //*****************midBanner******************

    private void initBanner() {
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the caption and on-top icon in step with the page that is now showing.
                updateNameAndOntopIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The clicked position indexes `dataArray`, and the cast follows the same type
                // rule that setDataArray used to fill it.
                if (type == 1 || type == 4 || type == 2) {
                    Course course = (Course) dataArray.get(position);
                    didSelectedCourse(course);
                } else if (type == 3){
                    HomeNews news = (HomeNews) dataArray.get(position);
                    didSelectedNews(news);
                } else {
                    TopTileItem homeTileItem = (TopTileItem) dataArray.get(position);
                    didSelectedItem(homeTileItem);
                }
            }
        });

        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model is one of the BannerInfo entries from `data`, which holds only the
                // image URL.
                BannerInfo info = (BannerInfo) model;

                ImageLoaderUtil.sx_displayImage(info.getUrl(), (ImageView) view);
            }
        });

        // This registers the list while it is still empty; images appear only after run() passes
        // the filled list.
        mBanner.setBannerData(data);
    }

    /**
     * Reads the entry at the page position and sets the caption and on-top icon from it. The
     * department line is set only for course types: shown for type 4 when a first lecturer exists,
     * formatted as "name(dept)" (lecturer A in department B gives "A(B)"), and hidden otherwise.
     * Types 3 and others leave its visibility as it was.
     */
    private void updateNameAndOntopIcon(int postion) {

        String name = "";
        boolean isOntop = false;
        if (type == 1 || type == 4 || type == 2) {
            Course course = (Course) dataArray.get(postion);
            isOntop = course.isOntop();
            name = course.getName();

            if (type == 4) {
                if (course.getLecturers().size() > 0) {
                    CourseLecturer lecturer = course.getLecturers().get(0);
                    deptTextView.setVisibility(View.VISIBLE);
                    String deptname_format = String.format("%s(%s)", lecturer.getLecturer_name(), lecturer.getLecturer_deptname());
                    deptTextView.setText(deptname_format);
                } else {
                    deptTextView.setVisibility(View.GONE);
                }
            } else {
                deptTextView.setVisibility(View.GONE);
            }
        } else if (type == 3) {
            HomeNews news = (HomeNews) dataArray.get(postion);
            isOntop = news.isOntop();
            name = news.getName();
        } else {
            TopTileItem item = (TopTileItem) dataArray.get(postion);
            isOntop = item.isOntop();
            name = item.getName();
        }

        nameTextView.setText(name);
        if (isOntop) {
            ontopIcon.setVisibility(View.VISIBLE);
        } else {
            ontopIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Raw entry list taken from the tile model; it stays null until setDataArray runs with a
     * non-null model.
     */
    private List dataArray;

    /**
     * A null tileModel only stores null and the type and changes nothing else. This refills `data`
     * but does not reload the banner, so call run() afterwards.
     */
    public void setDataArray(HomeTileModel tileModel, int type) {
        this.tileModel = tileModel;
        this.type = type;

        if (tileModel != null) {

            headerView.setTileModel(tileModel);

            // header intent and action type codes
            if (type == 1 || type == 4 || type == 2) {
                if (type == 1) {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_HotCourse);
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                } else if (type == 4) {
                    headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_Release);
                    headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                } else {
                    // The type 2 header gets the refresh and edit listeners below.
                    configureLikeHeader(headerView, refreshListener, editListener);
                }
                dataArray = tileModel.getData().getCourses();
                // The list is cleared before it is refilled, so stale images from an earlier tile
                // cannot shift positions against `dataArray`.
                data.clear();
                for (int i=0; i<dataArray.size(); i++) {
                    Course course = (Course) dataArray.get(i);
                    this.addData(course.getImage());
                }
            } else if (type == 3){
                headerView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_News);
                headerView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                dataArray = tileModel.getData().getNews();
                data.clear();
                for (int i=0; i<dataArray.size(); i++) {
                    HomeNews homeNews = (HomeNews) dataArray.get(i);
                    this.addData(homeNews.getImage());
                }
            } else {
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
                dataArray = tileModel.getData().getItems();
                data.clear();
                for (int i=0; i<dataArray.size(); i++) {
                    TopTileItem item = (TopTileItem) dataArray.get(i);
                    this.addData(item.getImage());
                }
            }
            // The caption and on-top icon are filled in for the first page at once, so they match
            // the page shown before any swipe. This is done only when `dataArray` is not empty.
            if (dataArray.size() > 0) {
                // Fills the caption for the first page straight away, because no page-selected
                // event has fired yet.
                updateNameAndOntopIcon(0);
            }

            if (tileModel.isHideSubName()) {
                nameTextView.setVisibility(GONE);
            } else {
                nameTextView.setVisibility(VISIBLE);
            }

            // Applies the tile's alignment to both text lines.
            applySubNameAlignment(tileModel.getAlignSubName());
        }
    }

    /**
     * Maps 1 to centre, 2 to end and any other value to start, and applies the result to both the
     * caption and the department line.
     */
    private void applySubNameAlignment(int alignSubName) {
        int horizontalGravity;
        if (alignSubName == 1) {
            horizontalGravity = Gravity.CENTER_HORIZONTAL;
        } else if (alignSubName == 2) {
            horizontalGravity = Gravity.END;
        } else {
            horizontalGravity = Gravity.START;
        }

        nameTextView.setGravity(horizontalGravity);
        deptTextView.setGravity(horizontalGravity);
    }

    private void addData(String img) {
        BannerInfo info = new BannerInfo();
        info.setUrl(img);
        data.add(info);
    }

    public void run() {
        // Autoplay is on only with two or more images; with one image or none the banner stays
        // still.
        mBanner.setAutoPlayAble(data.size() > 1);
        mBanner.setBannerData(data);
    }

    //*****************midBanner end******************

    //********************line view***********************
    HomeHeaderView.OnHomeHeaderRefreshListener refreshListener = new HomeHeaderView.OnHomeHeaderRefreshListener() {
        @Override
        public void onRefresh() {
            // Posts to the main looper, so the request starts on the UI thread on a later turn of
            // its message loop rather than inside the header callback.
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
            // The dialog reports its result through the same listener as a refresh.
            showLikeTileVisionDialog(tileModel, likeTileDataListener);
        }
    };

    /**
     * Takes a reloaded tile only on success, only for type 2, and only while a tile is set. Any
     * failure shows the error message as a toast, and a success in other cases is ignored.
     */
    HomeLinearLayout.OnLikeTileDataListener likeTileDataListener = new HomeLinearLayout.OnLikeTileDataListener() {
        @Override
        public void onResult(NetResult result) {
            if (result.isSuccess() && tileModel != null && type == 2) {
                HomeTileModel model = (HomeTileModel) result.getObject();
                if (model != null) {
                    // The returned model is prepared before setDataArray reads its courses.
                    prepareLikeTileCourses(model);
                    setDataArray(model, type);

                    // Needed because setDataArray refills only `data`, and the banner shows
                    // nothing new until run() passes it on.
                    run();
                }
            } else if (!result.isSuccess()){
                ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
            }

        }
    };

    //********************line view end***********************
}
