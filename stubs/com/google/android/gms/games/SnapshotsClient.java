// Stand-in for Google Play Games' saved-games client, which the game makes and does not use.
package com.google.android.gms.games;

/**
 * This has no methods, unlike the real saved-games client.
 */
public class SnapshotsClient {
}
