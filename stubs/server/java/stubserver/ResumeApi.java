package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the job seeker's resume (data in Resumes): resume/baseinfo/show, baseinfo/edit,
 * refresh, changeopendegree, photoupload, education/list|edit|delete, workexperience/list|edit|delete,
 * and company/resume/info for the resume's owner (its preview). The seeker's resume is made, empty,
 * by the first show or save of that account. photoupload also takes a company's photo (its account's image).
 */
final class ResumeApi {

    private ResumeApi() {
    }

    static void register(StubServer s, final State st) {
        final Resumes rs = st.part(Resumes.class);
        s.route("resume/baseinfo/show", forSeeker(st,
                (r, u) -> Reply.ok().put("resResumeBaseInfo", Resumes.baseInfo(st, rs.ensure(st, u)))));
        s.route("resume/baseinfo/edit", forSeeker(st, (r, u) -> {
            String[] required = {"name", "gender", "birthDay", "workCity", "mobile", "email", "wantPositions",
                    "wantCities", "jobLevel", "fulltime", "wantMoney"};
            for (String p : required) {
                if (!r.has(p) || "null".equals(r.param(p))) {
                    return Reply.fail("请将简历信息补充完整");
                }
            }
            List<String> positions = csv(r.param("wantPositions"));
            List<String> cities = csv(r.param("wantCities"));
            List<String> spots = csv(r.param("brightSpot", ""));
            if (positions.size() > 5 || cities.size() > 5 || spots.size() > 5) {
                return Reply.fail("最多选择5个");
            }
            Resumes.Resume res = rs.ensure(st, u);
            res.userName = r.param("name");
            res.gender = r.param("gender");
            res.birthDay = r.param("birthDay");
            res.workYears = r.param("workYears", null);
            res.workProvince = r.param("workProvince", null);
            res.workCity = r.param("workCity");
            res.mobile = r.param("mobile");
            res.email = r.param("email");
            res.wantPositions = positions;
            res.wantCities = cities;
            res.jobLevel = r.param("jobLevel");
            res.fullTime = r.param("fulltime");
            res.wantMoney = r.param("wantMoney");
            res.brightSpot = spots;
            if (r.has("brief")) {
                res.brief = r.param("brief");
            }
            if (r.has("educationLevel")) {
                res.education = r.param("educationLevel");
            }
            u.userName = res.userName;
            return Reply.ok("保存成功");
        }));
        s.route("resume/refresh", forOwnResume(st, rs, (r, res) -> {
            res.refreshTime = State.now();
            return Reply.ok("刷新成功");
        }));
        s.route("resume/changeopendegree", forOwnResume(st, rs, (r, res) -> {
            if (Resumes.dictLabel(st, "USER_WANT_JOB_STATUS@PERSONAL", r.param("openDegree")) == null) {
                return Reply.fail("求职状态无效");
            }
            res.openDegree = r.param("openDegree");
            return Reply.ok("设置成功");
        }));
        s.route("resume/photoupload", Handler.forUser(st, (r, u) -> {
            Request.Upload up = r.files.get(r.param("inputName", ""));
            if (up == null || up.bytes.length == 0) {
                return Reply.fail("请选择图片");
            }
            String url = r.url(st.saveUpload(up));
            if ("1".equals(u.kind)) {
                rs.ensure(st, u).photoUrl = url;
            }
            u.imgPath = url;
            return Reply.ok("上传成功").put("photoUrl", url);
        }));
        s.route("resume/education/list", forResume(rs, (r, res) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Resumes.Education e : rs.educationOf(res.resumeId)) {
                list.add(Reply.map("educationId", e.educationId, "schoolName", e.schoolName, "major", e.major,
                        "educationLevel", e.educationLevel,
                        "educationLevelLabel", Resumes.dictLabel(st, "EDUCATION_LEVEL@ALL", e.educationLevel),
                        "startTime", e.startTime, "endTime", e.endTime));
            }
            return Reply.paged("resEducationExperienceList", list, 0, Math.max(list.size(), 10));
        }));
        s.route("resume/education/edit", forSeeker(st, (r, u) -> {
            String why = check(r, "schoolName", "major", "educationLevel");
            if (why != null) {
                return Reply.fail(why.length() > 0 ? why : "请完善教育信息");
            }
            Resumes.Education e = new Resumes.Education();
            e.educationId = st.newId();
            e.resumeId = rs.ensure(st, u).resumeId;
            e.schoolName = r.param("schoolName");
            e.major = r.param("major");
            e.educationLevel = r.param("educationLevel");
            e.startTime = r.param("startTime");
            e.endTime = r.param("endTime");
            rs.educations.add(e);
            return Reply.ok("添加成功");
        }));
        s.route("resume/education/delete", forOwnResume(st, rs, (r, res) -> Reply.removed(rs.educations,
                State.first(rs.educations, e -> e.resumeId.equals(res.resumeId)
                        && e.educationId.equals(r.param("educationId"))), "删除成功", "教育经历不存在")));
        s.route("resume/workexperience/list", forResume(rs, (r, res) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Resumes.Work w : rs.worksOf(res.resumeId)) {
                list.add(Reply.map("workId", w.workId, "startTime", w.startTime, "endTime", w.endTime,
                        "companyName", w.companyName, "job", w.job, "description", w.description,
                        "comService", w.comService,
                        "comServiceLabel", Resumes.dictLabel(st, "COMPANY_NATURE@COMPANY", w.comService),
                        "workType", w.workType, "workTypeLabel", Resumes.dictLabel(st, "WORK_TYPE@ALL", w.workType),
                        "industryLabel", st.industryName(w.industryId), "salary", w.salary,
                        "positionName", Resumes.locLabel(st.positionTypes, w.positionValue),
                        "parentPositionName", Resumes.locLabel(st.positionTypes, w.parentPositionValue)));
            }
            return Reply.paged("resWorkExperienceList", list, 0, Math.max(list.size(), 10));
        }));
        s.route("resume/workexperience/edit", forSeeker(st, (r, u) -> {
            String why = check(r, "companyName", "comService", "industryId", "workType", "salary", "job",
                    "description", "positionValue");
            if (why != null) {
                return Reply.fail(why.length() > 0 ? why : "请完善工作信息");
            }
            Resumes.Work w = new Resumes.Work();
            w.workId = st.newId();
            w.resumeId = rs.ensure(st, u).resumeId;
            w.startTime = r.param("startTime");
            w.endTime = r.param("endTime");
            w.companyName = r.param("companyName");
            w.comService = r.param("comService");
            w.industryId = r.param("industryId");
            w.workType = r.param("workType");
            w.salary = r.param("salary");
            w.job = r.param("job");
            w.description = r.param("description");
            w.positionValue = r.param("positionValue");
            w.parentPositionValue = r.param("parentPositionValue", null);
            rs.works.add(w);
            return Reply.ok("添加成功");
        }));
        s.route("resume/workexperience/delete", forOwnResume(st, rs, (r, res) -> Reply.removed(rs.works,
                State.first(rs.works, w -> w.resumeId.equals(res.resumeId) && w.workId.equals(r.param("workId"))),
                "删除成功", "工作经历不存在")));
        s.route("company/resume/info", forSeeker(st, (r, u) -> {
            Resumes.Resume res = rs.byId(r.param("resumeId", ""));
            if (res == null || !res.userId.equals(u.userId)) {
                return Reply.fail("简历不存在");
            }
            return Reply.ok().put("resResumeBaseInfo", Resumes.baseInfo(st, res));
        }));
    }

    /** The personal account of the request's sesCode, or null. */
    static State.User seeker(State st, Request r) {
        State.User u = st.sessionUser(r);
        return u != null && "1".equals(u.kind) ? u : null;
    }

    /** An endpoint for a logged-in personal account. */
    private static Handler forSeeker(State st, Handler.With<State.User> h) {
        return Handler.with(r -> seeker(st, r), r -> Reply.notLoggedIn(), h);
    }

    /** An endpoint for the resume of the request's resumeId (any account's); "简历不存在" when there is none. */
    private static Handler forResume(Resumes rs, Handler.With<Resumes.Resume> h) {
        return Handler.found(r -> rs.byId(r.param("resumeId", "")), "简历不存在", h);
    }

    /** An endpoint for the session seeker's own resume (see own); "简历不存在" when it is not theirs. */
    private static Handler forOwnResume(State st, Resumes rs, Handler.With<Resumes.Resume> h) {
        return Handler.with(r -> own(st, rs, r),
                r -> seeker(st, r) == null ? Reply.notLoggedIn() : Reply.fail("简历不存在"), h);
    }

    /** The session seeker's resume when it is the request's resumeId (or no resumeId is sent), else null. */
    private static Resumes.Resume own(State st, Resumes rs, Request r) {
        State.User u = seeker(st, r);
        Resumes.Resume res = u == null ? null : rs.byUser(u.userId);
        if (res == null || (r.has("resumeId") && !res.resumeId.equals(r.param("resumeId")))) {
            return null;
        }
        return res;
    }

    /** Null when the fields and startTime < endTime ("yyyy-MM-dd") are given; "" when a field is missing. */
    private static String check(Request r, String... fields) {
        for (String f : fields) {
            if (!r.has(f)) {
                return "";
            }
        }
        if (!r.has("startTime") || !r.has("endTime")) {
            return "";
        }
        return r.param("startTime").compareTo(r.param("endTime")) < 0 ? null : "结束时间需大于开始时间";
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<String>();
        for (String part : Arrays.asList(s.split(","))) {
            if (part.trim().length() > 0) {
                out.add(part.trim());
            }
        }
        return out;
    }
}
