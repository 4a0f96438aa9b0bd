/*
 * Drives the person centre and the screens reached from it under Robolectric: logging in,
 * feedback, logging out, the message list, an opened push notification, help and about. Each test
 * logs an account in through the shared helpers, reaches screens from the launcher or builds them
 * directly, clicks and types as a user would, then checks what the screen shows and what the
 * backend's state recorded. The settings page is started for a result, so it is taken from the
 * person centre's own shadow and built by hand, and results go back through receiveResult. Every
 * wait runs the main looper through until or run, so background requests can post back before the
 * assertions.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drarilin.help.activity.main.MessageListActivity;
import com.drarilin.help.activity.main.PersonCenterActivity;
import com.drarilin.help.activity.main.PushMessageActivity;
import com.drarilin.help.activity.main.person.AboutUsActivity;
import com.drarilin.help.activity.main.person.FeedbackActivity;
import com.drarilin.help.activity.main.person.HelpActivity;
import com.drarilin.help.activity.main.person.LogisticsNewsActivity;
import com.drarilin.help.activity.main.person.ModifyPasswordActivity;
import com.drarilin.help.activity.main.person.MyAccountInfoActivity;
import com.drarilin.help.activity.main.person.PersonInfoActivity;
import com.drarilin.help.activity.main.person.SystemSettingActivity;
import com.drarilin.help.utils.LogisticsContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import backend.BackendServer;

/**
 * The person centre, settings, feedback, messages, push, help and about jobs, clicked through the
 * app's screens from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonScreensTest extends Screens {

	@Test
	public void personCentreShowsTheAccount() throws Exception {
		// Gives the stored account a portrait path before the person centre loads the account. The
		// round image is then expected to be visible and, once the picture has arrived, to hold a
		// bitmap.
		server.state.userByName("13800000000").put("portrait", "ads/1.png");
		PersonCenterActivity person = openPersonCentre();
		TextView greeting = (TextView) person.findViewById(R.id.btn_login_or_register);
		assertEquals("Hi,13800000000", greeting.getText().toString());
		// shown as set, not in the theme's capitals
		assertFalse(greeting.isAllCaps());
		ImageView portrait = (ImageView) person.findViewById(R.id.img_round);
		assertEquals(View.VISIBLE, portrait.getVisibility());
		// until runs the looper in 50 ms steps, up to 300 times, before it fails with the latest
		// toast in its message.
		until(() -> portrait.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void sendFeedback() throws Exception {
		SystemSettingActivity settings = openSettings();
		click(settings, R.id.txt_feedback);
		FeedbackActivity feedback = next(FeedbackActivity.class);
		// With the field still empty, the commit must be refused on the screen itself: a prompt
		// toast and no stored row.
		click(feedback, R.id.btn_feedback_commit);
		assertEquals(feedback.getString(R.string.txt_input_feedback), ShadowToast.getTextOfLatestToast());
		assertTrue(server.state.rows("feedback").isEmpty());

		((EditText) feedback.findViewById(R.id.editText_feedback_input)).setText("消息列表能否按时间排序");
		click(feedback, R.id.btn_feedback_commit);
		// The screen finishes only after the backend has answered, so the looper is run until then
		// before the stored row is read.
		until(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.txt_commit_success), ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = server.state.rows("feedback").get(0);
		assertEquals("消息列表能否按时间排序", stored.get("adviceContent"));
		// The stored row must carry the logged-in account's id as the backend knows it, not a
		// value typed on the screen.
		assertEquals(server.state.userByName("13800000000").get("userId"), stored.get("userId"));
	}

	@Test
	public void logOutAndLandLoggedOut() throws Exception {
		PersonCenterActivity person = openPersonCentre();
		click(person, R.id.rlayout_setting);
		// The person centre starts settings for a result, so the request sits in the person
		// centre's shadow and not in the application's started list that next() reads. The same
		// intent is reused below when the result is handed back.
		Intent toSettings = shadowOf(person).getNextStartedActivityForResult().intent;
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class, toSettings).setup().get();
		click(settings, R.id.txt_logout);
		// confirmDialog presses the positive button of the latest dialog, which is the logout
		// confirmation here.
		confirmDialog();
		until(() -> "退出帐号成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After logout the user id is back to -1, the value freshAppAndBackend sets before each
		// test.
		assertEquals(-1, LogisticsContants.sUserId);

		settings.finish();
		// Handing back a cancelled result with the original intent makes the person centre run its
		// result handling. The assertions that follow expect it to have redrawn itself logged out
		// on that result alone.
		shadowOf(person).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
		assertEquals(person.getString(R.string.txt_login_or_register),
				((TextView) person.findViewById(R.id.btn_login_or_register)).getText().toString());
		assertEquals(View.GONE, person.findViewById(R.id.img_round).getVisibility());
	}

	@Test
	public void readTheMessageList() throws Exception {
		click(home(), R.id.btn_publish);
		MessageListActivity messages = next(MessageListActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lstView_list);
		// More than two rows are awaited because position 1, not 0, is compared with the first
		// stored news row. The adapter is therefore expected to put another row before the news.
		until(() -> list.getAdapter().getCount() > 2);
		View row = list.getAdapter().getView(1, null, list);
		Map<String, Object> news = server.state.rows("news").get(0);
		assertEquals("标题：" + news.get("newsTitle"), ((TextView) row.findViewById(R.id.txt_start_address)).getText().toString());
		assertEquals("内容：" + news.get("content"), ((TextView) row.findViewById(R.id.txt_end_address)).getText().toString());
	}

	@Test
	public void openAPushMessage() throws Exception {
		Bundle extras = new Bundle();
		extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "订单提醒");
		extras.putString(JPushInterface.EXTRA_ALERT, "司机已接单");
		extras.putString(JPushInterface.EXTRA_EXTRA, "{\"orderNo\":\"A001\"}");
		// An intent with the notification-opened action and the app's package as its category.
		// resolveActivity checks that the manifest declares a screen for it, and that this screen
		// is PushMessageActivity.
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		opened.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		opened.putExtras(extras);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0);
		assertNotNull("no screen opens a push notification", target);
		assertEquals(PushMessageActivity.class.getName(), target.activityInfo.name);

		// The resolved component is made explicit so buildActivity creates that screen with these
		// extras in its intent.
		opened.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class, opened).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("司机已接单", shadowOf(dialog).getMessage().toString());
		// performClick returns true only when the button has a click listener, so this also checks
		// that the dialog's button is wired.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		run(50);
		assertTrue(push.isFinishing());
	}

	@Test
	public void openHelpAndAbout() throws Exception {
		SystemSettingActivity settings = openSettings();
		click(settings, R.id.txt_function_info);
		HelpActivity help = next(HelpActivity.class);
		assertEquals(help.getString(R.string.txt_function_info), ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.txt_help_content)).getText().length() > 0);

		click(settings, R.id.txt_about_us);
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.txt_ap_info)).getText().toString());
	}

	@Test
	public void newsThatFailAfterTheScreenIsLeftShowNoError() throws Exception {
		// Stops the backend so its port is free for the socket below. That socket accepts
		// connections but never reads or answers, so the news request hangs. The screen is
		// finished inside the try, and closing the socket at its end drops the connection only
		// after the screen is gone.
		server.stop();
		// a server that takes the request and drops it once the user has left the screen
		try (ServerSocket dropping = new ServerSocket(BackendServer.PORT, 50, InetAddress.getByName(BackendServer.HOST))) {
			Robolectric.buildActivity(LogisticsNewsActivity.class).setup().get().finish();
		}
		// Gives the dropped request 500 ms of looper time to fail and post back. No error dialog
		// may appear for a screen that is already finished.
		run(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void orphanScreensAreDeclared() throws Exception {
		// PackageManager.getActivityInfo throws NameNotFoundException for an undeclared component,
		// so each of these screens must be declared in the manifest for the test to pass.
		for (Class<?> screen : new Class<?>[] { ModifyPasswordActivity.class, MyAccountInfoActivity.class,
				PersonInfoActivity.class, LogisticsNewsActivity.class }) {
			assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0));
		}
	}

	/** The person centre from the launcher with a saved account: the home screen's person tab. */
	private PersonCenterActivity openPersonCentre() throws Exception {
		// The account is saved on the device before the launcher runs, so the home screen opens
		// for it.
		logIn("13800000000");
		click(home(), R.id.layout_tab_person);
		return next(PersonCenterActivity.class);
	}

	/**
	 * Reached from the person centre's settings row, which is started for a result, so it is built
	 * from the person centre's shadow as in logOutAndLandLoggedOut.
	 */
	private SystemSettingActivity openSettings() throws Exception {
		PersonCenterActivity person = openPersonCentre();
		click(person, R.id.rlayout_setting);
		return Robolectric.buildActivity(SystemSettingActivity.class,
				shadowOf(person).getNextStartedActivityForResult().intent).setup().get();
	}
}
