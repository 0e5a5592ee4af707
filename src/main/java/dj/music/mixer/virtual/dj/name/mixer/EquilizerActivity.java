/*
 * Opens an equalizer for an audio session whose id comes in the launching intent under the key
 * DJMixerActivity.pack + "audioSessionId". If that id is missing, it returns RESULT_OK and closes
 * at once. Otherwise it attaches an Equalizer to the session and binds each of up to five SeekBars
 * to one band. Each SeekBar's progress is the band level offset by 1500. It then logs the band
 * ranges and enables the equalizer. onPause releases mediaPlayer whenever one is set.
 */
package dj.music.mixer.virtual.dj.name.mixer;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer.R;

public class EquilizerActivity extends AppCompatActivity {
    int numberOfBands; // переменная с общим количеством частотных полос
    final String logTag = "myLogs"; // константа для LogCat
    short bandIndex = 0; // переменная с текущей частотной полосой
    int[] bandFreqRange = new int[2]; // переменная с частотным диапазоном полосы
    short[] bandLevelRange = new short[2]; // переменная с диапазоном уровня частот полосы
    MediaPlayer mediaPlayer;
    int audioSessionId;

    public Equalizer mEqualizer;

    // здесь будем хранить указатели на все наши SeekBar
    SeekBar[] bandSeekBars;

    // в этом массиве собраны ID всех наших SeekBar
    final int[] seekBarIds = new int[] { R.id.sb_band1,
            R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_equilizer);
        // The default of -1 stands for "extra absent", and the check below relies on it.
        audioSessionId = getIntent().getIntExtra(DJMixerActivity.pack+"audioSessionId", -1);
        Log.d(logTag, "id = " + audioSessionId);
        if (audioSessionId == -1) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Priority 0 with the caller's session id applies this equalizer to whatever plays in that
        // session, not to a player of its own.
        mEqualizer = new Equalizer(0, audioSessionId);
        // Only as many bands as there are SeekBars get one.
        numberOfBands = Math.min(mEqualizer.getNumberOfBands(), seekBarIds.length);

        // получаем указатели на регуляторы и позиционируем
        // бегунки в соответствии с текущими значениями полос
        bandSeekBars = new SeekBar[numberOfBands];
        for (int i = 0; i < numberOfBands; i++) {
            bandSeekBars[i] = findViewById(seekBarIds[i]);
            // Band levels are in millibels, and adding 1500 makes them non-negative progress
            // values: a level of -1500 gives progress 0, 0 gives 1500 and 1500 gives 3000.
            bandSeekBars[i].setProgress(mEqualizer.getBandLevel((short) i) + 1500);
            bandSeekBars[i]
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // One listener body serves every bar: it finds the band by matching
                            // the bar's view id against seekBarIds and undoes the 1500 offset. For
                            // example, progress 2100 on sb_band3 sets band 2 to 600 millibels.
                            for (int i = 0; i < numberOfBands; i++) {
                                if (seekBar.getId() == seekBarIds[i]) {
                                    Log.d(logTag, "i=" + i);
                                    mEqualizer.setBandLevel((short) i,
                                            (short) (progress - 1500));
                                    break;
                                }
                            }
                        }
                    });
        }
        // The level range is only logged here, not used to bound the SeekBars.
        bandLevelRange = mEqualizer.getBandLevelRange();

        Log.d(logTag,"band level range:" + bandLevelRange[0] + " " +
                bandLevelRange[1]);

        // This loop runs over every band the device reports, not the capped numberOfBands. It
        // reads each band through the bandIndex field, which starts at 0 and steps with i.
        for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
            bandFreqRange = mEqualizer.getBandFreqRange(bandIndex);
            Log.d(logTag,"band " + i + " range:" +
                    mEqualizer.getBandFreqRange(bandIndex)[0] + " " +
                    mEqualizer.getBandFreqRange(bandIndex)[1]);

            Log.d(logTag,"band " + i + " level:" +
                    mEqualizer.getBandLevel(bandIndex));

            bandIndex++;

        }
        Log.d(logTag,"enabled = " +
                mEqualizer.getEnabled());
        // The equalizer is enabled only after the bars are wired. Band levels change the session's
        // sound only while it is enabled.
        mEqualizer.setEnabled(true);
        Log.d(logTag,"enabled = " +
                mEqualizer.getEnabled());

    }

    @Override
    public void onPause() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

}
