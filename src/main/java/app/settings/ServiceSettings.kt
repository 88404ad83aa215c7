/*
 * Holds a nullable service config, defaulting to ServiceConfig.Default, plus nullable lifecycle
 * callbacks. Only onInit is read-only.
 */
package app.settings

import config.ServiceConfig

class ServiceSettings(
    val onInit: (() -> Unit)? = null,
    var config: ServiceConfig? = ServiceConfig.Default,
    var onStart: (() -> Unit)? = null,
    var onStop: (() -> Unit)? = null,
    var onError: (() -> Unit)? = null,
    var onComplete: (() -> Unit)? = null
)
