/*
 * Models one location fix (provider, time in ms, latitude, longitude, accuracy, speed). A fix can
 * be copied from an Android Location, read and written by Jackson under the keys provider, time,
 * lat, lng, accuracy and speed, and passed as a Parcelable. distanceMeters computes ellipsoidal
 * distance by Vincenty's iteration, and distanceTo and averageSpeedBetween build on it, the latter
 * giving miles per hour. writeToParcel and the private Parcel constructor must keep the same field
 * order.
 */
package com.cyronia.mileiq.service.deviceevent;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.facility.PreferenceStore;

import java.util.Locale;

/**
 * <pre>
 * fields: provider       string
 *         time           milliseconds
 *         latitude       deg
 *         longitude      deg
 *         accuracy       meters
 *         speed          mps
 * note  : DeviceEventLocation can be built from a Location object.
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceEventLocation extends DeviceEvent2
    implements Parcelable
{

    /**
     * Computed once and returned by getTag.
     */
    public static final String SIMPLE_NAME = DeviceEventLocation.class.getSimpleName();

    /**
     * Only latitude and longitude are set; time, accuracy and speed stay 0 and provider stays
     * null.
     */
    public static DeviceEventLocation ofLatLng(double latitude, double longitude)
    {
        DeviceEventLocation deviceEvent = new DeviceEventLocation();
        deviceEvent.latitude = latitude;
        deviceEvent.longitude = longitude;
        return deviceEvent;
    }


    /**
     * Argument order does not matter, because dt is the absolute time difference. Example: fixes
     * 1609.344 m apart (1 mile) and 60000 ms apart give 1 / (60000 / 3600000) = 60 mph. Returns 0
     * when either fix is null, the distance is 0, or both times are equal.
     */
    public static double averageSpeedBetween(DeviceEventLocation l1,
        DeviceEventLocation l2)
    {
        if (l1 != null && l2 != null) {

            // distanceTo() is in meters.
            double d = l1.distanceTo(l2) * 0.000621371204033494; // meters-to-miles
            final long dt;
            if (l1.getTime() > l2.getTime()) {
                dt = l1.getTime() - l2.getTime();
            } else {
                //noinspection ConstantConditions
                dt = l2.getTime() - l1.getTime();
            }

            // milliseconds -> hours, giving miles per hour.
            if (d != 0.0 && dt > 0L) {
                double result = d / ((double) dt / 3600000d);
                return result;
            }

        }

        return 0f;
    }

    /**
     * Returns a copy of this location with the given time.
     */
    public DeviceEventLocation withTime(long changeTo)
    {
        // Copies this class's six fields, replacing only time; the original is left unchanged.
        DeviceEventLocation deviceEvent = new DeviceEventLocation();
        deviceEvent.latitude = this.latitude;
        deviceEvent.longitude = this.longitude;
        deviceEvent.accuracy = this.accuracy;
        deviceEvent.provider = this.provider;
        deviceEvent.speed = this.speed;
        deviceEvent.time = changeTo;
        return deviceEvent;
    }



    /**
     * Empty constructor for Jackson.
     */
    public DeviceEventLocation()
    {
    }


    /**
     * A null Location leaves every field at its default value.
     */
    public DeviceEventLocation(Location androidEvent)
    {
        if (androidEvent != null) {

            this.provider = androidEvent.getProvider();
            this.time = androidEvent.getTime();
            this.latitude = androidEvent.getLatitude();
            this.longitude = androidEvent.getLongitude();
            this.accuracy = androidEvent.getAccuracy();

            this.speed = androidEvent.getSpeed();
        }
    }



    @JsonProperty("provider")
    private String provider;

    @JsonProperty("time")
    private long time;

    @JsonProperty("lat")
    private double latitude;

    @JsonProperty("lng")
    private double longitude;

    @JsonProperty("accuracy")
    private float accuracy;

    @JsonProperty("speed")
    private float speed;



    @Override
    public String toString()
    {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; the rounding
        // to two decimals happens only in this text.
        String formattedLatitude = String.format(Locale.US, "%.2f", getLatitude());
        String formattedLongitude = String.format(Locale.US, "%.2f", getLongitude());

        StringBuilder builder = new StringBuilder();
        builder.append("DeviceEventLocation")
            .append(" time=").append(PreferenceStore.formatTime(time))
            .append(" lat=").append(formattedLatitude)
            .append(" lng=").append(formattedLongitude)
            .append(" acc=").append(getAccuracy())
            .append(" speed=").append(speed)
            .append(" provider=").append(provider);
        return builder.toString();
    }


    @Override
    public String getTag()
    {
        return SIMPLE_NAME;
    }



    @SuppressWarnings("SameParameterValue")
    @Override
    void shiftTime(long milliseconds)
    {
        // Moves the timestamp by the given milliseconds; a negative value moves it earlier.
        time += milliseconds;
    }

    public long getTime()
    {
        return time;
    }


    @JsonIgnore(true)
    public double getLatitude()
    {
        return latitude;
    }


    @JsonIgnore(true)
    public double getLongitude()
    {
        return longitude;
    }


    @JsonIgnore(true)
    public float getAccuracy()
    {
        return accuracy;
    }


    /**
     * Fixes match when accuracy differs by at most 1, each coordinate by at most about 1e-6
     * degree, and time by at most 1000 ms; provider and speed are not compared. Example: equal
     * positions at times 1000 and 2500 differ by 1500 ms, so the result is false.
     */
    public boolean isNearby(DeviceEventLocation other)
    {
        if (other == null) {
            return false;
        }

        if (Math.abs(accuracy - other.accuracy) > 1f) {
            return false;
        }

        if (Math.abs(latitude - other.latitude) > 0.000001f) {
            return false;
        }

        if (Math.abs(longitude - other.longitude) > 0.000001f) {
            return false;
        }

        if (Math.abs(time - other.time) > 1000L) {
            return false;
        }

        return true;
    }


    /**
     * Returns the distance in meters on the WGS84 ellipsoid (Vincenty's inverse formula).
     *
     * @param lat1 latitude of location 1, in degrees
     * @param lon1 longitude of location 1, in degrees
     * @param lat2 latitude of location 2, in degrees
     * @param lon2 longitude of location 2, in degrees
     * @return distance, 0 for coincident points, NaN if the iteration does not converge
     */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2)
    {

        // WGS84 semi-major axis in meters, flattening, and semi-minor axis in meters.
        double a = 6378137.0;
        double f = 0.0033528106647474805;
        double b = 6356752.314245;

        // The loop ends once successive ln values differ by at most 1e-12 radians, or after 100
        // passes.
        double eps = 1e-12;
        double lnStart = Math.toRadians(lon2-lon1);
        double U1 = Math.atan((1-f)*Math.tan(Math.toRadians(lat1)));
        double U2 = Math.atan((1-f)*Math.tan(Math.toRadians(lat2)));
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);
        double iterLimit = 100;
        double ln = lnStart;
        double sin2Sigma;
        double cos2Sigma;
        double cos2Sigma2m;
        double cosSq2a;
        double sigma;

        while (true) {
            double sinln = Math.sin(ln);
            double cosln = Math.cos(ln);

            sin2Sigma = Math.sqrt(cosU2*sinln*(cosU2*sinln)+(cosU1*sinU2-sinU1*cosU2*cosln)*(cosU1*sinU2-sinU1*cosU2*cosln));
            // Zero here means the points coincide, so the distance is 0 without further work.
            if(sin2Sigma == 0)return 0;

            cos2Sigma = sinU1*sinU2+cosln*(cosU1*cosU2);
            sigma = Math.atan2(sin2Sigma,cos2Sigma);
            double sina = sinln*(cosU1*cosU2)/sin2Sigma;
            cosSq2a = 1-sina*sina;

            cos2Sigma2m = cos2Sigma-2*sinU1*sinU2/cosSq2a;
            // When cosSq2a is 0, both points lie on the equator and the division gives NaN, so 0
            // is used. Example: equator points 1 degree apart give lnNext = lnStart + f*ln, which
            // converges to lnStart/(1-f), so s = b*lnStart/(1-f) = a*lnStart ≈ 111319 m.
            if(Double.isNaN(cos2Sigma2m))cos2Sigma2m = 0;
            double cc = f/16.0*cosSq2a*(4+(4-3*cosSq2a)*f);
            double lnNext = ((cc*cos2Sigma*(-1+2*cos2Sigma2m*cos2Sigma2m)+cos2Sigma2m)*(cc*sin2Sigma)+sigma)*(sina*((1-cc)*f))+lnStart;

            // Convergence is tested before the counter drops, so converging on any pass leaves
            // iterLimit at 1 or more.
            if(!(Math.abs(lnNext-ln)>eps)){
                break;
            }
            iterLimit -= 1;
            if(!(iterLimit>0)){
                break;
            }
            ln = lnNext;
        }

        // iterLimit reaches 0 only after 100 passes without convergence, which is reported as NaN.
        if(iterLimit == 0){
            return Double.NaN;
        }

        // Ellipsoid series: uu comes from the squared axes and cosSq2a, aa and bb are polynomials
        // in uu, and deltaSigma corrects the arc before scaling by b*aa.
        double uu = (a*a-b*b)*cosSq2a/(b*b);
        double aa = 1+uu/16384.0*(4096+uu*(-768+uu*(320-175*uu)));
        double bb = uu/1024.0*(256+uu*(-128+uu*(74-47*uu)));
        double deltaSigma = bb*sin2Sigma*(cos2Sigma2m+bb/4.0*(cos2Sigma*(-1+2*cos2Sigma2m*cos2Sigma2m)-bb/6.0*cos2Sigma2m*(-3+4*sin2Sigma*sin2Sigma)*(-3+4*cos2Sigma2m*cos2Sigma2m)));
        double s = b*aa*(sigma-deltaSigma);

        return s;
    }


    /**
     * Returns the distance to the other location, in meters.
     *
     * @param other location
     * @return distance
     */
    public double distanceTo(DeviceEventLocation other)
    {
        // A null other gives 0 rather than an error.
        if (other == null) {
            return 0.0;
        }
        return distanceMeters(latitude, longitude,
            other.latitude, other.longitude);
    }






    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue accepts a null provider; these writes must stay in the same order as the
        // reads in the Parcel constructor.
        dest.writeValue(provider);
        dest.writeLong(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(accuracy);
        dest.writeFloat(speed);
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeviceEventLocation> CREATOR
        = new Creator<DeviceEventLocation>()
    {
        @Override
        public DeviceEventLocation createFromParcel(Parcel in)
        {
            return new DeviceEventLocation(in);
        }

        @Override
        public DeviceEventLocation[] newArray(int size)
        {
            return new DeviceEventLocation[size];
        }
    };

    private DeviceEventLocation(Parcel in)
    {
        // Reads in the order writeToParcel wrote; changing either side alone would shift every
        // later field.
        provider = (String) in.readValue(String.class.getClassLoader());
        time = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readFloat();
        speed = in.readFloat();
    }


}
