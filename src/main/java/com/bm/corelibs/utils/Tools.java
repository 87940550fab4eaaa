/*
 * Static regex checks on form strings. Each validator returns false for null, and each pattern is
 * compiled only once.
 */
package com.bm.corelibs.utils;

import java.util.regex.Pattern;

/**
 * String checks for form input.
 */
public class Tools {

    /**
     * Accepts for example a.b+c@mail-x.com: word characters, dots, plus or dash before the @, then
     * a domain with at least one dot-separated part.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    // Login password rule: 6 to 16 letters or digits (the login screens ask for a 6-16 character password).
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * True for null, blank or "null" (what ""+null gives, as NewResumeActivity's checks build it).
     */
    public static boolean isNull(String s) {
        // Because of trim, a string of spaces counts as null; the comparison with "null" is exact,
        // so "NULL" does not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean validateEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /**
     * 11-digit mainland China mobile number starting with 1.
     */
    public static boolean validatePhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean validateLoginPassWord(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }
}
