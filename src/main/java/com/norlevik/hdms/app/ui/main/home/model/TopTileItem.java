/*
 * Describes one entry of the home top tile bar as a mutable bean whose children list lets entries
 * nest into a tree. Values come in and out only through setters and getters, with no validation.
 * Only getTarget_name and getLink replace null with an empty string. Every other reference getter,
 * including getChildren, returns the field as stored and may be null, so callers walking the tree
 * must check children before iterating.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.util.List;

/**
 * Unlike HomeTileModel in the same package, this class does not implement Serializable.
 */
public class TopTileItem {


    private String key;
    private String eid;
    private String name;
    private boolean ontop;
    private String target_eid;
    private String target_class;
    private String target_name;
    private String image;
    private String link;
    private String des;
    /**
     * Sub-entries of the same type, forming the tree; left null unless setChildren is called.
     */
    private List<TopTileItem> children;
    private boolean bottom;
    private boolean istab;
    private boolean virtual;//是否是虚拟数据
    private String mobileable;//终端格式
    /**
     * A string kind, held apart from the int typee and the int tag_type; the three are set and
     * read independently.
     */
    private String type;
    private int tag_type;

    private boolean hideSubName;

    private int typee;

    private String pathEid;

    private int alignSubName;

    private boolean deputy;
    private boolean hasTask;

    public boolean isDeputy() {
        return deputy;
    }

    public void setDeputy(boolean deputy) {
        this.deputy = deputy;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public int getAlignSubName() {
        return alignSubName;
    }

    public void setAlignSubName(int alignSubName) {
        this.alignSubName = alignSubName;
    }

    public int getTypee() {
        return typee;
    }

    public void setTypee(int typee) {
        this.typee = typee;
    }

    public String getPathEid() {
        return pathEid;
    }

    public void setPathEid(String pathEid) {
        this.pathEid = pathEid;
    }

    public boolean isHideSubName() {
        return hideSubName;
    }

    public void setHideSubName(boolean hideSubName) {
        this.hideSubName = hideSubName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOntop() {
        return ontop;
    }

    public void setOntop(boolean ontop) {
        this.ontop = ontop;
    }

    public String getTarget_eid() {
        return target_eid;
    }

    public void setTarget_eid(String target_eid) {
        this.target_eid = target_eid;
    }

    public String getTarget_class() {
        return target_class;
    }

    public void setTarget_class(String target_class) {
        this.target_class = target_class;
    }

    public String getTarget_name() {
        // Null becomes an empty string, so callers can test isEmpty() or concatenate without a
        // null check.
        return target_name == null ? "" : target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        // Same empty-string fallback as getTarget_name; the stored field itself stays null.
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<TopTileItem> getChildren() {
        // Returns the stored list reference itself, so changes a caller makes to it are visible in
        // this item.
        return children;
    }

    public void setChildren(List<TopTileItem> children) {
        this.children = children;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    /**
     * Getter for istab, named without the is-prefix pattern used by the other boolean getters
     * here; it pairs with setIstab.
     */
    public boolean istab() {
        return istab;
    }

    public void setIstab(boolean istab) {
        this.istab = istab;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getMobileable() {
        return mobileable;
    }

    public void setMobileable(String mobileable) {
        this.mobileable = mobileable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }
}
