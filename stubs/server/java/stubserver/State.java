package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * In-memory data of the replacement server, seeded from the classpath resources
 * stubserver/seed.json (accounts, companies, regions, position types, industries, news, messages,
 * version, files) and stubserver/dictionaries.json (dictionary lists by parentKey).
 * The server runs every handler while holding this object's lock; a test reading it from another
 * thread uses the synchronized accessors (lastCode, findAccount, userBySes, companyOf).
 * An area that needs data of its own keeps it in a class of its own, got through part(Class).
 */
public class State {

    /** A personal (kind "1") or company (kind "2") account. */
    public static class User {
        public String userId;
        public String kind;
        public String loginName;
        public String mobile;
        public String email;
        public String password;
        public String userName;
        public String imgPath;
        public int points;
        /** Personal: the resume id (loginInfo.extField), null until a resume exists. */
        public String resumeId;
        /** Company account: its company. */
        public String companyId;
        /** Third-party bindings: loginType ("4" QQ, "5", "6" Sina Weibo, "7" WeChat) to oAuthId. */
        public Map<String, String> oauth = new LinkedHashMap<String, String>();
        /** Current session code, null when logged out. */
        public String sesCode;
    }

    /** A company; status "2" = licence approved, "1" = waiting for approval. */
    public static class Company {
        public String companyId;
        public String userId;
        public String companyName;
        public String provinceId;
        public String cityId;
        public String address;
        public String contactUserName;
        public String contactMobile;
        public String contactEmail;
        public String status;
        public String licenseUrl;

        public String statusLabel() {
            return "2".equals(status) ? "审核通过" : "待审核";
        }
    }

    /** A region or position type entry (bean LocationBean); roots have parentKey "0". */
    public static class Location {
        public String key;
        public String value;
        public String parentKey;
        public int sort;
    }

    /** A dictionary or industry entry (bean DirectoryBean). */
    public static class Dict {
        public String key;
        public String value;
        public String sort;
        public String dId;
        public String dName;
    }

    /** A news item (beans HotNewsBean / NewsDetailsBean); typeKey NEWS01 guide, NEWS02 HR, NEWS04 hot. */
    public static class News {
        public String informationId;
        public String typeKey;
        public String title;
        public String titlePic;
        public String newsFrom;
        public String createTime;
        public String newsAbstract;
        public String newsContent;
        public String readcount;
    }

    /** A message to one account (bean MessageBean); isRead "0"/"1". */
    public static class Message {
        public String messageId;
        public String userId;
        public String type;
        public String typeLabel;
        public String title;
        public String message;
        public String sendUserName;
        public String sendTime;
        public String isRead;
    }

    /** The newest app version (bean VersionBean). */
    public static class Version {
        public String versionNo;
        public String upgradePath;
        public String upgradeRemark;
        public String createTime;
    }

    /** A verification code sent to a mobile or email. */
    public static class Code {
        public String code;
        public String checkType;
        public long expiresAt;
    }

    /** A feedback entry. */
    public static class Feedback {
        public String userId;
        public String feedbackDesc;
        public String contactEmail;
        public String contactQQ;
        public String contactMobile;
        public String time;
    }

    /** A served file (seeded picture or upload). */
    public static class FileEntry {
        public final String contentType;
        public final byte[] bytes;

        public FileEntry(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Shape of seed.json. */
    static class Seed {
        List<User> users;
        List<Company> companies;
        List<Location> locations;
        List<Location> positionTypes;
        List<Dict> industries;
        List<News> news;
        List<Message> messages;
        Version version;
        String welcomeImg;
        List<String> files;
    }

    public final List<User> users = new ArrayList<User>();
    public final List<Company> companies = new ArrayList<Company>();
    public final List<Location> locations = new ArrayList<Location>();
    public final List<Location> positionTypes = new ArrayList<Location>();
    public final List<Dict> industries = new ArrayList<Dict>();
    public final Map<String, List<Dict>> dictionaries = new LinkedHashMap<String, List<Dict>>();
    public final List<News> news = new ArrayList<News>();
    public final List<Message> messages = new ArrayList<Message>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    /** Verification codes by mobile or email. */
    public final Map<String, Code> codes = new HashMap<String, Code>();
    /** Files served under the route "files/<name>". */
    public final Map<String, FileEntry> files = new HashMap<String, FileEntry>();
    public Version version;
    /** URL of the splash picture. */
    public String welcomeImg;

    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    private static final Gson GSON = new Gson();

    /** A state filled from stubserver/seed.json and stubserver/dictionaries.json. */
    public static State load() {
        State st = new State();
        Seed seed = readResource("seed.json", Seed.class);
        addAll(st.users, seed.users);
        addAll(st.companies, seed.companies);
        addAll(st.locations, seed.locations);
        addAll(st.positionTypes, seed.positionTypes);
        addAll(st.industries, seed.industries);
        addAll(st.news, seed.news);
        addAll(st.messages, seed.messages);
        st.version = seed.version;
        st.welcomeImg = seed.welcomeImg;
        if (seed.files != null) {
            for (String name : seed.files) {
                st.files.put(name, new FileEntry(contentType(name), readBytes(name)));
            }
        }
        Map<String, List<Dict>> dicts = readResource("dictionaries.json",
                new TypeToken<LinkedHashMap<String, List<Dict>>>() { }.getType());
        st.dictionaries.putAll(dicts);
        return st;
    }

    /** Adds the items of from (a seed list, null when absent) to into. */
    static <T> void addAll(List<T> into, List<T> from) {
        if (from != null) {
            into.addAll(from);
        }
    }

    /** The items of list that p accepts, in list order. */
    public static <T> List<T> where(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<T>();
        for (T t : list) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The first item of list that p accepts, or null. */
    public static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) {
            if (p.test(t)) {
                return t;
            }
        }
        return null;
    }

    /** Reads the JSON resource stubserver/<name> (comments allowed) as the given type. */
    public static <T> T readResource(String name, Type type) {
        InputStream in = State.class.getClassLoader().getResourceAsStream("stubserver/" + name);
        if (in == null) {
            throw new IllegalStateException("missing resource stubserver/" + name);
        }
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                return GSON.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBytes(String name) {
        InputStream in = State.class.getClassLoader().getResourceAsStream("stubserver/files/" + name);
        if (in == null) {
            throw new IllegalStateException("missing resource stubserver/files/" + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** The one instance of an area's own data class (made with its no-argument constructor). */
    public synchronized <T> T part(Class<T> type) {
        Object p = parts.get(type);
        if (p == null) {
            try {
                p = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, p);
        }
        return type.cast(p);
    }

    /** A fresh id, unique over everything this state makes. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Gives the account a fresh session code and returns it. */
    public synchronized String newSession(User u) {
        u.sesCode = UUID.randomUUID().toString().replace("-", "");
        return u.sesCode;
    }

    /** The account logged in with this session code, or null. */
    public synchronized User userBySes(String sesCode) {
        if (sesCode == null || sesCode.length() == 0) {
            return null;
        }
        return first(users, u -> sesCode.equals(u.sesCode));
    }

    /** The account whose session code is the request's sesCode, or null. */
    public User sessionUser(Request r) {
        return userBySes(r.param("sesCode"));
    }

    /**
     * The account of this kind ("1" personal, "2" company, null = any) whose login name, mobile or
     * email is name, or null.
     */
    public synchronized User findAccount(String kind, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        return first(users, u -> (kind == null || kind.equals(u.kind))
                && (name.equals(u.loginName) || name.equals(u.mobile) || name.equalsIgnoreCase(u.email)));
    }

    /** The account bound to this third-party id for this login type, or null. */
    public synchronized User findOauth(String loginType, String oAuthId) {
        if (oAuthId == null || oAuthId.length() == 0) {
            return null;
        }
        return first(users, u -> oAuthId.equals(u.oauth.get(loginType)));
    }

    public synchronized User userById(String userId) {
        return first(users, u -> u.userId.equals(userId));
    }

    /** The company of a company account, or null. */
    public synchronized Company companyOf(User u) {
        return u == null || u.companyId == null ? null : company(u.companyId);
    }

    /** The company (of an account) with this id, or null. */
    public synchronized Company company(String companyId) {
        return first(companies, c -> c.companyId.equals(companyId));
    }

    /** The name of an industry key, or null. */
    public String industryName(String key) {
        Dict d = first(industries, i -> i.key.equals(key));
        return d == null ? null : d.value;
    }

    /** Stores a fresh 6-digit code for the mobile or email, valid for the given minutes. */
    public synchronized String sendCode(String mobileOrEmail, String checkType, int minutes) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.checkType = checkType;
        c.expiresAt = System.currentTimeMillis() + Math.max(minutes, 1) * 60000L;
        codes.put(mobileOrEmail, c);
        return c.code;
    }

    /** The last code sent to this mobile or email (what the SMS would have said), or null. */
    public synchronized String lastCode(String mobileOrEmail) {
        Code c = codes.get(mobileOrEmail);
        return c == null ? null : c.code;
    }

    /** Null when code is the valid code sent to mobileOrEmail, else the reason to show. */
    public synchronized String checkCode(String mobileOrEmail, String code) {
        Code c = mobileOrEmail == null ? null : codes.get(mobileOrEmail);
        if (c == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() > c.expiresAt) {
            return "验证码已过期，请重新获取";
        }
        if (!c.code.equals(code)) {
            return "验证码错误";
        }
        return null;
    }

    /** Keeps an uploaded file and returns its route ("files/upload/<id>.<ext>"). */
    public synchronized String saveUpload(Request.Upload up) {
        String ext = ".jpg";
        if (up.fileName != null && up.fileName.lastIndexOf('.') > 0) {
            ext = up.fileName.substring(up.fileName.lastIndexOf('.')).toLowerCase();
        }
        String name = "upload/" + newId() + ext;
        String type = up.contentType != null ? up.contentType : contentType(name);
        files.put(name, new FileEntry(type, up.bytes));
        return "files/" + name;
    }
}
