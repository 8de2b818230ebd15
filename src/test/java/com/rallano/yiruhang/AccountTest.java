package com.rallano.yiruhang;

import com.rallano.yiruhang.data.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void splashWithoutSavedUserOpensLogin() {
		Global.deleteSerializeData(RuntimeEnvironment.getApplication(), "userdata");
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		LoginActivity login = next(splash, LoginActivity.class);
		assertNotNull(login.findViewById(R.id.bt_login_login));
		assertNotNull(Global.DB);
	}

	@Test
	public void loginReachesMainScreen() throws Exception {
		String phone = registeredUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, phone);
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.bt_login_login);
		next(login, MainActivity.class);
		assertNotNull(Global.readSerializeData(login, "userdata"));
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phoneno, registeredUser());
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.bt_login_login);
		awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
	}
}
