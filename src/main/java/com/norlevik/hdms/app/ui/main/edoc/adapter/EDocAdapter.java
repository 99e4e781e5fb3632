/*
 * Binds each Edoc in the list to one row view and wires its taps. convert picks the row title (the
 * item name when flag is 1, its title otherwise) and fills the type badge, icon and date. FOLDER
 * rows never swipe and show no count, while document rows can swipe to a delete action and show a
 * select toggle in delete mode. Tapping a row's surface opens the folder screen for group or
 * folder types, or the detail screen for documents; when flag is 1 the training file is fetched
 * from the API first. convert reads the mode fields set through the setters at bind time, so a
 * change only shows on rows bound after it.
 */
package com.norlevik.hdms.app.ui.main.edoc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.shopcart.adapter.ShopCartItemAdapter;
import com.norlevik.hdms.app.ui.main.trainEdoc.model.TrainEdocPlan;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.SearchUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.daimajia.swipe.SwipeLayout;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EDocAdapter extends QuickAdapter<Edoc> {
    /**
     * When true, rows show the download time instead of the modified date, documents can be
     * swiped, and the select toggle gets a listener; setDeleteMode sets it together with
     * onClickListener.
     */
    private boolean isDeleteMode;
    /**
     * Receives the eid of the document whose swipe delete action was tapped; when it is null the
     * tap does nothing.
     */
    private ShopCartItemAdapter.OnClickListener onClickListener;
    /**
     * The footer shows only on an item whose isBottom is true, and only while this is true.
     */
    private boolean showNoMoreData;
    /**
     * setSearchKey sets this to true and nothing in this class sets it back, so once a key is
     * given every later bind highlights matches unless flag is 1.
     */
    private boolean search;
    private String searchKey;
    /**
     * Matters only in delete mode, where it decides whether the select toggle is visible.
     */
    private boolean editMode;
    //1=训练云
    public EDocAdapter(Context context, int layoutResId, List<Edoc> data) {
        super(context, layoutResId, data);
    }

    /**
     * Turns on keyword highlighting of titles with the given key.
     */
    public EDocAdapter(Context context, int layoutResId, List<Edoc> data, String key) {
        this(context, layoutResId, data);
        setSearchKey(key);
    }
    /**
     * Read throughout convert: 1 uses item names as titles, hides the view count, skips
     * highlighting and fetches the training file before opening a document. The other constructors
     * leave it at 0.
     */
    private int flag;
    public EDocAdapter(Context context, int layoutResId, List<Edoc> data,int flag) {
        this(context, layoutResId, data);
        this.flag = flag;
    }
    @Override
    protected void convert(BaseAdapterHelper helper, final Edoc item) {
        TextView textView = helper.getView(R.id.edoc_item_title_textview);
        // Large-font mode limits titles to one line so rows keep their height; otherwise two lines
        // are allowed.
        textView.setMaxLines(FontSizeUtil.isLargeFontEnabled(context) ? 1 : 2);

        View edoc_item_type_textview = helper.getView(R.id.edoc_item_type_textview);
        // An alpha of 127 out of 255 makes the badge background about half transparent.
        edoc_item_type_textview.getBackground().setAlpha(127);
        helper.setText(R.id.edoc_item_type_textview, item.getDocType());
        ImageLoaderUtil.sx_displayImage(item.getImage(), (ImageView) helper.getView(R.id.edoc_item_icon));
        SwipeLayout swipeLayout = helper.getView(R.id.edoc_item_sl);
        // The title is chosen once and reused for the row text, the folder screen's title extra
        // and search highlighting.
        String title ;
        if (flag == 1){
            title =  item.getName();
        }else{
            title = item.getTitle();
        }

        // getType must be non-null here; the case-insensitive comparison matches folder in any
        // letter case.
        if (item.getType().equalsIgnoreCase("FOLDER")){
            // Folders can never be swiped, so they never expose the delete action, and no view
            // count is shown for them.
            swipeLayout.setSwipeEnabled(false);
            helper.setVisible(R.id.edoc_item_view_textview, false);
            helper.setText(R.id.edoc_item_title_textview, title);
            if (isDeleteMode){
                // new Date reads getDownloadTime as epoch milliseconds.
                helper.setText(R.id.edoc_item_start_textview, DateUtil.formatDateToString(
                        new Date(item.getDownloadTime()), "yyyy/MM/dd HH:mm"));
            }else {
                // Outside delete mode the server's modified string is shown with every dash
                // replaced by a slash, so a yyyy-MM-dd value reads as yyyy/MM/dd.
                helper.setText(R.id.edoc_item_start_textview, item.getModified().replaceAll("-", "/"));
            }


        }
        else {
            helper.setText(R.id.edoc_item_title_textview, title);
            if (flag == 1){
                helper.setVisible(R.id.edoc_item_view_textview, false);
            }else {
                helper.setVisible(R.id.edoc_item_view_textview, true);
                // Concatenating with an empty string turns the int count into the String that
                // setText takes.
                helper.setText(R.id.edoc_item_view_textview, item.getCount()+"");
            }
            if (isDeleteMode){
                helper.setText(R.id.edoc_item_start_textview, DateUtil.formatDateToString(
                        new Date(item.getDownloadTime()), "yyyy/MM/dd HH:mm"));
            }else {
                helper.setText(R.id.edoc_item_start_textview, item.getModified().replaceAll("-", "/"));
            }
            // Documents swipe only in delete mode; with LayDown the delete action stays fixed
            // underneath while the surface slides over it.
            swipeLayout.setSwipeEnabled(isDeleteMode);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            View imageView =  helper.getView(R.id.edoc_item_title_ib);
            // Selection state is kept on the item, so a recycled row view shows each item's own
            // state when it is rebound.
            imageView.setSelected(item.isSelect());
            if (isDeleteMode){
                helper.setOnClickListener(R.id.edoc_item_title_ib, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the item's selection, mirrors it on the toggle and posts the
                        // changed item to the default EventBus.
                        item.setSelect(!item.isSelect());
                        view.setSelected(item.isSelect());
                        EventBus.getDefault().post(item);
                    }
                });
                if (editMode){
                    helper.setVisible(R.id.edoc_item_title_ib,true);
                }else {
                    helper.setVisible(R.id.edoc_item_title_ib,false);
                }
            } else {
                helper.setVisible(R.id.edoc_item_title_ib,false);
                // Row views are recycled, so the listener is cleared; otherwise one left from a
                // delete-mode bind would still toggle selection here.
                helper.setOnClickListener(R.id.edoc_item_title_ib, null);
            }


            // The delete action reports only the eid; removing the item from the data is left to
            // the listener.
            helper.setOnClickListener(R.id.edoc_swipe_delete_textview, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(item.getEid());
                    }
                }
            });
        }

        // Copied into a final local so the anonymous listener can capture it.
        final String finalTitle = title;
        // If the layout yields no surface view, the row gets no tap action at all.
        View surfaceView = swipeLayout.getSurfaceView();
        if (surfaceView != null) {
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Group rows were bound like documents above, but they open the folder screen
                    // just as folders do, with the eid and chosen title.
                    if ("group".equalsIgnoreCase(item.getType()) || item.getType().equalsIgnoreCase("FOLDER")) {
                        Intent intent = new Intent(context, EDataFolderActivity.class);
                        intent.putExtra("Intent_EDataFolderActivity_eid", item.getEid());
                        intent.putExtra("Intent_EDataFolderActivity_title", finalTitle);
                        context.startActivity(intent);
                    } else {
                        if (flag == 1) {
                            //训练云文档
                            ((BaseActivity)context).startProgressDialog();
                            ApiManager.getInstance().viewTrainFile(item.getEid() , new IFeedBack() {
                                @Override
                                public void feedBack(NetResult netResult) {
                                    ((BaseActivity)context).dismissProgressDialog();
                                    ArrayList<TrainEdocPlan> plans = new ArrayList<>();
                                    Edoc doc=null;
                                    try {
                                        // Expects a JSON body with a data object, parsed as an
                                        // Edoc, and a plans array, parsed as TrainEdocPlan items.
                                        // If data fails to parse, doc stays null and nothing
                                        // opens; if only plans fails, the empty list is sent.
                                        JSONObject jsonObject = new JSONObject(netResult.getObject().toString());
                                        doc = JSON.parseObject(jsonObject.getJSONObject("data").toString(), Edoc.class);
                                        plans = (ArrayList<TrainEdocPlan>) JSON.parseArray(jsonObject.getJSONArray("plans").toString(),TrainEdocPlan.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (doc != null){
                                        Intent intent = new Intent(context, EDataDetailActivity.class);
                                        intent.putExtra("Intent_EDataFolderActivity_doc", doc);
                                        intent.putExtra("Intent_EDataFolderActivity_flag",true);
                                        intent.putExtra("Intent_EDataFolderActivity_plans",plans);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }else {
                            Intent intent = new Intent(context, EDataDetailActivity.class);
                            // Other modes pass the bound item itself, with no fresh fetch.
                            intent.putExtra("Intent_EDataFolderActivity_doc", item);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        // The footer needs both: the item marked as bottom and the adapter told to show it.
        helper.setVisible(R.id.edoc_item_no_more_data_layout, item.isBottom() && showNoMoreData);

        if (search && flag != 1) {
            // Highlights every key parsed from searchKey inside the title text view.
            SearchUtil.parseSearchSourse(title, textView, SearchUtil.parseKeys(searchKey));
        }
    }

    /**
     * Both values are replaced together, so passing false and null turns delete mode off and drops
     * the listener.
     */
    public void setDeleteMode(boolean isDeleteMode, ShopCartItemAdapter.OnClickListener onClickListener){
        this.isDeleteMode = isDeleteMode;
        this.onClickListener = onClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    /**
     * Sets the key and turns highlighting on for all later binds.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        this.search = true;
    }
}
