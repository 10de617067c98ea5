/*
 * Stand-in for the device's geocoding service, which can't be had here: a Robolectric shadow of
 * android.location.Geocoder, registered for every run in src/test/resources/robolectric.properties.
 * It answers the blocking name lookup the app calls from stubs/geocoder/places.txt: the places
 * whose postcode and town the asked address contains, at most maxResults; none for the rest.
 */
package stub.geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn {
    static final Path PLACES = Path.of("stubs", "geocoder", "places.txt");

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
        List<Address> found = new ArrayList<>();
        for (String line : Files.readAllLines(PLACES)) {
            String[] place = line.split("\\|");
            if (line.startsWith("#") || found.size() == maxResults || !locationName.contains(place[0])) continue;
            Address address = new Address(Locale.getDefault());
            address.setLatitude(Double.parseDouble(place[1]));
            address.setLongitude(Double.parseDouble(place[2]));
            found.add(address);
        }
        return found;
    }
}
