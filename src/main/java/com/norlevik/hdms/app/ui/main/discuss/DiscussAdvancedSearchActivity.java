/*
 * Runs a form for editing an AdvancedSearch model that arrives in the launching Intent and is sent
 * back as the activity result. initView reads the model, writes its values into the views, and
 * sets the search button state. loadData then fetches discussion folders and fills three parallel
 * lists that the two-level forum picker reads. Each control writes its choice straight into
 * advancedSearch and then re-checks the search button. Tags are picked in
 * ChooseDiscussTagsActivity, and onActivityResult matches the reply by request code. search()
 * returns the model together with the incoming fromTag flag and finishes the activity.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.model.Forum;
import com.norlevik.hdms.app.model.store.CourseTag;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;
import com.norlevik.hdms.app.ui.widget.CancelEditText;
import com.norlevik.hdms.app.ui.widget.TTActionSheet;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.PickerViewUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscussAdvancedSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Extra keys read in initView. The model key is only read here, because search() returns the
     * model under a different key.
     */
    public static final String Intent_DiscussAdvancedSearchActivity_model = "Intent_DiscussAdvancedSearchActivity_model";
    public static final String Intent_DiscussAdvancedSearchActivity_FromTag = "Intent_DiscussAdvancedSearchActivity_FromTag";

    private CancelEditText keyEditText;
    private CancelEditText creatorEditText;
    private TextView forumTextView;
    private TextView threadTypeTextView;
    private TextView threadTagTextView;
    private TextView beforeTextView;
    private TextView afterTextView;
    private TextView searchTextView;

    private ImageView beforeClearIcon;
    private ImageView afterClearIcon;

    /**
     * Folders that have at least one child forum, kept in server order. forumFolderNames and
     * forumNames use the same indexes, so picker index options1 points to the same folder in all
     * three lists.
     */
    private List<Forum> forumFolder=new ArrayList<>();
    private List<String> forumFolderNames=new ArrayList<>();
    /**
     * One list of child forum names per kept folder. This is the second column of the picker:
     * forumNames.get(i).get(j) is the name of forumFolder.get(i).getForums().get(j).
     */
    private ArrayList<ArrayList<String>> forumNames=new ArrayList<>();
    /**
     * Read from the launching Intent (false when absent) and only echoed back in search().
     */
    private boolean fromTag;

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_advanced_search_layout;
    }

    /**
     * The one model that every control edits in place. It is never null after initView, which
     * creates an empty one when the Intent carries none.
     */
    AdvancedSearch advancedSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("高级搜索");
        // initView uses the bound views and the model, so it runs only after super.onCreate.
        initView();
    }

    @Override
    protected void bindView() {
        keyEditText = findViewById(R.id.discuss_advanced_search_key_edittext);
        creatorEditText = findViewById(R.id.discuss_advanced_search_creator_edittext);
        forumTextView = findViewById(R.id.discuss_advanced_search_forum_textview);
        threadTypeTextView = findViewById(R.id.discuss_advanced_search_thread_type_textview);
        threadTagTextView = findViewById(R.id.discuss_advanced_search_thread_tag_textview);
        beforeTextView = findViewById(R.id.discuss_advanced_search_before_textview);
        afterTextView = findViewById(R.id.discuss_advanced_search_after_textview);
        searchTextView = findViewById(R.id.discuss_advanced_search_textview);

        beforeClearIcon = findViewById(R.id.discuss_advanced_search_before_clear_icon);
        afterClearIcon = findViewById(R.id.discuss_advanced_search_after_clear_icon);

        findViewById(R.id.discuss_advanced_search_forum_layout).setOnClickListener(this);
        findViewById(R.id.discuss_advanced_search_thread_type_layout).setOnClickListener(this);
        findViewById(R.id.discuss_advanced_search_thread_tag_layout).setOnClickListener(this);
        findViewById(R.id.discuss_advanced_search_before_layout).setOnClickListener(this);
        findViewById(R.id.discuss_advanced_search_after_layout).setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        beforeClearIcon.setOnClickListener(this);
        afterClearIcon.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        advancedSearch = (AdvancedSearch) getIntent().getSerializableExtra(Intent_DiscussAdvancedSearchActivity_model);
        if (advancedSearch == null) {
            advancedSearch = new AdvancedSearch();
        }
        fromTag = getIntent().getBooleanExtra(Intent_DiscussAdvancedSearchActivity_FromTag,false);

        // The watchers are attached before setValues. Its setText calls therefore fire
        // afterTextChanged, which writes the same text back into the model and re-checks the
        // button.
        keyEditText.addTextChangedListener(this);
        creatorEditText.addTextChangedListener(this);

        setValues();
        checkSearchBtnEnable();
        super.initView();
    }

    /**
     * Copies the model into the views. Fields that are empty keep their layout placeholder and
     * colour. The getters are called with length() directly, so getParam, getParam2,
     * getEparentName, getEparent_id, getEeday and getBbday must not return null.
     */
    private void setValues() {
        if (advancedSearch.getParam().length() > 0) {
            keyEditText.setText(advancedSearch.getParam());
        }

        if (advancedSearch.getParam2().length() > 0) {
            creatorEditText.setText(advancedSearch.getParam2());
        }

        // A forum is shown only when both its name and id are set. An id without a name is shown
        // later, once loadData resolves the name.
        if (advancedSearch.getEparentName().length() > 0 && advancedSearch.getEparent_id().length() > 0) {
            forumTextView.setText(advancedSearch.getEparentName());
            forumTextView.setTextColor(getResources().getColor(R.color._333333));
        }

        if (StrUtils.isNotEmpty(advancedSearch.getThread_type())) {
            threadTypeTextView.setText(advancedSearch.getThread_type());
            threadTypeTextView.setTextColor(getResources().getColor(R.color._333333));
        }

        updateThreadTagTextView();


        // Eeday is the upper bound ("published before"). Stored text is shown as it is, while the
        // picker callbacks replace '-' with '.'.
        if (advancedSearch.getEeday().length() > 0) {
            beforeTextView.setText(advancedSearch.getEeday());
            beforeTextView.setTextColor(getResources().getColor(R.color._333333));
            beforeClearIcon.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)beforeTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(35));
        }

        if (advancedSearch.getBbday().length() > 0) {
            afterTextView.setText(advancedSearch.getBbday());
            afterTextView.setTextColor(getResources().getColor(R.color._333333));
            afterClearIcon.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) afterTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(35));
        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        startProgressDialog();
        ApiManager.getInstance().getDiscussFolderList(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<Forum> forums = (List<Forum>) result.getObject();
                    // Folders without child forums are skipped entirely, so the picker never shows
                    // an empty second column and the three lists stay index-aligned.
                    for (Forum forum : forums) {
                        if (forum.getForums().size() > 0) {
                            forumFolder.add(forum);
                            forumFolderNames.add(forum.getName());
                            ArrayList<String> names = new ArrayList<>();
                            for (Discuss discuss : forum.getForums()) {
                                names.add(discuss.getName());
                                // If the model came in with only a forum id, the matching child
                                // (case-insensitive eid match) supplies the name for both the
                                // model and the label.
                                if (advancedSearch.getEparent_id() != null && advancedSearch.getEparent_id().length() > 0 && advancedSearch.getEparent_id().equalsIgnoreCase(discuss.getEid())) {
                                    advancedSearch.setEparentName(discuss.getName());
                                    forumTextView.setText(discuss.getName());
                                    forumTextView.setTextColor(getResources().getColor(R.color._333333));
                                }
                            }
                            forumNames.add(names);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Every branch that changes the model ends in checkSearchBtnEnable, except the forum
        // picker and the search button itself.
        switch (view.getId()) {
            case R.id.discuss_advanced_search_forum_layout:
                // Does nothing until loadData has filled the lists.
                if (forumFolderNames != null && forumFolderNames.size()>0 && forumNames != null) {
                    PickerViewUtil.showLinkageDoubleNOptions(DiscussAdvancedSearchActivity.this, "", "确定", forumFolderNames, forumNames, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options3 is ignored, since the picker has two levels. For example,
                            // options1=1 and options2=0 select the first forum of the second kept
                            // folder.
                            String resultStr = forumNames.get(options1).get(options2);
                            forumTextView.setText(resultStr);
                            forumTextView.setTextColor(getResources().getColor(R.color._333333));
                            // The id and name are taken from the Forum objects, not from the
                            // picked string. The label is set again from aep, which has the same
                            // name.
                            if (forumFolder != null && forumFolder.size() > 0) {
                                Forum tempForum = forumFolder.get(options1);
                                Discuss aep =  tempForum.getForums().get(options2);
                                advancedSearch.setEparent_id(aep.getEid());
                                advancedSearch.setEparentName(aep.getName());
                                forumTextView.setText(aep.getName());
                                forumTextView.setTextColor(getResources().getColor(R.color._333333));
                            }
                        }
                    });
                }

                break;

            case R.id.discuss_advanced_search_thread_type_layout: {
                // Five fixed titles. The chosen title string itself is stored as thread_type, and
                // this includes the last one, which stands for all types.
                final List<String> titles = new ArrayList<>();
                titles.add("分享");
                titles.add("想法");
                titles.add("案例");
                titles.add("求助");
                titles.add("全部");

                new TTActionSheet(this).builder().
                        setCancelable(true).
                        setCanceledOnTouchOutside(true).
                        setTitles(titles, new TTActionSheet.OnTitleClickListener() {
                            @Override
                            public void onTitleClick(int position) {
                                String selectedTitle = titles.get(position);
                                threadTypeTextView.setText(selectedTitle);
                                threadTypeTextView.setTextColor(getResources().getColor(R.color._333333));
                                advancedSearch.setThread_type(selectedTitle);
                                checkSearchBtnEnable();
                            }
                        }).
                        show();
            }
                break;

            case R.id.discuss_advanced_search_thread_tag_layout: {
                showChooseTagActivity();
            }
                break;

            case R.id.discuss_advanced_search_after_layout:
                // Bbday is the lower bound ("published after").
                PickerViewUtil.showTimeOnlyToDay(this, "发布时间晚于", new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String dateStr = DateUtil.dateToString2(date);
                        // Rejects a lower bound later than an existing upper bound, and leaves the
                        // model unchanged after the toast. The check is a String compareTo, so it
                        // follows date order only while dateToString2 gives fixed-width,
                        // year-first text. Equal days are accepted.
                        if (advancedSearch.getEeday().length() > 0) {
                            if (advancedSearch.getEeday().compareTo(dateStr) < 0) {
                                ToastUtil.showShortToast(DiscussAdvancedSearchActivity.this, "'发布晚于'应在'发布早于'日期之前！");
                                return;
                            }
                        }

                        advancedSearch.setBbday(dateStr);
                        afterTextView.setText(dateStr.replace("-", "."));
                        afterTextView.setTextColor(getResources().getColor(R.color._333333));
                        afterClearIcon.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)afterTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(35));
                        checkSearchBtnEnable();
                    }
                });
                break;

            case R.id.discuss_advanced_search_before_layout:
                PickerViewUtil.showTimeOnlyToDay(this, "发布时间早于", new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String dateStr = DateUtil.dateToString2(date);
                        // The mirror check: an upper bound earlier than the existing lower bound
                        // is refused. If the lower bound is day 12 and day 10 is picked, compareTo
                        // is > 0 and nothing is stored.
                        if (advancedSearch.getBbday().length() > 0) {
                            if (advancedSearch.getBbday().compareTo(dateStr) > 0) {
                                ToastUtil.showShortToast(DiscussAdvancedSearchActivity.this, "'发布早于'应在'发布晚于'日期之后！");
                                return;
                            }
                        }
                        advancedSearch.setEeday(dateStr);
                        beforeTextView.setText(dateStr.replace("-", "."));
                        beforeTextView.setTextColor(getResources().getColor(R.color._333333));
                        beforeClearIcon.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams)beforeTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(35));
                        checkSearchBtnEnable();
                    }
                });
                break;

            case R.id.discuss_advanced_search_textview:
                search();
                break;

            case R.id.discuss_advanced_search_after_clear_icon:
                afterClear();
                break;

            case R.id.discuss_advanced_search_before_clear_icon:
                beforeClear();
                break;

            default:
                break;
        }

    }

    /**
     * Returns the model to the caller under the key "Intent_DiscussSearchActivity_Model", not
     * Intent_DiscussAdvancedSearchActivity_model, and returns fromTag unchanged.
     */
    private void search(){
        Intent rintent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Intent_DiscussSearchActivity_Model",advancedSearch);
        rintent.putExtras(bundle);
        rintent.putExtra(Intent_DiscussAdvancedSearchActivity_FromTag,fromTag);
        setResult(RESULT_OK,rintent);
        finish();
    }

    /**
     * Request code that onActivityResult uses to recognise the tag picker's reply.
     */
    public static final int Intent_DiscussAdvancedSearchActivity_ChooseTagCode = 11;
    /**
     * Opens the tag picker in select mode. It passes the raw keywords string and the same keywords
     * parsed into CourseTag objects so that they show as already chosen.
     */
    private void showChooseTagActivity(){
        Intent intent = new Intent(this, ChooseDiscussTagsActivity.class);
        intent.putExtra("Intent_ChooseDiscussTagsActivity_SelectMode",true);
        intent.putExtra("Intent_ChooseDiscussTagsActivity_Keywords",advancedSearch.getKeywords());
        intent.putExtra("Intent_ChooseDiscussTagsActivity_SelectedTags",buildSelectedTags());
        startActivityForResult(intent, Intent_DiscussAdvancedSearchActivity_ChooseTagCode);
    }

    /**
     * Turns the ';'-separated keywords into tags that carry only a name. Blank pieces are skipped
     * and names are trimmed, so "a; ;b " gives two tags, "a" and "b". An empty string gives an
     * empty list.
     */
    private ArrayList<CourseTag> buildSelectedTags(){
        ArrayList<CourseTag> r = new ArrayList<>();
        String keywords = advancedSearch.getKeywords();
        if (keywords.length() == 0){
            return r;
        }
        String[] components = keywords.split(";");
        for (String component : components){
            if (component == null || component.trim().length() <= 0){
                continue;
            }
            CourseTag tag = new CourseTag();
            tag.setName(component.trim());
            r.add(tag);
        }
        return r;
    }
    /**
     * Shows the keywords string as stored, with ';' separators. When it is empty, the fixed label
     * for all tags is shown instead.
     */
    private void updateThreadTagTextView(){
        if (advancedSearch.getKeywords().length() > 0) {
            threadTagTextView.setText(advancedSearch.getKeywords());
        }else {
            threadTagTextView.setText("全部");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful reply from the tag picker. Other request codes,
        // cancellations and a null Intent leave the model alone.
        if (requestCode == Intent_DiscussAdvancedSearchActivity_ChooseTagCode && resultCode == RESULT_OK && data != null){
            String keywords = data.getStringExtra("Intent_ChooseDiscussTagsActivity_ResultKeywords");
            // A missing result is stored as "". The length() calls in buildSelectedTags and
            // updateThreadTagTextView then cannot fail, and the label falls back to the all-tags
            // text.
            if (keywords == null){
                keywords = "";
            }
            advancedSearch.setKeywords(keywords);
            updateThreadTagTextView();
            checkSearchBtnEnable();
        }
    }

    /**
     * Removes the upper bound and puts the row back as it looks before a date is picked:
     * placeholder text, grey colour, hidden icon and a 15dp margin.
     */
    private void beforeClear() {

        advancedSearch.setEeday("");
        beforeTextView.setText("选择时间");
        beforeTextView.setTextColor(getResources().getColor(R.color._999999));
        beforeClearIcon.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)beforeTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(15));
        checkSearchBtnEnable();
    }

    /**
     * Same reset for the lower bound. Once it is cleared, the upper-bound picker accepts any day
     * again.
     */
    private void afterClear() {

        advancedSearch.setBbday("");
        afterTextView.setText("选择时间");
        afterTextView.setTextColor(getResources().getColor(R.color._999999));
        afterClearIcon.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) afterTextView.getLayoutParams()).setMarginEnd(Utils.dp2px(15));
        checkSearchBtnEnable();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Re-checks the button on every keystroke. checkSearchBtnEnable reads the live field text,
        // so the result is correct even though the model is updated only in afterTextChanged.
        checkSearchBtnEnable();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Finds which field changed by comparing the Editable with each field's current text, key
        // field first. The text is then copied into param or param2.
        if (editable.equals(keyEditText.getText())) {
            advancedSearch.setParam(editable.toString());
        } else if (editable.equals(creatorEditText.getText())) {
            advancedSearch.setParam2(editable.toString());
        }
        checkSearchBtnEnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * isEnable receives the live text of both fields rather than the model's param values, so the
     * button follows typing at once. The rest of the rule sits in AdvancedSearch.isEnable.
     */
    private void checkSearchBtnEnable() {
        ButtonUtil.setInputButtonState(searchTextView, advancedSearch != null && advancedSearch.isEnable(keyEditText.getText().toString(), creatorEditText.getText().toString()));
    }
}
