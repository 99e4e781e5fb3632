/*
 * Lists the course nodes passed in the intent by title. A tap returns the chosen node's index as
 * Intent_OnLineStudyActivity_Sel_Node with RESULT_OK. When the learn-in-order flag is set, the tap
 * is refused with a toast unless every earlier node's record shows it passed.
 */
package com.norlevik.hdms.app.ui.main.task.onlinetask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.common.SerializableMap;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程目录：列出节点的标题，点一个节点以 Intent_OnLineStudyActivity_Sel_Node 返回它的序号。按顺序学习的课程，
 * 前面的节点都通过（学习记录的状态为 2）才能选它
 */
public class OnlineStudyMenuActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected int getLayoutResource() {
        return R.layout.online_study_menu_layout;
    }

    @Override
    protected void bindView() {
        listView = (ListView) findViewById(R.id.online_study_menu_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("目录");
        // This is an unchecked cast of the serialized list. If the extra is missing, nodes is null
        // and the list stays empty.
        final List<CourseNode> nodes = (List<CourseNode>) getIntent().getSerializableExtra("Intent_LeftRosterNodeActivity_Nodes");
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("Intent_LeftRosterNodeActivity_RecordMap");
        // The record map is keyed by the node index as a string, for example "0", "1".
        final Map<String, String> recordMap = serializableMap == null ? null : serializableMap.getMap();
        // The flag defaults to false, so without it any node can be picked.
        final boolean learnInOrder = getIntent().getBooleanExtra("Intent_LeftRosterNodeActivity_LearnInOrder", false);
        List<String> titles = new ArrayList<>();
        if (nodes != null) {
            for (CourseNode node : nodes) {
                titles.add(node.getTitle());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (learnInOrder) {
                    // Tapping position 3 checks the records for "0", "1" and "2". A missing
                    // record, a null map, or a record not starting with "2;" (for example "1;…")
                    // stops the selection.
                    for (int i = 0; i < position; i++) {
                        String record = recordMap == null ? null : recordMap.get(String.valueOf(i));
                        if (record == null || !record.startsWith("2;")) {
                            ToastUtil.showShortToast("通过当前小节后才能学习下一节！");
                            return;
                        }
                    }
                }
                Intent data = new Intent();
                // The list has no header views, so the position is the index into nodes.
                data.putExtra("Intent_OnLineStudyActivity_Sel_Node", position);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
