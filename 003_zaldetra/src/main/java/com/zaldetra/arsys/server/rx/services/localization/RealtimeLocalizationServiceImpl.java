/*
 * Serves translated string maps and texts for a locale, translating on demand through the
 * cognitive service. getTranslatedMap first checks the repository cache. Otherwise it loads the
 * locale's string map from the localization service and, when the map looks untranslated,
 * translates it from the default locale and caches the result. Every translation path ends in
 * translateList: single texts and map values first have their placeholders wrapped in the
 * cognitive service's skip tags, maps are sent in batches, and results are paired back to keys by
 * position. When no provider is configured or a call fails, inputs come back unchanged.
 */
package com.zaldetra.arsys.server.rx.services.localization;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.localization.repository.RealtimeLocalizationRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class RealtimeLocalizationServiceImpl implements RealtimeLocalizationService {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RealtimeLocalizationServiceImpl.class);
    /**
     * Source locale for every map translation here, and the locale whose value
     * isLocalizedMapUploaded compares against.
     */
    private String DEFAULT_LOCALE = "en";
	/**
	 * Batch threshold for translate(Map). A call is made once the counter reaches this value, so
	 * each full batch holds BULK_SIZE + 1 texts (21 with 20).
	 */
	private int BULK_SIZE = 20;
	
	private CognitiveService cognitiveService;
	private LocalizationService localizationService;
	private RealtimeLocalizationRepository realtimeLocalizationRepository;
	private SystemConfigurationService systemConfigurationService;
	/**
	 * Placeholder forms kept out of translation. getParameterPlaceHolderForSkip builds its
	 * replacements by index, so the order and length of this array must stay matched with that
	 * method.
	 */
	private static String[] PLACE_HOLDER_PATTERN = new String[] {"{{","}}", "%s", "%d"};
	
	public RealtimeLocalizationServiceImpl() {
		
	}

	
	public void setCognitiveService(CognitiveService cognitiveService) {
		this.cognitiveService = cognitiveService;
	}



	public void setLocalizationService(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}



	public void setRealtimeLocalizationRepository(RealtimeLocalizationRepository realtimeLocalizationRepository) {
		this.realtimeLocalizationRepository = realtimeLocalizationRepository;
	}




	public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService = systemConfigurationService;
	}



	/**
	 * Returns null when the locale's string map is empty. A map judged already localized, or any
	 * map with a blank bundle id, is returned without being cached. Only maps sent for translation
	 * go into the repository, so later calls for that bundle and locale hit the cache until
	 * cleanupCache clears it.
	 */
	public Map<String, String> getTranslatedMap(String bundleId, String locale) {
		//first lets look into the cache to see if a map is already built.
		Map<String,String> translatedMap = null;
		if(isMapInCache(bundleId, locale))
		{
			translatedMap = realtimeLocalizationRepository.getTranslatedMap(bundleId, locale);
		}
		else
		{

			// Build the key for getting the string map (source map)
			LocalizedStringId key = new LocalizedStringId(bundleId, locale, null, null, LocalizedStringId.OwnerType.ClientCode, null);
			// get the localized map.
			Map<String,String> map = localizationService.getStringMap(key);
			if(MapUtils.isNotEmpty(map))
			{
				// isLocalizedMapUploaded needs a non-empty map, which the check above guarantees.
				if(StringUtils.isBlank(bundleId) || isLocalizedMapUploaded(bundleId, map))
				{
			       translatedMap = map;
				}
				else
				{
					// since we are here, the map which has arrived doesnt have the correct localize strings.
					//so now, we also check if translation provider is configured, if yes we will send the src map 
					//for translated 
					translatedMap = translateMap(map, DEFAULT_LOCALE, locale);
					// translateMap returns the source map itself when translation is unavailable
					// or fails, so in that case the untranslated map is what gets cached.
					realtimeLocalizationRepository.addTranslatedMap(bundleId, locale, translatedMap);
				}
			}			
		}
		return translatedMap;
	}
	
	
	@Override
	public String translateText(String text, String sourceLocale, String targetLocale) {
		String translatedText = text;
		// Needs both a cognitive service and a non-empty provider configuration. Without them, or
		// when translation throws, the input text is returned as is.
		if(cognitiveService!=null&&isTranslationProviderConfigured())
		{
			try
			{	translatedText = translate(text, sourceLocale, targetLocale);		
			}catch (Exception e) {
				LOGGER.error("Could not translate text "+text+" from "+sourceLocale+" to "+targetLocale, e);
			}			
		}
		return translatedText;
	}
	
	
	/**
	 * Falls back to sourceMap itself, not a copy, when no provider is configured, translation
	 * throws or the result is empty.
	 */
	@Override
	public Map<String, String> translateMap(Map<String, String> sourceMap, String sourceLocale, String targetLocale) {
		Map<String,String> translatedMap = sourceMap;
		if(cognitiveService!=null&&isTranslationProviderConfigured())
		{
			try
			{
				Map<String,String> map = translate(sourceMap, sourceLocale, targetLocale);
				if(MapUtils.isNotEmpty(map))
				{
					translatedMap = map;
				}
			}catch (Exception e) {
				LOGGER.error("Could not translate map from "+sourceLocale+" to "+targetLocale, e);
			}			
		}
		return translatedMap;
	}
	
	
	public void cleanupCache(String bundleId, String locale) {
		realtimeLocalizationRepository.cleanupCache(bundleId, locale);
	}

	
	/**
	 * Sends the whole list in one call and flattens every translation of every result into one
	 * list. translate(Map) pairs this list with its keys by position, so its order and size must
	 * match the input. Returns textList itself when no provider is configured.
	 */
	public List<String> translateList(List<String> textList, String sourceLocale, String targetLocale) {
		List<String> translatedList = textList;
		if(cognitiveService!=null&&isTranslationProviderConfigured())
		{
			
			try
			{
				// The flag is set only around the cognitive call and set back to FALSE in finally,
				// so it is reset even when translation throws.
				ThreadLocalContext.putValue("STRIP_SKIP_TRANSLATION_TAGS", Boolean.TRUE);
				List<TranslationResult> resultList = cognitiveService.translate(textList, sourceLocale, targetLocale);
				translatedList = new ArrayList<String>();
				for(TranslationResult item : resultList)
				{
					List<Translation> translations = item.getTranslations();
					for(Translation translation : translations)
					{
						translatedList.add(translation.getTranslatedText());
					}
				}
				
			}catch (Exception e) {
				LOGGER.error("Could not translate list from "+sourceLocale+" to "+targetLocale, e);
				// Fall back to the input texts with the placeholders restored to their plain form.
				translatedList = new ArrayList<String>();
				// Reverses the wrapping done by translate: replaceEach maps each tagged form back
				// to its plain placeholder. For example, S{{name}}E becomes {{name}} when S and E
				// are the skip tags.
				String[] parameterPlaceHolderForSkip = getParameterPlaceHolderForSkip();
				for(String text : textList)
				{
					translatedList.add(StringUtils.replaceEach(text, parameterPlaceHolderForSkip, PLACE_HOLDER_PATTERN));
				}
			}
			finally
			{
				ThreadLocalContext.putValue("STRIP_SKIP_TRANSLATION_TAGS", Boolean.FALSE);
			}
		}		
		return translatedList;
	}

	
	private boolean isMapInCache(String bundleId, String locale) {
		return realtimeLocalizationRepository.isTranslated(bundleId, locale);
	}
	
	
	private boolean isTranslationProviderConfigured() {
		boolean isConfigured = false;
		SystemConfiguration configuartionValue = systemConfigurationService.getConfiguration(ServerInfo.TRANSLATION_SERVICE_PROVIDER.getConfigurationName());
        // Any non-null value whose string form is non-empty counts as a configured provider.
        String translationProviderConfiguration=(configuartionValue!=null&&configuartionValue.getValue()!=null ? configuartionValue.getValue().toString():null);
		if(StringUtils.isEmpty(translationProviderConfiguration))
		{
			isConfigured = false;
		}
		else
		{
			isConfigured = true;
		}
		return isConfigured;
	}
	

	/**
	 * this method checks to see if the passed in localized map has already been uploaded to system
	 * or not.
	 * and returns the boolean based on the check.
	 */
	private boolean isLocalizedMapUploaded(String bundleId, Map<String, String> map) {
		// Compares only the map's first entry. If its value differs from the default-locale value
		// for the same key, the map counts as localized. For example, a default value 'Save' and a
		// locale value 'Save' mean untranslated, so getTranslatedMap translates the map.
		boolean isUploaded = false;
		// lets get a sample value from the map.
		Sample sample = getOneSampleValueFromMap(map);
		// lets get the same key by locale for default locale
		LocalizedStringId defaultId = new LocalizedStringId(bundleId, DEFAULT_LOCALE, sample.getKey(), null, LocalizedStringId.OwnerType.ClientCode, null);
		String value = localizationService.getString(defaultId);
		// if the values differ we return true;
		if(!StringUtils.equals(value, sample.getValue()))
		{
			isUploaded = true;
		}
		return isUploaded;
	}


	/**
	 * Returns null for an empty map. isLocalizedMapUploaded dereferences the result, so callers
	 * must pass a non-empty map. Which entry comes first depends on the map's iteration order.
	 */
	private Sample getOneSampleValueFromMap(Map<String, String> map) {
		Sample sample = null;
		Iterator iterator = map.keySet().iterator();
		if(iterator.hasNext())
		{
		   String key = (String) iterator.next();
		   sample = new Sample(key, map.get(key));
		}
		return sample;
	}
	
	/**
	 * Builds tagged replacements index-matched to PLACE_HOLDER_PATTERN. '{{' gets the start tag
	 * before it, '}}' gets the end tag after it, and '%s' and '%d' are wrapped on both sides. With
	 * tags S and E, 'Hi {{name}} %s' becomes 'Hi S{{name}}E S%sE'. The tag array must hold at
	 * least two entries.
	 */
	private String[] getParameterPlaceHolderForSkip()
	{
		String[] placeHolderReplacement = new String[PLACE_HOLDER_PATTERN.length];
		String[] startAndEndTags = cognitiveService.getStartAndEndTagsToSkipTranslation();
		
		placeHolderReplacement[0] = startAndEndTags[0] + PLACE_HOLDER_PATTERN[0];
		placeHolderReplacement[1] = PLACE_HOLDER_PATTERN[1] + startAndEndTags[1];
		placeHolderReplacement[2] = startAndEndTags[0] + PLACE_HOLDER_PATTERN[2] + startAndEndTags[1];
		placeHolderReplacement[3] = startAndEndTags[0] + PLACE_HOLDER_PATTERN[3] + startAndEndTags[1];
		
		return placeHolderReplacement;
	}
	
	/**
	 * Wraps the placeholders, then sends a one-element list and returns its first result. If the
	 * call fails, translateList has already restored the plain placeholders.
	 */
	private String translate(String text, String sourceLocale, String targetLocale)
	{
		List<String> textList = new ArrayList<String>();

		String[] parameterPlaceHolderForSkip = getParameterPlaceHolderForSkip();
		
		text = StringUtils.replaceEach(text, PLACE_HOLDER_PATTERN, parameterPlaceHolderForSkip);
		
		textList.add(text);

		List<String> translatedList = translateList(textList, sourceLocale, targetLocale);
		return translatedList.get(0);
	}
	
	/**
	 * Keys and texts are collected in parallel lists, so the i-th translation maps back to the
	 * i-th key.
	 */
	private Map<String, String> translate(Map<String, String> sourceMap, String sourceLocale, String targetLocale)
	{
		Map<String, String> translatedMap = new HashMap<String, String>();
		
		String[] parameterPlaceHolderForSkip = getParameterPlaceHolderForSkip();
		
		List<String> keyList = new ArrayList<String>();
		List<String> textList = new ArrayList<String>();
		List<String> translatedTextList = new ArrayList<String>();
		
		int count = 0;
		for(String key:sourceMap.keySet())
		{
			keyList.add(key);
			String text = sourceMap.get(key);
			
			text = StringUtils.replaceEach(text, PLACE_HOLDER_PATTERN, parameterPlaceHolderForSkip);
			
			textList.add(text);
			
			// Trace with BULK_SIZE 20: items 1 to 20 raise count to 20. Item 21 sees count 20,
			// which divides evenly, so those 21 texts are sent and count resets to 0. The count >
			// 0 guard stops the very first item from flushing.
			if(count > 0 && (count/BULK_SIZE)*BULK_SIZE == count)
			{
				translatedTextList = translateList(textList, sourceLocale, targetLocale);
				
				for(int i=0; i<keyList.size(); i++)
				{
					translatedMap.put(keyList.get(i), translatedTextList.get(i));
				}
				
				keyList = new ArrayList<String>();
				textList = new ArrayList<String>();
				translatedTextList = new ArrayList<String>();
				
				count = 0;
			}
			else{
				count++;
			}
			
		}
		
		// Sends whatever is left after the last full batch. For 50 entries this is the final 8,
		// after two batches of 21.
		if(textList.size()>0)
		{
			translatedTextList = translateList(textList, sourceLocale, targetLocale);
			
			for(int i=0; i<keyList.size(); i++)
			{
				translatedMap.put(keyList.get(i), translatedTextList.get(i));
			}
		}
		
		return translatedMap;
	}
	
	/**
	 * Holds the key and value of the one entry that isLocalizedMapUploaded inspects.
	 */
	private class Sample
	{
		private String key;
		private String value;
		public Sample(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}
		
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		
		
	}

	


}
