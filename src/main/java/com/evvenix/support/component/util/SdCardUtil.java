package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SdCardUtil {

    /**
     * The app's folder on external storage when it is mounted, else under the files dir; ends in "/".
     */
    public static String getAppStoragePath(Context context, String appPathName) {
        File root = context.getFilesDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(null) != null) {
            root = context.getExternalFilesDir(null);
        }
        File dir = new File(root, appPathName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
