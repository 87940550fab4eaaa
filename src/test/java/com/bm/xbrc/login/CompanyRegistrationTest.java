/*
 * Robolectric tests of company registration. Each test starts at the first-run choice screen, goes
 * through company login to the registration form, types the company fields and picks a region. The
 * province and city screens are built by hand from the intents the form started for a result, and
 * their results are fed back to their callers. The main test also takes the licence picture
 * through a faked camera result, submits, checks what the stub server stored and logs in again
 * from a new start. Other tests cover a server refusal, on-screen validation and opening the form
 * during a region reload.
 */
package com.bm.xbrc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.resumemangement.CityActivity;
import com.bm.xbrc.activity.client.resumemangement.ProvinceActivity;
import com.bm.xbrc.bean.LocationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Company registration: region picker, company fields, licence picture, then the company logs in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRegistrationTest {

    /**
     * Seeded from nanoTime and raised per use, so "corp" login names are unlikely to repeat an
     * account already in the shared server state.
     */
    private static int next = (int) (System.nanoTime() % 100000);

    static CompanyRegistActivity openCompanyRegistration() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_right).performClick();
        CompanyLoginActivity login = TestSupport.follow(choice, CompanyLoginActivity.class);
        login.findViewById(R.id.companylogin_regist).performClick();
        return TestSupport.follow(login, CompanyRegistActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The activity a screen started for a result (also taken off the started-activities queue). */
    static IntentForResult startedForResult(Activity a) {
        // Robolectric records the start in both queues. Taking it off the plain started-activities
        // queue too keeps later checks such as getNextStartedActivity from seeing it.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        return started;
    }

    private static void tapRow(ListView list, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on LocationBean.value. An AssertionError is thrown if no row
            // matches.
            if (value.equals(((LocationBean) list.getAdapter().getItem(i)).value)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }

    /** Picks province then city through ProvinceActivity and CityActivity, as the address row does. */
    private static void pickRegion(CompanyRegistActivity reg, String province, String city) {
        // the regions the app loads at its start have arrived, as before a user's tap
        TestSupport.waitUntil(() -> App.getInstance().getCitys() != null && !App.getInstance().getCitys().isEmpty());
        // The address row starts ProvinceActivity for a result. Robolectric only records that
        // start, so the screen is built from the recorded intent.
        reg.findViewById(R.id.com_regist_companyaddress).performClick();
        IntentForResult pick = startedForResult(reg);
        ProvinceActivity provinces = Robolectric.buildActivity(ProvinceActivity.class, pick.intent).setup().get();
        tapRow((ListView) provinces.findViewById(R.id.province_list), province);
        IntentForResult cityPick = startedForResult(provinces);
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, cityPick.intent).setup().get();
        tapRow((ListView) cities.findViewById(R.id.city_list), city);
        // Results travel back in the order finishing would produce: the city result goes to the
        // province screen, then the province screen's result goes to the form.
        shadowOf(provinces).receiveResult(cityPick.intent, shadowOf(cities).getResultCode(),
                shadowOf(cities).getResultIntent());
        shadowOf(reg).receiveResult(pick.intent, shadowOf(provinces).getResultCode(),
                shadowOf(provinces).getResultIntent());
    }

    /** Takes the licence picture with the camera, through the screen's picture dialog. */
    private static void takeLicencePhoto(CompanyRegistActivity reg) {
        reg.findViewById(R.id.addbusiness_license).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto1).performClick();
        IntentForResult camera = startedForResult(reg);
        // A small bitmap in the "data" extra stands for the thumbnail a camera app returns for its
        // capture intent.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private static void fill(CompanyRegistActivity reg, String loginName) {
        type(reg, R.id.com_regist_name, loginName);
        type(reg, R.id.com_regist_psw, "corp123");
        type(reg, R.id.com_reset_psw, "corp123");
        type(reg, R.id.com_regist_companyname, "示例商贸" + loginName);
        type(reg, R.id.com_regist_companydetailaddress, "七里河区示例街8号");
        type(reg, R.id.com_regist_contactsname, "王经理");
        type(reg, R.id.com_regist_phone, "13912345678");
        type(reg, R.id.com_regist_email, "hr@shangmao.example");
    }

    @Test
    public void companyRegistersWithRegionAndLicenceThenLogsIn() {
        CompanyRegistActivity reg = openCompanyRegistration();
        String name = "corp" + next++;
        fill(reg, name);
        pickRegion(reg, "甘肃省", "兰州市");
        // The address row shows the province name followed directly by the city name.
        assertEquals("甘肃省兰州市", ((TextView) reg.findViewById(R.id.com_regist_companyaddress)).getText().toString());
        takeLicencePhoto(reg);
        reg.findViewById(R.id.com_regist_next).performClick();
        // Registration answers asynchronously, so the next activity is started only after the
        // server replies.
        TestSupport.waitForStart(reg);
        MainActivity main = TestSupport.follow(reg, MainActivity.class);
        assertEquals("示例商贸" + name, ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        State st = TestSupport.SERVER.state();
        State.Company c = st.companyOf(st.findAccount("2", name));
        // The server stored the ids of the picked province and city, the contact name and a status
        // of "1".
        assertEquals("620000", c.provinceId);
        assertEquals("620100", c.cityId);
        assertEquals("王经理", c.contactUserName);
        assertEquals("1", c.status);
        // The licence URL is set later than the account, so the test waits for it. The key in
        // st.files is the text after "files/" (6 characters); for example ".../files/abc.jpg"
        // gives "abc.jpg".
        TestSupport.waitUntil(() -> c.licenseUrl != null);
        assertNotNull(st.files.get(c.licenseUrl.substring(c.licenseUrl.indexOf("files/") + 6)));

        // next start: the stored company account logs in again
        WelcomeActivity welcome = TestSupport.launch();
        // The new WelcomeActivity logs in with the stored company account, and passwordok turns
        // true once that succeeds.
        TestSupport.waitUntil(() -> welcome.passwordok);
        TestSupport.follow(TestSupport.passSplash(welcome), MainActivity.class);
    }

    @Test
    public void takenLoginNameIsRefusedByServer() {
        CompanyRegistActivity reg = openCompanyRegistration();
        // "acme" already exists on the server. The refusal must leave the form open with no
        // activity started.
        fill(reg, "acme");
        pickRegion(reg, "广东省", "深圳市");
        reg.findViewById(R.id.com_regist_next).performClick();
        TestSupport.waitUntil(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void missingRegionMismatchAndUntickedAgreementAreRefusedOnScreen() {
        CompanyRegistActivity reg = openCompanyRegistration();
        String name = "corp" + next++;
        fill(reg, name);
        // Checks run in this order: missing region, then password mismatch, then the agreement.
        // Each toast is read right after the tap, so the check runs synchronously on the click.
        reg.findViewById(R.id.com_regist_next).performClick();
        assertEquals("请将公司地址补充完整", ShadowToast.getTextOfLatestToast());
        pickRegion(reg, "甘肃省", "天水市");
        type(reg, R.id.com_reset_psw, "corp124");
        reg.findViewById(R.id.com_regist_next).performClick();
        assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
        // The agreement starts ticked, so this tap unticks it.
        reg.findViewById(R.id.companyinfo_im_check).performClick();
        reg.findViewById(R.id.com_regist_next).performClick();
        assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before checking that no account was
        // created under the name.
        TestSupport.settle(200);
        assertNull(TestSupport.SERVER.state().findAccount(null, name));
    }

    @Test
    public void registrationOpensWhileRegionsReload() {
        UserCheckActivity choice = TestSupport.firstRunToChoice();
        choice.findViewById(R.id.login_right).performClick();
        CompanyLoginActivity login = TestSupport.follow(choice, CompanyLoginActivity.class);
        // The connectivity broadcast starts a region reload, and idling the main looper delivers
        // it. The registration form must then still open while that reload is in progress.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.companylogin_regist).performClick();
        TestSupport.follow(login, CompanyRegistActivity.class);
    }
}
