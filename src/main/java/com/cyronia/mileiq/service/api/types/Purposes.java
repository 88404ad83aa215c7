/*
 * Holds two lists of purposes, business and personal, read from JSON by Gson, and lets callers
 * reach either list through a category string. Only the strings business and personal are accepted
 * as categories; anything else throws IllegalStateException on read or write. Static helpers check
 * a label for duplicates, ignoring case and surrounding whitespace. They also compare two Purposes
 * by the ids of their entries, in order.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class  Purposes {
    @SerializedName("business")
    private List<PurposeResponse> business;

    @SerializedName("personal")
    private List<PurposeResponse> personal;
    private static final String CATEGORY_BUSINESS = "business";
    private static final String CATEGORY_PERSONAL = "personal";

    public List<PurposeResponse> getBusiness() {
        return business;
    }

    public List<PurposeResponse> getPersonal() {
        return personal;
    }

    /**
     * A null category fails both equals checks and also throws.
     */
    public List<PurposeResponse> getPurposesForCategory(String category) {
        if (CATEGORY_BUSINESS.equals(category)) {
            return business;
        } else if (CATEGORY_PERSONAL.equals(category)) {
            return personal;
        }
        throw new IllegalStateException("no category");
    }

    /**
     * Stores the caller's list reference itself, replacing whatever was there.
     */
    public void putPurposesForCategory(String category, List<PurposeResponse> purposeResponses) {
        if (CATEGORY_BUSINESS.equals(category)) {
            this.business = purposeResponses;
        } else if (CATEGORY_PERSONAL.equals(category)) {
            this.personal = purposeResponses;
        } else {
            throw new IllegalStateException("no category");
        }
    }

    /**
     * Both sides are trimmed and compared ignoring case, so " Meeting" counts as a duplicate of
     * "meeting".
     */
    public static boolean isPurposeDuplicateInList(List<PurposeResponse> purposeResponses, String test) {
        for (PurposeResponse purposeResponse : purposeResponses) {
            if (purposeResponse.label.trim().equalsIgnoreCase(test.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same match, but skips the entry whose position, as found by indexOf, equals testIndex, so an
     * item being edited is not flagged against itself. For example, testIndex 2 in the list [a, b,
     * c] checks only a and b.
     */
    public static boolean isPurposeDuplicateInList(List<PurposeResponse> purposeResponses, String test, int testIndex) {
        for (PurposeResponse purposeResponse : purposeResponses) {
            if (purposeResponses.indexOf(purposeResponse) != testIndex && purposeResponse.label.trim().equalsIgnoreCase(test.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both lists start empty rather than null, unlike a plain new Purposes(), whose lists stay
     * null.
     */
    public static Purposes create() {
        Purposes purposes = new Purposes();
        purposes.business = new ArrayList<>();
        purposes.personal = new ArrayList<>();
        return purposes;
    }

    /**
     * Per category, the lists must be both null, or have the same size and the same ids in the
     * same order; labels are not compared. For example, old business [1, 2] and new business [1,
     * 2] with both personal lists null returns true, while [2, 1] against [1, 2] returns false.
     */
    public static boolean equalPurposes(Purposes oldPurpose, Purposes newPurpose) {
        //check whether all categories are null
        if ((oldPurpose.business == null && newPurpose.business == null)
                && (oldPurpose.personal == null && newPurpose.personal == null)) {
            return true;
        }

        //check one of the categories is null whereas the other is not
        if (oldPurpose.business != null && newPurpose.business == null) {
            return false;
        } else if (oldPurpose.business == null && newPurpose.business != null) {
            return false;
        }
        if (oldPurpose.personal != null && newPurpose.personal == null) {
            return false;
        } else if (oldPurpose.personal == null && newPurpose.personal != null) {
            return false;
        }

        //compare the ids of categories that contain a list
        if (oldPurpose.business != null && newPurpose.business != null) {
            if (oldPurpose.business.size() != newPurpose.business.size()) {
                return false;
            } else {
                Iterator<PurposeResponse> oldBusiness = oldPurpose.business.iterator();
                Iterator<PurposeResponse> newBusiness = newPurpose.business.iterator();
                while (oldBusiness.hasNext()) {
                    if (!newBusiness.hasNext()) {
                        return false;
                    }
                    PurposeResponse purp1 = oldBusiness.next();
                    PurposeResponse purp2 = newBusiness.next();
                    if (!purp1.id.equals(purp2.id)) {
                        return false;
                    }
                }
            }
        }

        if (oldPurpose.personal != null && newPurpose.personal != null) {
            if (oldPurpose.personal.size() != newPurpose.personal.size()) {
                return false;
            } else {
                Iterator<PurposeResponse> oldPersonal = oldPurpose.personal.iterator();
                Iterator<PurposeResponse> newPersonal = newPurpose.personal.iterator();
                while (oldPersonal.hasNext()) {
                    if (!newPersonal.hasNext()) {
                        return false;
                    }
                    PurposeResponse purp1 = oldPersonal.next();
                    PurposeResponse purp2 = newPersonal.next();
                    if (!purp1.id.equals(purp2.id)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
