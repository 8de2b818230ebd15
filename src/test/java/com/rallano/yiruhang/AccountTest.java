/*
 * Robolectric tests of the account screens, run against the test server: splash start-up with and
 * without a saved user, login checks, SMS registration, password reset, password change and
 * log-out. Each test drives real activities with the shared helpers, moving from screen to screen
 * through next, and checks outcomes through toasts, dialogs and the user object Global stores
 * under the name userdata. Phone numbers come from newPhone's incrementing counter.
 */
package com.rallano.yiruhang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void splashWithoutSavedUserOpensLoginAndQuestionBank() {
		// Removes any saved user first, so the splash has no one to log in and must open the login
		// screen.
		Global.deleteSerializeData(RuntimeEnvironment.getApplication(), "userdata");
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		LoginActivity login = next(splash, LoginActivity.class);
		assertNotNull(login.findViewById(R.id.bt_login_login));
		// Stores a question through Global.DB and reads it back by its type id, given as the
		// string "42", checking that the jiexithumb URL comes back unchanged.
		TiKuData question = new TiKuData();
		question.id = question.title = question.question_type = question.rightanswer = "1";
		question.chosea = question.choseb = question.chosec = question.chosed = "A";
		question.typeid = 42;
		question.jiexithumb = BASE + "image.png";
		Global.DB.insertTiKu(question);
		assertEquals(BASE + "image.png", Global.DB.getTiKu("42").get(0).jiexithumb);
	}

	@Test
	public void splashLogsSavedUserInAgain() throws Exception {
		// loggedIn saves a registered user with the correct password, so the splash goes straight
		// to the main screen.
		MainActivity main = loggedIn();
		assertNotNull(main.findViewById(R.id.frame_main_content));
		// The saved record must carry a userid after the splash login, a field saveUser itself
		// never sets.
		assertNotNull(((UserData) Global.readSerializeData(main, "userdata")).userid);
	}

	@Test
	public void splashWithWrongSavedPasswordGoesToLogin() throws Exception {
		// A registered number saved with a password the server rejects; the splash must fall back
		// to login and show the wrong-credentials toast.
		saveUser(registeredUser(), "wrong1");
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		next(splash, LoginActivity.class);
		awaitToast("用户名或密码错误");
	}

	@Test
	public void loginReachesMainScreen() throws Exception {
		String phone = registeredUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, phone);
		// Every user from registeredUser has the password 123456, so this pair logs in.
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.bt_login_login);
		next(login, MainActivity.class);
		// Any context reads the same userdata file, since Global resolves it in the app's files
		// directory.
		assertEquals(phone, ((UserData) Global.readSerializeData(login, "userdata")).username);
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, registeredUser());
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.bt_login_login);
		awaitToast("用户名或密码错误");
		// Still running means the failed login did not close the screen.
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginChecksPhoneAndPasswordBeforeSending() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row is phone, password and expected toast: empty phone, a seven-digit phone, empty
		// password, five characters and seventeen characters. The latest toast is read right after
		// each click without waiting, so every check must toast synchronously.
		String[][] cases = { { "", "123456", "手机号码不能为空" }, { "1380000", "123456", "手机号码位数不对" },
				{ "13800000000", "", "密码不能为空" }, { "13800000000", "12345", "密码位数不能少于6位" },
				{ "13800000000", "12345678901234567", "密码位数不能大于16位" } };
		for (String[] c : cases) {
			type(login, R.id.et_login_phoneno, c[0]);
			type(login, R.id.et_login_password, c[1]);
			click(login, R.id.bt_login_login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No row started another screen, so none of them got past the local checks.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The last code the SMS stand-in logged for this phone. */
	static String smsCode(String phone) {
		// Takes the newest SMSSDK log entry, requires it to name this phone and treats its last
		// four characters as the code.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		assertTrue(msg.contains(phone));
		return msg.substring(msg.length() - 4);
	}

	RegisterActivity register() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Reaches registration the way a user does, through the login screen's register link.
		click(login, R.id.tv_login_register);
		return next(login, RegisterActivity.class);
	}

	@Test
	public void registerWithSmsCodeCreatesAccount() throws Exception {
		RegisterActivity register = register();
		// A number already registered is refused before any code is sent.
		type(register, R.id.et_register_phoneno, registeredUser());
		type(register, R.id.et_register_password, "abcdef");
		click(register, R.id.bt_register_register);
		awaitToast("此手机号码已经注册过");

		// A fresh number, with abcdef still in the password field, moves on to the code screen;
		// the code from the SMS log finishes registration and saves the user.
		String phone = newPhone();
		type(register, R.id.et_register_phoneno, phone);
		click(register, R.id.bt_register_register);
		GetVerifycodeActivity code = next(register, GetVerifycodeActivity.class);
		type(code, R.id.et_getverifycode_verifycode, smsCode(phone));
		click(code, R.id.bt_getverifycode_register);
		next(code, MainActivity.class);
		assertEquals(phone, ((UserData) Global.readSerializeData(code, "userdata")).username);

		// Logging in with abcdef proves the account was created with the password typed at
		// registration.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, phone);
		type(login, R.id.et_login_password, "abcdef");
		click(login, R.id.bt_login_login);
		next(login, MainActivity.class);
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		String phone = newPhone();
		// Opens the code screen directly with the extras registration passes; opening it sends a
		// code to this phone, which smsCode reads at once.
		Intent intent = new Intent().putExtra("parentactivity", "register").putExtra("mobileno", phone).putExtra("password", "abcdef");
		GetVerifycodeActivity code = Robolectric.buildActivity(GetVerifycodeActivity.class, intent).setup().get();
		// Picks a four-digit code that is certain to differ from the one sent.
		String wrong = smsCode(phone).equals("0000") ? "1111" : "0000";
		// Three digits are refused locally with the four-digit toast, checked without waiting.
		type(code, R.id.et_getverifycode_verifycode, "123");
		click(code, R.id.bt_getverifycode_register);
		assertEquals("验证码必须是4位", ShadowToast.getTextOfLatestToast());
		type(code, R.id.et_getverifycode_verifycode, wrong);
		click(code, R.id.bt_getverifycode_register);
		awaitToast("验证码错误");
		// A wrong code must not move on to any screen.
		assertNull(shadowOf(code).getNextStartedActivity());
	}

	GetVerifycodeActivity forgotPassword(String phone) {
		// Types the phone on the login screen, follows the forgotten-password link and asks for a
		// code; callers wait for whatever follows.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, phone);
		click(login, R.id.tv_login_forget_password);
		GetVerifycodeActivity code = next(login, GetVerifycodeActivity.class);
		click(code, R.id.bt_getverifycode_getcode);
		return code;
	}

	@Test
	public void forgotPasswordResetsToLastSixDigits() throws Exception {
		// An unregistered number is refused when a code is requested.
		forgotPassword(newPhone());
		awaitToast("此手机号码还未注册");

		String phone = registeredUser();
		GetVerifycodeActivity code = forgotPassword(phone);
		// The code is requested asynchronously, so this waits until the newest SMSSDK entry names
		// this phone.
		await(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty() && ShadowLog.getLogsForTag("SMSSDK")
				.get(ShadowLog.getLogsForTag("SMSSDK").size() - 1).msg.contains(phone));
		type(code, R.id.et_getverifycode_verifycode, smsCode(phone));
		click(code, R.id.bt_getverifycode_register);
		// The reset is confirmed by a dialog whose title says it finished.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "找回密码完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, phone);
		// The new password is the last six digits of the phone: for 13800000001, substring(5) is
		// 000001.
		type(login, R.id.et_login_password, phone.substring(5));
		click(login, R.id.bt_login_login);
		next(login, MainActivity.class);
	}

	ListView meList(MainActivity main) {
		// Opens the personal tab and waits for its settings list to exist.
		click(main, R.id.img_navigate_wode);
		await(() -> main.findViewById(R.id.set_list) != null);
		return (ListView) main.findViewById(R.id.set_list);
	}

	@Test
	public void changePasswordChecksOldAndLogsInWithNew() throws Exception {
		MainActivity main = loggedIn();
		ListView list = meList(main);
		// Position 2 of that list opens the change-password screen.
		list.performItemClick(null, 2, 2);
		ChangepasswordActivity change = next(main, ChangepasswordActivity.class);
		// A wrong old password is refused before the new one takes effect.
		type(change, R.id.et_changepassword_old_password, "999999");
		type(change, R.id.et_changepassword_new_password, "newpass1");
		click(change, R.id.bt_changepassword_submit);
		awaitToast("原密码错误");

		// The new password is still typed from before, so only the old one changes; the saved user
		// ends up holding the new password.
		type(change, R.id.et_changepassword_old_password, "123456");
		click(change, R.id.bt_changepassword_submit);
		next(change, MainActivity.class);
		assertEquals("newpass1", ((UserData) Global.readSerializeData(change, "userdata")).password);
	}

	@Test
	public void logOutAsksThenForgetsUser() throws Exception {
		MainActivity main = loggedIn();
		// Position 3 asks to log out; confirming must open login and delete the saved user, so
		// reading it returns null.
		meList(main).performItemClick(null, 3, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出登录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
		assertNull(Global.readSerializeData(main, "userdata"));
	}
}
