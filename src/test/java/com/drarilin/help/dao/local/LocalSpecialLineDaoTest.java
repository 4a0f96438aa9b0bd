/*
 * Checks that LocalSpecialLineDao can be searched on a fresh database before any special line list
 * has been saved.
 */
package com.drarilin.help.dao.local;

import static org.junit.Assert.assertEquals;

import com.jalmetec.framework.dao.DBConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local store of searched special lines on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalSpecialLineDaoTest {

	@Test
	public void searchingBeforeAnyListIsSavedFindsNothing() throws Exception {
		DBConstants.dbHandler = null;
		// The search returns an empty list rather than null, so size() is 0 and does not throw.
		assertEquals(0, LocalSpecialLineDao.getInstance().querySpecialLineInfo(null, "顺达").size());
	}
}
