/*
 * Lets the activity component inject the full-screen map activity's members.
 */
package com.cyronia.mileiq.drivelist.map;

/**
 * Injects the members of {@link FullscreenMapActivity}.
 */
public interface FullscreenMapActivityInjector {
  void inject(FullscreenMapActivity activity);
}
