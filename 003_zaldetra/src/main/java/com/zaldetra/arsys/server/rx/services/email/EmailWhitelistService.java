/*
 * Sanitises HTML for emails and notifications with jsoup, using a tag, attribute and protocol
 * whitelist plus a list of allowed link and image domains, all read from one configuration record
 * and held in a replicated cache. getEmailWhiteListConfiguration serves the cached object and, on
 * a miss, reads the record and creates the cache; updateCache writes a changed entry's fields into
 * that object and pushes it back. cleanMessage and cleanMessageNotification first run Jsoup.clean,
 * then getCleanMessageTextWithAllowedDomains removes img src and a href values whose host is not
 * allowed. Each cache access switches the thread-local default bundle scope to the
 * environment-configuration scope and restores the previous value in a finally block.
 */
package com.zaldetra.arsys.server.rx.services.email;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

public class EmailWhitelistService {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EmailServiceImpl.class);
	private final String ATTRIB = "attrib=";
	private final String PROTO = "proto=";
	/**
	 * Splits on commas not followed by a ")" before any "(", so commas inside a tag's parentheses
	 * stay put: "b,a(attrib=href,title)" gives "b" and "a(attrib=href,title)".
	 */
	private final String regex = ",(?![^()]*\\))"; //exclude split tag which are inside ( )
	/**
	 * Anchor spec used when no tag map is given. Its proto list has no mailto, so with it mailto
	 * hrefs survive only if the domain list itself holds "mailto" or "*".
	 */
	private final String defaultAnchorTagMapForWebUI="a(attrib=style,href,title$proto=href,ftp,http,https)";
	/**
	 * Record ID of the single configuration entry, also used as the cache key.
	 */
	private final String configGuid="AGGADG1AANVNMAPKRHEJP9UCTR5FHR";
	public static final String EMAIL_WHITELIST_RECORD_DEF_NAME="com.zaldetra.arsys.rx.environment-configuration:EmailWhiteListConfiguration";
	/**
	 * Field IDs of the whitelist tags, the override tags and the allowed domains in the
	 * configuration record.
	 */
	public static final int WHITELIST_TAGS_ID = 18300;
	public static final int OVERRIDEWHITELIST_TAGS_ID = 18301;
	public static final int DOMAINS_ID =18303;
	private static final String EMAIL_WHITELIST_CACHE = "com.zaldetra.arsys.email.whitelist";
	public static final String ENV_CONFIG_BUNDLE_SCOPE="com.zaldetra.arsys.rx.environment-configuration";

	private EntryService arEntryService;
	private CacheService cacheService;
	private KeywordEvaluator keywordEvaluator;
	private Configurator configurator;
	private Map<String,String> replaceSpecialCharactersMap;

	public EmailWhitelistService() {
		super();
		// The insertion order matters because replacements run in this order.
		replaceSpecialCharactersMap = new LinkedHashMap<String,String>();
		// "%" goes first so percent signs added by later replacements are not encoded again: "a&b"
		// becomes "a%26b", not "a%2526b".
		replaceSpecialCharactersMap.put("%", "%25");// Make First Element for string replace 
		replaceSpecialCharactersMap.put("&", "%26");
		replaceSpecialCharactersMap.put("#", "%23");
		replaceSpecialCharactersMap.put("\"", "&quot;");
	}

	public void setKeywordEvaluator(KeywordEvaluator keywordEvaluator) {
		this.keywordEvaluator = keywordEvaluator;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	private CacheConfiguration emailWhiteListCacheConfiguration = new CacheConfiguration(
			EMAIL_WHITELIST_CACHE, 1, null);
	
	public void setCacheService(CacheService cacheService) {
		this.cacheService = cacheService;
	}
	
	/**
	 * Synchronized so two threads that both miss cannot both create the cache. The replication
	 * type is set before the existence check so a newly created cache replicates.
	 */
	protected synchronized void initCache() {
		String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
	    try {
	    	ThreadLocalContext.putValue("default-bundle-scope", ENV_CONFIG_BUNDLE_SCOPE);
	    	emailWhiteListCacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION); 
	        if (!cacheService.cacheExists(emailWhiteListCacheConfiguration.getCacheName())) {
	        	LOGGER.info("Create cache for Config: " + emailWhiteListCacheConfiguration );
	            cacheService.createCache(emailWhiteListCacheConfiguration);
	          
	         }      
	    } finally {
	    	ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
	    }
	}
	
	/**
	 * Update attribute into cache
	 *
	 */
	public void updateCache(Entry entry) {
		// Loads the record if the cache is empty, so fields the entry does not carry keep their
		// stored values.
		EmailWhiteListCacheableObject cachedEmailWhiteListConfiguration = getEmailWhiteListConfiguration();
		updateCache(entry, cachedEmailWhiteListConfiguration);
	}
	
/**
 * Callers get the object held by the cache; updateCache changes it and then calls
 * cacheService.update.
 */
public EmailWhiteListCacheableObject getEmailWhiteListConfiguration() {
	String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
	try {
		ThreadLocalContext.putValue("default-bundle-scope", ENV_CONFIG_BUNDLE_SCOPE);
		if(cacheService.cacheExists(emailWhiteListCacheConfiguration.getCacheName())) {
			Cacheable cacheable = cacheService.get(emailWhiteListCacheConfiguration.getCacheName(), configGuid);
			if(cacheable == null) {
				// The cache exists but has no object under the config key, for example before the
				// first load.
				EmailWhiteListCacheableObject cacheableObject = loadFormDBAndAddIntoCache();
				return cacheableObject;
			}
			return (EmailWhiteListCacheableObject)cacheable;
		} else {
			EmailWhiteListCacheableObject cacheableObject = loadFormDBAndAddIntoCache();
			return cacheableObject;
		}
	}finally {
		ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
	}
}

	/**
	 * Fields missing from the record become "", so later splits and getTagName see empty strings
	 * instead of null. Runs only inside getEmailWhiteListConfiguration's scope switch, so create
	 * uses the environment-configuration scope.
	 */
	private  EmailWhiteListCacheableObject loadFormDBAndAddIntoCache() {
		Entry whiteListConfigEntry = getWhiteListConfigurationEntry();
		String whitelistTagsWithAttribProto = "";
		String overrideWhiteListTagsWithAttribProto = "";
		String domainNames = "";

		Value value = whiteListConfigEntry.get(WHITELIST_TAGS_ID);
		if (value != null) {
			whitelistTagsWithAttribProto = value.getStringValue();
			whitelistTagsWithAttribProto = whitelistTagsWithAttribProto.trim();
		}
		value = whiteListConfigEntry.get(OVERRIDEWHITELIST_TAGS_ID);
		if (value != null) {
			overrideWhiteListTagsWithAttribProto = value.getStringValue();
			overrideWhiteListTagsWithAttribProto = overrideWhiteListTagsWithAttribProto.trim();
		}
		value = whiteListConfigEntry.get(DOMAINS_ID);
		if (value != null) {
			domainNames = value.getStringValue();
			domainNames = domainNames.trim();
		}

		EmailWhiteListCacheableObject cacheableObject = new EmailWhiteListCacheableObject(configGuid);
		cacheableObject.setWhiteListTagsWithAttribProtos(whitelistTagsWithAttribProto);
		cacheableObject.setOverrideWhiteListTagsWithAttribProto(overrideWhiteListTagsWithAttribProto);
		cacheableObject.setDomainNames(domainNames);
		// Needed because the cache may not exist yet; initCache restores the scope it found, which
		// here is already the environment scope.
		initCache();
		cacheService.create(emailWhiteListCacheConfiguration.getCacheName(), cacheableObject);
		return cacheableObject;
	}

	/**
	 * A field that is null in the entry leaves its cached value unchanged. During an import,
	 * override tags and domains are not taken from the entry; the cached values are written back
	 * into the entry instead, so the stored record keeps the current setting.
	 */
	private void updateCache(Entry whiteListConfigEntry,
			EmailWhiteListCacheableObject cachedEmailWhiteListConfiguration) {
		Value value = whiteListConfigEntry.get(WHITELIST_TAGS_ID);
		if (value != null) {
			String whitelistTagsWithAttribProto = value.getStringValue();
			whitelistTagsWithAttribProto = whitelistTagsWithAttribProto.trim();
			cachedEmailWhiteListConfiguration.setWhiteListTagsWithAttribProtos(whitelistTagsWithAttribProto);
		}
		value = whiteListConfigEntry.get(OVERRIDEWHITELIST_TAGS_ID);
		if (value != null) {
			String overrideWhiteListTagsWithAttribProto = value.getStringValue();
			overrideWhiteListTagsWithAttribProto = overrideWhiteListTagsWithAttribProto.trim();
			// Runs even during import, so an invalid override spec throws error 9808 before
			// anything is written.
			validateOverrideWhiteListTagsWithAttribProto(overrideWhiteListTagsWithAttribProto);
			if(ContextUtils.getContext().isImport()) {
				whiteListConfigEntry.put(OVERRIDEWHITELIST_TAGS_ID, new ValueImpl(cachedEmailWhiteListConfiguration.getOverrideWhiteListTagsWithAttribProto()));
				
			}else {
				cachedEmailWhiteListConfiguration.setOverrideWhiteListTagsWithAttribProto(overrideWhiteListTagsWithAttribProto);

			}
		}
		value = whiteListConfigEntry.get(DOMAINS_ID);
		if (value != null) {
			String domainNames = value.getStringValue();
			domainNames = domainNames.trim();
			if(ContextUtils.getContext().isImport()) {
				whiteListConfigEntry.put(DOMAINS_ID, new ValueImpl(cachedEmailWhiteListConfiguration.getDomainNames()));
				
			}else {
				cachedEmailWhiteListConfiguration.setDomainNames(domainNames);

			}
		}
		
		String defaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
		try {
			ThreadLocalContext.putValue("default-bundle-scope", ENV_CONFIG_BUNDLE_SCOPE);
			// Pushes the whole object, including fields left unchanged above.
			cacheService.update(emailWhiteListCacheConfiguration.getCacheName(), cachedEmailWhiteListConfiguration);
		}
		finally {
			ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope );
		}
		
	}
	
	/**
	 * Checks each comma-split spec with a non-empty tag name. A spec with parentheses must contain
	 * attrib= or proto=, and both parsers must run without error. For "img(attrib=src", which has
	 * neither "$" nor ")", substring gets an end of -1 and throws, which becomes error 9808.
	 */
	private void validateOverrideWhiteListTagsWithAttribProto (String overrideWhiteListTagsWithAttribProto) {
		String[] split = overrideWhiteListTagsWithAttribProto.split(regex, -1);

		for (String tagStr : split) {
			String tagName = getTagName(tagStr);
			if (!tagName.isEmpty()) {
				// Rejects specs such as "b(x)" whose parentheses hold neither keyword.
				if(tagStr.contains("(") && tagStr.contains(")")) {
					if(!tagStr.contains("attrib=") && !tagStr.contains("proto=")) {
						throw new RxFrameworkException(
						        9808);
					}
				}
				try {
					getAttributes(tagStr);
					getProtocols(tagStr);
				} catch (Exception e) {
					throw new RxFrameworkException(
					        9808, e);
				}
			}
		}
	}

	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}

	/**
	 * Returns null for null or empty input. HTML text goes through mailto encoding and the
	 * configured whitelist. Plain text, or HTML whose cleaning throws, is cleaned with
	 * Whitelist.none(), which removes every tag and keeps only the text.
	 */
	public String cleanMessage(String messageText,boolean isMessageTextRTF) {
		String cleanMessageText = null;
		if (!StringUtils.isEmpty(messageText)) {
			if(isMessageTextRTF) {
				try {
				messageText = replaceSpecialCharactersForMailToContent(messageText);
				cleanMessageText = cleanText(messageText);
				} catch (Exception e) {
					LOGGER.warn("Exception occoured while cleaning email html message for whitelist doing fallback clean up " + e);
					cleanMessageText = Jsoup.clean(messageText, Whitelist.none());
				}
			}else {
				cleanMessageText = Jsoup.clean(messageText, Whitelist.none());
			}
			
				String loginName = getLoginName();

				LOGGER.debug("User= "+loginName+" Email message text= " + messageText);
				LOGGER.debug("User= "+loginName+" Clean message text= " + cleanMessageText);
		}

		return cleanMessageText;
	}
	
	/**
	 * Encodes the special characters in the subject of each mailto href. For
	 * href="mailto:x@y?subject=A&B&body=z"> the subject runs from after "subject=" to "&body=", so
	 * "A&B" becomes "A%26B". As soon as a mailto link has no body parameter, the text is returned
	 * as it stands at that point.
	 */
	private String replaceSpecialCharactersForMailToContent(String messageText) {
		String hrefMailtoStart = "href=\"mailto:";
		String hrefMailtoEnd = "\">";
		int fromIndex=0;
		String subjectTag="subject=";
		String bodyTag1 = "&body=";
		String bodyTag2 = "&amp;body=";
		while( (fromIndex = messageText.indexOf(hrefMailtoStart, fromIndex))>0 ) {
			// The link content ends at the first quote-bracket after the start.
			int endInex = messageText.indexOf(hrefMailtoEnd,fromIndex); // Get  index of first href end word
			String mailToContent = messageText.substring(fromIndex+hrefMailtoStart.length(), endInex); //between href mailto start and end
			String body =null;
			if(mailToContent.contains(bodyTag1)) {
				// Accepts both a raw and an entity-encoded ampersand before body.
				body = bodyTag1;
			}else if(mailToContent.contains(bodyTag2)) {
				body = bodyTag2;
			}else {
				return messageText;
			}
			final int subjectIndex= mailToContent.indexOf(subjectTag)+subjectTag.length();
			final int bodyIndex= mailToContent.indexOf(body);
			
			String originalSub = mailToContent.substring(subjectIndex,bodyIndex);
			String modifiedSub = originalSub;
			boolean isAnyCharModified = false;
			for (Map.Entry<String, String> entry :  replaceSpecialCharactersMap.entrySet()) {
				if(modifiedSub.contains(entry.getKey())) {
				modifiedSub = modifiedSub.replaceAll(entry.getKey(), entry.getValue());
				isAnyCharModified = true;
				}
			}
			if(isAnyCharModified) {
			// Adding fromIndex plus the prefix length turns the offsets inside mailToContent into
			// offsets in messageText, so only the subject part is replaced.
			messageText = messageText.substring(0,fromIndex+hrefMailtoStart.length()+subjectIndex) 
					+ modifiedSub+messageText.substring( fromIndex+hrefMailtoStart.length()+bodyIndex );
			}
			// Continues the search after this link.
			fromIndex = endInex;
		}
	
		return messageText;
	}
	
	/**
	 * Replaces the thread's call context with an internal admin context for the current tenant
	 * before reading only the three whitelist fields. The finally block clears thread storage and
	 * resets the call context even when the read fails; ARException is wrapped in
	 * RxFrameworkException.
	 */
	private Entry getWhiteListConfigurationEntry() {
		try {

			String tenantId = ContextUtils.getContext().getTenantId();
			CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, tenantId);
			ThreadLocalStorage.initialize(callContext);
			ContextUtils.setCallContext(callContext);
			WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(ContextUtils.getContext());
			Entry entry = arEntryService.getEntryByRecordID(workflowExecutorContext, EMAIL_WHITELIST_RECORD_DEF_NAME,
					configGuid, Arrays.asList(WHITELIST_TAGS_ID, OVERRIDEWHITELIST_TAGS_ID, DOMAINS_ID));

			
				return entry;
			

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	

	/**
	 * Returns the user's full name, or "" when there is no context or no user; used only in debug
	 * logs.
	 */
	private String getLoginName() {
		CallContext context = ContextUtils.getContext();
		User user =  context!=null?context.getUserObject():null;
		String loginName= user!=null?user.getFullName():"";
		return loginName;
	}

	

	/**
	 * Builds a map from tag name to spec. Override specs are added second and replace base specs
	 * with the same tag name: base "a(attrib=href)" and override "a(attrib=href,title)" leave the
	 * override. The whitelist starts from none(), so only mapped tags survive.
	 */
	private String cleanText(String messageText) {
		EmailWhiteListCacheableObject dataFromCache = getEmailWhiteListConfiguration();
		String whiteListTagsWithAttribProtos = dataFromCache.getWhiteListTagsWithAttribProtos();
		String overrideWhiteListTagsWithAttribProto= dataFromCache.getOverrideWhiteListTagsWithAttribProto();
		String[] split = whiteListTagsWithAttribProtos.split(regex, -1);
		Map<String, String> tagMaps = new HashMap<String, String>();
		for (String tagStr : split) {
			String tag = getTagName(tagStr);
			if (!tag.isEmpty()) {
				tagMaps.put(tag, tagStr);
			}
		}
		
		split = overrideWhiteListTagsWithAttribProto.split(regex,-1);
		for(String tagStr:split) {
			String tag = getTagName(tagStr);
			if(!tag.isEmpty()) {
				tagMaps.put(tag, tagStr);
			}
		}

		Whitelist whitelist = Whitelist.none();
		Collection<String> values = tagMaps.values();
		for (String string : values) {
			String tagName = getTagName(string);
			whitelist.addTags(tagName);

			String attributes = getAttributes(string);

			if (!attributes.isEmpty()) {
				// For "a(attrib=style,href,title$...)" this allows style, href and title on a.
				whitelist.addAttributes(tagName, attributes.split(","));
			}

			String protocolsWithAttrib = getProtocols(string);
			if (!protocolsWithAttrib.isEmpty()) {

				// The first token names the attribute and the rest are its protocols:
				// "href,ftp,http,https" allows ftp, http and https on href. A single token is
				// ignored.
				String[] split2 = protocolsWithAttrib.split(",");
				if (split2.length >= 2) {
					String attributeName = split2[0];
					String[] protocols = Arrays.copyOfRange(split2, 1, split2.length);
					whitelist.addProtocols(tagName, attributeName, protocols);
				}

			}

		}

		String cleanMessageText = Jsoup.clean(messageText, whitelist);
		
		cleanMessageText= getCleanMessageTextWithAllowedDomains(dataFromCache.getDomainNames(),tagMaps, cleanMessageText);
		return cleanMessageText;

	}
	
	/**
	 * A "*" in the domain list turns off domain filtering. Otherwise img src is filtered first,
	 * then a href. "mailto" joins the allowed list only if the anchor spec's proto attribute is
	 * href and its protocol text contains mailto.
	 */
	public String getCleanMessageTextWithAllowedDomains(String domainNames ,Map<String, String> tagMaps,String cleanMessageText) {
		StringBuilder givenDomainNames = extractDomains(domainNames);
		String[] domains = givenDomainNames.toString().split(",");
		// Trims the spaces around each entry, so "x.com, y.com" matches both names.
		domains = StringUtils.stripAll(domains);
		
		boolean ignoreDomain = Arrays.asList(domains).contains("*");
		if(!ignoreDomain) {
			cleanMessageText = cleanupSpecialTag(cleanMessageText,domains,"img", "src");
			
			String anchorTagName ="a";
			String anchorTagHerfAttrib="href";
			String anchorTagHerfAttribProto="mailto";
			// A null or empty map, as passed by cleanMessageNotification, falls back to the
			// default anchor spec.
			if(MapUtils.isEmpty(tagMaps)) {
				tagMaps= new HashMap<String, String>();
				tagMaps.put(anchorTagName, defaultAnchorTagMapForWebUI);
			}
			String tagValue = tagMaps.getOrDefault(anchorTagName, "");
			String protocolsWithAttrib = getProtocols(tagValue);
			if (!protocolsWithAttrib.isEmpty()) {
				String[] split2 = protocolsWithAttrib.split(",");
				if (split2.length >= 2) {
					String attributeName= split2[0]; 
					if(attributeName!=null  & attributeName.equalsIgnoreCase(anchorTagHerfAttrib) && protocolsWithAttrib.contains(anchorTagHerfAttribProto)) {
						givenDomainNames= givenDomainNames.append(",").append(anchorTagHerfAttribProto);
						domains = givenDomainNames.toString().split(",");
					}
				}
			}
			cleanMessageText = cleanupSpecialTag(cleanMessageText,domains,anchorTagName, anchorTagHerfAttrib);
		}
		return cleanMessageText;
	}
	
	private StringBuilder extractDomains(String domainNames) {
		StringBuilder givenDomainNames= new StringBuilder(domainNames);
		givenDomainNames = givenDomainNames.append(",");
		String serverUrlString = getServerURLKeywordValue();
		if(serverUrlString != null) {
			// A server URL that is not a valid URI makes getHostInformation throw
			// RxFrameworkException.
			HttpHost serverUrl = getHostInformation(serverUrlString);
			if(serverUrl != null) {
				if(StringUtils.isNotEmpty(serverUrl.getHostName())) {
					givenDomainNames.append(serverUrl.getHostName());
				}
			}
		}
		String notificationWebPath = getNotifyWebPath();
		if(notificationWebPath != null) {
			HttpHost notifyWebPathUrl = getHostInformation(notificationWebPath);
			if(notifyWebPathUrl != null) {
				if(StringUtils.isNotEmpty(notifyWebPathUrl.getHostName())) {					
					givenDomainNames = givenDomainNames.append(",");
					givenDomainNames.append(notifyWebPathUrl.getHostName());
				}
			}
		}
		
	return givenDomainNames;
	}

	/**
	 * Evaluates the SERVERURL keyword in the current context and returns "" if evaluation throws
	 * ARException.
	 */
	private String getServerURLKeywordValue() {
		Value evaluate = null;
		String serverURL="";
		WorkflowExecutorContext workflowExecutorContext;
		try {
			workflowExecutorContext = new WorkflowExecutorContext(ContextUtils.getContext());
			evaluate = keywordEvaluator.evaluate(workflowExecutorContext, Keyword.SERVERURL, null, null);
			serverURL = evaluate.getStringValue();
		} catch (ARException e) {
			return serverURL;
		}
		
		return serverURL;
	}
	
	
	/**
	 * Reads the notify web path from the common configuration and returns "" on ARException.
	 */
	private String getNotifyWebPath() {
		String webPath = "";
		try {
			ThreadLocalStorage.getCallContext();
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			webPath = commonConfig.getNotifyWebPath();
		} catch (ARException e) {
			return webPath;
		}
		return webPath;
	}
	
	/**
	 * Removes only the attribute, not the element. Values starting with "cid" or "data" are kept.
	 * Any other value is kept only when some domain matches. The document is serialised again,
	 * body only and without pretty printing, only if something was removed; otherwise the input
	 * text comes back unchanged.
	 */
	private String cleanupSpecialTag(String cleanText, String[] domains,String tagName,String attributeName) {
		 
	    Document parse = Jsoup.parse(cleanText);
        boolean isRemove=false;
        boolean isAnyRemoved=false;
        Elements elementsByTag = parse.getElementsByTag(tagName);
        for(Element element :elementsByTag) {
            String attributeValue = element.attr(attributeName);
            if(!StringUtils.isEmpty(attributeValue)) {
            	isRemove = true;
				if (attributeValue.startsWith("cid") || attributeValue.startsWith("data")) {
					isRemove = false;
				} else {
					for (String domain : domains) {
						// isRemove stays true until a domain matches, and the loop stops at the
						// first match.
						isRemove = isValidAttribute(attributeValue, isRemove, domain.strip());
						if(!isRemove) {
							break;
						}
					}

                }
            	if(isRemove) {
                element.removeAttr(attributeName);
                isAnyRemoved = true;
            	}
            }
        }
        if(isAnyRemoved) {
            parse.outputSettings(new Document.OutputSettings().prettyPrint(false));
            String html = parse.body().html();
            return html;
        }
        
        return cleanText;
    }

	private boolean isValidAttribute(String attributeValue, boolean isRemove, String domain) {
		if (attributeValue.startsWith("mailto")) {
			if (domain.equals("mailto")) {
				isRemove = false;
			}
		} else {
			HttpHost url = getHostInformation(attributeValue);
			if (url != null) {
				String hostname = url.getHostName();
				if (hostname.startsWith("www.")) {
					hostname = url.getHostName().substring(4);
				}

				boolean domainContains = hostMatchesDomain(hostname, domain);

				if (domainContains) {
					isRemove = false;
				}
			}
		}
		return isRemove;
	}

	/**
	 * Case-insensitive match, either exact or as a subdomain at a label boundary.
	 * "mail.example.com" matches "example.com" through ".example.com", but "badexample.com" does
	 * not. A domain given as ".example.com" matches only subdomains, and an empty domain matches
	 * nothing.
	 */
	private boolean hostMatchesDomain(String hostname, String domain) {
		String host = hostname.toLowerCase(Locale.ROOT);
		String allowed = domain.toLowerCase(Locale.ROOT);
		if (allowed.isEmpty()) {
			return false;
		}
		return host.equals(allowed) || host.endsWith(allowed.startsWith(".") ? allowed : "." + allowed);
	}
	
	/**
	 * Starts from jsoup's basic whitelist, then applies domain filtering with no tag map, so the
	 * default anchor spec decides about mailto.
	 */
	public String cleanMessageNotification(String message) {
		String cleanMessage = Jsoup.clean(message, "", getWhitelistForNotifications(),
                new Document.OutputSettings().prettyPrint(false));
		EmailWhiteListCacheableObject dataFromCache = getEmailWhiteListConfiguration();
		String cleanMessageWithAllowedDomain =getCleanMessageTextWithAllowedDomains(dataFromCache.getDomainNames(),null,cleanMessage);
        return cleanMessageWithAllowedDomain;
    } 
	
private Whitelist getWhitelistForNotifications() {
	
	    Whitelist whitelistForNotifications = Whitelist.basic();
	    whitelistForNotifications.addAttributes("a", "target");
	    // Every kept anchor gets this rel value, whatever rel the input had.
	    whitelistForNotifications.addEnforcedAttribute("a", "rel", "noopener noreferrer nofollow");
	    return whitelistForNotifications;
	}
	
	/**
	 * Returns the text before the first "(", trimmed. An empty or blank spec gives "", which
	 * callers skip.
	 */
	private String getTagName(String tagStr) {
		String tag = tagStr;
		tag = tag.split("\\(")[0];
		return tag.trim();
	}

	/**
	 * Returns the text after "proto=" up to the first ")": the default anchor spec gives
	 * "href,ftp,http,https". Returns "" when proto= is absent.
	 */
	private String getProtocols(String string) {
		int indexOf = string.indexOf(PROTO);
		if (indexOf > 0) {
			int endBracketIndex = string.indexOf(")");
			String protocols = string.substring(indexOf + PROTO.length(), endBracketIndex);
			return protocols;
		}

		return "";
	}

	/**
	 * Returns the text after "attrib=" up to "$", or up to ")" when there is no "$":
	 * "img(attrib=src,alt)" gives "src,alt", and the default anchor spec gives "style,href,title".
	 */
	private String getAttributes(String string) {
		int indexOf = string.indexOf(ATTRIB);
		if (indexOf > 0) {
			int sepratorIndex = string.indexOf("$");
			sepratorIndex = (sepratorIndex == -1) ? string.indexOf(")") : sepratorIndex;
			String attributes = string.substring(indexOf + ATTRIB.length(), sepratorIndex);
			return attributes;
		}

		return "";

	}

	/**
	 * Returns scheme, host and port taken from the URI, or null when URIUtils cannot find a host,
	 * for example in a relative path. A syntax error is logged and rethrown as
	 * RxFrameworkException 13506.
	 */
	public HttpHost getHostInformation( String urlString) {
		 HttpHost target=null;
		try {
			URI u = new URI(urlString);
			target = URIUtils.extractHost(u);
			return target;
		} catch (URISyntaxException e) {
			LOGGER.error("Exception occoured while cleaning email html message" + e.getLocalizedMessage());
			throw new RxFrameworkException(
			        13506, e.getLocalizedMessage());
		}
	}

}
