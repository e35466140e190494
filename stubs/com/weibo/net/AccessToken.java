package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's access token (the SDK is not part of this project).
 */
public class AccessToken {
	private final String token;
	private final String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
