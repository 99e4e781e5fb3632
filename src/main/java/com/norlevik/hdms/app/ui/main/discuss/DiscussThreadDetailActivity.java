/*
 * Shows one discussion thread: a header view with the thread itself, then either paged answers or
 * paged floors, depending on the thread type. Loading a first page happens in two steps:
 * viewThread fetches the thread, which decides the adapter, the tag button and the list endpoint,
 * and only then does loadList fetch page 0. Later pages skip viewThread and call loadList
 * directly. The whole cycle restarts from page 0 on returning to the screen and on each
 * RefreshDiscussSummaryEvent, for which the activity registers on EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.model.ThreadMessage;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussThreadDetailAnswerAdapter;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussThreadMessageAdapter2;
import com.norlevik.hdms.app.ui.main.discuss.event.RefreshDiscussSummaryEvent;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussAnswer;
import com.norlevik.hdms.app.ui.main.discuss.util.DiscussUtil;
import com.norlevik.hdms.app.ui.main.discuss.widget.DiscussThreadDetailHeaderView;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：帖子头（DiscussThreadDetailHeaderView），求助帖下为回答，其他帖子下为各楼层。
 * 版主和发帖人可设置帖子的标签（ChooseDiscussTagsActivity），回到本页时重新加载。
 */
public class DiscussThreadDetailActivity extends BaseActivity implements DiscussThreadMessageAdapter2.Callback {

    public static final String Intent_DiscussThreadDetailActivity_Eid = "Intent_DiscussThreadDetailActivity_Eid";

    /**
     * Thread id read from the intent; used for the thread request, the list requests and the tag
     * page.
     */
    private String eid;
    /**
     * Null until viewThread succeeds; loadList and the tag button both read it.
     */
    private Discuss discuss;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private TextView tagTextView;
    private DiscussThreadDetailHeaderView headerView;

    /**
     * Two list and adapter pairs exist, but only the one matching the thread type is ever attached
     * to the list.
     */
    private final List<DiscussAnswer> answers = new ArrayList<>();
    private DiscussThreadDetailAnswerAdapter answerAdapter;
    private final List<ThreadMessage> messages = new ArrayList<>();
    private DiscussThreadMessageAdapter2 messageAdapter;

    /**
     * Zero-based next page of answers or floors; 0 also means the thread itself is reloaded first.
     */
    private int page;
    private final int page_size = 20;

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帖子详情");
        eid = getIntent().getStringExtra(Intent_DiscussThreadDetailActivity_Eid);
        headerView = new DiscussThreadDetailHeaderView(this);
        // The header is added before any adapter is set, since the adapter is only chosen once the
        // thread loads; false keeps the header row unselectable.
        listView.addHeaderView(headerView, null, false);
        answerAdapter = new DiscussThreadDetailAnswerAdapter(this, R.layout.discuss_thread_detail_answer_item_layout, answers);
        messageAdapter = new DiscussThreadMessageAdapter2(this, R.layout.discuss_thread_message_item_layout, messages, this);
        tagTextView.setText("设置标签");
        tagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussThreadDetailActivity.this, ChooseDiscussTagsActivity.class);
                intent.putExtra(ChooseDiscussTagsActivity.Intent_ChooseDiscussTagsActivity_ThreadEid, eid);
                // The current tags are put as an ArrayList copy so the tag page receives them as
                // its selected set.
                intent.putExtra(ChooseDiscussTagsActivity.Intent_ChooseDiscussTagsActivity_SelectedTags, new ArrayList<>(discuss.getTags()));
                startActivity(intent);
            }
        });
        addRefreshHeaderAndFooter(refreshLayout);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Dismissed either by the list reply or by a failed thread request.
        startProgressDialog();
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = findViewById(R.id.discuss_list_refresh_layout);
        listView = findViewById(R.id.discuss_list_listview);
        tagTextView = findViewById(R.id.discuss_list_action_textview);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从标签、评论等页面回来时，帖子可能已变
        refreshData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 禁言或取消禁言后，内容的可见性变了
     */
    @Subscribe
    public void onRefreshDiscussSummaryEvent(RefreshDiscussSummaryEvent event) {
        refreshData();
    }

    @Override
    protected void refreshData() {
        // Back to page 0, so the next load fetches the thread again and replaces the list.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A page above 0 is a load-more: the thread is already known, so only the next list page
        // is fetched.
        if (page > 0) {
            loadList();
            return;
        }
        ApiManager.getInstance().viewThread(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess() && netResult.getObject() != null) {
                    discuss = (Discuss) netResult.getObject();
                    // The thread's muted flag for the current user is passed on to DiscussUtil.
                    DiscussUtil.setLoginerLimited(discuss.isLoginerLimited());
                    headerView.setDiscuss(discuss);
                    // The tag button is shown only to a moderator or the thread's author, and this
                    // is re-evaluated on each reload.
                    tagTextView.setVisibility(discuss.isMonitor() || discuss.isMine() ? View.VISIBLE : View.GONE);
                    // The adapter is chosen only on the first successful load; later refreshes
                    // keep it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(discuss.isHelp() ? answerAdapter : messageAdapter);
                    }
                    // Chained here so discuss is set before loadList reads it.
                    loadList();
                } else {
                    // loadList will not run on this path, so the dialog and spinners are stopped
                    // here.
                    dismissProgressDialog();
                    RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                    ToastUtil.showErrorShortToast2(DiscussThreadDetailActivity.this, netResult.getErrorMessage());
                }
            }
        });
    }

    private void loadList() {
        IFeedBack feedBack = new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Runs before the success check, so failure also clears the dialog and spinners.
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (!netResult.isSuccess()) {
                    ToastUtil.showErrorShortToast2(DiscussThreadDetailActivity.this, netResult.getErrorMessage());
                    return;
                }
                List<?> list = (List<?>) netResult.getObject();
                // Fewer than 20 rows means the last page, as in the muted-users list.
                boolean noMore = list.size() < page_size;
                if (noMore) {
                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                }
                // Uses the same isHelp test that chose the adapter, so the rows go into the list
                // that is shown.
                if (discuss.isHelp()) {
                    if (page == 0) {
                        answers.clear();
                    }
                    answers.addAll((List<DiscussAnswer>) list);
                    // An empty answer list gets one placeholder row flagged empty; floors get no
                    // placeholder.
                    if (answers.isEmpty()) {
                        DiscussAnswer empty = new DiscussAnswer();
                        empty.setEmpty(true);
                        answers.add(empty);
                    }
                    // Only the last row is flagged bottom, and the flag is recomputed after each
                    // page.
                    for (int i = 0; i < answers.size(); i++) {
                        answers.get(i).setBottom(i == answers.size() - 1);
                    }
                    answerAdapter.setShowNoMoreData(noMore);
                    answerAdapter.replaceAll(answers);
                } else {
                    if (page == 0) {
                        messages.clear();
                    }
                    messages.addAll((List<ThreadMessage>) list);
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).setBottom(i == messages.size() - 1);
                    }
                    messageAdapter.setShowNoMoreData(noMore);
                    messageAdapter.replaceAll(messages);
                }
                // Advanced only on success, so a failed page is requested again next time.
                page++;
            }
        };
        // The endpoint follows the thread type: help threads load answers, all others load floors.
        if (discuss.isHelp()) {
            ApiManager.getInstance().getDiscussAnswerList(eid, page, page_size, feedBack);
        } else {
            ApiManager.getInstance().getDiscussMessageList(eid, page, page_size, feedBack);
        }
    }

    /**
     * 楼层里的附件（EXCEL、ZIP、OFFICE、PPT、WORD）交给其他应用下载打开
     */
    @Override
    public void showFujian(ThreadDetailReplyAndPost item) {
        // Passes the attachment's URL and text to FileUtil.viewFile.
        FileUtil.viewFile(this, item.getUrl(), item.getText());
    }
}
