/*
 * Carries every field that any approval target type may need in one flat object, set through plain
 * setters and read by pages that pick fields according to the type string. All String getters turn
 * a stored null into "". All List getters create, store and return an empty ArrayList on first
 * read, so the returned list is the live field. Primitives read as 0 or false when never set.
 * getBudget is the only getter that can return null. Amount-like values such as price, balance and
 * est_fee stay strings and are never parsed here.
 */
package com.norlevik.hdms.app.model.approve;

import com.norlevik.hdms.app.model.PassCheck;
import com.norlevik.hdms.app.model.train.TrainContract;
import com.norlevik.hdms.app.model.train.TrainFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批对象；type 决定用到哪些字段（assignable、enrollment、leave、order、edoc、easycourse、rosterrequest、coursetask_request、deptprogram_request、liveplan、enrollmentLeave、cert）
 */
public class ApproveTarget implements Serializable {

    /**
     * getType maps null to "", so an unset type compares unequal to every kind listed above, and a
     * call such as getType().equals("leave") never throws.
     */
    private String type;
    /**
     * eid, target_eid and base_eid are three separate identifiers. Setting one never fills
     * another, and each reads as "" when unset.
     */
    private String eid;
    private String target_eid;
    private String base_eid;
    private String name;
    /**
     * creation and time are kept as raw strings; no date parsing or formatting happens in this
     * class.
     */
    private String creation;
    private String time;
    /**
     * begin and end are a different pair from beginn and endd further down. Each of the four has
     * its own setter and getter, so a page must read the pair its type fills.
     */
    private String begin;
    private String end;
    /**
     * des and desc are distinct fields with separate accessors; text stored in one is never
     * returned by the other.
     */
    private String des;
    private String desc;
    /**
     * comment and sub_comment are separate texts, and neither is appended to the other here.
     */
    private String comment;
    private String sub_comment;
    /**
     * url is stored as given; getUrl returns "" rather than null, so a caller that opens it has to
     * treat "" as no link.
     */
    private String url;
    /**
     * Amounts such as price stay strings and read as "" when absent. A caller that runs
     * Double.parseDouble on getPrice() therefore gets a NumberFormatException for an unset price.
     */
    private String price;
    private String balance;//公司余额
    /**
     * Budget is the one non-list object field with no default; getBudget returns null until
     * setBudget is called with a value.
     */
    private Budget budget;
    /**
     * students and est_fee are strings, not counts or amounts, so any arithmetic on them needs the
     * caller to parse them first.
     */
    private String students;
    private String est_fee;
    /**
     * Unlike the est_fee string, the enrollment fee is a double, and it is separate from the two
     * fee lists.
     */
    private double enrollmentFee;
    /**
     * estFees and trainingFees hold the same ApproveEstFees type in two independent lists, so
     * adding to one leaves the other unchanged.
     */
    private List<ApproveEstFees> estFees;
    private List<ApproveEstFees> trainingFees;
    private List<ApprovePhase> phases;
    private List<ApproveProgram> programs;
    /**
     * files and contracts use types from the training model and come back as live, lazily created
     * lists like the other collections.
     */
    private List<TrainFile> files;
    private List<TrainContract> contracts;
    private List<EnrollOutField> enrollOutFields;
    private List<String> linked;//证书关联的培训计划
    private String tender_link_eid;//招标
    private String scheduled;//计划内外
    private int type_id;//培训级别
    private boolean external;
    /**
     * contentType is an int with no named values in this class; it reads 0 when never set.
     */
    private int contentType;
    private boolean enrollCancelable;
    /**
     * limitSeats, seats, candidates and enrolledSize are stored independently. Nothing here checks
     * that enrolledSize stays within seats, or that seats applies only when limitSeats is true.
     */
    private boolean limitSeats;
    private int seats;
    private int candidates;
    private int enrolledSize;
    /**
     * The enrollment window in enroll_begin and enroll_end is independent of begin and end and is
     * not validated against them.
     */
    private String plan_type;
    private String enroll_begin;
    private String enroll_end;
    private String duration;
    private String party_name;
    private String reason;
    private String leave_type;
    private String certtype;
    private String course_name;
    private String course_serial;
    /**
     * fileType and size are strings, so size cannot be summed or compared numerically without
     * parsing.
     */
    private String fileType;
    private String size;
    /**
     * passed, released and showReleased are independent booleans that default to false, so an
     * unset target reads as not passed and not released.
     */
    private boolean passed;
    private boolean released;
    private boolean showReleased;//同意后要进入发布
    private String easyTypeLabel;
    private int masterMins;
    /**
     * expiredDate stays text; deciding whether it has passed is left to the caller.
     */
    private String expiredDate;
    /**
     * euCourse and deptCourse are separate flags, and both can be true at once because nothing
     * here makes them exclusive.
     */
    private boolean euCourse;
    private boolean deptCourse;
    private String keywords;
    private String deptTags;
    private String depName;
    private int course_type;//5 为考试课程
    private List<PassCheck> passCheckList;
    /**
     * Exam settings mix types: pass_score and maxTimes are ints that default to 0, while
     * time_limit is a string that reads "" when unset.
     */
    private int pass_score;
    private String time_limit;
    private boolean showScore;
    private boolean showTime;
    private String beginn;
    private String endd;
    private int maxTimes;
    /**
     * showQuestionScore, randomChoices, showKpoint and autoPage, like showScore and showTime, are
     * booleans that read false when unset.
     */
    private boolean showQuestionScore;
    private boolean randomChoices;
    /**
     * showRightOrWrong is a string, unlike the boolean show flags around it, so an unset value
     * reads as "" rather than false.
     */
    private String showRightOrWrong;
    private String correctAnswer;
    private boolean showKpoint;
    private boolean autoPage;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEid() {
        return eid == null ? "" : eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getTarget_eid() {
        return target_eid == null ? "" : target_eid;
    }

    public void setTarget_eid(String target_eid) {
        this.target_eid = target_eid;
    }

    public String getBase_eid() {
        return base_eid == null ? "" : base_eid;
    }

    public void setBase_eid(String base_eid) {
        this.base_eid = base_eid;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreation() {
        return creation == null ? "" : creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSub_comment() {
        return sub_comment == null ? "" : sub_comment;
    }

    public void setSub_comment(String sub_comment) {
        this.sub_comment = sub_comment;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBalance() {
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Returns the stored Budget as it is, possibly null, so read its fields only after a null
     * check.
     */
    public Budget getBudget() {
        return budget;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    public String getStudents() {
        return students == null ? "" : students;
    }

    public void setStudents(String students) {
        this.students = students;
    }

    public String getEst_fee() {
        return est_fee == null ? "" : est_fee;
    }

    public void setEst_fee(String est_fee) {
        this.est_fee = est_fee;
    }

    /**
     * A target set with setEnrollmentFee(0) and one never set both return 0.0 here, so the two
     * cases cannot be told apart.
     */
    public double getEnrollmentFee() {
        return enrollmentFee;
    }

    public void setEnrollmentFee(double enrollmentFee) {
        this.enrollmentFee = enrollmentFee;
    }

    /**
     * With estFees null, the first call stores a new empty list L and returns it. Adding an item
     * to L makes the next call return L with that item, and setEstFees(null) lets a later call
     * start again from a new empty list.
     */
    public List<ApproveEstFees> getEstFees() {
        if (estFees == null) {
            estFees = new ArrayList<>();
        }
        return estFees;
    }

    public void setEstFees(List<ApproveEstFees> estFees) {
        this.estFees = estFees;
    }

    public List<ApproveEstFees> getTrainingFees() {
        if (trainingFees == null) {
            trainingFees = new ArrayList<>();
        }
        return trainingFees;
    }

    public void setTrainingFees(List<ApproveEstFees> trainingFees) {
        this.trainingFees = trainingFees;
    }

    /**
     * Phases come back in the order they were set or added; nothing here sorts them by begin.
     */
    public List<ApprovePhase> getPhases() {
        if (phases == null) {
            phases = new ArrayList<>();
        }
        return phases;
    }

    public void setPhases(List<ApprovePhase> phases) {
        this.phases = phases;
    }

    public List<ApproveProgram> getPrograms() {
        if (programs == null) {
            programs = new ArrayList<>();
        }
        return programs;
    }

    public void setPrograms(List<ApproveProgram> programs) {
        this.programs = programs;
    }

    public List<TrainFile> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return files;
    }

    public void setFiles(List<TrainFile> files) {
        this.files = files;
    }

    public List<TrainContract> getContracts() {
        if (contracts == null) {
            contracts = new ArrayList<>();
        }
        return contracts;
    }

    public void setContracts(List<TrainContract> contracts) {
        this.contracts = contracts;
    }

    public List<EnrollOutField> getEnrollOutFields() {
        if (enrollOutFields == null) {
            enrollOutFields = new ArrayList<>();
        }
        return enrollOutFields;
    }

    public void setEnrollOutFields(List<EnrollOutField> enrollOutFields) {
        this.enrollOutFields = enrollOutFields;
    }

    /**
     * Returns the live list of linked entries as strings; nothing here removes duplicates.
     */
    public List<String> getLinked() {
        if (linked == null) {
            linked = new ArrayList<>();
        }
        return linked;
    }

    public void setLinked(List<String> linked) {
        this.linked = linked;
    }

    public String getTender_link_eid() {
        return tender_link_eid == null ? "" : tender_link_eid;
    }

    public void setTender_link_eid(String tender_link_eid) {
        this.tender_link_eid = tender_link_eid;
    }

    public String getScheduled() {
        return scheduled == null ? "" : scheduled;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    /**
     * Returns 0 when never set, and callers may need to tell that apart from a real level.
     */
    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isEnrollCancelable() {
        return enrollCancelable;
    }

    public void setEnrollCancelable(boolean enrollCancelable) {
        this.enrollCancelable = enrollCancelable;
    }

    public boolean isLimitSeats() {
        return limitSeats;
    }

    public void setLimitSeats(boolean limitSeats) {
        this.limitSeats = limitSeats;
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

    public int getEnrolledSize() {
        return enrolledSize;
    }

    public void setEnrolledSize(int enrolledSize) {
        this.enrolledSize = enrolledSize;
    }

    public String getPlan_type() {
        return plan_type == null ? "" : plan_type;
    }

    public void setPlan_type(String plan_type) {
        this.plan_type = plan_type;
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

    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getParty_name() {
        return party_name == null ? "" : party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getReason() {
        return reason == null ? "" : reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLeave_type() {
        return leave_type == null ? "" : leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getCerttype() {
        return certtype == null ? "" : certtype;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public String getCourse_name() {
        return course_name == null ? "" : course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_serial() {
        return course_serial == null ? "" : course_serial;
    }

    public void setCourse_serial(String course_serial) {
        this.course_serial = course_serial;
    }

    public String getFileType() {
        return fileType == null ? "" : fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isShowReleased() {
        return showReleased;
    }

    public void setShowReleased(boolean showReleased) {
        this.showReleased = showReleased;
    }

    public String getEasyTypeLabel() {
        return easyTypeLabel == null ? "" : easyTypeLabel;
    }

    public void setEasyTypeLabel(String easyTypeLabel) {
        this.easyTypeLabel = easyTypeLabel;
    }

    public int getMasterMins() {
        return masterMins;
    }

    public void setMasterMins(int masterMins) {
        this.masterMins = masterMins;
    }

    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public boolean isEuCourse() {
        return euCourse;
    }

    public void setEuCourse(boolean euCourse) {
        this.euCourse = euCourse;
    }

    public boolean isDeptCourse() {
        return deptCourse;
    }

    public void setDeptCourse(boolean deptCourse) {
        this.deptCourse = deptCourse;
    }

    public String getKeywords() {
        return keywords == null ? "" : keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDeptTags() {
        return deptTags == null ? "" : deptTags;
    }

    public void setDeptTags(String deptTags) {
        this.deptTags = deptTags;
    }

    public String getDepName() {
        return depName == null ? "" : depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * Returns 0 when unset, so only an explicit 5 marks the exam case described on the field.
     */
    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    /**
     * Returns the live list, so code that clears it also empties the target's own checks.
     */
    public List<PassCheck> getPassCheckList() {
        if (passCheckList == null) {
            passCheckList = new ArrayList<>();
        }
        return passCheckList;
    }

    public void setPassCheckList(List<PassCheck> passCheckList) {
        this.passCheckList = passCheckList;
    }

    public int getPass_score() {
        return pass_score;
    }

    public void setPass_score(int pass_score) {
        this.pass_score = pass_score;
    }

    public String getTime_limit() {
        return time_limit == null ? "" : time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getBeginn() {
        return beginn == null ? "" : beginn;
    }

    public void setBeginn(String beginn) {
        this.beginn = beginn;
    }

    public String getEndd() {
        return endd == null ? "" : endd;
    }

    public void setEndd(String endd) {
        this.endd = endd;
    }

    /**
     * Returns 0 when never set; this class gives 0 no special meaning.
     */
    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public boolean isShowQuestionScore() {
        return showQuestionScore;
    }

    public void setShowQuestionScore(boolean showQuestionScore) {
        this.showQuestionScore = showQuestionScore;
    }

    public boolean isRandomChoices() {
        return randomChoices;
    }

    public void setRandomChoices(boolean randomChoices) {
        this.randomChoices = randomChoices;
    }

    public String getShowRightOrWrong() {
        return showRightOrWrong == null ? "" : showRightOrWrong;
    }

    public void setShowRightOrWrong(String showRightOrWrong) {
        this.showRightOrWrong = showRightOrWrong;
    }

    public String getCorrectAnswer() {
        return correctAnswer == null ? "" : correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public boolean isShowKpoint() {
        return showKpoint;
    }

    public void setShowKpoint(boolean showKpoint) {
        this.showKpoint = showKpoint;
    }

    public boolean isAutoPage() {
        return autoPage;
    }

    public void setAutoPage(boolean autoPage) {
        this.autoPage = autoPage;
    }

    /**
     * 部门预算
     */
    public static class Budget implements Serializable {

        private String valid;//"false" 为不启用预算
        /**
         * Budget figures stay strings and are never derived from one another. With total "1000"
         * and used "300", getRemains returns whatever was set, not 700, and "" if nothing was set.
         */
        private String total;
        private String remains;
        private String used;
        private String estUsed;
        private String estRemains;

        /**
         * Null becomes "", so "false".equals(getValid()) is false for a missing value; only an
         * explicit "false" reads as a disabled budget under the rule on the field.
         */
        public String getValid() {
            return valid == null ? "" : valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public String getTotal() {
            return total == null ? "" : total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getRemains() {
            return remains == null ? "" : remains;
        }

        public void setRemains(String remains) {
            this.remains = remains;
        }

        public String getUsed() {
            return used == null ? "" : used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getEstUsed() {
            return estUsed == null ? "" : estUsed;
        }

        public void setEstUsed(String estUsed) {
            this.estUsed = estUsed;
        }

        public String getEstRemains() {
            return estRemains == null ? "" : estRemains;
        }

        public void setEstRemains(String estRemains) {
            this.estRemains = estRemains;
        }
    }

}
