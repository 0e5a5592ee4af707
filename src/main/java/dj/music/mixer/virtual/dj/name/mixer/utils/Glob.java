package dj.music.mixer.virtual.dj.name.mixer.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared between screens.
 */
public class Glob {
    /**
     * The saved mixes that FileWalker found, shown by MyCreationActivity.
     */
    public static ArrayList<File> fileList = new ArrayList<File>();
}
