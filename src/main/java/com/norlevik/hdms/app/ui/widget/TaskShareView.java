/*
 * Builds a full-screen share overlay with friend-chat and timeline targets plus cancel. It starts
 * hidden, show and dismiss only toggle visibility, and taps on the mask or cancel hide it.
 * setShareData stores separate title, description and link values for each target. Tapping a
 * target builds a web page message from that target's values and sends it through the WeChat open
 * SDK, then hides the panel.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 任务详情页的分享面板：盖住页面的半透明层，底部是“微信好友”“朋友圈”和“取消”。
 * 平时隐藏，show 显示；点半透明处或取消收起。分享的标题、描述和链接由 setShareData 给出。
 */
public class TaskShareView extends FrameLayout {

    /**
     * App id passed both when creating the API and when registering the app.
     */
    private static final String WX_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    /**
     * The session fields feed the friend-chat target and the timeline fields feed the timeline
     * target; all are null until setShareData is called.
     */
    private String sessionTitle;
    private String sessionDes;
    private String sessionLink;
    private String timelineTitle;
    private String timelineDes;
    private String timelineLink;

    public TaskShareView(Context context) {
        this(context, null);
    }

    public TaskShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.task_share_view_layout, this);
        // Hidden until show is called.
        setVisibility(GONE);
        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.task_share_view_mask).setOnClickListener(dismissListener);
        findViewById(R.id.task_share_view_cancel).setOnClickListener(dismissListener);
        findViewById(R.id.task_share_view_session).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share(false);
            }
        });
        findViewById(R.id.task_share_view_timeline).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share(true);
            }
        });
    }

    /**
     * 微信好友（session）和朋友圈（timeline）各自的标题、描述和链接
     */
    public void setShareData(String sessionTitle, String sessionDes, String sessionLink,
                             String timelineTitle, String timelineDes, String timelineLink) {
        this.sessionTitle = sessionTitle;
        this.sessionDes = sessionDes;
        this.sessionLink = sessionLink;
        this.timelineTitle = timelineTitle;
        this.timelineDes = timelineDes;
        this.timelineLink = timelineLink;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts as showing; both GONE and INVISIBLE report false.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void share(boolean isTimeline) {
        // A new API instance is created and registered on every share tap.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // Without the app installed, a toast is shown and the panel stays open.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast("您还没有安装微信");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = isTimeline ? timelineLink : sessionLink;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = isTimeline ? timelineTitle : sessionTitle;
        mediaMessage.description = isTimeline ? timelineDes : sessionDes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // The scene decides where the message goes; it matches the same flag that picked the
        // title, description and link.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The panel closes right after the request is handed to the SDK.
        dismiss();
    }
}
