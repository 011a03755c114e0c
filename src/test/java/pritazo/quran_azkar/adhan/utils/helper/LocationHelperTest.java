/*
 * Queries LocationHelper against the app's database under Robolectric. It checks countries
 * filtered by search text and ordered for the default Locale, a page at a time, and the cities
 * near a GPS point within one country.
 */
package pritazo.quran_azkar.adhan.utils.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritazo.quran_azkar.adhan.model.City;
import pritazo.quran_azkar.adhan.model.Country;

/** Countries and GPS cities from the shipped Locations.db. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * Tests change the JVM-wide default Locale, which LocationHelper follows; restoreLocale puts
     * this value back.
     */
    private final Locale saved = Locale.getDefault();
    private final LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void countriesMatchAndSortByDeviceLanguageAndPage() {
        // Each row holds a language, a search text and the expected country codes run together in
        // order. 'Maroc' matches only under fr, so the search looks at names in the device
        // language.
        String[][] cases = {
                {"en", "", "DZCAEGFRMAPKSATRGBUS"}, {"en", "a", "DZCAFRPKSAUS"}, {"en", "Maroc", ""},
                {"fr", "", "DZSACAFRMAPKGBTREGUS"}, {"fr", "a", "DZSACAFRMAPKGBUS"}, {"fr", "Maroc", "MA"},
                {"ar", "", "DZSAMAGBUSPKTRFRCAEG"}, {"ar", "ال", "DZSAMAGBUS"}, {"ar", "Maroc", ""}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0]));
            StringBuilder codes = new StringBuilder();
            for (Country country : helper.getAllCountry(1, c[1])) codes.append(country.getCountryCode());
            assertEquals(c[0] + " '" + c[1] + "'", c[2], codes.toString());
        }
        // Page 2 is empty, so page 1 holds all ten countries.
        assertEquals(0, helper.getAllCountry(2, "").size());
    }

    private List<String> near(double lat, double lng, String code) {
        List<String> names = new ArrayList<>();
        for (City c : helper.findCityGps(lat, lng, code)) names.add(c.getName());
        return names;
    }

    @Test
    public void gpsCitiesAreOfTheCountryWithin15Km() {
        assertEquals(List.of("Rabat", "Salé"), near(34.0209, -6.8416, "MA"));
        assertEquals(List.of("Marrakech"), near(31.6295, -7.9811, "MA"));
        // 0.11 degrees of latitude is about 0.11 × 111.2 = 12.2 km, inside 15 km; the 0.15 below
        // is about 16.7 km, outside.
        assertEquals(List.of("Marrakech"), near(31.6295 - 0.11, -7.9811, "MA"));
        assertEquals(List.of(), near(31.6295 - 0.15, -7.9811, "MA"));
        // Right place with the wrong country code gives no cities.
        assertEquals(List.of(), near(34.0209, -6.8416, "FR"));
    }
}
