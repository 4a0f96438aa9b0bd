/*
 * Drives the special-line screens end to end under Robolectric, each test starting from the home
 * screen that StartApp.startUntilHome reaches and moving between activities with the inherited
 * helpers (click, next, until, row, chooseRow). Searches run either through the start and end
 * address pickers or through a speech result queued on SpeechRecognizer that the voice button
 * uses, and lead to the lines list, a line's detail and its photo grid. Owner tests log in as
 * 13700000001 through openAssistant, edit the info, branches, promotions or photos, publish, and
 * then read the server's stored rows and files directly. The call test follows the dial intent
 * through a phone-state broadcast into SendMessageService and checks the message that the
 * SmsManager shadow recorded.
 */
package com.drarilin.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.app.Application;
import android.content.Context;
import org.robolectric.annotation.Config;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import com.drarilin.help.activity.specialinfo.CallMobileActivity;
import com.drarilin.help.service.SendMessageService;
import org.robolectric.shadows.ShadowSmsManager;
import android.net.Uri;
import android.provider.MediaStore;
import org.robolectric.shadows.ShadowActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.drarilin.help.activity.main.PersonCenterActivity;
import com.drarilin.help.activity.main.person.AssistantActivity;
import com.drarilin.help.activity.main.person.PhotoEditActivity;
import com.drarilin.help.activity.specialinfo.SpecialInfoEditActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineActionActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.drarilin.help.activity.SelectSpecialLineAddressListActivity;
import com.drarilin.help.activity.main.PhotoViewPagerActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineSelectActivity;
import com.drarilin.help.activity.specialinfo.SpecialPhotoGridActivity;
import com.drarilin.help.activity.specialinfo.SpeciallineDetailActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.jalmetec.framework.model.MapEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The special-line jobs, from the launcher through the app's screens against the backend
 * stand-in: find lines between two places (region pickers, voice) and open one's detail with its
 * photos; the line owner's assistant; the call and the message after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.DeviceGeocoder.class)
public class SpecialLineScreensTest extends Screens {

	@Test
	public void findLinesFromThePickersAndOpenOneWithItsPhotos() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		// a location fix in Guangzhou brings the ads of the place
		locationFix(home);
		// The top picture must be gone before the special lines open, so the select screen starts
		// after the location fix has been handled.
		until(() -> home.findViewById(R.id.img_top).getVisibility() == View.GONE);
		SpecialLineSelectActivity select = openSpecialLines(home);
		// the special-line ad replaces the default picture
		assertEquals(View.GONE, select.findViewById(R.id.img_top).getVisibility());
		// shownWidth stays 0 until a bitmap is set in the pager, so this waits until a
		// 320-pixel-wide picture is actually shown.
		until(() -> shownWidth(select.findViewById(R.id.view_pager)) == 320);

		// the start is the located city, named as the server's line cities are
		assertEquals("广州", text(select, R.id.btn_start_address));
		click(select, R.id.btn_end_address, 100);
		// pickAddress fills the end address from a province and a city, and the end button then
		// shows the city with its 市 suffix, unlike the start.
		pickAddress(select, "上海市", "上海市");
		assertEquals("上海市", text(select, R.id.btn_end_address));

		click(select, R.id.btn_goto_next, 100);
		// next gives the screen that the click started, so it must come after the click that opens
		// it.
		SpecialLineActivity lines = next(SpecialLineActivity.class);
		View list = lines.findViewById(R.id.lstView_list);
		// row gives a negative number while no row shows the text, so a result of 0 or more means
		// the line has arrived.
		until(() -> row(list, "广州顺达物流") >= 0);
		// The title joins the start and end button texts with a hyphen: "广州" and "上海市" give
		// "广州-上海市".
		assertEquals("广州-上海市", text(lines, R.id.txt_title));
		// the company-name search looks in the lines kept on the device
		((EditText) lines.findViewById(R.id.edtxt_search)).setText("鹏程");
		// No kept line matches "鹏程", so the empty layout shows. The next search, "顺达", brings the
		// row back, which proves the search filters the kept lines rather than dropping them.
		until(() -> lines.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);
		((EditText) lines.findViewById(R.id.edtxt_search)).setText("顺达");
		until(() -> row(list, "广州顺达物流") >= 0);
		// chooseRow gets both the view to search in and the id of the list inside it.
		chooseRow(list, R.id.lstView_list, "广州顺达物流");

		SpeciallineDetailActivity detail = next(SpeciallineDetailActivity.class);
		until(() -> text(detail, R.id.txt_company_name).contains("广州顺达物流"));
		// The contact's name is shown with the "姓名: " prefix.
		assertEquals("姓名: 陈经理", text(detail, R.id.txt_name));
		click(detail, R.id.img_special_line_bg, 100);
		SpecialPhotoGridActivity photos = next(SpecialPhotoGridActivity.class);
		// The grid is looked up under the activity's content view, and the "办公场景" cell opens the
		// pager for that photo group.
		chooseRow(photos.findViewById(android.R.id.content), R.id.gv_photo, "办公场景");
		PhotoViewPagerActivity pager = next(PhotoViewPagerActivity.class);
		// two office photos, the first one shown
		assertEquals(2, ((ViewGroup) pager.findViewById(R.id.viewGroup)).getChildCount());
		// The pager's first page is shown once its bitmap has a width of 320.
		until(() -> shownWidth(pager.findViewById(R.id.view_pager)) == 320);
	}

	@Test
	public void findLinesBySpeaking() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		SpecialLineSelectActivity select = openSpecialLines(home);
		// The recognizer result splits the route over two word entries, "从广州" and "到上海。". The
		// assertions below expect "广州市" and "上海市", so the pieces are joined, the leading words and
		// the full stop dropped and 市 added.
		SpeechRecognizer.queueResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"从广州\"}]},{\"cw\":[{\"w\":\"到上海。\"}]}]}");
		// The voice button opens the lines list itself, with no click on btn_goto_next.
		click(select, R.id.img_video, 100);

		SpecialLineActivity lines = next(SpecialLineActivity.class);
		until(() -> row(lines.findViewById(R.id.lstView_list), "广州顺达物流") >= 0);
		// The select screen keeps the spoken route on its buttons after the lines screen has
		// opened.
		assertEquals("广州市", text(select, R.id.btn_start_address));
		assertEquals("上海市", text(select, R.id.btn_end_address));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		// The server has no line from 深圳 to 宁波市.
		SpecialLineActivity lines = searchFromShenzhenTo("宁波市");
		until(() -> lines.findViewById(R.id.include_empty_layout).getVisibility() == View.VISIBLE);
		// An empty result also shows the txt_empty_str toast, besides the empty layout.
		assertEquals(lines.getString(R.string.txt_empty_str), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((AdapterView<?>) lines.findViewById(R.id.lstView_list)).getCount());
	}

	@Test
	public void aGuestSeesAnUnrankedLinesNumberMasked() throws Exception {
		SpecialLineActivity lines = searchFromShenzhenTo("杭州市");
		View list = lines.findViewById(R.id.lstView_list);
		until(() -> row(list, "深圳鹏程专线") >= 0);
		// No login happens in this test, so the number is listed with its last four digits masked,
		// and the full number appears in no row.
		assertTrue(row(list, "020-8888****") >= 0);
		assertTrue(row(list, "020-88880002") < 0);
	}

	@Test
	public void ownerEditsTheLinesInfoAndBranchesAndFindsTheSavedLine() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		SpecialInfoEditActivity info = openLineInfo(home);
		ViewGroup branches = (ViewGroup) info.findViewById(R.id.lstView_list);
		// Before editing, the fax field holds the logged-in owner's number.
		assertEquals("13700000001", text(info, R.id.edtxt_fax_phone));
		type(info.findViewById(R.id.edtxt_fax_phone), "020-66668888");
		// Adding a store appends a second, empty branch row after the existing one.
		click(info, R.id.rlayout_add_store, 100);
		until(() -> branches.getChildCount() == 2);
		View branch = branches.getChildAt(1);
		type(branch.findViewById(R.id.edtxt_store_name), "番禺分部");
		type(branch.findViewById(R.id.edtxt_store_number), "020-34567890");
		type(branch.findViewById(R.id.edtxt_store_address), "广州市番禺区市桥路9号");
		click(info, R.id.btn_publish, 100);
		// Publishing finishes the info screen once it is saved, so waiting on isFinishing orders
		// the later search after the save.
		until(info::isFinishing);

		// the saved line, found by its route
		SpecialLineSelectActivity select = openSpecialLines(home);
		// This time the route is spoken as one word entry, not split over two.
		SpeechRecognizer.queueResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"广州到上海\"}]}]}");
		click(select, R.id.img_video, 100);
		SpecialLineActivity lines = next(SpecialLineActivity.class);
		until(() -> row(lines.findViewById(R.id.lstView_list), "广州顺达物流") >= 0);
		chooseRow(lines.findViewById(R.id.lstView_list), R.id.lstView_list, "广州顺达物流");
		SpeciallineDetailActivity detail = next(SpeciallineDetailActivity.class);
		// The detail shows the fax number just saved, which proves the edit reached the server.
		until(() -> text(detail, R.id.txt_fax_phone).contains("020-66668888"));
		// flayout_more opens the store list, where the added branch is then looked up by its name
		// and address.
		click(detail, R.id.flayout_more, 100);
		View stores = detail.findViewById(R.id.lstView_list);
		assertTrue(row(stores, "番禺分部") >= 0);
		assertTrue(row(stores, "广州市番禺区市桥路9号") >= 0);
	}

	@Test
	public void aBranchRemovedAboveTheOneBeingTypedInKeepsTheOthersApart() throws Exception {
		SpecialInfoEditActivity info = openLineInfo(StartApp.startUntilHome(30000));
		ListView branches = (ListView) info.findViewById(R.id.lstView_list);
		click(info, R.id.rlayout_add_store, 100);
		click(info, R.id.rlayout_add_store, 100);
		until(() -> branches.getChildCount() == 3);
		// The text is typed into the third row (index 2) while it holds the focus, and then the
		// middle row above it is removed.
		EditText name = (EditText) branches.getChildAt(2).findViewById(R.id.edtxt_store_name);
		assertTrue(name.requestFocus());
		name.setText("番禺分部");
		// The long-click listener is called directly with position 1 and id 1, which targets the
		// second row.
		branches.getOnItemLongClickListener().onItemLongClick(branches, branches.getChildAt(1), 1, 1);
		// Removal waits for the dialog to be confirmed.
		confirmDialog();
		// Focus then moves to another field before the adapter is read.
		assertTrue(info.findViewById(R.id.edtxt_fax_phone).requestFocus());
		run(100);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < branches.getAdapter().getCount(); i++) {
			// getString(0) reads a branch's name from its MapEntity.
			names.add(((MapEntity) branches.getAdapter().getItem(i)).getString(0));
		}
		// The first branch keeps its name and the typed name now belongs to the row that moved up,
		// so the text neither stayed at index 2 nor moved onto a neighbour.
		assertEquals(List.of("上海市到货点", "番禺分部"), names);
	}

	@Test
	public void ownerEditsThePromotions() throws Exception {
		SpecialLineActionActivity offers = openPromotions();
		ViewGroup list = (ViewGroup) offers.findViewById(R.id.lstView_list);
		click(offers, R.id.rlayout_add_action, 100);
		// pick(2) makes the choice for the new promotion before its row appears.
		pick(2);
		until(() -> list.getChildCount() == 2);
		type(list.getChildAt(1).findViewById(R.id.edtxt_action_1), "6");
		type(list.getChildAt(1).findViewById(R.id.edtxt_action_2), "8");
		click(offers, R.id.btn_publish, 100);
		until(offers::isFinishing);
		// eventStr joins the promotions with '@': the existing "满1000减50元" and the new one, in
		// which the typed 6 and 8 give "6月到8月需抛货,价格优惠".
		assertEquals("满1000减50元@6月到8月需抛货,价格优惠", server.state.rows("lines").get(0).get("eventStr"));
	}

	@Test
	public void aPromotionsFieldTakesFocusAgainAfterAKeyIsPressed() throws Exception {
		ViewGroup list = (ViewGroup) openPromotions().findViewById(R.id.lstView_list);
		for (int id : new int[] { R.id.edtxt_action_1, R.id.edtxt_action_2 }) {
			EditText field = (EditText) list.getChildAt(0).findViewById(id);
			assertTrue(field.requestFocus());
			// The field gets a delete key-down event while it holds the focus.
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			// The same field must still be able to take the focus after the key.
			assertTrue(field.requestFocus());
		}
	}

	/** The info screen of the first logistics company's line, opened from home, its one branch listed. */
	private static SpecialInfoEditActivity openLineInfo(Activity home) throws Exception {
		AssistantActivity assistant = openAssistant(home, "13700000001");
		click(assistant, R.id.rlayout_info, 100);
		SpecialInfoEditActivity info = next(SpecialInfoEditActivity.class);
		ViewGroup branches = (ViewGroup) info.findViewById(R.id.lstView_list);
		// The one existing branch row must be drawn before callers count rows, so an added branch
		// is found at child 1.
		until(() -> branches.getChildCount() == 1);
		return info;
	}

	/** The promotions screen of the first logistics company's line, its one promotion listed. */
	private static SpecialLineActionActivity openPromotions() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		AssistantActivity assistant = openAssistant(home, "13700000001");
		click(assistant, R.id.rlayout_action, 100);
		SpecialLineActionActivity offers = next(SpecialLineActionActivity.class);
		ViewGroup list = (ViewGroup) offers.findViewById(R.id.lstView_list);
		// Callers add their promotion next to the one already listed, so it lands at child 1.
		until(() -> list.getChildCount() == 1);
		return offers;
	}

	@Test
	public void ownerUploadsAndArrangesPhotos() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		AssistantActivity assistant = openAssistant(home, "13700000001");
		click(assistant, R.id.rlayout_photo, 100);
		SpecialPhotoGridActivity grid = next(SpecialPhotoGridActivity.class);
		chooseRow(grid.findViewById(android.R.id.content), R.id.gv_photo, "办公场景");
		PhotoEditActivity edit = next(PhotoEditActivity.class);
		GridView photos = (GridView) edit.findViewById(R.id.gv_photo);
		assertEquals(3, photos.getAdapter().getCount()); // the two office photos and the add cell
		// Position 2 is the add cell after the two office photos.
		photos.performItemClick(null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
		// The app asked for a result and passed an EXTRA_OUTPUT Uri naming the file it will read
		// the picture from.
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		Uri out = gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written to the path the app named, so the empty result Intent below is
		// enough.
		writeJpeg(new File(out.getPath()), Color.TRANSPARENT);
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		run(100);
		// The new photo adds a cell, making four with the add cell.
		assertEquals(4, photos.getAdapter().getCount());
		click(edit, R.id.btn_publish, 100);
		until(edit::isFinishing);

		// picOfficeList joins the photo paths with '@'. The two earlier paths keep their order,
		// and the third is a new upload key that must exist among the server's files.
		String[] office = String.valueOf(server.state.rows("lineDtls").get(0).get("picOfficeList")).split("@");
		assertEquals("upload/an_specialline_pic/seed1.png", office[0]);
		assertEquals("upload/an_specialline_pic/seed2.png", office[1]);
		assertTrue(server.state.files.containsKey(office[2]));
	}

	@Test
	public void callFromALinesDetailThenAMessageGoesToTheNumber() throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		SpecialLineSelectActivity select = openSpecialLines(home);
		SpeechRecognizer.queueResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"广州到上海\"}]}]}");
		click(select, R.id.img_video, 100);
		SpecialLineActivity lines = next(SpecialLineActivity.class);
		until(() -> row(lines.findViewById(R.id.lstView_list), "广州顺达物流") >= 0);
		chooseRow(lines.findViewById(R.id.lstView_list), R.id.lstView_list, "广州顺达物流");
		SpeciallineDetailActivity detail = next(SpeciallineDetailActivity.class);
		until(() -> text(detail, R.id.txt_company_name).contains("广州顺达物流"));

		click(detail, R.id.img_call_logistic, 100);
		CallMobileActivity call = next(CallMobileActivity.class);
		// Choosing the number starts the dial activity at once.
		chooseRow(call.findViewById(android.R.id.content), R.id.list_view, "020-88880001");
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The hyphen is dropped from the number: "020-88880001" is dialled as "tel:02088880001".
		assertEquals("tel:02088880001", dial.getDataString());

		// the call ends: the phone goes idle, the receiver starts the message service
		Application app = RuntimeEnvironment.getApplication();
		// The call state is set to idle before the broadcast, so the receiver reads an ended call.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		run(100);
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && !SendMessageService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService(); // the app's own start-up services
		}
		// The loop stops on null if SendMessageService was never started, which fails here.
		assertNotNull(service);
		// The service is started with the same intent the receiver built.
		Robolectric.buildService(SendMessageService.class, service).create().startCommand(0, 1);

		// The SmsManager shadow keeps the last message sent, which is read here instead of the
		// radio.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("02088880001", sms.getDestinationAddress());
		assertEquals(app.getString(R.string.txt_send_msg_content), sms.getText());
		// sent once: the saved number is cleared
		Robolectric.buildService(SendMessageService.class).create().startCommand(0, 2);
		// A second start, with no intent extras, sends nothing new, so the last message is still
		// the first one.
		assertEquals(sms, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	/** Logs in as name from the person centre and opens its assistant, which the server has enabled. */
	private static AssistantActivity openAssistant(Activity home, String name) throws Exception {
		// logInAt logs in from the home screen before the person tab is opened.
		logInAt(home, name);
		click(home, R.id.layout_tab_person, 100);
		PersonCenterActivity person = next(PersonCenterActivity.class);
		click(person, R.id.rlayout_help, 100);
		AssistantActivity assistant = next(AssistantActivity.class);
		// llayout_info becomes visible once the server has enabled the assistant, and callers tap
		// its rows only after that.
		until(() -> assistant.findViewById(R.id.llayout_info).getVisibility() == View.VISIBLE);
		return assistant;
	}

	/** Types text into an edit field as a user does: it takes the focus (which the shadow activity reports), then the text. */
	private static void type(View field, String text) throws Exception {
		assertTrue(field.requestFocus());
		// setCurrentFocus is called as well as requestFocus, so code that asks the activity for
		// its focused view sees this field.
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		((EditText) field).setText(text);
		// run(50) lets the text change be handled before the next step.
		run(50);
	}

	/** From the home screen, searches the lines from 深圳 (picked in the start picker) to a city of 浙江省. */
	private static SpecialLineActivity searchFromShenzhenTo(String city) throws Exception {
		Activity home = StartApp.startUntilHome(30000);
		SpecialLineSelectActivity select = openSpecialLines(home);
		// The start button opens a separate address list screen, unlike the end picker.
		click(select, R.id.btn_start_address, 100);
		SelectSpecialLineAddressListActivity from = next(SelectSpecialLineAddressListActivity.class);
		pickCity(from, "广东", "深圳");
		click(from, R.id.btn_publish, 100);
		// back returns from the picker to the select screen, so the end button is clicked on the
		// right activity.
		back(select, from);
		click(select, R.id.btn_end_address, 100);
		pickAddress(select, "浙江省", city);
		click(select, R.id.btn_goto_next, 100);
		return next(SpecialLineActivity.class);
	}

	/**
	 * Opens the special-line entry from home's main grid by its title string and returns the
	 * select screen it starts.
	 */
	private static SpecialLineSelectActivity openSpecialLines(Activity home) throws Exception {
		chooseRow(home.getWindow().getDecorView(), R.id.gv_main_grid, home.getString(R.string.txt_special_line_title_str));
		return next(SpecialLineSelectActivity.class);
	}

	/** In the special-line start picker: opens province, taps its city. */
	private static void pickCity(Activity picker, String province, String city) throws Exception {
		ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.expand_list_view);
		// Provinces load before the picker can be searched, so an empty adapter would end the loop
		// at once.
		until(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
			// Each group is rendered with no recycled view and checked for the province text.
			if (shows(groups.getExpandableListAdapter().getGroupView(g, false, null, groups), province)) {
				// Clicking the group at its flat list position expands it, as a tap does.
				groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
				run(100);
				// Child 0 of the group holds the grid of all its cities.
				View child = groups.getExpandableListAdapter().getChildView(g, 0, true, null, groups);
				chooseRow(child, R.id.gv_photo, city);
				return;
			}
		}
		// Reaching this point means no province group showed the text.
		throw new AssertionError("no province " + province);
	}

	/** The width of the first picture an image view under view shows, or 0. */
	private static int shownWidth(View view) {
		// The search is depth first: the view itself first, then each child in order.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				int width = shownWidth(((ViewGroup) view).getChildAt(i));
				// Only a positive width is returned, so a picture with no width is skipped and the
				// search goes on.
				if (width > 0) {
					return width;
				}
			}
		}
		return 0;
	}
}
