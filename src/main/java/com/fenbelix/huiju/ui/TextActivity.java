/*
 * Shows the shop details layout in a plain Activity, with no data loading, listeners or analytics
 * calls.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fenbelix.huiju.R;

public class TextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shops_details_activity);
	}
	
}
