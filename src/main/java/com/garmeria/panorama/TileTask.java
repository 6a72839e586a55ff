package com.garmeria.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  {@code TileTask} class provides an asynchronous task to download a spherical
 *  panorama bitmap tile from the panorama server in background and notify the result on UI thread.
 */
public class TileTask extends AsyncTask<Void, Void, Bitmap> {
	private static final Logger logger = LoggerFactory.getLogger(TileTask.class);

    private Callbacks callbacks;
    private Panorama pano;
    private int x,y,z;

	/**
	 * Instantiates a {@code TileTask} object to download a spherical panorama
	 * bitmap tile from the panorama server in background and notify the result on UI thread.
	 *
	 * @param pano the spherical {@link Panorama} to retrieve (a bitmap tile) data for.
	 * @param callbacks an implementation of {@link Callbacks} class which will get results of
	 *                  tile bitmap data
	 * @param x x of the tile
	 * @param y y of the tile
	 * @param z z zoom
	 */
	public TileTask(Panorama pano, Callbacks callbacks, int x, int y, int z){
		this.pano = pano;
		this.callbacks = callbacks;

		this.x = x;
		this.y = y;
		this.z = z;
	}

    @Override
    protected Bitmap doInBackground(Void... p) {
        logger.debug("TileStart " + x + " " + y + " " + z);

		// pano.config and pano.data must be set before execute(). The URL is built outside the
		// try, so a null here escapes the task.
		String url = pano.config.panoServer +
				"PanoSphereProvider.ashx?" +
				"cd=" + pano.data.imageId + "&" +
				"x=" + x + "&" +
				"y=" + y + "&" +
				"z=" + z;

		Bitmap bitmap = null;
		InputStream in = null;
		try{
			URLConnection con = new URL(url).openConnection();
			// Timeouts keep a stalled server from holding the background thread indefinitely.
			con.setConnectTimeout(HttpUtil.NETWORK_CONNECTION_TIMEOUT);
			con.setReadTimeout(HttpUtil.NETWORK_SOCKET_TIMEOUT);

			in = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);

			logger.debug("TileEnd " + x + " " + y + " " + z);
		} catch (Exception ex) {
			com.garmeria.common.Logger.log(ex);
		} catch (OutOfMemoryError ex) {
			// An out-of-memory decode is swallowed and leaves bitmap null, which is then reported
			// as a tile error.
			ex.printStackTrace();
		} finally {
			// The stream is closed on every path, including failed decodes.
			if(in!=null)
			try {
				in.close();
			} catch (IOException ex) {
				com.garmeria.common.Logger.log(ex);
			}
		}

		if(bitmap==null)
			callbacks.onError(false, String.format(Locale.US, "TileError %d %d %d", x, y, z));

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // This runs on the UI thread and is called even when bitmap is null.
        callbacks.onTileReceived(pano, x, y, z, bitmap);
    }

	/**
	 * {@code Callbacks} is a simple callback for handling tile bitmap retrieval results.
	 */
    public interface Callbacks {
		/**
		 * Called on UI thread when the bitmap tile download of this {@code TileTask} has finished.
		 *
		 * @param pano the {@link Panorama} associated with the tile.
		 * @param x x of the tile
		 * @param y y of the tile
		 * @param z z zoom
		 * @param bitmap the tile bitmap data, or null if the download failed; in that case
		 *               {@code onError(false, ...)} has been called before.
		 */
        void onTileReceived(Panorama pano, int x, int y, int z, Bitmap bitmap);

		/**
		 * Called for error and extra information of tile downloading process.
		 *
		 * @param finish whether the error should end the panorama viewer
		 * @param error the info/error in {@link String} format
		 */
        void onError(boolean finish, String error);
    }
}
