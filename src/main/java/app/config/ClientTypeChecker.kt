/*
 * Checks whether a client type string is one of four accepted codes.
 */
package app.config

object ClientTypeChecker {
    val instance: ClientTypeChecker get() = this

    fun isSupportedClientType(clientType: String): Boolean {
        return clientType == "3011" || clientType == "3021" || clientType == "3031" || clientType == "4011"
    }

}
