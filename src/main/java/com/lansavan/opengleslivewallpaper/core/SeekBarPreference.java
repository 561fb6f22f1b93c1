/*
 * Preference that edits a float through a seek bar and stores it as a string under its key in the
 * private "Settings" shared preferences. The bounds, an optional free range, the default and a
 * default-marker flag come from res-auto XML attributes. onCreateView loads the stored value and
 * builds the bar, whose progress counts hundredths above minValue. Releasing the bar or tapping
 * reset runs clampAndUpdate, which checks the bounds, moves the bar, persists the value and
 * notifies listeners. onCreateView must run before clampAndUpdate, because it sets prefs and
 * seekBar.
 */
package com.lansavan.opengleslivewallpaper.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.parallax3dlivewallpaperlite.R;

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	public Context context;

	public float value;

	public float defaultValue;
	public float maxValue;
	public float minValue;

	public float maxFreeValue;
	public float minFreeValue;

	public boolean freeRangeEnabled = true;

	public static String xmlNamespace;
	public String resetWord;

	/**
	 * Read from the defaultMarker attribute
	 */
	public boolean showDefaultMarker = false;
	/**
	 * True if an out of bounds value has been entered without being clamped.
	 * Only can be true after releasing the seekbar
	 */
	public boolean clamped = false;

	public TextView valueText;
	public TextView resetText;

	public SeekBar seekBar;

	public SharedPreferences prefs;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		xmlNamespace = "http://schemas.android.com/apk/res-auto";

		this.context = context;

		/**
		 * Get the attribute parameters
		 */
		minValue = attrs.getAttributeFloatValue(xmlNamespace, "min", 0);
		maxValue = attrs.getAttributeFloatValue(xmlNamespace, "max", 99);
		minFreeValue = attrs.getAttributeFloatValue(xmlNamespace, "minFree",
				minValue - 1);
		maxFreeValue = attrs.getAttributeFloatValue(xmlNamespace, "maxFree",
				maxValue + 1);

		// The free range is active only when it is narrower than the slider on some side. For
		// example, min 0 and max 99 with no free attributes give free bounds of -1 and 100, so the
		// free range stays off.
		freeRangeEnabled = (minFreeValue > minValue)
				|| (maxFreeValue < maxValue);

		defaultValue = attrs.getAttributeFloatValue(xmlNamespace,
				"defaultValue", 0);
		value = defaultValue;

		showDefaultMarker = attrs.getAttributeBooleanValue(xmlNamespace,
				"defaultMarker", false);

		resetWord = context.getString(R.string.reset_word);
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		prefs = getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		LayoutInflater li = LayoutInflater.from(getContext());
		LinearLayout linearLayout = (LinearLayout) li.inflate(
				R.layout.progress, null);

		if (prefs.contains(getKey())) {
			value = Float.valueOf(prefs.getString(getKey(), String.valueOf(value)));
		}
		
		/**
		 * Get the text view
		 */
		TextView seekTitle = linearLayout
				.findViewById(R.id.seekTitle);
		seekTitle.setText(this.getTitle());
		/**
		 * Set the seek bar
		 */
		seekBar = linearLayout.findViewById(R.id.seekVal);
		/**
		 * Set the max and the current progress
		 */
		seekBar.setMax((int) (100 * (maxValue - minValue)));
		seekBar.setProgress((int) (100 * (value - minValue)));
		/**
		 * Set the listener
		 */
		seekBar.setOnSeekBarChangeListener(this);
		/**
		 * Set the text for the actual value
		 */

		valueText = linearLayout.findViewById(R.id.textViewSeekVal);
		// Truncates the value to two decimals for display: 2.567 becomes 256 hundredths and shows
		// "2.56".
		valueText.setText(((int) (100 * value) / 100.0f) + "");

		resetText = linearLayout.findViewById(R.id.seekReset);
		resetText.setText(resetWord);
		resetText.setClickable(true);
		resetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				value = defaultValue;
				clampAndUpdate(true, false);
			}
		});

		return linearLayout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps the progress back the same way for display only: with min 0.5 and progress 10,
		// (int) 60.0 gives 0.6. The value field changes only when the bar is released.
		valueText.setText(((int) (progress + 100 * minValue) / 100.0f) + "");
		valueText.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		value = minValue + seekBar.getProgress() / 100.0f;
        clampAndUpdate(false, this.freeRangeEnabled);
	}

	/**
	 * Returns whether value lies outside the active bounds, which are the free bounds when
	 * useFreeBounds is set and min/max otherwise. With force, the value is moved onto the bound it
	 * crossed. Without force, the value is kept and clamped records the overshoot. Example: free
	 * bounds 1..5 and an unforced value of 6 return true, set clamped true and leave the value at
	 * 6.
	 */
	public final boolean clampAndUpdate(boolean force, boolean useFreeBounds) {

		// Check range clamping
		boolean valueShifted = false;
		if (useFreeBounds) {
			if (value > maxFreeValue) {
				valueShifted = true;
				if (force) {
					value = maxFreeValue;
				}
			} else if (value < minFreeValue) {
				valueShifted = true;
				if (force) {
					value = minFreeValue;
				}
			}
		} else {
			if (value > maxValue) {
				valueShifted = true;
				if (force) {
					value = maxValue;
				}
			} else if (value < minValue) {
				valueShifted = true;
				if (force) {
					value = minValue;
				}
			}
		}

		clamped = !force && valueShifted;

		seekBar.setProgress((int) (100 * (value - minValue)));
		persistValue(value);

		notifyChanged();

		return valueShifted;
	}

	public final void persistValue(float value) {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(getKey(), String.valueOf(value));
		// commit writes the preference synchronously on the calling thread.
		ed.commit();
	}

}
