package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.jalmetec.framework.dao.DBConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * The account jobs, clicked through the app's screens against the backend stand-in, starting at
 * the person centre's login header: log in, register with documents, reset the password,
 * complete the profile; and the login gate of the screens that need an account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private BackendServer server;
	private DeviceMediaStore media;

	/** The device's media store: a new picture entry is a file, its DATA column that file's path. */
	public static class DeviceMediaStore extends ContentProvider {
		private final Map<Long, File> pictures = new HashMap<Long, File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = pictures.size() + 1;
			pictures.put(id, new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_" + id + ".jpg"));
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { pictures.get(ContentUris.parseId(uri)).getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startServer() throws Exception {
		media = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		server = BackendServer.start();
		DBConstants.dbHandler = null;
		LogisticsContants.sUserId = -1;
		LogisticsContants.sUserStatus = "";
		LogisticsContants.sUserType = "";
		LogisticsContants.sUserToken = "";
		LogisticsContants.sUserName = "";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void logIn() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.btn_login);
		assertEquals("用户名或者密码为空!", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edtxt_username, "13800000000");
		type(login, R.id.edtxt_password, "wrong-password");
		click(login, R.id.btn_login);
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.edtxt_password, "123456");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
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
		assertEquals("file:///android_asset/use_agreement.html", shadowOf(page).getLastLoadedUrl());

		type(register, R.id.edtxt_username, "13912345678");
		run(1500); // a refused request ends the resend countdown
		click(register, R.id.btn_msg_code);
		until(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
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
		assertEquals("请上传身份证正面!", ShadowToast.getTextOfLatestToast());
		photo(info, R.id.img_id_card_positive, Color.BLUE);
		photo(info, R.id.img_id_card_other_side, Color.GREEN);
		photo(info, R.id.img_personal_head, Color.YELLOW);
		photo(info, R.id.img_business_card, Color.MAGENTA);
		click(info, R.id.btn_commit);

		RegistrateSuccessActivity success = next(RegistrateSuccessActivity.class);
		Map<String, Object> user = server.state.userByName("13912345678");
		assertEquals("张三", user.get("realName"));
		assertEquals("三通物流", user.get("companyName"));
		assertTrue(server.state.files.containsKey(user.get("idCardPic")));
		assertTrue(server.state.files.containsKey(user.get("portrait")));
		assertTrue(server.state.files.containsKey(user.get("nameCardPic")));
		assertNotEquals(user.get("idCardPic"), user.get("nameCardPic"));

		click(success, R.id.btn_login);
		LoginActivity again = next(LoginActivity.class);
		assertEquals("13912345678", text(again, R.id.edtxt_username));
		type(again, R.id.edtxt_password, "secret1");
		click(again, R.id.btn_login);
		until(again::isFinishing);
		assertEquals("2", LogisticsContants.sUserStatus);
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
		type(reset, R.id.edtxt_msg_code, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.edtxt_password, "newpass1");
		click(reset, R.id.btn_ok);
		until(() -> "验证码错误或过期!".equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.edtxt_msg_code, code);
		click(reset, R.id.btn_ok);
		until(reset::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(login).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), null);
		assertTrue(login.isFinishing());

		login = openLogin();
		assertEquals("13800000000", text(login, R.id.edtxt_username));
		type(login, R.id.edtxt_password, "newpass1");
		click(login, R.id.btn_login);
		until(login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completeTheProfile() throws Exception {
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
		View page = null;
		for (Fragment f : perfect.getSupportFragmentManager().getFragments()) {
			if (f instanceof PerfectPersonFragment) {
				page = f.getView();
			}
		}
		type(page, R.id.edtxt_real_name, "李四");
		type(page, R.id.edtxt_address, "广州市越秀区");
		type(page, R.id.edtxt_id_card, "440106199001011234");
		click(page, R.id.btn_commit);
		assertEquals(perfect.getString(R.string.txt_licence_no_rule), ShadowToast.getTextOfLatestToast());

		type(page, R.id.edtxt_id_card, "440106199001011235");
		click(page, R.id.flayout_id_card);
		pick(0); // camera
		camera(perfect, Color.RED);
		click(page, R.id.btn_commit);
		until(perfect::isFinishing);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

		Map<String, Object> user = server.state.userByName("13700000000");
		assertEquals("2", user.get("status"));
		assertEquals("440106199001011235", user.get("idCardNo"));
		assertTrue(server.state.files.containsKey(user.get("idCardPic")));
	}

	@Test
	public void aDocumentPhotoIsPreviewedZoomedDeletedAndRetakenFromTheGallery() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrateInfoActivity.class);
		intent.putExtra("user_id", 1);
		RegistrateInfoActivity info = Robolectric.buildActivity(RegistrateInfoActivity.class, intent).setup().get();
		photo(info, R.id.img_id_card_positive, Color.BLUE);

		click(info, R.id.img_id_card_positive);
		ShadowActivity.IntentForResult shown = forResult(info,
				i -> i.getComponent() != null && PhotoUploadPreviewActivity.class.getName().equals(i.getComponent().getClassName()));
		PhotoUploadPreviewActivity preview = Robolectric.buildActivity(PhotoUploadPreviewActivity.class, shown.intent).setup().get();
		click(preview, R.id.imgBigPicture);
		PhotoZoomActivity zoom = next(PhotoZoomActivity.class);
		assertNotNull(((ImageView) zoom.findViewById(R.id.img_photo_zoom)).getDrawable());

		click(preview, R.id.btn_publish); // 删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertTrue(preview.isFinishing());
		shadowOf(info).receiveResult(shown.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		run(100);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		click(info, R.id.btn_commit);
		assertEquals("请上传身份证正面!", ShadowToast.getTextOfLatestToast());

		// taken again, from the gallery
		click(info, R.id.img_id_card_positive);
		ShadowActivity.IntentForResult take = forResult(info,
				i -> i.getComponent() != null && TakePhotoActivity.class.getName().equals(i.getComponent().getClassName()));
		TakePhotoActivity taker = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
		click(taker, R.id.txt_select_photo);
		ShadowActivity.IntentForResult gallery = forResult(taker, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
		Uri picked = Uri.parse("content://media/external/images/media/77");
		File file = new File(taker.getCacheDir(), "picked.jpg");
		writeJpeg(file, Color.CYAN);
		shadowOf(taker.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
		shadowOf(taker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(taker.isFinishing());
		shadowOf(info).receiveResult(take.intent, shadowOf(taker).getResultCode(), shadowOf(taker).getResultIntent());
		assertTrue(((ImageView) info.findViewById(R.id.img_id_card_positive)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theLoginGateRoutesByAccountStatus() throws Exception {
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
		click(screen, viewId);
		ShadowActivity.IntentForResult take = forResult(screen,
				i -> i.getComponent() != null && TakePhotoActivity.class.getName().equals(i.getComponent().getClassName()));
		TakePhotoActivity taker = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
		click(taker, R.id.txt_take_photo);
		camera(taker, color);
		assertTrue(taker.isFinishing());
		shadowOf(screen).receiveResult(take.intent, shadowOf(taker).getResultCode(), shadowOf(taker).getResultIntent());
		run(100);
	}

	/** Answers the capture and crop requests that screen has just started. */
	private void camera(Activity screen, int color) throws Exception {
		ShadowActivity.IntentForResult capture = forResult(screen, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg("file".equals(out.getScheme()) ? new File(out.getPath()) : media.pictures.get(ContentUris.parseId(out)), color);
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = forResult(screen, i -> "com.android.camera.action.CROP".equals(i.getAction()));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		run(100);
	}

	private static void writeJpeg(File target, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (OutputStream file = new FileOutputStream(target)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
	}

	/** The code the SMS gateway stand-in sent to phone last. */
	private String smsCode(String phone) {
		String code = null;
		for (Map<String, Object> sms : server.state.rows("sms")) {
			if (phone.equals(sms.get("phoneNo"))) {
				code = (String) sms.get("code");
			}
		}
		assertNotNull("no SMS code sent to " + phone, code);
		return code;
	}

	/** The next screen started, of class cls, set up as Android would. */
	private static <T extends Activity> T next(Class<T> cls) throws Exception {
		Intent intent = null;
		for (int i = 0; i < 400; i++) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				T screen = Robolectric.buildActivity(cls, intent).setup().get();
				run(100);
				return screen;
			}
			if (intent == null) {
				run(50);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** The request screen has just started for a result that matches wanted. */
	private static ShadowActivity.IntentForResult forResult(Activity screen, Predicate<Intent> wanted) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (wanted.test(started.intent)) {
				return started;
			}
		}
		throw new AssertionError("no such request started");
	}

	private static void pick(int index) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		shadowOf(dialog).clickOnItem(index);
		run(100);
	}

	private static void click(Activity screen, int id) throws Exception {
		click(screen.getWindow().getDecorView(), id);
	}

	private static void click(View screen, int id) throws Exception {
		assertTrue(screen.findViewById(id).performClick());
		run(50);
	}

	private static void type(Activity screen, int id, String text) {
		type(screen.getWindow().getDecorView(), id, text);
	}

	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper for about ms of clock, letting background work post back. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run(50);
		}
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
	}
}
