package pritazo.quran_azkar.adhan.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Data model for a route: distance and duration texts and the points of the path.
 */
public class RouteMap {

    private String distance, duration;
    private ArrayList<LatLng> direction;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<LatLng> getDirection() {
        return direction;
    }

    public void setDirection(ArrayList<LatLng> direction) {
        this.direction = direction;
    }
}
