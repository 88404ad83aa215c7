/*
 * Parcelable survey contract: a variant name plus the additional feedback options offered for
 * selection.
 */
package com.cyronia.mileiq.survey;

import android.os.Parcelable;

import java.util.List;

public interface Survey extends Parcelable {
    List<AdditionalFeedbackOption> getAdditionalFeedbackOptions();

    String getVariant();
}
