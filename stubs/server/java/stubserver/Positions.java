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
        if (seed.positions != null) {
            positions.addAll(seed.positions);
        }
        if (seed.profiles != null) {
            profiles.addAll(seed.profiles);
        }
        if (seed.deliveries != null) {
            deliveries.addAll(seed.deliveries);
        }
        if (seed.collections != null) {
            collections.addAll(seed.collections);
        }
    }

    public Position position(String positionId) {
        for (Position p : positions) {
            if (p.positionId.equals(positionId)) {
                return p;
            }
        }
        return null;
    }

    public List<Position> positionsOf(String companyId) {
        List<Position> list = new ArrayList<Position>();
        for (Position p : positions) {
            if (p.companyId.equals(companyId)) {
                list.add(p);
            }
        }
        return list;
    }

    public Profile profile(String companyId) {
        for (Profile c : profiles) {
            if (c.companyId.equals(companyId)) {
                return c;
            }
        }
        return null;
    }

    public List<Delivery> deliveriesOf(String userId) {
        List<Delivery> list = new ArrayList<Delivery>();
        for (Delivery d : deliveries) {
            if (d.userId.equals(userId)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Deliveries to the positions of a company. */
    public List<Delivery> deliveriesTo(String companyId) {
        List<Delivery> list = new ArrayList<Delivery>();
        for (Delivery d : deliveries) {
            Position p = position(d.positionId);
            if (p != null && p.companyId.equals(companyId)) {
                list.add(d);
            }
        }
        return list;
    }

    public Delivery delivery(String userId, String positionId) {
        for (Delivery d : deliveries) {
            if (d.userId.equals(userId) && d.positionId.equals(positionId)) {
                return d;
            }
        }
        return null;
    }

    public List<Collection> collectionsOf(String userId) {
        List<Collection> list = new ArrayList<Collection>();
        for (Collection c : collections) {
            if (c.userId.equals(userId)) {
                list.add(c);
            }
        }
        return list;
    }

    public Collection collection(String userId, String positionId) {
        for (Collection c : collections) {
            if (c.userId.equals(userId) && c.positionId.equals(positionId)) {
                return c;
            }
        }
        return null;
    }

    // ---- labels, from the State's dictionaries, regions and position types ----

    /** The value of a dictionary entry (e.g. "SALARY@ALL", "2"), or "" when absent. */
    public static String dictLabel(State st, String parentKey, String key) {
        List<State.Dict> list = st.dictionaries.get(parentKey);
        if (list != null && key != null) {
            for (State.Dict d : list) {
                if (key.equals(d.key)) {
                    return d.value;
                }
            }
        }
        return "";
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
        if (key != null) {
            for (State.Location l : list) {
                if (key.equals(l.key)) {
                    return l.value;
                }
            }
        }
        return "";
    }

    /** "province-city" of a position. */
    public static String locationName(State st, Position p) {
        return regionName(st, p.workProvince) + "-" + regionName(st, p.workCityId);
    }

    /** The company's name, from its account's company or else its profile. */
    public String companyName(State st, String companyId) {
        for (State.Company c : st.companies) {
            if (c.companyId.equals(companyId)) {
                return c.companyName;
            }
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
