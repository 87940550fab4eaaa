package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The job seekers' resumes (one per personal account), with their education and work entries,
 * seeded from stubserver/resumes.json. Got through state.part(Resumes.class). Codes are stored;
 * the labels the app shows are derived from the State's dictionaries, regions and position types.
 */
public class Resumes {

    /** A resume (bean ResResumeBaseInfoBean without labels). */
    public static class Resume {
        public String resumeId;
        public String userId;
        public String userName;
        public String gender;
        public String birthDay;
        public String education;
        public String workYears;
        public String workProvince;
        public String workCity;
        public String mobile;
        public String email;
        public List<String> wantPositions = new ArrayList<String>();
        public List<String> wantCities = new ArrayList<String>();
        public String jobLevel;
        public String fullTime;
        public String wantMoney;
        public List<String> brightSpot = new ArrayList<String>();
        public String brief;
        public String photoUrl;
        /** "yyyy-MM-dd HH:mm:ss", set at creation and by resume/refresh. */
        public String refreshTime;
        /** Key of USER_WANT_JOB_STATUS@PERSONAL. */
        public String openDegree;
    }

    /** An education entry (bean ResEducationExperienceListBean). */
    public static class Education {
        public String educationId;
        public String resumeId;
        public String schoolName;
        public String major;
        public String educationLevel;
        public String startTime;
        public String endTime;
    }

    /** A work entry (bean ResWorkExperienceListBean). */
    public static class Work {
        public String workId;
        public String resumeId;
        public String startTime;
        public String endTime;
        public String companyName;
        public String comService;
        public String industryId;
        public String workType;
        public String salary;
        public String job;
        public String description;
        public String positionValue;
        public String parentPositionValue;
    }

    /** Shape of resumes.json. */
    static class Seed {
        List<Resume> resumes;
        List<Education> educations;
        List<Work> works;
    }

    public final List<Resume> resumes = new ArrayList<Resume>();
    public final List<Education> educations = new ArrayList<Education>();
    public final List<Work> works = new ArrayList<Work>();

    public Resumes() {
        Seed seed = State.readResource("resumes.json", Seed.class);
        resumes.addAll(seed.resumes);
        educations.addAll(seed.educations);
        works.addAll(seed.works);
    }

    public Resume byId(String resumeId) {
        return State.first(resumes, r -> r.resumeId.equals(resumeId));
    }

    public Resume byUser(String userId) {
        return State.first(resumes, r -> r.userId.equals(userId));
    }

    /** The account's resume, made empty (named and reachable as the account) if it has none yet. */
    public Resume ensure(State st, State.User u) {
        Resume r = byUser(u.userId);
        if (r == null) {
            r = new Resume();
            r.resumeId = st.newId();
            r.userId = u.userId;
            r.userName = u.userName;
            r.mobile = u.mobile;
            r.email = u.email;
            r.photoUrl = u.imgPath;
            r.refreshTime = State.now();
            r.openDegree = "1";
            resumes.add(r);
        }
        u.resumeId = r.resumeId;
        return r;
    }

    /** Complete = every field NewResumeActivity requires before saving is filled. */
    public static boolean isComplete(Resume r) {
        return r != null && filled(r.userName) && filled(r.gender) && filled(r.birthDay) && filled(r.mobile)
                && filled(r.workCity) && filled(r.email) && !r.wantPositions.isEmpty() && !r.wantCities.isEmpty()
                && filled(r.jobLevel) && filled(r.fullTime) && filled(r.wantMoney);
    }

    public static boolean filled(String s) {
        return s != null && s.trim().length() > 0;
    }

    public List<Education> educationOf(String resumeId) {
        return State.where(educations, e -> e.resumeId.equals(resumeId));
    }

    public List<Work> worksOf(String resumeId) {
        return State.where(works, w -> w.resumeId.equals(resumeId));
    }

    /** The full resResumeBaseInfo (codes and labels) as the owner sees it. */
    public static Map<String, Object> baseInfo(State st, Resume r) {
        String[] posLabels = labels(st.positionTypes, r.wantPositions);
        return Reply.map("resumeId", r.resumeId, "resumeDbId", r.userId, "userName", r.userName,
                "gender", r.gender, "genderLabel", dictLabel(st, "SEX@ALL", r.gender),
                "birthDay", r.birthDay, "age", age(r), "education", r.education,
                "educationLabel", dictLabel(st, "EDUCATION_LEVEL@ALL", r.education),
                "workYears", r.workYears, "workYearsLabel", dictLabel(st, "WORK_EXP@ALL", r.workYears),
                "workProvince", r.workProvince, "workProvinceLabel", locLabel(st.locations, r.workProvince),
                "workCity", r.workCity, "workCityLabel", locLabel(st.locations, r.workCity),
                "mobile", r.mobile, "email", r.email,
                "wantPositions", r.wantPositions.toArray(new String[0]), "wantPositionsLabel", posLabels,
                "position", posLabels.length > 0 ? posLabels[0] : null,
                "wantCities", r.wantCities.toArray(new String[0]),
                "wantCitiesLabel", labels(st.locations, r.wantCities),
                "jobLevel", r.jobLevel, "jobLevelLabel", dictLabel(st, "JOB_LEVEL@ALL", r.jobLevel),
                "fullTime", r.fullTime, "fullTimeLabel", dictLabel(st, "WORK_TYPE@ALL", r.fullTime),
                "wantMoney", r.wantMoney, "wantMoneyLabel", filled(r.wantMoney) ? r.wantMoney + "元/月" : null,
                "brightSpot", r.brightSpot.toArray(new String[0]), "brief", r.brief, "photoUrl", r.photoUrl,
                "refreshTime", r.refreshTime, "openDegree", r.openDegree,
                "openDegreeLabel", dictLabel(st, "USER_WANT_JOB_STATUS@PERSONAL", r.openDegree));
    }

    /** Age in whole years from birthDay "yyyy-MM-dd", or null. */
    public static String age(Resume r) {
        if (r.birthDay == null || r.birthDay.length() < 10) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(r.birthDay.substring(0, 4));
        int md = Integer.parseInt(r.birthDay.substring(5, 7)) * 100 + Integer.parseInt(r.birthDay.substring(8, 10));
        int nowMd = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(now.get(Calendar.YEAR) - y - (nowMd < md ? 1 : 0));
    }

    /** The value of key in dictionary parentKey (e.g. "SEX@ALL"), or null. */
    public static String dictLabel(State st, String parentKey, String key) {
        List<State.Dict> list = st.dictionaries.get(parentKey);
        State.Dict d = list == null || key == null ? null : State.first(list, x -> key.equals(x.key));
        return d == null ? null : d.value;
    }

    /** The value of a region or position type key, or null. */
    public static String locLabel(List<State.Location> list, String key) {
        State.Location l = State.first(list, x -> x.key.equals(key));
        return l == null ? null : l.value;
    }

    static String[] labels(List<State.Location> list, List<String> keys) {
        List<String> out = new ArrayList<String>();
        for (String k : keys) {
            String v = locLabel(list, k);
            if (v != null) {
                out.add(v);
            }
        }
        return out.toArray(new String[0]);
    }
}
