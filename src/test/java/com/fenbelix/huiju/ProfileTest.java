/*
 * Drives the 我 tab and the screens it opens under Robolectric, acting through views as a user
 * would and then checking both the screen and user 1's records in the test server's database. The
 * helpers build on one another: me reads user 1's row, myTab logs in and waits for the tab to show
 * that row's nickname, and settings and profile each step one screen further from there. Tests
 * that change data wait for the success toast before reading the server rows, so each check runs
 * after the request has finished.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.ui.AboutUsActivity;
import com.fenbelix.huiju.ui.AddCardActivity;
import com.fenbelix.huiju.ui.AgreementActivity1;
import com.fenbelix.huiju.ui.BindIdCardActivity;
import com.fenbelix.huiju.ui.CropImageActivity;
import com.fenbelix.huiju.ui.FeedbackActivity;
import com.fenbelix.huiju.ui.PersonalDataActvivity;
import com.fenbelix.huiju.ui.ShareActivity;
import com.fenbelix.huiju.ui.ShezhiActivity;
import com.fenbelix.huiju.ui.fragment.MyFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and settings jobs: profile, avatar, bank cards, share, feedback, about us, disclaimer, settings rows. */
public class ProfileTest extends AppTest {

	/**
	 * Looks user 1 up by userId on every call, so checks made after a save read what the server
	 * holds at that moment.
	 */
	private JSONObject me() {
		return server.db().find("users", "userId", 1);
	}

	/**
	 * Waiting until the shown nickname equals the stored one marks the point where the tab has
	 * loaded user 1's data. Callers can then click its rows without racing that load.
	 */
	private MainActivity myTab() {
		loginAs(1);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_me);
		waitFor(() -> text(main, R.id.me_nameTextView).equals(me().getString("nickName")));
		return main;
	}

	private ShezhiActivity settings() {
		MainActivity main = myTab();
		click(main, R.id.me_shezhi);
		return next(main, ShezhiActivity.class);
	}

	/** Clicks the row and returns the list of the dialog it opens, once that list has entries. */
	private ListView dialogList(Activity a, int row) {
		// A one-element array lets the lambda hand the found list back out, because a lambda may
		// only capture effectively final locals.
		ListView[] list = new ListView[1];
		// The click sits inside the wait, so it is repeated on each pass while the dialog's
		// entries are still absent. Each pass re-reads the latest dialog, and the wait stops once
		// its adapter has a row.
		waitFor(() -> {
			click(a, row);
			list[0] = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
			return list[0].getAdapter().getCount() > 0;
		});
		return list[0];
	}

	private PersonalDataActvivity profile(MainActivity main) {
		click(main, R.id.info_linearLayout);
		return next(main, PersonalDataActvivity.class);
	}

	@Test
	public void editProfile() {
		MainActivity main = myTab();
		PersonalDataActvivity p = profile(main);
		// The starting values come from the seeded row: gender is shown as 男 and hobbies as 读书,旅游.
		assertEquals("男", text(p, R.id.ed_sex));
		assertEquals("读书,旅游", text(p, R.id.ed_hobby));
		// The first tap on per_tv enters edit mode; the pickers respond only after it, as the next
		// test checks.
		click(p, R.id.per_tv);
		// The name is padded with spaces to check that saving trims it, storing 小王.
		type(p, R.id.ed_name, " 小王 ");
		// An empty signature is accepted and stored as an empty string, unlike an empty nickname.
		type(p, R.id.ed_signature, "");
		// Position 1 of the sex list is stored as gender "2", and position 1 of the profession
		// list as 教师.
		dialogList(p, R.id.lin_sex).performItemClick(null, 1, 0);
		dialogList(p, R.id.lin_profession).performItemClick(null, 1, 0);
		// Hobbies is a multi-choice list: tapping positions 2 and 4 and confirming with right_btn
		// replaces the seeded pair with 美食,音乐.
		ListView hobbies = dialogList(p, R.id.lin_hobby);
		hobbies.performItemClick(null, 2, 0);
		hobbies.performItemClick(null, 4, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		assertEquals("美食,音乐", text(p, R.id.ed_hobby));
		// The second tap saves. After the toast, the server row, the stored preference nickname,
		// the button label and the 我 tab all carry the new values.
		click(p, R.id.per_tv);
		waitForToast("修改成功");
		JSONObject u = me();
		assertEquals("小王", u.getString("nickName"));
		assertEquals("", u.getString("signature"));
		assertEquals("2", u.getString("gender"));
		assertEquals("教师", u.getString("occupation"));
		assertEquals("美食,音乐", u.getString("hobbies"));
		assertEquals("小王", pref().getNickName());
		assertEquals("编辑", text(p, R.id.per_tv));
		waitFor(() -> text(main, R.id.me_nameTextView).equals("小王"));
		// Reopening the profile reads the saved empty signature back rather than showing the old
		// text.
		assertEquals("", text(profile(main), R.id.ed_signature));
	}

	@Test
	public void profilePickersNeedEditModeAndNicknameIsRequired() {
		PersonalDataActvivity p = profile(myTab());
		// Outside edit mode, tapping the sex row opens no dialog at all.
		click(p, R.id.lin_sex);
		assertNull(ShadowDialog.getLatestDialog());
		click(p, R.id.per_tv);
		// A name of spaces only counts as empty. The save is refused with a toast, the button
		// stays 保存 (still editing), and the seeded 演示用户 is kept.
		type(p, R.id.ed_name, "  ");
		click(p, R.id.per_tv);
		waitForToast("请输入昵称");
		assertEquals("保存", text(p, R.id.per_tv));
		assertEquals("演示用户", me().getString("nickName"));
	}

	@Test
	public void changeAvatar() throws Exception {
		File photo = photo("pick.jpg", 64);
		MainActivity main = myTab();
		click(main, R.id.me_userIcon);
		// Choosing the album starts an ACTION_PICK intent. Robolectric only records it, so the
		// test delivers the pick result by hand.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
		Fragment tab = null;
		// The results go to the 我 tab's fragment, found among the activity's fragments. If no
		// MyFragment is attached, tab stays null and the next line throws.
		for (Fragment f : main.getFragmentManager().getFragments()) if (f instanceof MyFragment) tab = f;
		// The pick comes back under request code 3021 with the photo's file URI, after which the
		// fragment starts CropImageActivity.
		tab.onActivityResult(3021, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		CropImageActivity crop = next(main, CropImageActivity.class);
		click(crop, R.id.rotateRight);
		click(crop, R.id.okBtn);
		// The crop screen's result intent goes back under 3022, and the upload starts from it.
		tab.onActivityResult(3022, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitForToast("头像上传成功");
		waitFor(() -> !me().getString("userIcon").isEmpty());
		// the turned crop is uploaded, not the picked original
		assertTrue(me().getString("userIcon").matches("userIcon_\\w+_w48_h64\\.jpg"));
		// Only userIcon changes; the other fields keep their seeded values, joined with spaces so
		// they are compared in one assertion.
		assertEquals("演示用户 邻里互助 1 工程师 读书,旅游", me().getString("nickName") + " " + me().getString("signature") + " "
				+ me().getString("gender") + " " + me().getString("occupation") + " " + me().getString("hobbies"));
		assertTrue(((ImageView) main.findViewById(R.id.me_userIcon)).getDrawable() != null);
	}

	@Test
	public void addAndUnbindBankCard() {
		MainActivity main = myTab();
		click(main, R.id.me_band);
		// The screen is built by hand from the started intent so that the test holds its
		// controller and can pause and resume it later.
		ActivityController<BindIdCardActivity> c = Robolectric.buildActivity(BindIdCardActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		BindIdCardActivity bind = c.get();
		click(bind, R.id.bind_add);
		AddCardActivity add = next(bind, AddCardActivity.class);
		type(add, R.id.add_card_et, "6222020200112233");
		// The field groups the digits in fours as they are typed, while the stored cardNo is the
		// plain 16 digits.
		assertEquals("6222 0202 0011 2233", text(add, R.id.add_card_et));
		click(add, R.id.add_card_bt);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		JSONObject card = server.db().find("cards", "cardNo", "6222020200112233");
		assertEquals(1, card.getIntValue("userId"));
		// Pausing and resuming stands for coming back from the add screen; the list is then
		// awaited until it holds the new card.
		c.pause().resume();
		ListView list = (ListView) bind.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the grouped number followed by a trailing space.
		assertEquals("6222 0202 0011 2233 ", ((TextView) row.findViewById(R.id.card_num)).getText().toString());
		// The card image opens a confirm dialog. Its positive button removes the card both from
		// the list and from the server's table.
		row.findViewById(R.id.card_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		assertNull(server.db().find("cards", "cardNo", "6222020200112233"));
	}

	@Test
	public void addCardChecksNumber() {
		loginAs(1);
		// This number already belongs to user 2, so the later attempt by user 1 checks the
		// already-bound refusal across users.
		server.db().table("cards").add(new JSONObject(true).fluentPut("memberCardId", 9).fluentPut("cardNo", "6222020200119999").fluentPut("userId", 2));
		AddCardActivity add = launch(AddCardActivity.class);
		// The button is enabled for any non-empty text and disabled for empty text; the format
		// itself is checked only on submit.
		type(add, R.id.add_card_et, "1");
		assertTrue(add.findViewById(R.id.add_card_bt).isEnabled());
		type(add, R.id.add_card_et, "");
		assertFalse(add.findViewById(R.id.add_card_bt).isEnabled());
		// "1234 5" fails the format check and is refused with a toast.
		type(add, R.id.add_card_et, "1234 5");
		click(add, R.id.add_card_bt);
		waitForToast("银行卡号格式错误");
		type(add, R.id.add_card_et, "6222020200119999");
		click(add, R.id.add_card_bt);
		waitForToast("该银行卡已绑定");
		assertFalse(add.isFinishing());
		// Neither refusal writes a row: only the seeded card remains, and the screen stays open.
		assertEquals(1, server.db().table("cards").size());
	}

	/** Needs 319 from the life-services area (LifeApi): the screen shows what the server answers for typeId 6. */
	@Test
	public void shareTheApp() {
		MainActivity main = myTab();
		click(main, R.id.me_share);
		ShareActivity share = next(main, ShareActivity.class);
		// Sends the screen's request straight to the test server (face code 319, typeId 6) and
		// reads body.content. The expected text is therefore whatever the server answers, not a
		// copy kept in the test.
		HttpParams params = new HttpParams();
		params.getHeader().setFaceCode(319);
		params.put("typeId", 6);
		String content = com.alibaba.fastjson.JSON.parseObject(ServerEngine.requst(server.url(), params.toJson())).getJSONObject("body").getString("content");
		waitFor(() -> text(share, R.id.textView_content).equals(content));
		assertFalse(content.isEmpty());
		// Share starts an SMS intent whose body is the trimmed content, while copy puts the
		// untrimmed content on the clipboard.
		click(share, R.id.share_button);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(content.trim(), sms.getStringExtra("sms_body"));
		click(share, R.id.copy_button);
		waitForToast("复制成功");
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(content, clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void sendFeedback() {
		ShezhiActivity s = settings();
		click(s, R.id.feedback_shezhi);
		FeedbackActivity f = next(s, FeedbackActivity.class);
		// tv_num counts the characters left of 140: 140 at the start, and 136 after the four
		// characters of 电梯太慢.
		assertEquals("140", text(f, R.id.tv_num));
		type(f, R.id.et_content, "电梯太慢");
		assertEquals("136", text(f, R.id.tv_num));
		type(f, R.id.et_content1, "13800000001");
		click(f, R.id.submit);
		waitForToast("提交反馈成功");
		assertTrue(f.isFinishing());
		JSONObject fb = server.db().table("feedbacks").get(0);
		assertEquals("电梯太慢", fb.getString("quesstion"));
		assertEquals("13800000001", fb.getString("contactWay"));
		assertEquals(1, fb.getIntValue("userId"));
	}

	@Test
	public void feedbackStopsAt140AndNeedsText() {
		loginAs(1);
		FeedbackActivity f = launch(FeedbackActivity.class);
		EditText content = (EditText) f.findViewById(R.id.et_content);
		// Makes 140 copies of one character by replacing the NUL chars of a new 140-char array.
		content.setText(new String(new char[140]).replace('\0', '字'));
		content.setSelection(140);
		// A 141st character is refused by the field's limit, so the length stays 140 and the
		// counter reads 0.
		content.append("多");
		assertEquals(140, content.length());
		assertEquals("0", text(f, R.id.tv_num));
		// A single space counts as empty: submit is refused with a toast, the screen stays open
		// and no feedback row is written.
		type(f, R.id.et_content, " ");
		click(f, R.id.submit);
		waitForToast("请输入反馈内容");
		assertFalse(f.isFinishing());
		assertTrue(server.db().table("feedbacks").isEmpty());
	}

	@Test
	public void aboutUsShowsTheUsersQrCode() throws Exception {
		ShezhiActivity s = settings();
		click(s, R.id.guanyu_shezhi);
		// The code holds the download page URL with the user's uid as the u parameter. The image
		// is also kept under a per-user key, ending in erweima_1.png for user 1.
		assertEquals(server.pageUrl("download") + "?u=" + me().getString("uid"), qr(next(s, AboutUsActivity.class)));
		assertTrue(pref().getImg("1").endsWith("erweima_1.png"));
		// another user of this phone fetches theirs; the first user's stored code stays theirs
		JSONObject other = (JSONObject) me().clone();
		server.db().table("users").add(other.fluentPut("userId", 2).fluentPut("uid", "other2"));
		loginAs(2);
		assertEquals(server.pageUrl("download") + "?u=other2", qr(launch(AboutUsActivity.class)));
		loginAs(1);
		assertEquals(server.pageUrl("download") + "?u=" + me().getString("uid"), qr(launch(AboutUsActivity.class)));
	}

	/** The text of the 200 px QR code that the about page shows. */
	private String qr(AboutUsActivity about) throws Exception {
		ImageView qr = (ImageView) about.findViewById(R.id.adout_img);
		waitFor(() -> qr.getDrawable() != null);
		// The width check guards the fixed 200 by 200 read below, which throws on a smaller
		// bitmap.
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		assertEquals(200, b.getWidth());
		int[] px = new int[200 * 200];
		b.getPixels(px, 0, 200, 0, 0, 200, 200);
		// ZXing turns the ARGB pixels into luminance and HybridBinarizer makes them black and
		// white. QRCodeReader then decodes the result and throws if no code is found, which fails
		// the test.
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px)));
		return new QRCodeReader().decode(bits).getText();
	}

	@Test
	public void settingsRowsReachTheirScreensAndTheDisclaimer() {
		ShezhiActivity s = settings();
		// Each row is clicked on the same settings screen, and the screen it starts is only
		// checked for its type.
		click(s, R.id.feedback_shezhi);
		next(s, FeedbackActivity.class);
		click(s, R.id.guanyu_shezhi);
		next(s, AboutUsActivity.class);
		click(s, R.id.disclaimer_shezhi);
		AgreementActivity1 d = next(s, AgreementActivity1.class);
		assertEquals("免责声明", text(d, R.id.header_center));
		assertTrue(text(d, R.id.tv_content).contains("不承担责任"));
		// header_left finishes the disclaimer; pressed again on settings, it finishes that screen
		// too.
		click(d, R.id.header_left);
		assertTrue(d.isFinishing());
		click(s, R.id.header_left);
		assertTrue(s.isFinishing());
	}
}
