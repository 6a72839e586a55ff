package com.garmeria.map2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.garmeria.map2.Const;
import com.garmeria.map2.contracts.VectorLayer;
import com.garmeria.map2.views.FeatureMarkerView;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Adds tap-to-select of features on the topmost vector layer, with an info marker managed by
 * markerViewManager.
 */
public class MapFragment extends BaseMapFragment {
	private UUID apiKey;
	private FeatureMarkerView selectionMarker;
	protected MarkerViewManager markerViewManager;

	/**
	 * Create a new instance of this fragment
	 * @return Returns a new instance of this fragment
	 */
	@NonNull
	public static MapFragment newInstance() {
		return new MapFragment();
	}

	public void setApiKey(final UUID apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Inflate the map view and register the api key as the only id of the fragment
	 *
	 * @param inflater The {@link LayoutInflater} object that can be used to inflate
	 *                 any views in the fragment,
	 * @param container If non-null, this is the parent view that the fragment's
	 *                  UI should be attached to.  The fragment should not add the view itself,
	 *                  but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 *                           from a previous saved state as given here.
	 *
	 * @return Returns the View for the fragment's UI, or null when no api key is set.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Returning null means no view, so onViewCreated and the map loading it starts never run.
		// setApiKey must be called before the view is created.
		if (apiKey == null)
			return null;

		// Use the api key as the only id for loading layers metadata
		this.setIdList(Collections.singletonList(apiKey));
		// The api key replaces the id list before onStyleReady reads it.
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (markerViewManager != null)
			markerViewManager.onDestroy();
	}

	@Override
	protected void onMapReady(@NonNull MapboxMap mapboxMap) {
		// map is set by the super call, so the listener is registered after it.
		super.onMapReady(mapboxMap);

		// Set marker click listener
		map.addOnMapClickListener(this::selectFeature);
	}

	@Override
	protected void onStyleReady(Style style) {
		// markerViewManager exists only after the style is ready.
		super.onStyleReady(style);

		// Initialize markerViewManager and set it on the fragment
		markerViewManager = new MarkerViewManager(mapView, map);
	}

	/**
	 * Select the feature of the top vector layer at the clicked point.
	 *
	 * @param point			Point on which the view is clicked
	 * @return				true, if a feature was selected, false, otherwise
	 */
	private boolean selectFeature(final LatLng point) {
		// Get the top map layer which is a valid vector layer
		VectorLayer layer = this.getTopVectorLayer();
		// Only the marker layer of the topmost vector layer is queried, so clusters and lower
		// layers are never selected.
		if (layer != null) {
			// Find presence of feature of specified layer in the clicked point
			final List<Feature> features = map.queryRenderedFeatures(
					map.getProjection().toScreenLocation(point), layer.getLayerId());

			// If a feature is present on the clicked coordination display its feature info on info balloon
			if(features.size() > 0 && map.getStyle() != null) {
				final GeoJsonSource source = (GeoJsonSource) map.getStyle().getSource(layer.getSourceId());
				if (source != null) {
					final Feature feature = features.get(0);

					// Remove the previous selection marker
					if (selectionMarker != null)
						markerViewManager.removeMarker(selectionMarker);
					// Create a selection marker with the info view of the feature, if the layer's callbacks make one
					if (layer.getMarkerCallbacks() != null) {
						// Any previous marker has been removed first, so at most one selection
						// marker is shown at a time.
						selectionMarker = new FeatureMarkerView(point, layer.getMarkerCallbacks()
								.onGenerateInfoView(this.getContext(), com.garmeria.map2.contracts.Feature.convert(feature)));

						// Set selection marker properties
						markerViewManager.addMarker(selectionMarker);
						selectionMarker.setLatLng(point);
						selectionMarker.setFeature(feature);
						selectionMarker.setVectorLayer(layer);
					}

					// Scan all loaded features to find clicked one
					List<Feature> featureList = layer.getData().features();
					if (featureList != null) {
						for (Feature f: featureList) {
							// Exactly the features whose feature id matches the clicked one get
							// the flag, and all others are cleared.
							f.addBooleanProperty(Const.PROPERTY_MARKER_SELECTED, f.getStringProperty(Const.PROPERTY_FEATURE_ID).
									equals(feature.getStringProperty(Const.PROPERTY_FEATURE_ID)));
						}
					}
					// The data is pushed again so the iconSize switch enlarges the newly selected
					// feature.
					source.setGeoJson(layer.getData());

					// Call on marker click listener if it is set
					if (layer.getMarkerCallbacks() != null)
						layer.getMarkerCallbacks().onMarkerClick(layer, com.garmeria.map2.contracts.Feature.convert(feature));
					// Returning true consumes the click.
					return true;
				}
			}
		}

		// On a miss, the marker is removed and false lets the click pass on.
		if (selectionMarker != null)
			markerViewManager.removeMarker(selectionMarker);
		return false;
	}
}
