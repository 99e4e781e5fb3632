/*
 * Builds the header of one survey question: a numbered title, a required or optional note, a group
 * name with two divider lines, and a description area built from typed pieces. The constructors
 * inflate the layout and cache its child views, and setQuestion then fills them from a Question.
 * Text pieces pass through setImageAndTextForTextView, which turns marked smiley names into img
 * tags that the getter from getImageGetterInstance draws. Taps on pictures and attachment pieces
 * start viewer activities or show a toast.
 */
package com.norlevik.hdms.app.ui.widget.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.WebUrlActivity;
import com.norlevik.hdms.app.ui.widget.PhotoViewActivity;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @类说明: 问题头
 */
public class QuestionCustomHeadLayout extends RelativeLayout {

    private TextView questionHeadType;
    private TextView questionHeadRequired;
    private View questionHeadLine1;
    private TextView questionHeadGroupnameTip;
    private TextView questionHeadGroupname;
    private View questionHeadLine;
    private TextView expandableText;
    private LinearLayout questionHeadLinearLayout;
    /**
     * Context given to the constructor. It is used to create child views, read resources and start
     * activities.
     */
    private Context mContext;
    /**
     * Smiley names recognised between markers. Only split pieces exactly equal to one of these
     * become images, and every other piece stays text.
     */
    private List<String> smileyImages = new ArrayList<String>();


    public QuestionCustomHeadLayout(Context context) {
        this(context, null);
    }

    public QuestionCustomHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here with null attributes and style 0, so every instance fills
     * the smiley list and binds its views the same way.
     */
    public QuestionCustomHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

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



        // bindView must run after inflate, because the ids it looks up only exist once the
        // layout's children are added to this view.
        inflate(context, R.layout.question_head_layout, this);
        bindView();
    }

    private void bindView() {
        questionHeadType = (TextView) findViewById(R.id.question_head_type);
        questionHeadRequired = (TextView) findViewById(R.id.question_head_required);
        questionHeadLine1 = (View) findViewById(R.id.question_head_line1);
        questionHeadGroupname = (TextView) findViewById(R.id.question_head_groupname);
        questionHeadGroupnameTip = (TextView) findViewById(R.id.question_head_groupname_tip);
        questionHeadLine = (View) findViewById(R.id.question_head_line);
        expandableText = (TextView) findViewById(R.id.expandable_text);
        questionHeadLinearLayout = (LinearLayout) findViewById(R.id.question_head_linearlayout);
    }

    /**
     * position is the number shown before the type name, and isScore appends the point value. For
     * example, position 3, type name 单选 and value 5 show 3.单选 (5分). expandableText is always
     * hidden here.
     */
    public void setQuestion(final Question question, boolean isScore, int position) {

        questionHeadType.setText(position + "." + question.getTypename() + (isScore ? " (" + question.getValue() + "分)" : ""));
        expandableText.setVisibility(View.GONE);
        // The required note is only updated for questions where isEvaOrCycleEva is true. Otherwise
        // its visibility and text are left untouched. A positive minimum count is added to the
        // note: required with 2 gives （必答；最少选择2个选项） in red, and optional notes use blue.
        if (question.isEvaOrCycleEva()) {
            questionHeadRequired.setVisibility(View.VISIBLE);
            if (question.isRequired()) {
                if (question.getMinAnswerCount() > 0) {
                    questionHeadRequired.setText(String.format(Locale.CHINA, "（必答；最少选择%d个选项）", question.getMinAnswerCount()));
                } else {
                    questionHeadRequired.setText("（必答）");
                }
                questionHeadRequired.setTextColor(mContext.getResources().getColor(R.color._D8001F));
            } else {
                if (question.getMinAnswerCount() > 0) {
                    questionHeadRequired.setText(String.format(Locale.CHINA, "（非必答；最少选择%d个选项）", question.getMinAnswerCount()));
                } else {
                    questionHeadRequired.setText("（非必答）");
                }
                questionHeadRequired.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }


        // The group name, its tip and both divider lines are shown or hidden together.
        if (question.isShowGroup()) {
            questionHeadGroupname.setVisibility(View.VISIBLE);
            questionHeadGroupnameTip.setVisibility(View.VISIBLE);
            questionHeadLine1.setVisibility(View.VISIBLE);
            questionHeadLine.setVisibility(View.VISIBLE);
            questionHeadGroupname.setText(question.getGroup_name());
        } else {
            questionHeadGroupname.setVisibility(View.GONE);
            questionHeadGroupnameTip.setVisibility(View.GONE);
            questionHeadLine1.setVisibility(View.GONE);
            questionHeadLine.setVisibility(View.GONE);
        }

        // Each entry of getDes1Arr becomes one child, chosen by its type compared ignoring case.
        // Entries of any other type add nothing, and the entries keep their list order in the
        // container.
        if (question.getDes1() != null && question.getDes1().length() > 0) {
            questionHeadLinearLayout.removeAllViews();
            for (int i = 0; i < question.getDes1Arr().size(); i++) {

                final ThreadDetailReplyAndPost replyAndPost = question.getDes1Arr().get(i);

                // Plain text is grey, 15 sp and wrapped to its content, then smiley markers in it
                // are replaced by images.
                if (replyAndPost.getType().equalsIgnoreCase("text")) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(StateApplication.getContext().getResources().getColor(R.color._666666));
                    textView.setTextSize(15);
                    textView.setText(replyAndPost.getText());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    setImageAndTextForTextView(textView);
                    questionHeadLinearLayout.addView(textView);
                } else if (replyAndPost.getType().equalsIgnoreCase("pic")) {
                    // Pictures span the container width. A tap opens PhotoViewActivity with all
                    // description image urls and the index of this url in that list, which is -1
                    // when the url is not there.
                    ImageView imageView = new ImageView(mContext);
                    ImageLoaderUtil.displayAvatarImage(replyAndPost.getUrl(), imageView);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PhotoViewActivity.class);
                            intent.putStringArrayListExtra("Intent_PhotoViewActivity_photos", (ArrayList<String>) question.getDes1ImageArr());
                            intent.putExtra("Intent_PhotoViewActivity_position", question.getDes1ImageArr().indexOf(replyAndPost.getUrl()));
                            mContext.startActivity(intent);
                        }
                    });
                    questionHeadLinearLayout.addView(imageView);
                } else if (replyAndPost.getType().equalsIgnoreCase("EXCEL") || replyAndPost.getType().equalsIgnoreCase("ZIP")
                        || replyAndPost.getType().equalsIgnoreCase("OFFICE")
                        || replyAndPost.getType().equalsIgnoreCase("PPT") || replyAndPost.getType().equalsIgnoreCase("WORD")
                        || replyAndPost.getType().equalsIgnoreCase("IMAGE")
                        || replyAndPost.getType().equalsIgnoreCase("link")) {

                    // Attachment and link entries show as blue text whose tap depends on the entry
                    // type.
                    TextView textView = new TextView(mContext);
                    textView.setText(replyAndPost.getText());
                    textView.setTextColor(StateApplication.getContext().getResources().getColor(R.color._2B6EB7));
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = replyAndPost.getUrl();
                            // IMAGE always opens the url in WebUrlActivity. link does the same
                            // unless the url contains one of the listed substrings anywhere; for
                            // example, a url ending in report.pdf shows the toast instead. EXCEL,
                            // ZIP, OFFICE, PPT and WORD always show the toast.
                            if (replyAndPost.getType().equalsIgnoreCase("IMAGE")) {
                                Intent intent = new Intent(mContext, WebUrlActivity.class);
                                intent.putExtra("Intent_WebUrlActivity_Url", url);
                                // NEW_TASK lets the activity start from mContext even when it is
                                // not an Activity, and EXCLUDE_FROM_RECENTS keeps the viewer out
                                // of the recent tasks list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mContext.startActivity(intent);
                            } else if (replyAndPost.getType().equalsIgnoreCase("link")) {

                                if (url.contains("xlsx") || url.contains("pdf") || url.contains("zip")
                                        || url.contains("word") || url.contains("ppt")) {
                                    ToastUtil.showShortToast("很抱歉，无法访问，建议在PC端查看详情。");
                                } else {
                                    Intent intent = new Intent(mContext, WebUrlActivity.class);
                                    intent.putExtra("Intent_WebUrlActivity_Url", url);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                ToastUtil.showShortToast("很抱歉，无法访问，建议在PC端查看详情。");
                            }
                        }
                    });
                    questionHeadLinearLayout.addView(textView);
                }

            }
        }
    }

    /**
     * 设置TextView的文字内容，文字中有表情文字使用 xsx__smiley 标注，将表情文字替换为图形
     * @param textView
     */
    private void setImageAndTextForTextView(TextView textView) {
        // The text is only rewritten when both the opening and the closing marker occur. Otherwise
        // it stays exactly as setQuestion set it.
        String text = textView.getText().toString();
        if (text.contains("xsx__smiley") && text.contains("xsx__/smiley")) {

            // Both markers become the same token, so a single split separates plain text from
            // smiley names. For example, hixsx__smileysmilexsx__/smiley becomes
            // hi[xsx_smiley]smile[xsx_smiley], and the pieces hi and smile give hi followed by one
            // img tag.
            text = text.replace("xsx__smiley", "[xsx_smiley]");
            text = text.replace("xsx__/smiley", "[xsx_smiley]");

            List<String> array = StrUtils.componentsSeparatedByString(text, "[xsx_smiley]", new ArrayList<String>());

            String res = "";
            for (int i = 0; i < array.size(); i++) {
                String str = array.get(i).toString();
                // Removing an entry shifts the later ones down by one. i-- makes the next pass
                // read the same index again, so no piece is skipped.
                if (TextUtils.isEmpty(str)) {
                    array.remove(str);
                    i--;
                } else {
                    // Only exact names from smileyImages reach this chain, and hyphens become
                    // underscores first, so foot-in-mouth matches the foot_in_mouth branch. No
                    // listed name contains another, so each name appends exactly one img tag.
                    if (smileyImages.contains(str)) {
                        str = str.replace("-", "_");
                        if (str.contains("cool")) {
                            res += "<img src='2131166188'/>";
                        } else if (str.contains("cry")) {
                            res += "<img src='2131166189'/>";
                        } else if (str.contains("embarassed")) {
                            res += "<img src='2131166190'/>";
                        } else if (str.contains("foot_in_mouth")) {
                            res += "<img src='2131166191'/>";
                        } else if (str.contains("frown")) {
                            res += "<img src='2131166192'/>";
                        } else if (str.contains("innocent")) {
                            res += "<img src='2131166193'/>";
                        } else if (str.contains("kiss")) {
                            res += "<img src='2131166194'/>";
                        } else if (str.contains("laughing")) {
                            res += "<img src='2131166195'/>";
                        } else if (str.contains("money_mouth")) {
                            res += "<img src='2131166196'/>";
                        } else if (str.contains("sealed")) {
                            res += "<img src='2131166197'/>";
                        } else if (str.contains("smile")) {
                            res += "<img src='2131166198'/>";
                        } else if (str.contains("surprised")) {
                            res += "<img src='2131166199'/>";
                        } else if (str.contains("tongue_out")) {
                            res += "<img src='2131166200'/>";
                        } else if (str.contains("undecided")) {
                            res += "<img src='2131166201'/>";
                        } else if (str.contains("wink")) {
                            res += "<img src='2131166202'/>";
                        } else if (str.contains("yell")) {
                            res += "<img src='2131166203'/>";
                        }
                    } else {
                        // Pieces that are not smileys are appended without escaping, so
                        // Html.fromHtml also interprets any markup they contain.
                        res += str;
                    }
                }
            }

            // The HTML result replaces the plain text. Each img src in it is resolved by the
            // getter from getImageGetterInstance.
            textView.setText(Html.fromHtml(res, getImageGetterInstance(), null));

        }
    }

    /**
     * Returns a new getter on each call. The getter turns an img src into a drawable from this
     * view's resources, sized to a fixed height of 36.
     */
    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src value must parse as an int. It is used as a drawable resource id, so
                // only the src values written in setImageAndTextForTextView are expected here.
                // Anything else gets no drawable.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = mContext.getResources().getDrawable(id);
                int height = 36;
                // The width keeps the drawable's aspect ratio at the fixed height. A 48x48
                // drawable gives 36. A 40x48 drawable gives 30.
                int width = (int) (d.getIntrinsicWidth() / (float) d.getIntrinsicHeight() * height);
                // A computed width of 0 falls back to the intrinsic width. This happens when the
                // width-to-height ratio is below 1/36, because the product then truncates to 0.
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, height);
                return d;
            }
        };
        return imageGetter;
    }
}
