/*
 * Operations a purpose row calls back into: hiding and restoring purposes, tracking the expanded
 * holder, counting edits, showing dialogs, checking the visible limit and saving the list.
 */
package app.ui.list;

import com.cyronia.mileiq.service.api.types.PurposeResponse;

import java.util.List;

import app.purpose.ui.PurposeViewHolder;

public interface PurposeActions {
    boolean isOverLimit();

    void hidePurpose(int position);

    void showInfoDialog();

    void releaseHolder();

    void recordEdit(String category);

    void restorePurpose(List<PurposeResponse> purposes, int position);

    void showDialog(int title, int message, int positiveButton);

    void setBoundHolder(PurposeViewHolder holder);

    void savePurposes();
}
