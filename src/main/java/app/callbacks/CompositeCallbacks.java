package app.callbacks;

/**
 * Composite interface extending multiple callback and listener interfaces.
 * <p>
 * Composite of NotificationProvider, ReportingListener, ExtendedCallbacks and SupplementalCallbacks.
 */
public interface CompositeCallbacks extends
        NotificationProvider,
        ReportingListener,
        ExtendedCallbacks,
        SupplementalCallbacks {

}
