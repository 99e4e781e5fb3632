/*
 * Builds each list row as a vertical LinearLayout holding one inflated view per entry of a
 * TopTileItemResult, each filled by TileItems.bind. Rows with several entries give each entry view
 * a click listener that passes that entry to the registered OnBIVMulItemClickListen. Single-entry
 * rows attach no listener, so the touch reaches the list's own item click.
 */
package com.norlevik.hdms.app.ui.main.home.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItemResult;

import java.util.List;

/**
 * 大图竖向列表：每行为一个 TopTileItemResult，画出它的每个条目（大图、置顶标记、名称）。
 * 一行有多个条目时，点某个条目交给 OnBIVMulItemClickListen；只有一个条目时点整行（列表的 OnItemClickListener）
 */
public class BigImageVerticalAdapter extends BaseAdapter {

    public interface OnBIVMulItemClickListen {
        void onClickListen(Object itemModel);
    }

    private Context context;
    private List<TopTileItemResult> data;
    private OnBIVMulItemClickListen onBIVMulItemClickListen;

    public BigImageVerticalAdapter(Context context, List<TopTileItemResult> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnBIVMulItemClickListen(OnBIVMulItemClickListen onBIVMulItemClickListen) {
        this.onBIVMulItemClickListen = onBIVMulItemClickListen;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a LinearLayout, and its orientation is set every
        // time so the entries always stack vertically.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Drops the previous row's entry views before adding this row's; without this, old entries
        // would stay under the new ones.
        row.removeAllViews();
        // getItems must not be null; an empty list gives an empty row.
        List items = data.get(position).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Final so that each click listener captures its own entry rather than whatever the
            // loop reaches last.
            final Object item = items.get(i);
            View view = View.inflate(context, R.layout.big_image_vert_item_layout, null);
            TileItems.bind(item,
                    (ImageView) view.findViewById(R.id.big_image_vert_item_icon),
                    (TextView) view.findViewById(R.id.big_image_vert_item_name),
                    view.findViewById(R.id.big_image_vert_item_ontop_icon));
            if (items.size() > 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so one set after the rows are
                        // drawn still applies, and clicks before any is set do nothing.
                        if (onBIVMulItemClickListen != null) {
                            onBIVMulItemClickListen.onClickListen(item);
                        }
                    }
                });
            }
            row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
