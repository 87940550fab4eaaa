/*
 * Drives NewResumeActivity and the screens it opens, then checks toasts and the stub server's
 * resume records. Robolectric does not start the activities that a screen asks for, so each step
 * takes the recorded request with nextForResult, builds the child with start, operates it, and
 * hands its result back with giveBack. Waiting is done by polling with TestSupport.waitUntil until
 * a condition holds. openEditor records every editor controller in EDITORS, and the @After method
 * destroys them all. The static helpers are also reached from other test classes.
 */
package com.bm.xbrc.resume;

import static com.bm.xbrc.TestSupport.newSeeker;
import static com.bm.xbrc.resume.ResumeSummaryTest.openFromDrawer;
import static com.bm.xbrc.resume.ResumeSummaryTest.resumes;
import static com.bm.xbrc.resume.ResumeSummaryTest.state;
import static com.bm.xbrc.resume.ResumeSummaryTest.text;
import static com.bm.xbrc.resume.ResumeSummaryTest.waitRowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.resumemangement.CheckInfoActivity;
import com.bm.xbrc.activity.client.resumemangement.CityActivity;
import com.bm.xbrc.activity.client.resumemangement.NewResumeActivity;
import com.bm.xbrc.activity.client.resumemangement.NewWorkExperience;
import com.bm.xbrc.activity.client.resumemangement.ProvinceActivity;
import com.bm.xbrc.activity.client.resumemangement.WorkExperienceActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.SelectLightPointActivity;
import com.bm.xbrc.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Resumes;
import stubserver.State;

/** Editing the resume: base info and its pickers, photo, education, work experience, bright spots. */
@RunWith(RobolectricTestRunner.class)
public class ResumeEditTest {

    @Test
    public void editedBaseInfoIsStoredAndShown() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        NewResumeActivity edit = openEditor(main);
        typeInto(edit, 0, "赵六");
        // Dictionary index 0 of the gender row is stored as "1".
        pickFromDictionary(edit, 1, 0);
        // DatePickerDialog months start at 0, so 1995, 4, 6 is stored as "1995-05-06".
        pickDate(edit, 2, 1995, 4, 6);
        pickFromDictionary(edit, 3, 2);
        // First province and its first city, stored as "620000" and "620100", with the city later
        // shown as 兰州市.
        pickPlace(edit, 5, 0, 0);
        typeInto(edit, 6, "13912345678");
        typeInto(edit, 7, "zhao@mail.example");
        // Three taps in the first parent row end as two stored codes; the assertion on them
        // compares a sorted copy.
        pickMany(edit, 8, 0, 1, 2);
        pickMany(edit, 9, 0, 0);
        pickFromDictionary(edit, 10, 1);
        pickFromDictionary(edit, 11, 0);
        typeInto(edit, 12, "6000");
        // The title bar's action text saves the whole resume.
        edit.findViewById(R.id.tv_setting_text).performClick();
        // The save is answered asynchronously, so the test waits until the editor closes itself
        // before reading the server state.
        waitFinished(edit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        Resumes.Resume res = resumes().byUser(u.userId);
        assertEquals("赵六", res.userName);
        assertEquals("1", res.gender);
        assertEquals("1995-05-06", res.birthDay);
        assertEquals("3", res.education);
        assertEquals("620000", res.workProvince);
        assertEquals("620100", res.workCity);
        assertEquals("13912345678", res.mobile);
        assertEquals("zhao@mail.example", res.email);
        // Sorted first, so the order the positions are stored in does not matter.
        assertEquals(Arrays.asList("100102", "100103"), sorted(res.wantPositions));
        assertEquals(Arrays.asList("620100"), res.wantCities);
        assertEquals("2", res.jobLevel);
        assertEquals("1", res.fullTime);
        assertEquals("6000", res.wantMoney);
        assertTrue(Resumes.isComplete(res));
        // Pulling the summary list down reloads it, so the new name and city appear in the row.
        ResumeSummaryTest.pullDown(main.findViewById(R.id.resumelist));
        waitRowText(main, R.id.resume_name, "赵六");
        assertEquals("兰州市", text(ResumeSummaryTest.summaryRow(main), R.id.resume_address));
    }

    @Test
    public void saveAndBirthDateFollowTheScreensRules() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        NewResumeActivity edit = openEditor(main);
        // Saving with nothing filled is refused, and the gender prompt is the one that shows.
        edit.findViewById(R.id.tv_setting_text).performClick();
        assertEquals("请将性别补充完整", ShadowToast.getTextOfLatestToast());
        // A birth date in 2015 is outside the accepted 15 to 60 years of age and is refused with a
        // toast.
        pickDate(edit, 2, 2015, 0, 1);
        assertEquals("选取的年龄在15-60之间", ShadowToast.getTextOfLatestToast());
        // Gives any request that was wrongly sent time to reach the server before the test checks
        // that nothing was stored.
        TestSupport.settle(300);
        assertNull(resumes().byUser(u.userId).gender);
        assertNull(resumes().byUser(u.userId).birthDay);
    }

    @Test
    public void photoIsUploadedAndItsUrlKept() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        final NewResumeActivity edit = openEditor(main);
        edit.findViewById(R.id.layout_uploadimg).performClick();
        // This dialog button leads to the gallery pick that the next assertion expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto2).performClick();
        ShadowActivity.IntentForResult gallery = nextForResult(edit);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 600 PNG is served for the picked content URI, so the editor can open and
        // decode the chosen image.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = nextForResult(edit);
        // After the pick the editor asks for a crop, whose result is a 340 by 340 bitmap in the
        // "data" extra.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload answers on its own thread, so the test polls for the success toast.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String url = resumes().byUser(u.userId).photoUrl;
        assertNotNull(url);
        assertEquals(url, SharedPreferencesHelper.getInstance(edit).getUserPhotoUrl());
        assertEquals(url, u.imgPath);
        // The text after "files/" in the photo URL is the key under which the server state keeps
        // the uploaded file.
        assertNotNull(state().files.get(url.substring(url.indexOf("files/") + "files/".length())));
    }

    @Test
    public void cameraResultAfterTheEditorIsRecreatedStartsNoCrop() {
        MainActivity main = TestSupport.loginAsSeeker(newSeeker().loginName, "123456");
        openEditor(main);
        // The camera is open (request code 10) when the editor is recreated, so the file it was given is gone.
        NewResumeActivity recreated = EDITORS.get(EDITORS.size() - 1).recreate().get();
        // onActivityResult is not public, so it is called by reflection, with request code 10 and
        // no data intent.
        ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult", ClassParameter.from(int.class, 10),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // The recreated editor must keep running rather than finish on a camera result it cannot
        // use.
        assertFalse(recreated.isFinishing());
    }

    @Test
    public void educationIsAddedListedAndDeleted() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        NewResumeActivity edit = openEditor(main);
        // Row 13 opens the education list as a plain activity start, which startList takes.
        clickRow(edit, 13);
        ActivityController<WorkExperienceActivity> list = startList(edit);
        list.get().findViewById(R.id.tv_setting_text).performClick();
        NewWorkExperience add = TestSupport.follow(list.get(), NewWorkExperience.class);
        add.findViewById(R.id.neweducation_save).performClick();
        // Saving an empty form is refused.
        assertEquals("请完善教育信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.education_school_name)).setText("西北师范大学");
        ((EditText) add.findViewById(R.id.education_school_major)).setText("数学");
        date(add, R.id.newework_starttime, 2012, 8, 1);
        // Months start at 0, so this end date is 2012-12-01, three months after the 2012-09-01
        // start; the save below still refuses it with the end-time message.
        date(add, R.id.newwork_endtime, 2012, 11, 1);
        add.findViewById(R.id.education_school_education).performClick();
        // Education choice index 2 is stored as "3" and shown as 本科.
        chooseInCheckInfo(add, 2);
        add.findViewById(R.id.neweducation_save).performClick();
        assertEquals("结束时间需大于开始时间", ShadowToast.getTextOfLatestToast());
        // With the end moved to 2016-07-01 the save goes through.
        date(add, R.id.newwork_endtime, 2016, 6, 1);
        add.findViewById(R.id.neweducation_save).performClick();
        waitFinished(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String resumeId = resumes().byUser(u.userId).resumeId;
        assertEquals(1, resumes().educationOf(resumeId).size());
        assertEquals("3", resumes().educationOf(resumeId).get(0).educationLevel);

        // Stopping and restarting the list runs its lifecycle again so it shows the added row from
        // the server.
        list.pause().stop().restart().start().resume();
        View row = waitRows(list.get(), 1);
        assertEquals("西北师范大学", text(row, R.id.item_college_name));
        assertEquals("本科", text(row, R.id.item_education));
        // Both dates are shown joined by 至.
        assertEquals("2012-09-01至2016-07-01", text(row, R.id.item_education_time));
        deleteRow(row);
        waitRows(list.get(), 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting from the list also removes the record on the server.
        assertEquals(0, resumes().educationOf(resumeId).size());
    }

    @Test
    public void workExperienceIsAddedListedAndDeleted() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        NewResumeActivity edit = openEditor(main);
        // Row 14 opens the same list screen, titled for work experience.
        clickRow(edit, 14);
        ActivityController<WorkExperienceActivity> list = startList(edit);
        assertEquals("工作经历", text(list.get(), R.id.tv_top_title));
        list.get().findViewById(R.id.tv_setting_text).performClick();
        NewWorkExperience add = TestSupport.follow(list.get(), NewWorkExperience.class);
        ((EditText) add.findViewById(R.id.neweducation_company_name)).setText("甘肃某贸易公司");
        date(add, R.id.neweducation_starttime, 2016, 6, 1);
        date(add, R.id.neweducation_endtime, 2019, 2, 1);
        add.findViewById(R.id.neweducation_company_xinzhi).performClick();
        chooseInCheckInfo(add, 1);
        add.findViewById(R.id.neweducation_hangyeleibie).performClick();
        chooseInCheckInfo(add, 3);
        add.findViewById(R.id.neweducation_gangweileibie).performClick();
        ShadowActivity.IntentForResult category = nextForResult(add);
        // The position category is picked through ProvinceActivity; parent 1, child 0 becomes
        // position "100201" under parent "1002".
        ProvinceActivity categories = start(category, ProvinceActivity.class);
        assertEquals("岗位类别", text(categories, R.id.tv_top_title));
        pickChild(categories, 1, 0);
        shadowOf(add).receiveResult(category.intent, shadowOf(categories).getResultCode(),
                shadowOf(categories).getResultIntent());
        add.findViewById(R.id.neweducation_gongzuoxinzhi).performClick();
        chooseInCheckInfo(add, 0);
        add.findViewById(R.id.neweducation_save).performClick();
        // The save is refused while the welfare, job title and description fields are still empty.
        assertEquals("请完善工作信息", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.neweducation_xinzhidaiyu).performClick();
        chooseInCheckInfo(add, 2);
        ((EditText) add.findViewById(R.id.neweducation_danrenzhiwei)).setText("销售主管");
        ((EditText) add.findViewById(R.id.neweducation_gongzuomiaosu)).setText("负责西北区销售。");
        add.findViewById(R.id.neweducation_save).performClick();
        waitFinished(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String resumeId = resumes().byUser(u.userId).resumeId;
        Resumes.Work w = resumes().worksOf(resumeId).get(0);
        // Company, dates, company type, industry, position, parent position, work type, salary and
        // job title, in this order.
        assertEquals(Arrays.asList("甘肃某贸易公司", "2016-07-01", "2019-03-01", "2", "IND04", "100201", "1002", "1", "3",
                "销售主管"), Arrays.asList(w.companyName, w.startTime, w.endTime, w.comService, w.industryId,
                w.positionValue, w.parentPositionValue, w.workType, w.salary, w.job));

        list.pause().stop().restart().start().resume();
        View row = waitRows(list.get(), 1);
        assertEquals("甘肃某贸易公司", text(row, R.id.item_college_name));
        assertEquals("销售主管", text(row, R.id.item_majorin));
        deleteRow(row);
        waitRows(list.get(), 0);
        assertEquals(0, resumes().worksOf(resumeId).size());
    }

    @Test
    public void chosenBrightSpotsLandInTheResume() {
        State.User u = newSeeker();
        MainActivity main = TestSupport.loginAsSeeker(u.loginName, "123456");
        // Copies the required fields from resume "3001" into the seeker's resume while holding the
        // state's lock, so the final save below is not refused for missing base info.
        synchronized (state()) {
            Resumes.Resume mine = resumes().ensure(state(), u);
            Resumes.Resume full = resumes().byId("3001");
            mine.gender = full.gender;
            mine.birthDay = full.birthDay;
            mine.workProvince = full.workProvince;
            mine.workCity = full.workCity;
            mine.email = "wang@mail.example";
            mine.wantPositions.addAll(full.wantPositions);
            mine.wantCities.addAll(full.wantCities);
            mine.jobLevel = full.jobLevel;
            mine.fullTime = full.fullTime;
            mine.wantMoney = full.wantMoney;
        }
        NewResumeActivity edit = openEditor(main);
        clickRow(edit, 15);
        // Row 15 opens the bright spot screen; the test waits for that start before following it.
        TestSupport.waitForStart(edit);
        SelectLightPointActivity spots = TestSupport.follow(edit, SelectLightPointActivity.class);
        spots.findViewById(R.id.tv_setting_text).performClick();
        // Confirming with nothing chosen is refused.
        assertEquals("请选择亮点", ShadowToast.getTextOfLatestToast());
        ListView choices = (ListView) spots.findViewById(R.id.checkinfo_list);
        // List choices 0 and 2 give the first two spots in the final list.
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 2, 2);
        EditText own = (EditText) spots.findViewById(R.id.get_info_edit);
        own.setText("沟通能力强");
        spots.findViewById(R.id.btn_add_light).performClick();
        // A typed spot equal to one already chosen is refused.
        assertEquals("已经添加该亮点", ShadowToast.getTextOfLatestToast());
        own.setText("吃苦耐劳能力强");
        spots.findViewById(R.id.btn_add_light).performClick();
        // Seven characters are refused because at most five are allowed; the four-character text
        // below is accepted.
        assertEquals("输入亮点字数最多5个", ShadowToast.getTextOfLatestToast());
        own.setText("吃苦耐劳");
        spots.findViewById(R.id.btn_add_light).performClick();
        spots.findViewById(R.id.tv_setting_text).performClick();
        assertTrue(spots.isFinishing());
        // The editor row shows the chosen spots joined by commas, in the order they were chosen.
        assertEquals("沟通能力强,学习能力强,吃苦耐劳", rowInfo(edit, 15));
        edit.findViewById(R.id.tv_setting_text).performClick();
        waitFinished(edit);
        // Saving the editor sends the spots, and the server stores them as a list.
        assertEquals(Arrays.asList("沟通能力强", "学习能力强", "吃苦耐劳"), resumes().byUser(u.userId).brightSpot);
    }

    /** Summary row's "修改简历" once the App's region and position maps are ready. */
    static NewResumeActivity openEditor(MainActivity main) {
        // Opens the resume summary from the drawer and returns its row.
        View row = openFromDrawer(main);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the App's region and position maps are loaded and not empty, since
                // the editor reads them when it is created.
                return App.getInstance().getCitys() != null && App.getInstance().getPostions() != null
                        && !App.getInstance().getPostions().isEmpty() && !App.getInstance().getCitys().isEmpty();
            }
        });
        row.findViewById(R.id.resume_xiugai).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewResumeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the editor through create, start and resume before it is used.
        ActivityController<NewResumeActivity> c = Robolectric.buildActivity(NewResumeActivity.class, intent).setup();
        // Kept so destroyEditors can close it after the test.
        EDITORS.add(c);
        return c.get();
    }

    /** Editors opened by a test; destroyed after it, as leaving them does, so EventBus forgets them. */
    static final List<ActivityController<NewResumeActivity>> EDITORS = new ArrayList<ActivityController<NewResumeActivity>>();

    @After
    public void destroyEditors() {
        for (ActivityController<NewResumeActivity> c : EDITORS) {
            // Editors are paused, stopped and destroyed in order, as leaving the screen would do.
            c.pause().stop().destroy();
        }
        // Emptied so the next test does not destroy editors a second time.
        EDITORS.clear();
    }

    static void clickRow(NewResumeActivity edit, int row) {
        ListView list = (ListView) edit.findViewById(R.id.newresume_list);
        // The row index is passed both as position and as id.
        list.performItemClick(null, row, row);
    }

    static String rowInfo(NewResumeActivity edit, int row) {
        ListView list = (ListView) edit.findViewById(R.id.newresume_list);
        // Builds a fresh view for the row from the adapter and reads its info text, which shows
        // the current value.
        return text(list.getAdapter().getView(row, null, list), R.id.newresume_info);
    }

    /** A text row through CheckInfoActivity's input box. */
    static void typeInto(NewResumeActivity edit, int row, String value) {
        clickRow(edit, row);
        ShadowActivity.IntentForResult started = nextForResult(edit);
        CheckInfoActivity input = start(started, CheckInfoActivity.class);
        ((EditText) input.findViewById(R.id.get_info_edit)).setText(value);
        // Confirming finishes CheckInfoActivity with the typed text as its result.
        input.findViewById(R.id.get_info_sure).performClick();
        giveBack(edit, started, input);
    }

    /** A dictionary row: the choice at index in CheckInfoActivity's list. */
    static void pickFromDictionary(NewResumeActivity edit, int row, int index) {
        clickRow(edit, row);
        chooseInCheckInfo(edit, index);
    }

    /** Waits for the CheckInfoActivity that from opened, taps its list row, returns the choice. */
    static void chooseInCheckInfo(Activity from, int index) {
        ShadowActivity.IntentForResult started = nextForResult(from);
        CheckInfoActivity choice = start(started, CheckInfoActivity.class);
        ListView list = (ListView) choice.findViewById(R.id.checkinfo_list);
        // A list tap both chooses and finishes the screen, which giveBack then checks.
        list.performItemClick(null, index, index);
        giveBack(from, started, choice);
    }

    static void pickDate(NewResumeActivity edit, int row, int year, int month, int day) {
        clickRow(edit, row);
        // The row opens a DatePickerDialog, which setDate then fills in.
        setDate(year, month, day);
    }

    static void date(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        setDate(year, month, day);
    }

    static void setDate(int year, int month, int day) {
        // The latest dialog shown is taken to be the date picker that the click just opened.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 0-based, as DatePickerDialog expects.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the caller checks its result.
        TestSupport.settle(0);
    }

    /** Row 5: one place, province row then city row. */
    static void pickPlace(NewResumeActivity edit, int row, int province, int city) {
        clickRow(edit, row);
        ShadowActivity.IntentForResult started = nextForResult(edit);
        ProvinceActivity provinces = start(started, ProvinceActivity.class);
        // A single pick of province and city finishes ProvinceActivity, whose result goes back to
        // the editor.
        pickChild(provinces, province, city);
        giveBack(edit, started, provinces);
    }

    /** Rows 8 and 9: in the first parent row, tick the given children, "添加", then "完成". */
    static void pickMany(NewResumeActivity edit, int row, int parent, int... children) {
        clickRow(edit, row);
        ShadowActivity.IntentForResult started = nextForResult(edit);
        ProvinceActivity parents = start(started, ProvinceActivity.class);
        ((ListView) parents.findViewById(R.id.province_list)).performItemClick(null, parent, parent);
        ShadowActivity.IntentForResult sub = nextForResult(parents);
        CityActivity childList = start(sub, CityActivity.class);
        ListView list = (ListView) childList.findViewById(R.id.city_list);
        for (int c : children) {
            list.performItemClick(null, c, c);
        }
        // The child list's title action adds the ticked children to the parent screen.
        childList.findViewById(R.id.tv_setting_text).performClick();
        giveBack(parents, sub, childList);
        // The parent's title action finishes it with all added choices.
        parents.findViewById(R.id.tv_setting_text).performClick();
        giveBack(edit, started, parents);
    }

    /** A single-choice ProvinceActivity: the parent row, then the child row in CityActivity. */
    static void pickChild(ProvinceActivity parents, int parent, int child) {
        ((ListView) parents.findViewById(R.id.province_list)).performItemClick(null, parent, parent);
        ShadowActivity.IntentForResult sub = nextForResult(parents);
        CityActivity childList = start(sub, CityActivity.class);
        ((ListView) childList.findViewById(R.id.city_list)).performItemClick(null, child, child);
        // The child's result comes back to the parent screen, which then finishes by itself in
        // single-choice mode.
        giveBack(parents, sub, childList);
        assertTrue(parents.isFinishing());
    }

    static ShadowActivity.IntentForResult nextForResult(final Activity from) {
        // Polls because the screen may start its child only after a click handler or a server
        // answer has run.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // plain startActivity calls are listed here too, with request code -1
                while (shadowOf(from).peekNextStartedActivityForResult() != null
                        && shadowOf(from).peekNextStartedActivityForResult().requestCode < 0) {
                    shadowOf(from).getNextStartedActivityForResult();
                }
                // Only a request with a non-negative code counts as a start for result.
                return shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        // A start for result also heads the plain started-activity list, so it is taken off there
        // too; otherwise a later getNextStartedActivity call would return it again.
        if (shadowOf(from).peekNextStartedActivity() == r.intent) {
            shadowOf(from).getNextStartedActivity();
        }
        return r;
    }

    static <T extends Activity> T start(ShadowActivity.IntentForResult started, Class<T> type) {
        // Fails early if the screen started something else than the expected activity.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void giveBack(Activity from, ShadowActivity.IntentForResult started, Activity child) {
        // The child must have finished, or its result code and intent would not be final yet.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static ActivityController<WorkExperienceActivity> startList(NewResumeActivity edit) {
        // The list screen is started without a request code, so it is read from the plain started
        // list.
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(WorkExperienceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WorkExperienceActivity.class, intent).setup();
    }

    static View waitRows(final WorkExperienceActivity a, final int count) {
        final ListView list = (ListView) a.findViewById(R.id.educaiton_list);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Footer views are left out of the count, so count is the number of data rows
                // only.
                return list.getAdapter().getCount() - list.getFooterViewsCount() == count;
            }
        });
        // Returns a fresh view of the first row, or null when no rows are expected.
        return count == 0 ? null : list.getAdapter().getView(0, null, list);
    }

    /** Taps the row's swipe menu button (the row's child 1 holds the menu). */
    static void deleteRow(View row) {
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    static void waitFinished(final Activity a) {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Screens finish themselves once their save is answered, so finishing marks the
                // end of the call.
                return a.isFinishing();
            }
        });
    }

    static java.util.List<String> sorted(java.util.List<String> l) {
        // Sorts a copy, leaving the record's list as it was stored.
        java.util.List<String> c = new java.util.ArrayList<String>(l);
        java.util.Collections.sort(c);
        return c;
    }
}
