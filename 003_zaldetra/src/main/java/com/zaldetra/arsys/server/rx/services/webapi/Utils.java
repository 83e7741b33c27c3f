/*
 * Static helpers shared by the web API authentication types and their callers. Invalid input, bad
 * URLs and encryption failures are reported as RxFrameworkException, with codes 5005, 5003 and
 * 8784 respectively. The token helpers pair up: a token stored after encryptToken goes through
 * decryptToken and then a header builder when a request is made. The class also sanitizes HTML and
 * JSON text, maps domain authentication objects to AuthType, reads file names from
 * Content-Disposition, and checks for JSON media types.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.google.json.JsonSanitizer;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class Utils {

	private static final String HTTPS = "https";
	private static final String HTTP = "http";

	/**
	 * A null or empty list passes. Any null or empty element throws code 5005; for example, ["a",
	 * ""] throws.
	 */
	public static void validateNotNullOrEmptyStringParams(List<String> parameters, String errorMsg) {
		Predicate<List<String>> isNotNullOrEmpty = params -> {
			if(params == null || params.isEmpty()){
				return true;
			}
			for (String parameter : params) {
				if(parameter == null || parameter.isEmpty()){
					return false;
				}
			}
			return true;
		};

		if(!isNotNullOrEmpty.test(parameters)){
			throwInvalidInputRuntimeException(errorMsg);
		}
	}

	/**
	 * Only null elements throw. Empty strings pass here, unlike in
	 * validateNotNullOrEmptyStringParams.
	 */
	public static void validateNotNullParams(List<Object> parameters, String errorMsg) {
		Predicate<List<Object>> isNotNullOrEmpty = params -> {
			if(params == null || params.isEmpty()){
				return true;
			}
			return params.stream().allMatch( p -> p != null);
		};

		if(!isNotNullOrEmpty.test(parameters)){
			throwInvalidInputRuntimeException(errorMsg);
		}
	}

	/**
	 * Returns true or throws, and never returns false. Only java.net.URL parsing is checked, which
	 * rejects an unknown or missing protocol.
	 */
	public static boolean validateUrl(String text, String errorMsg) {
		try {
			new URL(text);
		} catch (MalformedURLException e) {
			throwInvalidInputRuntimeException(errorMsg);
		}
		return true;
	}

	/**
	 * Always throws, so callers never continue past a failed check.
	 */
	public static void throwInvalidInputRuntimeException(String errorMsg){
		throw new RxFrameworkException(5005, errorMsg);
	}

	public static URI getHttpUri(String hostName, int port, boolean secure) {
		return getHttpUri(hostName, port, "", secure);
	}

	public static URI getHttpUri(String hostName, int port, String path, boolean secure) {
		String protocol = secure? HTTPS : HTTP;
		URL url;
		try {
			url = new URL(protocol, hostName, port, path);
			return url.toURI();
		} catch (MalformedURLException | URISyntaxException e) {
			throw new RxFrameworkException(5003, "Invalid url");
		} 

	}

	public static URI getHttpUri(String endpoint) {
		URL url;
		try {
			url = new URL(endpoint);
			// toURI is stricter than URL, so text that URL accepts, such as a path with a raw
			// space, still fails here with 5003.
			return url.toURI();
		} catch (MalformedURLException | URISyntaxException e) {
			throw new RxFrameworkException(5003, "Invalid url");
		} 

	}

	/**
	 * Create Base64 encoded auth string for authentication by integration
	 * service HTTP calls.
	 */
	public static String getBase64EncodedAuthString(String userName, String credentials) {
		// String.valueOf and append both turn null into "null", so a null user or password is
		// still encoded.
		String authDetails = new StringBuilder(String.valueOf(userName)).append(":").append(credentials).toString();
		// getBytes uses the platform default charset. Example: "u" and "p" give "u:p", which
		// becomes "Basic dTpw".
		return new StringBuilder("Basic ").append(Base64.getEncoder().encodeToString(authDetails.getBytes())).toString();
	}
	
	
	/**
	 * Create OAuth 2.0 Authorization header value
	 * @param token token string
	 * @return bearer token authorization header value
	 */
	public static String getBearerTokenHeader(String token){
		return new StringBuilder("Bearer ").append(token).toString();		
	}
	
	/**
	 * Create AR-JWT Authorization header value
	 * @param token token string
	 * @return AR-JWT authorization header value
	 */
	public static String getArJwtTokenHeader(String token){
		return new StringBuilder("AR-JWT ").append(token).toString();		
	}

	/**
	 * Encrypts the token value using Remedy Encryption utilities
	 * @param token Token string to encrypt
	 * @return Remedy encrypted token string
	 */
	public static String encryptToken(String token) {
		try {
			// A null token is returned unchanged without calling EncryptionHelper.
			if(token == null)
				return token;
			return EncryptionHelper.encrypt(token, 0, false);
		} catch (AREncryptionException e) {
			// The cause is replaced by code 8784 with the argument "Token".
			throw new RxFrameworkException(8784, "Token");
		}
	}
	
	/**
	 * Decrypts a token encrypted with Remedy Encryption utilities
	 * @param encryptedToken Remedy encrypted token string
	 * @return decrypted token string
	 */
	public static String decryptToken(String encryptedToken) {
		try {
			// A null input is returned as null, and the header builders then append it as the text
			// "null".
			if(encryptedToken == null)
				return encryptedToken;
			return EncryptionHelper.decrypt(encryptedToken, 0, false);
		} catch (AREncryptionException e) {
			throw new RxFrameworkException(8784, "Token");
		}
	}


	public static String sanitize(String inputString) {
		// The simpleText whitelist keeps only b, em, i, strong and u tags and removes every other
		// tag and all attributes. Turning off pretty printing stops Jsoup from adding line breaks
		// or indentation.
		return Jsoup.clean(inputString,"", Whitelist.simpleText(), new Document.OutputSettings().prettyPrint(false));
	}
	public static String sanitizeJSON(String inputString){
		// Rewrites JSON-like input into well-formed JSON text. It does not reject the input.
		return JsonSanitizer.sanitize(inputString);
	}

	/**
	 * Maps a domain-package authentication object, not the same-named classes in this package, to
	 * its AuthType. The first matching instanceof wins, so branch order decides the result for
	 * subclasses. The token-exchange check sits inside the RSSO branch, so it only matches objects
	 * that are also RSSO instances. Null input or an unlisted type returns null.
	 */
	public static AuthType getAuthType(com.zaldetra.arsys.rx.services.webapi.domain.AuthenticationType authenticationType){
		if(authenticationType == null)
			return null;
		if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.BasicAuthenticationType){
			return AuthType.BASIC_AUTH;
		} else if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.ApiKeyAuthenticationType){
			return AuthType.APIKEY;
		} else if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.OAuth2ClientCredentials){
			return AuthType.OAUTH2_CC;
		} else if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.NativeAuthenticationType){
			return AuthType.IS_NATIVE;
		}else if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.RemedyAuthenticationType){
			return AuthType.REMEDY;
		} else if (authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.RSSOAuthenticationType){
			if(authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.OAuthTokenExchangeAuthenticationType)
				return AuthType.RSSO_OAUTH_TOKEN_EXCHANGE;
			else
				return AuthType.RSSO;			
		} else if (authenticationType instanceof com.zaldetra.arsys.rx.services.webapi.domain.DefaultAuthenticationType){
			return AuthType.CUSTOM;
		}
		
		return null;
	}
	/**
	 * Returns "" when the header is empty or has no filename attribute. The "filename*" test must
	 * come before "filename", because both start with "filename". A later matching chunk
	 * overwrites an earlier one. Example: attachment; filename="a.txt"; filename*=UTF-8''a%20b.txt
	 * gives "a b.txt".
	 */
	public static String parseFilenameFromContentDisposition(String contentDisposition) {

		String downloadFileName = "";
		if (StringUtils.isNotEmpty(contentDisposition)) {
			String[] fileNameAttr = contentDisposition.split(";");
			for (String chunk : fileNameAttr) {
				if (chunk.trim().startsWith("filename*")) {
					// value has the form charset'language'encoded-name
					String chunkValue = chunk.substring(chunk.indexOf("=") + 1).trim();
					// The charset is the text before the first apostrophe. The name is the text
					// after the last one, so the language tag between them is skipped.
					String encoding = chunkValue.substring(0, chunkValue.indexOf("'"));
					downloadFileName = chunkValue.substring(chunkValue.lastIndexOf("'") + 1).trim()
							.replace("\"", "").replace(";", "");
					// URLDecoder also turns '+' into a space.
					downloadFileName = URLDecoder.decode(downloadFileName, Charset.forName(encoding));
				} else if (chunk.trim().startsWith("filename")) {
					downloadFileName = chunk.substring(chunk.indexOf("=") + 1).trim().replace("\"", "").replace(";", "");
				}
			}
		}

		return downloadFileName;
	}
	
	/**
	 * Checks the given media type contains application/json or its derivatives as type and subtype respectively.
	 * Does not verify '+' in subtype and its following contents.
	 * @param mediaType media type to inspect
	 * @return true if the media type type and subtype matches application/json
	 */
	public static boolean isJsonContentType(MediaType mediaType) {
		MediaType jsonMediaType = MediaType.APPLICATION_JSON_TYPE;
		// Both parts are compared case-insensitively and parameters are ignored, so
		// "Application/JSON; charset=utf-8" matches. "application/problem+json" does not match,
		// because its subtype is "problem+json".
		if(jsonMediaType.getType().equalsIgnoreCase(mediaType.getType()) && 
				jsonMediaType.getSubtype().equalsIgnoreCase(mediaType.getSubtype())){
			return true;
		}
		return false;
	}

}
