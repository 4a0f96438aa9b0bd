/*
 * These tests drive LoginController and AccountInfoController against an in-process BackendServer
 * and record each view callback in order with Recorder. Callbacks other than onPreExecute arrive
 * only when the test idles Robolectric's main looper, which Recorder.await does until a final
 * callback shows up. Before each test the shared static DBConstants.dbHandler is nulled. The tests
 * check three things: the order of callbacks, the account the login returns and stores, and that a
 * cancelled login reports only onCancelled while a later login on the same controller still
 * completes.
 */
package com.drarilin.help.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController.UpdateViewAsyncCallback;
import com.jalmetec.framework.dao.DBConstants;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.model.MapEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Login through LoginController, RemoteBaseDao and the backend stand-in, back to the view callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

	/** Records the callbacks a controller makes, in order. */
	static class Recorder<T> implements UpdateViewAsyncCallback<T> {
		/**
		 * Holds callback names in call order; tests compare its toString, such as "[pre, post]",
		 * against the expected sequence.
		 */
		final List<String> events = new ArrayList<String>();
		T result;
		IException exception;

		public void onPreExecute() { events.add("pre"); }
		public void onPostExecute(T r) { events.add("post"); result = r; }
		public void onCancelled() { events.add("cancelled"); }
		public void onException(IException ie) { events.add("exception"); exception = ie; }

		/** Runs the main looper until a final callback arrives. */
		Recorder<T> await() throws InterruptedException {
			// Runs at most 1000 rounds of 10 ms, about ten seconds, and stops once two events
			// exist (pre plus one final callback). On timeout it returns anyway, so the caller's
			// assertion on events is what fails.
			for (int i = 0; i < 1000 && events.size() < 2; i++) {
				// Posted callbacks run only when the main looper is idled, so without this call
				// events would never grow past "pre".
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}
	}

	@Before
	public void freshDatabase() {
		// Nulls the static handler so that state from an earlier test is not carried into this
		// one.
		DBConstants.dbHandler = null;
	}

	@Test
	public void loginReachesPostExecuteAndScalarCallWorks() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Recorder<MapEntity> login = new Recorder<MapEntity>();
			new LoginController().loginFromRemote(login, new Object[] { "13800000000", "123456" });
			// onPreExecute has already run inside loginFromRemote, before any looper idle, so it
			// is event 0 at this point.
			assertEquals("pre", login.events.get(0));
			login.await();
			assertEquals("[pre, post]", login.events.toString());
			// The test expects index 8 of the returned entity to hold the login name that was
			// sent.
			assertEquals("13800000000", login.result.getString(8));
			// The login must also have been saved locally, since LocalLoginDao reads back the same
			// value.
			assertEquals("13800000000", LocalLoginDao.getInstance().queryAccountInfo().getString(8));

			// my_account_info passes a bare int where the task body takes Integer...: no ClassCastException
			Recorder<MapEntity> info = new Recorder<MapEntity>();
			// Uses sUserId, which the successful login above is expected to have filled in.
			new AccountInfoController().my_account_info(info, LogisticsContants.sUserId);
			assertEquals("[pre, post]", info.await().events.toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerReachesOnException() throws Exception {
		// No server is started here, so the request cannot connect and the failure must surface as
		// a NetworkException through onException.
		Recorder<MapEntity> login = new Recorder<MapEntity>();
		new LoginController().loginFromRemote(login, new Object[] { "13800000000", "123456" });
		assertEquals("[pre, exception]", login.await().events.toString());
		assertTrue(login.exception instanceof NetworkException);
	}

	@Test
	public void cancelReachesOnCancelledOnly() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Recorder<MapEntity> login = new Recorder<MapEntity>();
			LoginController controller = new LoginController();
			controller.loginFromRemote(login, new Object[] { "13800000000", "123456" });
			// Both cancel calls are made before any looper idle, so the first login's work can
			// only end as cancelled.
			controller.cancelLogin();
			controller.cancelAllTasks();
			// a later login under the same key still reports; the cancelled one never does
			Recorder<MapEntity> again = new Recorder<MapEntity>();
			// Reuses the same controller, which shows that cancelling did not stop it from running
			// new logins.
			controller.loginFromRemote(again, new Object[] { "13800000000", "123456" });
			again.await();
			// The extra sleep and idle give any late callback from the cancelled task time to
			// arrive, which makes the "[pre, cancelled]" check meaningful.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[pre, cancelled]", login.events.toString());
			assertEquals("[pre, post]", again.events.toString());
		} finally {
			server.stop();
		}
	}
}
