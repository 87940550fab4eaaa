package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Endpoints of the company's recruitment: company information, positions, entrusting, resumes, invitations. */
final class EnterpriseApi {

    private EnterpriseApi() {
    }

    static void register(StubServer s, final State st) {
        final Recruit rec = st.part(Recruit.class);
        final Positions pos = st.part(Positions.class);
        final Resumes res = st.part(Resumes.class);
        final Centre centre = st.part(Centre.class);

        shared(s, st, "user/isperfect", Handler.forCompany(st,
                (r, c) -> Reply.ok().put("isPerfect", rec.isPerfect(c) ? 1 : 0)));
        s.route("user/get/company/info", Handler.forCompany(st, (r, c) -> {
            Recruit.Info i = rec.info(c.companyId);
            return Reply.ok().put("regCompanyInfo", Reply.map("cId", c.companyId, "companyName", c.companyName,
                    "companyShortName", i.companyShortName, "nature", i.nature,
                    "natureLabel", Resumes.dictLabel(st, "COMPANY_NATURE@COMPANY", i.nature),
                    "bigIndustry", i.bigIndustry, "bigIndustryLabel", st.industryName(i.bigIndustry),
                    "emplyeeNumber", i.emplyeeNumber,
                    "emplyeeNumberLabel", Resumes.dictLabel(st, "EMPLOYEE_NUM@COMPANY", i.emplyeeNumber),
                    "introduction", i.introduction, "province", c.provinceId,
                    "provinceLabel", Resumes.locLabel(st.locations, c.provinceId), "city", c.cityId,
                    "cityLabel", Resumes.locLabel(st.locations, c.cityId), "address", c.address, "zip", i.zip,
                    "hompage", i.hompage, "contactPersonName", c.contactUserName,
                    "contactPersonMobile", c.contactMobile, "contactPersonPhone", i.contactPersonPhone,
                    "fax", i.fax, "email", c.contactEmail));
        }));
        s.route("user/save/company/info", Handler.forCompany(st, (r, c) -> {
            for (String p : new String[] {"nature", "bigIndustry", "emplyeeNumber", "province", "contactPersonName",
                    "email", "address", "introduction"}) {
                if (!r.has(p)) {
                    return Reply.fail("请将企业资料填写完整");
                }
            }
            Recruit.Info i = rec.info(c.companyId);
            i.nature = r.param("nature");
            i.bigIndustry = r.param("bigIndustry");
            i.emplyeeNumber = r.param("emplyeeNumber");
            i.introduction = r.param("introduction");
            i.zip = r.param("zip", i.zip);
            i.hompage = r.param("hompage", i.hompage);
            i.contactPersonPhone = r.param("contactPersonPhone", i.contactPersonPhone);
            i.fax = r.param("fax", i.fax);
            c.provinceId = r.param("province");
            c.cityId = r.param("city", c.cityId);
            c.contactUserName = r.param("contactPersonName");
            c.contactMobile = r.param("contactPersonMobile", c.contactMobile);
            c.contactEmail = r.param("email");
            c.address = r.param("address");
            return Reply.ok("保存成功");
        }));
        s.route("company/position/scanlicense", Handler.forCompany(st,
                (r, c) -> Reply.ok().put("licenseUrl", c.licenseUrl)));
        s.route("company/position/dpment", Handler.forCompany(st,
                (r, c) -> Reply.ok().put("companyDepartmentList", rec.departmentsOf(c.companyId))));
        s.route("company/position/list", Handler.forCompany(st, (r, c) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Positions.Position p : pos.positionsOf(c.companyId)) {
                list.add(0, Reply.map("positionId", p.positionId, "companyId", p.companyId,
                        "positionName", p.positionName, "workCityLabel", Positions.locationName(st, p),
                        "headcount", p.headCount, "totalSalary", p.totalSalary,
                        "pubTime", p.pubTime == null ? null : p.pubTime.substring(0, 16),
                        "state", "1".equals(p.state) ? "招聘中" : "已关闭"));
            }
            return Reply.paged("companyPositionList", list, r);
        }));
        s.route("company/position/select", Handler.forCompany(st, (r, c) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Positions.Position p : pos.positionsOf(c.companyId)) {
                if ("1".equals(p.state)) {
                    list.add(Reply.map("positionId", p.positionId, "positionName", p.positionName));
                }
            }
            return Reply.ok().put("companyPositionList", list);
        }));
        s.route("company/position/delete", Handler.forCompany(st, (r, c) -> {
            Positions.Position p = pos.position(r.param("positionId", ""));
            if (p == null || !p.companyId.equals(c.companyId)) {
                return Reply.fail("职位不存在");
            }
            pos.positions.remove(p);
            return Reply.ok("删除成功");
        }));
        s.route("company/position/input", Handler.forCompany(st, (r, c) -> {
            if (!"2".equals(c.status)) {
                return Reply.fail("该企业还未通过审核，请上传营业执照");
            }
            if (!rec.isPerfect(c)) {
                return Reply.fail("您没有完善资料，请先完善企业资料");
            }
            for (String p : new String[] {"positionName", "positionBigCategory", "positionSmallCategory", "headcount",
                    "jobNature", "totalSalary", "workProvince", "workCity", "desc", "jobLevel", "endTime"}) {
                if (!r.has(p)) {
                    return Reply.fail("请将职位信息填写完整");
                }
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (r.param("endTime").compareTo(today) < 0) {
                return Reply.fail("截止日期必须大于今天");
            }
            if (r.param("positionName").length() > 20 || !r.param("headcount").matches("\\d{1,4}")
                    || !r.param("totalSalary").matches("\\d{1,10}")) {
                return Reply.fail("职位信息格式不正确");
            }
            Positions.Position p;
            if (r.has("positionId")) {
                p = pos.position(r.param("positionId"));
                if (p == null || !p.companyId.equals(c.companyId)) {
                    return Reply.fail("职位不存在");
                }
            } else {
                p = new Positions.Position();
                p.positionId = st.newId();
                p.companyId = c.companyId;
                p.pubTime = State.now();
                Positions.Profile pr = pos.profile(c.companyId);
                if (pr != null) {
                    p.latitude = pr.latitude;
                    p.longitude = pr.longitude;
                }
                pos.positions.add(p);
            }
            p.refreshTime = State.now();
            p.departId = r.param("companyDepartmentId", null);
            p.departName = null;
            for (Recruit.Department d : rec.departmentsOf(c.companyId)) {
                p.departName = d.dId.equals(p.departId) ? d.dName : p.departName;
            }
            p.positionName = r.param("positionName");
            p.positionTypeBigId = r.param("positionBigCategory");
            p.positionTypeSmallId = r.param("positionSmallCategory");
            p.headCount = r.param("headcount");
            p.workType = r.param("jobNature");
            p.totalSalary = r.param("totalSalary");
            p.workProvince = r.param("workProvince");
            p.workCityId = r.param("workCity");
            p.sex = r.param("sex", "");
            p.minAge = r.param("minAge", null);
            p.maxAge = r.param("maxAge", null);
            p.workExperience = r.param("workExperience", null);
            p.minEducation = r.param("minEducation", null);
            p.otherWeal = r.param("otherWeal", "").replaceAll("\\s*,\\s*", ",");
            p.desc = r.param("desc");
            p.duty = r.param("duty", "");
            p.jobLevel = r.param("jobLevel");
            p.marriage = r.param("marriage", null);
            p.language = r.param("language", null);
            p.endTime = r.param("endTime");
            return Reply.ok("发布成功");
        }));
        s.route("company/position/entrust", Handler.forCompany(st, (r, c) -> {
            if (!r.has("contactName") || !r.has("entrustText") || !r.param("contactPhone", "").matches("1\\d{10}")) {
                return Reply.fail("请填写联系人、正确的手机号码和委托信息");
            }
            Recruit.Entrust e = new Recruit.Entrust();
            e.entrustId = st.newId();
            e.companyId = c.companyId;
            e.contactName = r.param("contactName");
            e.contactPhone = r.param("contactPhone");
            e.entrustText = r.param("entrustText");
            e.time = State.now();
            rec.entrusts.add(e);
            return Reply.ok("申请成功");
        }));
        s.route("company/resume/search", Handler.forCompany(st, (r, c) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Resumes.Resume rs : res.resumes) {
                if (Resumes.isComplete(rs) && matches(st, rs, r)) {
                    list.add(row(st, res, rs, rs.resumeId, "1", null, rs.refreshTime));
                }
            }
            return Reply.paged("resumeSearchPriceList", list, r);
        }));
        shared(s, st, "company/resume/info", Handler.forCompany(st, (r, c) -> {
            Resumes.Resume rs = res.byId(r.param("resumeId", ""));
            if (rs == null) {
                return Reply.fail("简历不存在");
            }
            for (Positions.Delivery d : pos.deliveriesTo(c.companyId)) {
                if (rs.resumeId.equals(d.resumeId)) {
                    d.state = "1";
                }
            }
            Map<String, Object> m = Resumes.baseInfo(st, rs);
            m.put("isPay", Recruit.held(rec.bought, c.companyId, rs.resumeId) != null ? "1" : "0");
            Recruit.Held favorite = Recruit.held(rec.favorites, c.companyId, rs.resumeId);
            m.put("isCollect", favorite != null ? "1" : "0");
            if (favorite != null) {
                m.put("resumeDbId", favorite.id);
            }
            return Reply.ok().put("resResumeBaseInfo", m);
        }));
        s.route("company/resume/contact", Handler.forCompany(st, (r, c) -> {
            Resumes.Resume rs = res.byId(r.param("resumeId", ""));
            if (rs == null) {
                return Reply.fail("简历不存在");
            }
            if (Recruit.held(rec.bought, c.companyId, rs.resumeId) == null) {
                Integer left = rec.credits.get(c.companyId);
                if (left == null || left <= 0) {
                    return Reply.fail("您的简历数已用完，请购买服务");
                }
                rec.credits.put(c.companyId, left - 1);
                rec.bought.add(held(st, c, rs));
            }
            return Reply.ok().put("personalContactWay", Reply.map("resumeId", rs.resumeId, "mobile", rs.mobile,
                    "email", rs.email));
        }));
        s.route("company/resume/collect", Handler.forCompany(st, (r, c) -> {
            Resumes.Resume rs = res.byId(r.param("resumeId", ""));
            if (rs == null) {
                return Reply.fail("简历不存在");
            }
            Recruit.Held h = Recruit.held(rec.favorites, c.companyId, rs.resumeId);
            if (h == null) {
                h = held(st, c, rs);
                rec.favorites.add(h);
            }
            return Reply.ok("收藏成功").put("resResumeCollectId", Reply.map("collectId", h.id));
        }));
        s.route("company/resume/favorite", Handler.forCompany(st, (r, c) -> Reply.paged("resumeSearchPriceList",
                heldRows(st, res, Recruit.heldBy(rec.favorites, c.companyId)), r)));
        s.route("company/resume/download", Handler.forCompany(st, (r, c) -> Reply.paged("resumeSearchPriceList",
                heldRows(st, res, Recruit.heldBy(rec.bought, c.companyId)), r)));
        s.route("company/resume/deliver", Handler.forCompany(st, (r, c) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Positions.Delivery d : pos.deliveriesTo(c.companyId)) {
                Resumes.Resume rs = res.byId(d.resumeId);
                if (rs != null && !rec.removedDeliveries.contains(d.recordId)) {
                    Map<String, Object> m = row(st, res, rs, d.recordId, d.state, d.applyTime, rs.refreshTime);
                    m.put("positionName", pos.position(d.positionId).positionName);
                    list.add(0, m);
                }
            }
            return Reply.paged("resumeSearchPriceList", list, r);
        }));
        s.route("company/resume/rmv", Handler.forCompany(st, (r, c) -> {
            List<String> ids = Arrays.asList(r.param("resumeDbIds", "").split("\\s*,\\s*"));
            int n = removeHeld(rec.favorites, c, ids) + removeHeld(rec.bought, c, ids);
            for (Positions.Delivery d : pos.deliveriesTo(c.companyId)) {
                if (ids.contains(d.recordId) && rec.removedDeliveries.add(d.recordId)) {
                    n++;
                }
            }
            return n == 0 ? Reply.fail("简历不存在") : Reply.ok("删除成功");
        }));
        s.route("company/resume/invited", Handler.forCompany(st, (r, c) -> {
            Resumes.Resume rs = res.byId(r.param("resumeId", ""));
            Positions.Position p = pos.position(r.param("positionId", ""));
            if (rs == null || p == null || !p.companyId.equals(c.companyId)) {
                return Reply.fail("简历或职位不存在");
            }
            if (!r.has("interviewTime") || !r.has("address")) {
                return Reply.fail("请填写面试时间和地点");
            }
            Centre.Interview i = centre.invite(st, rs.userId, c.companyId, p.positionId, r.param("interviewTime"),
                    r.param("address"), r.param("content"));
            i.resumeId = rs.resumeId;
            i.interviewTitle = p.positionName + "面试";
            i.contactUserName = c.contactUserName;
            i.telephone = c.contactMobile;
            return Reply.ok("邀请成功");
        }));
        s.route("company/resume/interview", Handler.forCompany(st, (r, c) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Centre.Interview i : centre.interviews) {
                Resumes.Resume rs = interviewee(st, res, i);
                if (c.companyId.equals(i.companyId) && rs != null) {
                    Positions.Position p = pos.position(i.positionId);
                    list.add(0, Reply.map("interviewId", i.interviewRecordId, "personTruename", rs.userName,
                            "mobile", rs.mobile, "email", rs.email, "positionName", p == null ? "" : p.positionName,
                            "interviewContent", i.interviewTitle, "interviewTime", i.interviewTime));
                }
            }
            return Reply.paged("interviewInfoList", list, r);
        }));
        s.route("company/resume/interview/info", Handler.forCompany(st, (r, c) -> {
            Centre.Interview i = centre.interview(r.param("interviewId", ""));
            Resumes.Resume rs = i == null ? null : interviewee(st, res, i);
            if (rs == null || !c.companyId.equals(i.companyId)) {
                return Reply.fail("面试邀请不存在");
            }
            Positions.Position p = pos.position(i.positionId);
            Map<String, Object> base = Resumes.baseInfo(st, rs);
            return Reply.ok().put("interviewInfo", Reply.map("interviewRecordId", i.interviewRecordId,
                    "positionName", p == null ? "" : p.positionName, "interviewAddress", i.interviewAddress,
                    "interviewTime", i.interviewTime, "contactPersonName", c.contactUserName,
                    "contactPersonMobile", c.contactMobile, "sendTime", i.sendTime, "personName", rs.userName,
                    "sex", base.get("genderLabel"), "jobIntention", base.get("position"), "age", base.get("age"),
                    "personMobile", rs.mobile, "email", rs.email, "content", i.content == null ? "" : i.content,
                    "resumeId", rs.resumeId));
        }));
    }

    /** Routes a path that job seekers call too: company sessions here, others to the handler registered before. */
    private static void shared(StubServer s, final State st, String path, final Handler forCompany) {
        final Handler other = s.handler(path);
        s.route(path, r -> {
            boolean company = st.companyOf(st.sessionUser(r)) != null;
            return company || other == null ? forCompany.handle(r) : other.handle(r);
        });
    }

    /** The resume of an invitation: its own, or the invited account's. */
    private static Resumes.Resume interviewee(State st, Resumes res, Centre.Interview i) {
        return i.resumeId != null ? res.byId(i.resumeId) : res.byUser(i.userId);
    }

    private static Recruit.Held held(State st, State.Company c, Resumes.Resume rs) {
        Recruit.Held h = new Recruit.Held();
        h.id = st.newId();
        h.companyId = c.companyId;
        h.resumeId = rs.resumeId;
        h.time = State.now();
        return h;
    }

    private static List<Map<String, Object>> heldRows(State st, Resumes res, List<Recruit.Held> held) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Recruit.Held h : held) {
            Resumes.Resume rs = res.byId(h.resumeId);
            if (rs != null) {
                list.add(row(st, res, rs, h.id, "1", null, h.time));
            }
        }
        return list;
    }

    private static int removeHeld(List<Recruit.Held> list, State.Company c, List<String> ids) {
        List<Recruit.Held> gone = State.where(list, h -> h.companyId.equals(c.companyId) && ids.contains(h.id));
        list.removeAll(gone);
        return gone.size();
    }

    /** A resume row (bean EnterpriseResumeListBean); resumeDbId names the store entry it stands for. */
    private static Map<String, Object> row(State st, Resumes res, Resumes.Resume rs, String resumeDbId, String isRead,
                                           String deliverTime, String refreshTime) {
        Map<String, Object> b = Resumes.baseInfo(st, rs);
        String[] wanted = (String[]) b.get("wantPositionsLabel");
        List<Resumes.Education> edu = res.educationOf(rs.resumeId);
        return Reply.map("resumeId", rs.resumeId, "resumeDbId", resumeDbId,
                "resumeName", rs.userName + "的简历", "gender", rs.gender == null ? "" : rs.gender,
                "genderLabel", b.get("genderLabel"), "age", b.get("age"), "workyears", rs.workYears,
                "workYearsLabel", b.get("workYearsLabel"), "maxEducation", rs.education,
                "maxEducationLabel", b.get("educationLabel"), "isRead", isRead,
                "userName", rs.userName == null ? "" : rs.userName, "userIntro", rs.brief, "photoUrl", rs.photoUrl,
                "school", edu.isEmpty() ? null : edu.get(0).schoolName, "homeProvince", rs.workProvince,
                "homeCity", rs.workCity, "homeCityLabel", b.get("workCityLabel"), "wantPositionLabel", wanted,
                "positionName", wanted.length > 0 ? wanted[0] : "", "userHighlights", b.get("brightSpot"),
                "deliverTime", deliverTime, "refreshTime", refreshTime);
    }

    /** The search conditions of company/resume/search; empty ones match everything. */
    private static boolean matches(State st, Resumes.Resume rs, Request r) {
        String kw = r.param("keywords", "");
        if (kw.length() > 0) {
            String text = rs.userName + " " + rs.brief + " "
                    + Arrays.toString(Resumes.labels(st.positionTypes, rs.wantPositions));
            if (!text.contains(kw)) {
                return false;
            }
        }
        if (r.has("hopeCity") && !rs.wantCities.contains(r.param("hopeCity")) && !r.param("hopeCity").equals(rs.workCity)) {
            return false;
        }
        if (r.has("hopeProvince") && !inProvince(st, rs, r.param("hopeProvince"))) {
            return false;
        }
        if (r.has("positionSmallCategory") && !rs.wantPositions.contains(r.param("positionSmallCategory"))) {
            return false;
        }
        if (r.has("positionBigCategory") && !inBigCategory(st, rs, r.param("positionBigCategory"))) {
            return false;
        }
        return same(r, "workExperience", rs.workYears) && same(r, "maxEducation", rs.education)
                && same(r, "gender", rs.gender);
    }

    private static boolean same(Request r, String name, String value) {
        return !r.has(name) || r.param(name).equals(value);
    }

    private static boolean inProvince(State st, Resumes.Resume rs, String province) {
        if (province.equals(rs.workProvince)) {
            return true;
        }
        for (State.Location l : st.locations) {
            if (province.equals(l.parentKey) && rs.wantCities.contains(l.key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBigCategory(State st, Resumes.Resume rs, String big) {
        for (State.Location l : st.positionTypes) {
            if (big.equals(l.parentKey) && rs.wantPositions.contains(l.key) || big.equals(l.key) && rs.wantPositions.contains(big)) {
                return true;
            }
        }
        return false;
    }
}
