/*
 * Splits an HTML body into plain HTML parts and video parts, and stacks them as child views inside
 * this view's inflated content layout. setBodyHtml runs the recursive splitter, then builds one
 * video player per video part and one inner WebView per HTML part, in document order. Video parts
 * are found in two markup forms: an img tag with an m3u8 data-url, or a video-js tag with an m3u8
 * source. The last player set up is kept as the current player, which supplies the playback
 * position; every video is released when this view leaves the window.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.MixWebClient;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixWebView extends WebView {

    private LinearLayout contentLayout;
    private MixWebClient webClient;
    private String bodyHtml;
    private OnMixWebViewOpenFileListen onMixWebViewOpenFileListen;
    private TTVideoPlayerStandard curPlayer;
    private Context mContext;

    public void setOnMixWebViewOpenFileListen(OnMixWebViewOpenFileListen onMixWebViewOpenFileListen) {
        this.onMixWebViewOpenFileListen = onMixWebViewOpenFileListen;
    }

    /**
     * Returns 0 when no player has been set up yet; otherwise it converts the current-time label
     * text to seconds through StrUtils.getSeconds.
     */
    public long getPosition() {
        if (curPlayer != null) {
            return StrUtils.getSeconds(curPlayer.currentTimeTextView.getText().toString());
        }
        return 0;
    }

    /**
     * With no current player this returns a fresh, unattached player rather than null.
     */
    public TTVideoPlayerStandard getCurPlayer() {
        if (curPlayer != null) {
            return curPlayer;
        } else {
            return new TTVideoPlayerStandard(mContext);
        }
    }
    /**
     * Empty or null url leaves both the player and curPlayer untouched. The stream is requested
     * with a fixed referer header, and the screen stays on while the player is shown.
     */
    public void setPlayerUrl(TTVideoPlayerStandard player, String url, String posterUrl, String record, int page) {
        if (url != null && !TextUtils.isEmpty(url)) {
            curPlayer = player;
            player.backButton.setVisibility(GONE);
            JZDataSource jzDataSource = new JZDataSource(url,"");
            jzDataSource.headerMap.put("referer","https://media.example");
            player.setUp(jzDataSource, Jzvd.SCREEN_NORMAL);
            player.setKeepScreenOn(true);
            if (posterUrl != null && posterUrl.length() > 0) {
                ImageLoaderUtil.sx_displayImage(posterUrl, player.posterImageView);
            }
            // Records of "0" and "1" are treated as no saved position. For "12.5" the double is
            // cast to int first, giving 12, then multiplied to 12000 milliseconds.
            if (!TextUtils.isEmpty(record) && !record.equalsIgnoreCase("0") && !record.equalsIgnoreCase("1")) {
                try {
                    player.seekToInAdvance = (int) Double.parseDouble(record) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The context must be a BaseActivity for the cast. File-open requests from the page are
     * forwarded to onMixWebViewOpenFileListen, so that listener has to be set before the page can
     * open a file.
     */
    private void setWebView(WebView webView, String bodyHtml) {
        webClient = new MixWebClient((BaseActivity) mContext);
        webClient.setOnOpenFileListen(new MixWebClient.OnWebClientOpenFileListen() {
            @Override
            public void viewFile(String type, String url, String endString) {
                onMixWebViewOpenFileListen.viewFile(type,url,endString);
            }
        });
        webView.setWebViewClient(webClient);
        // A null base URL loads the fragment as standalone HTML, wrapped by getHtmlData.
        webView.loadDataWithBaseURL(null, getHtmlData(bodyHtml), "text/html", "UTF-8", null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Jzvd.releaseAllVideos();
    }

    /**
     * The img rule caps images at the view width and keeps their aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>";
        String tail = "</body></html>";
        return head + bodyHTML + tail;
    }

    private String playRecord;
    private long position;
    /**
     * Inflates the layout into this view and then looks up contentLayout, which setBodyHtml
     * depends on.
     */
    public MixWebView(Context context) {
        super(context, null, 0);
        mContext = context;
        View.inflate(context, R.layout.mix_web_view_layout,this);
        bindView();
    }

    public void setPlayRecord(String playRecord) {
        this.playRecord = playRecord;
    }

    private boolean speedup;
    public void setSpeedup(boolean speedup) {
        this.speedup = speedup;
    }
    private int page;
    public void setPage(int page) {
        this.page = page;
    }

    private void bindView() {
        contentLayout = findViewById(R.id.mix_web_view_content_layout);
    }

    /**
     * HTML with neither video form yields an empty list, so nothing is added. Each player is 200dp
     * high with 5dp side padding, and only course type 1 gets the listener. Every player gets the
     * same playRecord and page values, and views are appended after any added earlier.
     */
    public void setBodyHtml(String bodyHTML, int courseType, TTVideoPlayerStandard.TTVideoPlayerStandardListener listener) {
        this.bodyHtml = bodyHTML;
        List<MixWebViewModel> list = dealBodyHtmlToList(bodyHTML,new ArrayList<MixWebViewModel>());
        if (list.size() > 0) {
            for (MixWebViewModel model : list) {
                    if (model.isPlayer) {
                    TTVideoPlayerStandard player = new TTVideoPlayerStandard(mContext);
                    player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(200)));
                    player.setPadding(Utils.dp2px(5),0,Utils.dp2px(5),0);
                    player.setSpeedup(speedup);
                    if (courseType==1) {
                        player.setListener(listener);
                    }
                    contentLayout.addView(player);
                    setPlayerUrl(player, model.getUrl(), model.getThumb(), playRecord, page);
                } else {
                    WebView webView = new WebView(mContext);
                    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    contentLayout.addView(webView);
                    setWebView(webView, model.getSubBodyHtml());
                }
            }
        }
    }

    /**
     * Form one runs from this tag to the first ".m3u8"; contailVideo also requires "cobo_video" to
     * be present.
     */
    private final String beginTag = "<img id=\"video_player";
    private final String endTag = ".m3u8";
    private static final String playerRegex = "data-url=\"(.*?)m3u8";
    private static final String playerThumbRegex = "src=\"(.*?)jpg";
    /**
     * Form two runs from this tag to the first closing video tag.
     */
    private final String beginTag2 = "<video class=\"video-js";
    private final String endTag2 = "</video>";
    private static final String playerRegex2 = "<source src=\"(.*?)m3u8";
    private static final String playerThumbRegex2 = "poster=\"(.*?)jpg";

    /**
     * Splits the body html into plain html parts and video player parts.
     * 包含有视频的处理逻辑，不要随意在这里修改
     */
    private List<MixWebViewModel> dealBodyHtmlToList(String tempBodyHTML, List<MixWebViewModel> result) {
        // Form one is checked first, so when both forms are present, form one is handled even if a
        // form-two video comes earlier. That earlier video then lands inside the leading HTML
        // part.
        if (contailVideo(tempBodyHTML)){
            // 开始，结束
            int beginIndex =  tempBodyHTML.indexOf(beginTag);

            String tempBeginBodyStr = tempBodyHTML.substring(0,beginIndex);
            if (tempBeginBodyStr.length() > 0) {
                MixWebViewModel beginModel = new MixWebViewModel();
                beginModel.setPlayer(false);
                beginModel.setSubBodyHtml(tempBeginBodyStr);
                result.add(beginModel);
            }


            // This matcher scans the whole string, so the URL is the first data-url in the text,
            // while the thumbnail search below starts at the form-one tag.
            Pattern playerPattern = Pattern.compile(playerRegex);
            Matcher playerMatcher  = playerPattern.matcher(tempBodyHTML);

            Pattern playerThumbPattern = Pattern.compile(playerThumbRegex);
            Matcher playerThumbMatcher = playerThumbPattern.matcher(tempBodyHTML).region(beginIndex, tempBodyHTML.length());

            if (playerMatcher.find()) {
                String playerUrl = playerMatcher.group(1) + "m3u8";
                MixWebViewModel playerModel = new MixWebViewModel();
                playerModel.setPlayer(true);
                playerModel.setUrl(playerUrl);

                if (playerThumbMatcher.find()) {
                    String playerThumbUrl = playerThumbMatcher.group(1) + "jpg";
                    playerModel.setThumb(playerThumbUrl);
                }
                result.add(playerModel);
            }

            // The remainder starts nine characters after the index of the first ".m3u8", i.e. just
            // past that five-character suffix plus four more characters.
            String tempEndBodyStr = tempBodyHTML.substring(tempBodyHTML.indexOf(endTag) + 1 + 8,tempBodyHTML.length());

            // Recursion continues while the remainder still holds either form; appending to the
            // same result list keeps the parts in document order.
            if (contailVideo(tempEndBodyStr) || contailVideo2(tempEndBodyStr)) {
                dealBodyHtmlToList(tempEndBodyStr,result);
            } else {
                if (tempEndBodyStr.length() > 0) {
                    MixWebViewModel endModel = new MixWebViewModel();
                    endModel.setPlayer(false);
                    endModel.setSubBodyHtml(tempEndBodyStr);
                    result.add(endModel);
                }
            }
        } else if (contailVideo2(tempBodyHTML)) {
            int beginIndex =  tempBodyHTML.indexOf(beginTag2);

            String tempBeginBodyStr = tempBodyHTML.substring(0,beginIndex);
            if (tempBeginBodyStr.length() > 0) {
                MixWebViewModel beginModel = new MixWebViewModel();
                beginModel.setPlayer(false);
                beginModel.setSubBodyHtml(tempBeginBodyStr);
                result.add(beginModel);
            }

            // Here it is the source match that starts at the form-two tag, while the poster search
            // covers the whole string.
            Pattern playerPattern = Pattern.compile(playerRegex2);
            Matcher playerMatcher  = playerPattern.matcher(tempBodyHTML).region(beginIndex, tempBodyHTML.length());

            Pattern playerThumbPattern = Pattern.compile(playerThumbRegex2);
            Matcher playerThumbMatcher = playerThumbPattern.matcher(tempBodyHTML);

            if (playerMatcher.find()) {
                String playerUrl = playerMatcher.group(1) + "m3u8";
                MixWebViewModel playerModel = new MixWebViewModel();
                playerModel.setPlayer(true);
                playerModel.setUrl(playerUrl);

                if (playerThumbMatcher.find()) {
                    String playerThumbUrl = playerThumbMatcher.group(1) + "jpg";
                    playerModel.setThumb(playerThumbUrl);
                }
                result.add(playerModel);
            }

            // The remainder begins just past the first closing video tag.
            String tempEndBodyStr = tempBodyHTML.substring(tempBodyHTML.indexOf(endTag2) + endTag2.length(),tempBodyHTML.length());

            if (contailVideo2(tempEndBodyStr) || contailVideo(tempEndBodyStr)) {
                dealBodyHtmlToList(tempEndBodyStr,result);
            } else {
                if (tempEndBodyStr.length() > 0) {
                    MixWebViewModel endModel = new MixWebViewModel();
                    endModel.setPlayer(false);
                    endModel.setSubBodyHtml(tempEndBodyStr);
                    result.add(endModel);
                }
            }
        }
        return result;
    }


    public boolean contailVideo(String bodyHtml){
        return  bodyHtml != null && bodyHtml.contains("cobo_video") && bodyHtml.contains(beginTag) && bodyHtml.contains(endTag);
    }

    public boolean contailVideo2(String bodyHtml) {
        return bodyHtml != null && bodyHtml.contains(beginTag2) && bodyHtml.contains(endTag2);
    }

    /**
     * One segment: either a player with url and optional thumb, or an HTML fragment in
     * subBodyHtml.
     */
    private class MixWebViewModel implements Serializable {
        private boolean isPlayer;
        private String url;
        private String thumb;
        private String subBodyHtml;

        public String getSubBodyHtml() {
            return subBodyHtml;
        }

        public void setSubBodyHtml(String subBodyHtml) {
            this.subBodyHtml = subBodyHtml;
        }

        public boolean isPlayer() {
            return isPlayer;
        }

        public void setPlayer(boolean player) {
            isPlayer = player;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    public interface OnMixWebViewOpenFileListen {
        void viewFile(String type, String url, String endString);
    }
}
