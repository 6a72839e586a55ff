/*
 * Activity that shows an osmdroid map drawn with GoogleTileProvider tiles, with hooks that
 * subclasses override. onCreate builds the map only once both storage and fine location are
 * granted; otherwise it asks for both and, on the answer, restarts itself or closes. initMap
 * builds the MapView, puts it in a FrameLayout, and waits for the first layout pass to set zoom
 * and centre from intent extras or from getInitialZoom and getInitialLatLon. Long presses go to
 * onSelection, and the marker and overlay helpers change the map's overlay list and post a redraw;
 * they need initMap to have run, since mapView stays null until then. getGoogleLatLon is a
 * separate static helper that fetches a URL and pulls a coordinate pair from its body.
 */
package com.garmeria.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garmeria.common.Logger;
import com.garmeria.map.providers.GoogleTileProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapActivity extends Activity
{
	public static final int Tile_Size = 256;
	/**
	 * Intent extra keys, read once after the first layout; each falls back to getInitialZoom or
	 * getInitialLatLon when absent.
	 */
	public static final String EXTRA_ZOOM	= "com.garmeria.map.EXTRA_ZOOM";
	public static final String EXTRA_LAT	= "com.garmeria.map.EXTRA_LAT";
	public static final String EXTRA_LNG	= "com.garmeria.map.EXTRA_LNG";

	protected FrameLayout rootView;
	protected MapView mapView;
	protected MapController mapController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without both permissions mapView stays null, which is why onDestroy checks it before
		// cleaning up.
		if (hasPermissions())
			initMap();
		else
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 1 matches the one sent in onCreate; with both permissions granted, reload
		// restarts the activity so onCreate now takes the initMap branch.
		if (requestCode == 1)
		{
			if (hasPermissions())
				reload();
			else
				finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (mapView != null)
		{
			// Only overlays made by addSqlOverlay are CustomTilesOverlay, so only those get
			// onDetach here before the main provider is detached and its cache cleared.
			for (Overlay overlay : mapView.getOverlays())
				if (overlay instanceof CustomTilesOverlay)
					overlay.onDetach(mapView);

			mapView.getTileProvider().detach();
			mapView.getTileProvider().clearTileCache();
		}

		System.gc();
	}

	/**
	 * Default centre, read as {latitude, longitude} by the layout listener; subclasses override
	 * it.
	 */
	protected double[] getInitialLatLon()
	{
		return new double[] { 0.0, 0.0 };
	}

	protected int getInitialZoom()
	{
		return 4;
	}

	protected void initMap()
	{
		mapView = new MapView(this);
		mapView.setTileSource(new GoogleTileProvider(GoogleTileProvider.Type.GoogleMap));
		mapView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.setTilesScaledToDpi(true);
		mapView.setMaxZoomLevel(22);
		mapView.setMinZoomLevel(11);

		// Cast to the concrete MapController so it can be kept in the field; a different
		// IMapController would throw ClassCastException.
		mapController = (MapController)mapView.getController();

		MapEventsReceiver receiver = new MapEventsReceiver()
		{
			@Override
			public boolean singleTapConfirmedHelper(GeoPoint p)
			{
				// Returning false leaves single taps unconsumed, so other overlays can still
				// handle them.
				return false;
			}

			@Override
			public boolean longPressHelper(GeoPoint p)
			{
				// onSelection takes longitude first; returning false leaves the long press
				// unconsumed.
				onSelection(p.getLongitude(), p.getLatitude());
				return false;
			}
		};
		MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(receiver);
		mapView.getOverlays().add(mapEventsOverlay);
		// Zoom and centre are applied only after the first layout, when the view has a size; the
		// listener removes itself so this runs once.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				// removeOnGlobalLayoutListener exists only from API 16; older versions need the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				double[] latlon = getInitialLatLon();
				Intent intent = getIntent();
				// Example: with no extras and the default hooks, zoom is 4 and the centre is (0.0,
				// 0.0); with only EXTRA_LAT 35.7 the centre is (35.7, 0.0).
				mapController.setZoom(intent.getIntExtra(EXTRA_ZOOM, getInitialZoom()));
				mapController.setCenter(new GeoPoint(intent.getDoubleExtra(EXTRA_LAT, latlon[0]), intent.getDoubleExtra(EXTRA_LNG, latlon[1])));
				mapView.postInvalidate();
			}
		});

		rootView = new FrameLayout(this);
		rootView.addView(mapView);
		setContentView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapView.postInvalidate();
	}

	/**
	 * Called on each long press with the pressed point; empty here, for subclasses to fill in.
	 */
	protected void onSelection(double lng, double lat)
	{
	}

	/**
	 * Takes longitude first, while GeoPoint takes latitude first, hence the swapped arguments;
	 * anchor (0.5, 1) pins the bottom centre of the icon to the point.
	 */
	public Marker addMarker(double lng, double lat)
	{
		Marker marker = new Marker(mapView);
		marker.showInfoWindow();
		marker.setAnchor(.5f, 1);
		marker.setPosition(new GeoPoint(lat, lng));
		mapView.getOverlays().add(marker);

		mapView.isAnimating();
		mapView.startLayoutAnimation();

		mapView.postInvalidate();
		return marker;
	}

	public void removeMarker(Marker marker)
	{
		mapView.getOverlays().remove(marker);
		mapView.postInvalidate();
	}

	/**
	 * Each call makes its own tile provider for the given source and adds its overlay above those
	 * already present; the transparent loading colour lets lower layers show while tiles load.
	 */
	public TilesOverlay addSqlOverlay(OnlineTileSourceBase tileSource)
	{
		MapTileProviderBasic mapTileProvider = new MapTileProviderBasic(this);
		mapTileProvider.setTileSource(tileSource);
		CustomTilesOverlay mapTileOverlay = new CustomTilesOverlay(mapTileProvider, this);
		mapTileOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
		mapView.getOverlays().add(mapTileOverlay);
		mapView.postInvalidate();
		return mapTileOverlay;
	}

	/**
	 * Takes the overlay returned by addSqlOverlay.
	 */
	public void removeOverlay(TilesOverlay mapTileOverlay)
	{
		mapView.getOverlays().remove(mapTileOverlay);
		mapView.postInvalidate();
	}

	/**
	 * latlon[0] is used as latitude and latlon[1] as longitude; the map pans there with animation.
	 */
	public void setCenter(double[] latlon)
	{
		mapController.animateTo(new GeoPoint(latlon[0], latlon[1]));
	}

	/**
	 * Makes a blocking network call, so it must run off the Android main thread; on any exception,
	 * or a body without a match, it logs where needed and returns null.
	 */
	@Nullable
	public static double[] getGoogleLatLon(String address)
	{
		try
		{
			HttpURLConnection con = null;
			InputStream is = null;
			BufferedReader br = null;
			StringBuilder sb = new StringBuilder();

			// Follows 3xx responses by hand through the Location header, since HttpURLConnection
			// does not follow redirects that change protocol.
			while (true)
			{
				URL url = new URL(address);
				con = (HttpURLConnection)url.openConnection();
				con.setInstanceFollowRedirects(true);
				con.connect();

				int status = con.getResponseCode();
				String str = con.getHeaderField("Location");

				// Example: a 301 with a Location header restarts the loop at that URL; a 3xx
				// without Location falls through and its body is read.
				if (status >= HttpURLConnection.HTTP_MULT_CHOICE && status < HttpURLConnection.HTTP_BAD_REQUEST && str != null)
				{
					address = str;
					continue;
				}

				if ((is = con.getInputStream()) == null)
					return null;

				br = new BufferedReader(new InputStreamReader(is));
				while ((str = br.readLine()) != null)
					sb.append(str);

				is.close();

				// readLine drops line breaks, so the body is one line and the greedy group runs to
				// the last "]);". Example: "cacheResponse([[[0,10.5,20.5]]]);" wraps to
				// [[[0,10.5,20.5]]], the nested first elements give [0,10.5,20.5], and the result
				// is {20.5, 10.5}.
				Pattern pattern = Pattern.compile("cacheResponse\\(\\[(.+)]\\);");
				Matcher matcher = pattern.matcher(sb.toString());
				if (matcher.find())
				{
					if (matcher.groupCount() == 1)
					{
						JSONArray res = new JSONArray("[" + matcher.group(1) + "]");
						if (res.length() > 0)
						{
							JSONArray result = res.getJSONArray(0);
							if (result != null && result.length() > 0)
							{
								JSONArray arr = result.getJSONArray(0);
								return new double[] { arr.getDouble(2), arr.getDouble(1) };
							}
						}
					}
				}

				// Only one non-redirect response is read; the loop ends here whether or not a
				// coordinate was found.
				break;
			}
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		return null;
	}

	/**
	 * Both permissions are needed; one alone counts as missing.
	 */
	private boolean hasPermissions()
	{
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Restarts the activity with its original intent and no transition, so onCreate runs again and
	 * finds the permissions granted.
	 */
	protected void reload()
	{
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
}
