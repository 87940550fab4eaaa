/*
 * Pulls the text between "resultStatus={" and the next closing brace out of the raw string, once,
 * in the constructor, and keeps it for getResultStatus.
 */
package com.bm.xbrc.alipay;

/**
 * Reads the status out of the string returned by Alipay's PayTask.pay:
 * {@code resultStatus={9000};memo={...};result={...}}. A missing status (or a null string) gives null.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String prefix = "resultStatus={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return;
        }
        start += prefix.length();
        int end = rawResult.indexOf('}', start);
        // With no closing brace the rest of the string is taken; e.g.
        // "resultStatus={6001};memo={}" gives "6001".
        resultStatus = end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
    }

    /** "9000" paid, "8000" being confirmed, "6001" cancelled; anything else failed. */
    public String getResultStatus() {
        return resultStatus;
    }
}
