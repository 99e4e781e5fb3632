/*
 * FlowTagLayout calls this after each tap in single or multi mode.
 */
package com.norlevik.hdms.app.ui.widget.mulChoiceTag;

import java.util.List;

/**
 * 点选标签：positon 为点的标签，selectedList 为点过之后选中的全部标签
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, int positon, List<Integer> selectedList);
}
