/*
 * Reads the image synchronously on the calling thread. A value starting with / is opened as a
 * file; anything else is parsed as a content uri. Any exception ends in the placeholder.
 */
package com.android.audio.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

/** Shows a cover (album-art uri or file path) in an ImageView, or the placeholder when it cannot be read. */
public class CoverLoader {

    public static void load(Context context, ImageView view, String cover, int placeholderRes) {
        Bitmap bitmap = null;
        if (cover != null) {
            try {
                InputStream in = cover.startsWith("/") ? new FileInputStream(cover)
                        : context.getContentResolver().openInputStream(Uri.parse(cover));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // no cover: the placeholder below
            }
        }
        // decodeStream returns null for data it cannot decode, which also ends in the placeholder.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholderRes);
        }
    }
}
