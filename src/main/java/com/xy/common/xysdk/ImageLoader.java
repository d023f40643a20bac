/*
 * Loads an image from a URL off the main thread and sets it on an ImageView.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ys.soul.Soul;

/**
 * with ignores its context and returns a new loader. load stores the URL and into fetches it.
 */
public class ImageLoader {
    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Each call starts its own thread for the download and decode. Only setImageBitmap is posted
     * to the view's thread. try-with-resources closes the response. A body that does not decode
     * gives null and leaves the view unchanged; other failures are only printed.
     */
    public void into(final ImageView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (okhttp3.Response resp = Soul.loopGet(url).execute()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(resp.body().byteStream());
                    if (bitmap == null) return;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
