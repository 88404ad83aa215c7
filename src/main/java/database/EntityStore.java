package database;

import android.content.Context;

/**
 * Keeps the entity class for subclasses; the context argument is not stored here.
 */
public abstract class EntityStore<T> extends DatabaseStore {
	// <editor-fold desc="Private Members">
	private Class entityClass;
	// </editor-fold>

	// <editor-fold desc="Constructors & Public Methods">
	public EntityStore(Context context, Class entityClass, DatabaseHelper helper) {
		super(helper);
		this.entityClass = entityClass;
	}

	// </editor-fold>
}
