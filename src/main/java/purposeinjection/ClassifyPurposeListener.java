/*
 * Typed to the fragment itself, so an implementer can set its injected fields without a cast.
 */
package purposeinjection;

import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeFragment;

/**
 * Injects the members of {@link ClassifyPurposeFragment} once it is attached.
 */
public interface ClassifyPurposeListener {
  void onClassifyPurposeFragmentAttached(ClassifyPurposeFragment fragment);
}
