package com.drarilin.help.utils;

/**
 * Great-circle distance between two points given in degrees, in metres.
 */
public class CoordinateUtils {
	private static final double EARTH_RADIUS = 6378137.0;

	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}

	/** The same distance with each point given longitude first. */
	public static double getDistance1(double lng1, double lat1, double lng2, double lat2) {
		return getDistance(lat1, lng1, lat2, lng2);
	}
}
