/*
 * Fetches one image off the main thread and puts it on the ImageView given to the constructor:
 * doInBackground reads the first url only and decodes its stream, then onPostExecute, back on the
 * main thread, sets the result. A failed download and undecodable data both reach setImageBitmap
 * as null, which leaves the view empty.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

// Downloads the image at a url, decodes it and sets it on an ImageView; a failed download gives null

public class GetImageFromUrlClass extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;

    public GetImageFromUrlClass(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            return BitmapFactory.decodeStream(new URL(urls[0]).openConnection().getInputStream());
        } catch (IOException e) {
            Log.e("GetImageFromUrlClass", "Download failed: " + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
