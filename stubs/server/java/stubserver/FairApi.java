package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of job fairs, the companies and positions taking part, interview bookings:
 * jobfair/recently, jobfair/detail, jobfair/partakes, person/jobfair/position/list and
 * person/jobfair/position/subscribe. Data in Fairs.
 */
final class FairApi {

    private FairApi() {
    }

    static void register(StubServer s, final State st) {
        final Fairs fairs = st.part(Fairs.class);
        s.route("jobfair/recently", r -> {
            String now = State.now();
            List<Fairs.Fair> list = new ArrayList<Fairs.Fair>();
            for (Fairs.Fair f : fairs.fairs) {
                if (f.fairEndTime.compareTo(now) >= 0) {
                    list.add(counted(fairs, f));
                }
            }
            Collections.sort(list, (a, b) -> a.fairStartTime.compareTo(b.fairStartTime));
            return whole("jobFairInfoList", list, r);
        });
        s.route("jobfair/detail", forFair(fairs, "jobFairId",
                (r, f) -> Reply.ok().put("jobFairInfo", counted(fairs, f))));
        s.route("jobfair/partakes", forFair(fairs, "jobFairId", (r, f) -> {
            List<Object> list = new ArrayList<Object>();
            for (String companyId : fairs.companyIds(f.fairId)) {
                Fairs.Company c = fairs.company(st, companyId);
                List<String> booths = new ArrayList<String>();
                for (Fairs.Booth b : fairs.booths(f.fairId, null)) {
                    if (companyId.equals(b.companyId)) {
                        booths.add(b.boothNo);
                    }
                }
                list.add(Reply.map("companyId", companyId, "companyName", c == null ? null : c.companyName,
                        "industryLabel", c == null ? null : c.industryLabel,
                        "emplyeeNumberLabel", c == null ? null : c.emplyeeNumberLabel,
                        "address", c == null ? null : c.address, "introduction", c == null ? null : c.introduction,
                        "companyLogo", c == null ? null : c.companyLogo, "booths", booths));
            }
            return whole("jobFairPartakeList", list, r);
        }));
        s.route("person/jobfair/position/list", forFair(fairs, "fairId", (r, f) -> {
            List<Object> list = new ArrayList<Object>();
            for (Fairs.Position p : fairs.positions(f.fairId, r.param("companyId", null))) {
                Fairs.Company c = fairs.company(st, p.companyId);
                Map<String, Object> m = Reply.map("positionId", p.positionId, "positionName", p.positionName,
                        "positinTypeLabel", p.positinTypeLabel, "needNum", p.needNum, "genderLabel", p.genderLabel,
                        "educationLevelLabel", p.educationLevelLabel, "workYearsLabel", p.workYearsLabel,
                        "salary", p.salary, "positionDesc", p.positionDesc, "publishTime", p.publishTime,
                        "companyId", p.companyId, "companyName", c == null ? null : c.companyName);
                list.add(m);
            }
            return whole("resJobFairPositionList", list, r);
        }));
        s.route("person/jobfair/position/subscribe", Handler.forUser(st, (r, u) -> {
            if (!"1".equals(u.kind)) {
                return Reply.fail("只有个人用户可以预约面试");
            }
            String fairId = r.param("fairId", "");
            String positionId = r.param("positionId", "");
            Fairs.Fair f = fairs.fair(fairId);
            if (f == null) {
                return Reply.fail("招聘会不存在");
            }
            if (f.fairEndTime.compareTo(State.now()) < 0) {
                return Reply.fail("招聘会已结束");
            }
            if (!fairs.positions(fairId, null).contains(fairs.position(positionId))) {
                return Reply.fail("该职位不在本次招聘会");
            }
            if (fairs.booking(u.userId, fairId, positionId) != null) {
                return Reply.fail("您已预约过该职位");
            }
            Fairs.Booking b = new Fairs.Booking();
            b.userId = u.userId;
            b.fairId = fairId;
            b.positionId = positionId;
            b.time = State.now();
            fairs.bookings.add(b);
            return Reply.ok("预约成功");
        }));
    }

    /** An endpoint for the fair whose id is the request's param; "招聘会不存在" when there is none. */
    static Handler forFair(Fairs fairs, String param, Handler.With<Fairs.Fair> h) {
        return Handler.found(r -> fairs.fair(r.param(param, "")), "招聘会不存在", h);
    }

    /** The fair with its current counts of companies and positions taking part. */
    private static Fairs.Fair counted(Fairs fairs, Fairs.Fair f) {
        f.joinCompanyNum = String.valueOf(fairs.companyIds(f.fairId).size());
        f.joinPositionNum = String.valueOf(fairs.positions(f.fairId, null).size());
        return f;
    }

    /** A list the app shows whole: one page holding everything unless the request asks for a page. */
    private static Reply whole(String name, List<?> all, Request r) {
        return Reply.paged(name, all, r.intParam("pageNo", 0), r.intParam("pageSize", Math.max(all.size(), 1)));
    }
}
