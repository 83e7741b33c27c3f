/*
 * Shortens URLs through the Firebase Dynamic Links REST service and works out which domain and web
 * API key to use. convertLongUrlToShort encodes the long URL and wraps it in a longDynamicLink
 * JSON body under the given domain. It posts that body with the key as a query parameter and
 * returns the reply's shortLink field, or null on any error. getFirbaseConfigurationDetails reads
 * per-chatbot settings first and fills gaps from admin settings, producing the domain and key that
 * the conversion takes.
 */
package com.zaldetra.arsys.server.rx.services.firebase;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class FirebaseShortLinks {
	
	/**
	 * These hold the admin setting component name and the two setting names looked up within it.
	 */
	static String FIREBASE_SHORT_LINKS = "Firebase short links";
	static String SHORT_LINK_WEB_API_KEY = "Web API Key";
	static String SHORT_LINK_DOMAIN = "Domain";
	/**
	 * The API key is appended directly after "key=".
	 */
	static String RESAPI_SHORT_URL = "https://firebasedynamiclinks.googleapis.com/v1/shortLinks?key=";
	static String POST = "POST";
	static String APPLICATION_JSON = "application/json";
	static String CONTENT_TYPE = "Content-Type";
	static String SHORT_LINK = "shortLink";
	
	private final static Logger LOGGER = PlatformLogFactory
			.getCommonLogger(FirebaseShortLinks.class);	
			
	public static String convertLongUrlToShort(String url,String apiKey,String domain){
		LOGGER.debug("Converting to short url, url: "+ url);
		// Stays null if encoding, the HTTP call or parsing fails, since every exception is caught
		// and logged.
		String shortLink = null;
		try {
			// The long URL becomes the value of the link query parameter inside the dynamic link,
			// so it is percent-encoded as UTF-8. For example, "&" becomes "%26" and a space
			// becomes "+".
			url = URLEncoder.encode(url, StandardCharsets.UTF_8.toString());
			OkHttpClient client = new OkHttpClient().newBuilder().build();
			MediaType mediaType = MediaType.parse(APPLICATION_JSON);
			// Produces a body of the form {"longDynamicLink": "<domain>/?link=<encoded url>"}. The
			// domain is used verbatim as the prefix.
			RequestBody body = RequestBody.create(mediaType, "{\r\n"
					+ " \"longDynamicLink\": \""+domain+"/?link="+url+"\"\r\n" 
					+ "}\r\n" + "");
			Request request = new Request.Builder().url(RESAPI_SHORT_URL + apiKey).method(POST, body)
					.addHeader(CONTENT_TYPE, APPLICATION_JSON).build();
			// Delegates execution and response parsing to the overload below.
			shortLink = convertLongUrlToShort(client, request);

		} catch (Exception e) {
			LOGGER.warn("Failed to convert the short URL" , e);
		}
		return shortLink;
	}

	protected static String convertLongUrlToShort(OkHttpClient client, Request request)
    	throws JSONException, IOException {
		String shortLink = null;
		// try-with-resources closes the response even if reading or parsing throws. A reply
		// without a shortLink key makes getString throw JSONException, which propagates to the
		// public overload and is caught there.
		try (Response response = client.newCall(request).execute()) {
			String res = response.body().string();

			JSONObject object = new JSONObject(res);
			shortLink = object.getString(SHORT_LINK);
		}
		LOGGER.debug("Converted to short url, shortLink: "+ shortLink);
		return shortLink;
	}
	
	/**
	 * Reads the per-chatbot settings and decrypts the stored API key. Returns null if any step
	 * throws, including a null configuration, or if both values are empty.
	 */
	private static FirebaseConfigurationSetting getFirebseBotLevelConfigurationDetails(
			ChatbotConfigurationService chatbotConfigurationService, String chatbotId) {
		FirebaseConfigurationSetting firebaseConfigurationSetting = null;
		try {
			ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService
					.getChatbotConfiguration(ContextUtils.getContext(), chatbotId);
			String domain = chatbotConfigurationEBO.getFirebaseDomain();
			String apiKey = EncryptionHelper.decrypt(chatbotConfigurationEBO.getFirebaseWebApiKey());
			// Keeps the setting when at least one value is non-empty. For example, domain "" with
			// key "k" still yields a setting, so the caller can fill the empty half from admin
			// settings.
			if (!domain.equals("") || !apiKey.equals("")) {
				firebaseConfigurationSetting = new FirebaseConfigurationSetting(domain, apiKey);
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to get chatbot firebase configuration level, message: "+ e.getMessage());
		}
		return firebaseConfigurationSetting;
	}
	
	/**
	 * Reads the admin component under the chatbot bundle scope and picks the two settings by exact
	 * name. Other names are ignored, and a later duplicate overwrites an earlier one.
	 */
	private static FirebaseConfigurationSetting getFirebseAdminConfigurationDetails(
			AdminSettingsService adminSettingService) {
		FirebaseConfigurationSetting firebaseConfigurationSetting = null;
		// These start as empty strings, so a setting that is absent reads as "" rather than null.
		String adminFbApiKey = "";
		String adminFbDomain = "";
		try {
			AdminHeader header = new AdminHeader();
			header.setLocale(Locale.ENGLISH);
			header.setGlobalSpace(Boolean.FALSE);
			header.setBundleScope("com.zaldetra.dsm.chatbot");
			AdminSettingDataContainer adminComponentData = adminSettingService
					.getAdminSettingData(FIREBASE_SHORT_LINKS, header);
			List<AdminSettingData> firebaseData = adminComponentData.getValues();
			for (AdminSettingData adminSettingData : firebaseData) {
				if (adminSettingData.getSettingName().equals(SHORT_LINK_WEB_API_KEY)) {
					adminFbApiKey = adminSettingData.getSettingValue();
				} else if (adminSettingData.getSettingName().equals(SHORT_LINK_DOMAIN)) {
					adminFbDomain = adminSettingData.getSettingValue();
				}
			}
			// True unless both values are null. Because absent settings stay "", a component
			// lacking both names still yields a setting holding two empty strings.
			if (!(adminFbDomain == null) || !(adminFbApiKey == null)) {
				firebaseConfigurationSetting = new FirebaseConfigurationSetting(adminFbDomain, adminFbApiKey);
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to get admin firebase configuration details, message: "+ e.getMessage());
		}
		return firebaseConfigurationSetting;
	}
	/**
	 * Chatbot settings are tried first and returned as-is when both values are set. If one bot
	 * value is empty, that half is taken from admin settings. For example, bot domain "d" with an
	 * empty key and admin key "k" gives ("d","k"). Mixed cases with no usable admin half return
	 * null. When there is no bot setting, admin settings are kept only if both values are
	 * non-empty.
	 */
	public static FirebaseConfigurationSetting getFirbaseConfigurationDetails(AdminSettingsService adminSettingService,ChatbotConfigurationService chatbotConfigurationService,String chatbotId){
		FirebaseConfigurationSetting firebaseConfigurationSetting = null;
		try{
			firebaseConfigurationSetting = getFirebseBotLevelConfigurationDetails(chatbotConfigurationService, chatbotId);
			if(firebaseConfigurationSetting != null) {
				// A bot setting never has both values empty, because the loader returns null in
				// that case, so exactly one half needs filling here.
				if(firebaseConfigurationSetting.getDomain().equals("") || firebaseConfigurationSetting.getApiKey().equals("") ) {
					FirebaseConfigurationSetting firebaseConfigurationSettingAdmin = 
							getFirebseAdminConfigurationDetails(adminSettingService);
					if (firebaseConfigurationSettingAdmin == null) {
						firebaseConfigurationSetting = null;
					} else if(!firebaseConfigurationSetting.getDomain().equals("") && !firebaseConfigurationSettingAdmin.getApiKey().equals("")) {
						firebaseConfigurationSetting = new FirebaseConfigurationSetting(firebaseConfigurationSetting.getDomain(), 
								firebaseConfigurationSettingAdmin.getApiKey());
					}else if (!firebaseConfigurationSetting.getApiKey().equals("") && !firebaseConfigurationSettingAdmin.getDomain().equals("")) {
						firebaseConfigurationSetting = new FirebaseConfigurationSetting(firebaseConfigurationSettingAdmin.getDomain(), 
								firebaseConfigurationSetting.getApiKey());
					}else {
						firebaseConfigurationSetting = null;
					}
				}				
			}else {
				firebaseConfigurationSetting = getFirebseAdminConfigurationDetails(adminSettingService);
				if(firebaseConfigurationSetting == null || firebaseConfigurationSetting.getDomain().equals("") || firebaseConfigurationSetting.getApiKey().equals("")) {
					firebaseConfigurationSetting = null;
				}
				
			}
		}catch(Exception e){
			// Only the exception message is logged, without the stack trace.
			LOGGER.warn("Failed to get firebase configuration details, message: "+ e.getMessage());
		}
		return firebaseConfigurationSetting;
	}

}
