/*
 * Stores string values as files in one directory, with one shared instance per absolute directory
 * path and every public method synchronized on that instance. put stamps each value with the
 * current time and its lifetime. getAsObject reads the whole file back, parses the stamp, deletes
 * the file once it has expired and returns only the text after the first space. Keys become file
 * names through hashCode, so two keys with equal hash codes share one file.
 */
package com.bm.corelibs.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache (one file per key in a folder) for strings with a lifetime in seconds.
 * A file holds "savedAtMillis-lifetimeSeconds " followed by the value.
 */
public class DataCache {

    private static final Map<String, DataCache> instances = new HashMap<String, DataCache>();

    private final File cacheDir;

    private DataCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Synchronized on the class, so two callers asking for the same path get the same instance and
     * therefore the same lock.
     */
    public static synchronized DataCache get(File cacheDir) {
        String path = cacheDir.getAbsolutePath();
        DataCache cache = instances.get(path);
        if (cache == null) {
            cache = new DataCache(cacheDir);
            instances.put(path, cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value, int saveTimeSeconds) {
        if (!cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
        // Example: a value saved at 1000 ms with a 60 s lifetime is written as 1000-60, a space,
        // then the value. The value may itself contain spaces or dashes, because parsing only
        // looks at the first of each.
        String content = System.currentTimeMillis() + "-" + saveTimeSeconds + " " + value;
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so a second put for the same key replaces the
            // old stamp and value. Write errors are only printed and the call returns normally.
            out = new FileOutputStream(fileFor(key));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Returns the stored String, or null when it is absent or its lifetime has passed.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        String content;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads in a loop because one read may return fewer bytes than asked for. A file that
            // turns out shorter leaves off below the length, and only the bytes actually read are
            // decoded.
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            content = new String(buf, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
        int space = content.indexOf(' ');
        int dash = content.indexOf('-');
        // Content needs a dash before the first space, as put writes it; anything else reads as
        // absent.
        if (space < 0 || dash < 0 || dash > space) {
            return null;
        }
        try {
            long savedAt = Long.parseLong(content.substring(0, dash));
            long seconds = Long.parseLong(content.substring(dash + 1, space));
            // With the stamp above, the entry is valid until 1000 + 60 * 1000 = 61000 ms. After
            // that the file is deleted and null is returned.
            if (System.currentTimeMillis() > savedAt + seconds * 1000L) {
                file.delete();
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return content.substring(space + 1);
    }

    private File fileFor(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
