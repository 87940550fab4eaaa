package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company side's recruitment data: the company information beyond State.companies, departments,
 * entrust requests, collected and bought resumes, resume credits, and the deliveries a company took
 * out of its resume store. Seeded from stubserver/recruit.json; got through state.part(Recruit.class).
 * Positions and deliveries live in Positions, resumes in Resumes, invitations in Centre.
 */
public class Recruit {

    /** Company information fields that State.Company does not hold (bean CompanyInfoBean keys). */
    public static class Info {
        public String companyId;
        public String companyShortName;
        public String nature;
        public String bigIndustry;
        public String emplyeeNumber;
        public String introduction;
        public String zip;
        public String hompage;
        public String contactPersonPhone;
        public String fax;
    }

    public static class Department {
        public String companyId;
        public String dId;
        public String dName;
    }

    /** A request to have the site recruit for the company. */
    public static class Entrust {
        public String entrustId;
        public String companyId;
        public String contactName;
        public String contactPhone;
        public String entrustText;
        public String time;
    }

    /** A resume the company collected (collectId) or whose contact it bought (download record). */
    public static class Held {
        public String id;
        public String companyId;
        public String resumeId;
        public String time;
    }

    static class Seed {
        List<Info> infos;
        Map<String, Integer> credits;
        List<Department> departments;
    }

    public final List<Info> infos = new ArrayList<Info>();
    public final Map<String, Integer> credits = new LinkedHashMap<String, Integer>();
    public final List<Department> departments = new ArrayList<Department>();
    public final List<Entrust> entrusts = new ArrayList<Entrust>();
    public final List<Held> favorites = new ArrayList<Held>();
    public final List<Held> bought = new ArrayList<Held>();
    /** Delivery recordIds the company removed from its resume store. */
    public final Set<String> removedDeliveries = new HashSet<String>();

    public Recruit() {
        Seed seed = State.readResource("recruit.json", Seed.class);
        infos.addAll(seed.infos);
        credits.putAll(seed.credits);
        departments.addAll(seed.departments);
    }

    /** The company's information, made empty when it has none yet. */
    public Info info(String companyId) {
        Info i = State.first(infos, x -> x.companyId.equals(companyId));
        if (i == null) {
            i = new Info();
            i.companyId = companyId;
            infos.add(i);
        }
        return i;
    }

    /** Complete = every field the information form requires is filled. */
    public boolean isPerfect(State.Company c) {
        Info i = info(c.companyId);
        return filled(i.nature) && filled(i.bigIndustry) && filled(i.emplyeeNumber) && filled(c.provinceId)
                && filled(c.contactUserName) && filled(c.contactEmail) && filled(c.address) && filled(i.introduction);
    }

    public List<Department> departmentsOf(String companyId) {
        return State.where(departments, d -> d.companyId.equals(companyId));
    }

    /** The company's entry for the resume in list, or null. */
    public static Held held(List<Held> list, String companyId, String resumeId) {
        return State.first(list, h -> h.companyId.equals(companyId) && h.resumeId.equals(resumeId));
    }

    /** The company's entries of list, newest first. */
    public static List<Held> heldBy(List<Held> list, String companyId) {
        List<Held> out = State.where(list, h -> h.companyId.equals(companyId));
        Collections.reverse(out);
        return out;
    }

    static boolean filled(String s) {
        return s != null && s.trim().length() > 0;
    }
}
