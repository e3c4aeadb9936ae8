/*
 * Builds a ViewFlipper with one full-size picture per help page and moves to the next page on each
 * tap; a tap on the last page opens MainActivity and finishes this screen, so back does not return
 * to the help.
 */
package com.fentezo.baiweiadwalls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * First-run help: the help pictures, one a page; a tap turns the page, and after the last one
 * the main screen opens.
 */
public class HelpViewPager extends Activity {
	/**
	 * The order here is page order, and the last index, PAGES.length - 1, is the page whose tap
	 * leaves. With three pictures, the first two taps call showNext and the third opens the main
	 * screen.
	 */
	private static final int[] PAGES = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03 };
	private ViewFlipper vPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		vPager = (ViewFlipper) findViewById(R.id.viewPager);
		for (int page : PAGES) {
			ImageView image = new ImageView(this);
			image.setImageResource(page);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			vPager.addView(image);
		}
		vPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vPager.getDisplayedChild() == PAGES.length - 1) {
					startActivity(new Intent(HelpViewPager.this, MainActivity.class));
					finish();
				} else {
					vPager.showNext();
				}
			}
		});
	}
}
