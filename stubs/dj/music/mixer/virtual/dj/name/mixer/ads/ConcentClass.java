package dj.music.mixer.virtual.dj.name.mixer.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's consent step. There is no ad service here, so there is nothing to
 * ask consent for.
 */
public class ConcentClass {
    public ConcentClass(Context context) {
    }
}
