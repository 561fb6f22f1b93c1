/*
 * Full-screen picker that shows one background image at a time in an image switcher and steps
 * through the backgrounds on swipes or taps. Background holds the current index. showNext and
 * showPrevious move that index and pick slide animations that match the direction. loadBackground
 * then decodes the texture, shows it, optionally saves the index and sets Background.changed. Each
 * shown image logs a view_item analytics event, and leaving the activity logs which background was
 * current.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lansavan.parallax3dlivewallpaperlite.R;

import java.lang.ref.SoftReference;

import unnamed.AppConfig;
import unnamed.Background;
import unnamed.TextureHelper;

public class ChooseBackgroundActivity extends Activity implements
		ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener {

	public ImageSwitcher imageSwitcher;
	public GestureDetector gestureDetector;
	public Animation slideInLeft, slideInRight;
	public Animation slideOutLeft, slideOutRight;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageswitcher);
		imageSwitcher = findViewById(R.id.imageSwitcher);
		imageSwitcher.setFactory(this);
		slideInLeft = AnimationUtils.loadAnimation(this,R.anim.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(this,R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(this,R.anim.slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(this,R.anim.slide_out_right);
		

		imageSwitcher.setInAnimation(slideInRight);
		imageSwitcher.setOutAnimation(slideOutLeft);

		// The first image is shown without saving, so merely opening the picker does not write the
		// background preference.
		loadBackground(imageSwitcher, false);

		gestureDetector = new GestureDetector(this, this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Bundle params = new Bundle();
	    params.putString("content_type", "Choose background");
	    params.putString("item_id", "Background"+String.valueOf(Background.current()));
        AppConfig.analytics.logEvent("select_content", params);

	}
	
	
	public void loadBackground(ImageSwitcher ims, boolean save) {
		int backgroundIndex = Background.current();
		// Asset names are one-based: index 0 loads textures/background/background1.jpg.
		String img = "background" + String.valueOf(backgroundIndex + 1);
		String texturePath = "textures/background/" + img + ".jpg";
		Bundle params = new Bundle();
	    params.putString("item_id", img);
	    params.putString("item_name", img);
	    params.putString("item_category", "Background");
        AppConfig.analytics.logEvent("view_item", params);

		
		SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(
				TextureHelper.decodeBitmap(getApplicationContext(), texturePath, 0.25f, false,
						null));

		ims.setImageDrawable(new BitmapDrawable(getResources(),
				bitmapRef.get()));
		if (save)
			AppConfig.prefs.putString(AppConfig.backgroundKey,
					String.valueOf(Background.current()));
		
		// Set on every load, including the initial one from onCreate.
		Background.changed = true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Flings that move more than 250 px vertically are ignored. Otherwise, a horizontal
			// move over 120 px at more than 100 px/s picks a direction; a finger moving left from
			// x=400 to x=200 shows the next background.
			if (Math.abs(e1.getY() - e2.getY()) > 250.0f)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > 120.0f
					&& Math.abs(velocityX) > 100.0f) {
				showNext();
			} else if (e2.getX() - e1.getX() > 120.0f
					&& Math.abs(velocityX) > 100.0f) {
				showPrevious();
			}
		} catch (Exception e) {
		}
		// The fling is reported as handled even when it was too vertical or too short to change
		// the image.
		return true;
	}

	public void showPrevious() {
		Background.move(false);
		// Previous slides the new image in from the left and the old one out to the right;
		// showNext uses the mirror pair.
		imageSwitcher.setInAnimation(slideInLeft);
		imageSwitcher.setOutAnimation(slideOutRight);
		loadBackground(imageSwitcher, true);

	}

	public void showNext() {
		Background.move(true);
		imageSwitcher.setInAnimation(slideInRight);
		imageSwitcher.setOutAnimation(slideOutLeft);
		loadBackground(imageSwitcher, true);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap also advances, the same as a right-to-left swipe.
		showNext();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's touches are fed to the detector, which calls back onFling and
		// onSingleTapUp.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public View makeView() {
		// The switcher calls this for each of its child views. Each view fills the frame, crops
		// the image to cover it and shows black behind it.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundColor(Color.BLACK);
		return imageView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
