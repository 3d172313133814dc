package com.evvenix.crash;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.FileUtils;

/**
 * Keeps logs of what went wrong, one file per log type.
 */
public class CrashHandler {
    private static CrashHandler instance;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void saveLog(LogType type, String log) {
        FileUtils.appendLine(GlobalDefine.CACHE_DIR + "crash_" + type.name().toLowerCase() + ".log", log, type.name());
    }
}
