/*
 * Holds HTTP client settings and applies them to an OkHttp builder. The constructor normalizes its
 * input once: a timeout of zero or below becomes 10000 ms, and the header map is copied, or
 * replaced by an empty map when null. createClientBuilder makes a fresh builder, passes it to FS,
 * then calls applyTo, which sets the pool, timeouts, retry flag, socket factories and proxy.
 * resolveHeaders merges the stored headers with whatever the optional HeaderProvider adds, and
 * buildHeaders turns that merged set into an OkHttp Headers.Builder. shutdownClient is a static
 * helper that cancels a client's calls, closes its connections and closes its cache.
 */
package app.http;

import com.fullstory.FS;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public final class HttpClientConfig {
  private final long connectTimeoutMs;
  private final Map<String, String> headers;
  private final HeaderProvider headerProvider;

  private final Proxy proxy;
  private final Authenticator proxyAuthenticator;
  private final SocketFactory socketFactory;
  private final long readTimeoutMs;
  private final SSLSocketFactory sslSocketFactory;

  private final X509TrustManager trustManager;

  private final OkHttpClient client;

  public HttpClientConfig(final long connectTimeoutMs,
                          final Map<String, String> headers,
                          final HeaderProvider headerProvider,
                          final Proxy proxy,
                          final Authenticator proxyAuthenticator,
                          final SocketFactory socketFactory,
                          final long readTimeoutMs,
                          final SSLSocketFactory sslSocketFactory,
                          final X509TrustManager trustManager) {
    // A value of zero or below, such as -1, is stored as 10000, so the stored connect timeout is
    // always positive.
    this.connectTimeoutMs = connectTimeoutMs > 0 ? connectTimeoutMs : 10000; // default to 10 seconds
    // The copy keeps later changes to the caller's map out of this config; a null map becomes an
    // immutable empty map.
    this.headers = headers == null ? Collections.<String, String>emptyMap() : new HashMap<>(headers);
    this.headerProvider = headerProvider;

    this.proxy = proxy;
    this.proxyAuthenticator = proxyAuthenticator;
    this.client = null;
    this.socketFactory = socketFactory;
    // Same rule as the connect timeout; applyTo also uses this value as the write timeout.
    this.readTimeoutMs = readTimeoutMs > 0 ? readTimeoutMs : 10000;
    this.sslSocketFactory = sslSocketFactory;
    this.trustManager = trustManager;
  }

  public static void shutdownClient(final OkHttpClient client) {
    // Stop any existing calls
    if (client.dispatcher() != null) {
      // Queued and running calls are cancelled first, then the dispatcher's executor is shut down
      // so it accepts no new work.
      client.dispatcher().cancelAll();

      if (client.dispatcher().executorService() != null) {
        client.dispatcher().executorService().shutdown();
      }
    }

    if (client.connectionPool() != null) {
      // Shut down all connections
      client.connectionPool().evictAll();
    }

    // Close all Cache resources
    if (client.cache() != null) {
      try {
        // Any exception from closing the cache is swallowed so that shutdown still returns
        // normally.
        client.cache().close();
      } catch (final Exception e) {
        // ignore any errors
      }
    }
  }

  public void applyTo(final OkHttpClient.Builder builder) {
    // Each call installs a new pool with at most 5 idle connections, each kept for 5 seconds,
    // replacing any pool already on the builder.
    builder.connectionPool(new ConnectionPool(5, 5L, TimeUnit.SECONDS));

    if (connectTimeoutMs > 0) {
      builder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
    }

    if (readTimeoutMs > 0) {
      builder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
      // The write timeout reuses the read value; with readTimeoutMs 10000, both reads and writes
      // time out after 10 seconds.
      builder.writeTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
    }

    // OkHttp will not silently retry a request after a connection failure.
    builder.retryOnConnectionFailure(false);

    if (socketFactory != null) {
      builder.socketFactory(socketFactory);
    }

    if (sslSocketFactory != null) {
      // The trust manager is applied only together with a custom SSL socket factory.
      builder.sslSocketFactory(sslSocketFactory, trustManager);
    }

    if (proxy != null) {
      builder.proxy(proxy);

      // only possible if a proxy is set
      if (proxyAuthenticator != null) {
        builder.proxyAuthenticator(proxyAuthenticator);
      }
    }
  }

  public Iterable<Map.Entry<String, String>> resolveHeaders() {
    if (headerProvider == null) {
      return headers.entrySet();
    }
    // The provider writes into a per-call copy, so the headers it adds or overwrites apply to this
    // result only and the stored map stays unchanged; a provider key equal to a stored key
    // replaces its value.
    Map<String, String> resolvedHeaders = new HashMap<>(headers);
    headerProvider.addHeaders(resolvedHeaders);
    return resolvedHeaders.entrySet();
  }

  public Headers.Builder buildHeaders() {
    final Headers.Builder builder = new Headers.Builder();
    for (Map.Entry<String, String> entry : resolveHeaders()) {
      // Entries come from resolveHeaders, so provider headers are included; add appends each entry
      // as its own header line.
      builder.add(entry.getKey(), entry.getValue());
    }
    return builder;
  }

  public OkHttpClient.Builder createClientBuilder() {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // The builder goes to FS before applyTo, so the settings applyTo makes are set after that
    // call.
    FS.okhttp_addInterceptors(builder);
    applyTo(builder);
    return builder;
  }

  public Iterable<Map.Entry<String, String>> getRawHeaders() {
    return this.headers.entrySet();
  }

  public OkHttpClient getClient() {
    return this.client;
  }
}
