/*
 * Defines a single no-argument callback that a caller invokes to signal an action.
 */
package app.folder

interface ActionCallback {
    fun onAction()
}
