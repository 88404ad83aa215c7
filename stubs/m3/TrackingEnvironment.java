package m3;

/** Stand-in for the analytics schema inspector's environment setting (the real SDK is not served). */
public enum TrackingEnvironment {
    Dev, Staging, Prod
}
