package com.garmeria.panorama;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.panoramagl.PLITexture;
import com.panoramagl.PLImage;
import com.panoramagl.PLSpherical2Panorama;
import com.panoramagl.hotspots.PLHotspot;
import com.garmeria.common.CityConstants;

import java.net.URL;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code Panorama} is a class for creating, storing data and interacting with panorama objects.
 */
public class Panorama {

	protected static final Logger logger = LoggerFactory.getLogger(Panorama.class);

	public static final int PREVIEW_WIDTH = 256;
	public static final int PREVIEW_HEIGHT = 128;
	public static final int CANVAS_WIDTH = 2048;
	public static final int CANVAS_HEIGHT = 1024;

	public static final float FOV_DEFAULT = 55f;
	public static final float FOV_MAX = 110f;
	public static final float FOV_MIN = 40f;

	public Callbacks callbacks;
	public PLSpherical2Panorama pano;
	public Bitmap preview,
				  bitmap;
	public PanoData data;
	public PLHotspot hotspotF,
					 hotspotB;
	public Panorama panoF,
					panoB;
	public int zoomTilesReceived;
	public PanoConfig config;
	public boolean isRecycling = false;

	/**
	 * Instantiates a new {@code Panorama} instance and setups default {@link PLSpherical2Panorama} object
	 * attributes.
	 *
	 * @param callbacks an implementation of {@link Callbacks} interface to invoke callback methods
	 * @param lng the longitude of this {@code Panorama} object
	 * @param lat the latitude of this {@code Panorama} object
	 * @param year the desired panorama year
	 */
	public Panorama(Callbacks callbacks, double lng, double lat, String year){
		this.config = getConfig(lng, lat, year);
		this.callbacks = callbacks;

		pano = new PLSpherical2Panorama();
		pano.getCamera().setFov(FOV_DEFAULT);
		pano.getCamera().setFovRange(FOV_MIN, FOV_MAX);
	}

	@NonNull
	protected static Rect getTileRect(int x, int y, int z) {
		double columns = Math.pow(2, z),
			   rows = Math.pow(2, Math.max(z - 1, 0));

		return new Rect((int)((x/columns) * CANVAS_WIDTH),
						(int)((y/rows) * CANVAS_HEIGHT),
						(int)(((x + 1)/columns) * CANVAS_WIDTH),
						(int)(((y + 1)/rows) * CANVAS_HEIGHT));
	}

	/**
	 * The first city whose box contains the point wins, so overlapping boxes resolve in this
	 * order. Returns null when no box matches. A null year falls back to the city's default, and
	 * the year is not checked against the layerSets keys.
	 */
	protected static PanoConfig getConfig(double lng, double lat, String year) {
		HashMap<String,int[]> layerSets = new HashMap<>();
		PanoConfig res = null;

		if(isInsideCity(lng, lat, CityConstants.TEHRAN)){
			layerSets.put("1392", new int[]{
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25
			});
			layerSets.put("1394", new int[]{
				201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225
			});
			res = new PanoConfig("http://city1.example/GisProxy_/PanoService/",
					"http://city1.example/PanoServer2/",
					layerSets,
					year!=null? year : "1392");
		}else if(isInsideCity(lng, lat, CityConstants.MASHHAD)) {
			layerSets.put("1392", new int[]{661});
			layerSets.put("1391", new int[]{1990});
			layerSets.put("1390", new int[]{4});
			res = new PanoConfig("http://city2.example:8104/PanoService/",
					"http://city2.example:8105/",
					layerSets,
					year!=null? year : "1392");
		}else if(isInsideCity(lng, lat, CityConstants.QAZVIN)) {
			layerSets.put("1392", new int[]{
					1, 2, 3,
			});
			res = new PanoConfig("http://203.0.113.10/GisProxy/PanoService/",
					"http://203.0.113.10/PanoServer2/",
					layerSets,
					year!=null? year : "1392");
		}else if(isInsideCity(lng, lat, CityConstants.Yasouj)) {
			layerSets.put("1393", new int[]{
					1
			});
			res = new PanoConfig("http://203.0.113.11/gisproxy/panoservice/",
					"http://203.0.113.11/PanoServer2/",
					layerSets,
					year!=null? year : "1393");
		}else if(isInsideCity(lng, lat, CityConstants.ESFAHAN)) {
			layerSets.put("1394", new int[]{
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
			});
			res = new PanoConfig("http://city3.example/GisProxy/PanoService/",
					"http://city3.example/PanoServer2/",
					layerSets,
					year!=null? year : "1394");
		}else if(isInsideCity(lng, lat, CityConstants.Shahrood)) {
			layerSets.put("1394", new int[]{
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
			});
			res = new PanoConfig("http://city4.example/GisProxy/panoservice/",
					"http://city4.example/panoserver2/",
					layerSets,
					year!=null? year : "1394");
		}else if(isInsideCity(lng, lat, CityConstants.Qom)) {
			layerSets.put("1394", new int[]{
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
			});
			res = new PanoConfig("http://city5.example/GisProxy/PanoService/",
					"http://city5.example/PanoServer/",
					layerSets,
					year!=null? year : "1394");
		}else if(isInsideCity(lng, lat, CityConstants.YAZD)) {
			layerSets.put("1394", new int[]{
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
			});
			res = new PanoConfig("http://10.144.43.120:8080/gisproxy/panoservice/",
					"http://10.144.43.120:8080/PanoServer2/",
					layerSets,
					year!=null? year : "1394");
		}else if(isInsideCity(lng, lat, CityConstants.Kashan)) {
			layerSets.put("1394", new int[]{
					1, 2, 3, 4, 5, 6
			});
			res = new PanoConfig("http://city6.example/GisProxy/PanoService/",
					"http://city6.example/Panoserver/",
					layerSets,
					year!=null? year : "1394");
		}else if(isInsideCity(lng, lat, CityConstants.Ramsar)) {
			layerSets.put("1396", new int[]{
					101, 102,
			});
			layerSets.put("1392", new int[]{
					1,
			});
			res = new PanoConfig("http://city7.example:1014/GisProxy/PanoService/",
					"http://city7.example:1014/panoserver2/",
					layerSets,
					year!=null? year : "1396");
		}else if(isInsideCity(lng, lat, CityConstants.Khoramabad)) {
			layerSets.put("1395", new int[]{
					1, 2, 3,
			});
			res = new PanoConfig("http://city8.example/GisProxy/PanoService/",
					"http://city8.example/PanoServer2/",
					layerSets,
					year!=null? year : "1395");
		}else if(isInsideCity(lng, lat, CityConstants.Tabriz)) {
			layerSets.put("1393", new int[]{
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			});
			res = new PanoConfig("http://city9.example/GisProxy/PanoService/",
					"http://city9.example/PanoServer2/",
					layerSets,
					year!=null? year : "1393");
		}else if(isInsideCity(lng, lat, CityConstants.Dogonbadan)) {
			layerSets.put("1396", new int[]{
					1, 2,
			});
			res = new PanoConfig("http://city10.example/GisProxy/PanoService/",
					"http://city10.example/Panoserver2/",
					layerSets,
					year!=null? year : "1396");
		}else if(isInsideCity(lng, lat, CityConstants.Gorgan)) {
			layerSets.put("1392", new int[]{
					1,
			});
			res = new PanoConfig("http://city11.example/GisProxy/PanoService/",
					"http://city11.example/PanoServer2/",
					layerSets,
					year!=null? year : "1392");
		}else if(isInsideCity(lng, lat, CityConstants.URMIA)) {
			layerSets.put("1397", new int[]{
					1, 2, 3, 4, 5
			});
			res = new PanoConfig("http://city12.example/GisProxy/PanoService/",
					"http://city12.example/PanoServer2/",
					layerSets,
					year!=null? year : "1397");
		}

		return res;
	}

	/**
	 * Bounds are inclusive. city[0] is the maximum latitude, city[1] the minimum longitude,
	 * city[2] the minimum latitude and city[3] the maximum longitude.
	 */
	public static boolean isInsideCity(double lng, double lat, @NonNull double[] city) {
		return (lat <= city[0] && lng >= city[1]) &&
				(lat >= city[2] && lng <= city[3]);
	}

	/**
	 * Draws a bitmap tile on internal {@link Panorama#bitmap} object at the tile position, or draws
	 * it over the whole internal {@link Panorama#bitmap} object when zoom is -1.
	 *
	 * @param tile bitmap tile to be drawn on this panorama.
	 * @param x x of the supplied tile.
	 * @param y y of the supplied tile.
	 * @param z zoom of the supplied tile.
	 *
	 * @return true if operations are performed successfully, false otherwise.
	 */
	public boolean draw(Bitmap tile, int x, int y, int z) {
		// Tiles that arrive after recycle() began must not draw into a bitmap that is being
		// recycled.
		if(isRecycling)
			return false;

		try{
			// A null tile or bitmap draws nothing but still returns true.
			if(tile!=null && bitmap!=null) {
				Canvas canvas = new Canvas(bitmap);

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);

				Rect src = new Rect(0, 0, tile.getWidth(), tile.getHeight());
				// With z -1, the tile is stretched over the whole canvas. initialize() uses this
				// to lay the 256x128 preview under the later tiles.
				Rect dest = z==-1? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : getTileRect(x, y, z);

				canvas.drawBitmap(tile, src, dest, paint);

				if(pano != null) {
					// The whole canvas is handed to the panorama again after every tile, so each
					// drawn tile shows at once.
					pano.setImage(new PLImage(bitmap, false));
				}
			}

			return true;
		} catch (Exception ex) {
			com.garmeria.common.Logger.log(ex);
			return false;
		} catch (OutOfMemoryError ex) {
			return false;
		}
	}

	/**
	 * Initializes this {@code Panorama} instance by setting up internals necessary for {@link
	 * Panorama}'s operation.
	 *
	 * @param previewOnly whether only the preview section will initialized or both the preview and bitmap.
	 */
	public void initialize(boolean previewOnly) {
		// Clears the flag that recycle() set, so draw() works again after a reuse.
		isRecycling = false;
		zoomTilesReceived = 0;

		try {
			if(previewOnly) {
				if(preview!=null && pano!=null)
					pano.setImage(new PLImage(preview, false));
			} else {
				// This is a fresh ARGB_8888 canvas of 2048*1024*4 = 8,388,608 bytes. An
				// OutOfMemoryError here is only printed and leaves the old bitmap in place.
				bitmap = Bitmap.createBitmap(CANVAS_WIDTH, CANVAS_HEIGHT, Bitmap.Config.ARGB_8888);
				// If no preview has loaded yet, draw() skips it and the canvas stays empty until
				// tiles arrive.
				draw(preview, 0, 0, -1);
			}
		} catch (Exception ex) {
			com.garmeria.common.Logger.log(ex);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads preview bitmap from server and calls {@link Panorama#initialize(boolean)} method. For preview
	 * data, the data retrieved should be constructed as {@link PanoData} first.
	 */
	@SuppressLint("StaticFieldLeak")
	public void loadPreview() {
		// The image id comes from data, so nothing is requested until data is set.
		if(data==null)
			return;

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... p) {
				try{
					String url = config.panoServer +
							"PanoSphereProvider.ashx?" +
							"cd=" + data.imageId + "&" +
							"preview=true";

					// A null decode makes the scaling throw, so the callback is skipped and only
					// the exception is logged.
					Bitmap originalPreview = BitmapFactory.decodeStream(new URL(url).openConnection().getInputStream());
					preview = Bitmap.createScaledBitmap(originalPreview, PREVIEW_WIDTH, PREVIEW_HEIGHT, true);
					// Only the 256x128 copy is kept, which has the same 2:1 ratio as the canvas.
					originalPreview.recycle();

					// This runs on the background thread, so onPreviewLoaded is not delivered on
					// the UI thread.
					initialize(true);
					logger.debug("preview " + data.lng + " " + data.lat);

					if(callbacks!=null)
						callbacks.onPreviewLoaded(Panorama.this);
				} catch (Exception ex) {
					com.garmeria.common.Logger.log(ex);
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Destroys the internal state of {@code Panorama}'s internal objects. If the whole {@code
	 * Panorama} instance won't be used again, {@link Panorama#recycle(boolean)} should be called,
	 * otherwise application may crash on a low memory device.
	 *
	 * @param full true if whole {@code Panorama} instance won't be used, false if only {@link Panorama#pano}
	 *             state should be reset.
	 */
	public void recycle(boolean full) {
		// Set first so that draw() calls already in flight return false instead of touching
		// bitmap.
		isRecycling = true;
		if(full) {
			if (pano != null) {
				for (int i = 0; i < pano.texturesLength(); i++) {
					PLITexture texture = pano.getTexture(i);
					if (texture != null)
						texture.recycle();
				}
			}

			pano = null;
			if (preview != null)
				preview.recycle();

			preview = null;
		} else {
			// The preview is shown again before bitmap is recycled, so the panorama no longer
			// displays the canvas being freed. This also resets isRecycling to false.
			initialize(true);
		}

		// The zoom canvas is released in both modes, and initialize(false) must allocate it again.
		if(bitmap!=null)
			bitmap.recycle();

		bitmap = null;
	}

	/**
	 * A simple callback for initial {@link Panorama} data loaded event.
	 */
	public interface Callbacks {
		/**
		 * Called when {@link Panorama} object's initial data is loaded by {@link Panorama#loadPreview()} method.
		 *
		 * @param panorama the associated {@link Panorama} object.
		 */
		void onPreviewLoaded(Panorama panorama);
	}
}
