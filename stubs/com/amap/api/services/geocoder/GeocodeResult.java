// Stand-in for AMap search SDK: com.amap.api.services.geocoder.GeocodeResult (forward geocoding is never asked for, so it is only a type).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
