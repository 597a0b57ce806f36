/*
 * Tests the image viewer's loading and its JPEG download, including a failure case, together with
 * link handling in chat messages and the app's FileProvider. Image loading and saving finish on
 * other threads and report back through the main thread, so these tests poll with
 * TestSupport.waitFor instead of idling once.
 */
package com.chat.bchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.bchat.activities.ChatActivity;
import com.chat.bchat.activities.ImageViewerActivity;
import com.chat.bchat.models.Message;
import com.chat.bchat.models.User;
import com.chat.bchat.utils.CustomTabsURLSpan;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerAndLinksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theViewerShowsAnImageAndDownloadSavesItAsJpeg() throws Exception {
        // A 400x300 blank PNG is the source, so its width can be checked after the save.
        File image = TestSupport.png(400, 300);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                ImageViewerActivity.newInstance(app, Uri.fromFile(image).toString())).setup().get();
        final ImageView photo = viewer.findViewById(R.id.photo_view);
        // The image is decoded off the main thread, so the test polls until the view holds a
        // drawable.
        TestSupport.waitFor(() -> photo.getDrawable() != null);

        viewer.findViewById(R.id.download).performClick();
        TestSupport.waitFor(() -> "IMAGE SAVED".equals(ShadowToast.getTextOfLatestToast()));
        // Saves are expected in a "B Chat" folder under the public Pictures directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "B Chat").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read, and outWidth 400 shows the image was
        // saved unscaled.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals(400, size.outWidth);

        File folder = saved[0].getParentFile();
        // Replaces the folder with a plain file of the same name so the next save cannot write
        // there; each step must succeed, hence the chained conditions.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        viewer.findViewById(R.id.download).performClick();
        // With the folder blocked, the viewer must report the failure by toast.
        TestSupport.waitFor(() -> "IMAGE NOT SAVED".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theViewerWithoutAnImageShowsNothing() {
        // A null image URI must leave the photo view empty without crashing.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                ImageViewerActivity.newInstance(app, null)).setup().get();
        // Idles once, as nothing should arrive from other threads.
        TestSupport.idle();
        assertNull(((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable());
    }

    @Test
    public void aLinkInAMessageOpensThroughTheBrowser() {
        User sara = new User();
        sara.setName("Sara");
        // A chat opened with one message that has a URL after plain text.
        Intent intent = ChatActivity.newIntent(app, new ArrayList<>(Collections.singletonList(new Message("see https://example.org/a"))), sara);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The first row of ll_messages is expected to be that message's TextView.
        TextView message = (TextView) ((LinearLayout) chat.findViewById(R.id.ll_messages)).getChildAt(0);
        // Exactly one link span must cover the URL and none the leading text.
        CustomTabsURLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), CustomTabsURLSpan.class);
        assertEquals(1, links.length);
        // Calls the span's click handler directly rather than simulating a touch.
        links[0].onClick(message);
        Intent opened = shadowOf((Activity) chat).getNextStartedActivity();
        // The link must leave as a plain ACTION_VIEW intent carrying the exact URL.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/a", opened.getDataString());
    }

    @Test
    public void theFileProviderServesTheAppsFiles() throws Exception {
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // The authority must be the one the provider is declared under, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(app, "com.chat.bchat.fileprovider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] bytes = new byte[5];
            // All five bytes are expected from one read call.
            assertEquals(5, in.read(bytes));
            assertArrayEquals("hello".getBytes(), bytes);
        }
    }
}
