/*
 * Collects a single text value for a form field chosen by the "InType" intent extra (0 to 13) and
 * hands it back over EventBus. init uses InType to set the title, hint, keyboard type and the note
 * under the field. The confirm button re-reads the trimmed text and checks it with the rule for
 * the same InType. On success it posts an EventBusBean whose tag names the field, then finishes.
 * Empty input makes confirm do nothing, and a failed check shows a toast and keeps the screen
 * open.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.views.NavigationBar;

import de.greenrobot.event.EventBus;

//单项信息输入页面，结果通过EventBus返回
public class SelectInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button all_delete; // 清除
    private NavigationBar navi_select_info;
    private EditText get_info_edit; // 编辑
    private TextView text_max; // 提示
    private TextView show_textnum;
    private Button get_info_sure; // 确定
    /**
     * Trimmed input, refreshed at the start of every click, including back and clear.
     */
    private String info;
    /**
     * Defaults to 0 when the extra is missing, so a launch without it behaves as the head-count
     * field.
     */
    private int InType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_info);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        get_info_edit = (EditText) findViewById(R.id.get_info_edit);
        text_max = (TextView) findViewById(R.id.text_max);
        show_textnum = (TextView) findViewById(R.id.show_textnum);
        all_delete = (Button) findViewById(R.id.all_delete);
        get_info_sure = (Button) findViewById(R.id.get_info_sure);
        navi_select_info = (NavigationBar) findViewById(R.id.navi_select_info);
        navi_select_info.setBackListener(this);
    }

    @Override
    public void init() {
        // Values outside 0 to 13 fall to default: the screen keeps its layout defaults and confirm
        // posts nothing.
        InType = getIntent().getIntExtra("InType", 0);
        switch (InType) {
        case 0:
            navi_select_info.setTitle("招聘人数");
            get_info_edit.setHint("请输入招聘人数");
            // Number keyboard only; the four-character cap itself is enforced in onClick, not by
            // the field.
            get_info_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            text_max.setText("最多输入4位数");
            break;
        case 1:
            navi_select_info.setTitle("职位名称");
            get_info_edit.setHint("请输入职位名称");
            // The notes for cases 0 to 3 state the same caps that onClick checks: 4, 20, 10 and 10
            // characters.
            text_max.setText("最多输入20位数");
            break;
        case 2:
            navi_select_info.setTitle("薪酬要求");
            get_info_edit.setHint("请输入薪酬要求");
            get_info_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            text_max.setText("最多输入10位数");
            break;
        case 3:
            navi_select_info.setTitle("公司联系人");
            get_info_edit.setHint("请输入公司联系人");
            text_max.setText("最多输入10位数");
            break;
        case 4:
            navi_select_info.setTitle("公司电话");
            get_info_edit.setHint("请输入公司电话");
            // Phone keyboard; the content is checked later by Tools.validatePhone.
            get_info_edit.setInputType(InputType.TYPE_CLASS_PHONE);
            text_max.setText("");
            break;
        case 5:
            navi_select_info.setTitle("联系座机");
            get_info_edit.setHint("请输入联系座机");
            get_info_edit.setInputType(8192);
            text_max.setText("注意输入公司座机号码");
            break;
        case 6:
            navi_select_info.setTitle("传真");
            get_info_edit.setHint("请输入传真");
            text_max.setText("注意请输入传真号");
            break;
        case 7:
            navi_select_info.setTitle("公司邮箱");
            get_info_edit.setHint("请输入公司邮箱");
            get_info_edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            text_max.setText("注意请输入公司邮箱");
            break;
        case 8:
            navi_select_info.setTitle("公司主页地址");
            get_info_edit.setHint("请输入公司主页地址");
            text_max.setText("注意请输入公司主页地址");
            break;
        case 9:
            navi_select_info.setTitle("公司邮编");
            get_info_edit.setHint("请输入公司邮编");
            text_max.setText("注意请输入公司邮编");
            break;
        case 10:
            navi_select_info.setTitle("公司地址");
            get_info_edit.setHint("请输入公司地址");
            text_max.setText("注意请输入公司地址");
            break;
        case 11:
            navi_select_info.setTitle("公司简介");
            get_info_edit.setHint("请输入公司简介");
            // The height is set in pixels, not dp, so the enlarged company-profile field differs
            // in visual size across screen densities.
            ViewGroup.LayoutParams lp = get_info_edit.getLayoutParams();
            lp.height = 300;
            get_info_edit.setLayoutParams(lp);
            text_max.setText("注意请输入公司简介");
            break;
        case 12:
            navi_select_info.setTitle("面试地点");
            get_info_edit.setHint("请输入面试地点");
            text_max.setText("注意请输入面试地点");
            break;
        case 13:
            navi_select_info.setTitle("面试时间");
            get_info_edit.setHint("请输入面试时间");
            text_max.setText("注意请输入面试时间");
            break;

        default:
            break;
        }
    }

    @Override
    public void addListeners() {
        all_delete.setOnClickListener(this);
        get_info_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because of trim, leading or trailing spaces neither count toward the length caps nor
        // reach the subscriber; text of only spaces becomes empty.
        info = get_info_edit.getText().toString().trim();
        // Back arrives here because findViews registered this activity as the navigation bar's
        // back listener.
        switch (v.getId()) {
        case R.id.ll_back_operate:
            finish();
            break;
        case R.id.all_delete:
            get_info_edit.setText("");
            break;
        case R.id.get_info_sure:
            switch (InType) {
            case 0:
                // Empty text skips both the toast and the post, so pressing confirm on an empty
                // field silently does nothing.
                if (info != null && info.length() > 0) {
                    // e.g. "12345" has 5 characters, over the cap of 4, so a toast appears and the
                    // screen stays open; "1234" is posted under headCount.
                    if (info.length() > 4) {
                        ToastMgr.show("最大长度不能超过4");
                    } else {
                        // EventBus runs onEvent subscribers on the posting thread during post, so
                        // the value is handled before finish closes this screen.
                        EventBus.getDefault().post(new EventBusBean("headCount", info));
                        finish();
                    }
                }

                break;
            case 1:
                if (info != null && info.length() > 0) {
                    if (info.length() > 20) {
                        ToastMgr.show("最大长度不能超过20");
                    } else {
                        // Each InType posts under its own tag, and the receiving screen must match
                        // on that tag to pick the value up.
                        EventBus.getDefault().post(new EventBusBean("positionName", info));
                        finish();
                    }
                }
                break;
            case 2:
                if (info != null && info.length() > 0) {
                    if (info.length() > 10) {
                        ToastMgr.show("最大长度不能超过10");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("salary", info));
                        finish();
                    }
                }
                break;
            case 3:
                if (info != null && info.length() > 0) {
                    if (info.length() > 10) {
                        ToastMgr.show("最大长度不能超过10");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyContact", info));
                        finish();
                    }
                }
                break;
            case 4:
                if (info != null && info.length() > 0) { // 有输入时才做验证
                    // Unlike the length-capped cases, this one rejects any text that
                    // Tools.validatePhone does not accept.
                    if (!Tools.validatePhone(info)) {
                        ToastMgr.show("请输入正确的手机号");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyMobile", info));
                        finish();
                    }
                }
                break;
            case 5:
                if (info != null && info.length() > 0) {
                    // Cases 5 to 13 apply no length cap; after the emptiness check only
                    // Tools.isNull can reject the text.
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入座机号码");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyPhone", info));
                        finish();
                    }
                }
                break;
            case 6:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入传真号码");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyFax", info));
                        finish();
                    }
                }
                break;
            case 7:
                if (info != null && info.length() > 0) {
                    // Addresses that Tools.validateEmail rejects keep the screen open with a
                    // toast; accepted ones go out under companyEmail.
                    if (!Tools.validateEmail(info)) {
                        ToastMgr.show("请输入正确邮箱地址");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyEmail", info));
                        finish();
                    }
                }
                break;
            case 8:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入公司主页地址");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyHome", info));
                        finish();
                    }
                }
                break;
            case 9:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入公司邮编");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyZip", info));
                        finish();
                    }
                }
                break;
            case 10:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入公司地址");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("companyAddress", info));
                        finish();
                    }
                }
                break;
            case 11:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入公司简介");
                    } else {
                        // companyBrief is the only case whose field was enlarged in init, but its
                        // check is the same as the other free-text cases.
                        EventBus.getDefault().post(new EventBusBean("companyBrief", info));
                        finish();
                    }
                }
                break;
            case 12:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入面试地点");
                    } else {
                        EventBus.getDefault().post(new EventBusBean("interviewAddress", info));
                        finish();
                    }
                }
                break;
            case 13:
                if (info != null && info.length() > 0) {
                    if (Tools.isNull(info)) {
                        ToastMgr.show("请输入面试时间");
                    } else {
                        // Last handled case; after the inner switch ends, control falls into the
                        // outer default, which does nothing further.
                        EventBus.getDefault().post(new EventBusBean("interviewTime", info));
                        finish();
                    }
                }
                break;

            default:
                break;
            }

        default:
            break;
        }
    }

}
