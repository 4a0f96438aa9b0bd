package com.jalmetec.framework.util;

/**
 * Base of the app's time helpers (LogisticsTimeHelp).
 */
public class TimeHelper {
}
