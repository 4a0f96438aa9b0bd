/*
 * Exercises LocalLoginDao on Robolectric's SQLite. Saving the same account twice with a changed
 * token keeps the later token, setAccountInfo copies stored fields into LogisticsContants statics,
 * and logout clears both the stored row and sUserId.
 */
package com.drarilin.help.dao.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.model.MapEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local account store on SQLite: save, read back, log out. */
@RunWith(RobolectricTestRunner.class)
public class LocalLoginDaoTest {

	@Test
	public void saveReadBackAndLogout() throws Exception {
		DBConstants.dbHandler = null;
		LocalLoginDao dao = LocalLoginDao.getInstance();
		MapEntity account = new MapEntity();
		account.setValue(8, "13800000001");
		account.setValue(13, "secret");
		account.setValue(22, "7");
		account.setValue(24, "3");
		account.setValue(23, "token-7");
		dao.setAccount(account);
		account.setValue(23, "token-8");
		// The second save, with index 23 changed from "token-7" to "token-8", must win, as the
		// assertion on sUserToken below shows.
		dao.setAccount(account);

		assertEquals(true, dao.setAccountInfo());
		assertEquals("13800000001", LogisticsContants.sUserName);
		// The string "7" saved at index 22 comes back as the int 7 in sUserId.
		assertEquals(7, LogisticsContants.sUserId);
		assertEquals("token-8", LogisticsContants.sUserToken);

		dao.logout();
		assertNull(dao.queryAccountInfo());
		// After logout, queryAccountInfo returns null and sUserId falls back to -1.
		assertEquals(-1, LogisticsContants.sUserId);
	}
}
