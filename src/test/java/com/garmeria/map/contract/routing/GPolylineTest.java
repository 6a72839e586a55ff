/*
 * Decodes the same encoded polyline two ways and checks both against its three known points. One
 * way calls the static decoder, the other goes through a Gson built by the class's own builder.
 */
package com.garmeria.map.contract.routing;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class GPolylineTest {

    // Google's documented example: (38.5,-120.2), (40.7,-120.95), (43.252,-126.453)
    private static final String ENCODED = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Test
    public void decodesGoogleExample() {
        assertPoints(GPolyline.decodePoly(ENCODED));
    }

    /** A route's JSON {"points": ...} arrives decoded through the registered deserializer. */
    @Test
    public void gsonBuilderDecodesPointsField() {
        // The builder gets null and still produces a Gson whose deserializer fills the decoded
        // points from the "points" string.
        GPolyline line = GPolyline.getGsonBuilder(null).create()
                .fromJson("{\"points\":\"" + ENCODED + "\"}", GPolyline.class);
        assertPoints(line.getPointsDecoded());
    }

    /**
     * Compares count and order, with both coordinates to 1e-9 so that rounding from the encoding's
     * integer steps cannot hide a wrong point.
     */
    private static void assertPoints(List<GLatLng> points) {
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], points.get(i).getLat(), 1e-9);
            assertEquals(expected[i][1], points.get(i).getLng(), 1e-9);
        }
    }
}
