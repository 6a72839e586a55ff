/*
 * Shows the route between an origin and a destination that arrive as JSON arguments, and computes
 * it in the background. A config string picks between a directions service and a server route
 * solver. onCreateView decodes the points and wires the buttons, onViewCreated starts the first
 * request, and onLocationSelected replaces the origin and routes again. Both providers finish in
 * onResult, which shows the length, hides the progress bar and passes the point list to the
 * listener; the list is null when no route was found. initOrigin keeps the starting origin so the
 * "from" field can show a fixed label until the user picks another point.
 */
package com.garmeria.map.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.ClsPointN;
import com.garmeria.esupcommon.contracts.ClsRoute;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.Utils;
import com.garmeria.map.contract.routing.GLatLng;
import com.garmeria.map.contract.routing.GRoute;
import com.garmeria.map.task.SolveRouteTask;
import com.garmeria.map.task.routing.GetDirectionsTask;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

public class RoutingFragment extends BaseFragment {
	/**
	 * onRouteResult may receive null when no route is available.
	 */
	interface RoutingListener {
		void onRouteResult(List<GeoPoint> routePoints);
		
		void onSelectLocation();
		
		void onClose();
	}
	
	/**
	 * Both keys hold a GeoPoint serialized as JSON with Gson.
	 */
	public static final String ARG_ROUTE_ORIGIN = "arg.route.origin";
	public static final String ARG_ROUTE_DESTINATION = "arg.route.destination";
	
	protected ProgressBar progress;
	protected TextView from, to, length;
	protected RoutingListener listener;
	protected GeoPoint origin, destination, initOrigin;
	
	public void setRoutingListener(RoutingListener listener) {
		this.listener = listener;
	}
	
	@SuppressLint("RtlHardcoded")
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Returning null here means onViewCreated is never called, so startRouting does not run
		// against unset views.
		if (getArguments() == null) {
			return null;
		}
		origin = new Gson().fromJson(getArguments().getString(ARG_ROUTE_ORIGIN), GeoPoint.class);
		destination = new Gson().fromJson(getArguments().getString(ARG_ROUTE_DESTINATION), GeoPoint.class);
		// Keeps the argument origin so startRouting can compare later origins to it with equals.
		initOrigin = origin;
		
		//noinspection ConstantConditions
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_map_routing, container, false);
		
		v.findViewById(R.id.close).setOnClickListener(view -> {
			if (listener != null) {
				listener.onClose();
			}
		});
		progress = v.findViewById(R.id.progress);
		from = v.findViewById(R.id.from);
		to = v.findViewById(R.id.to);
		length = v.findViewById(R.id.length);
		v.findViewById(R.id.pick).setOnClickListener(view -> {
			if (listener != null) {
				listener.onSelectLocation();
			}
		});
		
		return v;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		startRouting();
	}
	
	public void onLocationSelected(GeoPoint location) {
		origin = location;
		startRouting();
	}
	
	private void startRouting() {
		// Any previous result is cleared and progress is shown before the new request starts.
		from.setText("");
		to.setText("");
		length.setText("");
		progress.setVisibility(View.VISIBLE);
		
		// Either point can be null, for example when its argument string is missing and Gson
		// returns null. In that case progress is hidden and nothing is requested.
		if (origin == null || destination == null) {
			progress.setVisibility(View.GONE);
			return;
		}
		
		// Coordinates print longitude first, then a tab, then latitude, each with 8 decimals.
		// Locale.US keeps the dot as the decimal separator.
		from.setText(origin.equals(initOrigin) ? "موقعیت کنونی" : String.format(Locale.US, "%.8f \t %.8f", origin.getLongitude(), origin.getLatitude()));
		to.setText(String.format(Locale.US, "%.8f \t %.8f", destination.getLongitude(), destination.getLatitude()));
		
		// The provider defaults to "google" and is compared case-insensitively. Any other value
		// uses the server solver below.
		if (EsupFactory.getConfigString("setting.map.routing.provider", "google").toLowerCase().equals("google")) {
			new GetDirectionsTask(
					new GLatLng(origin.getLatitude(), origin.getLongitude()),
					new GLatLng(destination.getLatitude(), destination.getLongitude()),
					directions -> {
						String resLength = "";
						List<GeoPoint> routePoints = null;
						
						// Only the first route and its first leg are used, and the distance text
						// is shown exactly as the service returns it. An empty response leaves the
						// length blank and the points null.
						if (directions != null && directions.getRoutes().size() > 0) {
							GRoute route = directions.getRoutes().get(0);
							resLength = route.getLegs().get(0).getDistance().getText();
							routePoints = new ArrayList<>();
							for (GLatLng point : route.getOverview_polyline().getPointsDecoded()) {
								routePoints.add(new GeoPoint(point.getLat(), point.getLng()));
							}
						}
						
						onResult(routePoints, resLength);
					}
			).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			// Unlike GLatLng above, these points are built with longitude before latitude.
			ClsRoute route = new ClsRoute();
			route.setStartPoint(new ClsPointN(origin.getLongitude(), origin.getLatitude()));
			route.setEndPoint(new ClsPointN(destination.getLongitude(), destination.getLatitude()));
			
			new SolveRouteTask(cookie, user, getPermissions(), route, (res, error) -> {
				List<GeoPoint> routePoints = null;
				// The route comes back as WKT geometry. A parse failure is logged and falls
				// through with null points, which shows "0.00 km".
				if (res != null && !TextUtils.isEmpty(res.getRouteWKT())) {
					try {
						Geometry geometry = new WKTReader().read(res.getRouteWKT());
						routePoints = Utils.coordinates2GeoPoints(geometry.getCoordinates());
					} catch (ParseException e) {
						Logger.log(e);
					}
				}
				// This provider returns no distance text, so the length is computed locally from
				// the decoded points.
				onResult(routePoints, getLength(routePoints));
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	private void onResult(List<GeoPoint> routePoints, String resLength) {
		length.setText(resLength);
		progress.setVisibility(View.GONE);
		
		if (listener != null) {
			listener.onRouteResult(routePoints);
		}
	}
	
	/**
	 * Adds up distanceTo between consecutive points and converts metres to km. For example, legs
	 * of 600 m and 900 m give 1500 m, shown as "1.50 km". A null list or a single point gives
	 * "0.00 km".
	 */
	private String getLength(List<GeoPoint> routePoints) {
		double distance = 0;
		
		if (routePoints != null) {
			for (int i = 1; i < routePoints.size(); i++) {
				distance += routePoints.get(i - 1).distanceTo(routePoints.get(i));
			}
		}
		
		return String.format(Locale.US, "%.2f km", distance / 1000);
	}
}
