/*
 * Carries out one OAuth PIN exchange with Twitter. The constructor builds a client from the
 * consumer key and secret plus the optional proxy, and fetches a request token at once; the user
 * visits that token's authorization URL. setPin then trades the request token and the PIN for an
 * access token, and only after that do the token getters return values instead of null.
 */
package com.zaldetra.arsys.plugins.alert.twitter;

import com.zaldetra.arsys.oauth.OAuthorizer;
import com.zaldetra.arsys.plugins.proxy.ProxyInfo;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterOAuthorizer implements OAuthorizer {

	/**
	 * These are static, so each constructor or setter call overwrites the key and secret for every
	 * instance; getConsumerKey returns the latest value, not necessarily the one this instance was
	 * built with.
	 */
	public static String KEY = "TWITTER_CONSUMER_KEY_PLACEHOLDER";
	public static String SECRET = "TWITTER_CONSUMER_SECRET_PLACEHOLDER";

	private Twitter twitter;
	private RequestToken requestToken;
	AccessToken accessToken = null;

	public TwitterOAuthorizer(final String key, final String secret, final ProxyInfo proxyInfo) throws TwitterException {
		KEY = key;
		SECRET = secret;

		if (KEY!=null && SECRET!=null) {
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true);

			cb = TwitterProxyUtil.getConfigBuilderWithProxyAndSSL(cb, proxyInfo);

			twitter = new TwitterFactory(cb.build()).getInstance();
			twitter.setOAuthConsumer(getConsumerKey(), getConsumerSecret());
			requestToken = twitter.getOAuthRequestToken();
		} else {
			throw new TwitterException("Unable to create authorizer as Key or Secret or both are null.");
		}
	}

	@Override
	public String getConsumerKey() {
		return KEY;
	}

	@Override
	public String getConsumerSecret() {
		return SECRET;
	}

	@Override
	public String getAuthorizationURL() {
		return requestToken.getAuthorizationURL();
	}

	public void setPin(String pin) throws TwitterException {
		// An empty PIN calls the overload that takes no verifier.
		if (pin.length() > 0) {
			accessToken = twitter.getOAuthAccessToken(requestToken, pin);
		} else {
			accessToken = twitter.getOAuthAccessToken();
		}
	}
	

	@Override
	public String getAccessToken() {
		return accessToken == null ? null : accessToken.getToken();
	}

	@Override
	public String getAccessTokenSecret() {
		return accessToken == null ? null : accessToken.getTokenSecret();
	}
	
	public void setConsumerKey(String key) {
		KEY = key;		
	}


	public void setConsumerSecret(String secret) {
		SECRET = secret;
	}
}
