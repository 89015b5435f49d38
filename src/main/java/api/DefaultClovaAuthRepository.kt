/*
 * Gives ClovaAuthRepository a concrete type that can be instantiated, adding nothing to it.
 */
package api

class DefaultClovaAuthRepository : ClovaAuthRepository() {


}
