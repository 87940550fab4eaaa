package com.bm.xbrc;

/**
 * Robolectric picks this up in place of App (Test + the manifest's application class): it makes sure
 * the replacement server is up and is the JVM's proxy before App.onCreate sends its first requests.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        TestSupport.SERVER.port();
        super.onCreate();
    }
}
