/*
 * Describes one draw winner: the gift won, a party name and image, and a username.
 * DirectDrawAttachment carries a list of these, and fastjson writes each one from its getters, so
 * the JSON keys keep the underscore names party_name and party_image.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 抽奖的一个中奖者
 */
public class LiveChatDraw implements Serializable {

    private LiveGift gift;
    private String party_name;
    private String party_image;
    private String username;

    public LiveGift getGift() {
        return gift;
    }

    public void setGift(LiveGift gift) {
        this.gift = gift;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getParty_image() {
        return party_image;
    }

    public void setParty_image(String party_image) {
        this.party_image = party_image;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
