package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Provides users with information on the result of a Facebook login attempt.
 * When a login is attempted, it can result in several possible outcomes: The login may
 * succeed, the login attempt may be canceled by the user, or a Facebook error may
 * occur.  In the first case, an access token will be obtained.  This access token
 * will be available in the "AccessToken.getCurrentAccessToken()" after it has been
 * configured using the Facebook SDK for Android.
 */
data class LoginResult @JvmOverloads constructor(
    val accessToken: AccessToken,
    /**
     * Gets the authentication token obtained from the login attempt.
     *
     * @return the most recently obtained authentication token.
     */
    val authenticationToken: AuthenticationToken? = null,
    /**
     * Gets the request permissions that were granted from the login attempt.
     *
     * @return the most recent set of permissions granted.
     */
    val recentlyGrantedPermissions: Set<String>,
    /**
     * Gets the request permissions that were declined from the login attempt.
     *
     * @return the set of permissions that were declined by the user in the most recent login
     * request.
     */
    val recentlyDeniedPermissions: Set<String>
)
