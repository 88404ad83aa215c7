/*
 * Lets the purpose-list page read the business and personal purpose lists from its host and ask it
 * to show or hide loading.
 */
package alldrives;

import com.cyronia.mileiq.service.api.types.PurposeResponse;

import java.util.List;

/**
 * What the purpose-list page (fragments.PurposeFragment) asks of the activity hosting it: the
 * business purposes, the personal ones, and a loading state while the list is built or saved.
 */
public interface PurposeView {
    List<PurposeResponse> getPurposes();

    List<PurposeResponse> getSelectedPurposes();

    void showLoading();

    void hideLoading();
}
