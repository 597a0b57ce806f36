/*
 * Shows one image, given by a URL in an intent extra, in a zoomable PhotoView, and can save it to
 * the public Pictures folder. newInstance builds the launching intent under a package-qualified
 * extra key. onCreate loads the image with Glide. The download button loads the same URL again as
 * a Bitmap and passes it to saveImage, named by the current time in milliseconds.
 */
package com.chat.bchat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chat.bchat.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageViewerActivity extends AppCompatActivity {

    PhotoView photoView;


    /**
     * Prefixing the key with the package name keeps it from clashing with other extras on the
     * intent.
     */
    private static final String IMAGE_URL = ImageViewerActivity.class.getPackage().getName() + ".image_url";

    public static Intent newInstance(Context context, String image_url) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(IMAGE_URL, image_url);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);


        photoView = findViewById(R.id.photo_view);

        final String imageUrl = getIntent().getStringExtra(IMAGE_URL);

        // With an empty or missing URL nothing is shown, but the download button is still wired to
        // the same value.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl)
                    .into(photoView);
        }

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is requested at its original size, so the saved file is the full-size
                // image.
                Glide.with(ImageViewerActivity.this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                // The return value is not used. A timestamp of 1234567 gives the
                                // file 1234567.jpg.
                                saveImage(resource, System.currentTimeMillis() + "");

                            }
                        });
            }
        });

    }

    /**
     * Writes a JPEG at quality 100. Returns its absolute path, or null if the folder could not be
     * created or the file could not be written.
     */
    private String saveImage(Bitmap myBitmap, String name) {
        String fname = name + ".jpg";

        boolean success = true;
        File imagesDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/B Chat");
        // The folder is created on the first save. If mkdirs fails, the method returns null
        // without showing a toast.
        if (!imagesDirectory.exists()) {
            success = imagesDirectory.mkdirs();
        }
        if (success) {
            File f = new File(imagesDirectory, fname);
            String imgPath = f.getAbsolutePath();
            OutputStream fout = null;

            try {
                fout = new FileOutputStream(f);
                // compress returns false when the bitmap could not be written, which is treated as
                // a failure just like an exception.
                success = myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                // Closes the stream on the failure path too. Its own catch stops a close error
                // from escaping the method.
                try {
                    if (fout != null) fout.close();
                } catch (Exception closing) {
                    closing.printStackTrace();
                }
            }
            if (!success) {
                Toast.makeText(ImageViewerActivity.this, "IMAGE NOT SAVED", Toast.LENGTH_LONG).show();
                return null;
            }

            Toast.makeText(ImageViewerActivity.this, "IMAGE SAVED", Toast.LENGTH_LONG).show();
            return imgPath;
        } else {
            return null;
        }

    }

}
