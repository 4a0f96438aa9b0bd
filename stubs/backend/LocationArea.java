// Stands in for the app's backend (no server of it can be had): the location records of the
// backend stand-in. record_location (sent by the app's LogisticsLocationService for a logged-in
// user) keeps each fix in table "locationRecords" (id key locationRecordsId, with the fields a
// driver-location answer lists) and as the user's currLongitude/currLatitude.
package backend;

import java.util.Map;

public final class LocationArea implements Area {

	@Override
	public void register(Router router, State state) {
		router.on("record_location", req -> {
			Map<String, Object> u = req.caller();
			if (u == null || !req.has("longitude") || !req.has("latitude")) return Reply.raw("0");
			req.state.insert("locationRecords", "locationRecordsId", State.rec("userId", u.get("userId"),
					"account", req.str("account"), "longitude", req.str("longitude"), "latitude", req.str("latitude"),
					"locationStr", "", "locationTime", System.currentTimeMillis()));
			u.put("currLongitude", req.str("longitude"));
			u.put("currLatitude", req.str("latitude"));
			return Reply.raw("1");
		});
	}
}
