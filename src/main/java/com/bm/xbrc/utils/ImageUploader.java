package com.bm.xbrc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads image files with text fields as multipart/form-data on a background thread and reports
 * the HTTP status and body on the main thread. Also scales bitmaps down to upload size and writes
 * them as JPEG files into the upload folder, which clearCache empties.
 */
public class ImageUploader {

    /** Called for a 2xx answer; resultCode is the HTTP status, data the response body. */
    public interface OnResultOk {
        void onResultOk(int key, int resultCode, String data);
    }

    /** Called for any other status (resultCode) or when no answer came (resultCode -1). */
    public interface OnResultErr {
        void onResultErr(int key, int resultCode, String data);
    }

    /** The resume photo upload, used when setUrl was not called (same as ResumentMangement.postResumentImg). */
    private static final String DEFAULT_URL = "https://www.jobsite.example/mobile-ws/resume/photoupload";
    /** Longest side, in pixels, of a bitmap after compressBitmap(Bitmap). */
    private static final int DEFAULT_SIZE = 640;
    private static final int TIMEOUT = 30000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url = DEFAULT_URL;
    private OnResultOk onResultOk;
    private OnResultErr onResultErr;
    /** Number of the last post; passed back as the callbacks' key. */
    private int requestKey = 0;

    public ImageUploader(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnResultOkListener(OnResultOk l) {
        onResultOk = l;
    }

    public void setOnResultErrListener(OnResultErr l) {
        onResultErr = l;
    }

    public void post(Map<String, File> files) {
        post(null, files);
    }

    /**
     * Sends params as text parts and each existing file as a file part named by its map key.
     * Null values and missing files are left out.
     */
    public void post(Map<String, String> params, Map<String, File> files) {
        final int key = ++requestKey;
        final String target = url;
        final Map<String, String> textParts = params == null ? new HashMap<String, String>()
                : new HashMap<String, String>(params);
        final Map<String, File> fileParts = files == null ? new HashMap<String, File>()
                : new HashMap<String, File>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    try {
                        code = send(conn, textParts, fileParts);
                        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        body = in == null ? "" : readAll(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    body = e.getMessage();
                }
                deliver(key, code, body);
            }
        }).start();
    }

    private int send(HttpURLConnection conn, Map<String, String> params, Map<String, File> files)
            throws IOException {
        String boundary = "----xbrc" + UUID.randomUUID().toString().replace("-", "");
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            if (e.getKey() == null || file == null || !file.isFile()) {
                continue;
            }
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();
        return conn.getResponseCode();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private void deliver(final int key, final int code, final String body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code >= 200 && code < 300) {
                    if (onResultOk != null) {
                        onResultOk.onResultOk(key, code, body);
                    }
                } else if (onResultErr != null) {
                    onResultErr.onResultErr(key, code, body);
                }
            }
        });
    }

    /** Scales the bitmap so that its longest side is at most 640 pixels. Null gives null. */
    public Bitmap compressBitmap(Bitmap bitmap) {
        return compressBitmap(bitmap, DEFAULT_SIZE);
    }

    /** Scales the bitmap so that its longest side is at most size pixels. Null gives null. */
    public Bitmap compressBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longest = Math.max(w, h);
        if (size <= 0 || longest <= size) {
            return bitmap;
        }
        float scale = (float) size / longest;
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    /** Writes the bitmap as a JPEG into the upload folder and returns the file. Null gives null. */
    public File bitmapTofile(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        File dir = getUploadDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /** Deletes the files of the upload folder. */
    public void clearCache() {
        File[] files = getUploadDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /** <external storage>/xbrc/upload, or the cache dir's upload folder when external storage is not writable. */
    private File getUploadDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = new File(Environment.getExternalStorageDirectory(), "xbrc/upload");
            if (external.isDirectory() ? external.canWrite() : external.mkdirs()) {
                return external;
            }
        }
        return new File(context.getCacheDir(), "upload");
    }
}
