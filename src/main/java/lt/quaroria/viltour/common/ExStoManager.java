/*
 * Manages the app folder on external storage and the photo cache beneath it. Photos are addressed
 * by "dir/name" strings relative to the image folder. The listing and removal methods and the
 * download all use that form, so a caller can diff wanted names against getAppImgFileList, delete
 * the surplus and download the rest. The Uri getters read the same folders back for galleries.
 */
package lt.quaroria.viltour.common;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import lt.quaroria.viltour.db.data.FormGalleryPhotosType;

/**
 * The app's folder on external storage: the map file and the downloaded photos. A photo is kept
 * as img/&lt;first letter of its owner type&gt;&lt;owner id&gt;/&lt;photo id&gt;&lt;extension&gt;, e.g. img/o12/34.jpg.
 */
public class ExStoManager {

    private static final String APP_DIR = "viltour";
    private static final String IMG_DIR = "img";
    private static final String MAP_FILE = "vilnius.map";

    private static File getAppDir() {
        // Re-evaluated on every call, so the path follows the current external storage root.
        return new File(Environment.getExternalStorageDirectory(), APP_DIR);
    }

    private static File getAppImgDir() {
        return new File(getAppDir(), IMG_DIR);
    }

    public static boolean createAppDir() {
        // mkdirs also returns false when the folder already exists, so false does not by itself
        // mean failure.
        return getAppDir().mkdirs();
    }

    public static boolean createAppImgDir() {
        return getAppImgDir().mkdirs();
    }

    public static String getAppMapFileName() {
        return new File(getAppDir(), MAP_FILE).getAbsolutePath();
    }

    /**
     * The downloaded photos as "dir/name" paths, the form of FormDataGetter.getPhotoNames.
     */
    public static HashSet<String> getAppImgFileList() {
        HashSet<String> result = new HashSet<String>();
        File[] dirs = getAppImgDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // list() returns null for a plain file, so files lying directly in the image
                // folder are skipped and only owner folders are walked.
                String[] names = dir.list();
                if (names != null) {
                    for (String name : names) {
                        result.add(dir.getName() + File.separator + name);
                    }
                }
            }
        }
        return result;
    }

    public static void removeAppImgFiles(HashSet<String> imgNames) {
        for (String imgName : imgNames) {
            // The result of delete is ignored, and owner folders emptied this way stay in place.
            new File(getAppImgDir(), imgName).delete();
        }
    }

    /**
     * Downloads urlDir + imgName into the image folder under the same "dir/name" path.
     *
     * @return the number of bytes written
     */
    public static long downloadImageToAppImg(String urlDir, String imgName) throws IOException {
        File file = new File(getAppImgDir(), imgName);
        // Creates the owner folder first, because FileOutputStream cannot create missing parents.
        file.getParentFile().mkdirs();
        long bytes = 0;
        InputStream in = new URL(urlDir + imgName).openStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB blocks; three full reads and one of 1000 bytes return 25576.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytes += read;
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * One Uri for each gallery row, in the same order, so that a gallery position indexes both.
     * While none of the photos has been downloaded the list is empty, and galleries show their
     * default image.
     */
    public static ArrayList<Uri> retrieveAppImgUriList(ArrayList<FormGalleryPhotosType> photos) {
        ArrayList<Uri> result = new ArrayList<Uri>();
        boolean anyDownloaded = false;
        for (FormGalleryPhotosType photo : photos) {
            // Builds the same path as the download, e.g. type "object", owner 12, id 34 and
            // extension ".jpg" give img/o12/34.jpg. objectType must be non-empty, or substring
            // throws.
            File file = new File(new File(getAppImgDir(), photo.getObjectType().substring(0, 1) + photo.getObjectId()),
                    photo.getId() + photo.getExtension());
            anyDownloaded |= file.isFile();
            // A Uri is added even for a missing file, so the list stays index-aligned with photos.
            result.add(Uri.fromFile(file));
        }
        if (!anyDownloaded) {
            result.clear();
        }
        return result;
    }

    /**
     * The first photo of an owner's folder, such as "e7", or null when it has none.
     */
    public static Uri getAppImgObjectPhoto(String dir) {
        ArrayList<Uri> photos = getAppImgObjectPhotos(dir);
        return photos.isEmpty() ? null : photos.get(0);
    }

    /**
     * All photos of an owner's folder, sorted by file name.
     */
    public static ArrayList<Uri> getAppImgObjectPhotos(String dir) {
        ArrayList<Uri> result = new ArrayList<Uri>();
        File[] files = new File(getAppImgDir(), dir).listFiles();
        if (files != null) {
            // File sorting compares path strings, so "10.jpg" comes before "9.jpg".
            Arrays.sort(files);
            for (File file : files) {
                result.add(Uri.fromFile(file));
            }
        }
        return result;
    }
}
