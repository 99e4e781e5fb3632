/*
 * Keeps the anchor's co-host list as an ordered list of entries. Each entry holds an
 * RtcAttachment, a state and a pending timeout. Every change goes through removeEntry or the
 * entries list and then refresh, which rebuilds every row and hides the view when no entries are
 * left. The caller feeds in applications and state messages. The row buttons only call the
 * listener back, so an accepted, rejected or disconnected person stays listed until the caller
 * calls updateSeatState, removeSeatApply or removeUserIfExists. Timeouts run on the main looper,
 * are cancelled on detach and restarted on attach.
 */
package com.norlevik.hdms.app.ui.main.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主播的连麦列表：申请中的人（同意、拒绝，60 秒没处理算超时）和连麦中的人（断开）。
 * 按钮只通知 OnSeatApplyListener，列表由调用方按消息更新；同意时连麦人数已到上限改为通知 onMaxLimitReached。
 * 有人时显示，没人时隐藏
 */
public class LiveSeatApplyListView extends LinearLayout {

    /**
     * 11 marks an applicant and 12 a seated person; 17 is never stored, because updateSeatState
     * removes the entry when it gets 17.
     */
    private static final int STATE_APPLY = 11;
    private static final int STATE_SEATED = 12;
    private static final int STATE_DISCONNECTED = 17;
    /**
     * 60 seconds in milliseconds, the delay before an unanswered application is dropped.
     */
    private static final long APPLY_TIMEOUT = 60 * 1000;

    public interface OnSeatApplyListener {

        void onAccept(RtcAttachment attachment);

        void onReject(RtcAttachment attachment);

        void onDisconnect(RtcAttachment attachment);

        void onTimeout(RtcAttachment attachment);

        void onMaxLimitReached(RtcAttachment attachment);
    }

    /**
     * The timeout is the runnable posted for this entry; whoever removes the entry must cancel it
     * so it cannot fire for a stale entry.
     */
    private static class Entry {
        RtcAttachment attachment;
        int state;
        Runnable timeout;
    }

    /**
     * Entries are in insertion order, and a uid appears at most once because addSeatApply, the
     * only place that adds, first removes any entry with the same uid.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Bound to the main looper so timeouts run on the UI thread, where refresh touches views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout rows;
    private OnSeatApplyListener listener;
    /**
     * Checked only when accept is clicked; defaults to 6.
     */
    private int maxSeatCount = 6;

    public LiveSeatApplyListView(Context context) {
        this(context, null);
    }

    public LiveSeatApplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.live_seat_apply_list_layout, this, true);
        rows = findViewById(R.id.live_seat_apply_list_rows);
    }

    public void setListener(OnSeatApplyListener listener) {
        this.listener = listener;
    }

    public void setMaxSeatCount(int maxSeatCount) {
        this.maxSeatCount = maxSeatCount;
    }

    public int getMaxSeatCount() {
        return maxSeatCount;
    }

    /**
     * Walks all entries each call, since the seated count is not cached.
     */
    public int getCurrentSeatCount() {
        return getSeatedList().size();
    }

    /**
     * Builds a new list each call, in insertion order, so callers may change it without touching
     * the view.
     */
    public List<RtcAttachment> getSeatedList() {
        List<RtcAttachment> seated = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.state == STATE_SEATED) {
                seated.add(entry.attachment);
            }
        }
        return seated;
    }

    public boolean hasContent() {
        return !entries.isEmpty();
    }

    /**
     * 新的申请；同一个人再申请时换成新的
     */
    public void addSeatApply(final RtcAttachment attachment) {
        // Removing first cancels the old timer, so one uid never has two timers; the fresh entry
        // goes to the end, for example a repeat applicant moves from first row to last with a new
        // 60 s.
        removeEntry(attachment.getUid());
        final Entry entry = new Entry();
        entry.attachment = attachment;
        entry.state = STATE_APPLY;
        // Captures the attachment and removes by uid, so if the entry was already replaced the
        // removal is skipped but onTimeout is still called.
        entry.timeout = new Runnable() {
            @Override
            public void run() {
                removeEntry(attachment.getUid());
                refresh();
                if (listener != null) {
                    listener.onTimeout(attachment);
                }
            }
        };
        handler.postDelayed(entry.timeout, APPLY_TIMEOUT);
        entries.add(entry);
        refresh();
    }

    /**
     * 12 连麦中，17 断开（移出列表）
     */
    public void updateSeatState(int state, long uid) {
        // An unknown uid is ignored, for example a state message that arrives after the timeout
        // dropped the applicant.
        Entry entry = find(uid);
        if (entry == null) {
            return;
        }
        if (state == STATE_DISCONNECTED) {
            removeEntry(uid);
        } else {
            // Any state other than 17 cancels the timeout and is stored as given; only 12 renders
            // as seated, so any other value shows the apply buttons with no timeout left.
            handler.removeCallbacks(entry.timeout);
            entry.state = state;
        }
        refresh();
    }

    public void removeSeatApply(long uid) {
        removeEntry(uid);
        refresh();
    }

    /**
     * 连麦中的人离开了频道：移出列表并返回他，不在连麦中时返回 null
     */
    public RtcAttachment removeUserIfExists(long uid) {
        // An applicant not yet seated returns null and stays in the list.
        Entry entry = find(uid);
        if (entry == null || entry.state != STATE_SEATED) {
            return null;
        }
        removeEntry(uid);
        refresh();
        return entry.attachment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each pending applicant gets a full 60 s again from reattach, not the time left;
        // cancelling first keeps one post per entry.
        for (Entry entry : entries) {
            if (entry.state == STATE_APPLY && entry.timeout != null) {
                handler.removeCallbacks(entry.timeout);
                handler.postDelayed(entry.timeout, APPLY_TIMEOUT);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels all timers so none fires while the view is off the window; the entries
        // themselves are kept.
        for (Entry entry : entries) {
            handler.removeCallbacks(entry.timeout);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Linear scan by uid, returning the first match or null.
     */
    private Entry find(long uid) {
        for (Entry entry : entries) {
            if (entry.attachment.getUid() == uid) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Does nothing for an unknown uid and does not refresh; each caller refreshes itself.
     */
    private void removeEntry(long uid) {
        Entry entry = find(uid);
        if (entry != null) {
            handler.removeCallbacks(entry.timeout);
            entries.remove(entry);
        }
    }

    private void refresh() {
        // Rebuilds every row from scratch; the click handlers read the listener and the seat count
        // when clicked, not when the row is built.
        rows.removeAllViews();
        for (final Entry entry : entries) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.live_seat_apply_item, rows, false);
            RoundImageView avatar = row.findViewById(R.id.live_seat_apply_item_avatar);
            avatar.setCircle();
            ImageLoaderUtil.displayAvatarImage(entry.attachment.getAvatar(), avatar);
            ((TextView) row.findViewById(R.id.live_seat_apply_item_name)).setText(entry.attachment.getName());
            boolean seated = entry.state == STATE_SEATED;
            ((TextView) row.findViewById(R.id.live_seat_apply_item_state)).setText(seated ? "连麦中" : "申请连麦");
            row.findViewById(R.id.live_seat_apply_item_accept).setVisibility(seated ? GONE : VISIBLE);
            row.findViewById(R.id.live_seat_apply_item_reject).setVisibility(seated ? GONE : VISIBLE);
            row.findViewById(R.id.live_seat_apply_item_disconnect).setVisibility(seated ? VISIBLE : GONE);
            row.findViewById(R.id.live_seat_apply_item_accept).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // With the default limit of 6 and six seated entries, a click calls
                    // onMaxLimitReached instead of onAccept; the entry is left unchanged either
                    // way.
                    if (getCurrentSeatCount() >= maxSeatCount) {
                        listener.onMaxLimitReached(entry.attachment);
                    } else {
                        listener.onAccept(entry.attachment);
                    }
                }
            });
            row.findViewById(R.id.live_seat_apply_item_reject).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReject(entry.attachment);
                    }
                }
            });
            row.findViewById(R.id.live_seat_apply_item_disconnect).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDisconnect(entry.attachment);
                    }
                }
            });
            rows.addView(row);
        }
        // The whole view hides when the list empties, for example after the last timeout.
        setVisibility(entries.isEmpty() ? GONE : VISIBLE);
    }
}
