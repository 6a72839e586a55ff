package com.garmeria.map2.fragments;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.backgroundColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleRadius;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleStrokeColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleStrokeWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.storage.FileSource;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.garmeria.map2.Const;
import com.garmeria.map2.R;
import com.garmeria.map2.Utils;
import com.garmeria.map2.contracts.BaseLayer;
import com.garmeria.map2.contracts.RasterLayer;
import com.garmeria.map2.contracts.VectorLayer;
import com.garmeria.map2.tasks.GetExtFeaturesTask;
import com.garmeria.map2.tasks.GetLayersTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Hosts a Mapbox map on an empty style plus a white background. Raster and vector layers are
 * stacked in the order of mapLayers, whose last entry is always the topmost.
 */
@SuppressWarnings("unused")
public class BaseMapFragment extends Fragment {
    /**
     * The default duration in milliseconds for animations. When set, the camera will transition to the new location or
     * zoom smoothly over the duration specified. Setting this value to zero will make camera changes immediate.
     */
    protected final static int ANIMATION_DURATION_DEFAULT = 2000;
    /**
     * Id of the default marker image
     */
    protected static final String IMAGE_MARKER_DEFAULT = "image.marker.default";
    /**
     * Name of the file used in saving layers metadata
     */
    protected static final String LAYERS_FILE = "AvailableLayers";
    /**
     * Default background layer id
     */
    protected static final String LAYER_ID_BACKGROUND = "background";
    /**
     * MapServer url
     */
    protected String apiRoot;
    /**
     * ApiKeys available for current domain and client
     */
    protected final ArrayList<UUID> idList = new ArrayList<>();
    /**
     * List of layers to display on the map
     */
    protected List<BaseLayer> mapLayers;
    /**
     * List of layer metadata to be queried lazily from server
     */
    protected Map<Integer, JSONObject> layers;
    /**
     * MapBox map view object
     */
    protected MapView mapView;
    /**
     * MapBox map object
     */
    protected MapboxMap map;
    /**
     * List of callbacks which must be informed when the map rendering is completed
     */
    protected final List<BaseMapFragment.OperationCallback> readyCallbacks = new ArrayList<>();
    /**
     * Callback informed when an operation completes; receives an error name or null
     */
    public interface OperationCallback {
        /**
         * A null error means success. Otherwise the value names the step that failed.
         */
        void onComplete(String error);
    }

    /**
     * Initialize Mapbox, install the tile url transform and inflate the map view
     * @param inflater The {@link LayoutInflater} object that can be used to inflate
     *                 any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     *                  UI should be attached to.  The fragment should not add the view itself,
     *                  but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     *
     * @return Returns the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Get an instance of Mapbox and its Telemetry service. Disable telemetry to prevent collecting user data.
        Mapbox.getInstance(inflater.getContext(), "pk.");
        if (Mapbox.getTelemetry() != null)
            Mapbox.getTelemetry().setUserTelemetryRequestState(false);

        // Set a custom resource transform to embed crypto-hash at the end of tile urls
        FileSource.getInstance(inflater.getContext()).setResourceTransform((kind, url) -> {
            try {
                // Parsing uses a lower-cased copy so parameter names match regardless of case, but
                // the original url is what gets returned and extended.
                Uri uri = Uri.parse(url.toLowerCase(Locale.US));
                String key = uri.getQueryParameter("key");
                String r = uri.getQueryParameter("r");
                // Only URLs that carry a key and no r yet are signed, so a URL that already has r
                // is never signed twice. Because key is present, the URL already has a query
                // string, which makes appending "&r=" valid.
                if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(r)) {
                    String tx = uri.getQueryParameter("x");
                    String ty = uri.getQueryParameter("y");
                    String tz = uri.getQueryParameter("z");

                    // A missing index counts as 0. A non-numeric one throws, lands in the catch,
                    // and leaves the URL unsigned.
                    int x = tx == null ? 0 : Integer.parseInt(tx);
                    int y = ty == null ? 0 : Integer.parseInt(ty);
                    int z = tz == null ? 0 : Integer.parseInt(tz);

                    // The hash input is the integer sum of the tile indices followed by the fixed
                    // suffix, because Java adds x + y + z before concatenating. For example, x=3,
                    // y=5, z=4 gives "12" + suffix. Reordering the operands changes the hash.
                    return url + "&r=" + Utils.md5(x + y + z + "0123456789abcdef");
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return url;
        });

        // Mapbox.getInstance above must run before this inflation, because the layout contains the
        // MapView.
        View rootView = inflater.inflate(R.layout.map2_fragment_map, container, false);
        // Initialize map view
        mapView = rootView.findViewById(R.id.map);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this::onMapReady);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Callbacks do not survive the view, so a new view needs fresh getMapAsync calls.
        readyCallbacks.clear();

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Set the base address of the server
     * @param apiRoot The base address of the server
     */
    public void setApiRoot(final String apiRoot) {
        this.apiRoot = apiRoot;
    }

    /**
     * Set ApiKeys available for current domain and client
     * @param list List of ApiKeys available for current domain and client
     */
    public void setIdList(final List<UUID> list) {
        // This replaces the ids. They are read in onStyleReady, so they must be set before the
        // style loads.
        idList.clear();
        idList.addAll(list);
    }

    /**
     * Register callback to be called when map fragment ready
     * @param callback OperationCallback object to be called on ready
     */
    public void getMapAsync(@NonNull final OperationCallback callback) {
        readyCallbacks.add(callback);
        // If the map is already set, the callback runs at once and may run again when
        // raiseOnComplete fires later. A set map does not guarantee that the style is loaded.
        if (map != null)
            callback.onComplete(null);
    }

    /**
     * Set Layers metadata
     * @param layers 	List of all layer's metadata
     */
    public void setLayers(final Map<Integer, JSONObject> layers) {
        if (layers == null)
            return;

        // Only the first non-null metadata raises the ready callbacks. A null argument leaves the
        // current metadata in place.
        boolean needsCallback = this.layers == null;
        this.layers = layers;
        if (needsCallback)
            this.raiseOnComplete();
    }

    /**
     * Get a list of available layers metadata
     * @return		A list of available layers metadata
     */
    public HashMap<Integer, JSONObject> getAvailableLayers() {
        // Returns a new map holding only each layer's FarsiName, or an empty object when the
        // metadata is null. Returns null until metadata is set.
        if (layers != null) {
            HashMap<Integer, JSONObject> availableLayers = new HashMap<>();
            for (final Integer id: layers.keySet()) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject metadata = layers.get(id);
                    if (metadata != null)
                        jsonObject.put("FarsiName", metadata.optString("FarsiName"));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                availableLayers.put(id, jsonObject);
            }

            return availableLayers;
        }

        return null;
    }

    /**
     * Move from current location to a new geographical coordination
     * @param longitude		Target longitude
     * @param latitude		Target latitude
     * @param zoom			Target zoom level
     * @param animateTime	Miliseconds required to complete the animation
     */
    @SuppressWarnings("ConstantConditions")
    public void animateTo(final double longitude, final double latitude, final int zoom, final int animateTime) {
        if (map != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(zoom)
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), animateTime);
        }
    }

    /**
     * Move from current location to a new geographical coordination
     * @param longitude		Target longitude
     * @param latitude		Target latitude
     * @param zoom			Target zoom level
     */
    public void animateTo(final double longitude, final double latitude, final int zoom) {
        this.animateTo(longitude, latitude, zoom, BaseMapFragment.ANIMATION_DURATION_DEFAULT);
    }

    /**
     * Move from current location to a new geographical coordination
     * @param longitude		Target longitude
     * @param latitude		Target latitude
     */
    public void animateTo(final double longitude, final double latitude) {
        if (map != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), BaseMapFragment.ANIMATION_DURATION_DEFAULT);
        }
    }

    /**
     * Move from current location to a new geographical coordination
     * @param position		Map position of the new location
     */
    public void animateTo(final LatLng position) {
        this.animateTo(position.getLongitude(), position.getLatitude());
    }

    /**
     * Add a raster layer to the map reder queue
     * @param layer	RasterLayer object to be added
     */
    public void addRasterLayer(final RasterLayer layer) {
        // If the map is not ready or the layer has no metadata, return
        if (map == null || map.getStyle() == null ||
                layers == null || !layers.keySet().contains(layer.getId()))
            return;

        // The source is created once per source id. The "{LayerId}" placeholder in the server url
        // is replaced by the id, so ".../{LayerId}/..." with id 7 becomes ".../7/...".
        if (map.getStyle().getSource(layer.getSourceId()) == null) {
            // Create a tile source
            String serverUrl = null;
            try {
                JSONObject metadata = layers.get(layer.getId());
                if (metadata != null)
                    serverUrl = metadata.getString(Const.PROPERTY_LAYER_SERVER_URL);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            if (serverUrl != null && !TextUtils.isEmpty(serverUrl))
                map.getStyle().addSource(new RasterSource(layer.getSourceId(), new TileSet("", serverUrl.replace("{LayerId}", String.valueOf(layer.getId()))),
                        layer.getTileSize()));
        }

        // getTopLayerId is read before this layer is appended to mapLayers at the end. Appending
        // first would make the layer try to sit above itself.
        if (map.getStyle().getLayer(layer.getLayerId()) == null) {
            // Create a mbox layer
            com.mapbox.mapboxsdk.style.layers.RasterLayer rasterLayer =
                    new com.mapbox.mapboxsdk.style.layers.RasterLayer(layer.getLayerId(), layer.getSourceId());

            // Add the layer above the topmost layer
            map.getStyle().addLayerAbove(rasterLayer, getTopLayerId());
        }

        // mapLayers holds each layer once and keeps it in stacking order.
        if (mapLayers == null)
            mapLayers = new ArrayList<>();
        if (!mapLayers.contains(layer))
            mapLayers.add(layer);
    }

    protected void clearRasterLayer(final String source, final String layer) {
        if (map == null || map.getStyle() == null)
            return;

        // The layer first: a source that a layer still uses cannot be removed
        if (map.getStyle().getLayer(layer) != null)
            map.getStyle().removeLayer(layer);
        if (map.getStyle().getSource(source) != null)
            map.getStyle().removeSource(source);
    }

    /**
     * Remove a raster layer from the map render queue
     * @param layer	RasterLayer object to be removed
     */
    public void removeRasterLayer(final RasterLayer layer) {
        this.clearRasterLayer(layer.getSourceId(), layer.getLayerId());

        if (mapLayers == null)
            mapLayers = new ArrayList<>();
        mapLayers.remove(layer);
    }

    /**
     * Remove all previously added raster layers
     */
    public void clearRasterLayers() {
        if (mapLayers != null) {
            // Remove all raster layers from the map; iterate a copy since removal edits mapLayers
            for (BaseLayer layer: new ArrayList<>(mapLayers))
                if (layer instanceof RasterLayer)
                    this.removeRasterLayer((RasterLayer) layer);
        }
    }

    /**
     * Add a vector layer to the map render queue
     * @param layer	VectorLayer object to be added
     */
    public void addVectorLayer(final VectorLayer layer, final BaseMapFragment.OperationCallback callback) {
        // If the layer would be loaded later
        if (layer.getData() == null) {
            // Without data, the layer is fetched and this method is re-entered with it, and the
            // callback fires from that second call. If the metadata has no entry for the layer,
            // the callback is never called. Once data is present, map must already be set, because
            // it is dereferenced below without a null check.
            this.loadVectorLayer(layer, callback);
            return;
        }

        // Add GeoJson source if it is not added yet
        if (map.getStyle() != null && map.getStyle().getSource(layer.getSourceId()) == null)
            map.getStyle().addSource(new GeoJsonSource(
                    layer.getSourceId(), layer.getData(),
                    new GeoJsonOptions()
                            .withCluster(layer.getClustered())
                            .withClusterMaxZoom(14)
                            .withClusterRadius(10)
            ));

        // Now display features as points on the map
        if (map.getStyle() != null && map.getStyle().getLayer(layer.getLayerId()) == null) {
            // Mark all features of the layer as not selected
            List<Feature> features = layer.getData().features();
            // Every feature gets the selection flag before the symbol layer exists, so the
            // iconSize switch always reads a boolean. Selected features are drawn at twice the
            // size.
            if (features != null)
                for (Feature f: features)
                    f.addBooleanProperty(Const.PROPERTY_MARKER_SELECTED, false);

            // Unclustered points are the features without point_count. Clusters are drawn by the
            // two layers below instead.
            SymbolLayer symbolNormal = new SymbolLayer(layer.getLayerId(), layer.getSourceId())
                    .withFilter(Expression.not(Expression.has("point_count")))
                    .withProperties(
                            iconImage("{icon}"), // Use Geojson feature's icon property value as image id
                            iconAllowOverlap(true),
                            iconIgnorePlacement(true),
                            iconSize(Expression.switchCase(Expression.get(Const.PROPERTY_MARKER_SELECTED),
                                    Expression.literal(2d), Expression.literal(1d)))
                    );

            // Add the layer above the topmost layer
            map.getStyle().addLayerAbove(symbolNormal, getTopLayerId());

            // Use the 'clusterLayer' to display circles for clustered points below the symbol layer
            CircleLayer clusterLayer = new CircleLayer(layer.getLayerId() + "_clusters", layer.getSourceId())
                    .withFilter(Expression.has("point_count"))
                    .withProperties(
                            circleRadius(8f),
                            circleColor(Color.argb(255, 130, 200, 250)),
                            circleStrokeWidth(1f),
                            circleStrokeColor(Color.WHITE));
            map.getStyle().addLayerBelow(clusterLayer, symbolNormal.getId());

            // Use the 'countLayer' to display numbers of clustered points on top of 'clusterLayer'
            SymbolLayer countLayer = new SymbolLayer(layer.getLayerId() + "_counts", layer.getSourceId())
                    .withFilter(Expression.has("point_count"))
                    .withProperties(
                            textField("{point_count}"),
                            textSize(10f),
                            textColor(Color.BLACK),
                            textAllowOverlap(true),
                            textIgnorePlacement(true)
                    );
            // Inserted directly below the markers after the circles were, so counts end up above
            // the circles and below the markers.
            map.getStyle().addLayerBelow(countLayer, symbolNormal.getId());
        }

        // If the layer has an image, add it to the map style
        if (map.getStyle() != null && map.getStyle().getImage(layer.getImageName()) == null && layer.getImage() != null) {
            // The image is scaled to a 16 dp square, and the cast truncates. Density 1.5 gives 24
            // px and density 2 gives 32 px. The aspect ratio is not kept, and the first image
            // registered under a name wins.
            int length = (int) (16 * this.getResources().getDisplayMetrics().density);
            map.getStyle().addImage(layer.getImageName(), Bitmap.createScaledBitmap(layer.getImage(), length, length, false));
        }

        if (mapLayers == null)
            mapLayers = new ArrayList<>();
        if (!mapLayers.contains(layer))
            mapLayers.add(layer);
        // The callback runs only after the layer is in mapLayers, so getTopVectorLayer already
        // sees it.
        if (callback != null)
            callback.onComplete(null);
    }

    /**
     * Remove a vector layer from the map render queue
     * @param layer	VectorLayer object to be removed
     */
    public void removeVectorLayer(final VectorLayer layer) {
        // Remove layer markers, clusters and counts from the map, then their source that they no longer use
        if (map.getStyle() != null) {
            // The marker, cluster and count layers all use the source, so they are removed before
            // it.
            if (map.getStyle().getLayer(layer.getLayerId()) != null)
                map.getStyle().removeLayer(layer.getLayerId());
            if (map.getStyle().getLayer(layer.getLayerId() + "_clusters") != null)
                map.getStyle().removeLayer(layer.getLayerId() + "_clusters");
            if (map.getStyle().getLayer(layer.getLayerId() + "_counts") != null)
                map.getStyle().removeLayer(layer.getLayerId() + "_counts");
            if (map.getStyle().getSource(layer.getSourceId()) != null)
                map.getStyle().removeSource(layer.getSourceId());
        }

        // Remove layer from list
        if (mapLayers == null)
            mapLayers = new ArrayList<>();
        mapLayers.remove(layer);
    }

    /**
     * Remove all previously added vector layers
     */
    public void clearVectorLayers() {
        if (mapLayers != null) {
            // Remove all vector layers from the map; iterate a copy since removal edits mapLayers
            for (BaseLayer layer: new ArrayList<>(mapLayers))
                if (layer instanceof VectorLayer)
                    this.removeVectorLayer((VectorLayer) layer);
        }
    }

    /**
     * Callbacks must not call getMapAsync while this loop runs, because adding to readyCallbacks
     * during iteration throws ConcurrentModificationException.
     */
    protected void raiseOnComplete() {
        // Invoke callbacks
        for (OperationCallback callback: readyCallbacks)
            callback.onComplete(null);
    }

    protected String getTopLayerId() {
        if (mapLayers == null)
            mapLayers = new ArrayList<>();
        // The background layer is the bottom layer created in onStyleReady, so the first added
        // layer goes directly above it. For a vector layer the id is that of its marker layer,
        // with clusters and counts below it.
        return mapLayers.size() > 0 ? mapLayers.get(mapLayers.size() - 1).getLayerId() : LAYER_ID_BACKGROUND;
    }

    /**
     * Scans from the top of the stack and returns the topmost vector layer, or null if there is
     * none.
     */
    protected VectorLayer getTopVectorLayer() {
        if (mapLayers == null)
            return null;
        for (int i = mapLayers.size() - 1; i >= 0; i--)
            if (mapLayers.get(i) instanceof VectorLayer)
                return (VectorLayer) mapLayers.get(i);
        return null;
    }

    private void loadVectorLayer(VectorLayer layer, OperationCallback callback) {
        // If layer metadata is not loaded yet, or does not match the Id of given layer, exit
        if (layers == null || !layers.keySet().contains(layer.getId()))
            return;

        // apiRoot is kept only when the metadata is null or has no map service url. In that case
        // getString throws before the assignment.
        String serverUrl = apiRoot;
        try {
            JSONObject metadata = layers.get(layer.getId());
            if (metadata != null) {
                serverUrl = metadata.getString(Const.PROPERTY_LAYER_MAP_SERVICE_URL);
                // A url ending in ".svc" gets "/jsons/" appended if it starts with "https:", and
                // "/json/" otherwise.
                if (serverUrl.toLowerCase(Locale.US).endsWith(".svc"))
                    serverUrl = serverUrl + (serverUrl.toLowerCase(Locale.US).startsWith("https:") ? "/jsons/" : "/json/");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the URL of layer source
        if (!TextUtils.isEmpty(serverUrl)) {
            // A null result is reported as the error "GetExtFeaturesTask". A non-null result is
            // stored on the layer and added through the normal path.
            new GetExtFeaturesTask(serverUrl, layer, (res) -> {
                if (res != null) {
                    layer.setData(res);
                    addVectorLayer(layer, callback);
                }
                else if (callback != null)
                    callback.onComplete("GetExtFeaturesTask");
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void onMapReady(@NonNull MapboxMap mapboxMap) {
        // Save the map instance
        map = mapboxMap;
        // The style is empty on purpose. Everything drawn is added in onStyleReady, starting with
        // the background.
        map.setStyle(new Style.Builder().fromUrl("asset://empty_object.json"), this::onStyleReady);
    }

    protected void onStyleReady(Style style) {
        // Disable logo and attribution
        map.getUiSettings().setLogoEnabled(false);
        map.getUiSettings().setAttributionEnabled(false);

        // Set background
        if (map.getStyle() != null)
            map.getStyle().addLayer(new BackgroundLayer(LAYER_ID_BACKGROUND).withProperties(backgroundColor(Color.WHITE)));

        // Set default marker image
        if (style.getImage(IMAGE_MARKER_DEFAULT) == null)
            style.addImage(IMAGE_MARKER_DEFAULT, BitmapFactory.decodeResource(
                    this.getResources(), R.drawable.mapbox_marker_icon_default));

        // Cached metadata is applied first, so layers can be added before the server answers. The
        // server response then replaces the cache and the stored file.
        if (autoLoadLayers()) {
            // Load layers metadata including server urls and ...
            Map<Integer, JSONObject> layers = loadLayersFromStorage();
            // setLayers raises the ready callbacks only on the first non-null value. If the cache
            // is present, the later server response does not raise them again. If neither the
            // cache nor the server yields metadata, they are never raised.
            setLayers(layers);

            // Asynchronously get layers metadata from server
            GetLayersTask task = new GetLayersTask(apiRoot, idList.toArray(new UUID[0]), response -> {
                if (response != null) {
                    // Save layers metadata on storage
                    saveLayersToStorage(response);

                    // Set layers metadata
                    setLayers(response);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else  {
            // The callbacks are raised with layers still null. Raster layers are then ignored
            // until setLayers supplies metadata.
            raiseOnComplete();
        }
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "IOStreamConstructor"})
    protected void saveLayersToStorage(final Map<Integer, JSONObject> layers) {
        try {
            if (getContext() != null) {
                // Entries are stored as JSON text because org.json.JSONObject is not Serializable.
                // Null entries are dropped.
                Map<Integer, String> layerTexts = new HashMap<>();
                for (Integer layerId: layers.keySet()) {
                    JSONObject jsonObject = layers.get(layerId);
                    if (jsonObject != null)
                        layerTexts.put(layerId, jsonObject.toString(0));
                }

                // The file is overwritten on each save. Any failure, including a null layers map,
                // is only logged.
                FileOutputStream output = new FileOutputStream(getContext().getFilesDir() + "/" + LAYERS_FILE);
                ObjectOutputStream out = new ObjectOutputStream(output);
                out.writeObject(layerTexts);
                out.close();
                output.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @SuppressWarnings("IOStreamConstructor")
    protected Map<Integer, JSONObject> loadLayersFromStorage() {
        try {
            if (getContext() != null) {
                final String path = getContext().getFilesDir() + "/" + LAYERS_FILE;
                if (new File(path).exists()) {
                    FileInputStream input = new FileInputStream(path);
                    ObjectInputStream in = new ObjectInputStream(input);
                    // The stored type must match what saveLayersToStorage writes. A mismatch
                    // throws, is caught, and yields null.
                    @SuppressWarnings("unchecked")
                    Map<Integer, String> layerTexts = (Map<Integer, String>) in.readObject();
                    in.close();
                    input.close();

                    Map<Integer, JSONObject> result = new HashMap<>();
                    for (Integer id: layerTexts.keySet())
                        result.put(id, new JSONObject(layerTexts.get(id)));
                    return result;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null means no context, no file, or a read or parse failure. setLayers ignores null.
        return null;
    }

    /**
     * Should application load layers metadata from server. This is a stub. Derived classes may override this
     * @return      true, if application should load layers metadata from server, false, otherwise
     */
    protected boolean autoLoadLayers() {
        return true;
    }
}
