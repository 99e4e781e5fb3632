/*
 * Runs one in-class exercise. onCreate shows a progress dialog and downloads the paper for the
 * examId extra; on failure it toasts and closes. On success showPaper builds one description and
 * one group of choice buttons per question. Each button change rewrites that question's entry in
 * the shared answers map. The submit button returns the paper and the answers map together with
 * RESULT_OK.
 */
package com.norlevik.hdms.app.ui.main.task.onlinetask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.app.model.Choice;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.task.fragment.OnLineStudyFragment;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.HashMap;

/**
 * 课中练习：按 Intent_OnLineExamActivity_examId 下载试卷，逐题选择选项（多选题 type 2 可选多个）；
 * 交卷后以 RESULT_OK 返回试卷和答案（"data(题目id)" 对应所选选项的 label，多选按顺序相连）
 */
public class OnLineExamActivity extends BaseActivity {

    private LinearLayout questionLayout;
    /**
     * Set by showPaper when the download succeeds; until then it is null.
     */
    private CPaper paper;
    /**
     * Keyed "data(<question id>)". A question gets an entry only after one of its buttons first
     * changes state. Unchecking every box leaves the key with an empty string.
     */
    private HashMap<String, String> answers = new HashMap<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.online_exam_layout;
    }

    @Override
    protected void bindView() {
        questionLayout = (LinearLayout) findViewById(R.id.online_exam_question_layout);
        findViewById(R.id.online_exam_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(OnLineStudyFragment.Intent_OnLineStudyFragment_easy_exerice_paper, paper);
                intent.putExtra(OnLineStudyFragment.Intent_OnLineStudyFragment_easy_exerice_result, answers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课中练习");
        startProgressDialog("", false);
        ApiManager.getInstance().getExercisePaper(getIntent().getStringExtra("Intent_OnLineExamActivity_examId"), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    showPaper((CPaper) netResult.getObject());
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                    finish();
                }
            }
        });
    }

    private void showPaper(CPaper paper) {
        this.paper = paper;
        // Questions are numbered from 1 in list order, so the first description reads "1.<des>".
        int index = 1;
        for (final Question question : paper.getQuestions()) {
            TextView desView = new TextView(this);
            desView.setText(index++ + "." + question.getDes());
            questionLayout.addView(desView);
            // Only type "2" allows several answers. Every other type is shown as single-choice.
            boolean multiple = question.getType().equals("2");
            // A RadioGroup keeps at most one of its RadioButton children checked. The plain
            // LinearLayout lets its CheckBoxes be checked independently. Both are LinearLayouts,
            // so the same vertical setup and child loop work for either.
            final LinearLayout choicesLayout = multiple ? new LinearLayout(this) : new RadioGroup(this);
            choicesLayout.setOrientation(LinearLayout.VERTICAL);
            for (Choice choice : question.getChoices()) {
                CompoundButton button = multiple ? new CheckBox(this) : new RadioButton(this);
                button.setText(choice.getLabel() + "." + choice.getDes());
                // The tag carries the bare label, and the answer string is built from these tags.
                button.setTag(choice.getLabel());
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The answer is rebuilt from every button in the group, in layout order,
                        // not in click order. For example, with choices A, B, C, checking C and
                        // then A stores "AC". In a radio group, switching from A to B fires for A
                        // (unchecked) and for B (checked), and the entry ends as "B".
                        String answer = "";
                        for (int i = 0; i < choicesLayout.getChildCount(); i++) {
                            CompoundButton item = (CompoundButton) choicesLayout.getChildAt(i);
                            answer += item.isChecked() ? item.getTag() : "";
                        }
                        answers.put("data(" + question.getId() + ")", answer);
                    }
                });
                choicesLayout.addView(button);
            }
            questionLayout.addView(choicesLayout);
        }
    }
}
