package app.http;

import java.util.Map;

/**
 * Implementations may add to or overwrite entries in the map.
 */
public interface HeaderProvider {

    /**
     * Adds headers to the given map of headers.
     * @param headers the headers to add to
     */
    void addHeaders(Map<String, String> headers);

}
