/*
 * Swaps fragments in a container when a RadioGroup selection changes. update installs a fragment
 * list, a container id and a starting index. It checks the matching button while its own listener
 * is detached, then shows the tab directly. onCheckedChanged turns the checked id into a child
 * index, shows that fragment and informs the optional listener, and currentTab stops the same
 * fragment from being replaced again.
 */
package com.norlevik.hdms.app.ui.adapter;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * RadioGroup 做的标签页：第 i 个 RadioButton 对应 fragments 的第 i 个，选中哪个就在容器里显示哪个
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * 切换标签之后调用，index 为选中的位置
     */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private FragmentActivity activity;
    private List<? extends Fragment> fragments;
    private int fragmentContentId;
    /**
     * -1 means nothing has been shown yet, and showTab returns early when the index equals this
     * value.
     */
    private int currentTab = -1;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    /**
     * 换一组页面，显示第 index 个并选中对应的按钮
     */
    public void update(FragmentActivity activity, List<? extends Fragment> fragments, int fragmentContentId, RadioGroup rgs, int index) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        // Detaching the listener stops check() from triggering onCheckedChanged, which would
        // switch tabs and fire the extra listener partway through update.
        rgs.setOnCheckedChangeListener(null);
        // An index past the last button leaves the checked button unchanged, but showTab still
        // tries that index against the fragment list.
        if (index < rgs.getChildCount()) {
            rgs.check(rgs.getChildAt(index).getId());
        }
        rgs.setOnCheckedChangeListener(this);
        // Resetting lets showTab replace the fragment even when index equals the previous tab,
        // because the list may have changed.
        currentTab = -1;
        showTab(index);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showTab(int index) {
        // Gives up on an out-of-range index, the tab already shown, a finishing activity or a
        // destroyed FragmentManager. For example, with 3 fragments, index 3 does nothing.
        if (fragments == null || index < 0 || index >= fragments.size() || index == currentTab
                || activity.isFinishing() || activity.getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Set before committing, so a repeat request for the same index returns early.
        currentTab = index;
        // replace removes whatever fragment the container holds. commitAllowingStateLoss still
        // commits after state is saved, and the change can be lost if the activity is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(fragmentContentId, fragments.get(index))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A linear search by id gives the button's position. An id that matches no child does
        // nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    // Fires even when showTab skipped because that tab was already showing.
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, i);
                }
                return;
            }
        }
    }
}
