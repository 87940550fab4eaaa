package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

        s.route("generic/getmark", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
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
            }
        });
        s.route("person/job/record", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                List<Positions.Delivery> mine = pos.deliveriesOf(u.userId);
                final String column = r.param("orderColumn", "");
                // newest first; orderColumn 1 by position name (A-Z), 2 by salary (highest first);
                // orderType "1" ascending, "2" descending
                final boolean asc = "1".equals(r.param("orderType")) || (!"2".equals(r.param("orderType"))
                        && column.equals("1"));
                Collections.sort(mine, new Comparator<Positions.Delivery>() {
                    @Override
                    public int compare(Positions.Delivery a, Positions.Delivery b) {
                        Positions.Position pa = position(pos, a.positionId);
                        Positions.Position pb = position(pos, b.positionId);
                        int c = column.equals("1") ? pa.positionName.compareTo(pb.positionName)
                                : column.equals("2") ? Integer.compare(Positions.salaryAmount(pa), Positions.salaryAmount(pb))
                                : a.applyTime.compareTo(b.applyTime);
                        return asc ? c : -c;
                    }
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
            }
        });
        s.route("person/job/delete", new Handler() {
            @Override
            public Object handle(Request r) {
                for (Positions.Delivery d : pos.deliveries) {
                    if (d.recordId.equals(r.param("recordId"))) {
                        pos.deliveries.remove(d);
                        return Reply.ok("删除成功");
                    }
                }
                return Reply.fail("投递记录不存在");
            }
        });
        s.route("person/collect/list", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Positions.Collection c : pos.collectionsOf(u.userId)) {
                    Positions.Position p = position(pos, c.positionId);
                    Positions.Profile pr = pos.profile(p.companyId);
                    int salary = Positions.salaryAmount(p);
                    list.add(0, Reply.map("favoriteId", c.favoriteId, "positionId", p.positionId,
                            "companyId", p.companyId, "positionName", p.positionName,
                            "companyName", pos.companyName(st, p.companyId),
                            "companyAddress", companyAddress(st, pos, p.companyId),
                            "companyLogoURL", logo(pr), "collectTime", c.collectTime,
                            "workCityLabel", Positions.regionName(st, p.workCityId),
                            "headcountLabel", p.headCount + "人",
                            "minEducationLabel", Positions.dictLabel(st, "EDUCATION_LEVEL@ALL", p.minEducation),
                            "workExperienceLabel", Positions.dictLabel(st, "WORK_EXP@ALL", p.workExperience),
                            "jobNatureLabel", Positions.dictLabel(st, "WORK_TYPE@ALL", p.workType),
                            "isFaceTalkLabel", salary > 0 ? salary + "元/月" : "面议",
                            "latitude", p.latitude, "longitude", p.longitude));
                }
                return Reply.paged("resPositionFavoriteList", list, r);
            }
        });
        s.route("person/collect/delete", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                for (Positions.Collection c : pos.collectionsOf(u.userId)) {
                    if (c.favoriteId.equals(r.param("favoriteId"))) {
                        pos.collections.remove(c);
                        return Reply.ok("取消成功");
                    }
                }
                return Reply.fail("收藏不存在");
            }
        });
        s.route("person/blacklist/record", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                return Reply.ok().put("resPerBlackList", centre.blacklistOf(u.userId));
            }
        });
        s.route("person/blacklist/add", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                String word = r.param("word", "").trim();
                if (word.length() == 0) {
                    return Reply.fail("请输入关键词");
                }
                for (Centre.Black b : centre.blacklistOf(u.userId)) {
                    if (b.word.equals(word)) {
                        return Reply.fail("已在黑名单中");
                    }
                }
                Centre.Black b = new Centre.Black();
                b.blackId = st.newId();
                b.userId = u.userId;
                b.word = word;
                b.updateTime = State.now();
                centre.blacklist.add(b);
                return Reply.ok("加入黑名单成功");
            }
        });
        s.route("person/blacklist/delete", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                for (Centre.Black b : centre.blacklistOf(u.userId)) {
                    if (b.blackId.equals(r.param("blackId"))) {
                        centre.blacklist.remove(b);
                        return Reply.ok("删除成功");
                    }
                }
                return Reply.fail("关键词不存在");
            }
        });
        s.route("person/interview/record", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Centre.Interview i : centre.interviewsOf(u.userId)) {
                    list.add(interview(st, pos, i));
                }
                return Reply.paged("resPerInterviewRecordList", list, r);
            }
        });
        s.route("person/interview/read", new Handler() {
            @Override
            public Object handle(Request r) {
                Centre.Interview i = centre.interview(r.param("interviewRecordId", ""));
                if (i == null) {
                    return Reply.fail("面试邀请不存在");
                }
                i.isRead = "1";
                return Reply.ok().put("resPerInterviewRecord", interview(st, pos, i));
            }
        });
        s.route("person/interview/delete", new Handler() {
            @Override
            public Object handle(Request r) {
                Centre.Interview i = centre.interview(r.param("interviewRecordId", ""));
                if (i == null) {
                    return Reply.fail("面试邀请不存在");
                }
                centre.interviews.remove(i);
                return Reply.ok("删除成功");
            }
        });
        s.route("message/record", new Handler() {
            @Override
            public Object handle(Request r) {
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                List<State.Message> list = new ArrayList<State.Message>();
                for (State.Message m : st.messages) {
                    if (u.userId.equals(m.userId)) {
                        list.add(m);
                    }
                }
                Collections.sort(list, new Comparator<State.Message>() {
                    @Override
                    public int compare(State.Message a, State.Message b) {
                        return b.sendTime.compareTo(a.sendTime);
                    }
                });
                return Reply.paged("resMessageList", list, r);
            }
        });
        s.route("message/read", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Message m = message(st, r.param("messageId"));
                if (m == null) {
                    return Reply.fail("消息不存在");
                }
                m.isRead = "1";
                return Reply.ok().put("resMessage", Reply.map("title", m.title, "sendTime", m.sendTime,
                        "sendUserName", m.sendUserName, "message", m.message == null ? "" : m.message));
            }
        });
        s.route("message/delete", new Handler() {
            @Override
            public Object handle(Request r) {
                State.Message m = message(st, r.param("messageId"));
                if (m == null) {
                    return Reply.fail("消息不存在");
                }
                st.messages.remove(m);
                return Reply.ok("删除成功");
            }
        });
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
        for (State.Message m : st.messages) {
            if (m.messageId.equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    private static State.Company company(State st, String companyId) {
        for (State.Company c : st.companies) {
            if (c.companyId.equals(companyId)) {
                return c;
            }
        }
        return null;
    }

    /** The company's logo URL, or null (left out) when it has none. */
    private static String logo(Positions.Profile pr) {
        return pr == null || pr.logoPath == null || pr.logoPath.length() == 0 ? null : pr.logoPath;
    }

    private static String companyAddress(State st, Positions pos, String companyId) {
        State.Company c = company(st, companyId);
        Positions.Profile pr = pos.profile(companyId);
        return c != null ? c.address : pr != null ? pr.address : "";
    }

    /** An invitation as both the list row and the details show it. */
    private static Map<String, Object> interview(State st, Positions pos, Centre.Interview i) {
        State.Company c = company(st, i.companyId);
        Positions.Profile pr = pos.profile(i.companyId);
        Positions.Position p = position(pos, i.positionId);
        return Reply.map("interviewRecordId", i.interviewRecordId, "interviewTitle", i.interviewTitle,
                "contactUserName", i.contactUserName, "telephone", i.telephone, "companyInfoId", i.companyId,
                "companyLogoURL", logo(pr), "companyName", pos.companyName(st, i.companyId),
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
