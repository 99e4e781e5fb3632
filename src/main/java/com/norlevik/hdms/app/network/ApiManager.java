/*
 * Wraps each backend call here in one method per endpoint, each building a request object and
 * handing it to one of three private helpers. send runs the request through
 * CoboJsonHttpResponseHandler and, when given a class, converts a successful JSON reply to that
 * model with fastjson. sendWithUnAuthorityModel and sendList build on send to also parse a
 * no-permission reply or to turn the reply's data array into a list. A few methods install their
 * own callback to pull out a single value, and addToShopCart skips the helpers entirely.
 */
package com.norlevik.hdms.app.network;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.network.request.applications.GetApplicationsListRequest;
import com.norlevik.hdms.app.network.request.applications.RecordRecentAppRequest;
import com.norlevik.hdms.app.network.request.eva.AnswerEvaRequest;
import com.norlevik.hdms.app.network.request.eva.NoticeEvaRequest;
import com.norlevik.hdms.app.network.request.exam.ExamRecordDetailRequest;
import com.norlevik.hdms.app.network.request.exam.ExercisePaperRequest;
import com.norlevik.hdms.app.network.request.exam.MakeupSubmitExamRequest;
import com.norlevik.hdms.app.network.request.exam.NoticeExamRequest;
import com.norlevik.hdms.app.network.request.edoc.ViewTrainFileRequest;
import com.norlevik.hdms.app.network.request.livestreaming.LivePhaseHeartbeatRequest;
import com.norlevik.hdms.app.network.request.livestreaming.GetAttendLiveRequest;
import com.norlevik.hdms.app.network.request.livestreaming.GetGiftsLiveRequest;
import com.norlevik.hdms.app.network.request.livestreaming.GetHostLiveRequest;
import com.norlevik.hdms.app.network.request.livestreaming.GetLivePlanDetailRequest;
import com.norlevik.hdms.app.network.request.livestreaming.GetLiveStatusRequest;
import com.norlevik.hdms.app.network.request.livestreaming.QuitLiveRequest;
import com.norlevik.hdms.app.network.request.livestreaming.UpdateLiveStatusRequest;
import com.norlevik.hdms.app.network.request.livestreaming.UploadImageFileRequest;
import com.norlevik.hdms.app.model.ImageData;
import com.norlevik.hdms.app.model.livestreaming.LiveAttendLive;
import com.norlevik.hdms.app.model.livestreaming.LiveGetLiveStatus;
import com.norlevik.hdms.app.model.livestreaming.LiveGifts;
import com.norlevik.hdms.app.model.livestreaming.LiveHostLive;
import com.norlevik.hdms.app.model.livestreaming.LivePlan;
import com.norlevik.hdms.app.model.livestreaming.LiveUpdateLiveStatus;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.exam.ExamResult;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTraining;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingRecord;
import com.norlevik.hdms.app.ui.main.aiTraining.request.GetAiTrainingDetailRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.GetAiTrainingRecordDetailRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.StartAiTrainingRequest;
import com.norlevik.hdms.app.ui.main.aiTraining.request.SubmitAiTrainingAnswerRequest;
import com.norlevik.hdms.app.network.request.setting.AppRegRequest;
import com.norlevik.hdms.app.network.request.setting.GetThemeConfigsRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainDiscussListRequest;
import com.norlevik.hdms.app.network.request.train.GetTrainQiandaoListRequest;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.ui.main.applications.model.Applications;
import com.norlevik.hdms.app.ui.main.train.model.QiaoDaoListModel;

import com.norlevik.hdms.app.network.request.approval.CancelApproveRequest;
import com.norlevik.hdms.app.network.request.approval.CancelLeaveApproveRequest;
import com.norlevik.hdms.app.network.request.tender.TenderDetailRequest;
import com.norlevik.hdms.app.network.request.tender.TenderEvaluationRequest;

import com.norlevik.hdms.app.network.request.coursecenter.ApplyCourseCenterRequest;
import com.norlevik.hdms.app.network.request.coursecenter.CancelCourseRosterRequest;
import com.norlevik.hdms.app.network.request.coursecenter.ListCourseCommentRequest;
import com.norlevik.hdms.app.network.request.coursecenter.ListCourseRelateRequest;
import com.norlevik.hdms.app.network.request.coursepackage.ListCourseCoursePackageRequest;
import com.norlevik.hdms.app.network.request.coursepackage.ListCoursePackageTopsRequest;
import com.norlevik.hdms.app.network.request.coursepackage.UpdateCoursePackageVersionRequest;
import com.norlevik.hdms.app.network.request.shopchat.AddToShopCartRequest;
import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.model.coursepackage.CoursePackageTopUser;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.course.model.CourseComment;
import com.norlevik.hdms.app.model.home.HomeItemDetail;
import com.norlevik.hdms.app.ui.main.home.model.HomeModel;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.request.GetHomeCustomizationRequest;
import com.norlevik.hdms.app.ui.main.home.request.HomeListRequest;
import com.norlevik.hdms.app.ui.main.home.request.HomeRequest;
import com.norlevik.hdms.app.ui.main.home.request.ListHomeDeputyRequest;
import com.norlevik.hdms.app.ui.main.home.request.ViewTileItemRequest;
import com.norlevik.hdms.app.model.Message;
import com.norlevik.hdms.app.ui.main.fragment.msg.request.GetUnReadMsgCountRequest;
import com.norlevik.hdms.app.ui.main.fragment.msg.request.ListMessageRequest;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPath;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathDetail;
import com.norlevik.hdms.app.ui.main.growthPath.request.GetGrowthPathRequest;
import com.norlevik.hdms.app.ui.main.growthPath.request.ListGrowthPathTagRequest;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.main.instructor.request.ListInstructorRequest;
import com.norlevik.hdms.app.ui.main.jobMap.request.ListGrowthPathCourseRequest;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowPage;
import com.norlevik.hdms.app.ui.main.profile.network.GetLearnTalentListRequest;
import com.norlevik.hdms.app.model.Forum;
import com.norlevik.hdms.app.model.ThreadMessage;
import com.norlevik.hdms.app.network.request.discuss.DiscussDeleteInfoRequest;
import com.norlevik.hdms.app.network.request.discuss.DiscussSetFlagRequest;
import com.norlevik.hdms.app.network.request.discuss.FavoriteRequest;
import com.norlevik.hdms.app.network.request.discuss.GetDiscussFolderListRequest;
import com.norlevik.hdms.app.network.request.discuss.GetDiscussThreadListRequest;
import com.norlevik.hdms.app.network.request.discuss.GetLimitUserListRequest;
import com.norlevik.hdms.app.network.request.discuss.GetThreadAnswerListRequest;
import com.norlevik.hdms.app.network.request.discuss.GetThreadMessageListRequest;
import com.norlevik.hdms.app.network.request.discuss.ToLimitUserRequest;
import com.norlevik.hdms.app.network.request.discuss.ViewThreadRequest;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;
import com.norlevik.hdms.app.ui.main.discuss.model.CreatorSummary;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussAnswer;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussForumTagsResult;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussTagThreadResult;
import com.norlevik.hdms.app.ui.main.discuss.model.LimitedUser;
import com.norlevik.hdms.app.ui.main.discuss.request.DiscussSearchRequest;
import com.norlevik.hdms.app.ui.main.discuss.request.GetDiscussThreadListByTagRequest;
import com.norlevik.hdms.app.ui.main.discuss.request.LimitUserRequest;
import com.norlevik.hdms.app.ui.main.discuss.request.SaveThreadTagRequest;
import com.norlevik.hdms.app.ui.main.discuss.request.SearchDiscussTagRequest;

import java.util.HashMap;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.network.request.onlinecourse.GetTaskDetailRequest;
import com.norlevik.hdms.app.network.request.onlinecourse.PlayOnLineCourseRequest;
import com.norlevik.hdms.app.network.request.onlinecourse.QuitOnLineCourseRequest;
import com.norlevik.hdms.app.network.request.task.GetMyTasksRequest;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.network.request.approval.CancelApproveRequest;
import com.norlevik.hdms.app.network.request.approval.CancelLeaveApproveRequest;
import com.norlevik.hdms.app.network.request.tender.TenderDetailRequest;
import com.norlevik.hdms.app.network.request.tender.TenderEvaluationRequest;
import com.norlevik.hdms.app.network.request.coursecenter.ApplyCourseCenterRequest;
import com.norlevik.hdms.app.network.request.coursecenter.CancelCourseRosterRequest;
import com.norlevik.hdms.app.network.request.coursecenter.ListCourseCommentRequest;
import com.norlevik.hdms.app.network.request.coursecenter.ListCourseRelateRequest;
import com.norlevik.hdms.app.network.request.coursepackage.ListCourseCoursePackageRequest;
import com.norlevik.hdms.app.network.request.coursepackage.ListCoursePackageTopsRequest;
import com.norlevik.hdms.app.network.request.coursepackage.UpdateCoursePackageVersionRequest;
import com.norlevik.hdms.app.network.request.shopchat.AddToShopCartRequest;
import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.model.coursepackage.CoursePackageTopUser;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.course.model.CourseComment;

/**
 * 接口调用：每个方法发送一个请求，把应答解析为调用方使用的模型后在主线程回调
 */
public class ApiManager {

    /**
     * Held for the life of the process once created; ApiManager keeps no other state, so the
     * single instance is only a shared entry point.
     */
    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        // The synchronized getter makes the null check and the creation atomic, so two threads
        // calling at once still get one instance.
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * 发送请求；成功且给了 clazz 时 object 为解析后的模型，否则为应答的 JSONObject
     */
    private void send(HttpRequest request, final Class<?> clazz, final IFeedBack feedBack) {
        // The request receives a handler that wraps an inner callback; parsing runs in that
        // callback before the caller's feedBack sees the result.
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // With a null clazz the object passes through untouched, which is how sendList and
                // the custom callbacks get the raw reply to pick fields from.
                if (netResult.isSuccess() && clazz != null) {
                    try {
                        // Parses the object's toString text, so the handler's object must print as
                        // JSON; a null object throws NullPointerException here, which the catch
                        // turns into a parse error like any malformed reply.
                        netResult.setObject(JSON.parseObject(netResult.getObject().toString(), clazz));
                    } catch (Exception e) {
                        // On failure the object keeps the unparsed reply while the status becomes
                        // NET_ERROR, so callers must check the status before casting the object to
                        // clazz.
                        netResult.setStatusCode(NetResult.NET_ERROR);
                        netResult.setErrorMessage("数据解析出错");
                    }
                }
                // feedBack may be null, as in appReg, where the reply is dropped after parsing.
                if (feedBack != null) {
                    feedBack.feedBack(netResult);
                }
            }
        }));
    }

    /**
     * 应用中心
     */
    public void getApplicationsList(IFeedBack feedBack) {
        // The whole reply body becomes one Applications object.
        send(new GetApplicationsListRequest(), Applications.class, feedBack);
    }

    /**
     * 记录最近使用的应用
     */
    public void recordRecentApp(String eid, IFeedBack feedBack) {
        // No class is given, so the callback sees the raw reply object.
        send(new RecordRecentAppRequest(eid), null, feedBack);
    }

    /**
     * 上报直播状态
     */
    public void livePhaseHeartbeat(String phaseEid, IFeedBack feedBack) {
        // No class is given, so a caller gets only the raw reply to inspect.
        send(new LivePhaseHeartbeatRequest(phaseEid), null, feedBack);
    }

    // 考试和调查评估

    /**
     * 考试须知：考试信息和考试记录（无权限 -20 时 object 也是 Exam，带封面和名称）
     */
    public void noticeExam(String eid, String noticeURL, IFeedBack feedBack) {
        // noticeExam, noticeEva and getAiTrainingDetail are the only methods here that use the
        // no-permission variant.
        sendWithUnAuthorityModel(new NoticeExamRequest(eid, noticeURL), Exam.class, feedBack);
    }

    /**
     * 一次考试记录的答卷详情
     */
    public void requestForExamRecordDetail(String eid, IFeedBack feedBack) {
        // A successful reply is parsed whole into ExamResult; a body that doesn't fit gives
        // NET_ERROR through send.
        send(new ExamRecordDetailRequest(eid), ExamResult.class, feedBack);
    }

    /**
     * 课中练习的试卷
     */
    public void getExercisePaper(String eid, IFeedBack feedBack) {
        // The same CPaper model serves this exercise paper and answerEva's questionnaire.
        send(new ExercisePaperRequest(eid), CPaper.class, feedBack);
    }

    /**
     * 补交本地保存的答卷；object 为应答的 JSONObject
     */
    public void makeupSubmitExam(String paperEid, HashMap params, IFeedBack feedBack) {
        // params goes to the request constructor as given; with no class, the callback gets the
        // raw reply.
        send(new MakeupSubmitExamRequest(paperEid, params), null, feedBack);
    }

    /**
     * 调查评估须知（无权限 -20 时 object 也是 Eva，带封面和名称）
     */
    public void noticeEva(String eid, IFeedBack feedBack) {
        sendWithUnAuthorityModel(new NoticeEvaRequest(eid), Eva.class, feedBack);
    }

    /**
     * 下载调查评估的问卷
     */
    public void answerEva(String eid, IFeedBack feedBack) {
        send(new AnswerEvaRequest(eid), CPaper.class, feedBack);
    }

    /**
     * 同 send，另外服务器答无权限（-20）时也把应答解析为 clazz：任务详情页用它的封面和名称显示无权限页
     */
    private void sendWithUnAuthorityModel(HttpRequest request, final Class<?> clazz, final IFeedBack feedBack) {
        send(request, clazz, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Only a -20 status with a non-null object is converted; every other status, and a
                // -20 with no body, passes through as send left it.
                if (netResult.getStatusCode() == -20 && netResult.getObject() != null) {
                    try {
                        // Re-parses the object's JSON text into clazz, the same way send does for
                        // a success.
                        netResult.setObject(JSON.parseObject(netResult.getObject().toString(), clazz));
                    } catch (Exception e) {
                        // A body that does not parse leaves a null object but keeps the -20
                        // status, so callers see no permission without a model rather than
                        // NET_ERROR.
                        netResult.setObject(null);
                    }
                }
                // As in send, a null feedBack is allowed.
                if (feedBack != null) {
                    feedBack.feedBack(netResult);
                }
            }
        });
    }

    // AI 陪练

    /**
     * 陪练详情：名称、时间、说明和已练记录
     */
    public void getAiTrainingDetail(String eid, IFeedBack feedBack) {
        // The no-permission variant lets a -20 reply still produce an AiTraining.
        sendWithUnAuthorityModel(new GetAiTrainingDetailRequest(eid), AiTraining.class, feedBack);
    }

    /**
     * 开始（或继续）一次陪练：记录 eid、背景和题目，object 为应答的 JSONObject
     */
    public void startAiTraining(String eid, IFeedBack feedBack) {
        send(new StartAiTrainingRequest(eid), null, feedBack);
    }

    /**
     * 一次陪练记录的成绩和每题的评分
     */
    public void getAiTrainingRecordDetail(String recordEid, IFeedBack feedBack) {
        send(new GetAiTrainingRecordDetailRequest(recordEid), AiTrainingRecord.class, feedBack);
    }

    /**
     * 提交一次陪练的全部回答
     */
    public void submitAiTrainingAnswers(String recordEid, String answersJson, IFeedBack feedBack) {
        // answersJson is passed as a ready-made string; nothing here checks or re-encodes it.
        send(new SubmitAiTrainingAnswerRequest(recordEid, answersJson), null, feedBack);
    }

    // 设置

    /**
     * 登记本机及是否接收通知
     */
    public void appReg(String appVersion, boolean noti) {
        // Passes null for both class and callback, so the reply and any failure are discarded;
        // send's null check keeps this from throwing.
        send(new AppRegRequest(appVersion, noti), null, null);
    }

    /**
     * 企业的主题配置
     */
    public void getThemeConfigs(IFeedBack feedBack) {
        send(new GetThemeConfigsRequest(), ThemeConfigs.class, feedBack);
    }

    // 云文档

    /**
     * 训练云文档：object 为整个应答，data 为文档，plans 为包含它的线下培训
     */
    public void viewTrainFile(String eid, IFeedBack feedBack) {
        send(new ViewTrainFileRequest(eid), null, feedBack);
    }

    // 培训

    /**
     * 培训需要签到的课程
     */
    public void getTrainQiaodaoList(String eid, IFeedBack feedBack) {
        send(new GetTrainQiandaoListRequest(eid), QiaoDaoListModel.class, feedBack);
    }

    /**
     * 培训讨论区的讨论：成功时 object 为 List<Discuss>
     */
    public void getTrainDiscussList(String forumEid, final IFeedBack feedBack) {
        send(new GetTrainDiscussListRequest(forumEid), null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Repeats sendList's conversion for Discuss; on failure the object stays as send
                // left it.
                if (netResult.isSuccess()) {
                    // Assumes the raw object is an org.json JSONObject; optJSONArray returns null
                    // when data is missing or not an array, and that case becomes "[]", an empty
                    // list.
                    org.json.JSONArray data = ((org.json.JSONObject) netResult.getObject()).optJSONArray("data");
                    netResult.setObject(JSON.parseArray(data == null ? "[]" : data.toString(), Discuss.class));
                }
                // Called without a null check, unlike send, so this method needs a non-null
                // feedBack.
                feedBack.feedBack(netResult);
            }
        });
    }

    // 直播

    /**
     * 直播计划详情：场次、考试、评估和学习记录
     */
    public void getLivePlanDetail(String eid, IFeedBack feedBack) {
        send(new GetLivePlanDetailRequest(eid), LivePlan.class, feedBack);
    }

    /**
     * 主播开始直播的信息；成功而应答里没有 host（不是该场次的主持人）时 object 为 null
     */
    public void getHostLive(String eid, final IFeedBack feedBack) {
        send(new GetHostLiveRequest(eid), null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    // optJSONObject gives null when host is absent or not an object, and a
                    // successful result then carries a null object, so callers must test for it.
                    org.json.JSONObject host = ((org.json.JSONObject) netResult.getObject()).optJSONObject("host");
                    netResult.setObject(host == null ? null : JSON.parseObject(host.toString(), LiveHostLive.class));
                }
                if (feedBack != null) {
                    feedBack.feedBack(netResult);
                }
            }
        });
    }

    /**
     * 进入直播教室：拉流地址、聊天室和连麦频道
     */
    public void getAttendLive(String eid, IFeedBack feedBack) {
        send(new GetAttendLiveRequest(eid), LiveAttendLive.class, feedBack);
    }

    /**
     * 直播状态；needAttendSize 时带参加人数
     */
    public void getLiveStatus(String eid, String accid, boolean needAttendSize, IFeedBack feedBack) {
        // needAttendSize only shapes the request; the reply parses into LiveGetLiveStatus either
        // way.
        send(new GetLiveStatusRequest(eid, accid, needAttendSize), LiveGetLiveStatus.class, feedBack);
    }

    /**
     * 直播计划的奖品
     */
    public void getGiftsLive(String eid, IFeedBack feedBack) {
        send(new GetGiftsLiveRequest(eid), LiveGifts.class, feedBack);
    }

    /**
     * 主播更新直播状态
     */
    public void updateLiveStatus(String eid, String status, IFeedBack feedBack) {
        // status is passed as a string; the reply is parsed into LiveUpdateLiveStatus.
        send(new UpdateLiveStatusRequest(eid, status), LiveUpdateLiveStatus.class, feedBack);
    }

    /**
     * 退出直播教室（主播或学员）
     */
    public void quitLive(String eid, boolean host, IFeedBack feedBack) {
        // host tells the request which side is leaving; with no class, only the raw reply comes
        // back.
        send(new QuitLiveRequest(eid, host), null, feedBack);
    }

    /**
     * 上传图片
     */
    public void uploadImageFile(String path, IFeedBack feedBack) {
        // path is handed to the upload request, and the reply is parsed into ImageData.
        send(new UploadImageFileRequest(path), ImageData.class, feedBack);
    }

    // 成长路径、学习达人、讲师、消息

    /**
     * 成长路径的一页（page 从 0 起）；有 etarget_id 时为该目标的路径，带目标的标题
     */
    public void getGrowthPath(int page, String etarget_id, IFeedBack feedBack) {
        send(new GetGrowthPathRequest(page, etarget_id), GrowthPath.class, feedBack);
    }

    /**
     * 成长路径的课程一页：头部和 results
     */
    public void listGrowthPathCourse(String eid, boolean flag, int page, IFeedBack feedBack) {
        // listGrowthPathCourse and listGrowthPathTag share GrowthPathDetail as their model.
        send(new ListGrowthPathCourseRequest(eid, flag, page), GrowthPathDetail.class, feedBack);
    }

    /**
     * 成长路径的标签一页：头部和 tagResults
     */
    public void listGrowthPathTag(String eid, int page, IFeedBack feedBack) {
        send(new ListGrowthPathTagRequest(eid, page), GrowthPathDetail.class, feedBack);
    }

    /**
     * 学习达人榜的一页（param：lastMonth、thisYear、lastYear）
     */
    public void getLearnTalentList(String param, String page, IFeedBack feedBack) {
        // page is a string here, unlike the int pages elsewhere in this class.
        send(new GetLearnTalentListRequest(param, page), TopShowPage.class, feedBack);
    }

    /**
     * 讲师的一页：成功时 object 为 List<Instructor>
     */
    public void getInstructorList(int page, IFeedBack feedBack) {
        // Goes through sendList, so a reply with no data array gives an empty list rather than an
        // error.
        sendList(new ListInstructorRequest(page), Instructor.class, feedBack);
    }

    /**
     * 消息的一页：成功时 object 为 List<Message>
     */
    public void listMessage(int page, IFeedBack feedBack) {
        sendList(new ListMessageRequest(page), Message.class, feedBack);
    }

    /**
     * 未读消息数：成功时 object 为 Integer
     */
    public void getUnReadMsgCount(final IFeedBack feedBack) {
        send(new GetUnReadMsgCountRequest(), null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // optInt returns 0 when count is missing or not a number, so a reply of {} reads
                // as zero unread; the int autoboxes to Integer.
                if (netResult.isSuccess()) {
                    netResult.setObject(((org.json.JSONObject) netResult.getObject()).optInt("count"));
                }
                // No null check here, so a callback is required.
                feedBack.feedBack(netResult);
            }
        });
    }

    // 讨论区

    /**
     * 同 send，成功时 object 为应答里 data 数组解析成的 List<clazz>（没有 data 时为空列表）
     */
    private void sendList(HttpRequest request, final Class<?> clazz, final IFeedBack feedBack) {
        send(request, null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Failures pass through unchanged, with whatever object send left.
                if (netResult.isSuccess()) {
                    // The cast requires the raw object to be an org.json JSONObject; a reply
                    // {"data":[{...},{...}]} yields a two-element list, while {"total":5}, or data
                    // that is not an array, yields an empty one.
                    org.json.JSONArray data = ((org.json.JSONObject) netResult.getObject()).optJSONArray("data");
                    // The array's JSON text is parsed again by fastjson into clazz elements; with
                    // fastjson's defaults, keys that match no setter are ignored.
                    netResult.setObject(JSON.parseArray(data == null ? "[]" : data.toString(), clazz));
                }
                // Called without a null check, so every caller of sendList needs a non-null
                // feedBack.
                feedBack.feedBack(netResult);
            }
        });
    }

    /**
     * 讨论区的帖子：param 为 DiscussConstant 的筛选，folderEid 为板块目录（空为全部）；object 为 List<Discuss>
     */
    public void getDiscussThreadList(String param, String folderEid, int page, int pageSize, IFeedBack feedBack) {
        sendList(new GetDiscussThreadListRequest(param, folderEid, page, pageSize), Discuss.class, feedBack);
    }

    /**
     * 帖子详情
     */
    public void viewThread(String eid, IFeedBack feedBack) {
        send(new ViewThreadRequest(eid), Discuss.class, feedBack);
    }

    /**
     * 求助帖的回答：object 为 List<DiscussAnswer>
     */
    public void getDiscussAnswerList(String threadEid, int page, int pageSize, IFeedBack feedBack) {
        sendList(new GetThreadAnswerListRequest(threadEid, page, pageSize), DiscussAnswer.class, feedBack);
    }

    /**
     * 帖子的楼层：object 为 List<ThreadMessage>
     */
    public void getDiscussMessageList(String threadEid, int page, int pageSize, IFeedBack feedBack) {
        // Same request class with the action string "listMessages"; getDiscussCommentList differs
        // only in passing "listComments".
        sendList(new GetThreadMessageListRequest("listMessages", threadEid, page, pageSize), ThreadMessage.class, feedBack);
    }

    /**
     * 求助帖的评论：object 为 List<ThreadMessage>
     */
    public void getDiscussCommentList(String threadEid, int page, int pageSize, IFeedBack feedBack) {
        sendList(new GetThreadMessageListRequest("listComments", threadEid, page, pageSize), ThreadMessage.class, feedBack);
    }

    /**
     * 标签下的帖子
     */
    public void getDiscussListByTag(String eid, int page, int pageSize, IFeedBack feedBack) {
        // Unlike the other thread lists, this reply is parsed whole into DiscussTagThreadResult
        // rather than through sendList.
        send(new GetDiscussThreadListByTagRequest(eid, page, pageSize), DiscussTagThreadResult.class, feedBack);
    }

    /**
     * 搜索帖子（advancedSearch 的条件）：object 为 List<Discuss>
     */
    public void discussSearch(int type, boolean flag, AdvancedSearch advancedSearch, int page, int pageSize, IFeedBack feedBack) {
        sendList(new DiscussSearchRequest(type, flag, advancedSearch, page, pageSize), Discuss.class, feedBack);
    }

    /**
     * 板块目录和其下的板块：object 为 List<Forum>
     */
    public void getDiscussFolderList(IFeedBack feedBack) {
        // The request is built with a null argument, so no filter is passed.
        sendList(new GetDiscussFolderListRequest(null), Forum.class, feedBack);
    }

    /**
     * 按关键字查标签
     */
    public void searchDiscussTag(String keyy, int page, int pageSize, IFeedBack feedBack) {
        // Parsed whole into DiscussForumTagsResult, not as a list.
        send(new SearchDiscussTagRequest(keyy, page, pageSize), DiscussForumTagsResult.class, feedBack);
    }

    /**
     * 保存帖子的标签（";" 分隔的名称）
     */
    public void saveThreadTag(String eid, String keywords, IFeedBack feedBack) {
        // keywords travels as one string, so the caller joins names with ';' before calling.
        send(new SaveThreadTagRequest(eid, keywords), null, feedBack);
    }

    /**
     * 点赞或取消：target 为 thread 或 message
     */
    public void discussSetFlag(String eid, int type, String target, boolean flag, IFeedBack feedBack) {
        // type, target and flag pass to the request as given; the caller reads only the raw reply.
        send(new DiscussSetFlagRequest(eid, type, target, flag), null, feedBack);
    }

    /**
     * 收藏（oper save）或取消收藏（oper delete）
     */
    public void requestForFavCourseList(String oper, String eid, String type, String param, IFeedBack feedBack) {
        // Sends a FavoriteRequest; oper, eid, type and param are passed as given and the raw reply
        // comes back.
        send(new FavoriteRequest(oper, eid, type, param), null, feedBack);
    }

    /**
     * 删除自己的评论等（action 如 deleteComment）
     */
    public void discussDeleteInfo(String eid, String action, IFeedBack feedBack) {
        send(new DiscussDeleteInfoRequest(eid, action), null, feedBack);
    }

    /**
     * 发帖人的概要：object 为 CreatorSummary
     */
    public void toLimitUser(String eid, IFeedBack feedBack) {
        // The reply is parsed whole into CreatorSummary.
        send(new ToLimitUserRequest(eid), CreatorSummary.class, feedBack);
    }

    /**
     * 禁言（flag true，param 为理由，timeline 2 一周、1 一月、其余永久）或取消禁言（flag false）
     */
    public void limitUser(String eid, String param, boolean flag, int timeline, IFeedBack feedBack) {
        // All four arguments go to LimitUserRequest; the caller gets the raw reply.
        send(new LimitUserRequest(eid, param, flag, timeline), null, feedBack);
    }

    /**
     * 我禁言的人：object 为 List<LimitedUser>
     */
    public void getMyLimitedUserList(int page, int pageSize, IFeedBack feedBack) {
        sendList(new GetLimitUserListRequest(page, pageSize), LimitedUser.class, feedBack);
    }

    // 我的任务

    /**
     * 我的任务的一页：成功时 object 为 List<Task>（data 里的任务）
     */
    public void getMyTasks(int page, String status, int orderBy, int compulsory, String type, String keyword, IFeedBack feedBack) {
        // All six filters go to GetMyTasksRequest as given, and data becomes List<Task>.
        sendList(new GetMyTasksRequest(page, status, orderBy, compulsory, type, keyword), Task.class, feedBack);
    }

    /**
     * 课程任务详情（eid 为 roster eid）
     */
    public void getTaskDetail(String eid, boolean open, IFeedBack feedBack) {
        // open is passed to the request; the reply parses into TaskDetail.
        send(new GetTaskDetailRequest(eid, open), TaskDetail.class, feedBack);
    }

    /**
     * 开始在线学习：课程的节点和学习记录；需要提示时 status 为 -2，object 为应答的 JSONObject
     */
    public void playOnLineCourse(String eid, boolean open, boolean flag, IFeedBack feedBack) {
        // Shares TaskDetail with getTaskDetail; flag passes to the request as given.
        send(new PlayOnLineCourseRequest(eid, open, flag), TaskDetail.class, feedBack);
    }

    /**
     * 退出在线学习并保存学习记录 record，param2 为本次学习的秒数；成功时 object 为服务器的提示
     */
    public void quitCourse(String eid, String record, int param2, boolean isLingdaiCourse, final IFeedBack feedBack) {
        send(new QuitOnLineCourseRequest(eid, record, param2, isLingdaiCourse), null, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // On success the result becomes the handler's error message string, or "" when
                // there is none, so the caller can show it without a null check.
                if (netResult.isSuccess()) {
                    netResult.setObject(netResult.getErrorMessage() == null ? "" : netResult.getErrorMessage());
                }
                // Called without a null check, so a callback is required.
                feedBack.feedBack(netResult);
            }
        });
    }

    // 审批

    /**
     * 取消自己的培训报名申请（eid 为报名的 eid）
     */
    public void cancelApprove(String eid, IFeedBack feedBack) {
        // Same shape as cancelLeaveApprove: one eid, no class, raw reply.
        send(new CancelApproveRequest(eid), null, feedBack);
    }

    /**
     * 取消自己的请假申请（eid 为请假的 eid）
     */
    public void cancelLeaveApprove(String eid, IFeedBack feedBack) {
        send(new CancelLeaveApproveRequest(eid), null, feedBack);
    }

    /**
     * 招标详情：object 为应答的 JSONObject，data 为招标
     */
    public void getTenderDetail(String eid, IFeedBack feedBack) {
        send(new TenderDetailRequest(eid), null, feedBack);
    }

    /**
     * 招标的评估结果（pageNumber 页）：object 为应答的 JSONObject，data 为各投标供应商
     */
    public void getTenderEvaluation(String eid, int pageNumber, IFeedBack feedBack) {
        send(new TenderEvaluationRequest(eid, pageNumber), null, feedBack);
    }

    // 课程中心和课程方案

    /**
     * 报名课程（无需审批），成功时 status 为 1
     */
    public void applyCourseCenter(String eid, IFeedBack feedBack) {
        // Same request class as applyCourseCenter2, built without the extra true argument.
        send(new ApplyCourseCenterRequest(eid), null, feedBack);
    }

    /**
     * 申请学习非公开的课程或课程方案，产生一条待审批的申请
     */
    public void applyCourseCenter2(String eid, IFeedBack feedBack) {
        // The true argument is what separates this call from applyCourseCenter.
        send(new ApplyCourseCenterRequest(eid, true), null, feedBack);
    }

    /**
     * 加入购物车（课程或课程方案）
     */
    public void addToShopCart(String eid, IFeedBack feedBack) {
        // Bypasses send: the request gets feedBack directly and runs doRequest with no handler, so
        // none of send's parsing, NET_ERROR mapping or null check applies.
        new AddToShopCartRequest(eid, feedBack).doRequest();
    }

    /**
     * 取消课程的学习（eid 为 roster）
     */
    public void cancelCourseRoster(String eid, IFeedBack feedBack) {
        send(new CancelCourseRosterRequest(eid), null, feedBack);
    }

    /**
     * 课程方案的新版本：type 1 忽略，2 同步
     */
    public void updateCoursePackageVersion(String eid, String type, IFeedBack feedBack) {
        send(new UpdateCoursePackageVersionRequest(eid, type), null, feedBack);
    }

    /**
     * 课程方案的学习排行：object 为 List<CoursePackageTopUser>
     */
    public void listCoursePackageTops(String eid, IFeedBack feedBack) {
        // These four list calls share sendList and differ only in the request and the element
        // class.
        sendList(new ListCoursePackageTopsRequest(eid), CoursePackageTopUser.class, feedBack);
    }

    /**
     * 包含该课程的课程方案：object 为 List<CoursePackage>
     */
    public void listCourseCoursePackage(String courseEid, IFeedBack feedBack) {
        sendList(new ListCourseCoursePackageRequest(courseEid), CoursePackage.class, feedBack);
    }

    /**
     * 课程的评价：object 为 List<CourseComment>
     */
    public void listCourseComments(String courseEid, IFeedBack feedBack) {
        sendList(new ListCourseCommentRequest(courseEid), CourseComment.class, feedBack);
    }

    /**
     * 相关课程：object 为 List<Course>
     */
    public void listCourseRelate(String courseEid, IFeedBack feedBack) {
        sendList(new ListCourseRelateRequest(courseEid), Course.class, feedBack);
    }

    // 首页

    /**
     * 首页的一页瓦片，object 为 HomeModel
     */
    public void requestForHome(int page, IFeedBack feedBack) {
        // page goes to HomeRequest, and the reply parses whole into HomeModel.
        send(new HomeRequest(page), HomeModel.class, feedBack);
    }

    /**
     * 瓦片分组（副圈）的一页瓦片，object 为 HomeModel（带广告图和岗位）
     */
    public void listHomeDeputy(String eid, int page, String param, IFeedBack feedBack) {
        // Same model as requestForHome, with eid and param added to the request.
        send(new ListHomeDeputyRequest(eid, page, param), HomeModel.class, feedBack);
    }

    /**
     * 一个瓦片的内容（page 小于 0 时不分页；vision 为学习需求，猜你喜欢按它推荐），
     * object 为应答的 JSONObject（瓦片本身）
     */
    public void requestForHomeListItems(String eparent_id, int page, String vision, IFeedBack feedBack) {
        // page and vision pass to HomeListRequest as given; with no class, the raw tile object
        // comes back.
        send(new HomeListRequest(eparent_id, page, vision), null, feedBack);
    }

    /**
     * 瓦片条目的详情，object 为 TopTileItem
     */
    public void getHomeTileItemDetail(String eid, IFeedBack feedBack) {
        send(new ViewTileItemRequest(eid), TopTileItem.class, feedBack);
    }

    /**
     * 首页定制的分组：成功时 object 为 List<HomeItemDetail>（应答的 data）
     */
    public void getHomeCustomization(String link, IFeedBack feedBack) {
        // link is handed to the request; the data array becomes List<HomeItemDetail>, empty when
        // data is missing.
        sendList(new GetHomeCustomizationRequest(link), HomeItemDetail.class, feedBack);
    }
}
