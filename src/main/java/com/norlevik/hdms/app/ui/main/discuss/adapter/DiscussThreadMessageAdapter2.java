/*
 * Renders a thread's messages as numbered floors. Position 0 is labelled as the original poster
 * and uses its own content layout with no reply button, while later positions show their floor
 * number and a reply action. For each message the adapter rebuilds two containers from typed
 * parts: the quoted reply from replySources and the message body from postSources, creating text,
 * image and link views on the fly. Text parts pass through setImageAndTextForTextView, which swaps
 * smiley markers for inline drawables with the help of componentsSeparatedByString and
 * getImageGetterInstance. Clicks open a photo viewer, a web page, the reply screen or the host
 * activity's detail task, or go to the Callback for document attachments.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.model.ThreadMessage;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.WebUrlActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussCreateActivity;
import com.norlevik.hdms.app.ui.main.discuss.util.DiscussUtil;
import com.norlevik.hdms.app.ui.widget.PhotoViewActivity;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscussThreadMessageAdapter2 extends QuickAdapter<ThreadMessage> {

    /**
     * This is the same context passed to the superclass. IMAGE and link clicks cast it to
     * BaseActivity, so the adapter must be built with a BaseActivity whenever such parts can
     * appear.
     */
    private Context mContext;
    /**
     * Receives document-type attachments (EXCEL, ZIP, OFFICE, PPT, WORD) from the post body; it is
     * called from click handlers, so it must not be null when those parts appear.
     */
    private Callback mCallback;
    /**
     * Smiley names recognised between markers. A token becomes an image only when it equals one of
     * these exactly; any other token is shown as escaped text.
     */
    private List<String> smileyImages = new ArrayList<>();
    /**
     * Read on each bind to decide whether the bottom message shows the no-more-data footer.
     */
    private boolean showNoMoreData;

    public DiscussThreadMessageAdapter2(Context context, int layoutResId, List<ThreadMessage> data, Callback callback) {
        super(context, layoutResId, data);
        this.mContext = context;
        this.mCallback = callback;
        smileyImages.add("cool");
        smileyImages.add("cry");
        smileyImages.add("embarassed");
        smileyImages.add("foot-in-mouth");
        smileyImages.add("frown");
        smileyImages.add("innocent");
        smileyImages.add("kiss");
        smileyImages.add("laughing");
        smileyImages.add("money-mouth");
        smileyImages.add("sealed");
        smileyImages.add("smile");
        smileyImages.add("surprised");
        smileyImages.add("tongue-out");
        smileyImages.add("undecided");
        smileyImages.add("wink");
        smileyImages.add("yell");
    }

    /**
     * Position-dependent views are set in both branches, and both content containers are emptied
     * before refilling, because recycled rows keep whatever an earlier message added to them.
     */
    @Override
    protected void convert(final BaseAdapterHelper helper, final ThreadMessage item) {
        // 内容
        ImageLoaderUtil.displayAvatarImage(item.getImage(),(ImageView) helper.getView(R.id.discuss_thread_message_item_icon2));
        ((RoundImageView) helper.getView(R.id.discuss_thread_message_item_icon2)).setCircle();
        helper.setText(R.id.discuss_thread_message_title_textview2, item.getCreator_name());
        // Each '-' in the creation string is shown as '/'.
        helper.setText(R.id.discuss_thread_message_start_textview2, item.getCreation().replace("-","/"));

        // 回复评论 是否可见
        if (helper.getPosition() == 0) {

            helper.setText(R.id.discuss_thread_message_end_textview2, "楼主");

            helper.setVisible(R.id.discuss_thread_message_repy_textview2,false);
            helper.setVisible(R.id.discuss_thread_message_reply_line2,false);

            helper.setVisible(R.id.discuss_thread_message_reply_line_first,true);
            helper.setVisible(R.id.discuss_thread_message_message_layout_first,true);
            helper.setVisible(R.id.discuss_thread_message_message_layout2222,false);

        } else {

            // Floors count from 1, so position 1 displays "2楼".
            helper.setText(R.id.discuss_thread_message_end_textview2, helper.getPosition() + 1 + "楼");

            helper.setVisible(R.id.discuss_thread_message_repy_textview2,true);
            helper.setVisible(R.id.discuss_thread_message_reply_line2,true);

            helper.setVisible(R.id.discuss_thread_message_reply_line_first,false);
            helper.setVisible(R.id.discuss_thread_message_message_layout_first,false);
            helper.setVisible(R.id.discuss_thread_message_message_layout2222,true);

        }

        // The quoted-reply block is visible only when the message has reply parts.
        if (item.getReplySources().size() > 0) {
            helper.getView(R.id.discuss_thread_message_reply_layout2).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.discuss_thread_message_reply_layout2).setVisibility(View.GONE);
        }

        // The quoted reply's author and time are written only when non-empty; otherwise the view
        // keeps its current text.
        if (!TextUtils.isEmpty(item.getReplyCreator())) {
            helper.setText(R.id.discuss_thread_message_reply_title_textview2, item.getReplyCreator());
        }
        if (!TextUtils.isEmpty(item.getReplyTime())) {
            helper.setText(R.id.discuss_thread_message_reply_start_textview2, item.getReplyTime());
        }

        LinearLayout replayLayout = helper.getView(R.id.discuss_thread_message_reply_layout2222);
        LinearLayout postLayout = null;

        // The first floor puts its body in a different container, matching the visibility chosen
        // above.
        if (helper.getPosition() == 0) {
            postLayout = helper.getView(R.id.discuss_thread_message_message_layout_first);
        } else {
            postLayout = helper.getView(R.id.discuss_thread_message_message_layout2222);
        }

        postLayout.removeAllViews();
        replayLayout.removeAllViews();

        // For quoted reply parts, text goes through smiley parsing, pictures load with the avatar
        // loader, and fujian or link parts become blue text that opens WebUrlActivity; any other
        // type adds nothing.
        for (int i = 0; i < item.getReplySources().size(); i++) {
            final ThreadDetailReplyAndPost replyItem = item.getReplySources().get(i);
            if (replyItem.getType().equalsIgnoreCase("text")) {
                TextView tv = new TextView(mContext);
                tv.setText(replyItem.getText());
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setImageAndTextForTextView(tv);
                replayLayout.addView(tv);
            }
            else if (replyItem.getType().equalsIgnoreCase("pic")) {
                ImageView imageView = new ImageView(mContext);
                ImageLoaderUtil.displayAvatarImage(replyItem.getUrl(),imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                replayLayout.addView(imageView);
            }
            else if (replyItem.getType().equalsIgnoreCase("fujian") ||replyItem.getType().equalsIgnoreCase("link")) {

                TextView tv = new TextView(mContext);
                tv.setText(replyItem.getText());
                tv.setTextColor(StateApplication.getContext().getResources().getColor(R.color._2B6EB7));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext,WebUrlActivity.class);
                        intent.putExtra("Intent_WebUrlActivity_Url",replyItem.getUrl());
                        // NEW_TASK lets the page start even when mContext is not an activity, and
                        // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(intent);

                    }
                });
                replayLayout.addView(tv);
            }
        }
        // Body parts render as text with smileys or as pictures that open the gallery. The listed
        // document types, IMAGE and link become blue clickable text, and any other type adds
        // nothing.
        for (int i = 0; i < item.getPostSources().size(); i++) {
            final ThreadDetailReplyAndPost replyItem = item.getPostSources().get(i);
            if (replyItem.getType().equalsIgnoreCase("text")) {
                TextView tv = new TextView(mContext);
                tv.setText(replyItem.getText());
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setImageAndTextForTextView(tv);
                postLayout.addView(tv);
            } else if (replyItem.getType().equalsIgnoreCase("pic")) {
                ImageView imageView = new ImageView(mContext);
                ImageLoaderUtil.displayImage(replyItem.getUrl(), imageView);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        // The gallery receives every picture URL of the post and starts at this
                        // one. indexOf returns the first match, so duplicate URLs open at their
                        // first occurrence. The cast requires getPostImageUrlSources to return an
                        // ArrayList.
                        intent.putStringArrayListExtra("Intent_PhotoViewActivity_photos", (ArrayList<String>) item.getPostImageUrlSources());
                        intent.putExtra("Intent_PhotoViewActivity_position", item.getPostImageUrlSources().indexOf(replyItem.getUrl()));
                        mContext.startActivity(intent);

                    }
                });

                postLayout.addView(imageView);
            } else if (replyItem.getType().equalsIgnoreCase("EXCEL") || replyItem.getType().equalsIgnoreCase("ZIP") ||
                    replyItem.getType().equalsIgnoreCase("OFFICE") || replyItem.getType().equalsIgnoreCase("PPT") ||
                    replyItem.getType().equalsIgnoreCase("WORD") || replyItem.getType().equalsIgnoreCase("IMAGE")
                    || replyItem.getType().equalsIgnoreCase("link")) {

                TextView tv = new TextView(mContext);
                tv.setText(replyItem.getText());
                tv.setTextColor(StateApplication.getContext().getResources().getColor(R.color._2B6EB7));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = replyItem.getUrl();
                        // IMAGE and link go to the hosting BaseActivity's showDetailTask with the
                        // URL; the document types are handed to mCallback.showFujian.
                        if (replyItem.getType().equalsIgnoreCase("IMAGE")|| replyItem.getType().equalsIgnoreCase("link")){
                            // link 或者图片 调用 浏览器
                            ((BaseActivity)mContext).showDetailTask(url);
                        } else {
                            // 下载打开文档
                            mCallback.showFujian(replyItem);
                        }
                    }
                });
                postLayout.addView(tv);
            }

        }

        // Replying is refused when DiscussUtil reports the logged-in user as blocked. Otherwise
        // the create screen opens with tag 3 and this message's forum, thread, message id, author
        // and title.
        helper.setOnClickListener(R.id.discuss_thread_message_repy_textview2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测当前登录用户是否被禁言
                if (DiscussUtil.checkLoginerIsBlock(mContext)){
                    return;
                }
                Intent intent = new Intent(mContext, DiscussCreateActivity.class);
                intent.putExtra("Intent_DiscussCreateActivity_tag", 3);
                intent.putExtra("Intent_DiscussCreateActivity_creator", item.getCreator_name());
                intent.putExtra("Intent_DiscussCreateActivity_forumId", item.getForum_id());
                intent.putExtra("Intent_DiscussCreateActivity_threadId", item.getThread_id());
                intent.putExtra("Intent_DiscussCreateActivity_msgId", item.getId());
                intent.putExtra("Intent_DiscussCreateActivity_title", item.getName());
                mContext.startActivity(intent);
            }
        });

        // The footer shows only on the message flagged as bottom while showNoMoreData is set.
        helper.setVisible(R.id.discuss_thread_message_no_more_data_layout,item.isBottom() && showNoMoreData);

        // 设置字体比例
        FontSizeUtil.onDynamicContentUpdated(postLayout);
        // Font scaling runs after both containers are filled, so the views created above are
        // included.
        FontSizeUtil.onDynamicContentUpdated(replayLayout);

    }

    /**
     * Rewrites a text view's content as HTML with inline smiley images, but only when both the
     * opening and the closing marker appear; otherwise the plain text set by the caller stays.
     */
    private void setImageAndTextForTextView(TextView tv) {
        String temp = tv.getText().toString();
        if (temp.contains("xsx__smiley") && temp.contains("xsx__/smiley")) {

            // Both markers become one separator, so splitting yields alternating text and smiley
            // names; e.g. "hi xsx__smileysmilexsx__/smiley!" becomes "hi
            // [xsx_smiley]smile[xsx_smiley]!" and splits into "hi ", "smile", "!".
            String string = temp.replace("xsx__smiley", "[xsx_smiley]").replace("xsx__/smiley", "[xsx_smiley]");
            List arry = componentsSeparatedByString(string, "[xsx_smiley]", new ArrayList());

            String textStr = "";
            for (int i = 0; i < arry.size(); i++) {
                String obj = arry.get(i).toString();
                if (!TextUtils.isEmpty(obj)) {
                    // Dashes turn into underscores before the drawable is chosen, so
                    // foot-in-mouth, money-mouth and tongue-out match their underscore checks. The
                    // img src carries the drawable's resource id as a decimal string.
                    if (smileyImages.contains(obj)) {
                        obj = obj.replace("-", "_");

                        if (obj.contains("cool")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_cool + "'/>";
                        } else if (obj.contains("cry")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_cry + "'/>";
                        } else if (obj.contains("embarassed")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_embarassed + "'/>";
                        } else if (obj.contains("foot_in_mouth")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_foot_in_mouth + "'/>";
                        } else if (obj.contains("frown")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_frown + "'/>";
                        } else if (obj.contains("innocent")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_innocent + "'/>";
                        } else if (obj.contains("kiss")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_kiss + "'/>";
                        } else if (obj.contains("laughing")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_laughing + "'/>";
                        } else if (obj.contains("money_mouth")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_money_mouth + "'/>";
                        } else if (obj.contains("sealed")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_sealed + "'/>";
                        } else if (obj.contains("smile")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_smile + "'/>";
                        } else if (obj.contains("surprised")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_surprised + "'/>";
                        } else if (obj.contains("tongue_out")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_tongue_out + "'/>";
                        } else if (obj.contains("undecided")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_undecided + "'/>";
                        } else if (obj.contains("wink")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_wink + "'/>";
                        } else if (obj.contains("yell")) {
                            textStr = textStr + "<img src='" + R.drawable.sx_yell + "'/>";
                        }

                    } else {
                        // 普通文本需转义，避免被当作 HTML 解析
                        textStr = textStr + TextUtils.htmlEncode(obj);
                    }
                } else {
                    // Empty entries are removed and the index is stepped back so the next entry is
                    // not skipped.
                    arry.remove(obj);
                    i--;
                }
            }
            // Html.fromHtml calls the image getter for each img tag, turning the resource ids back
            // into drawables.
            tv.setText(Html.fromHtml(textStr, getImageGetterInstance(), null));
        }
    }

    public Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the resource id written into the img tag by
                // setImageAndTextForTextView.
                int id = Integer.parseInt(source);
                Drawable d = mContext.getResources().getDrawable(id);
                // 高度固定为 50，宽度按原图比例缩放
                int bounds = (int) ((float) d.getIntrinsicWidth() / d.getIntrinsicHeight() * 50);
                // Height is fixed at 50 px and width keeps the aspect ratio; e.g. a 64×48 drawable
                // gets 64 / 48 × 50 = 66.67, truncated to 66. A computed width of 0 falls back to
                // the intrinsic width.
                d.setBounds(0, 0, bounds == 0 ? d.getIntrinsicWidth() : bounds, 50);
                return d;
            }
        };
    }

    /**
     * Recursively splits string on separaetr, appending each piece to strArry and returning it
     * with empty pieces removed. The string must contain the separator, because indexOf would
     * return -1 and substring would throw; the caller ensures this by checking both markers first.
     * Tracing "hi S smile S !" with separator S: it adds "hi ", recurses on the rest, adds
     * "smile", then adds the final "!" that has no separator after it.
     */
    private List componentsSeparatedByString(String string, String separaetr, List strArry) {
        int loc = string.indexOf(separaetr);
        strArry.add(string.substring(0, loc));
        String subStr = string.substring(loc + separaetr.length(), string.length());

        // When the separator ends the string, nothing follows it, so no trailing piece is added.
        if (TextUtils.isEmpty(subStr)) {
            return cleanNullStrInList(strArry);
        } else {
            if (subStr.contains(separaetr)) {
                return componentsSeparatedByString(subStr, separaetr, strArry);
            } else {
                strArry.add(subStr);
                return cleanNullStrInList(strArry);
            }
        }
    }

    /**
     * Removes empty strings in place, such as the leading "" produced when the text starts with a
     * marker. remove(Object) drops the first equal element, which is this one since earlier
     * empties are already gone, and i-- keeps the next element from being skipped.
     */
    private List cleanNullStrInList(List strArry) {
        for (int i = 0; i < strArry.size(); i++) {
            String obj = strArry.get(i).toString();
            if (obj.length() == 0) {
                strArry.remove(obj);
                i--;
            }
        }
        return strArry;
    }


    /**
     * Implemented by the owner to handle document attachments tapped in a post body.
     */
    public interface Callback {
        void showFujian(ThreadDetailReplyAndPost item);
    }

    /**
     * Takes effect on rows bound after the call.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
