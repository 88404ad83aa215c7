/*
 * Holds one position reading as a DeviceEvent: provider, time, boxed latitude and longitude,
 * accuracy and speed, plus the geometry used to compare readings. Readings come from an Android
 * Location, from fromCoordinates, from copyWithTime, from Gson or from a Parcel. isNearby and
 * isSameCoordinates test closeness with fixed tolerances, equals builds on isNearby, and
 * distanceTo measures metres through the static vincentyDistance. The precision that toString
 * prints is a static format shared by every instance.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import device.EventFormatter;
import com.cyronia.mileiq.torrorio.util.AnonymizedPrecisionTypeAdapterFactory;

import java.util.Locale;
import java.util.Objects;

public class DeviceEventLocation extends DeviceEvent {

    @SerializedName("provider")
    private String provider;

    @SerializedName("time")
    private long time;

    /**
     * Latitude and longitude are boxed Doubles, so they can be absent. The primitive getters and
     * the distance code unbox them, so both must be set before those are called.
     */
    @JsonAdapter(AnonymizedPrecisionTypeAdapterFactory.class)
    @SerializedName("lat")
    private Double latitude;

    @JsonAdapter(AnonymizedPrecisionTypeAdapterFactory.class)
    @SerializedName("lng")
    private Double longitude;

    @SerializedName("accuracy")
    private float accuracy;

    @SerializedName("speed")
    private float speed;

    /**
     * Only the coordinates are set; time, accuracy and speed stay 0 and provider stays null.
     */
    public static DeviceEventLocation fromCoordinates(double latitude, double longitude) {
        DeviceEventLocation result = new DeviceEventLocation();
        result.latitude = latitude;
        result.longitude = longitude;
        return result;
    }

    /**
     * Shared by every instance and changed through setCoordinateFormat. The default prints two
     * decimals, so 47.6062 shows as 47.61.
     */
    private static String coordinateFormat = "%.2f";

    /**
     * Copies every field except time, which takes the argument's value; the original is left
     * untouched.
     */
    public DeviceEventLocation copyWithTime(long time) {
        DeviceEventLocation copy = new DeviceEventLocation();
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.accuracy = accuracy;
        copy.provider = provider;
        copy.speed = speed;
        copy.time = time;
        return copy;
    }

    public DeviceEventLocation() {
    }

    /**
     * Used to construct an event from a {@link Location}
     */
    public DeviceEventLocation(final Location location) {
        // A null Location leaves every field at its default, including null coordinates.
        if (location != null) {
            this.provider = location.getProvider();
            this.time = location.getTime();
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.accuracy = location.getAccuracy();
            this.speed = location.getSpeed();
        }
    }

    public static void setCoordinateFormat(String format) {
        DeviceEventLocation.coordinateFormat = format;
    }


    public static String getCoordinateFormat() {
        return DeviceEventLocation.coordinateFormat;
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal separator a dot on any device locale, so the comma between
        // latitude and longitude stays unambiguous.
        return String.format(Locale.US, coordinateFormat, getLatitude())
                + "," + String.format(Locale.US, coordinateFormat, getLongitude())
                + " acc=" + getAccuracy()
                + " time=" + EventFormatter.formatTimestamp(time)
                + " speed=" + this.speed
                + " provider=" + this.provider;
    }

    /**
     * Moves the time in place: a time of 1000 with timeDiff -250 becomes 750.
     */
    public void shiftTime(long timeDiff) {
        time += timeDiff;
    }

    @Override
    public long getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean isNearby(DeviceEventLocation otherLocation) {
        // Nearby means accuracy within 1.0, each coordinate within about 0.000001 degrees, and
        // times within 1000 ms. For example, readings at 1000 and 1900 ms with equal coordinates
        // and accuracies of 5.0 and 5.8 pass.
        if (otherLocation == null) return false;
        return !(Math.abs(this.accuracy - otherLocation.accuracy) > 1.0F) &&
                !(Math.abs(latitude - otherLocation.latitude) > 0.000001F) &&
                !(Math.abs(longitude - otherLocation.longitude) > 0.000001F) &&
                (Math.abs(this.time - otherLocation.time) <= 1000L);
    }

    public boolean isSameCoordinates(DeviceEventLocation otherLocation) {
        // Uses the same coordinate tolerance as isNearby but skips the accuracy and time checks;
        // otherLocation must be non-null.
        return !(Math.abs(latitude - otherLocation.latitude) > 0.000001F) &&
                !(Math.abs(longitude - otherLocation.longitude) > 0.000001F);
    }

    /**
     * Computes the distance in meters between two points on the WGS-84 ellipsoid
     * using Vincenty's inverse formula.
     *
     * @param lat1 latitude value 1
     * @param lon1 longitude value 1
     * @param lat2 latitude value 2
     * @param lon2 longitude value 2
     * @return the distance in meters, or NaN if the iteration does not converge
     */
    public static double vincentyDistance(double lat1, double lon1, double lat2, double lon2) {

        final double MAX_ITERATIONS = 100.0;
        final double CONVERGENCE_THRESHOLD = 1e-12;

        // Semi-major axis a and semi-minor axis b are in metres, and f is the flattening of the
        // WGS-84 ellipsoid.
        double a = 6378137.0, b = 6356752.314245, f = 1 / 298.257223563; // WGS-84 ellipsoid

        double L = Math.toRadians(lon2 - lon1);
        // U1 and U2 are the reduced latitudes, derived from the geodetic latitudes through the
        // factor (1 - f).
        double U1 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat1)));
        double U2 = Math.atan((1 - f) * Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
        double lambda = L, lambdaP, sinLambda, cosLambda;
        double sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;

        // Only passes that have not yet converged decrement this counter, so 100 such passes leave
        // it at 0 and the method returns NaN.
        double iterationLimit = MAX_ITERATIONS;
        // Refines lambda, the longitude difference on the auxiliary sphere, until it changes by no
        // more than 1e-12 between passes.
        do {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            double sinSqSigma = (cosU2 * sinLambda) * (cosU2 * sinLambda)
                    + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
                    * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
            sinSigma = Math.sqrt(sinSqSigma);
            if (sinSigma == 0) {
                return 0; // coincident points
            }

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;

            cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;

            if (Double.isNaN(cos2SigmaM)) {
                cos2SigmaM = 0; // Equatorial line: cosSqAlpha=0
            }

            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L
                    + (1 - C)
                    * f
                    * sinAlpha
                    * (sigma + C * sinSigma
                    * (cos2SigmaM + C * cosSigma
                    * (-1 + 2 * cos2SigmaM * cos2SigmaM)));

        } while (Math.abs(lambda - lambdaP) > CONVERGENCE_THRESHOLD
                && --iterationLimit > 0);

        if (iterationLimit == 0) {
            return Double.NaN;
        }

        // uSq, A and B are the series terms of the inverse formula. On a path along the equator
        // cosSqAlpha is 0, so uSq is 0, A is 1 and B is 0, and the result reduces to b times
        // sigma.
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = B
                * sinSigma
                * (cos2SigmaM + B
                / 4
                * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - B / 6 * cos2SigmaM
                * (-3 + 4 * sinSigma * sinSigma)
                * (-3 + 4 * cos2SigmaM * cos2SigmaM)));

        // Example: for two points on the equator one degree apart, sigma converges to L / (1 - f),
        // so the result is about 111319 m, the equatorial radius times the angle in radians.
        return b * A * (sigma - deltaSigma);
    }

  /**
   * @param otherLocation The location for which we want distance
   * @return The distance to the supplied location, or 0 if it is null
   */
    public double distanceTo(DeviceEventLocation otherLocation) {
        // A null argument yields 0.0, the same value as two coincident points.
        if (otherLocation == null) {
            return 0.0;
        }
        return vincentyDistance(
                this.latitude, this.longitude, otherLocation.latitude, otherLocation.longitude);
    }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DeviceEventLocation)) {
      return false;
    }
    // The time must match exactly, so the 1000 ms window inside isNearby never widens equality;
    // coordinates and accuracy still only need to fall within tolerance.
    DeviceEventLocation that = (DeviceEventLocation) o;

    // A null provider on either side matches any provider on the other side.
    return (this.provider == null || that.provider == null || this.provider.equals(that.provider))
            && isNearby(that) && (this.time == that.time);
  }

  @Override
  public int hashCode() {
    // Hashes only time, because equals demands an exact time but tolerates small coordinate and
    // accuracy differences; hashing those fields could give equal objects different hashes.
    return Objects.hash(this.time);
  }

  public static final Parcelable.Creator<DeviceEventLocation> CREATOR = new Parcelable.Creator<DeviceEventLocation>() {
    @Override
    public DeviceEventLocation createFromParcel(Parcel in) {
      return new DeviceEventLocation(in);
    }

    @Override
    public DeviceEventLocation[] newArray(int size) {
      return new DeviceEventLocation[size];
    }
  };

  @Override
  public int getEventType() {
    // Event code 100.
    return 100;
  }

  @Override
  public String getSubclass() {
    return "location";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.provider);
    dest.writeLong(this.time);
    // writeValue keeps the boxed coordinates, including null, and the Parcel constructor reads the
    // fields back in this same order.
    dest.writeValue(this.latitude);
    dest.writeValue(this.longitude);
    dest.writeFloat(this.accuracy);
    dest.writeFloat(this.speed);
  }

  protected DeviceEventLocation(Parcel in) {
    this.provider = in.readString();
    this.time = in.readLong();
    this.latitude = (Double) in.readValue(Double.class.getClassLoader());
    this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    this.accuracy = in.readFloat();
    this.speed = in.readFloat();
  }
}
