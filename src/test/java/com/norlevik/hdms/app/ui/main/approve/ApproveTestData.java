/*
 * Shared fixtures for the approval tests: the seed JSON for the stub server and helpers that find
 * and click a text in the latest dialog. DATA is a text block passed through formatted, which puts
 * the REQUESTER fragment into every %1$s slot. The seed holds the approvalUser, the approvals list
 * and a files map; only files named in that map can be downloaded, so any other attachment fails.
 */
package com.norlevik.hdms.app.ui.main.approve;

/**
 * Approvals for the approval tests: a1 a training waiting for me (three records, two files), a2 a micro course whose
 * approval I finish and which is then released, a3 a company-paid order above the balance, a4 my own enrollment
 * request, a5 deleted, a6 with no target, a7 already approved, a8 waiting for someone else, a9 my own leave request, a10 an external training
 * with its own fees.
 */
final class ApproveTestData {

    /**
     * Holds only static members and cannot be built.
     */
    private ApproveTestData() {
    }

    /** Clicks the view showing text in the dialog shown last. */
    static void clickDialogText(String text) {
        // Fails with a null pointer if no dialog has been shown yet.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // findText returns null when no view shows the text, and the click then fails with a null
        // pointer.
        findText(dialog.getWindow().getDecorView(), text).performClick();
        // Idles the main looper so work posted by the click, such as dismissing the dialog or
        // starting the request, runs before the caller waits.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in view order that returns the first TextView, Buttons included, whose
     * text equals the given one exactly; null if none does.
     */
    static android.view.View findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        // Only groups are searched further; any other view without the text ends its branch.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A bare key-value pair, with no enclosing braces, to be put inside each approval object.
     */
    static final String REQUESTER = "\"requester\":{\"name\":\"王小明\",\"dept\":\"销售部\",\"phone\":\"13800000000\",\"email\":\"wxm@example.com\"}";

    /**
     * Approvals a5 and a6 have no requester slot; in the files map, %% becomes a single % after
     * formatting.
     */
    static final String DATA = """
            {"approvalUser":"李经理","approvals":[
             {"eid":"a1","status":0,"statusLabel":"待审批","checker":true,"current":true,"allowCheck":true,%1$s,
              "target":{"type":"assignable","name":"销售技巧培训","creation":"2026-05-01 09:00","begin":"2026-06-01","students":"张三,李四",
               "est_fee":"3000","budget":{"valid":"true","total":"50000","remains":"20000","used":"30000","estUsed":"5000","estRemains":"15000"},
               "estFees":[{"name":"讲师费","cost":2000,"desc":"两天"},{"name":"场地费","cost":1000,"desc":"会议室"}],
               "files":[{"name":"培训方案.pdf","type":"PDF","url":"/files/plan.pdf"},{"name":"预算.xls","type":"XLS","url":"/files/budget.xls"}]},
              "records":[{"name":"部门经理","time":"2026-05-01 10:00","status_no":1,"desc":"同意开展"},{"name":"人事","time":"2026-05-02 10:00","status_no":1},{"name":"李经理","time":""}],
              "commentsApproval":["同意","按计划执行"],"commentsRefuse":["预算不足","时间冲突"],"commentsPause":["请补充材料"]},
             {"eid":"a2","status":0,"statusLabel":"待审批","checker":true,"current":true,"lastChecker":true,"allowCheck":true,%1$s,
              "target":{"type":"easycourse","name":"产品入门微课","creation":"2026-05-03 09:00","base_eid":"cp1","showReleased":true,"euCourse":true,"keywords":"产品",
               "easyTypeLabel":"视频课程","time":"2026-05-03 09:00","masterMins":30,"comment":"第一版"},"records":[{"name":"李经理","time":""}]},
             {"eid":"a3","status":0,"statusLabel":"待审批","checker":true,"current":true,"allowCheck":true,%1$s,
              "target":{"type":"order","eid":"o1","name":"DD20260501","creation":"2026-05-01 08:00","price":"500","balance":"100"},"records":[{"name":"李经理","time":""}]},
             {"eid":"a4","status":0,"statusLabel":"待审批","checker":false,%1$s,
              "target":{"type":"enrollment","target_eid":"en1","name":"新员工培训","creation":"2026-05-04 09:00","plan_type":"Assignable","begin":"2026-07-01","enrollCancelable":true},
              "records":[{"name":"部门经理","time":""}]},
             {"eid":"a5","deleted":true,"target":{"type":"order"}},
             {"eid":"a6","status":0,"checker":true,"current":true},
             {"eid":"a7","status":1,"statusLabel":"已同意","checker":true,"current":false,"lastChecker":true,%1$s,
              "target":{"type":"rosterrequest","name":"Excel 进阶","des":"<p>表格技巧</p>","creation":"2026-04-01 09:00"},
              "records":[{"name":"李经理","time":"2026-04-02 09:00","status_no":1}]},
             {"eid":"a8","status":0,"statusLabel":"待审批","checker":true,"current":false,%1$s,
              "target":{"type":"rosterrequest","name":"Word 入门","creation":"2026-04-05 09:00"},"records":[{"name":"部门经理","time":""},{"name":"李经理","time":""}]},
             {"eid":"a9","status":0,"statusLabel":"待审批","checker":false,%1$s,
              "target":{"type":"leave","target_eid":"lv1","begin":"2026-06-01 09:00","end":"2026-06-01 18:00","leave_type":"事假","reason":"家事","creation":"2026-05-20 09:00"},
              "records":[{"name":"部门经理","time":""}]},
             {"eid":"a10","status":0,"statusLabel":"待审批","checker":true,"current":true,%1$s,
              "target":{"type":"assignable","external":true,"name":"外部研修","creation":"2026-05-06 09:00","begin":"2026-08-01","students":"3",
               "enrollmentFee":4500,"budget":{"valid":"true","total":"50000","remains":"20000"},
               "estFees":[{"name":"预估费","cost":100,"desc":"无"}],
               "trainingFees":[{"name":"学费","cost":4000,"desc":"研修班"},{"name":"资料费","cost":500,"desc":"教材"}]},"records":[{"name":"李经理","time":""}]}],
             "files":{"plan.pdf":"%%PDF-1.4 plan"}}
            """.formatted(REQUESTER);
}
