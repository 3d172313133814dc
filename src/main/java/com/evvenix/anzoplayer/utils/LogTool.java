package com.evvenix.anzoplayer.utils;

/**
 * The player's name for the support LogTool.
 */
public class LogTool extends com.evvenix.support.component.util.LogTool {
}
