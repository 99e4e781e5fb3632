/*
 * Declares 25 int codes, the consecutive values 100 through 124, each labelled by its Javadoc as
 * one kind of H5 editor page; no two constants share a value, so each code picks out exactly one
 * kind.
 */
package com.norlevik.hdms.app.ui.main.h5Editer.constant;

/**
 * Fields of an interface are implicitly public, static and final, so each code is a compile-time
 * constant that Java inlines into the classes that read it; changing a value means recompiling
 * those classes, and a new code should take the next free number, 125, to keep the values unique.
 */
public interface H5EditerType {
    /** .课程简介 */
    public int H5EditerTypeCourseNote = 100;
    /** .课程编辑 */
    public int H5EditerTypeCoursMeidaEdit = 101;
    /** .微信绑定提示 */
    public int H5EditerTypeWxBindGuide = 102;
    /** .分发 */
    public int H5EditerTypeDistribution = 103;
    /** .分发记录 */
    public int H5EditerTypeDistributionRecord = 104;
    /** .请假申请 */
    public int H5EditerTypeLeave = 105;
    /** .报班创建 */
    public int H5EditerTypeSUPCreate = 106;
    /** .报班编辑 */
    public int H5EditerTypeSUPEdit = 107;
    /** .报班鉴定*/
    public int H5EditerTypeSUPView = 108;
    /** .分发信息编辑 */
    public int H5EditerTypeDistributionMessage = 109;
    /** .分发邮件编辑 */
    public int H5EditerTypeDistributionEmail = 110;
    /** .作业创建 */
    public int H5EditerTypeAssignmentCreate = 111;
    /** .作业查看 */
    public int H5EditerTypeAssignmentView = 112;
    /** .作业编辑 */
    public int H5EditerTypeAssignmentEdit = 113;
    /** 训户营  */
    public int H5EditerTypeTrainingCamp = 114;
    /** 作业详情  */
    public int H5EditerTypeAssignmentDetail = 115;
    /** 报班列表  */
    public int H5EditerTypeSUPList = 116;
    /** 学习地图*/
    public int H5EditerTypeStudyMap = 117;
    /** .证书列表 */
    public int H5EditerTypeCertList = 118;
    /** 训户营讨论 */
    public int H5EditerTypeTrainingCampDiscuss = 119;
    /** .iachina课系内页 */
    public int H5EditerTypeIachinaCourse = 120;
    /** .作业列表 */
    public int H5EditerTypeAssignmentList = 121;
    /** 请假列表 */
    public int H5EditerTypeTrainLeaveList = 122;
    /**开课的显示详情**/
    public int H5EditerTypeTrainingDisplayInfo = 123;
    /**面对面提问**/
    public int H5EditerTypeFaceToFace = 124;
}
