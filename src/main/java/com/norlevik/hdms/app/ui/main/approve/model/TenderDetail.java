/*
 * Holds the details of one tender, such as its dates, descriptions, status, attached files,
 * winners, fee and who created and modified it. Every String getter returns an empty string in
 * place of null, and every List getter returns an empty list in place of null, so callers can read
 * any field without null checks. The status is a primitive int, so it reads as 0 until set.
 */
package com.norlevik.hdms.app.ui.main.approve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TenderDetail implements Serializable {
    private String name;
    private String begin;
    private String end;
    private String des;
    private String des1;
    private String statusLabel;
    /**
     * Unlike the String fields, this has no null state: an instance that was never given a status
     * reports 0.
     */
    private int status;
    /**
     * Attachments for the tender, each a TenderFile, which is also Serializable.
     */
    private List<TenderFile> files;

    /**
     * Kept as a list next to the single winner string, and each is stored separately; neither
     * setter updates the other.
     */
    private List<String> winners;
    private String winner;
    private String winnerTeacher;

    private String fee;
    private String comment;
    private String creatorName;
    private String modifiedName;
    private String creation;
    private String modified;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin() {
        return begin == null ? "" : begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end == null ? "" : end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDes() {
        return des == null ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes1() {
        return des1 == null ? "" : des1;
    }

    public void setDes1(String des1) {
        this.des1 = des1;
    }

    public String getStatusLabel() {
        return statusLabel == null ? "" : statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * When files is null, each call builds a fresh ArrayList that is not stored. Anything added to
     * it is lost, so setFiles must be used to attach a list first.
     */
    public List<TenderFile> getFiles() {
        return files == null ? new ArrayList<>() : files;
    }

    public void setFiles(List<TenderFile> files) {
        this.files = files;
    }

    /**
     * Same rule as getFiles: the fallback list is a new, detached instance on every call, so
     * adding a name to it changes nothing stored here.
     */
    public List<String> getWinners() {
        return winners == null ? new ArrayList<>() : winners;
    }

    public void setWinners(List<String> winners) {
        this.winners = winners;
    }

    public String getWinner() {
        return winner == null ? "" : winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getWinnerTeacher() {
        return winnerTeacher == null ? "" : winnerTeacher;
    }

    public void setWinnerTeacher(String winnerTeacher) {
        this.winnerTeacher = winnerTeacher;
    }

    public String getFee() {
        return fee == null ? "" : fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatorName() {
        return creatorName == null ? "" : creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getModifiedName() {
        return modifiedName == null ? "" : modifiedName;
    }

    public void setModifiedName(String modifiedName) {
        this.modifiedName = modifiedName;
    }

    public String getCreation() {
        return creation == null ? "" : creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getModified() {
        return modified == null ? "" : modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }
}
