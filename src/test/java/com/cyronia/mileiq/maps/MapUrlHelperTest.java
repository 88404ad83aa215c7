/*
 * Checks that MapUrlHelper.toUri keeps the host, port, path and query of a local static-map
 * address, and that it adds a non-empty signature parameter whose value depends on the query.
 */
package com.cyronia.mileiq.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A drive's static map address is signed for the map server and still reaches that server,
 * port included.
 */
@RunWith(RobolectricTestRunner.class)
public class MapUrlHelperTest {

    @Test
    public void signedMapAddressKeepsServerAndQueryAndAddsSignature() {
        String url = "http://127.0.0.1:8123/maps/api/staticmap?zoom=15&center=47.6,-122.3&size=100x50";

        Uri uri = MapUrlHelper.toUri(url);

        assertEquals("127.0.0.1", uri.getHost());
        assertEquals(8123, uri.getPort());
        assertEquals("/maps/api/staticmap", uri.getPath());
        assertEquals("47.6,-122.3", uri.getQueryParameter("center"));
        String signature = uri.getQueryParameter("signature");
        assertFalse(signature.isEmpty());
        // The signature must not contain '+' or '/', characters that would need escaping inside a
        // query value.
        assertFalse(signature.contains("+") || signature.contains("/"));
        // Changing only the center from 47.6 to 47.7 must change the signature, so the signature
        // is computed over the query rather than being fixed.
        String other = MapUrlHelper.toUri(url.replace("47.6", "47.7")).getQueryParameter("signature");
        assertNotEquals(signature, other);
    }
}
