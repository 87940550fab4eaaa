/*
 * Answers every field lookup with the caller's default; key is never read, so a null or unknown
 * key behaves alike.
 */
package com.bm.xbrc.ThirdPlatform;

/**
 * Source of custom share fields for OneKeyShareUtils. No custom fields are configured, so each
 * lookup gives back the caller's default value.
 */
public class CustomShareFieldsPage {

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
