package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's sign-in holder (the SDK and Weibo's server are not part of this
 * project). Not signed in, the access token has empty values; setAccessToken signs in.
 */
public class Weibo {
	private static final Weibo sInstance = new Weibo();
	private AccessToken mAccessToken = new AccessToken("", "");

	public static Weibo getInstance() {
		return sInstance;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}
}
