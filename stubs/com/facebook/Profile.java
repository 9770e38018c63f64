// Stand-in for the Facebook SDK's profile of the logged-in user.
package com.facebook;

import android.net.Uri;

public class Profile {
	private static Profile current;
	private final String id;
	private final String name;
	private final String pictureUrl;

	public Profile(String id, String name, String pictureUrl) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		// The width and height are ignored; the real SDK builds a picture URI of that size.
		return Uri.parse(pictureUrl);
	}
}
