/*
 * Runs the account flows on real activities under Robolectric: each test types into and clicks
 * views, then checks the latest toast, the screen that was started, and the records in the
 * inherited server's state. Some tests log into accounts that state already holds, and others
 * insert one first. The gate and profile tests depend on status "1" meaning a profile still to
 * complete and "2" meaning an approved account. The helpers at the end open the login as the
 * person centre does, take a document photo through TakePhotoActivity, and read the SMS code last
 * sent to a phone from the sms rows.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drarilin.help.activity.PhotoUploadPreviewActivity;
import com.drarilin.help.activity.PhotoZoomActivity;
import com.drarilin.help.activity.login.GetPasswordActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.PerfectInfoActivity;
import com.drarilin.help.activity.login.RegistrateActivity;
import com.drarilin.help.activity.login.RegistrateInfoActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.activity.login.RegistrateSuccessActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.activity.main.MyAttentionListActivity;
import com.drarilin.help.activity.main.PersonCenterActivity;
import com.drarilin.help.activity.main.TakePhotoActivity;
import com.drarilin.help.fragment.perfect.PerfectPersonFragment;
import com.drarilin.help.utils.LogisticsContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * The account jobs, clicked through the app's screens against the backend stand-in, starting at
 * the person centre's login header: log in, register with documents, reset the password,
 * complete the profile; and the login gate of the screens that need an account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends Screens {

	@Before
	public void deviceMediaStore() {
		// Before each test, DeviceMediaStore is registered as the content provider for the
		// MediaStore authority, so the photo steps have a media provider to resolve against.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Test
	public void logIn() throws Exception {
		LoginActivity login = openLogin();
		// An empty form is refused on the device itself, so the toast can be checked at once with
		// no wait.
		click(login, R.id.btn_login);
		assertEquals("用户名或者密码为空!", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edtxt_username, "13800000000");
		type(login, R.id.edtxt_password, "wrong-password");
		click(login, R.id.btn_login);
		// The wrong-password answer comes from the server, so the check waits for the toast with
		// until instead of asserting right after the click.
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		// Status "2" is what this account reports after login, the value the gate test treats as
		// approved.
		assertEquals("2", LogisticsContants.sUserStatus);
	}

	@Test
	public void registerWithDocumentsThenLogIn() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.txt_new_user);
		RegistrateActivity register = next(RegistrateActivity.class);

		// the name check refuses a phone that is already registered
		type(register, R.id.edtxt_username, "13800000000");
		click(register, R.id.btn_msg_code);
		until(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));

		click(register, R.id.txt_use_agreement);
		WebViewDisplayActivity agreement = next(WebViewDisplayActivity.class);
		WebView page = (WebView) agreement.findViewById(R.id.webView);
		// The agreement is a bundled asset page, checked by the URL the WebView last loaded rather
		// than by its content.
		assertEquals("file:///android_asset/use_agreement.html", shadowOf(page).getLastLoadedUrl());

		type(register, R.id.edtxt_username, "13912345678");
		run(1500); // a refused request ends the resend countdown
		click(register, R.id.btn_msg_code);
		until(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read back from the server's sms rows, so the test works with whatever code
		// the server generated.
		type(register, R.id.edtxt_msg_code, smsCode("13912345678"));
		type(register, R.id.edtxt_password, "secret1");
		type(register, R.id.edtxt_password_again, "secret1");
		click(register, R.id.btn_next);

		RegistrateSelectRoleActivity role = next(RegistrateSelectRoleActivity.class);
		type(role, R.id.edtxt_username, "张三");
		click(role, R.id.txt_professional_attributes);
		pick(0); // 企业货主
		type(role, R.id.edtxt_address, "广州市天河区");
		type(role, R.id.edtxt_company_name, "三通物流");
		click(role, R.id.btn_next);

		RegistrateInfoActivity info = next(RegistrateInfoActivity.class);
		click(info, R.id.btn_commit);
		// Committing with no photos stops at the first missing document, the front of the ID card.
		assertEquals("请上传身份证正面!", ShadowToast.getTextOfLatestToast());
		// Each document gets its own colour so the four pictures differ.
		photo(info, R.id.img_id_card_positive, Color.BLUE);
		photo(info, R.id.img_id_card_other_side, Color.GREEN);
		photo(info, R.id.img_personal_head, Color.YELLOW);
		photo(info, R.id.img_business_card, Color.MAGENTA);
		click(info, R.id.btn_commit);

		RegistrateSuccessActivity success = next(RegistrateSuccessActivity.class);
		// The server state is read directly to prove that the form fields and the three checked
		// photo references reached the user record.
		Map<String, Object> user = server.state.userByName("13912345678");
		assertEquals("张三", user.get("realName"));
		assertEquals("三通物流", user.get("companyName"));
		assertTrue(server.state.files.containsKey(user.get("idCardPic")));
		assertTrue(server.state.files.containsKey(user.get("portrait")));
		assertTrue(server.state.files.containsKey(user.get("nameCardPic")));
		// The ID card and the business card must be stored as different files, which catches one
		// picture reused for both tiles.
		assertNotEquals(user.get("idCardPic"), user.get("nameCardPic"));

		click(success, R.id.btn_login);
		LoginActivity again = next(LoginActivity.class);
		// The success screen hands the registered phone to the new login screen, which shows it
		// prefilled.
		assertEquals("13912345678", text(again, R.id.edtxt_username));
		type(again, R.id.edtxt_password, "secret1");
		click(again, R.id.btn_login);
		until(again::isFinishing);
		assertEquals("2", LogisticsContants.sUserStatus);
		// User type "3" matches the role picked at index 0 in the role step.
		assertEquals("3", LogisticsContants.sUserType);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.txt_forget_password);
		GetPasswordActivity reset = next(GetPasswordActivity.class);
		type(reset, R.id.edtxt_username, "13800000000");
		click(reset, R.id.btn_msg_code);
		until(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
		String code = smsCode("13800000000");
		// Types any code other than the real one: "000000", or "111111" when the real code is
		// itself "000000".
		type(reset, R.id.edtxt_msg_code, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.edtxt_password, "newpass1");
		click(reset, R.id.btn_ok);
		until(() -> "验证码错误或过期!".equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.edtxt_msg_code, code);
		click(reset, R.id.btn_ok);
		until(reset::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		// The reset screen's result is fed back to the login by hand, and the login must close
		// itself on it.
		shadowOf(login).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), null);
		assertTrue(login.isFinishing());

		login = openLogin();
		// The reopened login already shows the phone, so only the new password is typed.
		assertEquals("13800000000", text(login, R.id.edtxt_username));
		type(login, R.id.edtxt_password, "newpass1");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromForgotPasswordStaysOnTheLogin() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.txt_forget_password);
		GetPasswordActivity reset = next(GetPasswordActivity.class);
		click(reset, R.id.btn_back);
		// After the reset screen's own back button the login must stay open, unlike after a
		// successful reset.
		back(login, reset);
		assertFalse(login.isFinishing());
	}

	@Test
	public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.txt_forget_password);
		GetPasswordActivity reset = next(GetPasswordActivity.class);
		type(reset, R.id.edtxt_username, "13800000000");
		server.stop(); // the network is down
		click(reset, R.id.btn_msg_code);
		View code = reset.findViewById(R.id.btn_msg_code);
		// With the server stopped the code request fails, and the button must become enabled again
		// and show its original label.
		until(code::isEnabled);
		assertEquals(reset.getString(R.string.txt_msg_code), text(reset, R.id.btn_msg_code));
	}

	/** Logs 13700000000 in, a member whose profile is not complete yet, and opens the profile screen on its person page. */
	private PerfectPersonFragment openProfileOfNewMember() throws Exception {
		// Inserts a member with status "1", which the app treats as a profile still to complete.
		server.state.insert("users", "userId", backend.State.rec("loginName", "13700000000", "password", "123456",
				"usertype", "3", "status", "1", "mobile", "13700000000"));
		LoginActivity login = openLogin();
		type(login, R.id.edtxt_username, "13700000000");
		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("1", LogisticsContants.sUserStatus);

		// nothing in the app starts this screen: open it as Android would, by its manifest entry
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInfoActivity.class);
		intent.putExtra("user_id", LogisticsContants.sUserId);
		intent.putExtra("user_type", LogisticsContants.sUserType);
		PerfectInfoActivity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, intent).setup().get();
		run(100);
		for (Fragment f : perfect.getSupportFragmentManager().getFragments()) {
			if (f instanceof PerfectPersonFragment) {
				return (PerfectPersonFragment) f;
			}
		}
		// Fails the test when no person page is attached, instead of returning null.
		throw new AssertionError("no person page");
	}

	/** Types the ID number on the person page and takes the ID card's photo with the camera. */
	private static void idCardPhoto(PerfectInfoActivity perfect, View page, String idCard) throws Exception {
		type(page, R.id.edtxt_id_card, idCard);
		click(page, R.id.flayout_id_card);
		pick(0); // camera
		camera(perfect, Color.RED);
	}

	@Test
	public void completeTheProfile() throws Exception {
		PerfectPersonFragment person = openProfileOfNewMember();
		PerfectInfoActivity perfect = (PerfectInfoActivity) person.getActivity();
		View page = person.getView();
		type(page, R.id.edtxt_real_name, "李四");
		type(page, R.id.edtxt_address, "广州市越秀区");
		type(page, R.id.edtxt_id_card, "440106199001011234");
		click(page, R.id.btn_commit);
		// The first ID number is refused with the rule text from the app's resources; the retry
		// below changes its last digit and also adds the card photo.
		assertEquals(perfect.getString(R.string.txt_licence_no_rule), ShadowToast.getTextOfLatestToast());

		idCardPhoto(perfect, page, "440106199001011235");
		click(page, R.id.btn_commit);
		until(perfect::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

		Map<String, Object> user = server.state.userByName("13700000000");
		// Submitting moves status from "1" to "2", the value the gate treats as approved.
		assertEquals("2", user.get("status"));
		assertEquals("440106199001011235", user.get("idCardNo"));
		assertTrue(server.state.files.containsKey(user.get("idCardPic")));
	}

	@Test
	public void aFailedPhotoUploadStopsTheProfileSubmission() throws Exception {
		PerfectPersonFragment person = openProfileOfNewMember();
		PerfectInfoActivity perfect = (PerfectInfoActivity) person.getActivity();
		View page = person.getView();
		type(page, R.id.edtxt_real_name, "李四");
		type(page, R.id.edtxt_address, "广州市越秀区");
		idCardPhoto(perfect, page, "440106199001011235");
		commitWithUploadsUnreachable(perfect, page, R.id.btn_commit);
		// With uploads unreachable the screen stays open and the record is untouched: status still
		// "1" and no ID number.
		assertFalse(perfect.isFinishing());
		Map<String, Object> user = server.state.userByName("13700000000");
		assertEquals("1", user.get("status"));
		assertNull(user.get("idCardNo"));
	}

	@Test
	public void aDocumentPhotoIsPreviewedZoomedDeletedAndRetakenFromTheGallery() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrateInfoActivity.class);
		intent.putExtra("user_id", 1);
		// Opens the document screen directly with user id 1; no login is needed to take, preview
		// and delete photos.
		RegistrateInfoActivity info = Robolectric.buildActivity(RegistrateInfoActivity.class, intent).setup().get();
		photo(info, R.id.img_id_card_positive, Color.BLUE);

		click(info, R.id.img_id_card_positive);
		PhotoUploadPreviewActivity preview = started(info, PhotoUploadPreviewActivity.class);
		click(preview, R.id.imgBigPicture);
		PhotoZoomActivity zoom = next(PhotoZoomActivity.class);
		// Tapping the large picture must open a zoom screen that shows a drawable.
		assertNotNull(((ImageView) zoom.findViewById(R.id.img_photo_zoom)).getDrawable());

		click(preview, R.id.btn_publish); // 删除
		// The delete asks for confirmation; afterwards the document screen has no front photo, as
		// the refused commit shows.
		confirmDialog();
		back(info, preview);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		click(info, R.id.btn_commit);
		assertEquals("请上传身份证正面!", ShadowToast.getTextOfLatestToast());

		// taken again, from the gallery
		click(info, R.id.img_id_card_positive);
		TakePhotoActivity taker = started(info, TakePhotoActivity.class);
		click(taker, R.id.txt_select_photo);
		// Finds the ACTION_GET_CONTENT request that the photo screen started for a result, which
		// is the gallery pick.
		ShadowActivity.IntentForResult gallery = forResult(taker, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
		Uri picked = Uri.parse("content://media/external/images/media/77");
		File file = new File(taker.getCacheDir(), "picked.jpg");
		writeJpeg(file, Color.CYAN);
		// The picked URI is backed by a real JPEG file so the app can open and decode it through
		// the content resolver.
		shadowOf(taker.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
		shadowOf(taker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		back(info, taker);
		// A BitmapDrawable in the tile shows that the gallery picture was decoded and placed.
		assertTrue(((ImageView) info.findViewById(R.id.img_id_card_positive)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theLoginGateRoutesByAccountStatus() throws Exception {
		// A status "1" account of user type 5, which the gate must hold back until the account is
		// approved.
		server.state.insert("users", "userId", backend.State.rec("loginName", "13700000000", "password", "123456",
				"usertype", "5", "status", "1", "mobile", "13700000000"));
		// a guest is sent to the login screen
		MyAttentionListActivity gated = Robolectric.buildActivity(MyAttentionListActivity.class).setup().get();
		assertTrue(gated.isFinishing());
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.edtxt_username, "13700000000");
		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		// an account whose profile is not complete goes on to the role step, from the login and from the gate
		next(RegistrateSelectRoleActivity.class);
		gated = Robolectric.buildActivity(MyAttentionListActivity.class).setup().get();
		assertTrue(gated.isFinishing());
		next(RegistrateSelectRoleActivity.class);
		// once approved, the account passes
		server.state.userByName("13700000000").put("status", "2");
		// A fresh login screen already shows the name, so only the password is typed; this login
		// picks up the new status "2".
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		gated = Robolectric.buildActivity(MyAttentionListActivity.class).setup().get();
		assertTrue(!gated.isFinishing());
	}

	/** The login screen, as the person centre's login header opens it for a guest. */
	private LoginActivity openLogin() throws Exception {
		PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		click(person, R.id.ll_login_or_register);
		return next(LoginActivity.class);
	}

	/**
	 * Takes a photo for the document tile viewId of screen through TakePhotoActivity: the camera
	 * app writes a picture where it is asked to, the crop screen keeps it as it is.
	 */
	private void photo(Activity screen, int viewId, int color) throws Exception {
		// Tapping the tile starts TakePhotoActivity for a result; back then carries the photo to
		// the calling screen.
		click(screen, viewId);
		TakePhotoActivity taker = started(screen, TakePhotoActivity.class);
		click(taker, R.id.txt_take_photo);
		camera(taker, color);
		back(screen, taker);
	}

	/** The code the SMS gateway stand-in sent to phone last. */
	private String smsCode(String phone) {
		// Later rows overwrite code, so the whole list is read instead of stopping at the first
		// match.
		String code = null;
		for (Map<String, Object> sms : server.state.rows("sms")) {
			if (phone.equals(sms.get("phoneNo"))) {
				code = (String) sms.get("code");
			}
		}
		// Fails with the phone named when no code was sent, rather than typing null into the form.
		assertNotNull("no SMS code sent to " + phone, code);
		return code;
	}
}
