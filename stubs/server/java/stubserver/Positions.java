package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions of the replacement server and what job seekers do with them: deliveries (applications),
 * collections (favourites) and reports; plus the company profiles that the search shows (logo,
 * industry, introduction, map point) for companies with or without an account in State.companies.
 * Seeded from stubserver/positions.json. Got through state.part(Positions.class); keys are stored
 * as the app sends them, labels come from the State's dictionaries, regions and position types.
 */
public class Positions {

    /** A position (fields as company/position/input sends them, plus counters and times). */
    public static class Position {
        public String positionId;
        public String companyId;
        public String departId;
        public String departName;
        public String positionName;
        public String positionTypeBigId;
        public String positionTypeSmallId;
        public String headCount;
        /** WORK_TYPE@ALL key. */
        public String workType;
        /** SALARY@ALL key (1..5) or a monthly amount. */
        public String totalSalary;
        public String workProvince;
        public String workCityId;
        /** SEX@ALL key, empty = any. */
        public String sex;
        public String minAge;
        public String maxAge;
        /** WORK_EXP@ALL key. */
        public String workExperience;
        /** EDUCATION_LEVEL@ALL key. */
        public String minEducation;
        public String desc = "";
        public String duty = "";
        /** Highlights joined with commas. */
        public String otherWeal;
        public String jobLevel;
        public String marriage;
        public String language;
        public String endTime;
        public String pubTime;
        public String refreshTime;
        public String latitude;
        public String longitude;
        /** "1" open (招聘中), "0" closed. */
        public String state = "1";
        public int viewCount;
        public int deliverCount;
    }

    /** A job seeker's application; state "0" not viewed, "1" viewed by the company. */
    public static class Delivery {
        public String recordId;
        public String userId;
        public String positionId;
        public String resumeId;
        public String applyTime;
        public String state = "0";
    }

    /** A job seeker's collected position. */
    public static class Collection {
        public String favoriteId;
        public String userId;
        public String positionId;
        public String collectTime;
    }

    /** A job seeker's report of a position. */
    public static class Report {
        public String reportId;
        public String userId;
        public String positionId;
        public String reportText;
        public String time;
    }

    /** What the company details show (bean CompanyDetailsBean); an account's company adds to it. */
    public static class Profile {
        public String companyId;
        public String companyName;
        public String provinceId;
        public String cityId;
        public String address;
        public String contactPersonName;
        public String contactPersonMobile;
        public String contactPersonPhone;
        public String email;
        public String logoPath;
        public String industryLabel;
        public String natureLabel;
        public String hompage;
        public String introduction = "";
        public String latitude;
        public String longitude;
    }

    /** Shape of positions.json. */
    static class Seed {
        List<Position> positions;
        List<Profile> profiles;
        List<Delivery> deliveries;
        List<Collection> collections;
    }

    public final List<Position> positions = new ArrayList<Position>();
    public final List<Profile> profiles = new ArrayList<Profile>();
    public final List<Delivery> deliveries = new ArrayList<Delivery>();
    public final List<Collection> collections = new ArrayList<Collection>();
    public final List<Report> reports = new ArrayList<Report>();

    public Positions() {
        Seed seed = State.readResource("positions.json", Seed.class);
        State.addAll(positions, seed.positions);
        State.addAll(profiles, seed.profiles);
        State.addAll(deliveries, seed.deliveries);
        State.addAll(collections, seed.collections);
    }

    public Position position(String positionId) {
        return State.first(positions, p -> p.positionId.equals(positionId));
    }

    public List<Position> positionsOf(String companyId) {
        return State.where(positions, p -> p.companyId.equals(companyId));
    }

    public Profile profile(String companyId) {
        return State.first(profiles, c -> c.companyId.equals(companyId));
    }

    public List<Delivery> deliveriesOf(String userId) {
        return State.where(deliveries, d -> d.userId.equals(userId));
    }

    /** Deliveries to the positions of a company. */
    public List<Delivery> deliveriesTo(String companyId) {
        return State.where(deliveries, d -> {
            Position p = position(d.positionId);
            return p != null && p.companyId.equals(companyId);
        });
    }

    public Delivery delivery(String userId, String positionId) {
        return State.first(deliveries, d -> d.userId.equals(userId) && d.positionId.equals(positionId));
    }

    public List<Collection> collectionsOf(String userId) {
        return State.where(collections, c -> c.userId.equals(userId));
    }

    public Collection collection(String userId, String positionId) {
        return State.first(collections, c -> c.userId.equals(userId) && c.positionId.equals(positionId));
    }

    // ---- labels, from the State's dictionaries, regions and position types ----

    /** The value of a dictionary entry (e.g. "SALARY@ALL", "2"), or "" when absent. */
    public static String dictLabel(State st, String parentKey, String key) {
        return orEmpty(Resumes.dictLabel(st, parentKey, key));
    }

    /** The name of a region key, or "". */
    public static String regionName(State st, String key) {
        return entryName(st.locations, key);
    }

    /** The name of a position type key, or "". */
    public static String typeName(State st, String key) {
        return entryName(st.positionTypes, key);
    }

    private static String entryName(List<State.Location> list, String key) {
        return orEmpty(Resumes.locLabel(list, key));
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** "province-city" of a position. */
    public static String locationName(State st, Position p) {
        return regionName(st, p.workProvince) + "-" + regionName(st, p.workCityId);
    }

    /** The company's name, from its account's company or else its profile. */
    public String companyName(State st, String companyId) {
        State.Company c = st.company(companyId);
        if (c != null) {
            return c.companyName;
        }
        Profile pr = profile(companyId);
        return pr == null ? "" : pr.companyName;
    }

    /** The monthly salary: the amount typed, or the lower bound of a SALARY@ALL level (level 1 = 1000). */
    public static int salaryAmount(Position p) {
        int v = parse(p.totalSalary);
        if (v >= 1 && v <= 5) {
            return v == 1 ? 1000 : (v - 1) * 2000;
        }
        return v;
    }

    /** The SALARY@ALL level (1..5) of the salary, 0 when none is given. */
    public static int salaryLevel(Position p) {
        int amount = salaryAmount(p);
        return amount <= 0 ? 0 : Math.min(5, amount / 2000 + 1);
    }

    static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
