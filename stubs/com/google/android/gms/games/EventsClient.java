// Stand-in for Google Play Games' events client, which the game makes and does not use.
package com.google.android.gms.games;

/**
 * This has no methods, unlike the real client's increment and load.
 */
public class EventsClient {
}
