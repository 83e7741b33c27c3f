/*
 * Serves two kinds of filter-API calls. When the first value is GET-AUTHORIZATION-URL or SET-PIN,
 * ignoring case, it runs a two-step OAuth PIN exchange. The first step caches a new
 * TwitterOAuthorizer under a random UUID in a static expiring map and returns the id with the
 * authorization URL; the second looks the id up, trades the PIN for an access token and returns
 * the credentials. Any other call goes to the base class, whose onAlert posts the alert text using
 * credentials from the plugin args.
 */
package com.zaldetra.arsys.plugins.alert.twitter;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.alert.AlertDeliveryContext;
import com.zaldetra.arsys.plugins.alert.AlertDeliveryPlugin;
import com.zaldetra.arsys.plugins.alert.utils.ExpiringMap;
import com.zaldetra.arsys.plugins.proxy.ProxyInfo;
import com.zaldetra.arsys.plugins.proxy.ProxyUtil;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAlertDeliveryPlugin extends AlertDeliveryPlugin 
{
	//    Cache containing the TwitterOAuthorizer objects.
	private static Map<String, TwitterOAuthorizer> authorizers = new ExpiringMap<String, TwitterOAuthorizer>(3600000/6);

	private static final String GET_AUTHORIZATION_URL_ACTION = "GET-AUTHORIZATION-URL";
	private static final String SET_PIN_ACTION = "SET-PIN";
	/**
	 * This stays null until ProxyUtil.getProxyInfo succeeds; while it is null,
	 * GET-AUTHORIZATION-URL reruns initialize and posts are sent without a proxy.
	 */
	private static ProxyInfo proxyInfo = null;

	/**
	 * These are read by initialize and used only for the authorization exchange; onAlert takes its
	 * credentials from the plugin args instead.
	 */
	private String secret = null;
	private String key = null;

	@Override
	public void initialize(ARPluginContext pluginContext) throws ARException {
		
		secret = pluginContext.getARConfigEntry("Twitter-Consumer-Secret");
		key = pluginContext.getARConfigEntry("Twitter-Consumer-Key");

		if (secret==null || "".equals(secret.trim())) {
			pluginContext.logMessage(0, "Consumer Secret is NULL in the configuration file so considering the default one.");
			secret = "TWITTER_CONSUMER_SECRET_PLACEHOLDER";
		}

		if (key==null || "".equals(key.trim())) {
			pluginContext.logMessage(0, "Consumer Key is NULL in the configuration file so considering the default one.");
			key = "TWITTER_CONSUMER_KEY_PLACEHOLDER";
		}

		// A failed proxy lookup is only logged, so the plugin still starts and proxyInfo stays
		// null.
		try {
			proxyInfo = ProxyUtil.getProxyInfo(pluginContext);
		} catch (ARException e) {
			pluginContext.logMessage(1, " Error while Plugin initialization. Will initialize later."+e.getMessage());
		}
	}


	/**
	 * Returns true only when the first value is non-null and equals one of the two action names,
	 * ignoring case; a null list counts as empty. So ["set-pin", id, pin] passes and ["hello"]
	 * does not.
	 */
	private boolean isOAuthConfigCall(List<Value> pInValues) {
		int paramCount = (pInValues != null) ? pInValues.size() : 0;
		String action = null;
		if (paramCount < 1)
			// Insufficient parameters
			return false;
		Value value = pInValues.get(0);
		if (value != null) {
			action = value.toString();
		}

		if (action == null || (GET_AUTHORIZATION_URL_ACTION.compareToIgnoreCase(action) != 0 &&
				SET_PIN_ACTION.compareToIgnoreCase(action) != 0)) {
			return false;
		}
		return true;
	}

	
	public List<Value> filterAPICall( ARPluginContext pluginContext, List<Value> pInValues ) throws ARException
	{
		if(isOAuthConfigCall(pInValues)) {
			String action = pInValues.get(0).toString();
			try
			{
				if(GET_AUTHORIZATION_URL_ACTION.compareToIgnoreCase(action)==0) {
					String authorizerId = UUID.randomUUID().toString();

					pluginContext.logMessage(0, "Consumer Key: " + key);

					// Retrying the proxy lookup this way also rereads the consumer key and secret.
					if (proxyInfo == null) {
						initialize(pluginContext);
					}

					// The constructor fetches a request token from Twitter, so a network or
					// credential error surfaces here as TwitterException.
					TwitterOAuthorizer authorizer = new TwitterOAuthorizer(key, secret, proxyInfo);
					assert authorizer != null;

					authorizers.put(authorizerId, authorizer);
					pluginContext.logMessage(0, "Stashing away authorizer with id: " + authorizerId);

					// The reply holds the action, the id and the URL, and the caller must send the
					// id back as the second value of SET-PIN.
					return Arrays.asList(new Value[] {new Value(action), new Value(authorizerId), new Value(authorizer.getAuthorizationURL())});
				}

				if(SET_PIN_ACTION.compareToIgnoreCase(action)==0) {
					pluginContext.logMessage(0, "Raw In Values: " + pInValues.toString());

					// SET-PIN expects its values in the order action, authorizer id, PIN. An id
					// that is unknown or already evicted from the expiring map raises ARException.
					String authorizerId = pInValues.get(1).toString();
					pluginContext.logMessage(0, "Retrieving authorizer with id: " + authorizerId + " from the map of size : " + authorizers.size());
					TwitterOAuthorizer authorizer = authorizers.get(authorizerId);
					if(authorizer==null) {
						throw new ARException(2,
								8753,
								"Twitter authorizer not found for authorizer ID"+authorizerId);
					}

					String pin = pInValues.get(2).toString();
					authorizer.setPin(pin);

					// The reply holds the action, id, PIN, access token, token secret, consumer
					// key and consumer secret; the last two are the static values last stored in
					// TwitterOAuthorizer.
					return Arrays.asList(new Value[] {new Value(action), 
							new Value(authorizerId), 
							new Value(pin), 
							new Value(authorizer.getAccessToken()), 
							new Value(authorizer.getAccessTokenSecret()), 
							new Value(authorizer.getConsumerKey()), 
							new Value(authorizer.getConsumerSecret()) });
				}

			} catch(TwitterException e) {
				// A Twitter failure in either action is logged and rethrown as ARException
				// carrying the Twitter error text.
				pluginContext.logMessage(2, e.toString());
				throw new ARException(2,
						8753,
						e.toString());
			}
		}
		return super.filterAPICall(pluginContext, pInValues);
	}

	/**
	 * The four credentials are checked in order, and the first missing or empty one aborts with an
	 * ARException naming it, before any network call.
	 */
	@Override
	public void onAlert(AlertDeliveryContext context) throws ARException 
	{
		context.getInnerContext().logMessage(0, "onAlert: Begin");

		Map<String, String> argMap = context.getPluginArgs();

		String consumerKey = argMap.get( "consumer-key" );

		if( consumerKey == null || consumerKey.length() == 0 )
		{
			throw new ARException(2,
					8753,
					"consumer-key is null or empty");
		}

		String consumerSecret = argMap.get( "consumer-secret" );

		if( consumerSecret == null || consumerSecret.length() == 0 )
		{
			throw new ARException(2,
					8753,
					"consumer-secret is null or empty");
		}

		String accessToken = argMap.get( "access-token" );

		if( accessToken == null || accessToken.length() == 0 )
		{
			throw new ARException(2,
					8753,
					"access-token is null or empty");
		}

		String accessTokenSecret = argMap.get( "access-token-secret" );

		if( accessTokenSecret == null || accessTokenSecret.length() == 0 )
		{
			throw new ARException(2,
					8753,
					"access-token-secret is null or empty");
		}

		// If the input carried no alert text value, AlertDeliveryContext supplies "(unspecified)",
		// and that is posted as is.
		tweet( context.getInnerContext(), consumerKey, consumerSecret, accessToken, accessTokenSecret, context.getAlertText() );
		
		context.getInnerContext().logMessage(0, "onAlert: End");
	}

	private void tweet( ARPluginContext pc, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret, String text ) throws ARException
	{
		pc.logMessage(0, "consumerKey: " + consumerKey);

		//log the proxy info
		if (proxyInfo != null) {
			pc.logMessage(0, "Proxy parameters: host="+proxyInfo.getHttpProxyHost()+", port="+proxyInfo.getHttpProxyPort()+", user="+proxyInfo.getHttpProxyUser());
		}

		pc.logMessage(0, "text: " + text);

		// Text longer than 140 characters is cut to its first 137 plus "...", exactly 140; a
		// 200-character alert becomes 137 + 3 characters.
		if( text.length() > 140 ) 
		{
			text = text.substring( 0, 137 ) + "...";

			pc.logMessage(1, "text is truncated since it has more than 140 characters: " + text );
		}

		ConfigurationBuilder cb = new ConfigurationBuilder();
		// Proxy settings go in first; with no proxyInfo the builder comes back unchanged.
		cb = TwitterProxyUtil.getConfigBuilderWithProxyAndSSL(cb, proxyInfo);

		cb.setDebugEnabled(true)
		.setOAuthConsumerKey(consumerKey)
		.setOAuthConsumerSecret(consumerSecret)
		.setOAuthAccessToken(accessToken)
		.setOAuthAccessTokenSecret(accessTokenSecret);

		try {
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();

			Status status = twitter.updateStatus(text);
			pc.logMessage(0, "Successfully updated the status to [" + status.getText() + "].");
		} catch (TwitterException e) {
			pc.logMessage(2, e.toString());
			throw new ARException(2,
					8753,
					text+"\n"+e.toString());
		} catch (Exception e) {
			pc.logMessage(2, e.toString());
			throw new ARException(2,
					8753,
					text+"\n"+e.toString());
		}
	}
}
