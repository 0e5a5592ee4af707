/*
 * Collects MP3 file paths from the external and internal MediaStore audio tables and shows their
 * file names in a list. It returns the tapped path to the caller as the "url" extra with
 * RESULT_OK. The chosen path and name are also kept in static fields for other screens to read.
 * While this screen is in front, onPause pauses any DJMixerActivity deck or loop player that is
 * playing and flags it. onResume restarts exactly the flagged ones.
 */
package dj.music.mixer.virtual.dj.name.mixer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer.R;

import dj.music.mixer.virtual.dj.name.mixer.adapters.SongAdapter;
import dj.music.mixer.virtual.dj.name.mixer.ads.ConcentClass;

import java.util.Vector;

public class MusicListActivity extends AppCompatActivity {
	ListView songListView;
	private SongAdapter songadapter;
	/**
	 * displayNames and file_path are parallel: position i in one matches position i in the other.
	 */
	Vector<String>displayNames=new Vector<String>();
	Vector<String>file_path=new Vector<String>();
	int index=0;
	ImageView toolbar;
	ConcentClass concentClass;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_list);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		toolbar=findViewById(R.id.toolbar);
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		concentClass=new ConcentClass(this);
		context = MusicListActivity.this;
		String trackFilter;
		String[] mCursorCols = new String[]{
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA
		};
		// A non-zero IS_MUSIC selects tracks the media scanner marked as music.
		trackFilter = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";

		// A limit of 0 leaves the URI without a "limit" parameter, so all matching rows come back.
		Cursor external_songs = myquery(context,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				mCursorCols,
				trackFilter,
				null,
				null, 0);

		Cursor internal_songs = myquery(context,
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				mCursorCols,
				trackFilter,
				null,
				null, 0);


		if (external_songs != null) {
			for (int i=0; i < external_songs.getCount(); i++) {
				external_songs.moveToPosition(i);
				// Column 1 is DATA, the file path, following the order of mCursorCols. The suffix
				// test is case-sensitive, so "song.MP3" is skipped.
				String url_temp = external_songs.getString(1);
				if (url_temp.endsWith("mp3")) {
					file_path.addElement(url_temp);
				}
			}
			external_songs.close();
		}

		if (internal_songs != null) {
			for (int i=0; i < internal_songs.getCount(); i++) {
				internal_songs.moveToPosition(i);
				String url_temp = internal_songs.getString(1);
				if (url_temp.endsWith("mp3")) {
					file_path.addElement(url_temp);
				}
			}
			internal_songs.close();
		}


		// When there is no '/', lastIndexOf gives -1, and +1 turns that into 0, keeping the whole
		// string; "/sdcard/Music/a.mp3" becomes "a.mp3".
		for (int i = 0; i < file_path.size(); i++) {
			// the display name is the file name part of the path
			displayNames.addElement(file_path.get(i).substring(file_path.get(i).lastIndexOf("/") + 1));
		}

		songListView = findViewById(R.id.listView1);
		songadapter= new SongAdapter(getApplicationContext(), displayNames);
		songListView.setAdapter(songadapter);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index1, long arg3) {
				// The loop only locates index1, so path and name come from the same position of
				// the parallel vectors.
				for(int i=0;i<file_path.size();i++)
                {
                    if(i==index1)
                    {
                        selectedPath=file_path.elementAt(i);
                        Intent i1 = new Intent();
						selectedSongName = displayNames.elementAt(index1);
						i1.putExtra("url", selectedPath);
                        setResult(RESULT_OK,i1);
                        finish();
                        break;
                    }
                }
			}
		});

		// With no files, selectedPath keeps whatever value the static field held before.
		if(file_path.isEmpty())
		{
			Toast.makeText(this, "No Music Found", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The first file is preselected so that selectedPath is set even if the user leaves
			// without tapping.
			selectedPath = file_path.elementAt(index);
		}


	}
	/**
	 * Returns null when there is no resolver or the provider throws UnsupportedOperationException.
	 * A positive limit is appended as a query parameter; for example, 20 gives "?limit=20".
	 */
	public static Cursor myquery(Context context, Uri uri, String[] projection,
								  String selection, String[] selectionArgs, String sortOrder, int limit) {
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return null;
			}
			if (limit > 0) {
				uri = uri.buildUpon().appendQueryParameter("limit", limit+"").build();
			}
			return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (UnsupportedOperationException ex) {
			return null;
		}

	}
	public static String selectedPath;
	public static String selectedSongName;

	@Override
	public void onPause() {

		// Only players that were actually playing get flagged, so onResume will not start decks
		// the user had stopped.
		for(int i=0;i<DJMixerActivity.deckPlayers.length;i++)
			if (DJMixerActivity.deckPlayers[i].isPlaying()) {
				DJMixerActivity.deckPlayers[i].pause();
				DJMixerActivity.deckPausedFlags[i] = true;
			}
		for(int i=0;i<DJMixerActivity.loopPlayers.length;i++)
			if (DJMixerActivity.loopPlayers[i].isPlaying()) {
				DJMixerActivity.loopPlayers[i].pause();
				DJMixerActivity.loopPausedFlags[i] = true;
			}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each flag is cleared as its player restarts, so a later resume will not start that
		// player again.
		for(int i=0;i<DJMixerActivity.deckPlayers.length;i++)
		{
			if (DJMixerActivity.deckPausedFlags[i]) {
				DJMixerActivity.deckPlayers[i].start();
				DJMixerActivity.deckPausedFlags[i] = false;
			}
		}
		for(int i=0;i<DJMixerActivity.loopPlayers.length;i++)
		{
			if (DJMixerActivity.loopPausedFlags[i]) {
				DJMixerActivity.loopPlayers[i].start();
				DJMixerActivity.loopPausedFlags[i] = false;
			}
		}
	}
}
