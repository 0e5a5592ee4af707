/*
 * Runs a two-deck mixer screen: two looping deck players, six looping pad players, an FX sample
 * pool with a pitch bar, and two scratch pools, all driven through onTouch and onProgressChanged.
 * The deck and loop players sit in static arrays that every method shares, and onCreate must fill
 * them before any touch or seek event reaches them. Loading a song opens MusicListActivity, and
 * onActivityResult puts a new player on selectedDeck; awaitingResult keeps onPause from pausing
 * playback while that screen or the equalizer screen is open. Each deck's gain is its level bar
 * times the crossfader, and a mic recorder writes timestamped files while a 100 ms tick updates
 * the timer.
 */
package dj.music.mixer.virtual.dj.name.mixer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for sound pool loads, touches on pads and buttons, seek bar changes and
 * dialog buttons, so the touch and seek handlers tell sources apart by view id.
 */
public class DJMixerActivity extends AppCompatActivity
        implements SoundPool.OnLoadCompleteListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        DialogInterface.OnClickListener {
    private static final String TAG = "DJ Mix InApp";
    /**
     * Prefix joined to "audioSessionId" to build the extra key sent to EquilizerActivity, so the
     * receiving side must read the same prefixed key.
     */
    public static String pack;
    /**
     * Set by onPause for each loop it paused, then read and cleared by onResume; index i matches
     * loopPlayers, loopViews and loopSoundIds.
     */
    static boolean[] loopPausedFlags = new boolean[6];
    /**
     * Static, so these players outlive one activity instance; releaseMP at the start of onCreate
     * frees any left over before new ones are made.
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    /**
     * Index 0 is deck A and index 1 is deck B throughout, including the crossfader math, the play
     * buttons and the record views.
     */
    static MediaPlayer[] deckPlayers = new MediaPlayer[2];
    /**
     * Marks decks that onPause paused, so onResume restarts only those and not decks the user had
     * stopped.
     */
    static boolean[] deckPausedFlags = new boolean[2];
    private final String LOG_TAG = "myLogs";
    private Button btngoto;
    private Button btnyes;
    public Dialog dialog;
    ImageView playBView;
    ImageView record1View;
    ImageView record2View;
    AudioManager audioManager;
    String[] fxNames;
    String[] musicNames;
    /**
     * Band count of the equalizer on deck A; the EQ buttons stay visible only when it is 5.
     */
    int eqBandCount;
    int volumeRange;
    /**
     * Top index of STREAM_MUSIC, used as the max of both level bars and as the divisor that turns
     * a level into a gain from 0 to 1.
     */
    int maxVolume;
    /**
     * Created from the first FX sample and freed by releaseMP.
     */
    MediaPlayer introPlayer;
    /**
     * Each deck has its own animation object, so cancelling one record's spin leaves the other
     * turning.
     */
    Animation rotateAnimA;
    Animation rotateAnimB;
    SeekBar abVolumeBar;
    SeekBar pitchBar;
    SeekBar levelABar;
    SeekBar levelBBar;
    SoundPool scratch3Pool;
    SoundPool scratch4Pool;
    LinearLayout backLayout;
    Button fxButton;
    ImageView syncButton;
    ImageView fxLeftView;
    ImageView fxRightView;
    ImageView loadAView;
    ImageView loadBView;
    ImageView playAView;
    TextView textsong1;
    TextView textsong2;
    private Equalizer mEqualizer;
    public MediaRecorder mRecorder;
    public String mfilepath;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd1;
    private TextView savfiletxt;
    /**
     * Ring of the last 100 mic peak readings, filled by tick while a recorder exists.
     */
    private int[] amplitudes = new int[100];
    private int amplitudeIndex = 0;
    /**
     * elapsedRealtime at the moment recording started; stopRecording sets it back to 0.
     */
    public long mStartTime;
    private String outputFile = null;
    public File mOutputFile;
    private TextView mTimerTextView;
    private ImageView start, stop;
    private String url;
    /**
     * Raw loop for each pad, in the same order as loopViewIds, so pad i plays loopSoundIds[i].
     */
    final int[] loopSoundIds = {
            R.raw.loop10,
            R.raw.loop11,
            R.raw.loop12,
            R.raw.loop7,
            R.raw.loop8,
            R.raw.loop9
    };

    ImageView[] deckIconViews = new ImageView[2];

    /**
     * Used for both buttons of the exit question that onBackPressed shows.
     */
    DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Any other button does nothing.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                DJMixerActivity.this.finish();
            }
        }
    };

    /**
     * Posted two seconds after each onResume; its run body is empty.
     */
    Runnable resumeDelayTask = new Runnable() {
        public void run() {
        }
    };
    /**
     * Holds one FX sample at a time; switching FX unloads the old sample before loading the next.
     */
    SoundPool fxSoundPool;
    /**
     * Stream id of the last FX play, which the pitch bar and the FX arrows pass to setRate.
     */
    int fxStreamId;
    int scratch3SoundId;
    int scratch4SoundId;
    /**
     * Default beat of each deck, loaded at start and again when a chosen song cannot be prepared.
     */
    int[] deckBeatIds = {
            R.raw.record1_beat,
            R.raw.record2_beat
    };
    ImageView[] recordViews = new ImageView[2];
    int fxSoundId;
    final int[] recordViewIds = {
            R.id.iv_record1,
            R.id.iv_record2
    };
    /**
     * Index into fxNames and fxSoundIds that wraps at both ends; because it ranges over fxNames
     * but also indexes fxSoundIds, the fx_array resource must not have more entries than
     * fxSoundIds.
     */
    int fxIndex = 0;
    int[] deckStates = new int[2];
    final int[] fxSoundIds = {
            R.raw.fx1,
            R.raw.fx2,
            R.raw.fx3,
            R.raw.fx4,
            R.raw.fx5,
            R.raw.fx6,
            R.raw.fx7,
            R.raw.fx8,
            R.raw.fx9,
            R.raw.fx10,
            R.raw.fx11,
            R.raw.fx12,
            R.raw.fx13,
            R.raw.fx14
    };
    /**
     * True while a screen opened for a result is in front, so onPause leaves playback running;
     * onActivityResult clears it.
     */
    boolean awaitingResult = false;
    Handler resumeHandler = new Handler();
    /**
     * Deck the next music list result is loaded into, set by loadSD.
     */
    int selectedDeck = 0;
    boolean soundEnabledA = true;
    boolean soundEnabledB = true;
    ImageView[] loopViews = new ImageView[6];
    final int[] loopViewIds = {
            R.id.iv_loop1,
            R.id.iv_loop2,
            R.id.iv_loop3,
            R.id.iv_loop4,
            R.id.iv_loop5,
            R.id.iv_loop6
    };
    public Handler mHandler = new Handler();
    /**
     * Reposts itself before calling tick, so the timer keeps firing every 100 ms until
     * stopRecording removes the callbacks.
     */
    public Runnable mTickExecutor = new Runnable() {
        public void run() {
            mHandler.postDelayed(mTickExecutor, 100);
            tick();
        }
    };

    /**
     * Same handling as exitClickListener: the positive button closes the screen and the negative
     * one cancels the dialog.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.cancel();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Handles every pad and button on ACTION_DOWN only. It returns false, so the event is not
     * consumed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        // Only the first touch counts, so holding or sliding a finger does not toggle a pad or
        // fire a sound twice.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap on a playing pad pauses it and rewinds to the start, so the next tap plays the
            // loop from the beginning; a tap on a stopped pad starts it and shows the pause icon.
            for (int i = 0; i < 6; i++) {
                if (view.getId() == this.loopViewIds[i]) {
                    if (loopPlayers[i].isPlaying()) {
                        this.loopViews[i].setImageResource(R.drawable.play_ic);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }
                    } else {
                        this.loopViews[i].setImageResource(R.drawable.pause_ic);
                        if (!loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }
            int id = view.getId();
            if (id == R.id.btn_fx) {
                // Rate is pitch progress p times 2 over 100 plus 0.01; for example p = 50 gives
                // 1.01 and p = 25 gives 0.51, and SoundPool limits rates to the range 0.5 to 2.0.
                fxStreamId = fxSoundPool.play(fxSoundId, 1, 1, 0, 0, pitchBar.getProgress() * 2 / 100.0f + 0.01f);
            } else if (id != R.id.btn_sync) {
                switch (id) {
                    case R.id.iv_fx_left:
                        // Left from index 0 wraps to the last FX name; right from the last name
                        // wraps back to 0.
                        if (fxIndex > 0) {
                            fxIndex -= 1;
                        } else {
                            fxIndex = fxNames.length - 1;
                        }
                        fxButton.setText(fxNames[fxIndex]);
                        // Each step swaps the loaded sample in fxSoundPool for the chosen one and
                        // keeps its new sound id for the next FX press.
                        fxSoundPool.unload(fxSoundId);
                        fxSoundId = fxSoundPool.load(this, fxSoundIds[fxIndex], 1);
                        // Applies the current pitch to the stream id of the last FX played,
                        // without the 0.01 offset used when playing.
                        fxSoundPool.setRate(fxStreamId, pitchBar.getProgress() * 2 / 100.0f);
                        break;
                    case R.id.iv_fx_right:
                        if (fxIndex < fxNames.length - 1) {
                            fxIndex += 1;
                        } else {
                            fxIndex = 0;
                        }
                        fxButton.setText(fxNames[fxIndex]);
                        fxSoundPool.unload(fxSoundId);
                        fxSoundId = fxSoundPool.load(this, fxSoundIds[fxIndex], 1);
                        fxSoundPool.setRate(fxStreamId, pitchBar.getProgress() * 2 / 100.0f);
                        break;
                    // Opens the song list for deck A; the result comes back through
                    // onActivityResult.
                    case R.id.iv_loadA:
                        loadSD(0);
                        break;
                    case R.id.iv_loadB:
                        loadSD(1);
                        break;
                    default:
                        // Handles the play buttons and the two records that were not matched
                        // above.
                        switch (id) {
                            case R.id.iv_playA:
                                play(R.id.iv_playA, 0);
                                break;
                            case R.id.iv_playB:
                                play(R.id.iv_playB, 1);
                                break;
                            case R.id.iv_record1:
                                // A scratch sound plays only while the deck under that record is
                                // playing; a touch on a stopped record does nothing.
                                if (deckPlayers[0].isPlaying()) {
                                    scratch3Pool.play(scratch3SoundId, 1, 1, 0, 0, 1);
                                    break;
                                }
                                break;
                            case R.id.iv_record2:
                                if (deckPlayers[1].isPlaying()) {
                                    scratch4Pool.play(scratch4SoundId, 1, 1, 0, 0, 1.0f);
                                    break;
                                }
                                break;
                        }
                }
            } else {
                sync();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * fromUser is ignored, so any change made after the listeners are attached also reaches the
     * volume and pitch code.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id != R.id.sb_AB_volume) {
            switch (id) {
                case R.id.sb_levelA_volume:
                    level_volume(progress, 0);
                    return;
                case R.id.sb_levelB_volume:
                    level_volume(progress, 1);
                    return;
                case R.id.sb_pitch_fx:
                    // Rate here is progress times 2 over 100; for example 50 gives 1.0 and 100
                    // gives 2.0.
                    fxSoundPool.setRate(fxStreamId, progress * 2 / 100.0f);
                    return;
                default:
                    return;
            }
        } else {
            cross_volume(progress);
        }
    }

    /**
     * Sets things up in a fixed order: ads, then players, then the equalizer, which needs deck A's
     * session id, then views and listeners, and last the bars' starting values followed by
     * setCurrentVolume, which needs both the bars and the deck players.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_djmixer);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        mInterstitialAd1 = newInterstitialAd1();
        loadInterstitial1();


        // The hardware volume keys control the stream these players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The static arrays may still hold players from an earlier instance, so they are freed
        // before new ones are created.
        releaseMP();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Each scratch and FX pool allows only one stream at a time.
        scratch3Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratch3Pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
        scratch4Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratch4Pool.setOnLoadCompleteListener(this);
        fxSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxSoundPool.setOnLoadCompleteListener(this);
        // The first sample loaded matches fxIndex 0, so the FX button and its sound start out in
        // agreement.
        fxSoundId = fxSoundPool.load(this, R.raw.fx1, 1);
        scratch3SoundId = scratch3Pool.load(this, R.raw.scratch3, 1);
        scratch4SoundId = scratch4Pool.load(this, R.raw.scratch4, 1);
        rotateAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        introPlayer = MediaPlayer.create(this, fxSoundIds[0]);
        fxNames = getResources().getStringArray(R.array.fx_array);
        textsong1 = findViewById(R.id.textsong1);
        textsong2 = findViewById(R.id.textsong2);
        musicNames = getResources().getStringArray(R.array.music_array);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Twice the stream max plus one; for example a max of 15 gives 31.
        volumeRange = (maxVolume * 2) + 1;
        // Resets the flags because the static array may hold values left by an earlier instance.
        Arrays.fill(loopPausedFlags, false);
        // Both decks start on their default beats, looping, before the user picks any song.
        for (int i = 0; i < deckPlayers.length; i++) {
            deckPlayers[i] = MediaPlayer.create(this, deckBeatIds[i]);
            deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            deckPlayers[i].setLooping(true);
        }

        for (int i2 = 0; i2 < loopPlayers.length; i2++) {
            loopPlayers[i2] = MediaPlayer.create(this, loopSoundIds[i2]);
            loopPlayers[i2].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[i2].setLooping(true);
        }
        // Priority 0 on deck A's audio session; only its band count is read here, and onDestroy
        // releases it.
        mEqualizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        eqBandCount = mEqualizer.getNumberOfBands();
        Log.d(LOG_TAG ,"mn " + eqBandCount);
        // Both EQ buttons are hidden unless exactly 5 bands are reported.
        if (eqBandCount != 5) {
            ImageView btnEqB = findViewById(R.id.btn_eqB);
            ImageView btnEqA = findViewById(R.id.btn_eqA);
            btnEqA.setVisibility(View.INVISIBLE);
            btnEqB.setVisibility(View.INVISIBLE);
        }
        for (int i3 = 0; i3 < this.loopViews.length; i3++) {
            this.loopViews[i3] = findViewById(this.loopViewIds[i3]);
            this.loopViews[i3].setOnTouchListener(this);
        }
        fxLeftView = findViewById(R.id.iv_fx_left);
        fxRightView = findViewById(R.id.iv_fx_right);
        loadAView = findViewById(R.id.iv_loadA);
        loadBView = findViewById(R.id.iv_loadB);
        playAView = findViewById(R.id.iv_playA);
        playBView = findViewById(R.id.iv_playB);
        record1View = findViewById(R.id.iv_record1);
        record2View = findViewById(R.id.iv_record2);
        fxButton = findViewById(R.id.btn_fx);
        syncButton = findViewById(R.id.btn_sync);
        mTimerTextView = findViewById(R.id.timer);
        start = findViewById(R.id.start);
        stop = findViewById(R.id.stop);
        fxLeftView.setOnTouchListener(this);
        fxRightView.setOnTouchListener(this);
        loadAView.setOnTouchListener(this);
        loadBView.setOnTouchListener(this);
        playAView.setOnTouchListener(this);
        playBView.setOnTouchListener(this);
        record1View.setOnTouchListener(this);
        record2View.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);
        // Recording needs at least one deck playing, and a tap while recording changes nothing.
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!deckPlayers[0].isPlaying() && !deckPlayers[1].isPlaying()) {
                    Toast.makeText(DJMixerActivity.this, "Please Select Song & Play it... ", Toast.LENGTH_SHORT).show();
                } else if (mRecorder == null) {
                    Log.e("abc ", "testingabc");
                    mRecorder = new MediaRecorder();
                    // The source is the microphone, so the file captures what the mic hears and
                    // not the players' output directly.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    // From API 16 it uses HE_AAC at 48 kbps, and before that AAC at 64 kbps. Both
                    // sample at 16 kHz.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                        mRecorder.setAudioEncodingBitRate(48000);
                    } else {
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.setAudioEncodingBitRate(64000);
                    }
                    mRecorder.setAudioSamplingRate(16000);

                    // Timestamped path; mkdirs creates the "DJ Mixer" folder if needed, and
                    // mfilepath keeps the path for the save dialog.
                    mOutputFile = DJMixerActivity.this.getOutputFile();
                    mOutputFile.getParentFile().mkdirs();
                    mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
                    mfilepath = mOutputFile.getAbsolutePath();

                    try {
                        if (mRecorder != null) {
                            mRecorder.prepare();
                            mRecorder.start();
                            // The first timer tick runs 100 ms after start and then repeats every
                            // 100 ms.
                            mHandler.postDelayed(mTickExecutor, 100);
                        }

                        mStartTime = SystemClock.elapsedRealtime();
                        Toast.makeText(DJMixerActivity.this, "Start Recording... ", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Log.e("DJ Name Mixer", "prepare() failed " + e.getMessage());
                        mRecorder.release();
                        mRecorder = null;
                    }
                }
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopRecording(true);
            }
        });
        this.abVolumeBar = findViewById(R.id.sb_AB_volume);
        this.levelABar = findViewById(R.id.sb_levelA_volume);
        this.levelBBar = findViewById(R.id.sb_levelB_volume);
        this.pitchBar = findViewById(R.id.sb_pitch_fx);
        // Level bars run from 0 to maxVolume and the crossfader from 0 to 100, starting in the
        // middle at 50.
        this.levelABar.setMax(maxVolume);
        this.levelBBar.setMax(maxVolume);
        this.abVolumeBar.setMax(100);
        this.abVolumeBar.setProgress(50);
        // Starts deck A loud and deck B quiet; with a max of 15, A gets (int) 12.75 = 12 and B
        // gets (int) 2.25 = 2.
        this.levelABar.setProgress((int) (maxVolume * 0.85f));
        this.levelBBar.setProgress((int) (maxVolume * 0.15f));
        // Listeners are attached after the starting values, so those setProgress calls never reach
        // onProgressChanged; setCurrentVolume applies them instead.
        this.abVolumeBar.setOnSeekBarChangeListener(this);
        this.levelABar.setOnSeekBarChangeListener(this);
        this.levelBBar.setOnSeekBarChangeListener(this);
        this.pitchBar.setOnSeekBarChangeListener(this);
        // With the values above and the crossfader at 50, deck A gets 12/15 × 0.5 = 0.4 and deck B
        // gets 2/15 × 0.5 ≈ 0.067.
        setCurrentVolume(0);
        setCurrentVolume(1);
        // Resets the static deck flags so onResume cannot restart players from an earlier
        // instance.
        Arrays.fill(deckPausedFlags, false);
        backLayout = findViewById(R.id.back_layout);
        int i4 = 0;
        while (i4 < recordViews.length) {
            recordViews[i4] = findViewById(recordViewIds[i4]);
            i4++;
        }
    }

    /**
     * Frees every non-null deck player, the intro player and every loop player, nulling each slot;
     * a failing release is printed and the loop goes on, leaving that slot set.
     */
    private void releaseMP() {
        int z = 0;
        int i = 0;
        while (true) {
            if (i >= deckPlayers.length) {
                break;
            } else if (deckPlayers[i] != null) {
                try {
                    deckPlayers[i].release();
                    deckPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        if (this.introPlayer != null) {
            try {
                this.introPlayer.release();
                this.introPlayer = null;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        while (true) {
            if (z >= loopPlayers.length) {
                return;
            }
            if (loopPlayers[z] != null) {
                try {
                    loopPlayers[z].release();
                    loopPlayers[z] = null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            z++;
        }
    }

    /**
     * The music list and the equalizer both use request code 1, and only the presence of data is
     * checked; with no data the method only clears awaitingResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            this.awaitingResult = false;
            return;
        }
        if (selectedDeck == 0) {
            // Shows the name held in MusicListActivity.selectedSongName before the player opens; a
            // failed prepare replaces it below.
            textsong1.setText(MusicListActivity.selectedSongName);
        } else {
            textsong2.setText(MusicListActivity.selectedSongName);
        }

        this.awaitingResult = false;
        url = data.getStringExtra("url");
        // Records whether the old player was running before it is released, so the new player
        // starts again only in that case.
        boolean isPlaying = deckPlayers[this.selectedDeck].isPlaying();
        // The old player is stopped and released before its slot gets a new, empty player.
        MPrelease(deckPlayers[this.selectedDeck]);
        deckPlayers[this.selectedDeck] = new MediaPlayer();
        try {
            // An error from setDataSource leaves the player unprepared, so prepare fails too.
            deckPlayers[this.selectedDeck].setDataSource(this.url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        deckPlayers[this.selectedDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
        boolean prepared = false;
        try {
            deckPlayers[this.selectedDeck].prepare();
            prepared = true;
        } catch (IllegalStateException e5) {
            e5.printStackTrace();
        } catch (IOException e6) {
            e6.printStackTrace();
        }
        if (!prepared) {
            // A song that cannot be opened gives the deck its default beat back, under its name.
            deckPlayers[this.selectedDeck].release();
            deckPlayers[this.selectedDeck] = MediaPlayer.create(this, deckBeatIds[this.selectedDeck]);
            (selectedDeck == 0 ? textsong1 : textsong2).setText(musicNames[this.selectedDeck]);
            Toast.makeText(this, "Cannot play this song", Toast.LENGTH_SHORT).show();
        }
        // Whatever was loaded, song or fallback beat, loops and takes its gain from the current
        // bars.
        deckPlayers[this.selectedDeck].setLooping(true);
        setCurrentVolume(this.selectedDeck);
        if (isPlaying) {
            deckPlayers[this.selectedDeck].start();
        }
    }

    /**
     * Gain for deck 0 is levelA/maxVolume × (1 − x) and for deck 1 is levelB/maxVolume × x, with x
     * = crossfader/100; a playing deck is paused, given its new volume and started again.
     */
    public void setCurrentVolume(int i) {
        float progress = this.abVolumeBar.getProgress() / 100.0f;
        float progressLevelA = this.levelABar.getProgress() * 1.0f / maxVolume;
        float progressLevelB = 1.0f * this.levelBBar.getProgress() / maxVolume;
        if (deckPlayers[i].isPlaying()) {
            deckPlayers[i].pause();
            if (i == 0) {
                float volume = progressLevelA * (1.0f - progress);
                deckPlayers[i].setVolume(volume, volume);
            } else if (i == 1) {
                float volume = progressLevelB * progress;
                deckPlayers[i].setVolume(volume, volume);
            }
            deckPlayers[i].start();
        } else if (i == 0) {
            float volume = progressLevelA * (1.0f - progress);
            deckPlayers[i].setVolume(volume, volume);
        } else if (i == 1) {
            float volume = progress * progressLevelB;
            deckPlayers[i].setVolume(volume, volume);
        }
    }

    /**
     * Ignores null; looping is turned off on a playing player before stop and release, and any
     * exception is printed and swallowed.
     */
    private void MPrelease(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setLooping(false);
                }
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks before leaving the mixer; exitClickListener closes it or cancels the question.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", exitClickListener)
                .setNegativeButton("No", exitClickListener)
                .show();
    }

    public void onDestroy() {
        // A recording still running when the screen goes is stopped and not kept.
        if (mRecorder != null) {
            stopRecording(false);
        }
        // Players, pools and the equalizer are released only after the recording has stopped.
        releaseMP();
        fxSoundPool.release();
        scratch3Pool.release();
        scratch4Pool.release();
        mEqualizer.release();
        super.onDestroy();
    }

    /**
     * Skipped while awaitingResult is set, so a chosen song or the equalizer screen does not
     * interrupt playback; only players this method pauses get their flag set.
     */
    public void onPause() {
        int i = 0;
        while (true) {
            if (i >= deckPlayers.length) {
                break;
            }
            if (!this.awaitingResult) {
                if (deckPlayers[i].isPlaying()) {
                    deckPlayers[i].pause();
                    deckPausedFlags[i] = true;
                }
            }
            i++;
        }
        int i2 = 0;
        while (true) {
            if (i2 >= loopPlayers.length) {
                break;
            }
            if (!this.awaitingResult) {
                if (loopPlayers[i2].isPlaying()) {
                    loopPlayers[i2].pause();
                    loopPausedFlags[i2] = true;
                }
            }
            i2++;
        }
        super.onPause();
    }

    /**
     * Restarts each deck and loop that onPause marked and clears its flag, leaving players that
     * were already stopped alone.
     */
    public void onResume() {
        super.onResume();
        this.resumeHandler.postDelayed(this.resumeDelayTask, 2000);
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckPausedFlags[i]) {
                deckPlayers[i].start();
                deckPausedFlags[i] = false;
            }
        }
        for (int i2 = 0; i2 < loopPlayers.length; i2++) {
            if (loopPausedFlags[i2]) {
                loopPlayers[i2].start();
                loopPausedFlags[i2] = false;
            }
        }
    }

    /**
     * Pauses and rewinds every playing deck and loop, then starts the loops and then the decks, so
     * all running tracks begin again from position 0 together; stopped players stay stopped.
     */
    private void sync() {
        int length = deckPlayers.length;
        boolean[] deckWasPlaying = new boolean[length];
        int length2 = loopPlayers.length;
        boolean[] loopWasPlaying = new boolean[length2];
        Arrays.fill(loopWasPlaying, false);
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckPlayers[i].isPlaying()) {
                deckPlayers[i].pause();
                deckPlayers[i].seekTo(0);
                deckWasPlaying[i] = true;
            }
        }
        for (int i2 = 0; i2 < loopPlayers.length; i2++) {
            if (loopPlayers[i2].isPlaying()) {
                loopPlayers[i2].pause();
                loopPlayers[i2].seekTo(0);
                loopWasPlaying[i2] = true;
            }
        }
        for (int i3 = 0; i3 < loopPlayers.length; i3++) {
            if (loopWasPlaying[i3]) {
                loopPlayers[i3].start();
            }
        }
        for (int i4 = 0; i4 < deckPlayers.length; i4++) {
            if (deckWasPlaying[i4]) {
                deckPlayers[i4].start();
            }
        }
    }

    /**
     * Builds a path such as "DJ Mixer/recording_" plus yyyyMMdd_HHmmssSSS on external storage; the
     * millisecond stamp gives each start its own name, and Locale.US keeps the digits ASCII.
     */
    public File getOutputFile() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Mixer/recording_" + dateFormat.format(new Date()) + ".mp3");
    }

    /**
     * The save dialog shows only when a recorder was active and its file is kept. The timer stops
     * in every case, and the file is deleted when saveFile is false or nothing was recorded.
     */
    public void stopRecording(boolean saveFile) {
        try {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() throws when no audio has been recorded yet.
                    saveFile = false;
                }
                // The recorder is reset, released and nulled after stop, so the next start builds
                // a fresh one.
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                if (saveFile) {
                    showAlertBox();
                }
                Toast.makeText(this, "Stop Recording", Toast.LENGTH_SHORT).show();
            }
            // Stops the timer ticks whether or not a recorder existed.
            mStartTime = 0;
            mHandler.removeCallbacks(mTickExecutor);

            // The file is removed when it is not kept, including when stop failed because nothing
            // was recorded.
            if (!saveFile && mOutputFile != null) {
                mOutputFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The local dialog, not the dialog field, is built, shown and dismissed; it shows mfilepath,
     * the close row dismisses it, and the other row opens MyCreationActivity and finishes this
     * screen.
     */
    public void showAlertBox() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        savfiletxt = dialog.findViewById(R.id.txtMessage);
        LinearLayout linlayClose = dialog.findViewById(R.id.lin_close);
        LinearLayout linCreation = dialog.findViewById(R.id.lin_my_creation);
        savfiletxt.setText("" + mfilepath);
        linlayClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linCreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DJMixerActivity.this, MyCreationActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * awaitingResult is set before the list opens, so the onPause that follows leaves playback
     * running; selectedDeck is set before the result can arrive, which is delivered later.
     */
    private void loadSD(int selected) {
        this.awaitingResult = true;
        startActivityForResult(new Intent(this, MusicListActivity.class), 1);
        this.selectedDeck = selected;
    }

    /**
     * Toggles one deck: pausing shows the play icon and cancels that record's spin, and starting
     * shows the pause icon and spins its record.
     */
    private void play(int id, int dNum) {
        ImageView button = findViewById(id);
        if (deckPlayers[dNum].isPlaying()) {
            deckPlayers[dNum].pause();
            button.setImageResource(R.drawable.play_ic);
            if (dNum == 0) {
                this.rotateAnimA.cancel();
            } else if (dNum == 1) {
                this.rotateAnimB.cancel();
            }
        } else {
            deckPlayers[dNum].start();
            button.setImageResource(R.drawable.pause_ic);
            if (dNum == 0) {
                this.record1View.startAnimation(this.rotateAnimA);
            } else if (dNum == 1) {
                this.record2View.startAnimation(this.rotateAnimB);
            }
        }
    }


    /**
     * Uses the new bar value directly in the same formula as setCurrentVolume; for example value
     * 15 with max 15 and the crossfader at 30 gives deck A 15 × 0.7 / 15 = 0.7 and deck B 0.3.
     */
    private void level_volume(int value, int dNum) {
        float progress = this.abVolumeBar.getProgress() / 100.0f;
        if (deckPlayers[dNum].isPlaying()) {
            deckPlayers[dNum].pause();
            if (dNum == 0) {
                float volume = value * (1.0f - progress) / maxVolume;
                deckPlayers[dNum].setVolume(volume, volume);
            } else if (dNum == 1) {
                float volume = value * progress / maxVolume;
                deckPlayers[dNum].setVolume(volume, volume);
            }
            deckPlayers[dNum].start();
        } else if (dNum == 0) {
            float volume = value * (1.0f - progress) / maxVolume;
            deckPlayers[dNum].setVolume(volume, volume);
        } else if (dNum == 1) {
            float volume = value * progress / maxVolume;
            deckPlayers[dNum].setVolume(volume, volume);
        }
    }

    /**
     * Deck A fades out as progress rises and deck B fades in. Both levels are divided by
     * maxVolume, as in setCurrentVolume.
     */
    private void cross_volume(int progress) {
        float progressLevelA = this.levelABar.getProgress() * 1.0f / maxVolume;
        float progressLevelB = this.levelBBar.getProgress() * 1.0f / maxVolume;
        // For example progress 25 with levels 12 and 2 out of 15 gives deck A 0.8 × 0.75 = 0.6 and
        // deck B 0.133 × 0.25 ≈ 0.033.
        float value = progress / 100.0f;
        for (int i = 0; i < deckPlayers.length; i++) {
            if (!deckPlayers[i].isPlaying()) {
                if (i == 0) {
                    deckPlayers[i].setVolume(progressLevelA * (1.0f - value), progressLevelA * (1.0f - value));
                } else if (i == 1) {
                    deckPlayers[i].setVolume(progressLevelB * value, progressLevelB * value);
                }
                continue;
            }
            deckPlayers[i].pause();
            if (i == 0) {
                deckPlayers[i].setVolume(progressLevelA * (1.0f - value), progressLevelA * (1.0f - value));
            } else if (i == 1) {
                deckPlayers[i].setVolume(progressLevelB * value, progressLevelB * value);
            }
            deckPlayers[i].start();
        }
    }

    /**
     * Opens the equalizer for deck A, after the ad if one is ready; a fresh ad object is made and
     * loaded at once so the next tap has one ready.
     */
    public void eqA(View view) {
        showInterstitial1();
        mInterstitialAd1=newInterstitialAd1();
        loadInterstitial1();

    }

    /**
     * Same as eqA but for deck B, using the other ad.
     */
    public void eqB(View view) {

        showInterstitial();
        mInterstitialAd=newInterstitialAd();
        loadInterstitial();

    }
    /**
     * When the ad is closed the equalizer opens with deck B's session id under the prefixed key,
     * and awaitingResult is set so onPause leaves playback running.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(DJMixerActivity.this, EquilizerActivity.class);
                intent.putExtra(pack + "audioSessionId", deckPlayers[1].getAudioSessionId());
                awaitingResult = true;
                Log.d(LOG_TAG, "id = " + deckPlayers[1].getAudioSessionId());
                startActivityForResult(intent, 1);
            }
        });
        return interstitialAd;
    }

    /**
     * The equalizer opens either way: after the ad closes when one is loaded, or right away when
     * it is not.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            Intent intent = new Intent(this, EquilizerActivity.class);
            intent.putExtra(pack + "audioSessionId", deckPlayers[1].getAudioSessionId());
            awaitingResult = true;
            Log.d(LOG_TAG, "id = " + deckPlayers[1].getAudioSessionId());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Each call sends a new request; the ad becomes ready only once it finishes loading.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same as newInterstitialAd, but with the other ad unit and deck A's session id.
     */
    private InterstitialAd newInterstitialAd1() {
        InterstitialAd interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.interstitial_full_screen1));
        interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(DJMixerActivity.this, EquilizerActivity.class);
                intent.putExtra(pack + "audioSessionId", deckPlayers[0].getAudioSessionId());
                awaitingResult = true;
                Log.d(LOG_TAG, "id = " + deckPlayers[0].getAudioSessionId());
                startActivityForResult(intent, 1);
            }
        });
        return interstitialAd1;
    }

    /**
     * Same fallback as showInterstitial, for deck A.
     */
    private void showInterstitial1() {
        if (mInterstitialAd1 != null && mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {

            Intent intent = new Intent(this, EquilizerActivity.class);
            intent.putExtra(pack + "audioSessionId", deckPlayers[0].getAudioSessionId());
            awaitingResult = true;
            Log.d(LOG_TAG, "id = " + deckPlayers[0].getAudioSessionId());
            startActivityForResult(intent, 1);

        }
    }

    /**
     * Loads the ad that eqA shows.
     */
    private void loadInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd1.loadAd(adRequest);
    }

    /**
     * Example: 75,300 ms elapsed gives min 1, sec 15 and tenths 3, shown as "1:15.3min".
     */
    public void tick() {
        long time = 0;
        // The interval is measured from mStartTime, which stopRecording sets back to 0.
        if (this.mStartTime >= 0) {
            time = SystemClock.elapsedRealtime() - mStartTime;
        }
        int min = (int) (time / 60000);
        int sec = (int) ((time / 1000) % 60);
        int tenths = (int) ((time / 100) % 10);
        // Seconds are padded to two digits and tenths take one digit; minutes are not padded.
        mTimerTextView.setText("" + min + ":" + (sec < 10 ? "0" + sec : sec) + "." + tenths + "min");
        if (mRecorder != null) {
            // Writes at amplitudeIndex and moves forward; after slot 99 it wraps to 0, overwriting
            // the oldest reading.
            amplitudes[amplitudeIndex] = mRecorder.getMaxAmplitude();
            if (amplitudeIndex >= amplitudes.length - 1) {
                amplitudeIndex = 0;
            } else {
                amplitudeIndex = amplitudeIndex + 1;
            }
        }
    }

    /**
     * Required by SoundPool.OnLoadCompleteListener; loads need no follow-up here.
     */
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    /**
     * Both tracking callbacks are empty; every change is handled in onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Cancels the dialog whichever button was pressed.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        final DJMixerActivity activity;

        CancelDialogListener(DJMixerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

}
