// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.file;

import java.io.File;

public class FolderPath {

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
