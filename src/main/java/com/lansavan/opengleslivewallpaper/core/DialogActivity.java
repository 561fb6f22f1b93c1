/*
 * Activity that only shows the buyitem layout as its content, with no further setup or input
 * handling.
 */
package com.lansavan.opengleslivewallpaper.core;

import android.app.Activity;
import android.os.Bundle;

import com.lansavan.parallax3dlivewallpaperlite.R;

public class DialogActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyitem);
	}

}
