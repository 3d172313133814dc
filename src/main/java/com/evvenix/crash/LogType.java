/*
 * Log kinds; CrashHandler writes VIDEO_PLAY lines to crash_video_play.log.
 */
package com.evvenix.crash;

public enum LogType {
    VIDEO_PLAY
}
