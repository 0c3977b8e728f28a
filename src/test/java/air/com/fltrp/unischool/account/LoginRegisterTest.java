/*
 * Drives the login, registration, SMS-code and password-recovery screens against the backend
 * replacement by typing into fields and tapping buttons. Each test then checks the toasts, the
 * button states and the users and tokens the backend keeps. Verification codes are read from the
 * backend with lastCode, never guessed. Form checks made on the device are asserted right after
 * the tap, because their toasts appear at once; outcomes that need a backend reply are awaited
 * with waitFor. The last test calls the StringUtils validators directly.
 */
package air.com.fltrp.unischool.account;

import air.com.fltrp.unischool.Constant;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.ProtocolActivity;
import air.com.fltrp.unischool.activity.RegisterActivity;
import air.com.fltrp.unischool.activity.RetriecePassworkOneActivity;
import air.com.fltrp.unischool.activity.RetriecePassworkThreeActivity;
import air.com.fltrp.unischool.activity.RetriecePassworkTwoActivity;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AccountTestBase {

    /** Sends a code from the screen's code button and waits until the backend has it. */
    private String sendCode(android.app.Activity a, String phone) {
        tap(a, R.id.tv_get_code);
        // Waits both for the backend to record a code for this phone and for the button to show
        // its countdown text, so the request and the countdown have both begun before the code is
        // returned.
        waitFor(() -> server.lastCode(phone) != null && text(a, R.id.tv_get_code).startsWith("重新发送("));
        return server.lastCode(phone);
    }

    @Test
    public void registerPicksRoleAndLogsTheNewUserIn() {
        // Registration is opened from the login screen so that a successful registration can be
        // seen to finish both screens.
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_register);
        RegisterActivity reg = next(login);
        type(reg, R.id.ed_phone, "13912345678");
        String code = sendCode(reg, "13912345678");
        assertFalse(reg.findViewById(R.id.tv_get_code).isEnabled());
        tap(reg, R.id.tv_user_type);
        Dialog roles = ShadowDialog.getLatestDialog();
        assertTrue(texts(roles.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("学生", "教师", "家长", "教研员", "其他")));
        // tv_17 picks the role shown as "教研员", which the backend is expected to store as user type
        // "16".
        roles.findViewById(R.id.tv_17).performClick();
        assertEquals("教研员", text(reg, R.id.tv_user_type));
        assertFalse(roles.isShowing());
        type(reg, R.id.ed_name, "新老师");
        type(reg, R.id.ed_passwork, "abc12345");
        type(reg, R.id.ed_passwork_, "abc12345");
        // a wrong code is refused with the backend's message
        type(reg, R.id.ed_code, "000000".equals(code) ? "111111" : "000000");
        tap(reg, R.id.btn_ok);
        waitFor(() -> "验证码错误".equals(lastToast()));
        // A refused registration must create no user for the phone.
        assertNull(server.data.userByLogin("13912345678"));
        type(reg, R.id.ed_code, code);
        tap(reg, R.id.btn_ok);
        waitFor(() -> reg.isFinishing() && login.isFinishing());
        Data.User u = server.data.userByLogin("13912345678");
        assertEquals("新老师", u.name);
        assertEquals("16", u.userType);
        assertEquals("abc12345", u.password);
        assertTrue(CustomApplication.LoginMark);
        // The token stored on the device maps, in the backend's token table, to the new user's id.
        assertEquals(u.id, server.data.tokens.get(UtilsShareperferences.getToken_2(reg)));
    }

    @Test
    public void registerFormRefusesBadInput() {
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.ed_phone, "12345");
        tap(reg, R.id.tv_get_code);
        // A bad number is refused on the device, so the button stays enabled and no countdown
        // starts.
        assertEquals("手机号不合法", lastToast());
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        tap(reg, R.id.btn_ok);
        assertEquals("请输入合法手机号", lastToast());
        type(reg, R.id.ed_phone, "");
        tap(reg, R.id.btn_ok);
        // An empty phone gets a different message from an invalid one.
        assertEquals("手机号不能为空", lastToast());
        // an already registered phone gets no code
        type(reg, R.id.ed_phone, "13800000000");
        tap(reg, R.id.tv_get_code);
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        // Each row holds the code, name, password, confirmation and expected toast, and breaks
        // exactly one rule: no code, no name, letters only, seven characters, or a confirmation
        // that differs. The phone field still holds a valid number, so each case reaches its own
        // check.
        String[][] cases = {
                {"", "名", "abc12345", "abc12345", "验证码不能为空"},
                {"123456", "", "abc12345", "abc12345", "名字不能为空"},
                {"123456", "名", "abcdefgh", "abcdefgh", "密码格式为8-16位字母和数字组合,区分大小写"},
                {"123456", "名", "abc1234", "abc1234", "密码格式为8-16位字母和数字组合,区分大小写"},
                {"123456", "名", "abc12345", "abc12346", "两次密码不一致"}};
        for (String[] c : cases) {
            type(reg, R.id.ed_code, c[0]);
            type(reg, R.id.ed_name, c[1]);
            type(reg, R.id.ed_passwork, c[2]);
            type(reg, R.id.ed_passwork_, c[3]);
            tap(reg, R.id.btn_ok);
            assertEquals(c[4], lastToast());
        }
    }

    @Test
    public void termsShowTheirText() {
        RegisterActivity reg = open(RegisterActivity.class);
        tap(reg, R.id.tv_protocol);
        ProtocolActivity terms = next(reg);
        assertEquals("Unischool服务条款", text(terms, R.id.tv_head));
        String body = text(terms, R.id.tv_text);
        assertTrue(body.startsWith("Unischool 用户服务协议"));
        // The length check proves the body text loaded, not only a heading.
        assertTrue(body.length() > 200);
    }

    @Test
    public void passwordLoginShowsUserOnMeTabAndWrongPasswordIsRefused() {
        MainActivity home = meTab();
        // Logged out, the Me tab shows the login prompt as its name text.
        assertEquals("立即登录", text(home, R.id.tv_name_login));
        tap(home, R.id.tv_name_login);
        LoginActivity login = next(home);
        type(login, R.id.ed_user, "test");
        type(login, R.id.ed_passwork, "wrong1");
        tap(login, R.id.btn_enroll);
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        // A refused password leaves the login screen open for another try.
        assertFalse(login.isFinishing());
        type(login, R.id.ed_passwork, "123456");
        tap(login, R.id.btn_enroll);
        waitFor(login::isFinishing);
        // the password is not written to the device
        assertFalse(login.getSharedPreferences(Constant.MARK_THIS, 0).getAll().containsValue("123456"));
        MainActivity back = backToMain();
        // The Me tab reloads the user's data on return, so the test waits for the points and
        // activity-count texts.
        waitFor(() -> texts(back).contains("积分 100") && texts(back).contains("1"));
        assertEquals("测试用户", text(back, R.id.tv_name_login));
        assertEquals("1", text(back, R.id.tv_activity_number));
        assertTrue(texts(back).contains("退出登录"));
    }

    @Test
    public void smsLoginSendsCodeCountsDownAndLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.rad_phone_code);
        type(login, R.id.ed_user_phone_code, "13800000000");
        String code = sendCode(login, "13800000000");
        String shown = text(login, R.id.tv_get_code);
        // The text looks like "重新发送(88)": substring(5, length - 1) removes the five-character
        // prefix and the closing bracket, which leaves "88". The countdown starts at 90, so this
        // allows up to five seconds to pass.
        int left = Integer.parseInt(shown.substring(5, shown.length() - 1));
        assertTrue(shown, left <= 90 && left >= 85);
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        type(login, R.id.ed_phone_code, code);
        tap(login, R.id.btn_enroll);
        waitFor(login::isFinishing);
        assertTrue(CustomApplication.LoginMark);
        // The token maps to user "1", the seeded user who owns this phone.
        assertEquals("1", server.data.tokens.get(UtilsShareperferences.getToken_2(login)));
        assertEquals("测试用户", UtilsShareperferences.getName(login));
    }

    @Test
    public void smsLoginOfUnknownPhoneLeadsToRegistration() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.rad_phone_code);
        // Seven digits are refused on the device, before any request is made.
        type(login, R.id.ed_user_phone_code, "1380000");
        tap(login, R.id.tv_get_code);
        assertEquals("手机号不合法", lastToast());
        type(login, R.id.ed_user_phone_code, "13900000001");
        tap(login, R.id.tv_get_code);
        waitFor(() -> "该手机号未注册，请先注册".equals(lastToast()));
        assertTrue(next(login) instanceof RegisterActivity);
        // Because no code was sent, the button is enabled again.
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
        // a wrong code for a known phone is refused
        type(login, R.id.ed_user_phone_code, "13800000000");
        tap(login, R.id.btn_enroll);
        // An empty code is refused on the device; a code of "1" reaches the backend and is refused
        // there, so the user stays logged out.
        assertEquals("验证码不能为空", lastToast());
        type(login, R.id.ed_phone_code, "1");
        tap(login, R.id.btn_enroll);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(CustomApplication.LoginMark);
    }

    @Test
    public void codeButtonComesBackWhenTheCountdownEnds() {
        // A 2-second countdown lets the button come back well inside waitFor's 10-second limit.
        CustomApplication.Countdown = 2;
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.rad_phone_code);
        type(login, R.id.ed_user_phone_code, "13800000000");
        sendCode(login, "13800000000");
        TextView button = login.findViewById(R.id.tv_get_code);
        // This is the button's idle text, shown again once the countdown reaches its end.
        waitFor(() -> "获取验证码".equals(button.getText().toString()));
        assertTrue(button.isEnabled() && button.isClickable());
        // with no connection the request fails, and the button can be tapped again (once the
        // countdown's thread has ended, a second after it shows 0)
        settle(1500);
        server.stop();
        tap(login, R.id.tv_get_code);
        // With the backend stopped the code request fails, and the failure must re-enable the
        // button.
        waitFor(() -> button.isEnabled() && button.isClickable());
    }

    @Test
    public void forgotPasswordInThreeSteps() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_forget_password);
        RetriecePassworkOneActivity one = next(login);
        type(one, R.id.ed_phone_code, "13800000000");
        String code = sendCode(one, "13800000000");
        // Adding a leading "9" always gives a code that differs from the one sent.
        type(one, R.id.ed_user_phone_code, "9" + code);
        tap(one, R.id.btn_ok);
        waitFor(() -> "验证码错误".equals(lastToast()));
        type(one, R.id.ed_user_phone_code, code);
        tap(one, R.id.btn_ok);
        // Step one moves on only after the backend has accepted the code, so the test waits for
        // the started intent.
        waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        RetriecePassworkTwoActivity two = next(one);
        type(two, R.id.ed_new_passwork, "newpass99");
        type(two, R.id.ed_new_passwork_, "newpass98");
        tap(two, R.id.btn_ok);
        // The two different passwords are caught on the device, so the toast is there at once.
        assertEquals("两次密码不一致", lastToast());
        type(two, R.id.ed_new_passwork_, "newpass99");
        tap(two, R.id.btn_ok);
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        // Reaching step three also finishes step one.
        assertTrue(one.isFinishing());
        RetriecePassworkThreeActivity three = next(two);
        tap(three, R.id.iv_left);
        // The back arrow on step three closes both step three and step two.
        assertTrue(three.isFinishing() && two.isFinishing());
        assertEquals("newpass99", server.data.users.get("1").password);

        LoginActivity again = open(LoginActivity.class);
        type(again, R.id.ed_user, "test");
        type(again, R.id.ed_passwork, "123456");
        tap(again, R.id.btn_enroll);
        // After the reset the old password is refused and only the new one logs in.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        login("test", "newpass99");
        assertTrue(CustomApplication.LoginMark);
    }

    @Test
    public void forgotPasswordRefusesUnknownOrBadAccount() {
        RetriecePassworkOneActivity one = open(RetriecePassworkOneActivity.class);
        type(one, R.id.ed_phone_code, "abc");
        tap(one, R.id.tv_get_code);
        // "abc" is neither a phone number nor an email address; asking for a code and submitting
        // the form each give their own message.
        assertEquals("手机号或邮箱不合法", lastToast());
        tap(one, R.id.btn_ok);
        assertEquals("请输入合法手机号或邮箱~", lastToast());
        type(one, R.id.ed_phone_code, "13800000000");
        tap(one, R.id.btn_ok);
        // A valid phone with no code asks for the code without a request.
        assertEquals("请输入验证码", lastToast());
        type(one, R.id.ed_phone_code, "13900000002");
        tap(one, R.id.tv_get_code);
        // An unregistered phone gets a toast and a started registration screen.
        waitFor(() -> "该账号未注册，请先注册".equals(lastToast()));
        assertTrue(next(one) instanceof RegisterActivity);
    }

    @Test
    public void validators() {
        assertTrue(StringUtils.isCellphone("13800000000"));
        // isCellphone trims surrounding spaces. The refused cases are null, empty, a second digit
        // of 2, 10 or 12 digits, and a letter.
        assertTrue(StringUtils.isCellphone(" 19912345678 "));
        for (String s : new String[]{null, "", "12800000000", "1380000000", "138000000001", "1380000000a"})
            assertFalse(s, StringUtils.isCellphone(s));
        assertTrue(StringUtils.isEmail("a.b@example.com"));
        // isEmail refuses a domain without a dot, a doubled @, an empty local part and a space.
        for (String s : new String[]{null, "a@b", "a@@b.cn", "@b.cn", "a b@c.cn"})
            assertFalse(s, StringUtils.isEmail(s));
        assertTrue(StringUtils.isChineseSpecial("Abc12345"));
        // isChineseSpecial accepts 8 to 16 characters mixing letters and digits; this one has 16.
        // The refused cases cover 7 and 17 characters, only digits, only letters, a space, a
        // symbol and Chinese characters.
        assertTrue(StringUtils.isChineseSpecial("a1234567890123bc"));
        for (String s : new String[]{null, "abc1234", "a12345678901234bc", "12345678", "abcdefgh", "abc 12345", "abc12345!", "密码abc12345"})
            assertFalse(s, StringUtils.isChineseSpecial(s));
    }
}
