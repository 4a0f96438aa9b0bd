package com.jalmetec.framework.util;

import java.util.Properties;

/**
 * Deployment settings, read once from assets/config.properties (the same Properties as
 * Utils.getNetConfigProperties()). Needs MyApplication's context when first touched.
 */
public class ConfigProperties {

	private static final Properties CONFIG = Utils.getNetConfigProperties();

	/** Base URL of the service, ending in "/". */
	public static final String SERVICE_URL = endWithSlash(CONFIG.getProperty("service_url"));

	/** HTTP timeout in milliseconds. */
	public static final String TIMEOUT = CONFIG.getProperty("TIMEOUT");

	/** Size limit of the image cache in bytes. */
	public static final String PICS_MAX_BYTES = CONFIG.getProperty("PICS_MAX_BYTES");

	/** Image cache directory under external storage, ending in "/". */
	public static final String PICS_DIR = endWithSlash(CONFIG.getProperty("PICS_DIR"));

	public static final String DATABASE_NAME = CONFIG.getProperty("DATABASE_NAME");

	/** Name of the shared preferences file. */
	public static final String SHARE_PREFS = CONFIG.getProperty("SHARE_PREFS");

	private static String endWithSlash(String value) {
		return value == null || value.endsWith("/") ? value : value + "/";
	}
}
