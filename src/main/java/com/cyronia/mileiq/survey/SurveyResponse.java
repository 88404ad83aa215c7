/*
 * Parcelable record of one survey answer: the survey, completion and skip flags, selected option
 * positions, an answered flag and a score. It moves between the activity, the fragment and saved
 * state by parcelling, so the constructor and writeToParcel must keep the same field order.
 */
package com.cyronia.mileiq.survey;

import android.os.Parcel;
import android.os.Parcelable;

public final class SurveyResponse implements Parcelable {
    private boolean answered;
    private boolean completed;
    private Survey survey;
    private int[] selectedOptions;
    private boolean skipped;
    private float score;

    public static final Creator<SurveyResponse> CREATOR = new Creator<SurveyResponse>() {
        @Override
        public SurveyResponse createFromParcel(Parcel parcel) {
            return new SurveyResponse(parcel);
        }

        @Override
        public SurveyResponse[] newArray(int i) {
            return new SurveyResponse[i];
        }
    };

    public SurveyResponse(Parcel parcel) {
        // writeParcelable stores the survey's concrete class name, and this class loader is used
        // to resolve it on reading.
        survey = parcel.readParcelable(Survey.class.getClassLoader());
        completed = parcel.readByte() != 0;
        skipped = parcel.readByte() != 0;
        // createIntArray returns null when a null array was written, so a selection that was never
        // set stays null through the round trip.
        selectedOptions = parcel.createIntArray();
        answered = parcel.readByte() != 0;
        score = parcel.readFloat();
    }

    public int describeContents() {
        return 0;
    }

    public Survey getSurvey() {
        return survey;
    }

    public void setCompleted(boolean b) {
        this.completed = b;
    }

    public void setSelectedOptions(int[] iArr) {
        this.selectedOptions = iArr;
    }

    public void setSkipped(boolean b) {
        this.skipped = b;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(survey, i);
        // Each boolean is written as one byte, 1 for true, and any non-zero byte reads back as
        // true.
        parcel.writeByte(completed ? (byte) 1 : 0);
        parcel.writeByte(skipped ? (byte) 1 : 0);
        parcel.writeIntArray(selectedOptions);
        parcel.writeByte(answered ? (byte) 1 : 0);
        parcel.writeFloat(score);
    }
}
