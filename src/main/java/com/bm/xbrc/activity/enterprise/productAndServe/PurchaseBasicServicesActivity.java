/*
 * Shows one purchasable product, lets the user pick one of up to four price cycles, and starts a
 * purchase for the picked cycle. The requests are chained: init requests the product details by
 * the "productId" intent extra, onResponse passes them to setBaseData, which requests the price
 * rules, and setData then requests the services of the first rule, which ServerNlistener hands to
 * setSerViceList. The cycle buttons call show, which repeats that last request for the rule at
 * their index. priceRuleId and productPriceList are the shared state between these steps and the
 * buy button, which goes on only when the saved company status is "2" and otherwise opens a dialog
 * leading to CompleteInfomationActivity.
 */
package com.bm.xbrc.activity.enterprise.productAndServe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.CompleteInfomationActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ProductBean;
import com.bm.xbrc.bean.ProductServiceBean;
import com.bm.xbrc.logics.EnterpriseProAndSerManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PurchaseBasicServicesActivity extends BaseActivity implements
		View.OnClickListener, BaseLogic.NListener<BaseData> {
	private NavigationBar navbar_basic_service;
	private Button btn_month;
	private Button btn_Quarter;
	private Button btn_half_year;
	private Button btn_year;
	private TextView tv_product_name;
	private TextView tv_remark;
	private TextView tv_priceOriginal;
	private TextView tv_priceTotal;
	private TextView tv_service_name1;
	private TextView tv_service_name2;
	private TextView tv_service_name3;
	private TextView tv_service_name1_content;
	private TextView tv_service_name2_content;
	private TextView tv_service_name3_content;
	private Button btn_buy;
	private EnterpriseProAndSerManager manager;
	private String productId;
	/**
	 * Null until the price rules arrive; setData sets it to the first rule and show overwrites it,
	 * and the buy button refuses to act while it is null.
	 */
	private String priceRuleId;
	/**
	 * Null until the price-rule request succeeds; show returns early while it is null.
	 */
	private List<ProductBean> productPriceList;
	private ProductBean product;
	private List<ProductServiceBean> productServiceList;
	/**
	 * 1 to 4 for the month, quarter, half-year and year buttons, and -1 before any click; it is
	 * only passed on to show.
	 */
	private int WhichSelect = -1;
	private CommonDialog commonDialog;
	/**
	 * Index into productPriceList of the selected cycle, always WhichSelect minus one once show
	 * has accepted a click.
	 */
	private int btnSelect = 0;
	private ImageView iv_icon;

	/**
	 * findViews must run before init and addListeners, because addListeners and the response
	 * callbacks started by init use the view fields it fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_purchase_basic_services);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {

		navbar_basic_service = (NavigationBar) this
				.findViewById(R.id.navbar_basic_service);
		btn_month = (Button) this.findViewById(R.id.btn_month);
		btn_Quarter = (Button) this.findViewById(R.id.btn_Quarter);
		btn_half_year = (Button) this.findViewById(R.id.btn_half_year);
		btn_year = (Button) this.findViewById(R.id.btn_year);
		btn_buy = (Button) this.findViewById(R.id.btn_buy);
		tv_product_name = (TextView) this.findViewById(R.id.tv_product_name);
		tv_remark = (TextView) this.findViewById(R.id.tv_remark);
		tv_priceOriginal = (TextView) this.findViewById(R.id.tv_priceOriginal);
		tv_priceTotal = (TextView) this.findViewById(R.id.tv_priceTotal);
		tv_service_name1 = (TextView) this.findViewById(R.id.tv_service_name1);
		tv_service_name2 = (TextView) this.findViewById(R.id.tv_service_name2);
		tv_service_name3 = (TextView) this.findViewById(R.id.tv_service_name3);
		tv_service_name1_content = (TextView) this
				.findViewById(R.id.tv_service_name1_content);
		tv_service_name2_content = (TextView) this
				.findViewById(R.id.tv_service_name2_content);
		tv_service_name3_content = (TextView) this
				.findViewById(R.id.tv_service_name3_content);
		iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
	}

	@Override
	public void init() {
		// manager is only created here, so without the extra it stays null; the later uses are
		// guarded, since buying checks productId and show returns while productPriceList is still
		// null.
		if (getIntent().getStringExtra("productId") != null) {
			productId = getIntent().getStringExtra("productId");
			manager = new EnterpriseProAndSerManager();
			manager.getProAndSerDetails(this, productId, this);
		} else {
			ToastMgr.show("加载出错");
		}

	}

	@Override
	public void addListeners() {
		navbar_basic_service.setTitle("基础包服务");
		// The back click is handled in onClick under the ll_back_operate id, which finishes the
		// activity.
		navbar_basic_service.setBackListener(this);
		btn_month.setOnClickListener(this);
		btn_Quarter.setOnClickListener(this);
		btn_half_year.setOnClickListener(this);
		btn_year.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// Both ids are present only after the details request ran and the price rules loaded,
			// so an early tap only shows a toast.
			if (priceRuleId != null && productId != null) {
				if (SharedPreferencesHelper.getInstance(this).getCompanyStatus()
						.equals("2")) {// 2:通过
					// The loading dialog is dismissed in both callbacks, on success and on
					// failure.
					loadingDialog.show();
					manager.getProAndSerProductBuy(this,
							SharedPreferencesHelper.getInstance(this)
									.getCompanySesCode(), productId,
							priceRuleId,
							new BaseLogic.NListener<BaseData>() {

								@Override
								public void onResponse(BaseData data) {
									// On success the order id from the response is the only data
									// handed to ConfirmOrderActivity, as the "orderId" extra.
									if (data.errorCode == 0) {
										Intent it = new Intent(
												PurchaseBasicServicesActivity.this,
												ConfirmOrderActivity.class);
										it.putExtra("orderId",
												data.result.order.orderId);
										startActivity(it);
									} else {
										ToastMgr.show("数据出错");
									}
									loadingDialog.dismiss();
								}

								@Override
								public void onErrResponse(VolleyError error) {
									ToastMgr.show(error.getMessage());
									loadingDialog.dismiss();
								}
							});
				} else {
					showUpdateDialog("该企业还未通过审核，请上传营业执照，客服电话：0000-0000000");
				}

			} else {
				ToastMgr.show("数据出错");
			}
			break;
		// Each period button stores its 1-based slot; show turns it into the list index 0 to 3.
		case R.id.btn_month:
			WhichSelect = 1;
			show(WhichSelect);
			break;
		case R.id.btn_Quarter:
			WhichSelect = 2;
			show(WhichSelect);
			break;
		case R.id.btn_half_year:
			WhichSelect = 3;
			show(WhichSelect);
			break;
		case R.id.btn_year:
			WhichSelect = 4;
			show(WhichSelect);
			break;
		case R.id.ll_back_operate:
			finish();
			break;

		}
	}

	/**
	 * The dialog is built on the first call only, so later calls show the first call's content;
	 * the positive listener is set again on every call, replacing the earlier one.
	 */
	public void showUpdateDialog(String content) {
		if (commonDialog == null) {
			commonDialog = new CommonDialog(this, "提示", content, 2);
		}
		commonDialog.show();
		commonDialog
				.setPositiveListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(
								PurchaseBasicServicesActivity.this,
								CompleteInfomationActivity.class);
						startActivity(it);
						commonDialog.dismiss();
					}
				});
	}

	/**
	 * Each case acts only when the list has an entry at its index. For example, with two price
	 * rules a tap on the half-year button (3) fails size > 2 and returns with no change and no
	 * request. Otherwise the prices and priceRuleId move to that entry and only that button gets
	 * the selected background.
	 */
	private void show(int whichSelect) {
		// prices not loaded yet
		if (productPriceList == null) {
			return;
		}
		switch (whichSelect) {
		case 1:
			if (productPriceList.size() != 0) {
				btnSelect = 0;
				tv_priceTotal.setText(productPriceList.get(0).priceTotal);
				tv_priceOriginal
						.setText(productPriceList.get(0).priceOriginal);
				priceRuleId = productPriceList.get(btnSelect).priceRuleId;
				// Only the first button has its label set again here; the others keep the labels
				// from setButtonLabels.
				btn_month.setText(productPriceList.get(0).cycleLabel);
				btn_month.setBackgroundResource(R.drawable.btn_selected);
				btn_Quarter.setBackgroundResource(R.drawable.btn_not_selected);
				btn_half_year.setBackgroundResource(R.drawable.btn_not_selected);
				btn_year.setBackgroundResource(R.drawable.btn_not_selected);
			} else {
				return;
			}
			break;
		case 2:
			if (productPriceList.size() > 1) {
				btnSelect = 1;
				priceRuleId = productPriceList.get(btnSelect).priceRuleId;
				tv_priceTotal.setText(productPriceList.get(btnSelect).priceTotal);
				tv_priceOriginal
						.setText(productPriceList.get(btnSelect).priceOriginal);
				btn_month.setBackgroundResource(R.drawable.btn_not_selected);
				btn_Quarter.setBackgroundResource(R.drawable.btn_selected);
				btn_half_year.setBackgroundResource(R.drawable.btn_not_selected);
				btn_year.setBackgroundResource(R.drawable.btn_not_selected);
			} else {
				return;
			}
			break;
		case 3:
			if (productPriceList.size() > 2) {
				btnSelect = 2;
				priceRuleId = productPriceList.get(btnSelect).priceRuleId;
				tv_priceTotal.setText(productPriceList.get(btnSelect).priceTotal);
				tv_priceOriginal
						.setText(productPriceList.get(btnSelect).priceOriginal);
				btn_month.setBackgroundResource(R.drawable.btn_not_selected);
				btn_Quarter.setBackgroundResource(R.drawable.btn_not_selected);
				btn_half_year.setBackgroundResource(R.drawable.btn_selected);
				btn_year.setBackgroundResource(R.drawable.btn_not_selected);
			} else {
				return;
			}
			break;
		case 4:
			if (productPriceList.size() > 3) {
				btnSelect = 3;
				tv_priceTotal.setText(productPriceList.get(btnSelect).priceTotal);
				priceRuleId = productPriceList.get(btnSelect).priceRuleId;
				tv_priceOriginal
						.setText(productPriceList.get(btnSelect).priceOriginal);
				btn_month.setBackgroundResource(R.drawable.btn_not_selected);
				btn_Quarter.setBackgroundResource(R.drawable.btn_not_selected);
				btn_half_year.setBackgroundResource(R.drawable.btn_not_selected);
				btn_year.setBackgroundResource(R.drawable.btn_selected);
			} else {
				return;
			}
			break;

		}
		// Reached only after a case succeeded, so the services are requested again for the newly
		// selected rule.
		manager.getProductServers(this, priceRuleId, new ServerNlistener());

	}

	@Override
	public void onResponse(BaseData data) {
		// A non-zero error code is ignored without a message, and the screen keeps its layout
		// defaults.
		if (data.errorCode == 0) {
			product = data.result.product;
			if (product != null) {
				setBaseData(product);
			} else {
				ToastMgr.show("加载出错");
			}

		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
	}

	/**
	 * 设置基础数据
	 */
	private void setBaseData(ProductBean productInfo) {
		// The remark set here is replaced later by setSerViceList when one to three services load.
		tv_product_name.setText(productInfo.productName);
		tv_remark.setText(productInfo.remark);
		// The icon is only loaded when a path is given; otherwise the layout's image stays.
		if (productInfo.iconPath != null) {
			Picasso.with(this).load(productInfo.iconPath).into(iv_icon);
		}
		// The price rules are requested with the product id from the response, not the intent
		// extra.
		manager.getProAndSerPricerules(this, productInfo.productId,
				new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						if (data.errorCode == 0) {
							productPriceList = data.result.productPriceList;
							// An empty or missing list leaves the buttons and prices untouched and
							// priceRuleId null, so buying stays blocked.
							if (productPriceList != null && !productPriceList.isEmpty()) {
								setButtonLabels(productPriceList.size());
								setData(productPriceList);
							}

						} else {
							ToastMgr.show("加载出错");
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						ToastMgr.show(error.getMessage());
					}
				});

	}

	/**
	 * Used for both the initial and the per-click service requests. Errors and non-zero codes are
	 * dropped silently, leaving the previous service rows in place.
	 */
	private class ServerNlistener implements BaseLogic.NListener<BaseData> {

		@Override
		public void onResponse(BaseData data) {
			if (data.errorCode == 0) {
				productServiceList = data.result.productServiceList;
				if (productServiceList != null) {
					setSerViceList(productServiceList);
				}
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
		}
	}

	/**
	 * Labels one button per price rule in order and hides the rest with INVISIBLE, so the layout
	 * keeps their space. A size above four matches no case, so all four buttons stay visible with
	 * their layout labels. Hidden buttons are never shown again in this class.
	 */
	private void setButtonLabels(int size) {
		switch (size) {
		case 1:
			btn_month.setText(productPriceList.get(0).cycleLabel);
			btn_Quarter.setVisibility(View.INVISIBLE);
			btn_half_year.setVisibility(View.INVISIBLE);
			btn_year.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btn_month.setText(productPriceList.get(0).cycleLabel);
			btn_Quarter.setText(productPriceList.get(1).cycleLabel);
			btn_half_year.setVisibility(View.INVISIBLE);
			btn_year.setVisibility(View.INVISIBLE);
			break;
		case 3:
			btn_month.setText(productPriceList.get(0).cycleLabel);
			btn_Quarter.setText(productPriceList.get(1).cycleLabel);
			btn_half_year.setText(productPriceList.get(2).cycleLabel);
			btn_year.setVisibility(View.INVISIBLE);
			break;
		case 4:
			btn_month.setText(productPriceList.get(0).cycleLabel);
			btn_Quarter.setText(productPriceList.get(1).cycleLabel);
			btn_half_year.setText(productPriceList.get(2).cycleLabel);
			btn_year.setText(productPriceList.get(3).cycleLabel);
			break;
		}
	}

	/**
	 * Preselects the first rule without touching button backgrounds, so no button is highlighted
	 * until the user taps one.
	 */
	private void setData(List<ProductBean> productPriceList) {
		tv_priceTotal.setText(productPriceList.get(0).priceTotal);
		tv_priceOriginal.setText(productPriceList.get(0).priceOriginal);
		priceRuleId = productPriceList.get(0).priceRuleId;
		manager.getProductServers(this, priceRuleId, new ServerNlistener());
	}

	/**
	 * Fills at most three service rows. A list of size zero or above three changes nothing, and
	 * rows not covered by a shorter list keep their earlier text. For example, switching from a
	 * three-service rule to a one-service rule leaves rows two and three showing the old services.
	 */
	private void setSerViceList(List<ProductServiceBean> productServiceList) {
		Log.i("PurchaseBasic", "productServiceList.size:" + productServiceList.size());
		int size = productServiceList.size();
		if (size == 1) {
			tv_service_name1
					.setText(productServiceList.get(0).serviceName + ":");
			tv_service_name1_content.setText(productServiceList.get(0).serviceNum
					+ "次");
			// The remarks are joined with a trailing newline after each, e.g. remarks "a" and "b"
			// give "a\nb\n".
			tv_remark.setText(productServiceList.get(0).remark + "\n");
		} else if (size == 2) {
			tv_service_name1
					.setText(productServiceList.get(0).serviceName + ":");
			tv_service_name2
					.setText(productServiceList.get(1).serviceName + ":");
			tv_service_name1_content.setText(productServiceList.get(0).serviceNum
					+ "次");
			tv_service_name2_content.setText(productServiceList.get(1).serviceNum
					+ "次");
			tv_remark.setText(productServiceList.get(0).remark + "\n"
					+ productServiceList.get(1).remark + "\n");
		} else if (size == 3) {
			tv_service_name1
					.setText(productServiceList.get(0).serviceName + ":");
			tv_service_name2
					.setText(productServiceList.get(1).serviceName + ":");
			tv_service_name1_content.setText(productServiceList.get(0).serviceNum
					+ "次");
			tv_service_name2_content.setText(productServiceList.get(1).serviceNum
					+ "次");
			tv_service_name3
					.setText(productServiceList.get(2).serviceName + ":");
			// The third row's count gets a different unit suffix than the first two.
			tv_service_name3_content.setText(productServiceList.get(2).serviceNum
					+ "天");
			tv_remark.setText(productServiceList.get(0).remark + "\n"
					+ productServiceList.get(1).remark + "\n"
					+ productServiceList.get(2).remark + "\n");
		}

	}
}
