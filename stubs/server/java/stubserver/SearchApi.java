package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Endpoints of the job seeker's search: positions, company details, deliveries, collections, reports. */
final class SearchApi {

    /** Shake finds a position within this many km. */
    static final double SHAKE_KM = 10;

    private static final Random RANDOM = new Random();

    private SearchApi() {
    }

    static void register(StubServer s, final State st) {
        final Positions ps = st.part(Positions.class);
        s.route("person/position/list", r -> Reply.paged("resPositionList", search(st, ps, r), r));
        s.route("person/position/detail", Handler.found(r -> ps.position(r.param("positionId", "")), "职位不存在",
                (r, p) -> {
            p.viewCount++;
            return Reply.ok().put("resPosition", detail(st, ps, p));
        }));
        s.route("person/position/comdetail", r -> {
            Map<String, Object> info = companyInfo(st, ps, r.param("companyId", ""));
            return info == null ? Reply.fail("企业不存在") : Reply.ok().put("companyInfo", info);
        });
        s.route("person/position/shake", r -> {
            if (st.sessionUser(r) == null) {
                return Reply.notLoggedIn();
            }
            double[] at = point(r.param("latitude"), r.param("longitude"));
            if (at == null) {
                return Reply.fail("无法获取您的位置");
            }
            List<Positions.Position> near = State.where(open(st, ps, r.param("keywords", null)),
                    p -> distance(at, p) <= SHAKE_KM);
            if (near.isEmpty()) {
                return Reply.fail("附近暂无职位，换个地方再试试");
            }
            Positions.Position p = near.get(RANDOM.nextInt(near.size()));
            return Reply.ok().put("resPosition", Reply.map("positionId", p.positionId, "companyId", p.companyId,
                    "companyLogo", logo(ps, p.companyId), "positionName", p.positionName,
                    "latitude", p.latitude, "longitude", p.longitude));
        });
        s.route("person/position/delivery", Handler.forUser(st, (r, u) -> {
            Positions.Position p = ps.position(r.param("positionId", ""));
            if (p == null || !"1".equals(p.state)) {
                return Reply.fail("职位不存在或已停止招聘");
            }
            Resumes.Resume resume = st.part(Resumes.class).byUser(u.userId);
            if (!Resumes.isComplete(resume)) {
                return Reply.fail("请先完善简历");
            }
            if (ps.delivery(u.userId, p.positionId) != null) {
                return Reply.fail("您已申请过该职位");
            }
            Positions.Delivery d = new Positions.Delivery();
            d.recordId = st.newId();
            d.userId = u.userId;
            d.positionId = p.positionId;
            d.resumeId = resume.resumeId;
            d.applyTime = State.now();
            ps.deliveries.add(d);
            p.deliverCount++;
            return Reply.ok("申请成功");
        }));
        s.route("person/position/collect", Handler.forUser(st, (r, u) -> {
            Positions.Position p = ps.position(r.param("positionId", ""));
            if (p == null) {
                return Reply.fail("职位不存在");
            }
            if (ps.collection(u.userId, p.positionId) != null) {
                return Reply.fail("您已收藏过该职位");
            }
            Positions.Collection c = new Positions.Collection();
            c.favoriteId = st.newId();
            c.userId = u.userId;
            c.positionId = p.positionId;
            c.collectTime = State.now();
            ps.collections.add(c);
            return Reply.ok("收藏成功");
        }));
        s.route("person/position/report", Handler.forUser(st, (r, u) -> {
            if (ps.position(r.param("positionId", "")) == null) {
                return Reply.fail("职位不存在");
            }
            if (!r.has("reportText")) {
                return Reply.fail("请输入举报信息");
            }
            Positions.Report rep = new Positions.Report();
            rep.reportId = st.newId();
            rep.userId = u.userId;
            rep.positionId = r.param("positionId");
            rep.reportText = r.param("reportText");
            rep.time = State.now();
            ps.reports.add(rep);
            return Reply.ok("举报成功");
        }));
        s.route("user/isperfect", Handler.forUser(st, (r, u) -> {
            boolean done = Resumes.isComplete(st.part(Resumes.class).byUser(u.userId));
            return Reply.ok().put("isPerfect", done ? 1 : 0);
        }));
    }

    /** Open positions whose position or company name holds the keywords (all when none). */
    static List<Positions.Position> open(State st, Positions ps, String keywords) {
        return State.where(ps.positions, p -> "1".equals(p.state) && (keywords == null
                || p.positionName.contains(keywords) || ps.companyName(st, p.companyId).contains(keywords)));
    }

    /**
     * person/position/list: keywords, workCityId (city or province), positionTypeId (big or small),
     * salaryLevel (SALARY@ALL key), rangeType km around longitude/latitude; orderColumn 1 distance,
     * 2 education, 3 publish time, 4 salary, none = refresh time; orderType "1" ascending, else descending.
     */
    static List<Map<String, Object>> search(State st, Positions ps, Request r) {
        final double[] at = point(r.param("latitude"), r.param("longitude"));
        String city = r.param("workCityId", null);
        String type = r.param("positionTypeId", null);
        String salary = r.param("salaryLevel", null);
        double range = r.intParam("rangeType", 0);
        List<Positions.Position> found = State.where(open(st, ps, r.param("keywords", null)),
                p -> (city == null || city.equals(p.workCityId) || city.equals(p.workProvince))
                        && (type == null || type.equals(p.positionTypeSmallId) || type.equals(p.positionTypeBigId))
                        && (salary == null || salary.equals(String.valueOf(Positions.salaryLevel(p))))
                        && (range <= 0 || at != null && distance(at, p) <= range));
        final String column = r.param("orderColumn", "");
        final int sign = "1".equals(r.param("orderType", "")) ? 1 : -1;
        Collections.sort(found, (a, b) -> {
            if ("1".equals(column) && at != null) {
                return Double.compare(distance(at, a), distance(at, b));
            }
            if ("2".equals(column)) {
                return sign * (Positions.parse(a.minEducation) - Positions.parse(b.minEducation));
            }
            if ("3".equals(column)) {
                return sign * String.valueOf(a.pubTime).compareTo(String.valueOf(b.pubTime));
            }
            if ("4".equals(column)) {
                return sign * (Positions.salaryAmount(a) - Positions.salaryAmount(b));
            }
            return -String.valueOf(a.refreshTime).compareTo(String.valueOf(b.refreshTime));
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Positions.Position p : found) {
            rows.add(Reply.map("positionId", p.positionId, "positionName", p.positionName,
                    "companyId", p.companyId, "companyName", ps.companyName(st, p.companyId),
                    "companyLogo", logo(ps, p.companyId), "headCount", p.headCount,
                    "educationLevel", p.minEducation,
                    "educationLevelLabel", Positions.dictLabel(st, "EDUCATION_LEVEL@ALL", p.minEducation),
                    "workType", p.workType, "workTypeLabel", Positions.dictLabel(st, "WORK_TYPE@ALL", p.workType),
                    "workExperience", p.workExperience,
                    "workExperirnceLabel", Positions.dictLabel(st, "WORK_EXP@ALL", p.workExperience),
                    "salary", String.valueOf(Positions.salaryAmount(p)), "pubTime", p.pubTime,
                    "refreshTime", p.refreshTime, "locationName", Positions.locationName(st, p),
                    "highlights", highlights(p), "positionTypeId", p.positionTypeSmallId,
                    "positionTypeName", Positions.typeName(st, p.positionTypeSmallId),
                    "latitude", p.latitude, "longitude", p.longitude, "age", age(p), "gender", p.sex));
        }
        return rows;
    }

    /** resPosition of person/position/detail (bean PositionDetailsBean). */
    static Map<String, Object> detail(State st, Positions ps, Positions.Position p) {
        String gender = Positions.dictLabel(st, "SEX@ALL", p.sex);
        return Reply.map("positionId", p.positionId, "companyId", p.companyId,
                "companyName", ps.companyName(st, p.companyId), "companyLogo", logo(ps, p.companyId),
                "positionName", p.positionName, "positionTypeBigId", p.positionTypeBigId,
                "positionTypeBigName", Positions.typeName(st, p.positionTypeBigId),
                "positionTypeSmallId", p.positionTypeSmallId,
                "positionTypeSmallName", Positions.typeName(st, p.positionTypeSmallId),
                "positionBigCategory", p.positionTypeBigId, "positionSmallCategory", p.positionTypeSmallId,
                "headCount", p.headCount, "workType", p.workType,
                "workTypeLabel", Positions.dictLabel(st, "WORK_TYPE@ALL", p.workType),
                "salary", Positions.salaryAmount(p), "totalSalary", p.totalSalary,
                "locationName", Positions.locationName(st, p), "workProvince", p.workProvince,
                "workCityId", p.workCityId, "workCity", p.workCityId, "sex", p.sex, "gender", p.sex,
                "genderLabel", gender.length() > 0 ? gender : "不限", "age", age(p), "minAge", p.minAge,
                "maxAge", p.maxAge, "workExperience", p.workExperience,
                "workExprienceLabel", Positions.dictLabel(st, "WORK_EXP@ALL", p.workExperience),
                "minEducation", p.minEducation, "educationLevel", p.minEducation,
                "educationLevelLabel", Positions.dictLabel(st, "EDUCATION_LEVEL@ALL", p.minEducation),
                "departId", p.departId, "departName", p.departName, "desc", p.desc == null ? "" : p.desc,
                "duty", p.duty == null ? "" : p.duty, "highlights", highlights(p), "otherWeal", p.otherWeal,
                "jobLevel", p.jobLevel, "marriage", p.marriage, "language", p.language, "deadline", p.endTime,
                "endTime", p.endTime, "pubTime", p.pubTime, "refreshTime", p.refreshTime,
                "latitude", p.latitude, "longitude", p.longitude,
                "deliverCount", String.valueOf(p.deliverCount), "viewCount", String.valueOf(p.viewCount));
    }

    /** companyInfo of person/position/comdetail: the account's company joined with its profile; null if neither. */
    static Map<String, Object> companyInfo(State st, Positions ps, String companyId) {
        State.Company c = st.company(companyId);
        Positions.Profile pr = ps.profile(companyId);
        if (c == null && pr == null) {
            return null;
        }
        if (pr == null) {
            pr = new Positions.Profile();
        }
        Map<String, Object> info = Reply.map("companyId", companyId, "companyName", pr.companyName,
                "provinceLabel", Positions.regionName(st, pr.provinceId),
                "cityLabel", Positions.regionName(st, pr.cityId), "address", pr.address,
                "contactPersonName", pr.contactPersonName, "contactPersonMobile", pr.contactPersonMobile,
                "contactPersonPhone", pr.contactPersonPhone, "email", pr.email, "logoPath", logo(ps, companyId),
                "introduction", pr.introduction == null ? "" : pr.introduction, "industryLabel", pr.industryLabel,
                "natureLabel", pr.natureLabel, "hompage", pr.hompage, "latitude", pr.latitude,
                "longitude", pr.longitude);
        if (c != null) {
            // A company with an account: its registration and the information form it keeps.
            Recruit.Info i = st.part(Recruit.class).info(companyId);
            info.putAll(Reply.map("companyName", c.companyName, "provinceLabel", Positions.regionName(st, c.provinceId),
                    "cityLabel", Positions.regionName(st, c.cityId), "address", c.address,
                    "contactPersonName", c.contactUserName, "contactPersonMobile", c.contactMobile,
                    "contactPersonPhone", i.contactPersonPhone, "email", c.contactEmail,
                    "introduction", i.introduction == null ? "" : i.introduction,
                    "industryLabel", Positions.orEmpty(st.industryName(i.bigIndustry)),
                    "natureLabel", Positions.dictLabel(st, "COMPANY_NATURE@COMPANY", i.nature), "hompage", i.hompage));
        }
        return info;
    }

    static String logo(Positions ps, String companyId) {
        Positions.Profile pr = ps.profile(companyId);
        return pr == null || pr.logoPath == null || pr.logoPath.length() == 0 ? null : pr.logoPath;
    }

    static String[] highlights(Positions.Position p) {
        List<String> list = new ArrayList<String>();
        if (p.otherWeal != null) {
            for (String h : p.otherWeal.split(",")) {
                if (h.trim().length() > 0) {
                    list.add(h.trim());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    static String age(Positions.Position p) {
        if (Resumes.filled(p.minAge) && Resumes.filled(p.maxAge)) {
            return p.minAge + "-" + p.maxAge + "岁";
        }
        return "不限";
    }

    /** {latitude, longitude}, or null when either is missing or not a number. */
    static double[] point(String latitude, String longitude) {
        try {
            return new double[] {Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double distance(double[] at, Positions.Position p) {
        double[] pt = point(p.latitude, p.longitude);
        return pt == null ? Double.MAX_VALUE : km(at, pt);
    }

    /** Great-circle distance in km. */
    static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]);
        double la2 = Math.toRadians(b[0]);
        double dLa = la2 - la1;
        double dLo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
