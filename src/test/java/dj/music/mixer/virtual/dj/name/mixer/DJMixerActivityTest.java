/*
 * Drives DJMixerActivity under Robolectric by pressing its views, then checks the static deck and
 * loop players, sound pools, recorder, toasts and dialogs it leaves behind. setUp launches a fresh
 * mixer before every test. Tests that leave the mixer read the intents it started and launch those
 * screens through open. The main looper is paused, so idle moves the clock that both posted tasks
 * and the shadow players' playback positions follow. The nested provider and shadows change
 * Robolectric's answers only where a test registers them or names them in Config.
 */
package dj.music.mixer.virtual.dj.name.mixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer.R;

/**
 * The mixer's jobs, each started from the launcher; the other screens are started from the
 * intents the mixer sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DJMixerActivityTest {
    /**
     * Kept so tests can run lifecycle steps such as pause, resume and destroy on the mixer that
     * setUp built.
     */
    private ActivityController<DJMixerActivity> controller;
    private DJMixerActivity mixer;

    @Before
    public void setUp() {
        // Host setup: Robolectric's MediaPlayer plays any source for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() carries the mixer through create, start and resume, so every view and player is
        // ready before a test touches anything.
        controller = Robolectric.buildActivity(DJMixerActivity.class, launch).setup();
        mixer = controller.get();
    }

    /**
     * Sends only an ACTION_DOWN at (0,0), with no ACTION_UP after it, so a control exercised this
     * way must act on the down event alone.
     */
    private void touch(int id) {
        mixer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Returns the drawable resource id the ImageView's image was created from, so tests can
     * compare it with R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs every main-looper task due within millis and moves the clock by that much; a playing
     * shadow player's position grows by the same amount.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SeekBar bar(int id) {
        return mixer.findViewById(id);
    }

    /**
     * Fails at once if the intent targets another class, then fully sets up the target so its
     * onCreate reads the intent's extras.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void openingTheMixerSetsUpDecksLoopsAndBars() {
        assertFalse(DJMixerActivity.deckPlayers[0].isPlaying());
        assertFalse(DJMixerActivity.deckPlayers[1].isPlaying());
        for (MediaPlayer loop : DJMixerActivity.loopPlayers) {
            assertTrue(loop.isLooping());
        }
        assertEquals("Air Horn", ((TextView) mixer.findViewById(R.id.btn_fx)).getText().toString());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqB).getVisibility());
        // maxVolume 15: level A starts at 12, level B at 2, the crossfader at 50.
        assertEquals(15, bar(R.id.sb_levelA_volume).getMax());
        assertEquals(12, bar(R.id.sb_levelA_volume).getProgress());
        // A deck's volume is its level over the max times its crossfader share: A gets 12 / 15 *
        // 0.5 = 0.4 and B gets 2 / 15 * 0.5, about 0.067.
        assertEquals(0.4f, shadowOf(DJMixerActivity.deckPlayers[0]).getLeftVolume(), 1e-6);
        assertEquals(2 / 15f * 0.5f, shadowOf(DJMixerActivity.deckPlayers[1]).getLeftVolume(), 1e-6);
    }

    @Test
    public void playButtonTogglesTheDeckItsIconAndTheRecordSpin() {
        // The same pad starts and stops deck A: the first touch plays it, shows pause_ic and spins
        // record 1, and the second touch stops it and shows play_ic again.
        touch(R.id.iv_playA);
        assertTrue(DJMixerActivity.deckPlayers[0].isPlaying());
        assertEquals(R.drawable.pause_ic, icon(R.id.iv_playA));
        assertSame(mixer.rotateAnimA, mixer.findViewById(R.id.iv_record1).getAnimation());
        touch(R.id.iv_playA);
        assertFalse(DJMixerActivity.deckPlayers[0].isPlaying());
        assertEquals(R.drawable.play_ic, icon(R.id.iv_playA));

        // Deck A stays stopped while B starts, so each play pad drives only its own deck.
        touch(R.id.iv_playB);
        assertTrue(DJMixerActivity.deckPlayers[1].isPlaying());
        assertFalse(DJMixerActivity.deckPlayers[0].isPlaying());
        assertSame(mixer.rotateAnimB, mixer.findViewById(R.id.iv_record2).getAnimation());
    }

    @Test
    public void loopPadStartsItsLoopAndASecondTouchStopsAndRewindsIt() {
        // Pad iv_loop4 pairs with loopPlayers[3]; touching it leaves the first loop silent.
        touch(R.id.iv_loop4);
        assertTrue(DJMixerActivity.loopPlayers[3].isPlaying());
        assertEquals(R.drawable.pause_ic, icon(R.id.iv_loop4));
        assertFalse(DJMixerActivity.loopPlayers[0].isPlaying());
        // A second of playback moves the loop past zero, so reading 0 later proves a rewind and
        // not a player that never moved.
        idle(1000);
        touch(R.id.iv_loop4);
        // idle(0) runs whatever the second touch posted, without moving the clock, before the
        // state is read.
        idle(0);
        assertFalse(DJMixerActivity.loopPlayers[3].isPlaying());
        assertEquals(0, DJMixerActivity.loopPlayers[3].getCurrentPosition());
        assertEquals(R.drawable.play_ic, icon(R.id.iv_loop4));
    }

    @Test
    public void fxArrowsWrapAroundAndTheFxButtonPlaysTheChosenSampleAtThePitchRate() {
        TextView fx = mixer.findViewById(R.id.btn_fx);
        // The sample list wraps around: left from Air Horn, the first entry, lands on Bass Hit,
        // the last; right twice from there gives Air Horn again and then Siren, the second entry.
        touch(R.id.iv_fx_left);
        assertEquals("Bass Hit", fx.getText().toString());
        touch(R.id.iv_fx_right);
        assertEquals("Air Horn", fx.getText().toString());
        touch(R.id.iv_fx_right);
        assertEquals("Siren", fx.getText().toString());

        // Siren maps to R.raw.fx2; with pitch progress 75 it must be played exactly once at rate
        // 1.51, and Air Horn's fx1 must not sound with it.
        bar(R.id.sb_pitch_fx).setProgress(75);
        touch(R.id.btn_fx);
        assertEquals(1, shadowOf(mixer.fxSoundPool).getResourcePlaybacks(R.raw.fx2).size());
        assertEquals(1.51f, shadowOf(mixer.fxSoundPool).getResourcePlaybacks(R.raw.fx2).get(0).rate, 1e-6);
        assertFalse(shadowOf(mixer.fxSoundPool).wasResourcePlayed(R.raw.fx1));
    }

    @Test
    public void scratchPlaysOnlyOverAPlayingDeck() {
        // Touching a stopped deck's record is silent; once its play pad starts the deck, the same
        // touch plays that deck's scratch from its own pool, scratch3 for A and scratch4 for B.
        touch(R.id.iv_record1);
        assertFalse(shadowOf(mixer.scratch3Pool).wasResourcePlayed(R.raw.scratch3));
        touch(R.id.iv_playA);
        touch(R.id.iv_record1);
        assertTrue(shadowOf(mixer.scratch3Pool).wasResourcePlayed(R.raw.scratch3));

        touch(R.id.iv_record2);
        assertFalse(shadowOf(mixer.scratch4Pool).wasResourcePlayed(R.raw.scratch4));
        touch(R.id.iv_playB);
        touch(R.id.iv_record2);
        assertTrue(shadowOf(mixer.scratch4Pool).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void syncRestartsWhatPlaysFromZeroAndLeavesTheRestStopped() {
        touch(R.id.iv_playA);
        touch(R.id.iv_loop1);
        // Deck A and loop 1 run for 1.5 s of looper clock so their positions leave zero; sync must
        // put both back at 0 and keep them playing, while deck B and loop 2, never started, stay
        // stopped.
        idle(1500);
        assertTrue(DJMixerActivity.deckPlayers[0].getCurrentPosition() > 0);
        touch(R.id.btn_sync);
        idle(0);
        assertTrue(DJMixerActivity.deckPlayers[0].isPlaying());
        assertTrue(DJMixerActivity.loopPlayers[0].isPlaying());
        assertEquals(0, DJMixerActivity.deckPlayers[0].getCurrentPosition());
        assertEquals(0, DJMixerActivity.loopPlayers[0].getCurrentPosition());
        assertFalse(DJMixerActivity.deckPlayers[1].isPlaying());
        assertFalse(DJMixerActivity.loopPlayers[1].isPlaying());
    }

    @Test
    public void crossfaderAndLevelBarsGiveEachDeckTheSameVolume() {
        ShadowMediaPlayer deckA = shadowOf(DJMixerActivity.deckPlayers[0]);
        ShadowMediaPlayer deckB = shadowOf(DJMixerActivity.deckPlayers[1]);
        touch(R.id.iv_playB);
        // With the crossfader at 100 and level B at 15, deck B gets 15 / 15 * 100 / 100 = 1.0 and
        // deck A's share is 0.
        bar(R.id.sb_AB_volume).setProgress(100);
        bar(R.id.sb_levelB_volume).setProgress(15);
        assertEquals(1.0f, deckB.getLeftVolume(), 1e-6);
        assertEquals(0.0f, deckA.getLeftVolume(), 1e-6);
        // setProgress with an unchanged value fires no listener, so stepping to 99 and back makes
        // the bar report twice more; deck B must come back to full volume and still be playing.
        bar(R.id.sb_AB_volume).setProgress(99);
        bar(R.id.sb_AB_volume).setProgress(100);
        assertEquals(1.0f, deckB.getLeftVolume(), 1e-6);
        assertTrue(DJMixerActivity.deckPlayers[1].isPlaying());

        // At 25 the split is a quarter to B and three quarters to A: B gets 15 / 15 * 0.25 = 0.25
        // and A gets 12 / 15 * 0.75 = 0.6, and level A at 6 gives 6 / 15 * 0.75 = 0.3.
        bar(R.id.sb_AB_volume).setProgress(25);
        assertEquals(0.25f, deckB.getRightVolume(), 1e-6);
        assertEquals(12 / 15f * 0.75f, deckA.getRightVolume(), 1e-6);
        bar(R.id.sb_levelA_volume).setProgress(6);
        assertEquals(6 / 15f * 0.75f, deckA.getRightVolume(), 1e-6);
    }

    /**
     * Host setup: the device's media store. Robolectric's fake serves one table for every volume,
     * so here the internal volume, as on a device, holds no songs.
     */
    public static class MusicStore extends ContentProvider {
        /**
         * The wrapped fake keeps the inserted rows; this provider only changes what the internal
         * volume answers.
         */
        private final FakeMediaProvider store = new FakeMediaProvider();

        public boolean onCreate() {
            store.attachInfo(getContext(), null);
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor that still has the asked-for columns lets a caller look up column
            // indexes and then find no rows.
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                return new MatrixCursor(projection);
            }
            return store.query(uri, projection, selection, args, order);
        }

        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        /**
         * Type lookups, deletes and updates are not served: no type, and no rows removed or
         * changed.
         */
        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts one row into the external audio table; isMusic goes into the IS_MUSIC flag, 1 for
     * music and 0 for other audio.
     */
    private void putSong(String name, int isMusic) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        mixer.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void loadingASongPutsItOnTheDeckThatKeepsPlaying() {
        // Registering under MediaStore.AUTHORITY sends the media queries made by the mixer and the
        // picker to MusicStore.
        Robolectric.buildContentProvider(MusicStore.class).create(MediaStore.AUTHORITY);
        putSong("intro.wav", 1);
        putSong("ringtone.mp3", 0);
        putSong("song.mp3", 1);
        // Deck B is already playing when the song arrives, so the new song must carry on playing
        // at deck B's volume.
        touch(R.id.iv_playB);
        touch(R.id.iv_loadB);
        ShadowActivity.IntentForResult request = shadowOf(mixer).getNextStartedActivityForResult();
        MusicListActivity picker = open(MusicListActivity.class, request.intent);
        ListView list = picker.findViewById(R.id.listView1);
        // Of the three rows only song.mp3 is listed; the .wav row and the non-music row are both
        // left out.
        assertEquals(1, list.getAdapter().getCount());
        // The store names the file song-<random number>.mp3.
        String name = (String) list.getAdapter().getItem(0);
        assertTrue(name, name.matches("song--?\\d+\\.mp3"));
        // The fake stores songs under Music on external storage, so the picker must hand back that
        // full path.
        String path = Environment.getExternalStorageDirectory() + "/Music/" + name;

        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(path, result.getStringExtra("url"));

        // Delivering the picker's result by hand plays the return to the mixer; deck B must show
        // the name, use the path, loop, keep playing and keep its 2 / 15 * 0.5 volume.
        shadowOf(mixer).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(name, ((TextView) mixer.findViewById(R.id.textsong2)).getText().toString());
        assertEquals(DataSource.toDataSource(path),
                shadowOf(DJMixerActivity.deckPlayers[1]).getDataSource());
        assertTrue(DJMixerActivity.deckPlayers[1].isLooping());
        assertTrue(DJMixerActivity.deckPlayers[1].isPlaying());
        assertEquals(2 / 15f * 0.5f, shadowOf(DJMixerActivity.deckPlayers[1]).getLeftVolume(), 1e-6);
    }

    @Test
    public void aSongThatCannotBeOpenedGivesTheDeckItsBeatBack() {
        String path = Environment.getExternalStorageDirectory() + "/Music/broken.mp3";
        // setDataSource on this path throws the IOException, so loading this song must fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        // Host setup: the deck's next player, misused in the wrong state, throws as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes the player throw on calls its current state does not allow; clearing
            // the listener inside itself limits that to the first player created after this point.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            ShadowMediaPlayer.setCreateListener(null);
        });
        touch(R.id.iv_playA);
        touch(R.id.iv_loadA);
        ShadowActivity.IntentForResult request = shadowOf(mixer).getNextStartedActivityForResult();
        // The result goes straight to the mixer without opening the picker; deck A must show the
        // toast, get its Beat 1 label back, keep playing and keep 12 / 15 * 0.5 = 0.4.
        shadowOf(mixer).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("url", path));
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
        assertEquals("Beat 1", ((TextView) mixer.findViewById(R.id.textsong1)).getText().toString());
        assertTrue(DJMixerActivity.deckPlayers[0].isPlaying());
        assertEquals(0.4f, shadowOf(DJMixerActivity.deckPlayers[0]).getLeftVolume(), 1e-6);
    }

    @Test
    public void emptyMediaStoreShowsNoMusicFoundAndTheBackArrowCloses() {
        // With no MusicStore registered the picker finds no songs, yet it still opens with an
        // empty list and the toast.
        touch(R.id.iv_loadA);
        MusicListActivity picker = open(MusicListActivity.class, shadowOf(mixer).getNextStartedActivity());
        assertEquals("No Music Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) picker.findViewById(R.id.listView1)).getAdapter().getCount());
        picker.findViewById(R.id.toolbar).performClick();
        assertTrue(picker.isFinishing());
    }

    /**
     * Host setup: Robolectric's Equalizer has no default band level, so here every band starts
     * flat (0 mB) as on a device.
     */
    @Implements(Equalizer.class)
    public static class ShadowFlatEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A band-level query packs the parameter id and the band index as two ints, eight
            // bytes in all; only the id is checked, so every band gets the same answer.
            if (parameter.capacity() == 8
                    && parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
                return Optional.of(ByteBuffer.wrap(new byte[2]));
            }
            // Every other parameter keeps the stock shadow's answer.
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = ShadowFlatEqualizer.class)
    public void equalizerOpensOnTheDeckSessionAndItsBarsSetTheBands() {
        // Each EQ button must send its own deck's audio session id under this key; -1 marks an
        // extra that is missing.
        String key = DJMixerActivity.pack + "audioSessionId";
        mixer.findViewById(R.id.btn_eqB).performClick();
        Intent intentB = shadowOf(mixer).getNextStartedActivity();
        assertEquals(DJMixerActivity.deckPlayers[1].getAudioSessionId(), intentB.getIntExtra(key, -1));
        mixer.findViewById(R.id.btn_eqA).performClick();
        Intent intentA = shadowOf(mixer).getNextStartedActivity();
        assertEquals(DJMixerActivity.deckPlayers[0].getAudioSessionId(), intentA.getIntExtra(key, -1));

        EquilizerActivity equalizer = open(EquilizerActivity.class, intentA);
        SeekBar band2 = equalizer.findViewById(R.id.sb_band2);
        // Bars sit 1500 above the band level in mB: a flat band opens at 1500, and 2100 sets the
        // second band (index 1) to 2100 - 1500 = 600, leaving band 0 at 0 and the equalizer
        // enabled.
        assertEquals(1500, band2.getProgress());
        band2.setProgress(2100);
        assertEquals(600, equalizer.mEqualizer.getBandLevel((short) 1));
        assertEquals(0, equalizer.mEqualizer.getBandLevel((short) 0));
        assertTrue(equalizer.mEqualizer.getEnabled());
    }

    /** Host setup: a device whose equalizer has six bands. */
    @Implements(Equalizer.class)
    public static class ShadowSixBandEqualizer extends ShadowFlatEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A number-of-bands query carries only the four-byte parameter id and gets a short
            // back; band levels still come flat from the parent shadow.
            if (parameter.capacity() == 4
                    && parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_NUM_BANDS) {
                return Optional.of(ByteBuffer.wrap(new byte[] {6, 0}).order(ByteOrder.nativeOrder()));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = ShadowSixBandEqualizer.class)
    public void equalizerWithMoreBandsThanBarsOpensWithItsFiveBars() {
        // The intent is built by hand with deck A's session id, so this test opens the equalizer
        // without pressing an EQ button.
        Intent intent = new Intent(mixer, EquilizerActivity.class)
                .putExtra(DJMixerActivity.pack + "audioSessionId", DJMixerActivity.deckPlayers[0].getAudioSessionId());
        EquilizerActivity equalizer = open(EquilizerActivity.class, intent);
        ((SeekBar) equalizer.findViewById(R.id.sb_band5)).setProgress(900);
        // With six bands reported, the fifth bar still drives band index 4: 900 - 1500 = -600.
        assertEquals(-600, equalizer.mEqualizer.getBandLevel((short) 4));
    }

    @Test
    public void equalizerWithoutASessionIdClosesAtOnce() {
        // An intent without the session extra closes the equalizer before any Equalizer is made.
        EquilizerActivity equalizer = open(EquilizerActivity.class, new Intent(mixer, EquilizerActivity.class));
        assertTrue(equalizer.isFinishing());
        assertNull(equalizer.mEqualizer);
    }

    @Test
    public void recordingNeedsAPlayingDeck() {
        // With no deck playing, start refuses: it shows a toast and creates no recorder.
        mixer.findViewById(R.id.start).performClick();
        assertEquals("Please Select Song & Play it... ", ShadowToast.getTextOfLatestToast());
        assertNull(mixer.mRecorder);
    }

    @Test
    public void aSecondStartKeepsTheRecordingAndClosingTheMixerReleasesIt() {
        touch(R.id.iv_playA);
        mixer.findViewById(R.id.start).performClick();
        MediaRecorder recorder = mixer.mRecorder;
        // A second start while recording leaves the first recorder in place; destroying the mixer
        // must then release it and drop the pending timer task from mHandler.
        mixer.findViewById(R.id.start).performClick();
        assertSame(recorder, mixer.mRecorder);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(mixer.mHandler.hasCallbacks(mixer.mTickExecutor));
    }

    /** Host setup: a device's recorder, whose stop() fails while no audio has come in. */
    @Implements(MediaRecorder.class)
    public static class ShadowEmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Throwing on every stop lets the test check that the mixer still releases the
            // recorder, shows no save dialog and stops the timer when stop fails.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowEmptyRecorder.class)
    public void stopBeforeAnyAudioReleasesTheRecorderStopsTheTimerAndShowsNoSaveDialog() {
        touch(R.id.iv_playA);
        mixer.findViewById(R.id.start).performClick();
        MediaRecorder recorder = mixer.mRecorder;
        mixer.findViewById(R.id.stop).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(mixer.mHandler.hasCallbacks(mixer.mTickExecutor));
    }

    /**
     * Records from a playing deck A and stops at once, returning the save dialog that stop opened,
     * for tests that only need that dialog.
     */
    private Dialog recordAndStop() {
        touch(R.id.iv_playA);
        mixer.findViewById(R.id.start).performClick();
        mixer.findViewById(R.id.stop).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordingTimesTheMixAndStopShowsTheSaveDialog() {
        touch(R.id.iv_playA);
        mixer.findViewById(R.id.start).performClick();
        assertNotNull(mixer.mRecorder);
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Mixer/";
        // The mix goes to <external storage>/DJ Mixer/recording_ followed by an 8-digit and a
        // 9-digit number, and starting the recording creates that folder.
        assertTrue(mixer.mfilepath, mixer.mfilepath.matches(folder.replace("/", "\\/")
                + "recording_\\d{8}_\\d{9}\\.mp3"));
        assertTrue(new File(folder).isDirectory());
        // 75350 ms is 1 min 15.35 s, so the timer reads 1:15.3, or 1:15.2 while the last tick has
        // yet to run.
        idle(75350);
        // m:ss.t, t in tenths; the 100 ms ticks may lag the clock by a tenth.
        String shown = ((TextView) mixer.findViewById(R.id.timer)).getText().toString();
        assertTrue(shown, shown.matches("1:15\\.[23]min"));

        // Stop clears the recorder and opens the dialog naming the saved path; closing it hides
        // only the dialog.
        mixer.findViewById(R.id.stop).performClick();
        assertNull(mixer.mRecorder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mixer.mfilepath, ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.lin_close).performClick();
        assertFalse(dialog.isShowing());
        // A further second must leave the text unchanged, proving that stop also ended the ticks.
        idle(1000);
        assertEquals(shown, ((TextView) mixer.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void myCreationsListsEverySavedFileByName() throws Exception {
        // One file at the top of the folder and one in a sub-folder show that the list reaches
        // nested files and names each row by its file name only.
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Mixer");
        new File(folder, "old").mkdirs();
        new File(folder, "mix1.mp3").createNewFile();
        new File(folder, "old/mix0.mp3").createNewFile();
        Dialog dialog = recordAndStop();
        // My Creation in the save dialog finishes the mixer and starts the list screen.
        dialog.findViewById(R.id.lin_my_creation).performClick();
        assertTrue(mixer.isFinishing());
        MyCreationActivity creations = open(MyCreationActivity.class, shadowOf(mixer).getNextStartedActivity());
        ListView list = creations.findViewById(R.id.lvMyCreation);
        // A set is used because listFiles gives no fixed order; it must hold exactly these two
        // names.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes getView build each row, so the text read is what
            // MyCreationAdapter put there.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Set.of("mix1.mp3", "mix0.mp3"), rows);
        creations.findViewById(R.id.toolbar).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void myCreationsWithNoFolderListsNothing() {
        // Without a DJ Mixer folder the walk adds nothing and the list is empty.
        MyCreationActivity creations = open(MyCreationActivity.class, new Intent(mixer, MyCreationActivity.class));
        assertEquals(0, ((ListView) creations.findViewById(R.id.lvMyCreation)).getAdapter().getCount());
    }

    @Test
    public void leavingPausesWhatPlaysAndComingBackResumesItExceptWhileTheSongListIsOpen() {
        touch(R.id.iv_playA);
        touch(R.id.iv_loop2);
        // Pausing stops both the deck and the loop; resuming restarts only those two, since deck B
        // was never playing.
        controller.pause();
        assertFalse(DJMixerActivity.deckPlayers[0].isPlaying());
        assertFalse(DJMixerActivity.loopPlayers[1].isPlaying());
        controller.resume();
        assertTrue(DJMixerActivity.deckPlayers[0].isPlaying());
        assertTrue(DJMixerActivity.loopPlayers[1].isPlaying());
        assertFalse(DJMixerActivity.deckPlayers[1].isPlaying());

        // Once the song list has been started, a pause must leave the music going.
        touch(R.id.iv_loadA);
        controller.pause();
        assertTrue(DJMixerActivity.deckPlayers[0].isPlaying());
        assertTrue(DJMixerActivity.loopPlayers[1].isPlaying());
    }

    @Test
    public void backAsksBeforeClosingTheMixer() {
        // Back only asks: the negative answer dismisses the dialog and leaves the mixer open, the
        // positive one finishes it, and idle(0) runs the dismissal the button posted.
        mixer.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(mixer.isFinishing());

        mixer.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(mixer.isFinishing());
    }
}
