package com.weibo.net;

/**
 * Stand-in for the Weibo SDK's exception (the SDK is not part of this project).
 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
