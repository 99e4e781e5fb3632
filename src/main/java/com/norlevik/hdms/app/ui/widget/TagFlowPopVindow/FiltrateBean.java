/*
 * Holds one filter group for FlowPopWindow: a group name and its options. Each option carries an
 * id, a display value and a selected flag, and the window writes that flag when an option is
 * tapped.
 */
package com.norlevik.hdms.app.ui.widget.TagFlowPopVindow;

import java.util.List;

/**
 * FlowPopWindow 的一组选项：组名和它的选项，选中与否记在选项上
 */
public class FiltrateBean {

    private String typeName;
    /**
     * FlowPopWindow keeps a reference to this list and changes the selected flags of its elements
     * in place.
     */
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public static class Children {

        private int id;
        private String value;
        /**
         * Written by FlowPopWindow's click handler; callers read it after the confirm callback to
         * learn the chosen option.
         */
        private boolean isSelected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
