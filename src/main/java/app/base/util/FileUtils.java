package app.base.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** File and folder helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the folder and its parents if missing; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return makeDirs(path);
    }

    public static boolean createDirectory(String path) {
        return makeDirs(path);
    }

    /** Creates an empty file, and its folder, unless the file exists. */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    /** The file at the path, with its folder created so that the file can be written. */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return file;
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file != null && file.isDirectory()) {
            return deleteDir(file);
        }
        return deleteFile(file);
    }

    /** Accepts the files whose names end with one of the extensions (".mp3"), in any case. */
    public static FileFilter getExtensionFilter(final List<String> extensions) {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.isFile()) {
                    return false;
                }
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String ext : extensions) {
                    if (name.endsWith(ext.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
