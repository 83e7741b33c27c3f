package com.zaldetra.arsys.rx.services.logincontent;

import java.util.Map;

/**
 * Service that provides customer provided login page content for a domain customer.
 */
public interface LoginContentService {

	/**
	 * File names for the login stylesheet and icon. Each goes with the media type of the same kind
	 * below.
	 */
	public static final String CSS_FILE_NAME = "login.css";
	public static final String FAVICON_FILE_NAME = "favicon.ico";
	public static final String CSS_MEDIA_TYPE = "text/css";
	/**
	 * Media type for favicon.ico content. CSS_MEDIA_TYPE goes with login.css.
	 */
	public static final String FAVICON_MEDIA_TYPE = "image/vnd.microsoft.icon";

	/**
	 * Retrieve the login CCS page for the tenant.  Returns null if the
	 * tenant does not exist.
	 * @param tenantId customer tenant identifier
	 */
	public byte [] getCss(String tenantId);

	/**
	 * Retrieve the company specific favicon file for the tenant.  Returns
	 * null if the tenant does not exist.
	 * @param tenantId customer tenant identifier
	 */
	public byte [] getFavicon(String tenantId);
	
	/**
	 * persist the css file
	 * @param css css content in BSON format
	 * 
	 */
	public void persistCss(byte[] css);
	
	/**
	 * persist the favicon file
	 * @param favicon favicon content in BSON format
	 * 
	 */
	public void persistFavicon(byte[] favicon);
	
	/**
	 * return all the localized strings for the given tenantId, locales
	 * @param tenantId - tenant Id
	 * @param locale - locale
	 */
	public Map<String, Map<String, String>> getLocalizedStrings(String tenantId, String locale);
}
