/*
 * Holds a lesson's sign-in records with a separately reported total, so size need not equal the
 * list length.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一节课的签到记录：size 为签到总人数
 */
public class TrainQianDaoModel implements Serializable {

    private int size;
    private List<TrainQianDao> qiandaos;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<TrainQianDao> getQiandaos() {
        // Adding to the returned list when qiandaos is null changes nothing stored, since a new
        // empty list is made on each call.
        return qiandaos == null ? new ArrayList<TrainQianDao>() : qiandaos;
    }

    public void setQiandaos(List<TrainQianDao> qiandaos) {
        this.qiandaos = qiandaos;
    }
}
