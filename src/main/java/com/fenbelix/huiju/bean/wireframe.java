/*
 * Sets a TextView's background to one of eight drawables chosen by workNo.
 */
package com.fenbelix.huiju.bean;

import android.widget.TextView;

import com.fenbelix.huiju.R;

public class wireframe {

	public static void setWir(int workNo, TextView tv) {
		// workNo 5 through 12 map in order to tvbar, then tvbar2 through tvbar8, so 7 gives
		// tvbar3. Any other value leaves the background unchanged and never touches tv.
		switch (workNo) {
		case 5:
			tv.setBackgroundResource(R.drawable.tvbar);
			break;
		case 6:
			tv.setBackgroundResource(R.drawable.tvbar2);
			break;
		case 7:
			tv.setBackgroundResource(R.drawable.tvbar3);
            break;
		case 8:
			tv.setBackgroundResource(R.drawable.tvbar4);
			break;
		case 9:
			tv.setBackgroundResource(R.drawable.tvbar5);
			break;
		case 10:
			tv.setBackgroundResource(R.drawable.tvbar6);
			break;
		case 11:
			tv.setBackgroundResource(R.drawable.tvbar7);
			break;
		case 12:
			tv.setBackgroundResource(R.drawable.tvbar8);
			break;
		}
	}

}
