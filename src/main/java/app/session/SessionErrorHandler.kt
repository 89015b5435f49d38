/*
 * Subclasses BaseSessionHandler without adding or overriding any member.
 */
package app.session

class SessionErrorHandler : BaseSessionHandler()
