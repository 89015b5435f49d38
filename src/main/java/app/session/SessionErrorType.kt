/*
 * Kinds of session error. fromName needs an exact, case-sensitive constant name and returns null
 * for anything else.
 */
package app.session

enum class SessionErrorType {
    SessionExpired,
    ConnectionFull,
    ServerUnavailable,
    MinuteRefreshTokenExpired,
    LeftUser;

    companion object {
        fun fromName(name: String): SessionErrorType? {
            return SessionErrorType.values().find { it.name == name }
        }
    }
}
