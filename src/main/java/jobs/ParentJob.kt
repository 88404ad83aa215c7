package jobs

/**
 * Marker interface that adds no members beyond Job.
 */
public interface ParentJob : Job
