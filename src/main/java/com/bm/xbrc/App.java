/*
 * Application singleton that sets up shared services when the process starts: network request
 * logging and queue, an image loader with a memory-sized bitmap cache, file caches on external
 * storage, toasts and a continuous location client. At startup it also sends two requests for
 * region data; each response is turned into a parent-to-children map on a background thread, and
 * the getters return these maps only after a parse has finished. The location listener stores
 * city, province and coordinates from the first fix and then stops the client; resetLatLng starts
 * it again. Helper methods measure and delete files under the app's storage folders.
 */
package com.bm.xbrc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.bm.corelibs.Configuration;
import com.bm.corelibs.cache.BitmapLruCache;
import com.bm.corelibs.cache.DataCache;
import com.bm.corelibs.exception.GlobleExceptionHandler;
import com.bm.corelibs.http.RequestManager;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.MethodsCompat;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.BoothRelList;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.utils.CustomCrashHandler;
import com.bm.xbrc.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    public static boolean debug = true;

    //判断在当前是用户名字模式还是管理员用户模式
    public static boolean isUser = true;
    public final boolean isDebug = false;

    /**
     * Set in the constructor, so getInstance returns null until the framework has created the
     * Application.
     */
    static App instance;
    public ImageLoader mImageLoader;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public DataCache dataCache;
    public DataCache userCache;

    public String[] floorNos;

    public HashMap<String, BoothRelList> selectedBooths;

    public String[] getFloorNos() {
        return floorNos;
    }

    public void setFloorNos(String[] floorNos) {
        this.floorNos = floorNos;
    }

    public HashMap<String, BoothRelList> getSelectedBooths() {
        return selectedBooths;
    }

    public void setSelectedBooths(HashMap<String, BoothRelList> selectedBooths) {
        this.selectedBooths = selectedBooths;
    }

    private LatLng latLng;

    private LatLng MylatLng;

    public LatLng getMylatLng() {
        return MylatLng;
    }

    public void setMylatLng(LatLng mylatLng) {
        MylatLng = mylatLng;
    }

    private String city;
    private String province;
    /**
     * Divisor for the image memory cache: with a memory class of 64 MB, maxSize is 64 / 8 = 8,
     * giving an 8 * 1024 * 1024 = 8388608 byte cache.
     */
    private final int RATE = 8;
    /**
     * One list shared by getProvinceList and getCityList; each call clears and refills it, so a
     * list returned earlier changes on the next call.
     */
    private List<LocationBean> positionsList = new ArrayList<LocationBean>();

    /**
     * Holds whichever response list arrived last; both request callbacks write to it.
     */
    private List<LocationBean> locations;

    /**
     * Built from the locationList response (parse type 0), while positions is built from
     * positionTypeList (parse type 1).
     */
    private Map<LocationBean, List<LocationBean>> ProAndCity;
    private Map<LocationBean, List<LocationBean>> positions;

    private boolean isOpenWaterMark = true;

    /**
     * Returns null until flag is set; flag turns true when either parse finishes, so the other map
     * can still be null at that point.
     */
    public Map<LocationBean, List<LocationBean>> getCitys() {
        return flag ? ProAndCity : null;
    }

    public Map<LocationBean, List<LocationBean>> getPostions() {
        return flag ? positions : null;
    }

    public boolean getIsOpenWaterMark() {
        return isOpenWaterMark;
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public App() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * RequestManager.init must run before the ImageLoader is built, because the loader takes
     * RequestManager's request queue.
     */
    private void init() {
        // 初始化程序配置
        Configuration.setShowNetworkJson(true);
        Configuration.setShowNetworkParams(true);
        RequestManager.init(this, "/xbrc/httpCache");
        // 异常捕获初始化
        GlobleExceptionHandler.getInstance().init(getApplicationContext());
        // 内存缓存大小
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        int maxSize = am.getMemoryClass() / RATE;
        mImageLoader = new ImageLoader(RequestManager.getRequestQueue(),
                new BitmapLruCache(maxSize * 1024 * 1024));
        // Each cache folder is created if absent before DataCache.get receives it.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/xbrc/jsonCache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        dataCache = DataCache.get(file);

        File userfile = new File(Environment.getExternalStorageDirectory()
                + "/xbrc/userCache/");
        if (!userfile.exists()) {
            userfile.mkdirs();
        }
        userCache = DataCache.get(userfile);
        // 上传图片存储目录
        File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/xbrc/upload/");
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        // 初始化吐司
        ToastMgr.init(this);
        // 初始化百度定位
        initLocation();
        // 获取地址数据
        getLocations();
        // 获取区域数据
        getPositions();

        // Runs at every start, deleting every file in the apk folder older than this moment.
        clearApkCache();
    }

    private void initCrush() {
        // 应用程序崩溃处理
        CustomCrashHandler mCustomCrashHandler = CustomCrashHandler
                .getInstance();
        mCustomCrashHandler.setCustomCrashHanler(getApplicationContext());
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The SDK is initialised with the application context before the location client is
        // created.
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        // A span of 1000 ms asks for repeated fixes; the listener stops the client after the first
        // non-null result.
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 返回缓存器
     */
    public DataCache getCache() {
        return dataCache;
    }

    public DataCache getUserCache() {
        return userCache;
    }

    /**
     * 返回省级
     */
    public List<LocationBean> getProvinceList() {
        // Lists the keys of positions, so positions must already be built; getCityList does the
        // same with ProAndCity.
        positionsList.clear();
        for (Map.Entry<LocationBean, List<LocationBean>> entry : positions
                .entrySet()) {
            positionsList.add(entry.getKey());
        }
        return positionsList;
    }

    /**
     * 返回城市级
     */
    public List<LocationBean> getCityList() {
        positionsList.clear();
        for (Map.Entry<LocationBean, List<LocationBean>> entry : ProAndCity
                .entrySet()) {
            positionsList.add(entry.getKey());
        }
        return positionsList;
    }

    /**
     * 清除app缓存
     *
     * @param context
     */
    public void clearAppCache(Context context) throws Exception {
        // Each folder gets the current time, so every file modified before the call is deleted;
        // the external cache folder is cleared only on FROYO or later.
        clearCacheFolder(getFilesDir(), System.currentTimeMillis());
        clearCacheFolder(new File(getDiscCacheDir(context)),
                System.currentTimeMillis());
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        clearCacheFolder(new File(Environment.getExternalStorageDirectory()
                .getPath() + "/xbrc"), System.currentTimeMillis());
        if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(MethodsCompat.getExternalCacheDir(this),
                    System.currentTimeMillis());
        }
    }

    public long getCacheLenth(Context context) {
        long cacheLenth = 0;
        File files = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/xbrc");
        try {
            cacheLenth = getFileSize(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheLenth;
    }

    /**
     * Adds up file lengths recursively; a directory adds only the sizes of its contents, not its
     * own entry.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);

            } else {
                size = size + flist[i].length();

            }
        }
        return size;
    }

    /**
     * Uses the context's external cache folder when the API level supports it and storage is
     * mounted, otherwise a fixed path under external storage.
     */
    private static String getDiscCacheDir(Context context) {
        if (hasExternalCacheDir() && sdCardIsAvailable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/xbrc/cache/";
        }
    }

    /**
     * Walks depth first and returns how many entries were deleted; an exception stops the walk, is
     * printed, and the count so far is returned.
     */
    private int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Recursing first empties the subdirectory, so the delete attempt below
                        // can remove the directory itself.
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Only entries modified strictly before curTime are deleted.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 清除apk缓存
     */
    public void clearApkCache() {
        File apkFile = new File(Environment.getExternalStorageDirectory()
                + "/xbrc/apk/");
        clearCacheFolder(apkFile, System.currentTimeMillis());
    }

    // 删除图片缓存
    public void clearImageCache() {
        // Clears the whole xbrc folder tree, the same folder that getCacheLenth measures.
        File imageFile = new File(Environment.getExternalStorageDirectory()
                + "/xbrc");
        clearCacheFolder(imageFile, System.currentTimeMillis());
    }

    public static boolean isMethodsCompat(int VersionCode) {
        return android.os.Build.VERSION.SDK_INT >= VersionCode;
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean sdCardIsAvailable() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * On a null location the client is started again; on a real fix it records city, province and
     * coordinates, then stops the client so updates end.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                mLocationClient.start();
            } else {
                city = location.getCity();
                province = location.getProvince();
                latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mLocationClient.stop();
            }
        }
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Restarts the client; new values replace city, province and latLng when the next fix arrives.
     */
    public void resetLatLng() {
        mLocationClient.start();
    }

    /**
     * Sends the request asynchronously; only a response with errorCode 0 and a non-null
     * locationList starts a parse, and error responses are ignored.
     */
    public void getLocations() {
        ClientSearchManager cm = new ClientSearchManager();
        cm.getLocationInfo(this, new BaseLogic.NListener<BaseData>() {

            @Override
            public void onResponse(BaseData data) {
                if (data.errorCode == 0) {
                    if (data.result.locationList != null) {
                        locations = data.result.locationList;
                        new Thread(new MyLocationsParse(locations, 0)).start();
                    }
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {

            }
        });
    }

    /**
     * Same flow as getLocations, but with positionTypeList and parse type 1, which fills
     * positions.
     */
    public void getPositions() {
        ClientSearchManager cm = new ClientSearchManager();
        cm.getPositionInfo(this, new BaseLogic.NListener<BaseData>() {

            @Override
            public void onResponse(BaseData data) {
                if (data.errorCode == 0) {
                    if (data.result.positionTypeList != null) {
                        locations = data.result.positionTypeList;
                        new Thread(new MyLocationsParse(locations, 1)).start();
                    }
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {
            }
        });
    }

    /**
     * Carries a response list and its type onto a worker thread so the map building runs off the
     * caller's thread.
     */
    private class MyLocationsParse implements Runnable {
        List<LocationBean> data;
        private int type;

        MyLocationsParse(List<LocationBean> data, int type) {
            this.data = data;
            this.type = type;
        }

        @Override
        public void run() {
            handleLocationData(data, type);
        }

    }

    /**
     * Gate read by getCitys and getPostions; set by handleLocationData, cleared by reSet.
     */
    private boolean flag = false;

    /**
     * Type 0 fills ProAndCity and type 1 fills positions; any other type changes no map but still
     * sets flag.
     */
    private void handleLocationData(List<LocationBean> data, int type) {
        switch (type) {
            case 0:
                ProAndCity = Tools.getLocationData(data);
                break;
            case 1:
                positions = Tools.getLocationData(data);
                break;
            default:
        }
        flag = true;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Empties both maps and clears flag so the getters return null, then requests both data sets
     * again to rebuild the maps.
     */
    public void reSet() {
        if (ProAndCity != null) {
            ProAndCity.clear();
        }
        if (positions != null) {
            positions.clear();
        }
        flag = false;
        getLocations();
        getPositions();
    }
}
