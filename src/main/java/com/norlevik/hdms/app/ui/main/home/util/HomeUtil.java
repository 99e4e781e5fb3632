/*
 * Routes a tapped home-screen tile to the screen that shows it. The single static entry point
 * first rejects tiles flagged as not usable on mobile. It then compares the tile's target class
 * against a fixed chain of names and builds an Intent carrying the extras each destination reads,
 * mostly the tile's name and its target or own eid. Two kinds, edocDetails and tileItem, first
 * fetch details over the network and choose the destination inside the callback. A tile with no
 * target class opens the generic web content screen, and an unmatched class shows a toast.
 */
package com.norlevik.hdms.app.ui.main.home.util;

import android.content.Context;
import android.content.Intent;

import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.EdocHttpManager;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.aiTraining.AiTrainingDetailActivity;
import com.norlevik.hdms.app.ui.main.broadcast.BroadCastContentActivity;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.fragment.BaseCoursesSelectionFragment;
import com.norlevik.hdms.app.ui.main.cycleeva.CycleEvaDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussForumActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.eplan.EPlanDetailActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.constant.H5EditerType;
import com.norlevik.hdms.app.ui.main.home.HomeCustomizationActivity;
import com.norlevik.hdms.app.ui.main.home.HomeFloderActivity;
import com.norlevik.hdms.app.ui.main.home.HomeListActivity;
import com.norlevik.hdms.app.ui.main.home.HomeWebContentActivity;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.ui.main.live.LiveDetailActivity;
import com.norlevik.hdms.app.ui.main.report.AnnualReportActivity;
import com.norlevik.hdms.app.ui.main.train.TrainDetailActivity;
import com.norlevik.hdms.app.ui.main.vote.VoteDetailActivity;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Stateless holder: all work happens in the static method below, so nothing is shared between
 * calls.
 */
public class HomeUtil {

    /**
     * Checks the target class in the order written, so the first matching branch wins; most checks
     * use equalsIgnoreCase, so "EXAM" and "exam" both open the exam detail. A null context or item
     * returns silently, with no toast. Callers must pass a BaseActivity for edocDetails, tileItem,
     * and link tiles that end in showDetailTask, because those branches cast mContext.
     */
    public static void didSelectedItem(final Context mContext, TopTileItem selectedItem){
        if (selectedItem == null || mContext == null) {
            return;
        }
        // Records whether the mobile flag was sent at all, so a tile without the flag is treated
        // as allowed rather than blocked.
        boolean hasMobileable = false;
        if (selectedItem.getMobileable() != null) {
            hasMobileable = true;
        }
        // Combined with the presence check above, a missing flag lets the tile through, while a
        // present flag that parses to false calls showOnlyPCToast and stops.
        boolean mobileable = Boolean.valueOf(selectedItem.getMobileable());
        // Only items explicitly marked as not mobile-capable are blocked
        if (hasMobileable && !mobileable) {
            ToastUtil.showOnlyPCToast();
            return;
        }
        // A null target class skips every branch below and falls to the web content screen at the
        // end.
        String type = selectedItem.getTarget_class();
        if (type != null) {
            if (type.equalsIgnoreCase("exam")) {
                Intent intent = new Intent(mContext, ExamDetailActivity.class);
                intent.putExtra("Intent_ExamDetailActivity_title", selectedItem.getName());
                intent.putExtra("Intent_ExamDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("cycleeva")) {
                Intent intent = new Intent(mContext, CycleEvaDetailActivity.class);
                intent.putExtra("Intent_CycleEvaDetailActivity_title", selectedItem.getName());
                intent.putExtra("Intent_CycleEvaDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("course") || type.equalsIgnoreCase("courseDetails")) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("Intent_CourseDetailActivity_CourseId", selectedItem.getTarget_eid());
                // The course detail is always opened with type 1 here; the autoplay extra is added
                // only when the tile has a task, otherwise it is absent and the activity keeps its
                // own default.
                intent.putExtra("Intent_CourseDetailActivity_Type", 1);
                if (selectedItem.isHasTask()) {
                    intent.putExtra("Intent_CourseDetailActivity_AutoPlay", true);
                }
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("eva")) {
                Intent intent = new Intent(mContext, EvaDetailActivity.class);
                intent.putExtra("Intent_EvaDetailActivity_title", selectedItem.getName());
                intent.putExtra("Intent_EvaDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("training")) {
                Intent intent = new Intent(mContext, TrainDetailActivity.class);
                intent.putExtra("Intent_TrainDetailActivity_name", selectedItem.getName());
                intent.putExtra("Intent_TrainDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("eplan")) {
                Intent intent = new Intent(mContext, EPlanDetailActivity.class);
                intent.putExtra("Intent_EPlanDetailActivity_title", selectedItem.getName());
                intent.putExtra("Intent_EPlanDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if ("coursePackage".equalsIgnoreCase(type) ||
                    "CoursePackageDetails".equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, CoursePackageDetailActivity.class);
                intent.putExtra("Intent_CoursePackageDetailActivity_Eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("liveplan")) {
                Intent intent = new Intent(mContext, LiveDetailActivity.class);
                intent.putExtra("Intent_LiveDetail_Eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("aitraining")) {

                // Test users get the coding toast instead of the AI training screen.
                if (ThemeConfigUtil.isTestUser(mContext)) {
                    ToastUtil.showCodingToast();
                }else {
                    Intent intent = new Intent(mContext, AiTrainingDetailActivity.class);
                    intent.putExtra("Intent_AiTrainingDetailActivity_eid", selectedItem.getTarget_eid());
                    mContext.startActivity(intent);
                }

            }else if (type.equalsIgnoreCase("vote")) {
                Intent intent = new Intent(mContext, VoteDetailActivity.class);
                intent.putExtra("Intent_VoteDetailActivity_Eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("msg")) {
                Intent intent = new Intent(mContext, BroadCastContentActivity.class);
                intent.putExtra("Intent_BroadCastContentActivity_id", selectedItem.getTarget_eid());
                intent.putExtra("Intent_BroadCastContentActivity_name", selectedItem.getName());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("customized")) {
                Intent intent = new Intent(mContext, HomeCustomizationActivity.class);
                intent.putExtra("Intent_HomeCustomizationActivity_url", selectedItem.getLink());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("newsTile")) {
                Intent intent = new Intent(mContext, HomeListActivity.class);
                // News tiles pass the tile's own eid, not its target eid, as the list's parent id,
                // together with the fixed list type 104.
                intent.putExtra("Intent_HomeListActivity_Eparent_id", selectedItem.getEid());
                intent.putExtra("Intent_HomeListActivity_Name", selectedItem.getName());
                intent.putExtra("Intent_HomeListActivity_Type", 104);
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("link") ) {
                // Forum thread links need both markers, and both checks are case-sensitive. For
                // example, a link ending in "portal/forum/x?eid=abc" has its double quotes
                // stripped, and everything after "?eid=", here "abc", becomes the thread eid.
                // Other links that miss the course-store and competition cases go to
                // showDetailTask after StrUtils.getHostString.
                if (selectedItem.getLink().contains("portal/forum/")
                        && selectedItem.getLink().contains("?eid=") ) {

                    String link = selectedItem.getLink().replace("\"", "");
                    // The "+ 5" skips the five characters of "?eid="; anything after the eid, such
                    // as further query parameters, stays in the extracted string.
                    String eid = link.substring(link.indexOf("?eid=") + 5);
                    Intent intent = new Intent(mContext, DiscussThreadDetailActivity.class);
                    intent.putExtra("Intent_DiscussThreadDetailActivity_Eid", eid);
                    mContext.startActivity(intent);

                }else if (selectedItem.getLink().toLowerCase()
                        .contains("/portal/courseware/storepage.cobo")) {

                    // 进入分类
                    Intent intent = new Intent(mContext, CenterActivity.class);
                    // An empty sort id opens the center at its top level rather than inside a
                    // category.
                    intent.putExtra("Intent_CenterActivity_Sort_id", "");
                    String link = selectedItem.getLink().toLowerCase();
                    // The source marker is matched in the lowercased link, so
                    // "/sourse=CourseStore" maps to type 5 with the store data type. A link with
                    // none of the three markers starts the center with no type and no data type
                    // extra.
                    if (link.contains("/sourse=coursecenter")) {
                        intent.putExtra("Intent_CenterActivity_Type", 4);
                        intent.putExtra("Intent_CenterActivity_DataType", BaseCoursesSelectionFragment.DataType.DATA_TYPE_CENTER);
                    }else if (link.contains("/sourse=coursestore")) {
                        intent.putExtra("Intent_CenterActivity_Type", 5);
                        intent.putExtra("Intent_CenterActivity_DataType", BaseCoursesSelectionFragment.DataType.DATA_TYPE_STORE);
                    }else if (link.contains("/sourse=departcenter")) {
                        intent.putExtra("Intent_CenterActivity_Type", 9);
                        intent.putExtra("Intent_CenterActivity_DataType", BaseCoursesSelectionFragment.DataType.DATA_TYPE_DEPT);
                    }
                    mContext.startActivity(intent);

                }else if (selectedItem.getLink().toLowerCase()
                        .contains("/portal/customorgnization/partnerCourseCompetitionEvaluationPage.cobo".toLowerCase())) {
                    // Both the link and the page path are lowercased before the contains check, so
                    // the match ignores case despite the mixed-case literal; this page gets
                    // showOnlyPCToast and no navigation.
                    ToastUtil.showOnlyPCToast();

                }else {
                    ((BaseActivity)mContext).showDetailTask(StrUtils.getHostString(selectedItem.getLink()));
                }

            }else if (type.equalsIgnoreCase("tag")) {
                Intent intent = new Intent(mContext, CenterActivity.class);
                intent.putExtra("Intent_CenterActivity_Title", selectedItem.getTarget_name());
                intent.putExtra("Intent_CenterActivity_Sort_id", selectedItem.getTarget_eid());
                // tag_type 2 maps to center type 4, 5 to 5 and 1 to 9, the same numbers the link
                // and Branch cases use for course center, store and department center. Any other
                // tag_type leaves the type extra out.
                if (selectedItem.getTag_type() == 2) {
                    intent.putExtra("Intent_CenterActivity_Type", 4);
                }else if (selectedItem.getTag_type() == 5) {
                    intent.putExtra("Intent_CenterActivity_Type", 5);
                }else if (selectedItem.getTag_type() == 1) {
                    intent.putExtra("Intent_CenterActivity_Type", 9);
                }
                mContext.startActivity(intent);

            }else if (type.contains("Branch")) {
                // Unlike the other checks, contains("Branch") is case-sensitive, so
                // "coursecenterbranch" never reaches here and ends at the coding toast. Inside,
                // the three names map to types 4, 5 and 9; any other Branch name opens the center
                // without a type.
                Intent intent = new Intent(mContext, CenterActivity.class);
                intent.putExtra("Intent_CenterActivity_Title", selectedItem.getTarget_name());
                intent.putExtra("Intent_CenterActivity_Sort_id", selectedItem.getTarget_eid());
                if (type.equalsIgnoreCase("courseCenterBranch")) {
                    intent.putExtra("Intent_CenterActivity_Type", 4);
                }else if (type.equalsIgnoreCase("courseStoreBranch")) {
                    intent.putExtra("Intent_CenterActivity_Type", 5);
                }else if (type.equalsIgnoreCase("deptCenterBranch")) {
                    intent.putExtra("Intent_CenterActivity_Type", 9);
                }
                mContext.startActivity(intent);


            }else if (type.equalsIgnoreCase("growthPath")) {
                Intent intent = new Intent(mContext, GrowthPathActivity.class);
                // A deputy tile with a target eid opens that target's growth path; otherwise the
                // tile's own eid is used, and when both are empty no id extra is sent.
                if (selectedItem.isDeputy() && StrUtils.isNotEmpty(selectedItem.getTarget_eid())) {
                    intent.putExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, selectedItem.getTarget_eid());
                }else if (StrUtils.isNotEmpty(selectedItem.getEid())) {
                    intent.putExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, selectedItem.getEid());
                }
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("jobMap")) {
                mContext.startActivity(new Intent(mContext, JobMapActivity.class));

            }else if (type.equalsIgnoreCase("annualdata")) {
                mContext.startActivity(new Intent(mContext, AnnualReportActivity.class));

            }else if (type.equalsIgnoreCase("enrollproj")) {
                Intent intent = new Intent(mContext, H5EditerActivity.class);
                // The H5 editor branches differ in which id they send: enrollproj sends the target
                // eid, the study map sends none, and homework, trainingCamp and deptPlanRoot send
                // the tile's own eid.
                intent.putExtra("Intent_H5EditerActivity_Eid", selectedItem.getTarget_eid());
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeSUPView);
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("studyMap") ||
                    type.equalsIgnoreCase("learningMap")) {
                Intent intent = new Intent(mContext, H5EditerActivity.class);
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeStudyMap);
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("forum")) {
                mContext.startActivity(new Intent(mContext, DiscussActivity.class));

            }else if (type.equalsIgnoreCase("forumSet")) {
                Intent intent = new Intent(mContext, DiscussActivity.class);
                // Opens the discussion screen at index 1 with the tile's own eid as the forum
                // folder, whereas a plain forum tile opens it with no extras.
                intent.putExtra("Intern_DiscussActivity_Index", 1);
                intent.putExtra("Intern_DiscussActivity_ForumFolderEid", selectedItem.getEid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("topic")) {
                Intent intent = new Intent(mContext, DiscussForumActivity.class);
                intent.putExtra("Intent_DiscussFolderDetailActivity_eid", selectedItem.getTarget_eid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("folder") || type.equalsIgnoreCase("tileFolder")) {
                Intent intent = new Intent(mContext, HomeFloderActivity.class);
                intent.putExtra("Intent_HomeFloderActivity_Eid", selectedItem.getTarget_eid());
                intent.putExtra("Intent_HomeFloderActivity_Title", selectedItem.getTarget_name());
                intent.putExtra("Intent_HomeFloderActivity_Param", "folder");
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("homework")) {
                Intent intent = new Intent(mContext, H5EditerActivity.class);
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeAssignmentView);
                intent.putExtra("Intent_H5EditerActivity_Eid", selectedItem.getEid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("eDocGroup") || type.equalsIgnoreCase("docCenterFolder")) {
                Intent intent = new Intent(mContext, EDataFolderActivity.class);
                intent.putExtra("Intent_EDataFolderActivity_eid", selectedItem.getTarget_eid());
                intent.putExtra("Intent_EDataFolderActivity_title", selectedItem.getTarget_name());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("edocDetails")) {
                final BaseActivity activity = (BaseActivity)mContext;
                // The progress dialog is shown before the request and dismissed first thing in the
                // callback, so it closes on failure as well as on success.
                activity.startProgressDialog();
                EdocHttpManager httpManager = new EdocHttpManager();
                httpManager.viewEdocDetail(selectedItem.getTarget_eid(), new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {
                        activity.dismissProgressDialog();
                        // checkNetWork gates the result. Only the first document of a non-empty
                        // list reaches the detail screen, and the cast requires it to be
                        // Serializable. A null or empty list just closes the dialog and opens
                        // nothing.
                        if (activity.checkNetWork(result)) {
                            List document = (List)result.getObject();
                            if (document != null && document.size() > 0) {
                                Intent intent = new Intent(mContext, EDataDetailActivity.class);
                                intent.putExtra("Intent_EDataFolderActivity_doc", (Serializable) document.get(0));
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

            }else if (type.equalsIgnoreCase("tileItem")) {

                // 判断新条目的跳转方式
                final BaseActivity activity = (BaseActivity)mContext;

                activity.startProgressDialog("", false);

                // The lookup uses the tile's own eid, and the dialog is dismissed before the
                // result is inspected, so it closes whatever comes back.
                ApiManager.getInstance().getHomeTileItemDetail(selectedItem.getEid(), new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {
                        activity.dismissProgressDialog();
                        Object object = result.getObject();

                        // There is no network check here: a failed result, an object that is not a
                        // TopTileItem, or an empty link all fall through to the web content screen
                        // below.
                        if (object instanceof TopTileItem) {
                            TopTileItem tileItem = (TopTileItem) object;

                            if (tileItem.getLink() != null && tileItem.getLink().length() > 0) {

                                String link = tileItem.getLink();

                                // Only links on one of the two hosts that also carry both "type="
                                // and "action=" go to showDetailTask with the fetched item's name.
                                // For example, "lms-portal.example/x?type=1&action=view" goes
                                // there, while the same host without "action=" opens web content.
                                if ((link.contains("lms-vendor.example") || link.contains("lms-portal.example"))
                                        && link.contains("type=") && link.contains("action=")) {
                                    activity.showDetailTask(link, tileItem.getName());
                                    return;
                                }
                            }
                        }

                        Intent intent = new Intent(mContext, HomeWebContentActivity.class);
                        // The fallback uses the eid of the tapped tile, not of the fetched item,
                        // and unlike the null-class path below it sends no name.
                        intent.putExtra("Intent_HomeWebContentActivity_eid", selectedItem.getEid());
                        mContext.startActivity(intent);
                    }
                });

            }else if (type.equalsIgnoreCase("trainingCamp")) {
                Intent intent = new Intent(mContext, H5EditerActivity.class);
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeTrainingCamp);
                intent.putExtra("Intent_H5EditerActivity_Eid", selectedItem.getEid());
                mContext.startActivity(intent);

            }else if (type.equalsIgnoreCase("deptPlanRoot")) {
                Intent intent = new Intent(mContext, H5EditerActivity.class);
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeTrainingDisplayInfo);
                intent.putExtra("Intent_H5EditerActivity_Eid", selectedItem.getEid());
                mContext.startActivity(intent);

            }else {
                // Any non-null target class that matches no branch ends here with the coding toast
                // and no navigation.
                ToastUtil.showCodingToast();
            }
        }else {
            // Tiles with no target class open web content by their own eid and also pass the name.
            Intent intent = new Intent(mContext, HomeWebContentActivity.class);
            intent.putExtra("Intent_HomeWebContentActivity_name", selectedItem.getName());
            intent.putExtra("Intent_HomeWebContentActivity_eid", selectedItem.getEid());
            mContext.startActivity(intent);
        }
    }
}
