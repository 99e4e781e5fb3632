/*
 * Holds one set of display and behaviour settings as a flat ORMLite-mapped bean, with one column
 * per field and a getter and setter for each field. The state is a mix of strings, booleans, ints,
 * one float and one serialized list of TabBarModel entries. No method reads or changes more than
 * one field, so setters can be called in any order. Some string getters turn null into an empty
 * string, while others return null as stored, so callers need to know which kind they are using.
 * The static getThemeConfigs hands back the instance held by ThemeConfigsSingleton rather than
 * building a new one.
 */
package com.norlevik.hdms.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.types.SerializableType;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Java supplies the public no-argument one that ORMLite needs to
 * build instances from rows. Until they are set or loaded, every field starts at null, false, 0 or
 * 0.0f.
 */
public class ThemeConfigs {

    @DatabaseField
    private String domain;

    @DatabaseField
    private String edition;

    @DatabaseField
    private String corporation;

    @DatabaseField
    private String name;


    @DatabaseField
    private String logo;

    @DatabaseField
    private String title;

    /**
     * The underscore names carry through to the columns logon_bg and start_bg and to the accessors
     * getLogon_bg, setLogon_bg, getStart_bg and setStart_bg.
     */
    @DatabaseField
    private String logon_bg;

    @DatabaseField
    private String start_bg;

    /**
     * Its getter returns "" for null, while the getter for coursePrintContent below returns null
     * unchanged.
     */
    @DatabaseField
    private String updateContent;

    @DatabaseField
    private String coursePrintContent;

    /**
     * Primitive boolean and int fields cannot hold null, so a setting that was never assigned
     * reads as false or 0. A caller cannot tell it apart from an explicit false or 0.
     */
    @DatabaseField
    private boolean updateAnn;

    @DatabaseField
    private boolean supportCopy;

    @DatabaseField
    private boolean hasSelectedTag;

    @DatabaseField
    private boolean defaultComment;

    @DatabaseField
    private boolean endPlay;

    @DatabaseField
    private String btnBackgroundColor;

    @DatabaseField
    private String aiPlaceholder;

    @DatabaseField
    private String actionBarBackgroundColor;

    @DatabaseField
    private String actionBarTitleColor;

    @DatabaseField
    private String iconBackgroundColor;

    @DatabaseField
    private String lineColor;

    @DatabaseField
    private String btnTextColor;

    /**
     * The field keeps its is prefix, so its column is isAdmin while the accessor pair is isAdmin()
     * and setAdmin(boolean).
     */
    @DatabaseField
    private boolean isAdmin;

    /**
     * This is a String, not a flag like its neighbours, and getOfflineLearning returns it without
     * a null check.
     */
    @DatabaseField
    private String offlineLearning;

    /**
     * This is stored as a plain int; its setter accepts any value, including zero and negatives,
     * without checks.
     */
    @DatabaseField
    private int paperResultDelay;

    @DatabaseField
    private boolean waterprint;

    /**
     * As with isAdmin, the column is isAllowPdfPreview and the accessors are isAllowPdfPreview()
     * and setAllowPdfPreview(boolean).
     */
    @DatabaseField
    private boolean isAllowPdfPreview;

    @DatabaseField
    private boolean waterprintLatest;

    @DatabaseField
    private int waterprintFont;

    /**
     * This is the only float field; it is stored and returned exactly as set, with no range check.
     */
    @DatabaseField
    private float waterprintRatio;

    @DatabaseField
    private int minCommentLength;

    @DatabaseField
    private boolean showEvainfo;

    @DatabaseField
    private boolean openPlay;

    @DatabaseField
    private boolean showPersonSet;

    @DatabaseField
    private boolean showInterestTag;

    @DatabaseField
    private boolean showCoursePassTips;

    @DatabaseField
    private boolean showLatestThread;

    /**
     * This is an int, while the similarly named recordOnPlay below is a boolean, so the two take
     * different kinds of values.
     */
    @DatabaseField
    private int recordOnLearn;

    @DatabaseField
    private boolean recordOnPlay;

    @DatabaseField
    private boolean showTips;

    @DatabaseField
    private String courseTips;

    @DatabaseField
    private boolean qiandaoViewOthersShowToMe;

    @DatabaseField
    private boolean qiandaoSweepCodeOnly;

    @DatabaseField
    private boolean employeeCanSetEasyTag;

    @DatabaseField
    private boolean tileGroupOnlyShowFolder;

    @DatabaseField
    private boolean requireExpireDate;

    @DatabaseField
    private String trainFileTypes;

    @DatabaseField
    private boolean packageRankShow;

    @DatabaseField
    private String newsEid;

    @DatabaseField
    private String newsTitle;

    @DatabaseField
    private boolean groupIsCostCenter;

    @DatabaseField
    private String fameBackground;

    @DatabaseField
    private int learnMapStyle;

    @DatabaseField
    private String famous;

    @DatabaseField
    private String wisdom;

    @DatabaseField
    private String backgroudImage;

    @DatabaseField
    private int tagSizeRequired;

    @DatabaseField
    private boolean topBannerShow;

    @DatabaseField
    private boolean showWisdom;

    /**
     * SerializableType stores the whole list as Java-serialized bytes in one column, which needs a
     * Serializable declared type. That is why the field is ArrayList rather than List. Each
     * TabBarModel element must itself be serializable, or writing the row throws.
     */
    @DatabaseField(persisterClass = SerializableType.class)
    private ArrayList<TabBarModel> bottomNavigation;

    @DatabaseField
    private boolean contentRequireExam;

    @DatabaseField
    private boolean enableYearlyDefined;

    /**
     * isDefaultEvaScore reads this field and setSetDefaultEvaScore writes it, so the accessor
     * names do not follow the field name in the usual way.
     */
    @DatabaseField
    private boolean setDefaultEvaScore;

    @DatabaseField
    private int compulsoryDefault;

    @DatabaseField
    private String courseLearnBtnText;

    @DatabaseField
    private boolean learnInfoLayoutHidden;

    @DatabaseField
    private boolean speyh;

    @DatabaseField
    private String easyCourseMaterialDescription;

    @DatabaseField
    private int easyCourseMaterialSize;

    /**
     * This returns "" when the field is null but leaves the field itself null, so a later save
     * still writes null.
     */
    public String getAiPlaceholder() {
        return aiPlaceholder == null ? "" : aiPlaceholder;
    }

    public void setAiPlaceholder(String aiPlaceholder) {
        this.aiPlaceholder = aiPlaceholder;
    }

    /**
     * Unlike getAiPlaceholder, this returns null when nothing was stored.
     */
    public String getCourseLearnBtnText() {
        return courseLearnBtnText;
    }

    public void setCourseLearnBtnText(String courseLearnBtnText) {
        this.courseLearnBtnText = courseLearnBtnText;
    }

    public boolean isTopBannerShow() {
        return topBannerShow;
    }

    public void setTopBannerShow(boolean topBannerShow) {
        this.topBannerShow = topBannerShow;
    }

    public boolean isEnableYearlyDefined() {
        return enableYearlyDefined;
    }

    public void setEnableYearlyDefined(boolean enableYearlyDefined) {
        this.enableYearlyDefined = enableYearlyDefined;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The value comes back exactly as set; no mapping from int to a flag is done here.
     */
    public int getRecordOnLearn() {
        return recordOnLearn;
    }

    public void setRecordOnLearn(int recordOnLearn) {
        this.recordOnLearn = recordOnLearn;
    }

    public boolean isRecordOnPlay() {
        return recordOnPlay;
    }

    public void setRecordOnPlay(boolean recordOnPlay) {
        this.recordOnPlay = recordOnPlay;
    }

    public boolean isTileGroupOnlyShowFolder() {
        return tileGroupOnlyShowFolder;
    }

    public void setTileGroupOnlyShowFolder(boolean tileGroupOnlyShowFolder) {
        this.tileGroupOnlyShowFolder = tileGroupOnlyShowFolder;
    }

    public boolean isQiandaoViewOthersShowToMe() {
        return qiandaoViewOthersShowToMe;
    }

    public void setQiandaoViewOthersShowToMe(boolean qiandaoViewOthersShowToMe) {
        this.qiandaoViewOthersShowToMe = qiandaoViewOthersShowToMe;
    }
    public boolean isQiandaoSweepCodeOnly() {
        return qiandaoSweepCodeOnly;
    }

    public void setQiandaoSweepCodeOnly(boolean qiandaoSweepCodeOnly) {
        this.qiandaoSweepCodeOnly = qiandaoSweepCodeOnly;
    }

    public String getTrainFileTypes() {
        return trainFileTypes;
    }

    public void setTrainFileTypes(String trainFileTypes) {
        this.trainFileTypes = trainFileTypes;
    }

    public boolean isEndPlay() {
        return endPlay;
    }

    public void setEndPlay(boolean endPlay) {
        this.endPlay = endPlay;
    }

    /**
     * This reads the setDefaultEvaScore field; its paired setter is setSetDefaultEvaScore.
     */
    public boolean isDefaultEvaScore() {
        return setDefaultEvaScore;
    }

    public void setSetDefaultEvaScore(boolean setDefaultEvaScore) {
        this.setDefaultEvaScore = setDefaultEvaScore;
    }

    public boolean isOpenPlay() {
        return openPlay;
    }

    public void setOpenPlay(boolean openPlay) {
        this.openPlay = openPlay;
    }

    public boolean isShowEvainfo() {
        return showEvainfo;
    }

    public void setShowEvainfo(boolean showEvainfo) {
        this.showEvainfo = showEvainfo;
    }

    public boolean isSupportCopy() {
        return supportCopy;
    }

    public void setSupportCopy(boolean supportCopy) {
        this.supportCopy = supportCopy;
    }

    public int getTagSizeRequired() {
        return tagSizeRequired;
    }

    /**
     * No bounds check is made, so zero or negative counts are stored as given.
     */
    public void setTagSizeRequired(int tagSizeRequired) {
        this.tagSizeRequired = tagSizeRequired;
    }

    public int getCompulsoryDefault() {
        return compulsoryDefault;
    }

    public void setCompulsoryDefault(int compulsoryDefault) {
        this.compulsoryDefault = compulsoryDefault;
    }

    public boolean isRequireExpireDate() {
        return requireExpireDate;
    }

    public void setRequireExpireDate(boolean requireExpireDate) {
        this.requireExpireDate = requireExpireDate;
    }

    public boolean isShowPersonSet() {
        return showPersonSet;
    }

    public void setShowPersonSet(boolean showPersonSet) {
        this.showPersonSet = showPersonSet;
    }

    public boolean isShowInterestTag() {
        return showInterestTag;
    }

    public void setShowInterestTag(boolean showInterestTag) {
        this.showInterestTag = showInterestTag;
    }

    public boolean isHasSelectedTag() {
        return hasSelectedTag;
    }

    public void setHasSelectedTag(boolean hasSelectedTag) {
        this.hasSelectedTag = hasSelectedTag;
    }

    public boolean isShowCoursePassTips() {
        return showCoursePassTips;
    }

    public void setShowCoursePassTips(boolean showCoursePassTips) {
        this.showCoursePassTips = showCoursePassTips;
    }

    public boolean isShowLatestThread() {
        return showLatestThread;
    }

    public void setShowLatestThread(boolean showLatestThread) {
        this.showLatestThread = showLatestThread;
    }

    /**
     * The value is returned as set, with no check; a negative value passes through unchanged.
     */
    public int getMinCommentLength() {
        return minCommentLength;
    }

    public void setMinCommentLength(int minCommentLength) {
        this.minCommentLength = minCommentLength;
    }

    public boolean isDefaultComment() {
        return defaultComment;
    }

    public void setDefaultComment(boolean defaultComment) {
        this.defaultComment = defaultComment;
    }

    /**
     * This is null-safe like getAiPlaceholder: it returns "" for a null field without changing the
     * field.
     */
    public String getCourseTips() {
        return courseTips == null ? "" : courseTips;
    }

    public void setCourseTips(String courseTips) {
        this.courseTips = courseTips;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public boolean isPackageRankShow() {
        return packageRankShow;
    }

    public void setPackageRankShow(boolean packageRankShow) {
        this.packageRankShow = packageRankShow;
    }

    public String getNewsEid() {
        return newsEid;
    }

    public void setNewsEid(String newsEid) {
        this.newsEid = newsEid;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public boolean isGroupIsCostCenter() {
        return groupIsCostCenter;
    }

    public void setGroupIsCostCenter(boolean groupIsCostCenter) {
        this.groupIsCostCenter = groupIsCostCenter;
    }

    /**
     * This returns the isAdmin field; setAdmin below writes it through the parameter admin.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public int getLearnMapStyle() {
        return learnMapStyle;
    }

    public void setLearnMapStyle(int learnMapStyle) {
        this.learnMapStyle = learnMapStyle;
    }

    /**
     * getFamous, getWisdom and getBackgroudImage all return "" for null, so an unset value and an
     * empty one look the same to callers.
     */
    public String getFamous() {
        return famous == null ? "" : famous;
    }

    public void setFamous(String famous) {
        this.famous = famous;
    }

    public String getWisdom() {
        return wisdom == null ? "" : wisdom;
    }

    public void setWisdom(String wisdom) {
        this.wisdom = wisdom;
    }

    public String getBackgroudImage() {
        return backgroudImage == null ? "" : backgroudImage;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public boolean isShowWisdom() {
        return showWisdom;
    }

    public void setShowWisdom(boolean showWisdom) {
        this.showWisdom = showWisdom;
    }

    /**
     * When the field is null, each call returns a fresh empty ArrayList that is never stored, so
     * items added to it are lost. When the field is set, the stored list itself is returned, and
     * changes to it change this object.
     */
    public List<TabBarModel> getBottomNavigation() {
        return bottomNavigation == null ? new ArrayList<>() : bottomNavigation;
    }

    /**
     * A null value stays null, and a java.util.ArrayList is kept by reference, so later edits by
     * the caller show up here. Any other List is copied into a new ArrayList so it fits the
     * serializable field. For example, Arrays.asList(a, b) returns a class that is not
     * java.util.ArrayList, so it becomes a new two-element ArrayList. The cast runs only after
     * instanceof matched or the value was null, so it cannot throw.
     */
    public void setBottomNavigation(List<TabBarModel> bottomNavigation) {
        this.bottomNavigation = bottomNavigation == null || bottomNavigation instanceof ArrayList
                ? (ArrayList<TabBarModel>) bottomNavigation : new ArrayList<>(bottomNavigation);
    }

    public boolean isContentRequireExam() {
        return contentRequireExam;
    }

    public void setContentRequireExam(boolean contentRequireExam) {
        this.contentRequireExam = contentRequireExam;
    }


    /**
     * The colour getters here return whatever string was set, including null, with no parsing or
     * format check.
     */
    public String getActionBarBackgroundColor() {
        return actionBarBackgroundColor;
    }

    public void setActionBarBackgroundColor(String actionBarBackgroundColor) {
        this.actionBarBackgroundColor = actionBarBackgroundColor;
    }

    public String getActionBarTitleColor() {
        return actionBarTitleColor;
    }

    public void setActionBarTitleColor(String actionBarTitleColor) {
        this.actionBarTitleColor = actionBarTitleColor;
    }

    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public void setIconBackgroundColor(String iconBackgroundColor) {
        this.iconBackgroundColor = iconBackgroundColor;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getBtnBackgroundColor() {
        return btnBackgroundColor;
    }

    public void setBtnBackgroundColor(String btnBackgroundColor) {
        this.btnBackgroundColor = btnBackgroundColor;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    /**
     * getLogo, getTitle, getStart_bg and getLogon_bg return null when unset, unlike the null-safe
     * getters above.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_bg() {
        return start_bg;
    }

    public void setStart_bg(String start_bg) {
        this.start_bg = start_bg;
    }

    public String getLogon_bg() {
        return logon_bg;
    }

    public void setLogon_bg(String logon_bg) {
        this.logon_bg = logon_bg;
    }

    public String getOfflineLearning() {
        return offlineLearning;
    }

    public void setOfflineLearning(String offlineLearning) {
        this.offlineLearning = offlineLearning;
    }

    /**
     * getEdition and getCorporation substitute "" for null, so callers can compare or concatenate
     * them without a null check.
     */
    public String getEdition() {
        return edition == null ? "" : edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getCorporation() {
        return corporation == null ? "" : corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public int getPaperResultDelay() {
        return paperResultDelay;
    }

    public void setPaperResultDelay(int paperResultDelay) {
        this.paperResultDelay = paperResultDelay;
    }

    /**
     * This returns "" for null, while getDomain below returns null as stored.
     */
    public String getFameBackground() {
        return fameBackground == null ? "" : fameBackground;
    }

    public void setFameBackground(String fameBackground) {
        this.fameBackground = fameBackground;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isEmployeeCanSetEasyTag() {
        return employeeCanSetEasyTag;
    }

    public void setEmployeeCanSetEasyTag(boolean employeeCanSetEasyTag) {
        this.employeeCanSetEasyTag = employeeCanSetEasyTag;
    }

    public boolean isUpdateAnn() {
        return updateAnn;
    }

    public void setUpdateAnn(boolean updateAnn) {
        this.updateAnn = updateAnn;
    }

    /**
     * This is null-safe, while getCoursePrintContent just below it is not.
     */
    public String getUpdateContent() {
        return updateContent == null ? "" : updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getCoursePrintContent() {
        return coursePrintContent;
    }

    public void setCoursePrintContent(String coursePrintContent) {
        this.coursePrintContent = coursePrintContent;
    }

    public boolean isWaterprint() {
        return waterprint;
    }

    public void setWaterprint(boolean waterprint) {
        this.waterprint = waterprint;
    }

    public boolean isWaterprintLatest() {
        return waterprintLatest;
    }

    public void setWaterprintLatest(boolean waterprintLatest) {
        this.waterprintLatest = waterprintLatest;
    }

    public int getWaterprintFont() {
        return waterprintFont;
    }

    public void setWaterprintFont(int waterprintFont) {
        this.waterprintFont = waterprintFont;
    }

    /**
     * The float comes back exactly as stored; nothing here clamps or scales it.
     */
    public float getWaterprintRatio() {
        return waterprintRatio;
    }

    public void setWaterprintRatio(float waterprintRatio) {
        this.waterprintRatio = waterprintRatio;
    }

    public boolean isAllowPdfPreview() {
        return isAllowPdfPreview;
    }

    public void setAllowPdfPreview(boolean allowPdfPreview) {
        isAllowPdfPreview = allowPdfPreview;
    }

    public boolean isLearnInfoLayoutHidden() {
        return learnInfoLayoutHidden;
    }

    public void setLearnInfoLayoutHidden(boolean learnInfoLayoutHidden) {
        this.learnInfoLayoutHidden = learnInfoLayoutHidden;
    }

    /**
     * This is a plain boolean pair with no logic beyond reading and writing the field.
     */
    public boolean isSpeyh() {
        return speyh;
    }

    public void setSpeyh(boolean speyh) {
        this.speyh = speyh;
    }

    public String getEasyCourseMaterialDescription() {
        return easyCourseMaterialDescription;
    }

    public void setEasyCourseMaterialDescription(String easyCourseMaterialDescription) {
        this.easyCourseMaterialDescription = easyCourseMaterialDescription;
    }

    /**
     * This is an int returned as stored; zero is also what an unset value reads as.
     */
    public int getEasyCourseMaterialSize() {
        return easyCourseMaterialSize;
    }

    public void setEasyCourseMaterialSize(int easyCourseMaterialSize) {
        this.easyCourseMaterialSize = easyCourseMaterialSize;
    }

    /**
     * Each call asks ThemeConfigsSingleton.getInstance() again, so callers get whatever
     * ThemeConfigs it holds at that moment; nothing here caches, creates or loads an instance.
     */
    public static  ThemeConfigs getThemeConfigs() {
        return ThemeConfigsSingleton.getInstance().getThemeConfigs();
    }
}
