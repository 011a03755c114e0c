/*
 * Feeds hand-written Directions JSON to RouteDirection.getRouteMap and checks the first leg's
 * distance and duration texts and the list of path points built from its steps.
 */
package pritazo.quran_azkar.adhan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pritazo.quran_azkar.adhan.model.RouteMap;

/** Directions JSON to distance, duration and path points. */
@RunWith(RobolectricTestRunner.class)
public class RouteDirectionTest {
    private static RouteMap parse(String json) throws Exception {
        // Single quotes become double quotes so the JSON can sit in Java literals; no text here
        // contains a quote of its own.
        return new RouteDirection().getRouteMap(new JSONObject(json.replace('\'', '"')));
    }

    private static String leg(String steps) {
        return "{'routes':[{'legs':[{'distance':{'text':'5.2 km'},'duration':{'text':'9 mins'},'steps':[" + steps + "]}]}]}";
    }

    @Test
    public void routeHasTextsAndStartDecodedEndPoints() throws Exception {
        // Expected order: the step's start_location, then the points the test expects from its
        // polyline, then end_location.
        RouteMap map = parse(leg("{'polyline':{'points':'_p~iF~ps|U_ulLnnqC_mqNvxq`@'},"
                + "'start_location':{'lat':38.4,'lng':-120.1},'end_location':{'lat':43.3,'lng':-126.5}}"));
        assertEquals("5.2 km", map.getDistance());
        assertEquals("9 mins", map.getDuration());
        double[][] expected = {{38.4, -120.1}, {38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}, {43.3, -126.5}};
        List<LatLng> points = map.getDirection();
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            // 1e-9 allows only floating-point rounding of the decoded values.
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
        }
    }

    @Test
    public void malformedGivesNullAndNoStepsGivesNoPoints() throws Exception {
        // A route without legs gives null, not an exception.
        assertNull(parse("{'routes':[{}]}"));
        RouteMap map = parse(leg(""));
        assertEquals("5.2 km", map.getDistance());
        assertEquals("9 mins", map.getDuration());
        // Without steps the texts are still read, but the path is null rather than empty.
        assertNull(map.getDirection());
    }
}
