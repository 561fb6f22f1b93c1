/*
 * Shows the wallpaper's settings as a preference screen. It rebuilds the screen from
 * R.xml.settings on every resume, wires listeners to the preferences and copies changed values
 * into the static AppConfig and Background state. onCreate builds the three listeners and
 * registers the activity on the "Settings" shared preferences. onResume clears and re-adds the
 * preferences, adds recommended links, saves and reloads AppConfig.prefs, and then runs
 * setupPreferences through startSettings. Clicks open links, rating, sharing, help, purchase or
 * packs, and value changes are written to AppConfig.prefs, while onSharedPreferenceChanged turns
 * changed keys into frame delay, zoom and color values. A custom background comes from a system
 * image picker, and onActivityResult resolves the picked content URI into a file path.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansavan.opengleslivewallpaper.core.IconPreference;
import com.lansavan.parallax3dlivewallpaperlite.R;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.Background;
import unnamed.PremiumStatus;

public class LiveWallpaperSettings extends android.preference.PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set true by onPostCreate and reset to false in both onCreate and onDestroy.
     */
    public static boolean postCreated = false;
    /**
     * Keys for the fps and zoom entries, which are gated on premium status in setupPreferences.
     */
    public final String[] sliderKeys = new String[]{
            AppConfig.KEY_FPS,
            AppConfig.KEY_ZOOM
    };
    /**
     * Null until initListeners runs; setupPreferences does nothing while changeListener or
     * clickListener is null.
     */
    public Preference.OnPreferenceClickListener clickListener = null;
    public Preference.OnPreferenceChangeListener changeListener = null;
    public Preference.OnPreferenceChangeListener backgroundChangeListener = null;

    public void initListeners() {
        clickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String key = preference.getKey();
                // Returning true marks the click as handled. The "prefLink" and "_link" branches
                // fall through to false, so default click handling still runs after them.
                if (key.equals(AppConfig.KEY_MORE_APPS)) {
                    AppConfig.openUrl(AppContext.context.getString(R.string.all_apps), getApplicationContext());
                    return true;
                } else if (key.contains("prefLink")) {
                    // The URL comes from a string resource named by the key plus "_url", so key
                    // "prefLink2" reads "prefLink2_url". A missing resource gives id 0, and
                    // getString then throws. A key that contains both "prefLink" and "_link" takes
                    // this branch.
                    AppConfig.openUrl(LiveWallpaperSettings.this.getString(getResources().getIdentifier(key + "_url", "string", LiveWallpaperSettings.this.getPackageName())), getApplicationContext());
                } else if (key.contains("_link")) {
                    // Starting View Intent
                    Intent appStartIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(LiveWallpaperSettings.this.getString(getResources().getIdentifier(key, "string", LiveWallpaperSettings.this.getPackageName()))));
                    // NEW_TASK is required because the activity is started from the application
                    // context and not from this activity.
                    appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    LiveWallpaperSettings.this.getApplicationContext().startActivity(appStartIntent);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "View link");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, key);
                    AppConfig.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } else if (key.equals(AppConfig.KEY_VERSION)) {
                    AppConfig.rateApp();

                    Toast.makeText(getApplicationContext(),
                            LiveWallpaperSettings.this.getString(R.string.vote_string),
                            Toast.LENGTH_LONG).show();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Version");
                    AppConfig.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                    return true;
                } else if (key.equals(AppConfig.KEY_SHARE)) {
                    AppConfig.shareApp(AppContext.context);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share");
                    AppConfig.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                    return true;
                } else if (key.equals(AppConfig.KEY_HELP)) {
                    showHelpDialog();
                    return true;
                } else if (key.equals(AppConfig.KEY_FULL_VERSION)) {
                    ((ListPreference) preference).getDialog().dismiss();
                    AppConfig.purchase(LiveWallpaperSettings.this, PremiumStatus.PREMIUM_PRODUCT_ID);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Full version locked content");
                    AppConfig.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                    return true;
                } else if (key.equals(AppConfig.KEY_PACKS)) {
                    startActivity(new Intent(AppContext.context, PacksSelectionActivity.class));
                    return true;
                }

                return false;
            }
        };

        // Stores Boolean and String values through AppConfig.prefs and returns true. Any other
        // type returns false, which tells the Preference to keep its old value.
        changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final String key = preference.getKey();

                if (newValue instanceof Boolean) {
                    AppConfig.prefs.putBoolean(key, (Boolean) newValue);
                    return true;
                } else if (newValue instanceof String) {
                    AppConfig.prefs.putString(key, (String) newValue);
                    return true;
                }

                return false;
            }
        };

        // List values are numeric strings, and Integer.valueOf throws on anything else. Index 0
        // opens ChooseBackgroundActivity and clears the custom image path and scale. Any other
        // index opens the system image picker with request code 200, which onActivityResult
        // handles.
        backgroundChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final String key = preference.getKey();

                if (newValue instanceof Boolean) {
                    AppConfig.prefs.putBoolean(key, (Boolean) newValue);
                    return true;
                } else if (newValue instanceof String) {
                    final String value = (String) newValue;
                    final int index = Integer.valueOf(value);
                    if (index == 0) {
                        LiveWallpaperSettings.this.startActivity(new Intent(LiveWallpaperSettings.this.getApplicationContext(), ChooseBackgroundActivity.class));
                        Background.setImagePath("");
                        AppConfig.prefs.putString(AppConfig.KEY_BACKGROUND_IMAGE, "");
                        Background.backgroundScale = 1f;
                    } else {
                        // The permission is requested only when it is missing and no rationale is
                        // due. The picker starts right away without waiting, and request code 120
                        // matches onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(LiveWallpaperSettings.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(LiveWallpaperSettings.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(LiveWallpaperSettings.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 120);
                        }
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        LiveWallpaperSettings.this.startActivityForResult(Intent.createChooser(i, LiveWallpaperSettings.this.getString(R.string.background)), 200);
                    }
                    // The chosen index is stored in both branches.
                    AppConfig.prefs.putString(key, value);
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Depends on initListeners having run first, and on the preferences having been added to the
     * screen.
     */
    public void setupPreferences() {
        if (changeListener == null || clickListener == null) {
            return;
        }

        final Preference backgroundPreference = findPreference(AppConfig.KEY_BACKGROUND);
        if (backgroundPreference != null) {
            backgroundPreference.setOnPreferenceChangeListener(backgroundChangeListener);
            backgroundPreference.setOnPreferenceClickListener(clickListener);
        }

        // For non-premium users, each slider entry is re-keyed to KEY_FULL_VERSION and given the
        // locked layout, so a tap reaches the purchase branch of clickListener instead of changing
        // the value.
        if (!PremiumStatus.isPremium()) {
            for (String key : sliderKeys) {
                final Preference preference = getPreferenceScreen().findPreference(key);
                if (preference != null) {
                    preference.setKey(AppConfig.KEY_FULL_VERSION);
                    preference.setLayoutResource(R.layout.fullversion_preference);
                    preference.setOnPreferenceClickListener(clickListener);
                    preference.setSummary(getString(R.string.full_required));
                }
            }
        } else {
            // When the ad layout holds children, it is hidden, its parent's views are removed and
            // the preferences are re-added from XML. The save before and the load after bracket
            // this rebuild.
            final RelativeLayout adsLayoutTop = findViewById(R.id.adsLayout);
            if (adsLayoutTop != null && adsLayoutTop.getChildCount() > 0) {
                adsLayoutTop.setVisibility(View.GONE);

                AppConfig.prefs.save(this);
                ViewGroup parent = (ViewGroup) adsLayoutTop.getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                }
                addPreferencesFromResource(R.xml.settings);
                AppConfig.prefs.load(LiveWallpaperSettings.this);
            }

            // Looked up again after the possible rebuild so the listeners attach to the current
            // Preference objects.
            for (String key : sliderKeys) {
                final Preference preference = getPreferenceScreen().findPreference(key);
                if (preference != null) {
                    preference.setOnPreferenceChangeListener(changeListener);
                }
            }

            final ListPreference fpsPreference = (ListPreference) findPreference(AppConfig.KEY_FPS);
            if (fpsPreference != null) {
                // Compares rounded values, so an AppConfig.fps of 29.6 and a stored "30" both
                // round to 30 and nothing is written. A stored "24" with 30 fps in effect is
                // overwritten with "30.0".
                if (Math.round(AppConfig.fps) != Math.round(Float.valueOf(fpsPreference.getValue()))) {
                    // Sync fps preferences with actual state
                    fpsPreference.setValue(String.valueOf(AppConfig.fps));
                }
            }
        }

        // These lookups assume each key exists in R.xml.settings; a missing one makes
        // findPreference return null and the call throws.
        findPreference(AppConfig.KEY_COLOR_R).setOnPreferenceChangeListener(changeListener);
        findPreference(AppConfig.KEY_COLOR_G).setOnPreferenceChangeListener(changeListener);
        findPreference(AppConfig.KEY_COLOR_B).setOnPreferenceChangeListener(changeListener);

        findPreference(AppConfig.KEY_HELP).setOnPreferenceClickListener(clickListener);
        final Preference preferenceVersion = findPreference(AppConfig.KEY_VERSION);
        preferenceVersion.setOnPreferenceClickListener(clickListener);
        preferenceVersion.setSummary(getString(R.string.version_word) + " 3.0");
        findPreference(AppConfig.KEY_SHARE).setOnPreferenceClickListener(clickListener);
        findPreference(AppConfig.KEY_MORE_APPS).setOnPreferenceClickListener(clickListener);
        findPreference(AppConfig.KEY_PACKS).setOnPreferenceClickListener(clickListener);

        AppConfig.settingsRevision = 1;
    }

    /**
     * Copies one changed key into static state read elsewhere. Keys other than fps, zoom and the
     * three color channels are ignored.
     */
    public void onPreferenceKeyChanged(String key) {
        if (key.equals(AppConfig.KEY_FPS)) {
            AppConfig.fps = AppConfig.prefs.getFloat(key, AppConfig.fps);
            if (AppConfig.fps < 0) {
                AppConfig.frameDelayMs = 0;
            } else {
                // At 30 fps this gives 1000 / 30 = 33 ms. A negative fps gives 0, which
                // LansaVanGLSurfaceView treats as a fixed 60 ms. An fps of exactly 0 gives Infinity,
                // which the cast turns into Long.MAX_VALUE.
                AppConfig.frameDelayMs = (long) (1000 / AppConfig.fps);
            }
        } else if (key.equals(AppConfig.KEY_ZOOM)) {
            // The zoom key drives Background.backgroundScale and raises imageChanged, just as
            // picking a new image does.
            Background.backgroundScale = AppConfig.prefs.getFloat(key, Background.backgroundScale);
            Background.imageChanged = true;
        } else if (key.equals(AppConfig.KEY_COLOR_R)) {
            AppConfig.colorR = AppConfig.prefs.getInt(key, AppConfig.colorR);
        } else if (key.equals(AppConfig.KEY_COLOR_G)) {
            AppConfig.colorG = AppConfig.prefs.getInt(key, AppConfig.colorG);
        } else if (key.equals(AppConfig.KEY_COLOR_B)) {
            AppConfig.colorB = AppConfig.prefs.getInt(key, AppConfig.colorB);
        }
    }

    /**
     * Called from onResume after the preferences are added, so setupPreferences finds them.
     */
    public void startSettings() {
        AppConfig.appHelper.attach(this);

        AppConfig.settingsRevision = 1;
        AppConfig.settingsActivity = this;
        AppConfig.currentActivity = this;

        setupPreferences();
    }

    /**
     * Scans prefLink1, prefLink2 and onward until a "_name" string resource is missing. It adds an
     * entry for each linked package that is not installed, and removes the "recommended" category
     * when none was added.
     */
    public final void addRecommendedLinks(PreferenceScreen root, Context context) {
        final PreferenceCategory category = (PreferenceCategory) root.findPreference("recommended");
        final PackageManager packageManager = context.getPackageManager();
        int counter = 0;
        for (int i = 1; ; ++i) {
            final String prefLinkKey = "prefLink" + String.valueOf(i);
            final int nameId = getResources().getIdentifier(prefLinkKey + "_name", "string", getPackageName());
            if (nameId == 0) {
                break;
            }
            final int urlId = getResources().getIdentifier(prefLinkKey + "_url", "string", getPackageName());
            final String link = getString(urlId);
            // The package name is whatever follows the link's first 11 characters; a shorter link
            // throws StringIndexOutOfBoundsException.
            final String packageName = link.substring(11);
            if (!isPackageInstalled(packageName, packageManager)) {
                final IconPreference preference = new IconPreference(context);
                preference.setKey(prefLinkKey);
                preference.setTitle(getString(nameId));
                preference.setOnPreferenceClickListener(clickListener);
                category.addPreference(preference);
                ++counter;
            }
        }

        if (counter == 0) {
            root.removePreference(category);
        }
    }

    /**
     * Uses the external media store when external storage is mounted, otherwise the internal one.
     */
    public final Uri getImageUri() {
        final String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        } else {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // NameNotFoundException is the only signal for a package that is not installed.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showHelpDialog() {
        AlertDialog.Builder aboutBox = new AlertDialog.Builder(this);

        final LayoutInflater inflater = LayoutInflater.from(this);
        final View helpView = inflater.inflate(R.layout.help, null);
        final TextView helpTextView = helpView.findViewById(R.id.helpTextView);
        // Non-premium builds append the "lite" word in parentheses after the description.
        if (PremiumStatus.isPremium()) {
            helpTextView.setText(getString(R.string.description) + "\n\n" + getString(R.string.help_text));
        } else {
            helpTextView.setText(getString(R.string.description) + " (" + getString(R.string.lite_word) + ")" + "\n\n" + getString(R.string.help_text));
        }

        aboutBox.setView(helpView);
        aboutBox.setTitle(getString(R.string.about_word));
        aboutBox.show();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Help");
        AppConfig.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppConfig.settingsRevision = 1;
        AppConfig.settingsActivity = this;
        AppConfig.currentActivity = this;

        // Code 200 is the image picker started by backgroundChangeListener; other results only
        // reach the superclass. The path is read first from the DATA column of the returned URI,
        // then through the media id if that gives nothing.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            final String[] filePathColumn = {MediaStore.Images.Media.DATA};

            grantUriPermission("com.lansavan.parallax3dlivewallpaperlite", selectedImage, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                Toast.makeText(this, "Error loading image from this place", Toast.LENGTH_LONG).show();
            } else {
                // An empty cursor or a missing column counts as no path, so the media id is tried.
                final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                final String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();

                if (picturePath != null) {
                    Background.setImagePath(picturePath);
                    AppConfig.prefs.putString(AppConfig.KEY_BACKGROUND_IMAGE, picturePath);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Choose background");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Own background image");
                    AppConfig.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    Background.imageChanged = true;
                } else {
                    try {
                        String wholeID = selectedImage.getLastPathSegment();
                        // Takes the text after the last ":" of the last path segment, so
                        // "image:42" gives "42", and a segment with no colon is used whole.
                        String[] splits = wholeID.split(":");
                        String id = splits[splits.length - 1];

                        final String projection[] = {MediaStore.Images.Media.DATA};
                        final Uri uri = getImageUri();
                        grantUriPermission("com.lansavan.parallax3dlivewallpaperlite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A null cursor here throws inside the try, and the catch then shows the
                        // failure toast.
                        cursor = getContentResolver().query(uri, projection, "_id=?", new String[]{id}, null);

                        if (cursor.moveToFirst()) {
                            final String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                            if (imagePath != null) {
                                Background.setImagePath(imagePath);
                                AppConfig.prefs.putString(AppConfig.KEY_BACKGROUND_IMAGE, imagePath);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Choose background");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Own background image");
                                AppConfig.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                Background.imageChanged = true;
                            }
                        }
                        cursor.close();
                    } catch (Exception ex) {
                        Toast.makeText(this, "Failed to get image: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Reached on every path, including requests with other codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is shown, the back press is consumed and the activity stays open.
        if (AdManager.tryShowExitAd()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postCreated = false;
        AppConfig.appHelper.attach(this);
        AppConfig.currentActivity = this;
        AppConfig.settingsActivity = this;
        // Changes written to the "Settings" prefs file reach onPreferenceKeyChanged through
        // onSharedPreferenceChanged.
        getSharedPreferences("Settings", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        // Must run before onResume reaches setupPreferences, which skips all wiring while the
        // listeners are null.
        initListeners();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.DESTINATION, "Settings");
        AppConfig.analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    @Override
    public void onDestroy() {
        AppConfig.currentActivity = null;
        AppConfig.settingsActivity = null;
        postCreated = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConfig.prefs.save(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        postCreated = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 120: {
                if (grantResults.length > 0) {
                    final int result = grantResults[0];
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getPreferenceScreen() != null) {
            // Cleared first so that re-adding from XML on each resume does not duplicate entries.
            getPreferenceScreen().removeAll();
        }

        AppConfig.settingsRevision = 1;
        AppConfig.settingsActivity = this;
        AppConfig.currentActivity = this;

        AdManager.init(this);

        addPreferencesFromResource(R.xml.settings);
        addRecommendedLinks(getPreferenceScreen(), getApplicationContext());

        // Saving and then loading pushes the in-memory settings out and reads them back before the
        // screen is wired up.
        AppConfig.prefs.save(this);
        AppConfig.prefs.load(this);

        startSettings();

        // Only when promptCountdown is negative. nowSeconds is uptime in seconds modulo
        // timeWindowSeconds, so 125 s of uptime with a 100 s window gives 25. The prompt shows
        // when that is at least 30 past lastPromptSeconds; with a last value of 80, 25 - 80 is
        // negative and no prompt shows.
        if (AppConfig.promptCountdown < 0) {
            AppConfig.nowSeconds = (SystemClock.uptimeMillis() / 1000L) % AppConfig.timeWindowSeconds;
            final boolean showPrompt = AppConfig.nowSeconds - AppConfig.lastPromptSeconds >= 30L;
            if (showPrompt) {
                AppConfig.showPrompt();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Forwards every key change in the "Settings" file, including keys this screen does not
        // handle.
        onPreferenceKeyChanged(key);
    }
}
