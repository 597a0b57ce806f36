// Stand-in for EasyImage (not served): picks images through the system's chooser and hands the
// result to the callback as files copied into the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {

    static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    private static boolean allowMultiple;
    private static int lastType;

    public enum ImageSource {GALLERY}

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        lastType = type;
        // Only the gallery pick goes into this chooser, whereas the library's chooser also offers
        // camera apps.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /** Takes the picker's result, one URI or many; other requests and cancels are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        // The library also handles camera and document requests and reports a cancel to the
        // callback, but this stub returns quietly for both.
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY || resultCode != Activity.RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        List<File> files = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                files.add(file);
            }
        } catch (Exception e) {
            callback.onImagePickerError(e, ImageSource.GALLERY, lastType);
            return;
        }
        callback.onImagesPicked(files, ImageSource.GALLERY, lastType);
    }

    public static class Configuration {
        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            allowMultiple = allow;
            return this;
        }
    }
}
