/*
 * Hands a Vector of names straight to ArrayAdapter, which shows each element's toString() in the
 * platform's single-line text row.
 */
package dj.music.mixer.virtual.dj.name.mixer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * The song list: one display name a row.
 */
public class SongAdapter extends ArrayAdapter<String> {
    public SongAdapter(Context context, Vector<String> displayNames) {
        super(context, android.R.layout.simple_list_item_1, displayNames);
    }
}
