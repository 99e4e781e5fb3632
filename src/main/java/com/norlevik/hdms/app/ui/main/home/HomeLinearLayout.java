/*
 * Rounded layout for home-page tiles that turns taps on discussions, courses, news and entry apps
 * into screen launches, and runs the learning-needs flow for the like tile. requestLikeTileItems
 * asks ApiManager for the tile's items, parses the reply into a HomeTileModel and hands it to the
 * caller's OnLikeTileDataListener; when the server rejects the request with messages, it opens
 * showLikeTileVisionDialog instead, whose confirmed text is stored in the shared static
 * likeTileVision and sent in a new request. The context given to the constructor is cast to
 * BaseActivity for that request and for link entries, so those paths need an activity of that
 * type.
 */
package com.norlevik.hdms.app.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ErrorMsg;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.broadcast.BroadCastContentActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailActivity;
import com.norlevik.hdms.app.ui.main.home.model.HomeDiscuss;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.util.HomeUtil;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHeaderView;
import com.norlevik.hdms.app.ui.widget.InputDialog;
import com.norlevik.hdms.app.ui.widget.RoundLinearLayout;
import com.norlevik.hdms.app.util.ListUtil;
import com.norlevik.hdms.app.util.MenuUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

import java.util.List;

import org.json.JSONObject;

public class HomeLinearLayout extends RoundLinearLayout {

    /**
     * Receives the NetResult of a like-tile request, whose object is the parsed HomeTileModel when
     * parsing worked.
     */
    public interface OnLikeTileDataListener {
        public void onResult(NetResult netResult);
    }

    private Context mContext;

    /**
     * Cap on the number of characters the learning-needs input accepts.
     */
    private static final int LIKE_TILE_VISION_MAX_LENGTH = 300;
    /**
     * Static, so the last confirmed learning-needs text is shared by every instance and prefills
     * the dialog the next time it opens.
     */
    private static String likeTileVision;

    public HomeLinearLayout(Context context) {
        this(context, null);
    }

    public HomeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach, font scaling is applied only when large font is on;
        // applyFontScaleAfterContentUpdate below applies it unconditionally.
        if (mContext != null && FontSizeUtil.isLargeFontEnabled(mContext)) {
            FontSizeUtil.onDynamicContentUpdated(this);
        }
    }

    protected void applyFontScaleAfterContentUpdate() {
        FontSizeUtil.onDynamicContentUpdated(this);
    }

    public void didSelectedItem(TopTileItem item) {

        HomeUtil.didSelectedItem(mContext, item);
    }

    protected void didSelectedDiscuss(HomeDiscuss discuss) {

        if (discuss!=null) {

            Intent intent = new Intent(mContext, DiscussThreadDetailActivity.class);
            intent.putExtra("Intent_DiscussThreadDetailActivity_Eid", discuss.getEid());
            mContext.startActivity(intent);
        }
    }

    protected void didSelectedCourse(Course course) {

        if (course!=null) {

            // The type match ignores case: coursePackage opens the package page, Course opens the
            // course page, and any other type only shows a coding toast.
            if (course.getType().equalsIgnoreCase("coursePackage")) {

                Intent intent = new Intent(mContext, CoursePackageDetailActivity.class);
                intent.putExtra("Intent_CoursePackageDetailActivity_Eid", course.getEid());
                mContext.startActivity(intent);
            } else if (course.getType().equalsIgnoreCase("Course")) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("Intent_CourseDetailActivity_CourseId", course.getEid());
                intent.putExtra("Intent_CourseDetailActivity_Type", 1);
                intent.putExtra("Intent_CourseDetailActivity_IsOffStandard", true);

                mContext.startActivity(intent);
            } else {

                ToastUtil.showCodingToast();
            }
        }
    }

    protected void configureLikeHeader(HomeHeaderView homeHeaderView,
                                       HomeHeaderView.OnHomeHeaderRefreshListener onRefreshListener,
                                       HomeHeaderView.OnHomeHeaderEditListener onEditListener) {
        homeHeaderView.setIntentType(HomeHeaderView.HomeHeaderView_IntentType_None);
        homeHeaderView.setActionType(HomeHeaderView.HomeHeaderView_ActionType_Refresh);
        homeHeaderView.setOnRefreshListener(onRefreshListener);
        homeHeaderView.setOnEditListener(onEditListener);
    }

    protected void requestLikeTileItems(final HomeTileModel homeTileNews,
                                        String vision,
                                        final OnLikeTileDataListener onDataListener) {
        // A null tile returns before the progress dialog appears, so the listener is never called.
        if (homeTileNews == null) {
            return;
        }

        // The tile's eid is sent as the list type of the request.
        String type = homeTileNews.getEid();
        final BaseActivity activity = (BaseActivity) mContext;

        activity.startProgressDialog("", false);
        ApiManager.getInstance().requestForHomeListItems(type, -1, vision, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {

                // The progress dialog is closed first so it goes away on every outcome, including
                // a parse failure.
                activity.dismissProgressDialog();
                HomeTileModel homeTileModel = null;
                try {
                    // If the object is not a JSONObject or fastjson cannot map it, the catch sets
                    // status -1 and leaves the original object in place, so the listener still
                    // gets a result but not a HomeTileModel.
                    homeTileModel = JSON.parseObject(((JSONObject) netResult.getObject()).toString(), HomeTileModel.class);
                    netResult.setObject(homeTileModel);
                } catch (Exception e) {
                    netResult.setStatusCode(-1);
                    e.printStackTrace();

                }
                // The dialog replaces the callback only when the reply parsed, counts as failed
                // and carries messages; otherwise the listener gets the result, so a failure
                // without messages reaches the caller directly.
                if (homeTileModel != null
                        && isLikeTileRequestFailed(netResult, homeTileModel)) {
                    if (ListUtil.isNotEmpty(homeTileModel.getMsgs())) {
                        showLikeTileVisionDialog(homeTileNews,
                                onDataListener,
                                formatLikeTileErrorMsgs(homeTileModel.getMsgs()));
                        // Returning here defers the callback: it fires only after the user
                        // confirms the dialog and the repeated request answers, and never if the
                        // user cancels.
                        return;
                    }
                }
                if (onDataListener != null) {
                    onDataListener.onResult(netResult);
                }

            }
        });
    }

    /**
     * Opens the dialog with no error message shown.
     */
    protected void showLikeTileVisionDialog(final HomeTileModel homeTileNews,
                                            final OnLikeTileDataListener onDataListener) {
        showLikeTileVisionDialog(homeTileNews, onDataListener, null);
    }

    protected void showLikeTileVisionDialog(final HomeTileModel homeTileNews,
                                            final OnLikeTileDataListener onDataListener,
                                            String message) {
        InputDialog dialog = new InputDialog(mContext).builder()
                .setTitle("描述你的学习需求")
                .setInputHint(getLikeTileVisionInputHint())
                .setInputText(likeTileVision)
                .setMaxLength(LIKE_TILE_VISION_MAX_LENGTH)
                .setMultilineInput(true)
                .setCancelText("取消")
                .setPositiveText("确定");
        // Server messages are stripped of HTML tags and shown left-aligned in red; an empty or
        // null message leaves the message area unset.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(StrUtils.delHTMLTag(message));
            dialog.setMessageTextViewColor(getResources().getColor(R.color._d9534f));
            dialog.setMessageTextViewGravity(Gravity.LEFT);
        }
        dialog.setOnValidateListener(new InputDialog.OnValidateListener() {
            @Override
            public boolean validate(String inputText) {
                // Input that is blank after trimming fails validation with a toast, so an empty
                // need is never requested.
                if (TextUtils.isEmpty(inputText.trim())) {
                    ToastUtil.showErrorShortToast2(mContext, "请输入您的学习需求");
                    return false;
                }
                return true;
            }
        }).setOnComletionListener(new InputDialog.OnComletionListener() {
            @Override
            public void onCompletion(boolean isCancelled, String inputText) {
                if (isCancelled) {
                    return;
                }
                // The trimmed text is kept for the next dialog and sent as the vision, so each
                // rejected attempt that carries messages reopens this dialog with that text.
                likeTileVision = inputText.trim();
                requestLikeTileItems(homeTileNews,
                        likeTileVision,
                        onDataListener);
            }
        }).show();
    }

    /**
     * The theme config's placeholder wins when it is non-empty; otherwise the fixed example text
     * is used.
     */
    private String getLikeTileVisionInputHint() {
        ThemeConfigs themeConfigs = ThemeConfigs.getThemeConfigs();
        if (themeConfigs != null
                && !TextUtils.isEmpty(themeConfigs.getAiPlaceholder())) {
            return themeConfigs.getAiPlaceholder();
        }
        return "例如：想提升岗位技能，或学习沟通与团队协作相关课程";
    }

    /**
     * A transport failure counts first; otherwise any model status other than 0 counts, e.g. a
     * successful reply with status 3 is a failure and status 0 is not.
     */
    private boolean isLikeTileRequestFailed(NetResult netResult, HomeTileModel homeTileModel) {
        if (!netResult.isSuccess()) {
            return true;
        }
        return homeTileModel != null
                && homeTileModel.getStatus() != 0;
    }

    /**
     * Joins the non-empty messages with newlines, skipping null entries and blank texts, e.g. [a,
     * null, empty, b] gives a and b on two lines; an empty result means the dialog shows no
     * message.
     */
    private String formatLikeTileErrorMsgs(List<ErrorMsg> errorMsgs) {
        if (errorMsgs == null || errorMsgs.isEmpty()) {
            return "";
        }
        StringBuilder messageBuilder = new StringBuilder();
        for (ErrorMsg errorMsg : errorMsgs) {
            if (errorMsg == null || TextUtils.isEmpty(errorMsg.getMsg())) {
                continue;
            }
            if (messageBuilder.length() > 0) {
                messageBuilder.append("\n");
            }
            messageBuilder.append(errorMsg.getMsg());
        }
        return messageBuilder.toString();
    }

    /**
     * Copies the tile's hide and align sub-name settings onto every course in the tile's data; a
     * null model does nothing.
     */
    protected void prepareLikeTileCourses(HomeTileModel homeTileModel) {
        if (homeTileModel == null) {
            return;
        }
        for (Course course : homeTileModel.getData().getCourses()) {
            course.setHideSubName(homeTileModel.isHideSubName());
            course.setAlignSubName(homeTileModel.getAlignSubName());
        }
    }

    public void didSelectedNews(HomeNews news) {

        if (news!=null) {

            // Only news of type msg, in any case, opens the broadcast page; other news is rebuilt
            // as a TopTileItem and routed like a tile tap through HomeUtil.
            if ("msg".equalsIgnoreCase(news.getType())) {

                // 跳转到广播内容页
                Intent intent = new Intent(mContext, BroadCastContentActivity.class);
                intent.putExtra("Intent_BroadCastContentActivity_id", news.getEid());
                intent.putExtra("Intent_BroadCastContentActivity_name", news.getName());
                mContext.startActivity(intent);

            } else {

                TopTileItem item = new TopTileItem();
                item.setEid(news.getEid());
                item.setTarget_class(news.getTarget_class());
                item.setTarget_eid(news.getTarget_eid());
                item.setName(news.getName());
                item.setMobileable(news.getMobileable());
                item.setTag_type(news.getTag_type());
                didSelectedItem(item);
            }
        }
    }

    public void didSelectedEntryApp(TopTileItem item) {
        // A typee of 1 opens the item's link through the activity's detail task; any other value
        // maps the item's key to an intent via MenuUtil, and nothing starts when no intent comes
        // back.
        if (item.getTypee() == 1) {

            ((BaseActivity) mContext).showDetailTask(item.getLink(), item.getName());
        } else {

            String type = item.getKey();

            MenuUtil menuUtil = new MenuUtil();

            menuUtil.setEid(item.getPathEid());
            menuUtil.setTitle(item.getName());
            menuUtil.setTag_type(item.getTag_type());
            Intent intent = menuUtil.getIntent(type, this.mContext);

            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }
}
