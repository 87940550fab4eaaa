package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Job-fair data of the replacement server (state.part(Fairs.class)), seeded from stubserver/fairs.json:
 * fairs, the booths of each fair per floor (a booth with a companyId is taken by that company, which
 * makes the company take part in the fair), profiles of the companies at fairs, the positions they
 * offer at a fair, and the interviews job seekers booked.
 */
public class Fairs {

    /** A job fair (beans JobFairInfoListBean / JobFairInfoBean); floorNos are FLOORNO@JOBFAIR keys. */
    public static class Fair {
        public String fairId;
        public String fairName;
        public String fairType;
        public String fairTypeLabel;
        public String fairPlace;
        public String fairHostUnit;
        public String fairUndertakeUnit;
        public String fairServiceTeam;
        public String boothAvgPrice;
        public String joinWay;
        public String latitude;
        public String longitude;
        public String[] floorNos;
        public String reserveStartTime;
        public String fairStartTime;
        public String fairEndTime;
        public String createTime;
        public String joinCompanyNum;
        public String joinPositionNum;
        /** Seed only (cleared at load): the fair starts this many days after the server's start, lasting days. */
        Integer startInDays;
        Integer days;
    }

    /** A booth of a fair on one floor (bean BoothRelList); companyId null = free. */
    public static class Booth {
        public String boothRelId;
        public String fairId;
        public String floorNo;
        public String boothNo;
        public String boothType;
        public String boothTypeLabel;
        public String boothAvgPrice;
        /** "1" usable, "0" not. */
        public String enable;
        public String companyId;
    }

    /** What a fair shows of a company taking part (bean JobFairPartakeListBean, without booths). */
    public static class Company {
        public String companyId;
        public String companyName;
        public String industryLabel;
        public String emplyeeNumberLabel;
        public String address;
        public String introduction;
        public String companyLogo;
    }

    /** A position a company offers at a fair (bean ResJobFairPositionListBean, companyName derived). */
    public static class Position {
        public String positionId;
        public String fairId;
        public String companyId;
        public String positionName;
        public String positinTypeLabel;
        public String needNum;
        public String genderLabel;
        public String educationLevelLabel;
        public String workYearsLabel;
        public String salary;
        public String positionDesc;
        public String publishTime;
    }

    /** An interview a job seeker booked for a fair position. */
    public static class Booking {
        public String userId;
        public String fairId;
        public String positionId;
        public String time;
    }

    /** Shape of fairs.json. */
    static class Seed {
        List<Fair> fairs;
        List<Booth> booths;
        List<Company> companies;
        List<Position> positions;
    }

    public final List<Fair> fairs = new ArrayList<Fair>();
    public final List<Booth> booths = new ArrayList<Booth>();
    public final List<Company> companies = new ArrayList<Company>();
    public final List<Position> positions = new ArrayList<Position>();
    public final List<Booking> bookings = new ArrayList<Booking>();

    public Fairs() {
        Seed seed = State.readResource("fairs.json", Seed.class);
        fairs.addAll(seed.fairs);
        booths.addAll(seed.booths);
        companies.addAll(seed.companies);
        positions.addAll(seed.positions);
        for (Fair f : fairs) {
            f.fairStartTime = day(f.startInDays) + " 09:00:00";
            f.fairEndTime = day(f.startInDays + f.days - 1) + " 17:00:00";
            f.reserveStartTime = day(f.startInDays - 30) + " 00:00:00";
            f.createTime = f.reserveStartTime;
            f.startInDays = null;
            f.days = null;
        }
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public Fair fair(String fairId) {
        return State.first(fairs, f -> f.fairId.equals(fairId));
    }

    public Booth booth(String boothRelId) {
        return State.first(booths, b -> b.boothRelId.equals(boothRelId));
    }

    /** The booths of a fair on one floor (floorNo null = all floors). */
    public List<Booth> booths(String fairId, String floorNo) {
        return State.where(booths, b -> b.fairId.equals(fairId) && (floorNo == null || floorNo.equals(b.floorNo)));
    }

    /** The ids of the companies holding a booth at the fair, in booth order. */
    public List<String> companyIds(String fairId) {
        List<String> out = new ArrayList<String>();
        for (Booth b : booths(fairId, null)) {
            if (b.companyId != null && !out.contains(b.companyId)) {
                out.add(b.companyId);
            }
        }
        return out;
    }

    /** The fair profile of a company: its own entry, else made from the account's company. */
    public Company company(State st, String companyId) {
        Company c = State.first(companies, x -> x.companyId.equals(companyId));
        State.Company sc = c == null ? st.company(companyId) : null;
        if (sc != null) {
            c = new Company();
            c.companyId = sc.companyId;
            c.companyName = sc.companyName;
            c.address = sc.address;
        }
        return c;
    }

    /** The positions offered at a fair, of one company or (companyId null) of all taking part. */
    public List<Position> positions(String fairId, String companyId) {
        List<String> partakers = companyIds(fairId);
        return State.where(positions, p -> p.fairId.equals(fairId) && partakers.contains(p.companyId)
                && (companyId == null || companyId.equals(p.companyId)));
    }

    public Position position(String positionId) {
        return State.first(positions, p -> p.positionId.equals(positionId));
    }

    public Booking booking(String userId, String fairId, String positionId) {
        return State.first(bookings,
                b -> b.userId.equals(userId) && b.fairId.equals(fairId) && b.positionId.equals(positionId));
    }
}
