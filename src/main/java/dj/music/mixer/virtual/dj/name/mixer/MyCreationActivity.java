/*
 * Lists the mixes saved under the "DJ Mixer" folder of external storage. It walks that folder with
 * a FileWalker and then hands the shared static Glob.fileList to MyCreationAdapter. Tapping the
 * toolbar image closes the screen. It also loads a banner ad and creates the consent helper.
 */
package dj.music.mixer.virtual.dj.name.mixer;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer.R;

import dj.music.mixer.virtual.dj.name.mixer.adapters.MyCreationAdapter;
import dj.music.mixer.virtual.dj.name.mixer.ads.ConcentClass;
import dj.music.mixer.virtual.dj.name.mixer.utils.FileWalker;
import dj.music.mixer.virtual.dj.name.mixer.utils.Glob;

public class MyCreationActivity extends AppCompatActivity {
    private LinearLayout llBackForMyCreation;
    private ListView lvMyCreation;

    private FileWalker fw;
    ImageView toolbar;
    ConcentClass concentClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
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
        lvMyCreation = findViewById(R.id.lvMyCreation);

        // Glob.fileList is static, so it is cleared before the walk. Otherwise entries from an
        // earlier visit would stay in the list the adapter shows.
        Glob.fileList.clear();

        fw = new FileWalker();
        // The trailing slash is part of the path handed to walk.
        fw.walk(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Mixer/");

        lvMyCreation.setAdapter(new MyCreationAdapter(Glob.fileList,this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
