/*
 * Holds one process-wide header map, empty until a caller assigns it.
 */
package app.config

object HeaderStore {
    var headers: Map<String, String> = emptyMap()
}
