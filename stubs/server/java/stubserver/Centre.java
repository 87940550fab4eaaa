package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The job seeker's centre data of the replacement server: interview invitations sent by companies
 * to job seekers, and each job seeker's blacklist keywords. Seeded from stubserver/centre.json; got
 * through state.part(Centre.class). Deliveries and collections live in Positions, messages in State.
 */
public class Centre {

    /** An invitation of a company to a job seeker (beans InterviewInvitationBean / InterviewDetailsBean). */
    public static class Interview {
        public String interviewRecordId;
        /** The invited job seeker's account. */
        public String userId;
        public String resumeId;
        public String companyId;
        public String positionId;
        public String interviewTitle;
        public String interviewAddress;
        public String interviewTime;
        public String content = "";
        public String contactUserName;
        public String telephone;
        /** Where the interview takes place; the company's map point when not given. */
        public String latitude;
        public String longitude;
        public String sendTime;
        /** "0" unconfirmed, "1" accepted, "2" declined. */
        public String state = "0";
        /** "1" once the job seeker has opened it. */
        public String isRead = "0";
    }

    /** A blacklist keyword of a job seeker (bean BlackListBean). */
    public static class Black {
        public String blackId;
        public String userId;
        public String word;
        public String updateTime;
    }

    static class Seed {
        List<Interview> interviews;
        List<Black> blacklist;
    }

    public final List<Interview> interviews = new ArrayList<Interview>();
    public final List<Black> blacklist = new ArrayList<Black>();

    public Centre() {
        Seed seed = State.readResource("centre.json", Seed.class);
        State.addAll(interviews, seed.interviews);
        State.addAll(blacklist, seed.blacklist);
    }

    /** Records a company's invitation to a job seeker (unread, unconfirmed, sent now) and returns it. */
    public Interview invite(State st, String userId, String companyId, String positionId, String interviewTime,
                            String address, String content) {
        Interview i = new Interview();
        i.interviewRecordId = st.newId();
        i.userId = userId;
        i.companyId = companyId;
        i.positionId = positionId;
        i.interviewTime = interviewTime;
        i.interviewAddress = address;
        i.content = content == null ? "" : content;
        i.sendTime = State.now();
        interviews.add(i);
        return i;
    }

    public Interview interview(String interviewRecordId) {
        return State.first(interviews, i -> i.interviewRecordId.equals(interviewRecordId));
    }

    /** The job seeker's invitations, newest first. */
    public List<Interview> interviewsOf(String userId) {
        List<Interview> list = State.where(interviews, i -> i.userId.equals(userId));
        Collections.reverse(list);
        return list;
    }

    /** The job seeker's blacklist keywords, in the order they were added. */
    public List<Black> blacklistOf(String userId) {
        return State.where(blacklist, b -> b.userId.equals(userId));
    }
}
