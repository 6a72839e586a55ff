package com.garmeria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.garmeria.esup.activity.EsupMap2Activity;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.map.fragment.Map2Fragment;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hosts map.fragment.Map2Fragment, the Mapbox twin of the esup map (README: mvn test -Dtest=Map2FragmentExample), as a
 * caller does: ali logs in, the cartable's map menu hands on the session's cookie, user and permissions, which become
 * the fragment's arg.cookie, arg.user and arg.permissions in the caller's activity, with the map's permissions granted.
 * The screen goes to target/screens/map2.png and .txt. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Map2FragmentExample {

    public static Map2Fragment open() {
        // Logging in runs through the config choice and the login, so the cartable's toolbar
        // exists before its map menu is pressed.
        MainActivity main = Programs.openCartable("ali", "ali123");
        ((Toolbar) Programs.shown(main).getView().findViewById(com.garmeria.esup.R.id.toolbar)).getMenu()
                .performIdentifierAction(com.garmeria.esup.R.id.menu_map, 0);
        // The map menu starts EsupMap2Activity, and its intent carries the session extras read
        // below.
        Intent session = Programs.assertStarted(main, EsupMap2Activity.class);

        Bundle args = new Bundle();
        // A missing extra gives null under its arg key, and the fragment receives that null as is.
        args.putString("arg.cookie", session.getStringExtra(EsupMap2Activity.EXTRA_COOKIE));
        args.putString("arg.user", session.getStringExtra(EsupMap2Activity.EXTRA_USER));
        args.putString("arg.permissions", session.getStringExtra(EsupMap2Activity.EXTRA_PERMISSIONS));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The permissions are granted before the fragment is added, so its checks pass when it
        // first creates its view.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        Map2Fragment map = new Map2Fragment();
        map.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), map).commitNow();
        // commitNow creates the view, but work the view posts to the main looper runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /** The fragment's Mapbox map (its MapView hands it on). */
    public static MapboxMap mapbox(Map2Fragment map) {
        // A one-slot array is used because the lambda cannot assign a local; it stays null if the
        // map is not ready after the idle.
        MapboxMap[] mapbox = new MapboxMap[1];
        ((com.mapbox.mapboxsdk.maps.MapView) map.getView().findViewById(com.garmeria.map2.R.id.map)).getMapAsync(m -> mapbox[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return mapbox[0];
    }

    @Test
    public void start() throws Exception {
        Map2Fragment map = open();
        Screen.waitFor("the profile", () -> mapbox(map).getCameraPosition().zoom == 16);
        Screen.save(map.getActivity(), "map2");
    }
}
