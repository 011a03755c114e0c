/*
 * Turns a route JSON object into a RouteMap holding the first route's first leg: its distance and
 * duration text and a point list for drawing. getRouteMap walks each step of that leg in order,
 * appending the step's start location, then the points decodePoly extracts from the step's encoded
 * polyline, then the step's end location. Any JSONException while reading yields null instead of a
 * partly filled object.
 */
package pritazo.quran_azkar.adhan.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pritazo.quran_azkar.adhan.model.RouteMap;

public class RouteDirection {

    public RouteDirection() {
    }

    public static final String
            MODE_DRIVING = "driving",
            MODE_WALKING = "walking";

    public RouteMap getRouteMap(JSONObject jObj) {
        RouteMap routeMap = new RouteMap();
        try {
            JSONArray jRoutes = jObj.getJSONArray(AppConstants.JsonKey.tag_routes);
            // Only index 0 of routes and of legs is read; an empty routes or legs array makes
            // get(0) throw JSONException, so the result is null.
            JSONArray jLegs = ((JSONObject) jRoutes.get(0)).getJSONArray(AppConstants.JsonKey.tag_legs);

            routeMap.setDistance(((JSONObject) jLegs.get(0)).getJSONObject(AppConstants.JsonKey.tag_distance).getString(AppConstants.JsonKey.tag_text));
            routeMap.setDuration(((JSONObject) jLegs.get(0)).getJSONObject(AppConstants.JsonKey.tag_duration).getString(AppConstants.JsonKey.tag_text));

            JSONArray jSteps = ((JSONObject) jLegs.get(0)).getJSONArray(AppConstants.JsonKey.tag_steps);
            ArrayList<LatLng> directionPoint = new ArrayList<>();

            // With no steps, distance and duration are still kept but no direction list is set.
            if (jSteps.length() > 0) {

                for (int i = 0; i < jSteps.length(); i++) {

                    String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(i)).get(AppConstants.JsonKey.tag_polyline)).get(AppConstants.JsonKey.tag_points);

                    double start_lat = (Double) ((JSONObject) ((JSONObject) jSteps.get(i)).get(AppConstants.JsonKey.tag_start_location)).get(AppConstants.JsonKey.tag_lat);
                    double start_lng = (Double) ((JSONObject) ((JSONObject) jSteps.get(i)).get(AppConstants.JsonKey.tag_start_location)).get(AppConstants.JsonKey.tag_lng);

                    directionPoint.add(new LatLng(start_lat, start_lng));

                    // add lat lng
                    ArrayList<LatLng> latLngsPoly = decodePoly(polyline);
                    for (int j = 0; j < latLngsPoly.size(); j++) {
                        LatLng point = new LatLng(latLngsPoly.get(j).latitude, latLngsPoly.get(j).longitude);
                        directionPoint.add(point);
                    }

                    double end_lat = (Double) ((JSONObject) ((JSONObject) jSteps.get(i)).get(AppConstants.JsonKey.tag_end_location)).get(AppConstants.JsonKey.tag_lat);
                    double end_lng = (Double) ((JSONObject) ((JSONObject) jSteps.get(i)).get(AppConstants.JsonKey.tag_end_location)).get(AppConstants.JsonKey.tag_lng);

                    directionPoint.add(new LatLng(end_lat, end_lng));
                }
                routeMap.setDirection(directionPoint);

            }
        } catch (JSONException e) {
            // Dropping the partial object means callers get null whenever a required key is
            // missing or has the wrong JSON type.
            routeMap = null;
        }
        return routeMap;
    }

    // Decodes an encoded polyline string into its list of points
    private ArrayList<LatLng> decodePoly(String encoded) {

        // Each pass of the outer loop reads one latitude delta and one longitude delta; the deltas
        // are added to running totals, so each point is relative to the previous one.
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 6-bit group: the low 5 bits are payload, placed
                // at increasing 5-bit positions, and bit 0x20 means another group follows.
                // Example: 'A' is 65, giving 2, which has no continuation bit, so result is 2.
                b = (int) encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // The low bit carries the sign: result 2 gives 2 >> 1 = 1, while result 1 gives ~(1 >>
            // 1) = ~0 = -1.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = (int) encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // Totals are in units of 1e-5 degrees, so a running latitude of 1 becomes 0.00001.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

}
