package m3;

/**
 * Stand-in for the analytics schema inspector's on-screen debugger modes (the real SDK is not
 * served): a small floating bubble or a bar across the screen.
 */
public enum VisualInspectorMode {
    BAR, BUBBLE
}
