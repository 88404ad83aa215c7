/*
 * Takes the concrete dialog type, so an implementer can inject its members without casting.
 */
package purposeinjection;

import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.BusinessPurposeDialog;

/**
 * Injects the members of {@link BusinessPurposeDialog} once it is attached.
 */
public interface BusinessPurposeListener {
  void onBusinessPurposeDialogAttached(BusinessPurposeDialog dialog);
}
