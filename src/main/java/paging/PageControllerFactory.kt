/*
 * Returns a PageControllerImpl bound to the given scope and source.
 */
package paging

import kotlinx.coroutines.CoroutineScope

fun <Key: Any, Value : Any> create(scope: CoroutineScope, delegate: PageSource<Key, Value>) : PageController<Key, Value> {
    return PageControllerImpl(scope, delegate)
}
