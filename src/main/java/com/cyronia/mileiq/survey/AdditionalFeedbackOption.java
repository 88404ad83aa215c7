/*
 * Parcelable value holding a feedback option's label and description, so a list of options can
 * travel inside a Survey through intents and saved state; only the label is exposed for display.
 */
package com.cyronia.mileiq.survey;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdditionalFeedbackOption implements Parcelable {
    private String label;
    private String description;

    public static final Creator<AdditionalFeedbackOption> CREATOR = new Creator<AdditionalFeedbackOption>() {
        @Override
        public AdditionalFeedbackOption createFromParcel(Parcel parcel) {
            return new AdditionalFeedbackOption(parcel);
        }

        @Override
        public AdditionalFeedbackOption[] newArray(int i) {
            return new AdditionalFeedbackOption[i];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them, label then description; changing one
     * order without the other swaps the two values.
     */
    public AdditionalFeedbackOption(Parcel parcel) {
        label = parcel.readString();
        description = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(description);
    }
}
