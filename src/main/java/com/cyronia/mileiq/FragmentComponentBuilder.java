/*
 * Typed builder Hilt uses per fragment: the fragment is set first, then build returns this graph's
 * ComponentEntryPoints; both overrides narrow the return type to this graph's types.
 */
package com.cyronia.mileiq;

import androidx.fragment.app.Fragment;

/**
 * Builds the fragment component of {@link DaggerAppComponent} for one fragment.
 */
public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
  @Override
  FragmentComponentBuilder fragment(Fragment fragment);

  @Override
  ComponentEntryPoints build();
}
