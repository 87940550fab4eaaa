package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the job seeker's centre: generic/getmark; person/job/record, delete (deliveries);
 * person/collect/list, delete; person/blacklist/record, add, delete; person/interview/record, read,
 * delete; message/record, read, delete (for both account kinds, by the sesCode of the list).
 */
final class CentreApi {

    private CentreApi() {
    }

    static void register(StubServer s, final State st) {
        final Centre centre = st.part(Centre.class);
        final Positions pos = st.part(Positions.class);

        s.route("generic/getmark", Handler.forUser(st, (r, u) -> {
            int n = 0;
            if ("1".equals(r.param("MarkType"))) {
                // company: deliveries to its positions it has not looked at yet
                for (Positions.Delivery d : pos.deliveriesTo(u.companyId == null ? "" : u.companyId)) {
                    n += "0".equals(d.state) ? 1 : 0;
                }
            } else {
                for (Centre.Interview i : centre.interviewsOf(u.userId)) {
                    n += "1".equals(i.isRead) ? 0 : 1;
                }
            }
            return Reply.ok().put("resCornerMark", Reply.map("comerMarkNum", String.valueOf(n)));
        }));
        s.route("person/job/record", Handler.forUser(st, (r, u) -> {
            List<Positions.Delivery> mine = pos.deliveriesOf(u.userId);
            final String column = r.param("orderColumn", "");
            // newest first; orderColumn 1 by position name (A-Z), 2 by salary (highest first);
            // orderType "1" ascending, "2" descending
            final boolean asc = "1".equals(r.param("orderType")) || (!"2".equals(r.param("orderType"))
                    && column.equals("1"));
            Collections.sort(mine, (a, b) -> {
                Positions.Position pa = position(pos, a.positionId);
                Positions.Position pb = position(pos, b.positionId);
                int c = column.equals("1") ? pa.positionName.compareTo(pb.positionName)
                        : column.equals("2") ? Integer.compare(Positions.salaryAmount(pa), Positions.salaryAmount(pb))
                        : a.applyTime.compareTo(b.applyTime);
                return asc ? c : -c;
            });
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Resumes resumes = st.part(Resumes.class);
            for (Positions.Delivery d : mine) {
                Positions.Position p = position(pos, d.positionId);
                Resumes.Resume res = resumes.byId(d.resumeId);
                list.add(Reply.map("recordId", d.recordId, "companyInfoId", p.companyId,
                        "companyName", pos.companyName(st, p.companyId), "positionId", p.positionId,
                        "positionName", p.positionName, "workCityLabel", Positions.regionName(st, p.workCityId),
                        "positionEndTime", p.endTime, "state", d.state,
                        "stateLabel", "0".equals(d.state) ? "未查看" : "已查看", "applyTime", d.applyTime,
                        "resumeId", d.resumeId, "resumeName", res == null ? "" : res.userName + "的简历"));
            }
            return Reply.paged("resPerJobRecordList", list, r);
        }));
        s.route("person/job/delete", r -> Reply.removed(pos.deliveries,
                State.first(pos.deliveries, d -> d.recordId.equals(r.param("recordId"))),
                "删除成功", "投递记录不存在"));
        s.route("person/collect/list", Handler.forUser(st, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Positions.Collection c : pos.collectionsOf(u.userId)) {
                Positions.Position p = position(pos, c.positionId);
                int salary = Positions.salaryAmount(p);
                list.add(0, Reply.map("favoriteId", c.favoriteId, "positionId", p.positionId,
                        "companyId", p.companyId, "positionName", p.positionName,
                        "companyName", pos.companyName(st, p.companyId),
                        "companyAddress", companyAddress(st, pos, p.companyId),
                        "companyLogoURL", SearchApi.logo(pos, p.companyId), "collectTime", c.collectTime,
                        "workCityLabel", Positions.regionName(st, p.workCityId),
                        "headcountLabel", p.headCount + "人",
                        "minEducationLabel", Positions.dictLabel(st, "EDUCATION_LEVEL@ALL", p.minEducation),
                        "workExperienceLabel", Positions.dictLabel(st, "WORK_EXP@ALL", p.workExperience),
                        "jobNatureLabel", Positions.dictLabel(st, "WORK_TYPE@ALL", p.workType),
                        "isFaceTalkLabel", salary > 0 ? salary + "元/月" : "面议",
                        "latitude", p.latitude, "longitude", p.longitude));
            }
            return Reply.paged("resPositionFavoriteList", list, r);
        }));
        s.route("person/collect/delete", Handler.forUser(st, (r, u) -> Reply.removed(pos.collections,
                State.first(pos.collectionsOf(u.userId), c -> c.favoriteId.equals(r.param("favoriteId"))),
                "取消成功", "收藏不存在")));
        s.route("person/blacklist/record", Handler.forUser(st,
                (r, u) -> Reply.ok().put("resPerBlackList", centre.blacklistOf(u.userId))));
        s.route("person/blacklist/add", Handler.forUser(st, (r, u) -> {
            String word = r.param("word", "").trim();
            if (word.length() == 0) {
                return Reply.fail("请输入关键词");
            }
            if (State.first(centre.blacklistOf(u.userId), b -> b.word.equals(word)) != null) {
                return Reply.fail("已在黑名单中");
            }
            Centre.Black b = new Centre.Black();
            b.blackId = st.newId();
            b.userId = u.userId;
            b.word = word;
            b.updateTime = State.now();
            centre.blacklist.add(b);
            return Reply.ok("加入黑名单成功");
        }));
        s.route("person/blacklist/delete", Handler.forUser(st, (r, u) -> Reply.removed(centre.blacklist,
                State.first(centre.blacklistOf(u.userId), b -> b.blackId.equals(r.param("blackId"))),
                "删除成功", "关键词不存在")));
        s.route("person/interview/record", Handler.forUser(st, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Centre.Interview i : centre.interviewsOf(u.userId)) {
                list.add(interview(st, pos, i));
            }
            return Reply.paged("resPerInterviewRecordList", list, r);
        }));
        s.route("person/interview/read", Handler.found(r -> centre.interview(r.param("interviewRecordId", "")),
                "面试邀请不存在", (r, i) -> {
            i.isRead = "1";
            return Reply.ok().put("resPerInterviewRecord", interview(st, pos, i));
        }));
        s.route("person/interview/delete", r -> Reply.removed(centre.interviews,
                centre.interview(r.param("interviewRecordId", "")), "删除成功", "面试邀请不存在"));
        s.route("message/record", Handler.forUser(st, (r, u) -> {
            List<State.Message> list = State.where(st.messages, m -> u.userId.equals(m.userId));
            Collections.sort(list, (a, b) -> b.sendTime.compareTo(a.sendTime));
            return Reply.paged("resMessageList", list, r);
        }));
        s.route("message/read", Handler.found(r -> message(st, r.param("messageId")), "消息不存在", (r, m) -> {
            m.isRead = "1";
            return Reply.ok().put("resMessage", Reply.map("title", m.title, "sendTime", m.sendTime,
                    "sendUserName", m.sendUserName, "message", m.message == null ? "" : m.message));
        }));
        s.route("message/delete", r -> Reply.removed(st.messages, message(st, r.param("messageId")),
                "删除成功", "消息不存在"));
    }

    private static Positions.Position position(Positions pos, String positionId) {
        Positions.Position p = pos.position(positionId);
        if (p == null) {
            p = new Positions.Position();
            p.positionId = positionId;
            p.companyId = "";
            p.positionName = "职位已删除";
        }
        return p;
    }

    private static State.Message message(State st, String messageId) {
        return State.first(st.messages, m -> m.messageId.equals(messageId));
    }

    private static String companyAddress(State st, Positions pos, String companyId) {
        State.Company c = st.company(companyId);
        Positions.Profile pr = pos.profile(companyId);
        return c != null ? c.address : pr != null ? pr.address : "";
    }

    /** An invitation as both the list row and the details show it. */
    private static Map<String, Object> interview(State st, Positions pos, Centre.Interview i) {
        State.Company c = st.company(i.companyId);
        Positions.Profile pr = pos.profile(i.companyId);
        Positions.Position p = position(pos, i.positionId);
        return Reply.map("interviewRecordId", i.interviewRecordId, "interviewTitle", i.interviewTitle,
                "contactUserName", i.contactUserName, "telephone", i.telephone, "companyInfoId", i.companyId,
                "companyLogoURL", SearchApi.logo(pos, i.companyId), "companyName", pos.companyName(st, i.companyId),
                "companyTelephone", c != null ? c.contactMobile : pr != null ? pr.contactPersonPhone : "",
                "positionId", i.positionId, "positionName", p.positionName,
                "interviewAddress", i.interviewAddress, "interviewTime", i.interviewTime,
                "content", i.content == null ? "" : i.content, "state", i.state,
                "stateLabel", "1".equals(i.state) ? "已接受" : "2".equals(i.state) ? "已拒绝" : "未确认",
                "sendTime", i.sendTime, "isRead", i.isRead,
                "latitude", i.latitude != null ? i.latitude : pr == null ? null : pr.latitude,
                "longitude", i.longitude != null ? i.longitude : pr == null ? null : pr.longitude);
    }
}
