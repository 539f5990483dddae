/*
 * Holds app-wide constants: message codes, preference keys for alarm settings, a server base URL
 * and two folder paths under external storage. The two path fields are computed when the class is
 * first initialized, for example by reading NEW_ADV_FILE or LOCAL_FACE_DIR, and each computing
 * method creates its folder if it is absent.
 */
package com.landadex.global;

import android.os.Environment;

import java.io.File;

public class AppConstant {
    public static final int MSG_NET_TIMEOUT = 10001;
    public static final int MSG_NET_ERROR = 10002;
    public static final int SampleRate = 256;
    public static final int SampleRate_new = 615;
    public static final String DEVICE = "bluetooth_device";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String SERVER_IP = "https://www.cardio-service.example";


    public static final String NEW_ADV_FILE = getAdvPath() + "adv.jpg";

    public static final String LOCAL_FACE_DIR = getLocalFaceDir();

    /**
     * Returns the path with a trailing slash so NEW_ADV_FILE can append a bare file name to it.
     */
    private static String getAdvPath()
    {
        String advPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/YNO/adv/";
        File dirfile = new File(advPath);
        if(!dirfile.exists()){
            dirfile.mkdirs();
        }
        return advPath;
    }


    /**
     * Public, so it can be called again later; it returns the same path and recreates the folder
     * if it was removed.
     */
    public static String getLocalFaceDir()
    {
        String faceDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/YNO/LocalFace/";
        File dirfile = new File(faceDir);
        if(!dirfile.exists()){
            dirfile.mkdirs();
        }
        return faceDir;
    }

    public static final int WAVE_ROWS = 11;
    public static final int WAVE_COLUMNS = 11;

    public static final String SCREEN_SHOT = "/screenshot/" ;

    public static final String ALARM_TAG = "alarm_tag";
    public static final String  ALARM_MIN= "alarm_min";
    public static final String  ALARM_HOUR= "alarm_hour";
    public static final String  ALARM_MODE= "alarm_mode";
    public static final String ALARM_RING_NAME = "alarm_ring_name";
    public static final String ALARM_RING_INDEX = "alarm_ring_index";
    public static final String ALARM_RING_PATH = "alarm_ring_path";
}
