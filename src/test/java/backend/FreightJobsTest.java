/*
 * Adds a distribution notice through BrokerController as a logged-in user, finds it in that user's
 * own list, edits its description and reads the edit back from the detail. It then finds the
 * notice with a region query, deletes it and checks that the same query returns nothing.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarilin.help.Screens;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing and deleting a distribution notice through the app's controllers, against the backend stand-in: no screen of
 * the app opens a notice for either, so no screen test reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class FreightJobsTest extends Screens {

	@Test
	public void distributionNoticeIsAddedEditedAndDeleted() throws Exception {
		logIn("13600000001");
		String token = LogisticsContants.sUserToken;
		// The controller takes positional arguments in 21 slots, with unset slots left null; slot
		// 17 carries the user token and slot 18, filled before the update, the notice id.
		Object[] notice = new Object[21];
		notice[0] = LogisticsContants.sUserId;
		notice[3] = "广东省";
		notice[4] = "广州市";
		notice[5] = "白云区";
		notice[7] = "赵站长";
		notice[8] = "13600000001";
		notice[15] = "承接冷链配送";
		notice[17] = token;
		notice[19] = 2;
		notice[20] = "白云冷链配送";
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().add_broker_info(cb, notice)));

		ArrayList<MapEntity> mine = Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().get_my_info_transfer(cb,
				new Object[] { 1, 20, LogisticsContants.sUserId, null, token }));
		assertEquals("白云冷链配送", mine.get(0).getString(10));
		// Slot 7 of the row is the notice id that the update, detail, query and delete calls all
		// key on.
		String infoId = mine.get(0).getString(7);

		notice[15] = "冷链配送，当日达";
		notice[18] = infoId;
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().update_broker_info(cb, notice)));
		MapEntity detail = Screens.<MapEntity>await(cb -> new BrokerController().detail_info_transfer(cb, new Object[] { infoId, null, token }));
		assertEquals("冷链配送，当日达", detail.getString(8));

		// The query names "广东" and "广州" while the notice stored "广东省" and "广州市", and it still
		// expects exactly this notice back.
		Object[] query = { 1, 20, null, "广东", "广州", "白云区", 2, null, token };
		assertEquals(List.of(infoId), column(Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().query_info_transfer_v2(cb, query)), 7));
		assertEquals("1", Screens.<String>await(cb -> new BrokerController().delete_info_transfer(cb, new Object[] { infoId, null, token })));
		assertTrue(Screens.<ArrayList<MapEntity>>await(cb -> new BrokerController().query_info_transfer_v2(cb, query)).isEmpty());
	}

	/**
	 * Collects one slot from each row in order, so a query result can be compared to a list.
	 */
	private static List<String> column(List<MapEntity> rows, int slot) {
		List<String> values = new ArrayList<String>();
		for (MapEntity row : rows) values.add(row.getString(slot));
		return values;
	}
}
