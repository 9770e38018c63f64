// Stand-in for the Facebook SDK's login result; the game reads the current token instead.
package com.facebook.login;

/**
 * This class is empty here, whereas the real LoginResult holds the access token and the granted
 * permissions.
 */
public class LoginResult {
}
