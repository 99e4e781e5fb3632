/*
 * Holds one entry of the news tile as a serializable bean of server fields plus two flags set on
 * the device. TileItems reads its image, name and ontop flag to fill a card, and the two local
 * fields decide whether the name is hidden and how it lines up.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;

/**
 * 首页资讯瓦片的一条：广播（type msg）或指向其他内容的条目
 */
public class HomeNews implements Serializable {

    private String eid;
    private String name;
    private String image;
    private String type;
    private String target_eid;
    private String target_class;
    private String mobileable;
    private int tag_type;
    /**
     * When true, TileItems.bind shows the card's pinned mark.
     */
    private boolean ontop;
    /**
     * When true, TileItems.bind sets the name view to GONE.
     */
    private boolean hideSubName;//本地：首页卡片的设置
    /**
     * Read through TileItems.gravityOf: 1 centers the name, 2 puts it at the end, and any other
     * value, including the default 0, puts it at the start.
     */
    private int alignSubName;//本地：首页卡片的设置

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getMobileable() {
        return mobileable;
    }

    public void setMobileable(String mobileable) {
        this.mobileable = mobileable;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public boolean isOntop() {
        return ontop;
    }

    public void setOntop(boolean ontop) {
        this.ontop = ontop;
    }

    public boolean isHideSubName() {
        return hideSubName;
    }

    public void setHideSubName(boolean hideSubName) {
        this.hideSubName = hideSubName;
    }

    public int getAlignSubName() {
        return alignSubName;
    }

    public void setAlignSubName(int alignSubName) {
        this.alignSubName = alignSubName;
    }
}
