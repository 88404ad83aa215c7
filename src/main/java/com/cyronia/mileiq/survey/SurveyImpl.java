/*
 * Base for Survey implementations that holds the shared survey fields and the feedback option
 * list; subclasses supply getVariant and the Parcelable methods.
 */
package com.cyronia.mileiq.survey;

import java.util.List;

public abstract class SurveyImpl implements Survey {
    protected int kind;
    protected List<AdditionalFeedbackOption> mOptions;
    protected int order;
    protected String prompt;
    protected String subtitle;
    protected String title;
    protected String variant;
    protected String footer;

    SurveyImpl() {
    }

    public List<AdditionalFeedbackOption> getAdditionalFeedbackOptions() {
        return mOptions;
    }

    void setOrder(int i) {
        this.order = i;
    }

    /**
     * Prints only the variant, after a leading space and "variant="; a null variant prints as
     * "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" variant=");
        sb.append(getVariant());
        return sb.toString();
    }
}
