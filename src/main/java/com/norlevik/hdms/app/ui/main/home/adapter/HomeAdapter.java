/*
 * Feeds the home page list, turning each HomeTileModel into one card. getItemViewType picks the
 * card kind in two steps: first from the tile's type string for the instructor, forum, star and
 * passed tiles, then from its mode number. contentTypeOf turns the type string into the small
 * number the image cards take. getView reuses or creates the card widget for that kind, hands it
 * the tile and that number, and asks it to refresh. The adapter holds the caller's list itself, so
 * changes to that list appear once the list is redrawn.
 */
package com.norlevik.hdms.app.ui.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.widget.BannerView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeBigImageVerticalListView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHeaderView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHorTwoListView;
import com.norlevik.hdms.app.ui.main.home.widget.InstructorListView;
import com.norlevik.hdms.app.ui.main.home.widget.ScrollImageHorizontralListView;
import com.norlevik.hdms.app.ui.main.home.widget.SmallImageVerticalListView;

import java.util.List;

/**
 * 首页的瓦片列表：每个瓦片用它的卡片画出。
 * 卡片按瓦片的 mode：0 大图竖向，1 小图竖向，2 横向滚动，3 轮播，其他一行两个；
 * 卡片的内容按瓦片的 type：热门课程 1、猜你喜欢 2、资讯 3、最新发布 4 的课程或资讯，其他为瓦片条目。
 * 讲师瓦片用讲师卡片；讨论和达人榜瓦片只有标题栏（点开讨论区、学习达人），往期课程瓦片不画。
 */
public class HomeAdapter extends BaseAdapter {

    /**
     * View type ids given to the ListView; they must stay distinct and lie in 0..7, because
     * getViewTypeCount reports 8 and the list uses the id to index its recycled views.
     */
    private static final int VIEW_BIG_IMAGE = 0;
    private static final int VIEW_SMALL_IMAGE = 1;
    private static final int VIEW_SCROLL = 2;
    private static final int VIEW_BANNER = 3;
    private static final int VIEW_HOR_TWO = 4;
    private static final int VIEW_INSTRUCTOR = 5;
    private static final int VIEW_HEADER = 6;
    private static final int VIEW_NONE = 7;

    private Context context;
    private List<HomeTileModel> data;

    public HomeAdapter(Context context, List<HomeTileModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_ constants; adding a card kind means raising this as well,
        // or the new id falls outside the range the list accepts.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        HomeTileModel tile = data.get(position);
        // getType must not return null, since equalsIgnoreCase is called on it; the matches ignore
        // letter case.
        String type = tile.getType();
        // The type checks run before the mode switch, so these four tile kinds get their fixed
        // card whatever their mode is.
        if (type.equalsIgnoreCase(HomeTileModel.Type_InstructorTile)) {
            return VIEW_INSTRUCTOR;
        } else if (type.equalsIgnoreCase(HomeTileModel.Type_ForumTile) || type.equalsIgnoreCase(HomeTileModel.Type_StarTile)) {
            return VIEW_HEADER;
        } else if (type.equalsIgnoreCase(HomeTileModel.Type_PassedTile)) {
            return VIEW_NONE;
        }
        // Every other tile chooses by mode: a hot-course tile with mode 2 gets VIEW_SCROLL, and a
        // mode of 7 or -1 falls through to VIEW_HOR_TWO.
        switch (tile.getMode()) {
            case 0:
                return VIEW_BIG_IMAGE;
            case 1:
                return VIEW_SMALL_IMAGE;
            case 2:
                return VIEW_SCROLL;
            case 3:
                return VIEW_BANNER;
            default:
                return VIEW_HOR_TWO;
        }
    }

    /**
     * 卡片的内容类型：1 热门课程，2 猜你喜欢，3 资讯，4 最新发布，0 瓦片条目
     */
    private int contentTypeOf(HomeTileModel tile) {
        // Any type not listed here, including the instructor, forum and star types, gives 0.
        String type = tile.getType();
        if (type.equalsIgnoreCase(HomeTileModel.Type_HotCourseTile)) {
            return 1;
        } else if (type.equalsIgnoreCase(HomeTileModel.Type_LikeTile)) {
            return 2;
        } else if (type.equalsIgnoreCase(HomeTileModel.Type_NewsTile)) {
            return 3;
        } else if (type.equalsIgnoreCase(HomeTileModel.Type_ReleaseTile)) {
            return 4;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeTileModel tile = data.get(position);
        // Computed for every tile, but only the four image card kinds and the banner receive it.
        int type = contentTypeOf(tile);
        // Uses the same choice the list used when it picked convertView, so the widget class
        // matches the recycled view.
        switch (getItemViewType(position)) {
            case VIEW_BIG_IMAGE: {
                // A non-null convertView was produced for this same view type, which is why the
                // cast holds; the tile is set on every call because a recycled card still holds
                // the previous tile.
                HomeBigImageVerticalListView view = convertView != null ? (HomeBigImageVerticalListView) convertView : new HomeBigImageVerticalListView(context);
                view.setTileModel(tile, type);
                view.notifyDataChanged();
                return view;
            }
            case VIEW_SMALL_IMAGE: {
                SmallImageVerticalListView view = convertView != null ? (SmallImageVerticalListView) convertView : new SmallImageVerticalListView(context);
                view.setTileModel(tile, type);
                view.notifyDataChanged();
                return view;
            }
            case VIEW_SCROLL: {
                ScrollImageHorizontralListView view = convertView != null ? (ScrollImageHorizontralListView) convertView : new ScrollImageHorizontralListView(context);
                view.setTileModel(tile, type);
                view.notifyDataChanged();
                return view;
            }
            case VIEW_BANNER: {
                BannerView view = convertView != null ? (BannerView) convertView : new BannerView(context);
                // The banner takes the tile through setDataArray and is then started with run,
                // instead of notifyDataChanged.
                view.setDataArray(tile, type);
                view.run();
                return view;
            }
            case VIEW_HOR_TWO: {
                HomeHorTwoListView view = convertView != null ? (HomeHorTwoListView) convertView : new HomeHorTwoListView(context);
                view.setTileModel(tile, type);
                view.notifyDataChanged();
                return view;
            }
            case VIEW_INSTRUCTOR: {
                InstructorListView view = convertView != null ? (InstructorListView) convertView : new InstructorListView(context);
                view.setTileModel(tile);
                view.notifyDataChanged();
                return view;
            }
            case VIEW_HEADER: {
                HomeHeaderView view = convertView != null ? (HomeHeaderView) convertView : new HomeHeaderView(context);
                view.setTileModel(tile);
                // Forum tiles get the forum intent type and star tiles the star one; no other type
                // reaches this case.
                view.setIntentType(tile.getType().equalsIgnoreCase(HomeTileModel.Type_ForumTile)
                        ? HomeHeaderView.HomeHeaderView_IntentType_Forum : HomeHeaderView.HomeHeaderView_IntentType_Star);
                view.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Normal);
                return view;
            }
            default:
                // Passed tiles get a plain empty View, so nothing is drawn for them.
                return convertView != null ? convertView : new View(context);
        }
    }
}
