/*
 * Declares private naver and whale login click events under screen "signup".
 */
package app.analytics

class SignupEvents {
    private val screenName = "signup"

    private val naverLogin = ClickEvent(screenName, "naver_login")
    private val whaleLogin = ClickEvent(screenName, "whale_login")
}
