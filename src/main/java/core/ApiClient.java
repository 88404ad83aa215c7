/*
 * Adds a static builder that joins the server config's API address, the "/1/" version segment and
 * an endpoint name; for example, a name x gives the API address followed by /1/x.
 */
package core;

import com.cyronia.mileiq.service.ServerConfig;

/** app.analytics2.ApiClient with the REST address builder the upload workers use. */
public class ApiClient extends app.analytics2.ApiClient {

    /** The v1 REST address of an endpoint, e.g. log_upload. */
    public static String getMiqRestUrl(String name) {
        return ServerConfig.getApiUrl() + "/1/" + name;
    }
}
