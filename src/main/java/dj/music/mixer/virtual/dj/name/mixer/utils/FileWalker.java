/*
 * Recurses depth-first into each sub-folder by its absolute path and appends every other entry to
 * the static Glob.fileList, which it only adds to and never clears.
 */
package dj.music.mixer.virtual.dj.name.mixer.utils;

import java.io.File;

/**
 * Collects the files under a folder, walking into its sub-folders.
 */
public class FileWalker {

    /**
     * Adds every file under path to Glob.fileList. A path that does not exist adds nothing.
     */
    public void walk(String path) {
        File[] list = new File(path).listFiles();
        // listFiles also gives null for a plain file or an unreadable folder, so those add
        // nothing.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f.getAbsolutePath());
            } else {
                Glob.fileList.add(f);
            }
        }
    }
}
