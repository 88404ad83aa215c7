/*
 * Holds one month of drive statistics as delivered in JSON through Gson's field-name mapping, with
 * counts, miles and values split into business, personal, unclassified, deleted and over-quota
 * buckets. The month itself is a single Date, and each helper that takes a month or year from it
 * reads it through a GMT calendar, so the result is the same on any device time zone. Instance
 * helpers sum buckets for one month, and the static helpers fold the same sums over a list of
 * months. The free-tier checks compare userDrives against fixed thresholds of 35 and 40.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MonthStats {
    /**
     * Instant that stands for the whole month. The (month, year) constructor places it well inside
     * the month, so a GMT calendar reads back the intended month and year.
     */
    @SerializedName("monthDate")
    public Date monthDate;

    /**
     * Business bucket holding drive count, miles and value. businessDrives is also the reference
     * that reportedBusinessDrives is measured against.
     */
    @SerializedName("businessDrives")
    public int businessDrives;
    @SerializedName("businessMiles")
    public float businessMiles;
    @SerializedName("businessValue")
    public float businessValue;

    /**
     * Business drives already reported. businessDrives minus this is the unreported count used by
     * the static reporting helpers.
     */
    @SerializedName("reportedBusinessDrives")
    public int reportedBusinessDrives;
    @SerializedName("reportedBusinessValue")
    public float reportedBusinessValue;

    /**
     * Not included in miles(), value() or the classified sums.
     */
    @SerializedName("deletedDrives")
    public int deletedDrives;
    @SerializedName("deletedMiles")
    public float deletedMiles;

    /**
     * Over-quota bucket, likewise left out of miles(), value() and the classified sums.
     */
    @SerializedName("overQuotaDrives")
    public int overQuotaDrives;
    @SerializedName("overQuotaValue")
    public float overQuotaValue;

    /**
     * Personal bucket. Together with the business bucket it forms the classified sums.
     */
    @SerializedName("personalDrives")
    public int personalDrives;
    @SerializedName("personalMiles")
    public float personalMiles;
    @SerializedName("personalValue")
    public float personalValue;

    /**
     * Unclassified bucket. enabledMonth and percentClassifiedValue treat a nonzero
     * unclassifiedDrives specially.
     */
    @SerializedName("unclassifiedDrives")
    public int unclassifiedDrives;
    @SerializedName("unclassifiedMiles")
    public float unclassifiedMiles;
    @SerializedName("unclassifiedValue")
    public float unclassifiedValue;

    /**
     * Compared in equals and hashed, but no calculation here reads it.
     */
    @SerializedName("detectedDrives")
    public int detectedDrives;

    /**
     * The free-tier checks compare this count against 35 and 40, and totalDisplayDrives caps it at
     * 40 for non-pro users.
     */
    @SerializedName("userDrives")
    public int userDrives;

    /**
     * Shown as is to pro users by totalDisplayDrives, and a nonzero value also enables the month.
     */
    @SerializedName("totalDrives")
    public int totalDrives;

    /**
     * Leaves every field at its default, with monthDate null, until Gson or a caller fills them.
     */
    public MonthStats(){}

    /**
     * Field-by-field copy. monthDate is assigned by reference, so both objects share the same Date
     * instance.
     */
    public MonthStats(MonthStats oldMonth) {
        monthDate = oldMonth.monthDate;
        businessDrives = oldMonth.businessDrives;
        businessMiles = oldMonth.businessMiles;
        businessValue = oldMonth.businessValue;
        reportedBusinessDrives = oldMonth.reportedBusinessDrives;
        deletedDrives = oldMonth.deletedDrives;
        deletedMiles = oldMonth.deletedMiles;
        overQuotaValue = oldMonth.overQuotaValue;
        personalDrives = oldMonth.personalDrives;
        personalMiles = oldMonth.personalMiles;
        personalValue = oldMonth.personalValue;
        unclassifiedDrives = oldMonth.unclassifiedDrives;
        unclassifiedMiles = oldMonth.unclassifiedMiles;
        unclassifiedValue = oldMonth.unclassifiedValue;
        detectedDrives = oldMonth.detectedDrives;
        userDrives = oldMonth.userDrives;
        totalDrives = oldMonth.totalDrives;
    }

    /**
     * month is zero-based as in Calendar.MONTH, so MonthStats(11, y) means December of y.
     */
    public MonthStats(int month, int year){
        // the 14th of the month at 01:00 GMT
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Calendar is lenient by default, so an out-of-range month such as 12 rolls into January
        // of year + 1. Every field from year down to millisecond is set, so the result depends
        // only on month and year.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 14);
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        monthDate = cal.getTime();
    }

    /**
     * Classified means personal plus business. Unclassified, deleted and over-quota are left out,
     * as in the two methods below.
     */
    public int classifiedDrives() {
        return personalDrives + businessDrives;
    }

    public float classifiedMiles() {
        return personalMiles + businessMiles;
    }

    public float classifiedValue() {
        return personalValue + businessValue;
    }

    /**
     * A month is enabled when totalDrives or unclassifiedDrives is nonzero. For example,
     * totalDrives 0 with unclassifiedDrives 3 gives true.
     */
    public boolean enabledMonth(boolean isPremiumUser) {
        boolean hasDrives = (totalDrives != 0) || (unclassifiedDrives != 0);
        return hasDrives;
    }

    /**
     * Premium users never exceed the limit. Otherwise the limit is inclusive at 40 user drives: 39
     * gives false and 40 gives true.
     */
    public boolean exceedsFreeDrivesForMonth(boolean isPremiumUser) {
        if (isPremiumUser) {
            return false;
        }
        if (userDrives >= 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same shape as exceedsFreeDrivesForMonth with a threshold of 35. A non-premium month with 35
     * to 39 drives warns without exceeding, and 40 or more does both.
     */
    public boolean exceedsWarningDrivesForMonth(boolean isPremiumUser) {
        if (isPremiumUser) {
            return false;
        }
        if (userDrives >= 35) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Linear scan that reuses one GMT calendar for every entry. It returns the first entry whose
     * zero-based month and year match, or null when none do.
     */
    public static MonthStats findMonth(ArrayList<MonthStats> monthStats, int month, int year) {
        // Only the year and month are compared
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        for (MonthStats stats : monthStats) {
            cal.setTime(stats.monthDate);
            if (cal.get(Calendar.MONTH) == month && cal.get(Calendar.YEAR) == year) {
                return stats;
            }
        }
        return null;
    }

    public int getDeletedDrives() {
        return deletedDrives;
    }

    /**
     * Encodes a month as year*12 + zero-based month and returns the smallest such index in the
     * list. The search starts from the current month taken in the default time zone, while entries
     * are read in GMT. An empty list yields the current month's index. An entry with a null
     * monthDate gives index 0 and so always wins. For example, December of year Y is Y*12+11 and
     * January of Y+1 is Y*12+12, one apart.
     */
    public static int getFirstUserMonthIndex(List<MonthStats> monthStatsList) {
        Calendar allTimeCal = Calendar.getInstance();
        int firstUserMonthIndex = allTimeCal.get(Calendar.YEAR) * 12 + allTimeCal.get(Calendar.MONTH);

        for (MonthStats stats : monthStatsList) {
            int monthIndex = stats.getYear() * 12 + stats.getMonth();
            if(monthIndex < firstUserMonthIndex) {
                firstUserMonthIndex = monthIndex;
            }
        }

        return firstUserMonthIndex;
    }

    /**
     * Returns one-based month numbers (January is 1) for months where businessDrives exceeds
     * reportedBusinessDrives, in list order. No year is attached, so the same month from two years
     * produces the same number twice.
     */
    public static List<Integer> getMonthsWithUnreportedDrives(ArrayList<MonthStats> monthStatsArray) {
        List<Integer> unreportedDrivesMonthList = new ArrayList<>();
        for (MonthStats monthStats : monthStatsArray) {
            if (hasNotReportedBusinessDrivesInMonth(monthStats)) {
                unreportedDrivesMonthList.add(monthStats.getMonth()+1);
            }
        }
        return unreportedDrivesMonthList;
    }

    /**
     * Sums businessDrives minus reportedBusinessDrives over the list regardless of year. A month
     * where the reported count is higher contributes a negative amount: 5 and 2 give 3, 1 and 4
     * give -3, for a total of 0.
     */
    public static int getNumberOfNotReportedBusinessDrivesInYear(ArrayList<MonthStats> monthStatsArray) {
        int totalUnreportedDrives = 0;
        for (MonthStats monthStats : monthStatsArray) {
            int unReportedDrivesInMonth = monthStats.businessDrives - monthStats.reportedBusinessDrives;
            totalUnreportedDrives = totalUnreportedDrives + unReportedDrivesInMonth;
        }
        return totalUnreportedDrives;
    }

    /**
     * Strictly less than, so equal counts, including 0 and 0, give false.
     */
    public static boolean hasNotReportedBusinessDrivesInMonth(MonthStats monthStats) {
        return monthStats.reportedBusinessDrives < monthStats.businessDrives;
    }

    /**
     * Stops at the first month with a positive reportedBusinessDrives. An empty list gives false.
     */
    public static boolean hasReportedBusinessDrivesInList(List<MonthStats> monthStats) {
        boolean flag = false;
        for (MonthStats month : monthStats) {
            if (month.reportedBusinessDrives > 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * A null monthDate also counts as the current month, because monthsSinceNow returns 0 for it.
     */
    public boolean isCurrentMonth() {
        return (monthsSinceNow()==0);
    }

    /**
     * Starts from 0, so an empty list, or one whose values are all negative, returns 0.
     */
    public static float maxValueForMonths(ArrayList<MonthStats> monthStatsList){
        float value = 0;
        for (MonthStats stats : monthStatsList){
            value = Math.max(stats.value(), value);
        }
        return value;
    }

    /**
     * Deleted and over-quota miles are not added.
     */
    public float miles() {
        return personalMiles + businessMiles + unclassifiedMiles;
    }

    /**
     * Difference of year*12+month indices, both taken in GMT. The result is positive for past
     * months and negative for future ones. For example, now in March (2) of Y with monthDate in
     * November (10) of Y-1 gives (Y*12+2)-((Y-1)*12+10) = 4.
     */
    public int monthsSinceNow() {
        if (monthDate == null) return 0;

        Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int nowVal = nowCal.get(Calendar.YEAR)*12 + nowCal.get(Calendar.MONTH);
        Calendar monthCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        monthCal.setTime(monthDate);
        int monthVal = monthCal.get(Calendar.YEAR)*12 + monthCal.get(Calendar.MONTH);
        return nowVal - monthVal;
    }

    /**
     * The order of checks matters. A month with drives and no unclassified ones returns 1 without
     * looking at values. Next, a non-positive total value returns 0, which avoids dividing by
     * zero. Finally, a classified value above the total is clamped to 1. For example, personal 2,
     * business 6 and unclassified 2 with unclassifiedDrives 1 gives 8/10 = 0.8.
     */
    public float percentClassifiedValue() {
        if (totalDrives > 0 && unclassifiedDrives == 0) {
            return 1.0f;
        }
        float value = value();
        if (value <= 0) {
            return 0;
        }
        float classified = classifiedValue();
        if (classified > value) {
            return 1.0f;
        }
        return classified/value;
    }

    /**
     * Returns 0 for an empty list.
     */
    public static float totalBusinessValue(ArrayList<MonthStats> monthStatsList) {
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.businessValue;
        }
        return totalVal;
    }

    /**
     * Each month adds its personal plus business value.
     */
    public static float totalClassifiedValueForMonths(ArrayList<MonthStats> monthStatsList){
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.classifiedValue();
        }
        return totalVal;
    }

    /**
     * Per-month display counts are added together. A non-pro user therefore gets up to 40 per
     * month, so three full months give 120.
     */
    public static int totalDrivesCount(ArrayList<MonthStats> monthList, boolean isPro) {
        int drivesCount = 0;
        for (MonthStats month : monthList) {
            drivesCount += month.totalDisplayDrives(isPro);
        }
        return drivesCount;
    }

    /**
     * Inlines the same three-bucket sum as miles().
     */
    public static float totalMiles(ArrayList<MonthStats> monthStatsList){
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.personalMiles + month.businessMiles + month.unclassifiedMiles;
        }
        return totalVal;
    }

    /**
     * Personal value only. Returns 0 for an empty list.
     */
    public static float totalPersonalValue(ArrayList<MonthStats> monthStatsList) {
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.personalValue;
        }
        return totalVal;
    }

    /**
     * Unclassified value only. Returns 0 for an empty list.
     */
    public static float totalUnclassifiedValueForMonths(ArrayList<MonthStats> monthStatsList){
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.unclassifiedValue;
        }
        return totalVal;
    }

    /**
     * Each month adds its value(), which covers personal, business and unclassified.
     */
    public static float totalValueForMonths(ArrayList<MonthStats> monthStatsList){
        float totalVal = 0f;
        for (MonthStats month : monthStatsList){
            totalVal += month.value();
        }
        return totalVal;
    }

    /**
     * Pro users see totalDrives, while others see userDrives capped at 40, so 52 user drives
     * display as 40.
     */
    public int totalDisplayDrives(boolean proUser) {
        if (proUser) {
            return totalDrives;
        } else {
            return Math.min(userDrives, 40);
        }
    }

    /**
     * Deleted and over-quota values are excluded.
     */
    public float value() {
        return personalValue + businessValue + unclassifiedValue;
    }

    /**
     * Floats are compared with Float.compare, so NaN matches NaN while 0.0f and -0.0f differ.
     * monthDate is compared last, and two null dates count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MonthStats that = (MonthStats) o;

        if (businessDrives != that.businessDrives) return false;
        if (Float.compare(that.businessMiles, businessMiles) != 0) return false;
        if (Float.compare(that.businessValue, businessValue) != 0) return false;
        if (deletedDrives != that.deletedDrives) return false;
        if (Float.compare(that.deletedMiles, deletedMiles) != 0) return false;
        if (overQuotaDrives != that.overQuotaDrives) return false;
        if (Float.compare(that.overQuotaValue, overQuotaValue) != 0) return false;
        if (personalDrives != that.personalDrives) return false;
        if (userDrives != that.userDrives) return false;
        if (totalDrives != that.totalDrives) return false;
        if (Float.compare(that.personalMiles, personalMiles) != 0) return false;
        if (Float.compare(that.personalValue, personalValue) != 0) return false;
        if (unclassifiedDrives != that.unclassifiedDrives) return false;
        if (Float.compare(that.unclassifiedMiles, unclassifiedMiles) != 0) return false;
        if (Float.compare(that.unclassifiedValue, unclassifiedValue) != 0) return false;
        if (detectedDrives != that.detectedDrives) return false;
        return monthDate != null ? monthDate.equals(that.monthDate) : that.monthDate == null;
    }

    /**
     * Returns a new GMT calendar positioned at monthDate on each call, or null when monthDate is
     * null.
     */
    public Calendar getCalendar() {
        if (monthDate == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(monthDate);
        return cal;
    }

    /**
     * A null monthDate yields 0, which cannot be told apart from January.
     */
    public int getMonth() {
        if (monthDate == null) return 0;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(monthDate);
        return cal.get(Calendar.MONTH);
    }

    /**
     * A null monthDate yields 0.
     */
    public int getYear() {
        if (monthDate == null) return 0;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(monthDate);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Mixes the fields that equals compares, using the usual multiplier of 31. Because -0.0f ==
     * +0.0f in Java, the guard maps both zero signs to 0, so they hash alike.
     */
    @Override
    public int hashCode() {
        int result = monthDate != null ? monthDate.hashCode() : 0;
        result = 31 * result + businessDrives;
        result = 31 * result + (businessMiles != +0.0f ? Float.floatToIntBits(businessMiles) : 0);
        result = 31 * result + (businessValue != +0.0f ? Float.floatToIntBits(businessValue) : 0);
        result = 31 * result + deletedDrives;
        result = 31 * result + (deletedMiles != +0.0f ? Float.floatToIntBits(deletedMiles) : 0);
        result = 31 * result + overQuotaDrives;
        result = 31 * result + (overQuotaValue != +0.0f ? Float.floatToIntBits(overQuotaValue) : 0);
        result = 31 * result + personalDrives;
        result = 31 * result + userDrives;
        result = 31 * result + totalDrives;
        result = 31 * result + (personalMiles != +0.0f ? Float.floatToIntBits(personalMiles) : 0);
        result = 31 * result + (personalValue != +0.0f ? Float.floatToIntBits(personalValue) : 0);
        result = 31 * result + unclassifiedDrives;
        result = 31 * result + (unclassifiedMiles != +0.0f ? Float.floatToIntBits(unclassifiedMiles) : 0);
        result = 31 * result + (unclassifiedValue != +0.0f ? Float.floatToIntBits(unclassifiedValue) : 0);
        result = 31 * result + detectedDrives;
        return result;
    }

    @Override
    public String toString() {
        // Prints the one-based month and the year, so January of Y prints as 1/Y and a null
        // monthDate prints 1/0.
        return "" + (getMonth() + 1) + "/" + (getYear());
    }
}
