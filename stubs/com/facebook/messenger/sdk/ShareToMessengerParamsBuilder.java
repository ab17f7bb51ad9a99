package com.facebook.messenger.sdk;

/**
 * A stand-in for com.facebook.messenger.sdk.ShareToMessengerParamsBuilder of the older Messenger
 * SDK, which no package registry serves. It hands on to the served SDK 4.5.0's
 * com.facebook.messenger.ShareToMessengerParamsBuilder.
 */
public class ShareToMessengerParamsBuilder {

	private final com.facebook.messenger.ShareToMessengerParamsBuilder builder;

	ShareToMessengerParamsBuilder(com.facebook.messenger.ShareToMessengerParamsBuilder builder) {
		this.builder = builder;
	}

	public ShareToMessengerParams build() {
		return new ShareToMessengerParams(builder.build());
	}
}
