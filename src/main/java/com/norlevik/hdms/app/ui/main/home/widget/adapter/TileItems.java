/*
 * Used by the home card adapters to fill an item's picture, name and pinned mark from a Course,
 * HomeNews or TopTileItem, and to turn an align number into a gravity.
 */
package com.norlevik.hdms.app.ui.main.home.widget.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

/**
 * 首页卡片条目（课程、资讯或瓦片条目）的图片、名称和置顶标记，以及卡片的副标题设置（隐藏、对齐）
 */
class TileItems {

    static void bind(Object item, ImageView icon, TextView name, View ontop) {
        String image = null;
        String title = null;
        boolean isOntop = false;
        boolean hideSubName = false;
        // Defaults for an item of any other class: no image path, no title, the name shown at the
        // start, and no pinned mark.
        int alignSubName = 0;
        if (item instanceof Course) {
            Course course = (Course) item;
            image = course.getImage();
            title = course.getName();
            isOntop = course.isOntop();
            hideSubName = course.isHideSubName();
            alignSubName = course.getAlignSubName();
        } else if (item instanceof HomeNews) {
            HomeNews news = (HomeNews) item;
            image = news.getImage();
            title = news.getName();
            isOntop = news.isOntop();
            hideSubName = news.isHideSubName();
            alignSubName = news.getAlignSubName();
        } else if (item instanceof TopTileItem) {
            TopTileItem tileItem = (TopTileItem) item;
            image = tileItem.getImage();
            title = tileItem.getName();
            isOntop = tileItem.isOntop();
            hideSubName = tileItem.isHideSubName();
            alignSubName = tileItem.getAlignSubName();
        }
        // Called even when the image path is null.
        ImageLoaderUtil.sx_displayImage(image, icon);
        name.setText(title);
        // Visibility and gravity come from the item itself; a caller may set them again
        // afterwards, as SmallImageVerticalAdapter does.
        name.setVisibility(hideSubName ? View.GONE : View.VISIBLE);
        name.setGravity(gravityOf(alignSubName));
        // ontop may be null for cards without a pinned mark, such as the two-per-row card.
        if (ontop != null) {
            ontop.setVisibility(isOntop ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 1 居中，2 靠右，其他靠左
     */
    static int gravityOf(int alignSubName) {
        // For example, 1 gives CENTER_HORIZONTAL, 2 gives END, and 0 or 3 give START.
        if (alignSubName == 1) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (alignSubName == 2) {
            return Gravity.END;
        }
        return Gravity.START;
    }
}
