package com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.fenbelix.huiju.R;

import java.util.Collections;

/**
 * Template of most screens: the layout, the header title, the views, then the data. Each layout
 * holds its own header row (header_left = back, header_center = title).
 */
public abstract class ParentActivity extends AbActivity implements View.OnClickListener {
	public Context context;
	public LayoutInflater mInflater;

	protected abstract void setContentLayout();

	protected abstract void loadHeadData();

	protected abstract void initView();

	protected abstract void iniData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mInflater = getLayoutInflater();
		setContentLayout();
		View back = findViewById(R.id.header_left);
		if (back != null)
			back.setOnClickListener(this);
		loadHeadData();
		initView();
		iniData();
	}

	/** A screen may have added itself to MyApplication.activities more than once. */
	@Override
	protected void onDestroy() {
		MyApplication.activities.removeAll(Collections.singleton(this));
		super.onDestroy();
	}

	public void setHeadTitleName(String s) {
		TextView title = (TextView) findViewById(R.id.header_center);
		if (title != null)
			title.setText(s);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left)
			finish();
	}

	public void nextActivity(Class<?> toclass, Bundle b) {
		Intent intent = new Intent(this, toclass);
		if (b != null)
			intent.putExtras(b);
		startActivity(intent);
	}
}
