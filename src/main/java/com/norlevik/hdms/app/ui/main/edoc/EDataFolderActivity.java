/*
 * Lists the folders and documents inside one folder. onCreate reads the folder eid and title from
 * the intent extras, installs an adapter on an empty list and calls initView. loadData requests
 * the folder contents and, when checkNetWork accepts the result, replaces the whole adapter
 * contents at once, with no paging.
 */
package com.norlevik.hdms.app.ui.main.edoc;

import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.EdocHttpManager;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.edoc.adapter.EDocAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹：列出文件夹 Intent_EDataFolderActivity_eid 里的文件夹和文档，标题为 Intent_EDataFolderActivity_title
 */
public class EDataFolderActivity extends BaseActivity {

    private ListView listView;
    private EDocAdapter adapter;
    private String eid;

    @Override
    protected int getLayoutResource() {
        return R.layout.edoc_folder_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra keys are literal strings, so callers must use exactly these. A missing eid is
        // sent in the request as null.
        eid = getIntent().getStringExtra("Intent_EDataFolderActivity_eid");
        setTitle(getIntent().getStringExtra("Intent_EDataFolderActivity_title"));
        adapter = new EDocAdapter(this, R.layout.edoc_item_layout, new ArrayList<Edoc>());
        listView.setAdapter(adapter);
        initView();
    }

    @Override
    protected void bindView() {
        listView = (ListView) findViewById(R.id.edoc_folder_listview);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        // The dialog is started here and dismissed in the callback whatever the outcome, so every
        // load shows it.
        startProgressDialog();
        new EdocHttpManager().listFolderEdoc(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (checkNetWork(result)) {
                    adapter.replaceAll((List<Edoc>) result.getObject());
                }
            }
        });
    }
}
