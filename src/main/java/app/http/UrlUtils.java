package app.http;

import java.net.URI;

public abstract class UrlUtils {

    /**
     * Appends the given path to the given URI, handling a leading slash in
     * the path and a trailing slash in the base URI.
     * @param uri the base URI to which the path should be appended.
     * @param path the path to be appended.
     * @return a final, complete URI including the given path.
     */
    public static URI appendPath(URI uri, String path) {
        String base = uri.toString();
        // remove a leading slash from the path if present
        path = (path.startsWith("/") ? path.substring(1) : path);
        // make sure base path ends in a slash
        base += (base.endsWith("/") ? "" : "/");

        // Any query or fragment on the base stays in front of the appended path.
        return URI.create(base + path);
    }

}
