package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garmeria.common.CryptoUtil;
import com.garmeria.map.contract.KeyStyle;
import com.garmeria.map.providers.GenericTileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.robolectric.RobolectricTestRunner;

/** The rules the map's jobs rest on: the tile URL and its key, the confirmation steps of a layer change. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    /** {x}/{y}/{z}/{LayerId} are filled in and r= is the md5 of the number z+x+y and the salt: tiles with the same sum share it. */
    @Test
    public void tileUrlCarriesTheLayerAndTheKeyOfTheSum() {
        GenericTileSource source = new GenericTileSource("pkg_1", 12, 20, "http://maps.example/Tile?x={x}&y={y}&z={z}&LayerIds={LayerId}", 7);
        // The sum is z+x+y = 16+16000+26126 = 42142. It is joined as text with the salt before
        // hashing.
        String key = CryptoUtil.md5("42142" + "0123456789abcdef");
        assertTrue("md5 in lower-case hex", key.matches("[0-9a-f]{32}"));
        // The key is appended as r= after the filled-in template, and the template's own
        // parameters keep their order.
        assertEquals("http://maps.example/Tile?x=16000&y=26126&z=16&LayerIds=7&r=" + key,
                source.getTileURLString(new MapTile(16, 16000, 26126)));
        // x and y swapped give the same sum of 42142, so the r= key is the same and only the x and
        // y parameters differ.
        assertEquals("http://maps.example/Tile?x=26126&y=16000&z=16&LayerIds=7&r=" + key,
                source.getTileURLString(new MapTile(16, 26126, 16000)));
    }

    /** ConfirmN is followed by ConfirmN+1 while the layer's key style has that many confirmations; after the last, none. */
    @Test
    public void changeStepsFollowTheLayersConfirmCount() {
        ChangeFragment change = new ChangeFragment();
        assertEquals(3, ChangeFragment.getStage("Confirm3"));
        // With no key style there is no ConfirmCount, so no step follows any confirmation.
        assertNull("no key style, no next step", change.getNextAction("Confirm1"));
        // Only ConfirmCount is set here. Every other KeyStyle field keeps Gson's default.
        change.keyStyle = new com.google.gson.Gson().fromJson("{\"ConfirmCount\": 2}", KeyStyle.class);
        assertEquals("Confirm2", change.getNextAction("Confirm1"));
        assertNull("the last confirmation saves the version", change.getNextAction("Confirm2"));
        assertEquals("تاییدیه مرحله دوم", change.getNextActionCaption("Confirm1"));
    }
}
