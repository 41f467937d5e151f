/*
 * Base screen for entering a pattern. Each grid child is tagged with its index. Tapping a point
 * not yet used appends that index and marks the cell. Confirm passes patterns of four or more
 * points to the subclass's onPattern. Every confirm clears the pattern and resets the cell colors,
 * whatever the outcome.
 */
package com.gesture.imagelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrimex.daomobile.R;

/** 3x3 手势点：依次点选各点，按确定结束；图案为点的序号串（0-8，按行），如 "0124" */
abstract class GestureGridActivity extends Activity implements View.OnClickListener {

	protected TextView tip;
	private ViewGroup grid;
	private StringBuilder pattern = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_layout);
		tip = (TextView) findViewById(R.id.gesture_tip);
		grid = (ViewGroup) findViewById(R.id.gesture_grid);
		// The tag is the child's index as a string, so the layout's child order decides the digit
		// each point adds.
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.getChildAt(i).setTag(String.valueOf(i));
			grid.getChildAt(i).setOnClickListener(this);
		}
		findViewById(R.id.gesture_confirm).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.gesture_confirm) {
			String entered = pattern.toString();
			// Cleared before onPattern runs, so the next attempt starts empty whether or not this
			// one succeeds.
			pattern.setLength(0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				grid.getChildAt(i).setBackgroundResource(R.color.line_color);
			}
			// Example: "012" is refused with the tip to connect at least four points, and "0124"
			// goes on to onPattern.
			if (entered.length() < 4) {
				tip.setText("至少连接4个点，请重新输入");
			} else {
				onPattern(entered);
			}
		} else if (pattern.indexOf((String) v.getTag()) < 0) {
			// Reached only when the tag is not already in the pattern, so a repeated tap is
			// ignored. Example: taps on 0, 1, 1, 2 give "012".
			pattern.append(v.getTag());
			v.setBackgroundResource(R.color.blue_color);
		}
	}

	protected abstract void onPattern(String entered);
}
