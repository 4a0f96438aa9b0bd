package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.drarilin.help.Screens;
import com.drarilin.help.controller.FeedbackController;
import com.drarilin.help.controller.RegistrateController;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.model.RegistrateModel;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.imgload.HttpBitmap;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, through the app's controllers and models, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Screens {

	@Test
	public void registerCompleteProfileThenLogIn() throws Exception {
		MapEntity sms = Screens.<MapEntity>await(cb -> new RegistrateController().sendMsgCodeFromRemote(cb, new Object[] { "13912345678", "1" }));
		String seq = sms.getString(RegistrateModel.MsgCodeModelResult.SEQUENCE_NO);
		MapEntity reg = Screens.<MapEntity>await(cb -> new RegistrateController().registrateFromRemote(cb,
				new Object[] { "13912345678", "secret1", null, code(seq), seq, "" }));
		int userId = Integer.parseInt(reg.getString(RegistrateModel.RegisterResultInfo.RESULT));

		Object[] profile = new Object[12];
		profile[1] = userId;
		profile[2] = "3";
		profile[3] = "张三";
		profile[4] = "三通物流";
		profile[10] = "1";
		profile[11] = "广州市天河区";
		assertEquals("1", new RegistrateModel().fulfil_venders_inf_v3(profile));

		MapEntity account = account("13912345678", "secret1");
		assertEquals("2", account.getString(20));
		assertEquals(userId, LogisticsContants.sUserId);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		MapEntity account = account("13800000000", "wrong-password");
		assertEquals("0", account.getString(20));
		assertTrue(account.getString(27).length() > 0);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		MapEntity sms = Screens.<MapEntity>await(cb -> new RegistrateController().sendMsgCodeFromRemote(cb, new Object[] { "13800000000", "2" }));
		String seq = sms.getString(RegistrateModel.MsgCodeModelResult.SEQUENCE_NO);
		String reset = Screens.<String>await(cb -> new RegistrateController().resetPasswordFromRemote(cb,
				new Object[] { "13800000000", "newpass9", code(seq), seq }));
		assertEquals("1", reset);
		assertEquals("0", account("13800000000", "123456").getString(20));
		assertEquals("2", account("13800000000", "newpass9").getString(20));
	}

	@Test
	public void uploadedPictureIsFetchedBack() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File file = File.createTempFile("portrait", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String path = new PictureModel().UploadPicForAndroidFromRemote("an_userportrait_pic", file);
		Bitmap fetched = HttpBitmap.getHttpBitmap(ConfigProperties.SERVICE_URL + path, 100);
		assertNotNull(fetched);
		assertEquals(40, fetched.getWidth());
		assertEquals(30, fetched.getHeight());
	}

	@Test
	public void feedbackIsStored() throws Exception {
		account("13800000000", "123456");
		String result = Screens.<String>await(cb -> new FeedbackController().feedbackFromRemote(cb,
				new Object[] { LogisticsContants.sUserId, "", "列表加载慢", LogisticsContants.sUserToken }));
		assertEquals("1", result);
		Map<String, Object> stored = server.state.rows("feedback").get(0);
		assertEquals("列表加载慢", stored.get("adviceContent"));
		assertEquals(LogisticsContants.sUserId, stored.get("userId"));
	}

	/** The code the stand-in's SMS gateway "sent" under that sequence number. */
	private String code(String sequenceNo) {
		for (Map<String, Object> sms : server.state.rows("sms")) {
			if (sms.get("sequenceNo").equals(sequenceNo)) return (String) sms.get("code");
		}
		throw new AssertionError("no SMS under " + sequenceNo);
	}
}
