/*
 * Drives the app from its launcher intent through StartApp.startUntilHome and checks what the
 * first run leaves behind: the home screen's title and grid, the banner turning by itself, the web
 * pages behind two tiles, the silent login from a saved account, and the version check's dialog
 * and download. One test starts the location service on its own and reads the fix it uploads.
 * Tests seed and read the backend through the inherited server field, changing server.state before
 * starting the app so that the app's first requests already see the change.
 */
package com.drarilin.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.activity.main.MainGridActivity;
import com.drarilin.help.activity.main.person.SystemSettingActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.service.LogisticsLocationService;
import com.drarilin.help.service.UpgradeService;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The start: launcher to home screen, the version check's download, the location service. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {

	/**
	 * Runs before every test, so any saveAccount call in a test comes after this first
	 * setAccountInfo call.
	 */
	@Before
	public void freshDevice() throws Exception {
		LocalLoginDao.getInstance().setAccountInfo();
	}

	/** Saves the seeded account (13800000000) as a past login left it. */
	private void saveAccount() throws Exception {
		// Fields are keyed by index; the index must match what LocalLoginDao reads back, as
		// queryAccountInfo().getString(8) in launcherLogsSavedAccountInAgain reads the phone
		// number set at index 8.
		MapEntity account = new MapEntity();
		account.setValue(8, "13800000000");
		account.setValue(13, "123456");
		account.setValue(20, "2");
		account.setValue(22, "1");
		account.setValue(23, "stale-token");
		account.setValue(24, "3");
		LocalLoginDao.getInstance().setAccount(account);
	}

	@Test
	public void launcherOpensHomeScreenWithoutAccount() throws Exception {
		Activity home = StartApp.startUntilHome(20000);
		assertTrue(home instanceof MainGridActivity);
		assertEquals("首页", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(6, ((GridView) home.findViewById(R.id.gv_main_grid)).getAdapter().getCount());
		// No account was saved, so no login should have reached the server and no token should be
		// on record.
		assertTrue(server.state.tokens.isEmpty());
		assertEquals(-1, LogisticsContants.sUserId);
	}

	@Test
	@Config(shadows = StartApp.DeviceGeocoder.class)
	public void theHomeBannerTurnsToTheNextAdByItself() throws Exception {
		// A copy of the first ad row, minus its adsId, so that insert stores it as a second ad
		// under a new id.
		Map<String, Object> second = new HashMap<String, Object>(server.state.rows("ads").get(0));
		second.remove("adsId");
		server.state.insert("ads", "adsId", second);
		Activity home = StartApp.startUntilHome(20000);
		locationFix(home);
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
		// The count of 4 is what the banner's adapter shows once both ads have arrived; the first
		// check waits for that, so the change of item below comes from the banner turning by
		// itself.
		until(() -> banner.getAdapter().getCount() == 4);
		int shown = banner.getCurrentItem();
		until(() -> banner.getCurrentItem() != shown);
	}

	@Test
	public void homeTilesOpenTheServersPages() throws Exception {
		Activity home = StartApp.startUntilHome(20000);
		int[] tiles = { R.id.layout_main_cargo_insurance, R.id.layout_main_look };
		String[] titles = { "货运保险", "常用查询" };
		// Tile i opens page i + 1: for i = 0 the cargo insurance tile must load BASE_URL +
		// "wap/1.html" under the title 货运保险.
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			WebViewDisplayActivity page = next(WebViewDisplayActivity.class);
			assertEquals(titles[i], text(page, R.id.txt_title));
			WebView web = (WebView) page.findViewById(R.id.webView);
			assertEquals(BackendServer.BASE_URL + "wap/" + (i + 1) + ".html", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void launcherLogsSavedAccountInAgain() throws Exception {
		saveAccount();
		Activity home = StartApp.startUntilHome(20000);
		assertTrue(home instanceof MainGridActivity);
		// the silent login reached the server and its new token is the one kept
		assertTrue(server.state.tokens.containsKey(LogisticsContants.sUserToken));
		assertEquals("13800000000", LocalLoginDao.getInstance().queryAccountInfo().getString(8));
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
		// A version number above the app's own, so the check at start offers the update.
		server.state.records.get("version").put("versionNo", "1.1");
		StartApp.startUntilHome(20000);
		// the service the app binds and starts for the download, as Android would create it
		Application app = RuntimeEnvironment.getApplication();
		// Registers this service's binder for UpgradeService, so the app's bindService call
		// receives the same instance that later runs the download.
		ServiceController<UpgradeService> upgrade = Robolectric.buildService(UpgradeService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpgradeService.class),
				upgrade.get().onBind(null));
		AlertDialog dialog = waitForDialog();
		assertEquals("发现新版本，是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);

		Intent download = shadowOf(app).getNextStartedService();
		// Other services may be started too; skip them. If the queue runs out first, download is
		// null and the assertion below fails.
		while (download != null && !UpgradeService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(app).getNextStartedService();
		}
		assertNotNull(download);
		assertEquals(BackendServer.BASE_URL + "apk/help.apk", download.getStringExtra("upgradeApkUrl"));
		// Delivers the app's own download intent to the service, which fetches the apk from the
		// server.
		upgrade.withIntent(download).startCommand(0, 1);

		// the downloaded file goes to the installer
		Intent install = null;
		List<Intent> installs = new ArrayList<Intent>();
		// Up to 200 rounds of 50 ms; every VIEW intent is kept so that the check below can compare
		// each one with the file that was downloaded.
		for (int i = 0; i < 200 && install == null; i++) {
			run(50);
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
				if ("file".equals(started.getScheme())) install = started;
				if (Intent.ACTION_VIEW.equals(started.getAction())) installs.add(started);
			}
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Byte for byte, the file handed to the installer must be the apk the server holds.
		assertArrayEquals(server.state.files.get("apk/help.apk"), Files.readAllBytes(apk.toPath()));
		// the download page's install, too, gets the downloaded file and not the remote address
		run(200);
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			installs.add(started);
		}
		// Every VIEW intent seen, including any sent after the first, must point at the same local
		// file.
		for (Intent started : installs) {
			assertEquals(install.getData(), started.getData());
		}
	}

	@Test
	public void checkAfterADeclinedUpdateWithdrawnSaysUpToDate() throws Exception {
		server.state.records.get("version").put("versionNo", "1.1");
		StartApp.startUntilHome(20000);
		AlertDialog offer = waitForDialog();
		assertEquals("发现新版本，是否更新?", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(100);

		// the update is withdrawn; checking by hand finds none
		server.state.records.get("version").put("versionNo", "1.0");
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		click(settings, R.id.txt_check_version);
		AlertDialog answer = null;
		// getLatestAlertDialog can still return the declined offer, so only a different dialog
		// that is showing counts as the answer.
		for (int i = 0; i < 200 && answer == null; i++) {
			run(50);
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (latest != offer && latest != null && latest.isShowing()) answer = latest;
		}
		assertNotNull(answer);
		assertEquals(settings.getString(R.string.txt_new_version), shadowOf(answer).getMessage().toString());
	}

	/**
	 * Polls up to 200 times, 50 ms apart, and returns the first showing dialog; fails with an
	 * AssertionError otherwise.
	 */
	private AlertDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			run(50);
		}
		throw new AssertionError("no update dialog");
	}

	@Test
	public void locationServiceRecordsFixForLoggedInUser() throws Exception {
		saveAccount();
		// Called again here because freshDevice's call ran before saveAccount had stored the
		// account.
		LocalLoginDao.getInstance().setAccountInfo();
		Application app = RuntimeEnvironment.getApplication();
		// Granted here since this test does not go through startUntilHome, which grants every
		// requested permission.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		ServiceController<LogisticsLocationService> service =
				Robolectric.buildService(LogisticsLocationService.class).create().startCommand(0, 1);
		run(500);

		locationFix(app);

		Map<String, Object> record = null;
		// Integer.valueOf(1).equals is false for a missing or non-Integer userId, so such rows are
		// skipped instead of throwing.
		for (int i = 0; i < 200 && record == null; i++) {
			run(50);
			for (Map<String, Object> r : server.state.rows("locationRecords")) {
				if (Integer.valueOf(1).equals(r.get("userId"))) record = r;
			}
		}
		assertNotNull(record);
		assertEquals("13800000000", record.get("account"));
		// The server stores coordinates as strings; they are parsed and compared within 1e-6.
		assertEquals(113.3644, Double.parseDouble((String) record.get("longitude")), 1e-6);
		assertEquals(23.1291, Double.parseDouble((String) record.get("latitude")), 1e-6);
		service.destroy();
	}
}
