/*
 * Preference row that shows an icon beside its title, both bound into a custom inflated layout.
 * The icon comes from the iconRes field when it is set, or else from a drawable resource named
 * after the preference key in lower case.
 */
package com.lansavan.opengleslivewallpaper.core;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavan.parallax3dlivewallpaperlite.R;

public class IconPreference extends Preference {

	public int iconRes = 0;

	public IconPreference(Context context) {
		super(context);
	}
	
	@Override
	public View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		LayoutInflater li = LayoutInflater.from(getContext());
		return li.inflate(R.layout.item_with_icon, null);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		/**
		 * Set the image
		 */
		ImageView icon = view.findViewById(R.id.icon);
		int iconRes = this.iconRes;
		// Zero means no icon was assigned, so a key "Sky" makes the code look up drawable "sky" in
		// this package; getIdentifier returns 0 when no such resource exists.
		if (iconRes == 0) {
			iconRes = getContext().getResources().getIdentifier(
					getKey().toLowerCase(), "drawable",
					getContext().getPackageName());
		}

		icon.setImageResource(iconRes);

		/**
		 * Set the text
		 */
		TextView textView = view.findViewById(R.id.text);
		textView.setText(this.getTitle());
	}


	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
