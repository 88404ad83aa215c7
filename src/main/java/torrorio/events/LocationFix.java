/*
 * Holds one location fix as a storable event under the "location" tag, with provider, fix time,
 * latitude, longitude, accuracy and speed. Latitude and longitude go through the anonymizing
 * adapter when written to JSON. The shared static format sets both that precision during
 * DeviceEventWrapper.serialize and the digits shown by toString. Equality and isNear compare fixes
 * with small tolerances, and vincentyDistance gives the distance between two fixes in meters.
 */
package torrorio.events;

import android.location.Location;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyronia.mileiq.torrorio.util.AnonymizedPrecisionTypeAdapterFactory;

import device.EventFormatter;

import java.util.Locale;
import java.util.Objects;

public class LocationFix extends DeviceEvent {

    @SerializedName("provider")
    private String provider;

    @SerializedName("time")
    private long time;

    @SerializedName("lat")
    @JsonAdapter(AnonymizedPrecisionTypeAdapterFactory.class)
    private Double latitude;

    @SerializedName("lng")
    @JsonAdapter(AnonymizedPrecisionTypeAdapterFactory.class)
    private Double longitude;

    @SerializedName("accuracy")
    private float accuracy;

    @SerializedName("speed")
    private float speed;


   public LocationFix(long eventReceivedTime, Location location) {
        this.eventReceivedTime = eventReceivedTime;
        // A null Location leaves provider, latitude and longitude null and time, accuracy and
        // speed zero; speed also stays zero when the Location reports none.
        if(location != null) {
            this.provider = location.getProvider();
            this.time = location.getTime();
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.accuracy = location.getAccuracy();
            if(location.hasSpeed()) {
                this.speed = location.getSpeed();
            }
        }
    }

    /**
     * Builds a fix from raw values; withTime uses it to copy a fix with a new time.
     */
    public LocationFix(long eventReceivedTime, double latitude, double longitude, long time, String provider, float accuracy, float speed) {
        this.eventReceivedTime = eventReceivedTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.provider = provider;
        this.accuracy = accuracy;
        this.speed = speed;
    }

    /**
     * Static and shared by every instance, so setFormat changes toString output and serialization
     * precision everywhere; "%.2f" prints 47.123456 as 47.12.
     */
    private static String format = "%.2f";

    public static String getFormat() {
        return format;
    }

    public static void setFormat(String format) {
        LocationFix.format = format;
    }

    // Vincenty's inverse formula on the WGS-84 ellipsoid; distance in meters,
    // NaN when the iteration does not converge.
    public static double vincentyDistance(double lat1, double lon1, double lat2, double lon2) {
        // f is the flattening, and a and b are the equatorial and polar semi-axes in meters; U1
        // and U2 below are the reduced latitudes.
        double f = 0.0033528106647474805D;
        double a = 6378137.0D;
        double b = 6356752.314245D;
        double L = Math.toRadians(lon2 - lon1);
        double U1 = Math.atan(Math.tan(Math.toRadians(lat1)) * (1.0D - f));
        double U2 = Math.atan((1.0D - f) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);
        // lambda starts as the longitude difference and is refined until it changes by no more
        // than 1e-12 or 100 passes are used.
        double lambda = L;
        double iterLimit = 100.0D;

        double sinSigma;
        double cosSigma;
        double sigma;
        double cosSqAlpha;
        double cos2SigmaM;
        while (true) {
            double sinLambda = Math.sin(lambda);
            double cosLambda = Math.cos(lambda);
            double x = cosU2 * sinLambda;
            double y = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            sinSigma = Math.sqrt(x * x + y * y);
            if(sinSigma == 0.0D) {
                // coincident points
                return 0.0D;
            }

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1.0D - sinAlpha * sinAlpha;
            cos2SigmaM = cosSigma - 2.0D * sinU1 * sinU2 / cosSqAlpha;
            if(Double.isNaN(cos2SigmaM)) {
                // equatorial line
                cos2SigmaM = 0.0D;
            }

            double C = f / 16.0D * cosSqAlpha * (4.0D + f * (4.0D - 3.0D * cosSqAlpha));
            double lambdaPrev = lambda;
            lambda = L + (1.0D - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1.0D + 2.0D * (cos2SigmaM * cos2SigmaM))));
            // The negated comparison also ends the loop if the difference is NaN.
            if(!(Math.abs(lambda - lambdaPrev) > 1.0E-12D)) {
                break;
            }
            iterLimit -= 1.0D;
            if(!(iterLimit > 0.0D)) {
                break;
            }
        }

        // Only using up all 100 passes yields NaN; an early convergence break leaves iterLimit
        // above zero.
        if(iterLimit == 0.0D) {
            return Double.NaN;
        }
        // uSq, A and B are the series terms that turn the angular distance sigma on the auxiliary
        // sphere into length on the ellipsoid through b * A * (sigma - deltaSigma).
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1.0D + uSq / 16384.0D * (4096.0D + uSq * (-768.0D + uSq * (320.0D - 175.0D * uSq)));
        double B = uSq / 1024.0D * (256.0D + uSq * (-128.0D + uSq * (74.0D - 47.0D * uSq)));
        double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0D * (cosSigma * (-1.0D + 2.0D * (cos2SigmaM * cos2SigmaM)) - B / 6.0D * cos2SigmaM * (-3.0D + 4.0D * sinSigma * sinSigma) * (-3.0D + 4.0D * (cos2SigmaM * cos2SigmaM))));
        return b * A * (sigma - deltaSigma);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof  LocationFix) {
            LocationFix compare = (LocationFix) o;
            // Providers must match unless this fix has none, time must match exactly, and position
            // and accuracy only need to be near.
            return (this.provider == null || this.provider.equals(compare.provider)) && this.isNear(compare) && this.time == compare.time;
        } else {
            return false;
        }
    }

    @Override
    public String getEventType() {
        return "location";
    }

    public LocationFix withTime(long time) {
        return new LocationFix(this.eventReceivedTime, this.latitude, this.longitude, time, this.provider, this.accuracy, this.speed);
    }
    public double distanceTo(LocationFix l) {
        // A null argument gives a distance of 0.
        return l == null ? 0.0D : vincentyDistance(this.latitude, this.longitude, l.latitude, l.longitude);
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public int hashCode() {
        return Objects.hash(provider, time, latitude, longitude, accuracy, speed);
    }

    // Within 1 accuracy unit, about 1e-6 degrees and one second of each other.
    public boolean isNear(LocationFix other) {
        // The limits are inclusive: accuracies 10 and 11 pass while 10 and 11.5 fail, and times
        // 1000 ms apart pass while 1001 ms fail. The degree limit is the float 1e-6 widened to
        // double.
        return other != null
                && !(Math.abs(this.accuracy - other.accuracy) > 1.0F)
                && !(Math.abs(this.latitude - other.latitude) > (double) 1.0E-6F)
                && !(Math.abs(this.longitude - other.longitude) > (double) 1.0E-6F)
                && Math.abs(this.time - other.time) <= 1000L;
    }
    public String getProvider() {
        return this.provider;
    }

    public float getSpeed() {
        return  this.speed;
    }
    public long getTime() {
        return this.time;
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, format, this.getLatitude()) + "," + String.format(Locale.US, format, this.getLongitude()) + " acc=" + this.getAccuracy() + " time=" + EventFormatter.formatTimestamp(time) + " speed=" +this.speed +" provider=" + provider;
    }

}
