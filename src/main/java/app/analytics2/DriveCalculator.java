/*
 * Derives a drive's value for a given category or purpose and chooses display names for its start
 * and end. The value methods return 0.0 for a null drive and add parking and toll fees only when
 * the category or purpose is 2. The name methods prefer a user-defined name from UserManager and
 * fall back to neighborhood names when both ends share a name.
 */
package app.analytics2;

import android.text.TextUtils;

import com.cyronia.mileiq.service.api.types.IDrive;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import com.squareup.otto.Produce; // was fg.g_2

import drive.MonthlySummary;

import java.util.ArrayList;
import java.util.Calendar;

public class DriveCalculator {
    /**
     * Computes the value of this drive as if it has the given category.
     */
    public static double potentialValueOf(IDrive drive, int purpose) {
        if (drive == null) {
            return 0.0;
        } else {
            // The numeric purpose is the hypothetical argument; the drive's own string purpose is
            // passed unchanged as the second argument.
            return drive.potentialValue(purpose, drive.getPurpose());
        }
    }

    /**
     * Returns the value of drive, optionally including any parking or toll fees.
     */
    public static double totalValueOf(IDrive drive) {
        if (drive == null) {
            return 0.0;
        } else {
            return totalValueWithFees(drive, drive.getCategory(), drive.getPurpose());
        }
    }

    public static double totalValueWithFees(IDrive drive, int potentialCategory, String potentialPurpose) {
        if (drive == null) {
            return 0.0;
        } else {
            double value = drive.potentialValue(potentialCategory, potentialPurpose);
            //For category 2, tolls and parking are included
            if (potentialCategory == 2) {
                if (drive.hasParkingFees()) {
                    value += drive.getParkingFees();
                }
                if (drive.hasTollFees()) {
                    value += drive.getTollFees();
                }
            }
            return value;
        }
    }

    public static double totalValueWithFeesMutable(IDriveMutable drive, int purpose) {
        if (drive == null) {
            return 0.0;
        } else {
            // Here purpose serves both as the category passed to potentialValueOf and as the fee
            // test.
            double value = potentialValueOf(drive, purpose);
            //For category 2, tolls and parking are included
            if (purpose == 2) {
                if (drive.hasParkingFees()) {
                    value += drive.getParkingFees();
                }
                if (drive.hasTollFees()) {
                    value += drive.getTollFees();
                }
            }
            return value;
        }
    }


    public static String endLocationName(IDrive drive) {
        String locationName = null;
        // drive must not be null; unlike the value methods, this method dereferences it without a
        // check.
        String customName = UserManager.getInstance().getItemName(drive.getEndNamedLocationId());
        if(customName != null){
            locationName = customName;
        } else {
            locationName = drive.getEndLocName();
            // When both ends share a name and both neighborhoods are non-empty, the end's
            // neighborhood is shown so the two ends differ. Example: both ends "Main St" with
            // neighborhoods "North" and "South" give "South" here and "North" in
            // startLocationName.
            if(drive.getStartLocName() != null && drive.getStartLocName().equals(locationName)){
                String startHood = drive.getStartLocHood();
                String endHood = drive.getEndLocHood();
                if(!TextUtils.isEmpty(startHood) && !TextUtils.isEmpty(endHood)) {
                    locationName = endHood;
                }
            }
        }
        return locationName;
    }

    public static String startLocationName(IDrive drive) {
        String locationName = null;
        String customName = UserManager.getInstance().getItemName(drive.getStartNamedLocationId());
        if(customName != null){
            locationName = customName;
        } else {
            locationName = drive.getStartLocName();
            if(drive.getEndLocName() != null && drive.getEndLocName().equals(locationName)){
                String startHood = drive.getStartLocHood();
                String endHood = drive.getEndLocHood();
                if(!TextUtils.isEmpty(startHood) && !TextUtils.isEmpty(endHood)) {
                    locationName = startHood;
                }
            }
        }
        return locationName;
    }

    public static int defaultLimit() {
        return 40;
    }

    @Produce
    public MonthlySummary produceAnswer() {
        Calendar calendar = Calendar.getInstance();
        return new MonthlySummary(new ArrayList<>(), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    protected DriveCalculator() {
    }

}
