/*
 * Holds one training plan as a serializable bean, most of whose fields are plain values set and
 * read through accessors. Three rich-text fields, des1, objective1 and comment1, are each turned
 * on demand into a cached list of ThreadDetailReplyAndPost segments by stripping HTML tags and
 * splitting the result. From that list a second cached list of picture URLs is built. Each image
 * getter calls its segment getter first, so the segments always exist before images are collected.
 * Several getters return an empty string, an empty list or a new object for null fields instead of
 * null.
 */
package com.norlevik.hdms.app.model.train;

import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainPlan implements Serializable {

    private String eid;

    private String name;
    private String serial;
    private String begin;
    private String end;
    private String enroll_begin;
    private String enroll_end;
    private int status;
    private String statusLabel;//开办中，报名中
    /**
     * session is stored as given; this class does not check it against hours or phases.
     */
    private int session; //0:全程
    private int hours;
    private String asker;
    private String asker_image;
    private String asker_email;

    private String asker_phone;

    private String address;

    /**
     * enrollable is a plain flag set from outside; nothing in this class derives it from the
     * enroll dates or the seat counts.
     */
    private boolean enrollable;

    private String qiandao_key;
    private String coordinate;

    /**
     * seats, waiting, requesting and candidates are plain counts with no checks; this class
     * neither limits them nor relates them to each other.
     */
    private int seats;
    private int waiting;
    private int requesting;
    private List<TrainStudent> students;
    private int candidates;
    private String reason;
    private List<TrainTeacher> teachers;
    private String des;
    private String comment;
    private String objective;
    private String location;
    /**
     * The boolean fields isTeacher, isMonitor and isStudent are read by isTeacher(), isMonitor()
     * and isStudent() and written by setIsTeacher, setIsMonitor and setIsStudent.
     */
    private boolean isTeacher;
    private List<TrainPhase> phases;
    private boolean isMonitor;
    private int qiandaoCon;
    private String qiandaoConLabel;
    private String qiandao_phase;
    private List<DiscussMonitor> monitors;
    private int studnets;
    private boolean isStudent;
    private boolean view_othersinfo;
    private Discuss forum;
    private String enroll_eeh;
    private String enroll_bbh;
    private String des1;
    private String comment1;
    private String objective1;
    /**
     * A float with no unit or bounds checks in this class; it is 0 when never set.
     */
    private float range;
    private String signinaddress;//签到地点
    private boolean open;

    /**
     * Cache of the parsed des1 segments, where null means not parsed yet. setDes1 does not clear
     * it, so after the first getDes1Arr call, later changes to des1 are not seen until
     * setDes1Arr(null) is called.
     */
    private List<ThreadDetailReplyAndPost> des1Arr;
    /**
     * Cache of picture URLs taken from des1Arr. It is built once, so if des1Arr is later replaced
     * through setDes1Arr, it keeps the old URLs unless it is reset too.
     */
    private List<String> des1ImageArr;

    /**
     * Same caching rule as des1Arr, fed from objective1.
     */
    private List<ThreadDetailReplyAndPost> objective1Arr;
    private List<String> objective1ImageArr;

    /**
     * Same caching rule as des1Arr, fed from comment1.
     */
    private List<ThreadDetailReplyAndPost> comment1Arr;
    private List<String> comment1ImageArr;

    /**
     * On the first call, a null or empty des1 yields an empty list; otherwise des1 has its HTML
     * tags removed by delHTMLTag3 and is split by separateStrForMix into a new list. The result is
     * stored, so every later call returns that same instance without reparsing. Example: des1 null
     * gives an empty des1Arr and, through getDes1ImageArr, an empty des1ImageArr.
     */
    public List<ThreadDetailReplyAndPost> getDes1Arr() {
        if(des1Arr == null) {
            // The null test comes first, so isEmpty is only reached with a non-null string.
            des1Arr = !(des1 == null || StrUtils.isEmpty(des1)) ?
                    StrUtils.separateStrForMix(StrUtils.delHTMLTag3(des1), new ArrayList<ThreadDetailReplyAndPost>()) :
                    new ArrayList<ThreadDetailReplyAndPost>();
        }
        return des1Arr;
    }

    public void setDes1Arr(List<ThreadDetailReplyAndPost> des1Arr) {
        this.des1Arr = des1Arr;
    }

    /**
     * Walks getDes1Arr, which parses des1 first if needed, and keeps the URL of each segment whose
     * type is pic in any letter case, in segment order. Example: segments typed text, PIC and pic
     * give a list of two URLs, first the PIC one and then the pic one.
     */
    public List<String> getDes1ImageArr() {
        if(des1ImageArr  == null) {
            List<String> tempList = new ArrayList<>();
            for(ThreadDetailReplyAndPost item : getDes1Arr()) {
                if(item.getType().equalsIgnoreCase("pic")) {
                    tempList.add(item.getUrl());
                }
            }
            // The field is assigned only after the loop completes, so the cache is never left
            // partly filled.
            des1ImageArr = tempList;
        }
        return des1ImageArr;
    }

    public void setDes1ImageArr(List<String> des1ImageArr) {
        this.des1ImageArr = des1ImageArr;
    }

    /**
     * Parses objective1 the same way getDes1Arr parses des1, caching the result in objective1Arr
     * on the first call.
     */
    public List<ThreadDetailReplyAndPost> getObjective1Arr() {
        if(objective1Arr == null) {
            objective1Arr = !(objective1 == null || StrUtils.isEmpty(objective1)) ?
                    StrUtils.separateStrForMix(StrUtils.delHTMLTag3(objective1), new ArrayList<ThreadDetailReplyAndPost>()) :
                    new ArrayList<ThreadDetailReplyAndPost>();
        }
        return objective1Arr;
    }

    public void setObjective1Arr(List<ThreadDetailReplyAndPost> objective1Arr) {
        this.objective1Arr = objective1Arr;
    }

    /**
     * Collects the pic-typed URLs of getObjective1Arr once and caches them, as getDes1ImageArr
     * does for des1.
     */
    public List<String> getObjective1ImageArr() {
        if(objective1ImageArr == null) {
            List<String> tempList = new ArrayList<>();
            for(ThreadDetailReplyAndPost item : getObjective1Arr()) {
                if(item.getType().equalsIgnoreCase("pic")) {
                    tempList.add(item.getUrl());
                }
            }
            objective1ImageArr = tempList;
        }
        return objective1ImageArr;
    }

    public void setObjective1ImageArr(List<String> objective1ImageArr) {
        this.objective1ImageArr = objective1ImageArr;
    }

    /**
     * Parses comment1 the same way getDes1Arr parses des1, caching the result in comment1Arr on
     * the first call.
     */
    public List<ThreadDetailReplyAndPost> getComment1Arr() {
        if(comment1Arr == null) {
            comment1Arr = !(comment1 == null || StrUtils.isEmpty(comment1)) ?
                    StrUtils.separateStrForMix(StrUtils.delHTMLTag3(comment1), new ArrayList<ThreadDetailReplyAndPost>()) :
                    new ArrayList<ThreadDetailReplyAndPost>();
        }
        return comment1Arr;
    }

    public void setComment1Arr(List<ThreadDetailReplyAndPost> comment1Arr) {
        this.comment1Arr = comment1Arr;
    }

    /**
     * Collects the pic-typed URLs of getComment1Arr once and caches them, matching the type
     * ignoring case.
     */
    public List<String> getComment1ImageArr() {
        if(comment1ImageArr == null) {
            List<String> tempList = new ArrayList<>();
            for(ThreadDetailReplyAndPost item : getComment1Arr()) {
                if(item.getType().equalsIgnoreCase("pic")) {
                    tempList.add(item.getUrl());
                }
            }
            comment1ImageArr = tempList;
        }
        return comment1ImageArr;
    }

    public void setComment1ImageArr(List<String> comment1ImageArr) {
        this.comment1ImageArr = comment1ImageArr;
    }

    public String getDes1() {
        return des1;
    }

    /**
     * Replacing des1 leaves des1Arr and des1ImageArr as they were, so values already parsed stay
     * in use.
     */
    public void setDes1(String des1) {
        this.des1 = des1;
    }

    public String getComment1() {
        return comment1;
    }

    public void setComment1(String comment1) {
        this.comment1 = comment1;
    }

    public String getObjective1() {
        return objective1;
    }

    public void setObjective1(String objective1) {
        this.objective1 = objective1;
    }

    /**
     * Null falls back to an empty string here, as it does for eid, begin, enroll_begin, enroll_end
     * and enroll_eeh; most other String getters in this class, end included, return the field as
     * is.
     */
    public String getEnroll_bbh() {
        return enroll_bbh == null ? "" : enroll_bbh;
    }

    public void setEnroll_bbh(String enroll_bbh) {
        this.enroll_bbh = enroll_bbh;
    }

    public String getEnroll_eeh() {
        return enroll_eeh == null ? "" : enroll_eeh;
    }

    public void setEnroll_eeh(String enroll_eeh) {
        this.enroll_eeh = enroll_eeh;
    }

    /**
     * A null forum yields a new Discuss that is not stored, so edits to it are lost.
     */
    public Discuss getForum() {
        return forum == null ? new Discuss() : forum;
    }

    public void setForum(Discuss forum) {
        this.forum = forum;
    }

    public String getEid() {
        return eid == null ? "" : eid;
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

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Returns an empty string for null, whereas getEnd returns end unchanged and may give null.
     */
    public String getBegin() {
        return begin == null ? "" : begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getEnroll_begin() {
        return enroll_begin == null ? "" : enroll_begin;
    }

    public void setEnroll_begin(String enroll_begin) {
        this.enroll_begin = enroll_begin;
    }

    public String getEnroll_end() {
        return enroll_end == null ? "" : enroll_end;
    }

    public void setEnroll_end(String enroll_end) {
        this.enroll_end = enroll_end;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public String getAsker() {
        return asker;
    }

    public void setAsker(String asker) {
        this.asker = asker;
    }

    public String getAsker_image() {
        return asker_image;
    }

    public void setAsker_image(String asker_image) {
        this.asker_image = asker_image;
    }

    public String getAsker_email() {
        return asker_email;
    }

    public void setAsker_email(String asker_email) {
        this.asker_email = asker_email;
    }

    public String getAsker_phone() {
        return asker_phone;
    }

    public void setAsker_phone(String asker_phone) {
        this.asker_phone = asker_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEnrollable() {
        return enrollable;
    }

    public void setEnrollable(boolean enrollable) {
        this.enrollable = enrollable;
    }

    public String getQiandao_key() {
        return qiandao_key;
    }

    public void setQiandao_key(String qiandao_key) {
        this.qiandao_key = qiandao_key;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getCandidates() {
        return candidates;
    }

    public void setCandidates(int candidates) {
        this.candidates = candidates;
    }

    /**
     * A null field gives a new empty list on each call; otherwise the stored list itself is
     * returned. teachers, phases and monitors below follow the same rule.
     */
    public List<TrainStudent> getStudents() {
        return students == null ? new ArrayList<TrainStudent>() : students;
    }

    public void setStudents(List<TrainStudent> students) {
        this.students = students;
    }

    public int getRequesting() {
        return requesting;
    }

    public void setRequesting(int requesting) {
        this.requesting = requesting;
    }

    /**
     * Returns the int field studnets, which is separate from the students list; this class does
     * not keep the two in step.
     */
    public int getStudnets() {
        return studnets;
    }

    public void setStudnets(int studnets) {
        this.studnets = studnets;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public List<TrainTeacher> getTeachers() {
        return teachers == null ? new ArrayList<TrainTeacher>() : teachers;
    }

    public void setTeachers(List<TrainTeacher> teachers) {
        this.teachers = teachers;
    }

    public List<TrainPhase> getPhases() {
        return phases == null ? new ArrayList<TrainPhase>() : phases;
    }

    public void setPhases(List<TrainPhase> phases) {
        this.phases = phases;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public int getQiandaoCon() {
        return qiandaoCon;
    }

    public void setQiandaoCon(int qiandaoCon) {
        this.qiandaoCon = qiandaoCon;
    }

    public String getQiandaoConLabel() {
        return qiandaoConLabel;
    }

    public void setQiandaoConLabel(String qiandaoConLabel) {
        this.qiandaoConLabel = qiandaoConLabel;
    }

    public String getQiandao_phase() {
        return qiandao_phase;
    }

    public void setQiandao_phase(String qiandao_phase) {
        this.qiandao_phase = qiandao_phase;
    }

    public List<DiscussMonitor> getMonitors() {
        return monitors == null ? new ArrayList<DiscussMonitor>() : monitors;
    }

    public void setMonitors(List<DiscussMonitor> monitors) {
        this.monitors = monitors;
    }

    public boolean isStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean student) {
        isStudent = student;
    }

    public boolean isView_othersinfo() {
        return view_othersinfo;
    }

    public void setView_othersinfo(boolean view_othersinfo) {
        this.view_othersinfo = view_othersinfo;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    /**
     * open, like the other boolean flags here, is false when never set.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSigninaddress() {
        return signinaddress;
    }

    public void setSigninaddress(String signinaddress) {
        this.signinaddress = signinaddress;
    }
}
