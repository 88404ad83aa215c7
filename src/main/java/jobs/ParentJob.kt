/*
 * A Job subtype that declares no members of its own.
 */
package jobs

import kotlinx.coroutines.Job

public interface ParentJob : Job
