/*
 * Stateless static helpers. getLocationData turns a flat parent-key list into an ordered map from
 * top-level entries to their direct children, and sort orders a copy by the beans' natural
 * ordering. The rest delegate string checks to corelibs, format byte counts and read the installed
 * package info.
 */
package com.bm.xbrc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bm.xbrc.bean.LocationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * App helpers: string checks (shared with corelibs Tools), grouping and sorting of the
 * location/position dictionaries, size formatting and the installed version.
 */
public class Tools {

    /** True for null or blank text. */
    public static boolean isNull(String s) {
        return com.bm.corelibs.utils.Tools.isNull(s);
    }

    /** True for an 11-digit mainland mobile number. */
    public static boolean validatePhone(String s) {
        return com.bm.corelibs.utils.Tools.validatePhone(s);
    }

    /**
     * Groups a flat dictionary into top-level entries and their children. An entry is top level
     * when its parentKey names no entry of the list (or is empty/"0"); the others are listed under
     * the entry whose key equals their parentKey. Keys are the list's own instances, in list order.
     */
    public static Map<LocationBean, List<LocationBean>> getLocationData(List<LocationBean> list) {
        Map<LocationBean, List<LocationBean>> map = new LinkedHashMap<LocationBean, List<LocationBean>>();
        if (list == null) {
            return map;
        }
        // First pass collects every key, so the next pass can tell whether a parentKey points
        // inside this list.
        Set<String> keys = new HashSet<String>();
        for (LocationBean bean : list) {
            if (bean != null && bean.key != null) {
                keys.add(bean.key);
            }
        }
        Map<String, List<LocationBean>> byKey = new LinkedHashMap<String, List<LocationBean>>();
        for (LocationBean bean : list) {
            if (bean == null) {
                continue;
            }
            // e.g. A (parent "0"), B (parent A) and C (parent X, where no entry has key X): A and
            // C become top level, B does not.
            if (bean.parentKey == null || bean.parentKey.length() == 0 || "0".equals(bean.parentKey)
                    || !keys.contains(bean.parentKey)) {
                List<LocationBean> children = new ArrayList<LocationBean>();
                map.put(bean, children);
                // When two top-level entries share a key, only the first one's list is reachable
                // through byKey, so later children all go to it.
                if (bean.key != null && !byKey.containsKey(bean.key)) {
                    byKey.put(bean.key, children);
                }
            }
        }
        for (LocationBean bean : list) {
            // containsKey uses LocationBean's equals and hashCode to decide which entries are
            // already top level.
            if (bean == null || map.containsKey(bean)) {
                continue;
            }
            // Only direct children are attached: for D with parent B, where B is itself a child,
            // byKey has no list for B, so D appears nowhere in the result.
            List<LocationBean> children = byKey.get(bean.parentKey);
            if (children != null) {
                children.add(bean);
            }
        }
        return map;
    }

    /** Copies the list into an array ordered by LocationBean.sort. */
    public static LocationBean[] sort(List<LocationBean> list) {
        LocationBean[] arrays = list.toArray(new LocationBean[list.size()]);
        // Arrays.sort needs LocationBean to be Comparable; the list passed in is left in its
        // order.
        Arrays.sort(arrays);
        return arrays;
    }

    /** Formats a byte count as B, KB, MB or GB with two decimals. */
    public static String getFormatSize(long size) {
        // e.g. 512 gives "512B", 1536 gives "1.50KB" and 1048576 gives "1.00MB"; Locale.US keeps
        // the dot as decimal separator. Negative sizes take the first branch.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    /** The installed versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The installed versionCode, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the app's own package with no extra flags; when it is not found, null makes
            // both getters return their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
