// Stand-in for the Android Image Cropper library's CropImageActivity, which no registry here serves:
// it crops the picked image at its centre to the asked aspect, writes the crop as a JPEG in the
// cache and hands back its uri (CropImage.getActivityResult) to the caller of request code 203.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        int[] aspect = getIntent().getIntArrayExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            int w = picked.getWidth(), h = picked.getHeight();
            if (aspect != null && aspect[0] > 0 && aspect[1] > 0) {
                w = Math.min(w, h * aspect[0] / aspect[1]);
                h = w * aspect[1] / aspect[0];
            }
            Bitmap crop = Bitmap.createBitmap(picked, (picked.getWidth() - w) / 2, (picked.getHeight() - h) / 2, w, h);
            File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(out)));
        } catch (Exception e) {
            // Any failure cancels; the library returns error code 204 instead.
            setResult(RESULT_CANCELED, new Intent());
        }
        finish();
    }
}
