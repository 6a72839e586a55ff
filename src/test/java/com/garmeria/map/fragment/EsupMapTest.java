package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.esup.activity.EsupMap2Activity;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esup.fragments.EsupMapFragment;
import com.garmeria.map.CustomTilesOverlay;
import com.garmeria.map.R;
import com.garmeria.views.NosaziCodeView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The esup map as the cartable opens it (EsupMap2Activity with EsupMapFragment), against the stand-in's map service. */
@RunWith(RobolectricTestRunner.class)
public class EsupMapTest {

    /** Job 1: the menu opens the map; layers and profile load; the layer tree toggles, browses, filters, fades and clears; tiles come. */
    @Test
    public void opensFromTheMenuWithTheProfileLayersAndTiles() {
        EsupMapFragment map = openMap(null);
        // Zoom 16 comes from the profile, so reaching it means the profile has loaded.
        Screen.waitFor("the profile", () -> map.mapView.getZoomLevel() == 16);
        assertEquals(35.683, map.mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(51.3845, map.mapView.getMapCenter().getLongitude(), 1e-3);
        assertEquals("the base map and the parcels", 2, map.tileOverlaysFolder.getItems().size());

        // the tiles: the stand-in answers only a key made as GenericTileSource makes it
        CustomTilesOverlay parcels = (CustomTilesOverlay) map.tileOverlaysFolder.getItems().get(1);
        // Tile indices at zoom 16, with 2^16 = 65536 tiles per side. x = floor((51.3845 + 180) /
        // 360 × 65536) = 42122, and y, from the Mercator formula for 35.683, is 25806.
        MapTile tile = new MapTile(16, (int) ((51.3845 + 180) / 360 * 65536), (int) ((1 - Math.log(Math.tan(Math.toRadians(35.683))
                + 1 / Math.cos(Math.toRadians(35.683))) / Math.PI) / 2 * 65536));
        SqlTileWriter cache = (SqlTileWriter) parcels.getTileProvider().getTileWriter();
        String source = parcels.getTileProvider().getTileSource().name();
        parcels.getTileProvider().getMapTile(tile);
        Screen.waitFor("the tile in the cache", () -> cache.exists(source, tile));
        // the parcels' first draw with their tile in memory (it used the overlay's projection of the draw before: none)
        Drawable loaded = new BitmapDrawable(null, Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
        ((org.osmdroid.tileprovider.MapTileCache) field(parcels.getTileProvider(), "mTileCache")).putTile(tile, loaded);
        // Before this draw, the tile was put into the provider's memory cache by reflection, so
        // the draw finds it without waiting for a download. The canvas is 480×800.
        parcels.draw(new android.graphics.Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), map.mapView, false);
        // Non-empty bounds mean the drawable was placed on the canvas.
        assertFalse("drawn", loaded.getBounds().isEmpty());

        // the layer tree: root groups, into a group and its sub-group, back
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.layers, 0);
        View tree = map.layersFragment.getView();
        ListView list = tree.findViewById(R.id.list);
        assertEquals(List.of("شهرسازی", "سایر لایه ها", "نقشه های پایه"), names(list));
        click(row(list, "شهرسازی"), 0);
        assertEquals(List.of("املاک", "ساختمان ها"), names(list));
        click(row(list, "املاک"), 0);
        assertEquals(List.of("پلاک ها"), names(list));
        // The path starts with " / " and joins the titles with " / ".
        assertEquals(" / شهرسازی / املاک", ((TextView) tree.findViewById(R.id.path)).getText().toString());
        tree.findViewById(R.id.back).performClick();
        assertEquals(List.of("املاک", "ساختمان ها"), names(list));

        // only the active ones: the buildings are off, the parcels' sub-group stays
        tree.findViewById(R.id.active).performClick();
        assertEquals(List.of("املاک"), names(list));
        tree.findViewById(R.id.active).performClick();
        // the buildings on and off: a third tile overlay, then two again
        find(row(list, "ساختمان ها"), CheckBox.class).setChecked(true);
        // A checked layer adds a tile overlay of its own. Unchecking removes it.
        assertEquals(3, map.tileOverlaysFolder.getItems().size());
        find(row(list, "ساختمان ها"), CheckBox.class).setChecked(false);
        assertEquals(2, map.tileOverlaysFolder.getItems().size());

        // transparency of the parcels: a new overlay with that alpha; clearing their cache drops the loaded tile
        click(row(list, "املاک"), 0);
        // Counts data-set changes while the slider moves.
        int[] rebuilt = {0};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                rebuilt[0]++;
            }
        });
        find(row(list, "پلاک ها"), SeekBar.class).setProgress(100);
        assertEquals("a tick rebuilds no row (nor the slider under the finger)", 0, rebuilt[0]);
        assertEquals(100, map.layersFragment.mapSelectedNodes.get(1).getAlpha());
        // A new alpha replaces the overlay object, so the old parcels reference is stale.
        assertTrue(map.tileOverlaysFolder.getItems().get(1) != parcels);
        click(row(list, "پلاک ها"), 1);
        assertFalse(cache.exists(source, tile));

        // the legends' loader threads end once idle (each tree kept them for good)
        java.util.concurrent.ThreadPoolExecutor legends = field(map.layersFragment.layersAdapter, "executor");
        // Read by reflection. At least one loader thread must have run, or the wait below proves
        // nothing.
        assertTrue(legends.getLargestPoolSize() > 0);
        Screen.waitFor("the legend threads to end", () -> legends.getPoolSize() == 0);
    }

    /** The tree's clear and active-filter buttons before its layers load: nothing to clear yet; the tree loads filtered. */
    @Test
    public void clearAndActiveFilterBeforeTheLayersLoad() {
        // Holds the map's background tasks, so clear and the active filter are pressed before any
        // layer has loaded.
        PausedExecutorService held = new PausedExecutorService();
        EsupMapFragment map = openMap(null, held);
        Screen.waitFor("the tree", () -> map.layersFragment != null && map.layersFragment.getView() != null);
        View tree = map.layersFragment.getView();
        tree.findViewById(R.id.clear).performClick();
        tree.findViewById(R.id.active).performClick();
        // The default executor is restored before the held tasks run, so tasks they start run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        Screen.waitFor("the layers", () -> map.layersFragment.mapLayers != null);
        // The filter pressed before loading still applies: the first root group is gone.
        assertEquals(List.of("سایر لایه ها", "نقشه های پایه"), names(tree.findViewById(R.id.list)));
    }

    /** Job 2: a row's map icon finds its code; the code view finds another; a code without a feature says so; a long press finds the feature there. */
    @Test
    public void findsByCodeAndByPoint() throws Exception {
        // With a code, the map opens from that task row's map icon instead of the menu.
        EsupMapFragment map = openMap("5-17-204-11-0-0-0");
        FolderOverlay selection = field(map, "selectionFolder");
        // 2 items: the code's polygon, then its marker.
        Screen.waitFor("the row's code", () -> selection.getItems().size() == 2);
        assertTrue(selection.getItems().get(0) instanceof Polygon);
        assertEquals("5-17-204-11-0-0-0", code(selection.getItems().get(1)));
        // A found code is shown at zoom 18.
        assertEquals(18, map.mapView.getZoomLevel());

        NosaziCodeView codeView = field(map, "nosaziCodeView");
        type(codeView, "1-2-3-4-0-0-0");
        // Each found code adds a polygon and a marker, so there are 4 items after the second code.
        Screen.waitFor("the typed code", () -> selection.getItems().size() == 4);
        Marker found = (Marker) selection.getItems().get(3);
        assertEquals("1-2-3-4-0-0-0", code(found));

        type(codeView, "9-9-999-9-0-0-0");
        Screen.waitFor("the code's message", () -> "خطا در شناسایی کد".equals(ShadowToast.getTextOfLatestToast()));
        // Still 4: a code without a feature adds nothing.
        assertEquals(4, selection.getItems().size());

        // a long press inside the parcel 1-2-3-4: MapFind by the point; the pressed marker gives way to the feature's
        android.graphics.Point at = map.mapView.getProjection().toPixels(found.getPosition(), null);
        map.eventsOverlay.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0), map.mapView);
        // The long press first drops a marker of its own.
        assertEquals(1, map.markersFolder.getItems().size());
        Screen.waitFor("the pressed feature", () -> selection.getItems().size() == 6);
        assertEquals("1-2-3-4-0-0-0", code(selection.getItems().get(5)));
        assertEquals(0, map.markersFolder.getItems().size());

        // MapFind's rules: a code's last three parts are not searched (its parcel is found); a point outside every feature finds none
        type(codeView, "1-2-3-4-5-6-7");
        // 1-2-3-4-5-6-7 finds the parcel 1-2-3-4-0-0-0.
        Screen.waitFor("the parcel of the code", () -> selection.getItems().size() == 8);
        assertEquals("1-2-3-4-0-0-0", code(selection.getItems().get(7)));
        // Reset, so the earlier failed code's toast cannot satisfy the wait below.
        ShadowToast.reset();
        at = map.mapView.getProjection().toPixels(new org.osmdroid.util.GeoPoint(35.60, 51.30), null);
        map.eventsOverlay.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0), map.mapView);
        Screen.waitFor("no feature there", () -> "خطا در شناسایی کد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, selection.getItems().size());
        assertEquals("the pressed marker stays", 1, map.markersFolder.getItems().size());
    }

    /** Job 3: a tap on the code's marker opens its info in the left drawer: lng/lat/UTM, the code, and its actions. */
    @Test
    public void markerTapShowsItsLocationAndActions() throws Exception {
        EsupMapFragment map = openMap("1-2-3-4-0-0-0");
        FolderOverlay selection = field(map, "selectionFolder");
        Screen.waitFor("the code", () -> selection.getItems().size() == 2);
        Marker marker = (Marker) selection.getItems().get(1);
        map.markerClickListener.onMarkerClick(marker, map.mapView);
        // The drawer's fragment is committed on the main looper. Idling first lets the lookup find
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.support.v4.app.Fragment info = map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container);
        assertTrue(info instanceof com.garmeria.esup.fragments.EsupLocationFragment);
        View view = info.getView();
        // Six decimals with Locale.US, so the separator is a dot whatever the device locale.
        assertEquals(String.format(java.util.Locale.US, "%.6f", marker.getPosition().getLongitude()), text(view, R.id.lng));
        assertEquals(String.format(java.util.Locale.US, "%.6f", marker.getPosition().getLatitude()), text(view, R.id.lat));
        // Tehran's points fall in UTM zone 39.
        assertTrue(text(view, R.id.utm), text(view, R.id.utm).endsWith(" Z39"));
        assertEquals("1-2-3-4-0-0-0", text(view, com.garmeria.esup.R.id.code));

        // archive: ali lacks the full archive permission
        view.findViewById(com.garmeria.esup.R.id.archive).performClick();
        assertEquals("عدم دسترسی", ShadowToast.getTextOfLatestToast());
        // route: no current position yet
        view.findViewById(R.id.routing).performClick();
        assertEquals("خطا در تشخیص موقعیت کنونی", ShadowToast.getTextOfLatestToast());
        // panorama: the viewer at the marker
        view.findViewById(R.id.pano).performClick();
        // The viewer is started for a result.
        Intent pano = shadowOf(map.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("com.garmeria.panorama.PanoActivity", pano.getComponent().getClassName());
        assertEquals(marker.getPosition().getLatitude(), pano.getDoubleExtra(MapCommon.PANO_EXTRA_LAT, 0), 1e-9);
        assertEquals(marker.getPosition().getLongitude(), pano.getDoubleExtra(MapCommon.PANO_EXTRA_LNG, 0), 1e-9);
    }

    /** Job 4: a layer's options list its features page by page, filter them, show one, edit one; the saved values come back. */
    @Test
    public void layerOptionsListFilterShowAndEditFeatures() throws Exception {
        EsupMapFragment map = openMap(null);
        ListView list = map.layersFragment.getView().findViewById(R.id.list);
        click(row(list, "شهرسازی"), 0);
        click(row(list, "املاک"), 0);
        // The row's first child is its name line. The line's last view opens the layer's options.
        ViewGroup line = (ViewGroup) row(list, "پلاک ها").getChildAt(0);
        line.getChildAt(line.getChildCount() - 1).performClick();
        Screen.waitFor("the layer options", () -> map.getLayerOptionsFragment() != null && map.getLayerOptionsFragment().fragments.size() == 2);
        FeaturesFragment features = (FeaturesFragment) map.getLayerOptionsFragment().fragments.get(0);
        // Pages of 20: 20 rows, then 40 after scrolling to the end.
        Screen.waitFor("the first page", () -> field(features, "adapter") != null && items(features) == 20);
        ((RecyclerView) field(features, "recycler")).scrollBy(0, 100000);
        Screen.waitFor("the second page", () -> items(features) == 40);

        // filter by the owner
        FeaturesFilterFragment filter = (FeaturesFilterFragment) map.getLayerOptionsFragment().fragments.get(1);
        Screen.waitFor("the filter", () -> filter.getView() != null);
        List<View> boxes = Screen.editTexts(filter.getView());
        // The boxes in order are code, owner, usage and area. Index 1 is the owner.
        assertEquals("code, owner, usage, area", 4, boxes.size());
        ((EditText) boxes.get(1)).setText("زهرا");
        filter.getView().findViewById(R.id.apply).performClick();
        // task is null once the filtered load has finished, so 11 is the final count.
        Screen.waitFor("the filtered list", () -> field(features, "task") == null && items(features) == 11);
        for (com.garmeria.map.contract.ClsExtendedFeature f : features(features)) assertEquals("زهرا موسوی", f.getValue("Owner"));
        com.garmeria.map.contract.ClsExtendedFeature first = features(features).get(0);

        // show: the dialog hides, the feature is drawn, back brings the list again
        features.onItemClick(first);
        assertEquals(1, map.featuresFolder.getItems().size());
        assertEquals(View.VISIBLE, map.getButtonBack().getVisibility());
        map.getButtonBack().performClick();
        assertEquals(View.GONE, map.getButtonBack().getVisibility());

        // edit: its values, the usage from its domain; send saves them
        FeaturesFragment.FeaturesAdapter adapter = field(features, "adapter");
        // A holder for row 0 is built by hand, so its edit button can be clicked without the list
        // being laid out.
        FeaturesFragment.FeaturesAdapter.FeatureViewHolder holder = adapter.createViewHolder(field(features, "recycler"), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MapDialogFragment dialog = (MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("Feature");
        FeatureFragment feature = (FeatureFragment) dialog.fragments.get(0);
        android.widget.Spinner usage = find(feature.getView(), android.widget.Spinner.class);
        // Send stays disabled until the usage domain has loaded.
        Screen.waitFor("the usage domain", () -> usage.getAdapter() != null && feature.getView().findViewById(R.id.send).isEnabled());
        List<View> fields = Screen.editTexts(feature.getView());
        assertEquals(first.getValue("Code"), ((EditText) fields.get(0)).getText().toString());
        assertEquals("زهرا موسوی", ((EditText) fields.get(1)).getText().toString());
        assertEquals(first.getValue("Usage"), ((com.garmeria.map.contract.FieldDomain_Values) usage.getSelectedItem()).getDomainValue());
        ((EditText) fields.get(1)).setText("زهرا موسوی راد");
        // The third domain value is chosen. The saved list later reads back "اداری".
        usage.setSelection(2);
        feature.getView().findViewById(R.id.send).performClick();
        Screen.waitFor("the saved feature", () -> "ارسال موفق".equals(ShadowToast.getTextOfLatestToast()));

        // the saved values come back in the layer's list
        line.getChildAt(line.getChildCount() - 1).performClick();
        Screen.waitFor("the layer options", () -> map.getLayerOptionsFragment() != null && map.getLayerOptionsFragment().fragments.size() == 2);
        FeaturesFragment again = (FeaturesFragment) map.getLayerOptionsFragment().fragments.get(0);
        // The filter is condition text starting with " and ". Here it narrows the list to the one
        // code.
        again.setFilter(" and Code = '" + first.getValue("Code") + "'");
        Screen.waitFor("the feature", () -> field(again, "adapter") != null && field(again, "task") == null && items(again) == 1);
        assertEquals("زهرا موسوی راد", features(again).get(0).getValue("Owner"));
        assertEquals("اداری", features(again).get(0).getValue("Usage"));
    }

    /** Job 5: the changes item lists the change sessions page by page; a session shows its log; accept and decline move its state. */
    @Test
    public void layerChangesAreListedAcceptedAndDeclined() throws Exception {
        EsupMapFragment map = openMap(null);
        assertTrue(map.getToolbarMain().getMenu().findItem(R.id.changes).isVisible());
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.changes, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MapDialogFragment dialog = (MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("LayerChanges");
        ChangesFragment changes = (ChangesFragment) dialog.fragments.get(0);
        Screen.waitFor("the first page", () -> field(changes, "adapter") != null && items(changes) == 20);
        ((RecyclerView) field(changes, "recycler")).scrollBy(0, 100000);
        // 24 sessions: a full page of 20, then 4.
        Screen.waitFor("the second page", () -> items(changes) == 24);

        // the third session: the parcels (two confirmations), sent for confirmation
        ChangeFragment change = openChange(changes, 2);
        assertEquals("پلاک ها (1)", text(change.getView(), R.id.name));
        assertEquals("ارسال برای تایید (CheckIn)", text(change.getView(), R.id.state));
        assertEquals(1, ((RecyclerView.Adapter<?>) field(field(change.getView().findViewById(R.id.grid), "recyclerView"), "mAdapter")).getItemCount());
        change.getView().findViewById(R.id.accept).performClick();
        // The count is back at 20: after a change, the list reloads from its first page.
        Screen.waitFor("the new state", () -> items(changes) == 20 && "تاییدیه مرحله اول".equals(status(changes, 2)));
        // accepted again: its last confirmation saves the version
        openChange(changes, 2).getView().findViewById(R.id.accept).performClick();
        Screen.waitFor("the saved version", () -> items(changes) == 20 && "ثبت نهایی".equals(status(changes, 2)));
        // The log grid lists 3 entries after the two accepts, where it listed 1 before.
        assertEquals(3, ((RecyclerView.Adapter<?>) field(field(openChange(changes, 2).getView().findViewById(R.id.grid), "recyclerView"), "mAdapter")).getItemCount());

        // the fifth session declined
        ((MapDialogFragment) changes.getChildFragmentManager().findFragmentByTag("LayerChange")).dismiss();
        // The open session dialog was dismissed first, so the tag lookup in openChange finds the
        // new one.
        openChange(changes, 4).getView().findViewById(R.id.decline).performClick();
        Screen.waitFor("the declined state", () -> items(changes) == 20 && "رد تغییرات".equals(status(changes, 4)));
    }

    /** Clicks the changes list's row and waits for its session's dialog. */
    static ChangeFragment openChange(ChangesFragment changes, int position) {
        RecyclerView recycler = field(changes, "recycler");
        recycler.scrollToPosition(position);
        Screen.waitFor("the row", () -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits for the tagged dialog, its first fragment, and that fragment's view.
        Screen.waitFor("the session", () -> changes.getChildFragmentManager().findFragmentByTag("LayerChange") != null
                && !((MapDialogFragment) changes.getChildFragmentManager().findFragmentByTag("LayerChange")).fragments.isEmpty()
                && ((MapDialogFragment) changes.getChildFragmentManager().findFragmentByTag("LayerChange")).fragments.get(0).getView() != null);
        return (ChangeFragment) ((MapDialogFragment) changes.getChildFragmentManager().findFragmentByTag("LayerChange")).fragments.get(0);
    }

    static String status(ChangesFragment changes, int position) {
        // Reads the adapter's private items list by reflection.
        List<com.garmeria.map.contract.MapService_SrvGetSessionResult> items = field(field(changes, "adapter"), "items");
        return items.get(position).getStatusCaption();
    }

    // ---------------------------------------------------------------- driving

    /** Logs in as ali, opens the map from the cartable (its menu, or a task row's map icon for code), grants the permissions it asks for. */
    static EsupMapFragment openMap(String code) {
        return openMap(code, null);
    }

    /** With held: the map's background tasks wait in it (the caller runs them), and the layers are not waited for. */
    static EsupMapFragment openMap(String code, PausedExecutorService held) {
        MainActivity main = Programs.openCartable("ali", "ali123");
        View cartable = Programs.shown(main).getView();
        if (code == null) {
            ((Toolbar) cartable.findViewById(com.garmeria.esup.R.id.toolbar)).getMenu().performIdentifierAction(com.garmeria.esup.R.id.menu_map, 0);
        } else {
            RecyclerView tasks = cartable.findViewById(com.garmeria.esup.R.id.tasks_recycler);
            Screen.waitFor("the tasks", () -> tasks.getAdapter().getItemCount() > 0 && tasks.findViewHolderForAdapterPosition(0) != null);
            int row = -1;
            // Each row is scrolled to and laid out before its holder is read. The scan stops at
            // the row that shows the code.
            for (int i = 0; row < 0; i++) {
                tasks.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = tasks.findViewHolderForAdapterPosition(i);
                if (holder != null && Screen.texts(holder.itemView).contains(code)) {
                    holder.itemView.findViewById(com.garmeria.esup.R.id.map).performClick();
                    row = i;
                }
            }
        }
        Intent intent = Programs.assertStarted(main, EsupMap2Activity.class);
        // Set before the activity is built, so its first tasks go into held.
        if (held != null) ShadowPausedAsyncTask.overrideExecutor(held);
        ActivityController<EsupMap2Activity> controller = Robolectric.buildActivity(EsupMap2Activity.class, intent).setup();
        EsupMap2Activity activity = controller.get();
        // The permissions asked for are granted in the shadow.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).containsAll(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Robolectric does not answer the request, so the result is delivered by hand. new int[]
        // is all zeros, PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // Pause and resume, so onResume runs again with the permissions granted.
        controller.pause().resume();
        EsupMapFragment map = (EsupMapFragment) activity.getSupportFragmentManager().findFragmentById(com.garmeria.esup.R.id.fragment_holder);
        if (held == null) Screen.waitFor("the layers", () -> map.layersFragment != null && map.layersFragment.mapLayers != null);
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
        // Walks up the superclasses and returns the first field with that name. Past Object there
        // is no class, so a missing name ends in a NullPointerException.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return (T) f.get(owner);
                }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static String code(Overlay marker) throws Exception {
        // The marker's related object is a JSON string with a "code" key.
        return new org.json.JSONObject((String) ((Marker) marker).getRelatedObject()).getString("code");
    }

    /** Types the code into the code view's seven boxes and presses its search button. */
    static void type(NosaziCodeView view, String code) {
        // One box for each dash-separated part, in order.
        String[] parts = code.split("-");
        for (int i = 0; i < parts.length; i++) ((EditText) view.getChildAt(i)).setText(parts[i]);
        Screen.clickImage(view);
    }

    static int items(Object recyclerFragment) {
        return ((RecyclerView.Adapter<?>) field(recyclerFragment, "adapter")).getItemCount();
    }

    static List<com.garmeria.map.contract.ClsExtendedFeature> features(FeaturesFragment fragment) {
        return field(field(fragment, "adapter"), "items");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((com.garmeria.map.contract.MapLayerNode) list.getAdapter().getItem(i)).getTitle());
        return names;
    }

    /** The row of the layer tree with that title, as its adapter makes it. */
    static ViewGroup row(ListView list, String title) {
        // The row is built by the adapter with no recycled view, so it is a fresh row not attached
        // to the list.
        return (ViewGroup) list.getAdapter().getView(names(list).indexOf(title), null, list);
    }

    /** Clicks the first view of the row's line (0: the name, 1: a selected layer's options line, its first: clear cache). */
    static void click(ViewGroup row, int line) {
        ((ViewGroup) row.getChildAt(line)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, the root included. Returns the first match, or null if there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
