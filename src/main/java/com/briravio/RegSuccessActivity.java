/*
 * Shows a registration success screen whose title bar has its right button hidden, displaying the
 * username passed in the "username" extra.
 */
package com.briravio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briravio.manager.PublicViewManage;

public class RegSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_success);
		iniView();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, "注册", "", null);
		PublicViewManage.hideRightButton(this);
		
		((TextView)findViewById(R.id.tv_username)).setText(getIntent().getStringExtra("username"));
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only finishes. RegisterActivity already finished itself when it started this
				// screen, so this returns to whatever launched registration.
				finish();
			}
		});
	}
}
