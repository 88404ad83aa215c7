/*
 * Immutable holder for three server URIs that are supplied together at construction and read back
 * through one getter each; nothing here checks them for null.
 */
package net.gardadex;

import java.net.URI;

public final class ServerUris {
    private final URI thirdUri;
    private final URI secondUri;
    private final URI firstUri;

    public ServerUris(URI firstUri, URI secondUri, URI thirdUri) {
        this.firstUri = firstUri;
        this.secondUri = secondUri;
        this.thirdUri = thirdUri;
    }

    public URI getThirdUri() {
        return this.thirdUri;
    }

    public URI getSecondUri() {
        return this.secondUri;
    }

    public URI getFirstUri() {
        return this.firstUri;
    }
}
