/*
 * Renders one scoring question either as an editable score sheet or as a read-only evaluation
 * table. In edit mode, setQuestion builds one row per question item: handwrite questions get a
 * score box, seek bar, plus and minus buttons and a comment box, kept in step by listeners that
 * save through setData; other questions get a rating bar whose stars map to the sorted choices.
 * Scores for one call are collected in a SparseArray keyed by item position and published into the
 * caller's tmpScoreMap under "data(eid)", which is also read back to refill rows when disable is
 * set. Item answered flags feed checkAllRatingAnswered, which can notify the listener. In show
 * mode the WebView loads a bundled HTML page and is sent a javascript: call to update with an
 * array literal built from the items and choices.
 */
package com.norlevik.hdms.app.ui.main.exam.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Choice;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.model.QuestionItem;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.exam.listener.OnQuestionAnsweredListener;
import com.norlevik.hdms.app.ui.widget.CancelEditText;
import com.norlevik.hdms.app.ui.widget.CustomRatingBar;
import com.norlevik.hdms.app.ui.widget.question.QuestionCustomHeadLayout;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Its layout is inflated and its children bound once, in the constructor, so setQuestion can be
 * called again to rebuild the item rows, which it clears first.
 */
public class QuestionScoreView extends QuestionRelativeLayout {

    /**
     * Holds the result of inflate with this view as root, which View.inflate returns as the root
     * itself.
     */
    private View rootView;
    private QuestionCustomHeadLayout questionCustomerHead;
    private LinearLayout questionScoreListview;

    private WebView questionScoreEvaLayout;
    /**
     * Separator between score text and comment text in each stored handwrite entry; its pipe
     * characters are regex metacharacters, which is why the refill code does not split on it
     * directly.
     */
    private static final String Large_Sep = "|@|@|";
    /**
     * Set only by the two-argument constructor; otherwise null, and checkAllRatingAnswered then
     * skips the callback.
     */
    private OnQuestionAnsweredListener onQuestionAnsweredListener;

    public QuestionScoreView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The full constructor chain runs first, so the listener is still null while the layout is
     * inflated and bound.
     */
    public QuestionScoreView(Context context, OnQuestionAnsweredListener onQuestionAnsweredListener) {
        this(context);
        this.onQuestionAnsweredListener = onQuestionAnsweredListener;
    }

    public QuestionScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here: the layout is inflated into this view and the child views are
     * looked up once.
     */
    public QuestionScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = inflate(context, R.layout.question_score_layout, this);
        initView();
    }

    /**
     * Must run after inflate, since the lookups search the inflated children.
     */
    private void initView() {
        questionCustomerHead = (QuestionCustomHeadLayout) findViewById(R.id.question_customer_head);
        questionScoreListview = (LinearLayout) findViewById(R.id.question_score_listview);
        questionScoreEvaLayout = findViewById(R.id.question_score_eva_layout);
    }

    /**
     * Precondition: getChoices and getItems are non-null, and in show mode each choice's rates
     * list needs an entry for every item index. With a null tmpScoreMap nothing is refilled or
     * published, and scores stay only in the local array.
     */
    public void setQuestion(final Question question, boolean showParentHead, final int index, Map<String, String> resultMap,
                            boolean showAnswer, boolean showRightOrWrong, final boolean useEid, boolean showEvaResult,
                            final Map<String, SparseArray<String>> tmpScoreMap) {
        questionCustomerHead.setQuestion(question, showParentHead, index);

        final List<Choice> choices = question.getChoices();
        // Sorts the returned list in place, so stars and rate rows follow the Choice ordering;
        // rating n later maps to choices.get(n - 1).
        Collections.sort(choices);

        // Edit mode runs only when neither answers nor correctness are shown; otherwise the
        // WebView branch renders a read-only table.
        if (!showAnswer && !showRightOrWrong) {
            // New for each call and keyed by item position; listeners keep writing into it after
            // setQuestion returns, and it is published to tmpScoreMap at the end.
            final SparseArray<String> scoreArray = new SparseArray<>();
            questionScoreListview.removeAllViews();
            if (question.getHandwrite() == 1) {
                int tempPosition = 0;
                for (final QuestionItem item : question.getItems()) {
                    View itemView = View.inflate(StateApplication.getContext(), R.layout.question_score_large_item_layout, null);

                    TextView titleText = (TextView) itemView.findViewById(R.id.question_score_large_item_title);
                    titleText.setText(item.getSubdes());

                    final EditText pointEditText = (EditText) itemView.findViewById(R.id.question_score_large_item_point_edittext);

                    final CancelEditText explainEditText = (CancelEditText) itemView.findViewById(R.id.question_score_large_item_explain_edittext);

                    final SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.question_score_large_item_seekbar);
                    // Copy of the loop index for the listeners; also stored as the seek bar tag,
                    // which they read back.
                    final int position = tempPosition;
                    // One-element array so the anonymous listeners can update it; holds the last
                    // accepted score text and is put back when new input is rejected. It stays
                    // empty when no default is set, and a rejected entry is then left in the box.
                    final String[] prePoint = {""};

                    explainEditText.setHint("若低于" + question.getMastery() + "分请说明原因（必填）");
                    explainEditText.setGravity(Gravity.TOP);
                    explainEditText.setPadding(Utils.dp2px(10), Utils.dp2px(10), Utils.dp2px(10), Utils.dp2px(10));
                    explainEditText.hideOkCancelDrawable();
                    explainEditText.setOkCancelEnable(false);

                    ThemeConfigs configs = ThemeConfigs.getThemeConfigs();

                    //如果设置了默认评分，就用及格分作为初始值
                    if (null == configs || configs.isDefaultEvaScore()) {
                        // These calls run before any watcher is attached, so the default score is
                        // shown but not written to scoreArray; the item stays unanswered until the
                        // user changes something.
                        pointEditText.setText(question.getMastery() + "");
                        seekBar.setProgress(question.getMastery());
                        prePoint[0] = pointEditText.getText().toString();
                    }

                    pointEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // An empty box is allowed while typing and records nothing.
                            if (StrUtils.isEmpty(pointEditText.getText().toString())) {
                                return;
                            }
                            if (!StrUtils.isNumeric(pointEditText.getText().toString())) {
                                ToastUtil.showShortToast("输入错误，请输入数字!");
                                // Restoring calls setText, which re-enters this watcher with the
                                // earlier valid text and saves it again through setData.
                                if (!prePoint[0].isEmpty()) {
                                    pointEditText.setText(prePoint[0]);
                                }
                                return;
                            }
                            int point = Integer.parseInt(pointEditText.getText().toString());
                            // Inclusive range check against minItems and maxItems; with 0..10,
                            // typing 12 shows the toast and puts back the previous value.
                            if (point > question.getMaxItems() || point < question.getMinItems()) {
                                ToastUtil.showShortToast("输入超出范围!");
                                if (!prePoint[0].isEmpty()) {
                                    pointEditText.setText(prePoint[0]);
                                }
                                return;
                            }
                            // The seek bar follows the typed value before saving, and prePoint is
                            // updated only after the value is accepted.
                            seekBar.setProgress(point);
                            setData(scoreArray, position, pointEditText, point, explainEditText, question, item);
                            prePoint[0] = pointEditText.getText().toString();
                        }
                    });

                    seekBar.setTag(position);
                    // SeekBar.setMin exists only from API 26, so on older devices the bar starts
                    // at 0, and a drag below minItems is rejected by the score watcher's range
                    // check once the value is copied into the box.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        seekBar.setMin(question.getMinItems());
                    }
                    seekBar.setMax(question.getMaxItems());
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // getParent here is this view's parent, not the seek bar's; each
                            // ancestor is asked not to intercept touches so a scrolling container
                            // does not take over the drag.
                            ViewParent p = getParent();
                            while (p != null) {
                                p.requestDisallowInterceptTouchEvent(true);
                                p = p.getParent();
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Interception is allowed again before the final value is read.
                            ViewParent p = getParent();
                            while (p != null) {
                                p.requestDisallowInterceptTouchEvent(false);
                                p = p.getParent();
                            }


                            int tempPosition = (int) seekBar.getTag();
                            int tempProgress = seekBar.getProgress();

                            // Only the final position is saved, since onProgressChanged is empty
                            // and the box does not change during the drag. This setText also fires
                            // the score watcher.
                            pointEditText.setText(tempProgress + "");
                            prePoint[0] = pointEditText.getText().toString();
                            setData(scoreArray, tempPosition, pointEditText, tempProgress, explainEditText, question, item);
                        }
                    });


                    // Each comment change re-saves the current score with the new comment, so for
                    // a score below mastery the answered flag follows whether a comment is
                    // present.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Nothing is saved while the score box is empty or not numeric.
                            if (StrUtils.isEmpty(pointEditText.getText().toString())
                                    || !StrUtils.isNumeric(pointEditText.getText().toString())) {
                                return;
                            }
                            int tempPosition = (int) seekBar.getTag();
                            int tempProgress = Integer.parseInt(pointEditText.getText().toString());
                            setData(scoreArray, tempPosition, pointEditText, tempProgress, explainEditText, question, item);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    explainEditText.addTextChangedListener(textWatcher);

                    //点选增加减少按钮
                    View minusIcon = itemView.findViewById(R.id.question_score_large_item_minus_icon);
                    minusIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StrUtils.isEmpty(pointEditText.getText().toString())) {
                                return;
                            }
                            if (!StrUtils.isNumeric(pointEditText.getText().toString())) {
                                ToastUtil.showShortToast("请先填写正确的数字再操作!");
                                return;
                            }
                            int tempPosition = (int) seekBar.getTag();
                            int tempProgress = Integer.parseInt(pointEditText.getText().toString());
                            // The step is applied to the raw text without bounds; the watcher and
                            // the clamp below keep the saved value within minItems..maxItems.
                            tempProgress--;
                            pointEditText.setText(tempProgress + "");
                            prePoint[0] = pointEditText.getText().toString();
                            seekBar.setProgress(tempProgress);
                            int point = checkAndSetValue(tempProgress, question.getMinItems(), question.getMaxItems(), pointEditText);
                            setData(scoreArray, tempPosition, pointEditText, point, explainEditText, question, item);
                        }
                    });

                    View addIcon = itemView.findViewById(R.id.question_score_large_item_add_icon);
                    addIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StrUtils.isEmpty(pointEditText.getText().toString())) {
                                return;
                            }
                            if (!StrUtils.isNumeric(pointEditText.getText().toString())) {
                                ToastUtil.showShortToast("请先填写正确的数字再操作!");
                                return;
                            }
                            int tempPosition = (int) seekBar.getTag();
                            int tempProgress = Integer.parseInt(pointEditText.getText().toString());
                            // For example, with max 10 and an accepted text of 10: the box briefly
                            // gets 11, the watcher shows the out-of-range toast and restores 10,
                            // the seek bar stays at its max, and checkAndSetValue returns 10,
                            // which setData saves.
                            tempProgress++;
                            pointEditText.setText(tempProgress + "");
                            prePoint[0] = pointEditText.getText().toString();
                            seekBar.setProgress(tempProgress);
                            int point = checkAndSetValue(tempProgress, question.getMinItems(), question.getMaxItems(), pointEditText);
                            setData(scoreArray, tempPosition, pointEditText, point, explainEditText, question, item);
                        }
                    });

                    //如果禁用并且tmpscoremap不为null，就回填已有的评分
                    if (disable && null != tmpScoreMap) {
                        // Refill reads the array published by an earlier call, before this call
                        // replaces it at the end; the key match ignores case.
                        for (String key : tmpScoreMap.keySet()) {
                            if (key.equalsIgnoreCase("data(" + question.getEid() + ")")) {
                                // Null when nothing was stored for this position, and the
                                // separator check below then skips the row.
                                String result = tmpScoreMap.get(key).get(position);
                                //看是否有分隔符

                                if (result != null && result.contains(Large_Sep)) {
                                    // The separator is swapped for a plain token because split
                                    // takes a regex and the pipes would be read as alternation.
                                    // split drops trailing empty parts, so a stored 8 plus the
                                    // separator with no comment gives one part and the comment box
                                    // is left alone.
                                    result = result.replace(Large_Sep, "cobo_sep");
                                    String[] comps = result.split("cobo_sep");
                                    //有分数
                                    if (StrUtils.isNumeric(comps[0])) {
                                        // Setting the text fires the score watcher, which
                                        // validates and saves into the new scoreArray; the comment
                                        // setText below saves again through the comment watcher.
                                        seekBar.setProgress(Integer.parseInt(comps[0]));
                                        pointEditText.setText(comps[0]);
                                    }
                                    //并且有批语
                                    if (comps.length > 1) {

                                        explainEditText.setText(comps[1]);
                                    }
                                }
                            }
                        }
                    }
                    questionScoreListview.addView(itemView);

                    tempPosition++;
                }
            } else {
                int tempPosition = 0;
                for (final QuestionItem item : question.getItems()) {
                    View itemView = View.inflate(StateApplication.getContext(), R.layout.question_score_item_layout, null);

                    TextView titleText = (TextView) itemView.findViewById(R.id.question_score_item_title);
                    titleText.setText(item.getSubdes());

                    CustomRatingBar ratingBar = (CustomRatingBar) itemView.findViewById(R.id.question_score_item_score);
                    final int position = tempPosition;
                    ratingBar.setTag(position);
                    // At most ten stars; with more than ten choices only the first ten sorted
                    // choices can be picked.
                    ratingBar.setNumStar(Math.min(question.getChoices().size(), 10));
                    // rating is 1-based: rating 3 stores the label of choices.get(2) at this
                    // item's position. A rating that has no matching choice throws inside the try
                    // and is only logged, leaving scoreArray and the answered flag unchanged.
                    ratingBar.setOnDataChangedListener(new CustomRatingBar.OnDataChangedListener() {
                        @Override
                        public Drawable onDataChanged(int rating) {
                            // The position comes from the tag, not the loop variable; a bar
                            // without a tag saves nothing.
                            if (null != ratingBar.getTag()) {
                                try {
                                    int position = (int) ratingBar.getTag();
                                    scoreArray.put(position, choices.get(rating - 1).getLabel());

                                    TextView desText = (TextView) itemView.findViewById(R.id.question_score_item_des);
                                    desText.setText("选项备注：" + choices.get(ratingBar.getRating() - 1).getDes());
                                    item.setAnswered(true);
                                    // The flag is set but never cleared here, so a rated item
                                    // stays answered.
                                    checkAllRatingAnswered(question.getItems(), question);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });


                    //如果禁用并且tmpscoremap不为null，就回填已有的评分
                    if (disable && null != tmpScoreMap) {
                        for (String key : tmpScoreMap.keySet()) {
                            if (key.equalsIgnoreCase("data(" + question.getEid() + ")")) {
                                // result is null for an unrated position, and
                                // equalsIgnoreCase(null) is false, so no star is set. Labels match
                                // ignoring case and the first match wins.
                                String result = tmpScoreMap.get(key).get(position);
                                //看tmpresult答案中是否有这个选项的label，有的话就设置对应的rating
                                for (Choice choice : choices) {
                                    if (choice.getLabel().equalsIgnoreCase(result)) {
                                        ratingBar.setRating((choices.indexOf(choice) + 1));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    questionScoreListview.addView(itemView);

                    tempPosition++;
                }
            }
            if (null != tmpScoreMap) {
                // Publishes the live array, so later edits made through the listeners reach the
                // caller's map without another put; any array already stored for this question is
                // replaced.
                tmpScoreMap.put("data(" + question.getEid() + ")", scoreArray);
            }
        } else {

            //显示答案或者显示答案正确性的话就显示scoreevalution
            if (showEvaResult) {
                // JavaScript is enabled so the page's update function can be called through a
                // javascript: URL.
                questionScoreEvaLayout.setVisibility(VISIBLE);
                questionScoreEvaLayout.getSettings().setJavaScriptEnabled(true);

                // Builds a call shaped like update([[{key:'title',value:...},{key:<choice
                // des>,value:<rate>},],...]); with one inner array per item, a title entry first
                // and then one entry per sorted choice. Trailing commas are kept, which JavaScript
                // array literals accept.
                final StringBuilder actionCode = new StringBuilder();
                actionCode.append("javascript:update([");

                int tempPosition = 0;

                if (question.getHandwrite() == 1) {
                    // Handwrite questions use their own page and get no per-item score entry.
                    questionScoreEvaLayout.loadUrl("file:///android_asset/html/questionlargeitem.html");
                    for (QuestionItem item : question.getItems()) {
                        actionCode.append("[{key:'title',value:'");
                        // Escaping runs before newlines become </br>, so the inserted tags are not
                        // escaped; a subdes of It's followed by a newline and ok becomes
                        // It\'s</br>ok.
                        actionCode.append(escapeJs(item.getSubdes()).replace("\n", "</br>") + "'");
                        actionCode.append("},");


                        for (Choice choice : choices) {
                            actionCode.append("{");
                            actionCode.append("key:'" + escapeJs(choice.getDes()).replace("\n", "</br>") + "'");
                            actionCode.append(",");
                            // Rates are indexed by the item's position, so each choice's rates
                            // list must reach the last item index.
                            actionCode.append("value:'" + String.valueOf(choice.getRates().get(tempPosition)) + "'");
                            actionCode.append("},");
                        }
                        actionCode.append("],");
                        tempPosition++;
                    }
                } else {
                    questionScoreEvaLayout.loadUrl("file:///android_asset/html/questionitem.html");
                    for (QuestionItem item : question.getItems()) {
                        actionCode.append("[{key:'title',value:'");
                        actionCode.append(escapeJs(item.getSubdes()).replace("\n", "</br>") + "'");
                        actionCode.append("},");


                        for (Choice choice : choices) {
                            actionCode.append("{");
                            actionCode.append("key:'" + escapeJs(choice.getDes()).replace("\n", "</br>") + "'");
                            actionCode.append(",");
                            actionCode.append("value:'" + String.valueOf(choice.getRates().get(tempPosition)) + "'");
                            actionCode.append("},");
                        }
                        // Only non-handwrite items end with a score entry holding the item's
                        // score.
                        actionCode.append("{key:'score',value:'");
                        actionCode.append(item.getScore() + "'");
                        actionCode.append("},");
                        actionCode.append("],");
                        tempPosition++;
                    }
                }
                actionCode.append("]);");
                // The call here may run before the page has finished loading; onPageFinished sends
                // the same code again once loading ends.
                questionScoreEvaLayout.loadUrl(actionCode.toString());
                // The client is installed on each call and captures this call's actionCode.
                questionScoreEvaLayout.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        view.loadUrl(actionCode.toString());
                    }
                });
            } else {
                // With showEvaResult false, the table is hidden and nothing is built or loaded.
                questionScoreEvaLayout.setVisibility(GONE);
            }


        }
    }

    //转义放进JS单引号字符串里的文本
    private static String escapeJs(String text) {
        // Null becomes the literal text null, which the page then shows.
        if (text == null) {
            return "null";
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added for each quote would itself be doubled and the quote would end the string. a'b\c
        // becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    //保存分数和批语，并更新作答状态
    private void setData(SparseArray<String> scoreArray, int tempPosition, EditText pointEditText,
                         int tempProgress, CancelEditText explainEditText, Question question, QuestionItem item) {
        // The stored text comes from the score box, not tempProgress; score 4 with comment too
        // slow becomes 4|@|@|too slow, the shape the refill code splits.
        scoreArray.put(tempPosition, pointEditText.getText().toString() + Large_Sep + explainEditText.getText().toString());
        boolean isAnswered = true;

        if (tempProgress < question.getMastery()) {
            // Below mastery, the comment must keep at least one character after plain spaces are
            // removed; with mastery 6, score 4 and a comment of only spaces, the item is left
            // unanswered. Scores at or above mastery count as answered without a comment.
            isAnswered = explainEditText.getText().toString().replace(" ", "").length() > 0;
        }

        item.setAnswered(isAnswered);
        //然后检查是否全部答完了
        checkAllRatingAnswered(question.getItems(), question);

        //然后检查扣分的话应该显示备注编辑框
        checkExplainEditTextShow(question.getMastery(), tempProgress, explainEditText);

    }

    //检查如果给了超过满分的值或者少于最少分的值，就给改到该范围里
    private int checkAndSetValue(int point, int minItems, int maxItems, EditText pointEditText) {
        // Inclusive clamp: with range 0..10, 11 becomes 10 and -1 becomes 0. The text is rewritten
        // even when nothing changed, which fires the score box's watcher again.
        if (point > maxItems) {
            point = maxItems;
        } else if (point < minItems) {
            point = minItems;
        }
        //然后不管有没有调整
        pointEditText.setText(point + "");
        return point;
    }

    //检查对于扣分而言必须要填写批语的那个editview要显示出来
    private void checkExplainEditTextShow(int mastery, int tempProgress, CancelEditText explainEditText) {
        //看应不应该显示批语editview
        if (tempProgress < mastery) {
            // setData calls this on every save, so the box toggles as the score crosses mastery; a
            // score equal to mastery hides it.
            explainEditText.setVisibility(VISIBLE);
        } else {
            explainEditText.setVisibility(GONE);
        }
    }

    /**
     * 检查是否回答了全部的item
     */
    private void checkAllRatingAnswered(List<QuestionItem> items, Question question) {
        // Handwrite questions return here, so the listener below is reached only from the rating
        // path.
        if (question.getHandwrite() == 1) {
            return;
        }
        // An empty item list counts as all answered, and the listener fires on every call that
        // finds all items answered, not just the first.
        boolean allAnswered = true;
        for (QuestionItem item : items) {
            if (!item.isAnswered()) {
                allAnswered = false;
                break;
            }
        }

        //如果回答完了全部的问题
        if (allAnswered) {
            // Null unless the two-argument constructor was used.
            if (onQuestionAnsweredListener != null) {
                onQuestionAnsweredListener.onQuestionAnswered();
            }
        }
    }
}
