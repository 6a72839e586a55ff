/*
 * Downloads and shows a PNG for the current map code. onCreate builds the address from the
 * configured base URL, citizenship.mapCode and ".png", then starts GetKorokiTask. The task fetches
 * and decodes the image off the UI thread through getBitmapFromURL, then puts it into the image
 * view and makes that view visible.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garmeria.esupcommon.EsupFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class koroki extends Activity {
    ImageView imgView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koroki);
        imgView = findViewById(R.id.imgView_koroki);

        // With a base value B and map code 123, the address is B followed directly by 123.png;
        // nothing is inserted between the parts.
        url = EsupFactory.getConfigString("setting.root.esupURL") + citizenship.mapCode
                + ".png";
        // The "" argument is ignored, because the task uses the URL passed to its constructor.
        new GetKorokiTask(url, imgView).execute("");

    }

    /**
     * Returns null when connecting or reading throws an IOException, and also when BitmapFactory
     * cannot decode the stream as an image.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public class GetKorokiTask extends AsyncTask<String, String, Bitmap> {
        ImageView imgView;
        String url;

        public GetKorokiTask(String url, ImageView imgView) {
            this.url = url;
            this.imgView = imgView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return getBitmapFromURL(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap clears the view, and the view is made visible in either case.
            imgView.setImageBitmap(bitmap);
            imgView.setVisibility(View.VISIBLE);
        }
    }
}
