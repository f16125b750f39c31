import java.io.File;

class DataPaths {

    /** The file at path, relative to the working folder, with its parent folders made. */
    public static File getDataFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }
}
