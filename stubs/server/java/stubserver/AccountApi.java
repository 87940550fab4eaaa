/*
 * Registers the account, login and shared-list endpoints on a StubServer. Each path maps to a
 * lambda that reads request parameters or uploaded files and builds a Reply from the shared State
 * (users, companies, verification codes, news, feedback and stored files), often changing that
 * State as well. Logins, OAuth logins and company registration open a session with newSession and
 * answer with the map from loginInfo. Routes wrapped in Handler.forUser are passed the request
 * together with a State.User. The binding routes use bindingOf and isThirdParty: loginType 2 means
 * the mobile field, 3 means email, and 4 to 7 mean entries in the oauth map.
 */
package stubserver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the login / registration / settings / news area and the shared "generic" lists:
 * generic/welcomeimg, locations, positiontypes, dictionary, industrys, sendvalidate, checkvalidate,
 * informations, getinformation, feedback; user/login, reg/person, reg/company, resetpwd, changpwd,
 * logout; oauth/check, login, reg, binding, unbinding; version/headversion; integral/detail;
 * message/newmsgcount; company/position/uploadlicence; files/* (seeded pictures and uploads).
 */
public final class AccountApi {

    private AccountApi() {
    }

    public static void register(StubServer s, final State st) {
        s.route("generic/welcomeimg", r -> Reply.ok().put("welcomeImg", Reply.map("imgPath", st.welcomeImg)));
        s.route("generic/locations", r -> Reply.ok().put("locationList", st.locations));
        s.route("generic/positiontypes", r -> Reply.ok().put("positionTypeList", st.positionTypes));
        s.route("generic/dictionary", r -> {
            List<State.Dict> list = st.dictionaries.get(r.param("parentKey", ""));
            return Reply.ok().put("dictionaryList", list == null ? new ArrayList<State.Dict>() : list);
        });
        s.route("generic/industrys", r -> Reply.ok().put("industryList", st.industries));
        s.route("generic/sendvalidate", r -> {
            if (!r.has("mobileOrEmail")) {
                return Reply.fail("请输入手机号或邮箱");
            }
            st.sendCode(r.param("mobileOrEmail"), r.param("checkType", "1"), r.intParam("minute", 5));
            return Reply.ok("验证码已发送");
        });
        s.route("generic/checkvalidate", r -> {
            String why = st.checkCode(r.param("mobileOrEmail"), r.param("verifyCode"));
            return why == null ? Reply.ok("验证成功") : Reply.fail(why);
        });
        s.route("user/login", r -> {
            String name = r.param("loginName", "");
            State.User u = st.findAccount(r.param("userType", "1"), name);
            if (u == null) {
                return Reply.fail("账号不存在");
            }
            if (u.password == null || !u.password.equals(r.param("loginPwd"))) {
                return Reply.fail("密码错误");
            }
            st.newSession(u);
            String loginType = name.equals(u.mobile) ? "2" : name.equalsIgnoreCase(u.email) ? "3" : "1";
            return Reply.ok("登录成功").put("loginInfo", loginInfo(st, u, loginType));
        });
        s.route("user/reg/person", r -> {
            String mobile = r.param("mobile", "");
            String loginName = r.param("loginName", "");
            String pwd = r.param("loginPwd", "");
            if (mobile.length() == 0) {
                return Reply.fail("请输入手机号");
            }
            if (pwd.length() < 6) {
                return Reply.fail("密码不能少于6位");
            }
            if (st.findAccount(null, mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            if (loginName.length() > 0 && st.findAccount(null, loginName) != null) {
                return Reply.fail("该用户名已存在");
            }
            State.User u = new State.User();
            u.userId = st.newId();
            u.kind = "1";
            u.mobile = mobile;
            u.loginName = loginName.length() > 0 ? loginName : null;
            u.userName = r.param("userName", null);
            u.password = pwd;
            st.users.add(u);
            return Reply.ok("注册成功");
        });
        s.route("user/reg/company", r -> {
            String[] required = {"companyName", "provinceId", "cityId", "address", "contactUserName",
                    "loginName", "loginPwd"};
            for (String p : required) {
                if (!r.has(p)) {
                    return Reply.fail("请将信息补充完整");
                }
            }
            if (r.param("loginPwd").length() < 6) {
                return Reply.fail("密码不能少于6位");
            }
            if (st.findAccount(null, r.param("loginName")) != null) {
                return Reply.fail("该用户名已存在");
            }
            State.User u = new State.User();
            u.userId = st.newId();
            u.kind = "2";
            u.loginName = r.param("loginName");
            u.password = r.param("loginPwd");
            u.userName = r.param("companyName");
            State.Company c = new State.Company();
            c.companyId = st.newId();
            c.userId = u.userId;
            c.companyName = r.param("companyName");
            c.provinceId = r.param("provinceId");
            c.cityId = r.param("cityId");
            c.address = r.param("address");
            c.contactUserName = r.param("contactUserName");
            c.contactMobile = r.param("contactMobile", null);
            c.contactEmail = r.param("contactEmail", null);
            c.status = "1";
            u.companyId = c.companyId;
            st.users.add(u);
            st.companies.add(c);
            st.newSession(u);
            return Reply.ok("注册成功").put("loginInfo", loginInfo(st, u, "1"));
        });
        s.route("user/resetpwd", r -> {
            String account = r.param("mobileOrEmail", "");
            String why = st.checkCode(account, r.param("verifyCode"));
            if (why != null) {
                return Reply.fail(why);
            }
            // The app sends the account kind (1 personal, 2 company) as loginType.
            State.User u = st.findAccount(r.param("loginType", "1"), account);
            if (u == null) {
                return Reply.fail("账号不存在");
            }
            if (r.param("newPwd", "").length() < 6) {
                return Reply.fail("密码不能少于6位");
            }
            u.password = r.param("newPwd");
            st.codes.remove(account);
            return Reply.ok("密码设置成功");
        });
        s.route("user/changpwd", Handler.forUser(st, (r, u) -> {
            if (r.param("newPwd", "").length() < 6) {
                return Reply.fail("密码不能少于6位");
            }
            u.password = r.param("newPwd");
            return Reply.ok("修改成功");
        }));
        s.route("user/logout", Handler.forUser(st, (r, u) -> {
            u.sesCode = null;
            return Reply.ok("退出成功");
        }));
        s.route("oauth/check", r -> {
            String type = r.param("loginType", "");
            if (r.has("sesCode")) {
                // Settings: does the logged-in account have this binding?
                State.User u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                return bindingOf(u, type) != null ? Reply.ok("已绑定") : Reply.fail(Reply.NOT_BOUND, "未绑定");
            }
            // Login: is this third-party id bound to an account?
            return st.findOauth(type, r.param("oAuthId")) != null ? Reply.ok("已绑定")
                    : Reply.fail(Reply.NOT_BOUND, "该账号尚未绑定，请注册或绑定已有账号");
        });
        s.route("oauth/login", r -> {
            String type = r.param("loginType", "");
            State.User u = st.findOauth(type, r.param("oAuthId"));
            if (u == null) {
                return Reply.fail(Reply.NOT_BOUND, "该账号尚未绑定，请注册或绑定已有账号");
            }
            st.newSession(u);
            Map<String, Object> info = loginInfo(st, u, type);
            info.put("oAuthId", r.param("oAuthId"));
            return Reply.ok("登录成功").put("loginInfo", info);
        });
        s.route("oauth/reg", r -> {
            String type = r.param("loginType", "");
            if (!r.has("oAuthId") || !isThirdParty(type)) {
                return Reply.fail("第三方账号信息不完整");
            }
            if (st.findOauth(type, r.param("oAuthId")) != null) {
                return Reply.fail("该第三方账号已注册");
            }
            State.User u = new State.User();
            u.userId = st.newId();
            u.kind = "1";
            u.userName = r.param("nickName", null);
            u.imgPath = r.param("userHead", null);
            u.oauth.put(type, r.param("oAuthId"));
            st.users.add(u);
            return Reply.ok("注册成功");
        });
        s.route("oauth/binding", r -> {
            String type = r.param("loginType", "");
            String id = r.param("oAuthId", "");
            if (id.length() == 0) {
                return Reply.fail("绑定信息不完整");
            }
            State.User u;
            if (r.has("sesCode")) {
                u = st.sessionUser(r);
                if (u == null) {
                    return Reply.notLoggedIn();
                }
                if (r.has("loginPwd")) {
                    if (u.password == null) {
                        u.password = r.param("loginPwd");
                    } else if (!u.password.equals(r.param("loginPwd"))) {
                        return Reply.fail("密码错误");
                    }
                }
            } else {
                u = st.findAccount("1", r.param("loginName", ""));
                if (u == null) {
                    return Reply.fail("账号不存在");
                }
                if (u.password == null || !u.password.equals(r.param("loginPwd"))) {
                    return Reply.fail("密码错误");
                }
            }
            if ("2".equals(type) || "3".equals(type)) {
                State.User other = st.findAccount(null, id);
                if (other != null && other != u) {
                    return Reply.fail("2".equals(type) ? "该手机号已被其他账号使用" : "该邮箱已被其他账号使用");
                }
                if ("2".equals(type)) {
                    u.mobile = id;
                } else {
                    u.email = id;
                }
            } else if (isThirdParty(type)) {
                State.User other = st.findOauth(type, id);
                if (other != null && other != u) {
                    return Reply.fail("该第三方账号已绑定其他账号");
                }
                u.oauth.put(type, id);
            } else {
                return Reply.fail("不支持的绑定类型");
            }
            return Reply.ok("绑定成功");
        });
        s.route("oauth/unbinding", r -> {
            String type = r.param("loginType", "");
            State.User u = r.has("sesCode") ? st.sessionUser(r) : st.findOauth(type, r.param("oAuthId"));
            if (u == null) {
                return r.has("sesCode") ? Reply.notLoggedIn() : Reply.fail("未绑定");
            }
            if (bindingOf(u, type) == null) {
                return Reply.fail("未绑定");
            }
            if ("2".equals(type)) {
                u.mobile = null;
            } else if ("3".equals(type)) {
                u.email = null;
            } else {
                u.oauth.remove(type);
            }
            return Reply.ok("解绑成功");
        });
        s.route("generic/feedback", Handler.forUser(st, (r, u) -> {
            if (!r.has("feedbackDesc")) {
                return Reply.fail("请填写反馈内容");
            }
            State.Feedback f = new State.Feedback();
            f.userId = u.userId;
            f.feedbackDesc = r.param("feedbackDesc");
            f.contactEmail = r.param("contactEmail", null);
            f.contactQQ = r.param("contactQQ", null);
            f.contactMobile = r.param("contactMobile", null);
            f.time = State.now();
            st.feedback.add(f);
            return Reply.ok("感谢您的反馈");
        }));
        s.route("version/headversion", r -> Reply.ok().put("mobileVersion", st.version));
        s.route("generic/informations", r -> {
            String typeKey = r.param("typeKey", null);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (State.News n : st.news) {
                if (typeKey == null || typeKey.equals(n.typeKey)) {
                    list.add(Reply.map("informationId", n.informationId, "titlePic", n.titlePic,
                            "title", n.title, "newsFrom", n.newsFrom, "createTime", n.createTime,
                            "newsAbstract", n.newsAbstract, "readcount", n.readcount));
                }
            }
            return Reply.paged("newsList", list, r);
        });
        s.route("generic/getinformation", Handler.found(r -> State.first(st.news,
                n -> n.informationId.equals(r.param("informationId"))), "资讯不存在", (r, n) -> {
            n.readcount = String.valueOf(parseInt(n.readcount) + 1);
            return Reply.ok().put("news", n);
        }));
        s.route("integral/detail", Handler.forUser(st,
                (r, u) -> Reply.ok().put("integral", Reply.map("integralNum", u.points))));
        s.route("message/newmsgcount", Handler.forUser(st, (r, u) -> {
            int unread = State.where(st.messages, m -> u.userId.equals(m.userId) && !"1".equals(m.isRead)).size();
            return Reply.ok().put("resMessage", Reply.map("newCount", String.valueOf(unread)))
                    .put("count", unread);
        }));
        s.route("company/position/uploadlicence", r -> {
            if (r.files.isEmpty()) {
                return Reply.fail("请选择图片");
            }
            String url = r.url(st.saveUpload(r.files.values().iterator().next()));
            State.Company c = st.companyOf(st.sessionUser(r));
            if (c != null) {
                c.licenseUrl = url;
            }
            return Reply.ok("上传成功").put("licenseUrl", url);
        });
        s.route("files/*", r -> {
            State.FileEntry f = st.files.get(r.path.substring("files/".length()));
            if (f == null) {
                return new Reply.Raw(HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes());
            }
            return new Reply.Raw(HttpURLConnection.HTTP_OK, f.contentType, f.bytes);
        });
    }

    /** loginInfo (bean LoginInfoBean) of an account that has just been given a session. */
    static Map<String, Object> loginInfo(State st, State.User u, String loginType) {
        Map<String, Object> m = Reply.map("userId", u.userId, "userName", u.userName, "extField", u.resumeId,
                "loginType", loginType, "loginName", u.loginName != null ? u.loginName : u.mobile,
                "sesCode", u.sesCode, "imgPath", u.imgPath, "userType", u.kind);
        if ("2".equals(u.kind)) {
            State.Company c = st.companyOf(u);
            m.put("status", c == null ? "1" : c.status);
            m.put("statusLabel", c == null ? "待审核" : c.statusLabel());
            m.put("targetId", u.companyId);
            m.put("userTypeLabel", "企业用户");
        } else {
            m.put("status", "1");
            m.put("statusLabel", "正常");
            m.put("targetId", u.userId);
            m.put("userTypeLabel", "个人用户");
        }
        return m;
    }

    /** The account's binding for a login type (2 phone, 3 email, 4/5/6/7 third party), or null. */
    static String bindingOf(State.User u, String loginType) {
        if ("2".equals(loginType)) {
            return u.mobile;
        }
        if ("3".equals(loginType)) {
            return u.email;
        }
        return u.oauth.get(loginType);
    }

    static boolean isThirdParty(String loginType) {
        return "4".equals(loginType) || "5".equals(loginType) || "6".equals(loginType) || "7".equals(loginType);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
