/*
 * Shows the names in pack_names as a plain list. A tap opens the link at the same position in
 * pack_links through AppConfig.openUrl, so the two arrays must line up index by index.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lansavan.parallax3dlivewallpaperlite.R;

import unnamed.AppConfig;

/**
 * Lists the background packs named in resources; picking one opens its market link.
 */
public class PacksSelectionActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.pack_names)));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        AppConfig.openUrl(getResources().getStringArray(R.array.pack_links)[position], getApplicationContext());
    }
}
