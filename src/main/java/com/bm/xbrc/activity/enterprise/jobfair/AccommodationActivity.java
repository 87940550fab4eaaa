/*
 * Builds an order summary for booth bookings and sends the user to one of two payment screens.
 * onCreate must run findViews, init and addListeners in that order. findViews reads the "type" and
 * "fairid" extras, and for the default type it takes the booth map from App. init then fills in
 * the booth count, the place labels and the total, either from a single CompanyBooths extra or
 * from that map. Clicks switch between online and offline payment, and the next button passes the
 * total in money as the "money" extra to PayOnlineActivity or PayLineDownActivity.
 */
package com.bm.xbrc.activity.enterprise.jobfair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BoothRelList;
import com.bm.xbrc.bean.CompanyBooths;
import com.bm.xbrc.views.NavigationBar;

import java.util.HashMap;
import java.util.Map;

public class AccommodationActivity extends BaseActivity implements View.OnClickListener {

    Button accommodation_next;
    TextView accommodation_waittopaymoney, accommodation_ordersitenum, accommodation_ordersite, accommodation_invoicevalue;
    EditText accommodation_companyname;
    LinearLayout pay_online, pay_linedown;
    ImageView online_img, linedown_img;
    NavigationBar bar;
    /**
     * True means online payment is chosen and false means offline; it starts true, so init draws
     * online as the default.
     */
    boolean ischeacked = true;
    CompanyBooths companyBooths;
    String id = "";
    HashMap<String, BoothRelList> selectedBooths;

    //type    0:详情进来的  -1:默认，展位取自 App 中的已选列表
    int money = 0, type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accommodation);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        // type has to be read here, before init branches on it; a missing extra gives -1.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            // The App map is taken only when it is non-empty; otherwise selectedBooths stays null.
            if (App.getInstance().getSelectedBooths().size() > 0) {
                selectedBooths = App.getInstance().getSelectedBooths();
            }
        }

        id = getIntent().getStringExtra("fairid");
        bar = (NavigationBar) findViewById(R.id.navi);
        bar.setListener();
        bar.setTitle("预定展位订单");
        accommodation_waittopaymoney = (TextView) findViewById(R.id.accommodation_waittopaymoney);
        accommodation_ordersitenum = (TextView) findViewById(R.id.accommodation_ordersitenum);
        accommodation_ordersite = (TextView) findViewById(R.id.accommodation_ordersite);
        accommodation_companyname = (EditText) findViewById(R.id.accommodation_companyname);
        accommodation_invoicevalue = (TextView) findViewById(R.id.accommodation_invoicevalue);
        pay_online = (LinearLayout) findViewById(R.id.pay_online);
        pay_linedown = (LinearLayout) findViewById(R.id.pay_linedown);
        online_img = (ImageView) findViewById(R.id.online_img);
        linedown_img = (ImageView) findViewById(R.id.linedown_img);
        accommodation_next = (Button) findViewById(R.id.accommodation_next);
    }

    @Override
    public void init() {
        setImage(ischeacked);
        if (type == 0) {
            companyBooths = (CompanyBooths) getIntent().getSerializableExtra("companyBooths");
            accommodation_ordersitenum.setText("1个");
            // orderFee is a string parsed as a whole number, so a value such as "3000" shows as
            // 3000元, and a non-numeric fee throws NumberFormatException.
            money = Integer.parseInt(companyBooths.orderFee);
            accommodation_waittopaymoney.setText(money + "元");
            accommodation_invoicevalue.setText("发票金额:  " + money + "元");
            accommodation_ordersite.setText(companyBooths.floorNoLabel);
        } else {
            accommodation_ordersitenum.setText(selectedBooths.size()+"");
            StringBuffer sb = new StringBuffer("");
            // Keys are joined with no separator in HashMap iteration order, so keys A1 and A2 may
            // show as "A1A2". Prices are summed onto money, which starts at 0, so prices "1000"
            // and "1500" give 2500.
            for (Map.Entry<String, BoothRelList> entry : selectedBooths.entrySet()) {
                sb.append(entry.getKey());
                money += Integer.parseInt(entry.getValue().boothAvgPrice);
            }
            accommodation_waittopaymoney.setText(money + "");
            accommodation_invoicevalue.setText("发票金额:  " + money + "元");
            accommodation_ordersite.setText(sb.toString());
        }

    }

    @Override
    public void addListeners() {
        pay_online.setOnClickListener(this);
        pay_linedown.setOnClickListener(this);
        accommodation_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_online:
                // Each tap sets the choice and redraws both icons, so exactly one option looks
                // checked.
                ischeacked = true;
                setImage(ischeacked);
                break;
            case R.id.pay_linedown:
                ischeacked = false;
                setImage(ischeacked);
                break;
            case R.id.accommodation_next:
                // finish removes this screen, so pressing back from the payment screen does not
                // return to this summary.
                if (ischeacked) {
                    Intent intent = new Intent(this, PayOnlineActivity.class);
                    intent.putExtra("money", money);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, PayLineDownActivity.class);
                    intent.putExtra("money", money);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The parameter shadows the field. It draws the checked icon on the chosen option and the
     * unchecked icon on the other, and it needs the views bound by findViews.
     */
    public void setImage(boolean ischeacked) {
        if (ischeacked) {
            online_img.setBackgroundResource(R.drawable.checkpay);
            linedown_img.setBackgroundResource(R.drawable.uncheckpay);
        } else {
            online_img.setBackgroundResource(R.drawable.uncheckpay);
            linedown_img.setBackgroundResource(R.drawable.checkpay);
        }
    }
}
