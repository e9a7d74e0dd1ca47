/*
 * Robolectric tests drive the login, guest, register, reset, change-password and logout screens
 * against the ApiServer that AppTest starts. Each test fills fields with type(), taps with click()
 * and follows each started screen with next(). It then checks both sides of the session: what the
 * app stores (MyPreference, the HttpApi statics, the JPush alias and tags) and what the server's
 * db records. The checks rest on seeded user 1, whose mobile is 13800000001 and password 123456.
 * Toasts in the validation tests are awaited one by one, so each check can only match a toast
 * shown after the one before it.
 */
package com.fenbelix.huiju;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.ModifyActivity;
import com.fenbelix.huiju.ui.PersonalDataActvivity;
import com.fenbelix.huiju.ui.RegistActivity;
import com.fenbelix.huiju.ui.ResetPasswordActivity;
import com.fenbelix.huiju.ui.SelectCityActivity;
import com.fenbelix.huiju.ui.SelectCommunityActivity;
import com.fenbelix.huiju.ui.ShezhiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: login, guest entry, register, reset and change password, logout, forced logout. */
public class AccountTest extends AppTest {

	private JSONObject user(String mobile) {
		return server.db().find("users", "mobile", mobile);
	}

	/**
	 * Only peeks at the pending start without consuming it, so the next() call that follows still
	 * finds the intent.
	 */
	private void waitForStart(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
	}

	/**
	 * The final click() also resets the toast baseline, so a later waitForToast only sees toasts
	 * raised by this login.
	 */
	private void login(LoginActivity login, String phone, String password) {
		type(login, R.id.login_activity_editText1, phone);
		type(login, R.id.login_activity_editText2, password);
		click(login, R.id.user_lo);
	}

	@Test
	public void loginStoresSessionThenChoosesCityOrGoesHome() {
		LoginActivity first = launch(LoginActivity.class);
		// The phone is padded with spaces and the login must still succeed.
		login(first, " 13800000001 ", "123456");
		waitForStart(first);
		// No chosen community (communityIdxz) is stored yet, so the first login goes to city
		// selection.
		next(first, SelectCityActivity.class);
		// The server's current session for user 1 must be stored both in preferences and in
		// HttpApi.Token, which requests read.
		String token = server.db().tokenOf(1);
		assertEquals(token, pref().getToken());
		assertEquals(token, HttpApi.Token);
		assertEquals("1", pref().getCommunityId());
		// The push alias is UR_ plus the user id, and the tag is communityId_ plus the community
		// id.
		assertEquals("UR_1", JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("communityId_1"));
		// The daily-login points are credited by a later request, so the test polls for them
		// instead of asserting at once.
		waitFor(() -> server.db().earnedToday(user("13800000001"), "每日登录") > 0);

		// With a chosen community stored, the same login now goes straight to MainActivity.
		pref().setCommunityIdxz("1");
		LoginActivity second = launch(LoginActivity.class);
		login(second, "13800000001", "123456");
		waitForStart(second);
		next(second, MainActivity.class);
		// Each login opens a new server session, so user 1's token no longer equals the first one.
		assertNotEquals(token, server.db().tokenOf(1));
	}

	@Test
	public void loginChecksFieldsAndShowsServerRefusal() {
		LoginActivity login = launch(LoginActivity.class);
		// A phone made only of a space counts as empty.
		login(login, " ", "123456");
		waitForToast("手机号为空");
		login(login, "13800000001", "");
		waitForToast("密码为空");
		login(login, "13800000001", "654321");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login must not leave any server session for the user.
		assertNull(server.db().tokenOf(1));
	}

	@Test
	public void guestChoosesCityAndCommunityAndIsKeptFromGatedFeatures() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.youge_login);
		// Guest entry is marked only by this static flag; the gated features later read it.
		assertEquals(1, HttpApi.YKLoginTag);
		SelectCityActivity city = next(login, SelectCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.lv_selectcity);
		// There are three seeded cities; typing 上海 in the search box filters the list to one.
		waitFor(() -> cities.getAdapter().getCount() == 3);
		type(city, R.id.et_inputcity, "上海");
		waitFor(() -> cities.getAdapter().getCount() == 1);
		cities.performItemClick(null, 0, 0);
		assertEquals("2", pref().getCityIdxz());
		SelectCommunityActivity community = next(city, SelectCommunityActivity.class);
		// The submit button stays hidden for a guest, so choosing a row is what completes the
		// selection.
		assertEquals(View.GONE, community.findViewById(R.id.submit).getVisibility());
		ListView communities = (ListView) community.findViewById(R.id.lv_selectcommunity);
		waitFor(() -> communities.getAdapter().getCount() == 1);
		communities.performItemClick(null, 0, 0);
		assertEquals("4", pref().getCommunityIdxz());
		assertEquals("梅园小区", pref().getCommunityname());
		assertEquals("2", pref().getpmcId());
		// Once a community is picked, all three screens finish, so going back cannot return to
		// them.
		assertTrue(login.isFinishing() && city.isFinishing() && community.isFinishing());
		MainActivity main = next(community, MainActivity.class);
		click(main, R.id.home_pro);
		waitForToast("游客无权限，请登录");
	}

	@Test
	public void registerWithSmsCode() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_regist);
		RegistActivity reg = next(login, RegistActivity.class);
		type(reg, R.id.regist_activity_editText_name, "13900000002");
		click(reg, R.id.regist_activity_btn_code);
		// The SMS code is generated by the server, so the test reads it from the db and does not
		// assume a value.
		waitFor(() -> server.db().lastSmsCode("13900000002") != null);
		waitFor(() -> text(reg, R.id.regist_activity_btn_code).endsWith("秒后可重新发送"));
		type(reg, R.id.regist_activity_editText_code, server.db().lastSmsCode("13900000002"));
		type(reg, R.id.regist_activity_editText_password, "abc123");
		// This field takes user 1's mobile, and the new record must then carry inviterId 1.
		type(reg, R.id.regist_activity_editText_pa, "13800000001");
		click(reg, R.id.regist_activity_btn_regist);
		waitForStart(reg);
		next(reg, SelectCityActivity.class);
		JSONObject u = user("13900000002");
		assertEquals("abc123", u.getString("password"));
		assertEquals(1, u.getIntValue("inviterId"));
		// Registration logs the new user in with a token that matches the server's session for the
		// new userId.
		assertEquals(server.db().tokenOf(u.getIntValue("userId")), pref().getToken());
		assertTrue(pref().getHasLogin());
		waitFor(() -> server.db().earnedToday(u, "每日登录") > 0);
	}

	@Test
	public void registerChecksPhoneCodeAndAgreement() {
		RegistActivity reg = launch(RegistActivity.class);
		type(reg, R.id.regist_activity_editText_name, "1390000");
		click(reg, R.id.regist_activity_btn_code);
		waitForToast("请输入正确的手机号");
		type(reg, R.id.regist_activity_editText_name, "13800000001");
		click(reg, R.id.regist_activity_btn_code);
		waitForToast("该手机号已注册");
		// No SMS code may be issued for a phone that is already registered.
		assertNull(server.db().lastSmsCode("13800000001"));

		// The register button checks phone, code and password in that order, and only then asks
		// the server about the code; 123456 was never sent to 13900000003, so the server refuses
		// it.
		type(reg, R.id.regist_activity_editText_name, "");
		click(reg, R.id.regist_activity_btn_regist);
		waitForToast("手机号为空");
		type(reg, R.id.regist_activity_editText_name, "13900000003");
		click(reg, R.id.regist_activity_btn_regist);
		waitForToast("验证码为空");
		type(reg, R.id.regist_activity_editText_code, "123456");
		click(reg, R.id.regist_activity_btn_regist);
		waitForToast("密码为空");
		type(reg, R.id.regist_activity_editText_password, "abc123");
		click(reg, R.id.regist_activity_btn_regist);
		waitForToast("验证码错误");
		assertNull(user("13900000003"));

		View register = reg.findViewById(R.id.regist_activity_btn_regist);
		// The agreement toggle flips whether register can be tapped: the first tap disables it and
		// the second enables it again.
		click(reg, R.id.xieyi_button);
		assertFalse(register.isClickable());
		click(reg, R.id.xieyi_button);
		assertTrue(register.isClickable());
	}

	@Test
	public void resetForgottenPassword() {
		String old = server.db().login(1);
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_forget_mima);
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		type(reset, R.id.phones, "13800000001");
		click(reset, R.id.bu_onck);
		waitForToast("验证码已发出，请注意查收");
		// The send-code button stays disabled while its countdown text shows.
		assertFalse(reset.findViewById(R.id.bu_onck).isEnabled());
		assertTrue(text(reset, R.id.bu_onck).endsWith("秒后重新获取"));
		type(reset, R.id.yanzm, server.db().lastSmsCode("13800000001"));
		type(reset, R.id.pass, "654321");
		click(reset, R.id.submit);
		waitForToast("重置成功，请登录");
		assertTrue(reset.isFinishing());
		assertEquals("654321", user("13800000001").getString("password"));
		assertNotEquals(old, server.db().tokenOf(1));
	}

	@Test
	public void resetChecksFieldsPhoneAndCode() {
		ResetPasswordActivity reset = launch(ResetPasswordActivity.class);
		// Submit checks the phone first, before any other field.
		click(reset, R.id.submit);
		waitForToast("请输入手机号");
		type(reset, R.id.phones, "123");
		// The send-code button checks the phone's format and then whether it is registered; submit
		// then checks, in order, the new password, the code and, on the server, the code's value.
		click(reset, R.id.bu_onck);
		waitForToast("请输入正确的手机号");
		type(reset, R.id.phones, "13900000009");
		click(reset, R.id.bu_onck);
		waitForToast("该手机号未注册");
		type(reset, R.id.phones, "13800000001");
		click(reset, R.id.submit);
		waitForToast("请输入新密码");
		type(reset, R.id.pass, "654321");
		click(reset, R.id.submit);
		waitForToast("请输入验证码");
		type(reset, R.id.yanzm, "000000");
		click(reset, R.id.submit);
		waitForToast("验证码错误");
		assertFalse(reset.isFinishing());
		assertEquals("123456", user("13800000001").getString("password"));
	}

	private ModifyActivity openModify() {
		// loginAs stores the session directly, so this helper skips the login screen.
		loginAs(1);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_me);
		click(main, R.id.me_xiugaimima);
		return next(main, ModifyActivity.class);
	}

	private void modify(ModifyActivity m, String old, String pwd, String again) {
		type(m, R.id.motify_edit_oldPassWord, old);
		type(m, R.id.motify_edit_newPassWord, pwd);
		type(m, R.id.motify_edit_newPassWord1, again);
		click(m, R.id.motify_button);
	}

	@Test
	public void changePasswordClosesEverythingAndOpensLogin() {
		ModifyActivity m = openModify();
		modify(m, "123456", "abcdef", "abcdef");
		waitForToast("修改密码成功");
		// The screen finishes only after the server answers, so the test polls.
		waitFor(() -> m.isFinishing());
		next(m, LoginActivity.class);
		assertEquals("abcdef", user("13800000001").getString("password"));
	}

	@Test
	public void changePasswordChecks() {
		ModifyActivity m = openModify();
		// Checks run in this order: the two new entries must match, the new password needs at
		// least six characters, and the server must accept the old password.
		modify(m, "123456", "abcdef", "abcdeg");
		waitForToast("两次输入的密码不一致");
		modify(m, "123456", "abc", "abc");
		waitForToast("密码至少为六位");
		modify(m, "000000", "abcdef", "abcdef");
		waitForToast("原密码错误");
		assertFalse(m.isFinishing());
		assertEquals("123456", user("13800000001").getString("password"));
	}

	private void assertLoggedOut(String token) {
		assertFalse(pref().getHasLogin());
		assertEquals("", pref().getToken());
		assertEquals("", pref().getCommunityIdxz());
		assertEquals("", HttpApi.Token);
		// the app's next request no longer carries the session, and the server refuses it
		com.fenbelix.huiju.api.HttpParams params = new com.fenbelix.huiju.api.HttpParams();
		// The request is built the way the app builds it after logout, so it carries no session.
		params.getHeader().setFaceCode(105);
		String reply = com.fenbelix.huiju.api.ServerEngine.requst(server.url(), params.toJson());
		assertEquals("请先登录", com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("head").getString("respMsg"));
	}

	@Test
	public void logoutFromProfile() {
		loginAs(1);
		String token = pref().getToken();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_me);
		// The test waits for the profile name to load from the server before it opens the profile
		// screen.
		waitFor(() -> text(main, R.id.me_nameTextView).equals("演示用户"));
		click(main, R.id.info_linearLayout);
		PersonalDataActvivity p = next(main, PersonalDataActvivity.class);
		click(p, R.id.per_quit);
		next(p, LoginActivity.class);
		// Logout finishes the screens that are open as well as the profile, leaving only the login
		// screen.
		assertTrue(main.isFinishing() && p.isFinishing());
		assertLoggedOut(token);
	}

	@Test
	public void logoutFromSettingsClearsCache() {
		loginAs(1);
		String token = pref().getToken();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_me);
		waitFor(() -> !text(main, R.id.me_phone_textView).isEmpty()); // its 没有找到图片 toast comes first
		click(main, R.id.me_shezhi);
		ShezhiActivity s = next(main, ShezhiActivity.class);
		// This settings row both clears the cache and logs out.
		click(s, R.id.rl_setting_btopenlock);
		waitForToast("缓存已清空完成");
		next(s, LoginActivity.class);
		assertTrue(main.isFinishing() && s.isFinishing());
		assertLoggedOut(token);
	}

	@Test
	public void loginElsewhereForcesLogout() {
		loginAs(1);
		// A second server session for user 1 makes the token stored by loginAs stale, so
		// MainActivity's first request is refused and it shows the offline dialog.
		server.db().login(1);
		MainActivity main = launch(MainActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下线通知", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The logout runs from the dialog's button handler, so the looper must be idled before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertFalse(pref().getHasLogin());
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}
}
