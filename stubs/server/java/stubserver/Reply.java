package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's response envelope (bean BaseData): {"errorCode":0,"msg":..,"result":{..},"page":{..}}.
 * errorCode 0 is success; FAILED, NOT_BOUND and NOT_LOGGED_IN are the failure codes every area uses.
 * Paging is 0-based: page n holds items [n*pageSize, (n+1)*pageSize) and the page echoes n.
 */
public final class Reply {

    public static final int FAILED = 1;
    /** oauth/check: the third-party id is not bound to an account (the app tests for 2). */
    public static final int NOT_BOUND = 2;
    public static final int NOT_LOGGED_IN = 3;

    /** The page part of the envelope (bean Page). */
    public static final class Page {
        public int pageNo;
        public int pageSize;
        public int totalCount;
    }

    /** Bytes sent as they are (files), with an HTTP status. */
    public static final class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public int errorCode;
    public String msg;
    public Map<String, Object> result = new LinkedHashMap<String, Object>();
    public Page page;

    public static Reply ok() {
        return ok("操作成功");
    }

    public static Reply ok(String msg) {
        Reply r = new Reply();
        r.errorCode = 0;
        r.msg = msg;
        return r;
    }

    public static Reply fail(String msg) {
        return fail(FAILED, msg);
    }

    public static Reply fail(int code, String msg) {
        Reply r = new Reply();
        r.errorCode = code;
        r.msg = msg;
        return r;
    }

    public static Reply notLoggedIn() {
        return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    /** Adds one field of result (a MapData field name) and returns this reply. */
    public Reply put(String key, Object value) {
        result.put(key, value);
        return this;
    }

    /** Removes item from list and answers ok(done), or answers fail(missing) when item is null. */
    public static <T> Reply removed(List<T> list, T item, String done, String missing) {
        if (item == null) {
            return fail(missing);
        }
        list.remove(item);
        return ok(done);
    }

    /** One page of all as result.listName, with page {pageNo, pageSize, totalCount}. */
    public static Reply paged(String listName, List<?> all, int pageNo, int pageSize) {
        if (pageNo < 0) {
            pageNo = 0;
        }
        if (pageSize <= 0) {
            pageSize = 10;
        }
        List<Object> items = new ArrayList<Object>();
        long from = (long) pageNo * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) {
            items.add(all.get((int) i));
        }
        Reply r = ok("查询成功").put(listName, items);
        r.page = new Page();
        r.page.pageNo = pageNo;
        r.page.pageSize = pageSize;
        r.page.totalCount = all.size();
        return r;
    }

    /** As paged(listName, all, pageNo, pageSize), reading pageNo (default 0) and pageSize (default 10). */
    public static Reply paged(String listName, List<?> all, Request r) {
        return paged(listName, all, r.intParam("pageNo", 0), r.intParam("pageSize", 10));
    }

    /** A small ordered map for result objects: map("k1", v1, "k2", v2, ...). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }
}
