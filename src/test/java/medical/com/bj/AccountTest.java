package medical.com.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import medical.com.bj.activity.LoginActivity;
import medical.com.bj.activity.RegisterActivity;
import medical.com.bj.activity.WebViewActivity;
import medical.com.bj.api.SSOApi;
import medical.com.bj.tools.SHA1Util;

/** Login, forgotten password and registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    private static final String PHONE = "13800138000";
    private static final String TARGET = "http://portal.example/my.jsp";

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    private static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
    }

    private Activity openLogin() throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/fdatess_login.jsp?url=" + TARGET);
        return next(home);
    }

    private String login(Activity login, String name, String password) throws Exception {
        type(login, R.id.loginName_editText, name);
        type(login, R.id.password_editText, password);
        click(login, R.id.login_button);
        return toast();
    }

    @Test
    public void loginOpensTargetAndIsRememberedAfterRestart() throws Exception {
        SSOApi.getInstance().sendSms(PHONE);
        assertTrue(SSOApi.getInstance().register("zhang", SHA1Util.encrypt("secret"), SHA1Util.encrypt("secret"),
                "张三", PHONE, "110101199001011234", server.codeSentTo(PHONE)).isResults());

        Activity login = openLogin();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("用户名或密码错误", login(login, "zhang", "wrong"));
        assertFalse(MainApplication.isLogin());

        assertEquals("登入成功", login(login, "zhang", "secret"));
        Activity web = next(login);
        assertEquals(TARGET, lastUrl(web));
        MainApplication.username = null;
        web.getApplication().onCreate();
        assertEquals("zhang", MainApplication.username);
        assertEquals(SHA1Util.encrypt("secret"), MainApplication.password);
    }

    @Test
    public void loginButtonWaitsForBothFieldsAndRefusesForbiddenNames() throws Exception {
        Activity login = openLogin();
        type(login, R.id.loginName_editText, "a+b");
        click(login, R.id.login_button);
        assertNull(ShadowToast.getLatestToast());
        type(login, R.id.password_editText, "x");
        click(login, R.id.login_button);
        assertEquals("用户名不允许有以下字符:+,-,/,?,%,#,&,=", toast());
    }

    @Test
    public void loginLinksAndBackLeadToWebView() throws Exception {
        Activity login = openLogin();
        click(login, R.id.forgetpwd_link);
        assertEquals("http://sso.example/basedata/sj_zhmm1.jsp", lastUrl(next(login)));
        click(login, R.id.register_link);
        assertEquals(RegisterActivity.class, next(login).getClass());

        login.getActionBar().getCustomView().findViewById(R.id.login_back).performClick();
        assertEquals(WebViewActivity.class, next(login).getClass());
        assertTrue(login.isFinishing());
        Activity again = openLogin();
        again.onBackPressed();
        assertEquals(INDEX_URL, lastUrl(next(again)));
    }

    private Activity openRegister() throws Exception {
        Activity home = launch();
        tapLink(home, "http://portal.example/fdatess_reg.jsp");
        return next(home);
    }

    private static void fill(Activity reg, String login, String sms) {
        type(reg, R.id.login_editText, login);
        type(reg, R.id.name_editText, "李四");
        type(reg, R.id.idcard_editText, "11010119900101123X");
        type(reg, R.id.phone_editText, PHONE);
        type(reg, R.id.validSms_editText, sms);
        type(reg, R.id.password_editText, "pw123");
        type(reg, R.id.retry_password_editText, "pw123");
        ((CheckBox) reg.findViewById(R.id.agree_checkBox)).setChecked(true);
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        Activity reg = openRegister();
        assertEquals(RegisterActivity.class, reg.getClass());
        Button sms = reg.findViewById(R.id.sendsms_button);
        click(reg, R.id.sendsms_button);
        assertEquals("手机号不能为空", toast());
        type(reg, R.id.phone_editText, "1380013800");
        click(reg, R.id.sendsms_button);
        assertEquals("手机号不正确", toast());
        type(reg, R.id.phone_editText, PHONE);
        click(reg, R.id.sendsms_button);
        assertEquals("60秒", sms.getText().toString());
        assertEquals("请等待验证码", toast());
        idleUntil(() -> "获取验证码".equals(sms.getText().toString()));

        fill(reg, "lisi", server.codeSentTo(PHONE));
        click(reg, R.id.register_button);
        assertEquals("注册成功", toast());
        Activity login = next(reg);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("登入成功", login(login, "lisi", "pw123"));
    }

    @Test
    public void registerChecksEveryFieldInOrderAndRefusesUnsentCode() throws Exception {
        Activity reg = openRegister();
        String[][] steps = {
                {"登录名不能为空", null}, {"姓名", "lisi"}, {"身份证号不能为空", "李四"}, {"手机号不能为空", "1101"},
                {"验证码不能为空", "2380013800"}, {"密码不能为空", "123456"}, {"再次输入密码不能为空", "pw1"},
                {"两次输入的密码不一致", "pw2"}};
        int[] fields = {0, R.id.login_editText, R.id.name_editText, R.id.idcard_editText, R.id.phone_editText,
                R.id.validSms_editText, R.id.password_editText, R.id.retry_password_editText};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) {
                type(reg, fields[i], steps[i][1]);
            }
            click(reg, R.id.register_button);
            assertEquals(steps[i][0], toast());
        }
        type(reg, R.id.retry_password_editText, "pw1");
        click(reg, R.id.register_button);
        assertNull("the agreement is not ticked", ShadowToast.getLatestToast());
        click(reg, R.id.agree_checkBox);
        click(reg, R.id.register_button);
        assertEquals("手机号格式不正确", toast());
        type(reg, R.id.phone_editText, PHONE);
        click(reg, R.id.register_button);
        assertEquals("身份证号格式不正确", toast());

        fill(reg, "wangwu", "000000");
        click(reg, R.id.register_button);
        assertEquals("注册失败", toast());

        server.stop();
        click(reg, R.id.sendsms_button);
        assertEquals("获取验证码失败，请重新获取", toast());
    }

    @Test
    public void registerLinksAndBack() throws Exception {
        Activity reg = openRegister();
        click(reg, R.id.agree_link);
        assertEquals("http://sso.example/basedata/sj_fwtk.jsp", lastUrl(next(reg)));
        reg.getActionBar().getCustomView().findViewById(R.id.reg_back).performClick();
        assertEquals(INDEX_URL, lastUrl(next(reg)));

        Activity login = openLogin();
        click(login, R.id.register_link);
        Activity fromLogin = next(login);
        fromLogin.getActionBar().getCustomView().findViewById(R.id.reg_back).performClick();
        assertTrue(fromLogin.isFinishing());
        assertNull("back to the login screen below", shadowOf(fromLogin).getNextStartedActivity());
        Activity again = openRegister();
        again.onBackPressed();
        assertEquals(WebViewActivity.class, next(again).getClass());
    }
}
