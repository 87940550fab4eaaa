/*
 * Shows the resume-editing layout under a titled navigation bar with a "完成" button. All setup
 * happens in findViews, which onCreate calls before init and addListeners, both of which have no
 * statements.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.os.Bundle;
import android.view.View;

import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

/*
 * 创建新简历页面 可以修改简历
 * */
public class CreateNewResumeActivity extends BaseActivity {
	private NavigationBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creatnewresume);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar=(NavigationBar)findViewById(R.id.navi);
		bar.setListener();
		bar.setTitle("修改简历");
		bar.setRightTextButtonListener("完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	public void addListeners() {

	}

}
