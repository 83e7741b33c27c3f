/*
 * Translates text and writes the results back, either into a string map or into the @Translatable
 * fields of objects, which are read through getters and written through setters found by
 * reflection. For objects, values are gathered depth-first, sent to the array-taking translate
 * overload in chunks of 50, and assigned back by popping results from a queue in gathering order.
 * The gathering walk and the update walk must therefore visit fields in the same order and produce
 * one entry per String leaf. Both paths strip skip-translation markup when a thread-local flag
 * asks for it. Failures surface as RxFrameworkException, and other exceptions are wrapped with
 * code 12171.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.cognitive.repository.TranslationRepository;
import com.zaldetra.arsys.rx.services.common.annotation.Translatable;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.springframework.util.ReflectionUtils;

public abstract class AbstractTranslationRepository extends ArRepository implements TranslationRepository {
	
	protected static final Logger LOGGER =
			PlatformLogFactory.getCommonLogger(AbstractTranslationRepository.class);
	/**
	 * Key of the thread-local Boolean that turns on tag stripping. stripSkipTranslationTags
	 * removes it after each attempt, so each request opts in for one strip only.
	 */
	public static final String STRIP_SKIP_TRANSLATION_TAGS="STRIP_SKIP_TRANSLATION_TAGS";

	/**
	 * Largest number of texts sent in one translate call from translateObject.
	 */
	private static final int TRANSLATE_PARTITION = 50;
	

	@Override
	public void translate(Map<String,String> translatable, List<String> translateValueForKeys, String sourceLang,
            String targetLang) {
		
		try {

			if (translatable == null ||
					translatable.size() <= 0) {
				throw new RxFrameworkException(12173, "No Input data Map");
			}
            
            if (targetLang == null ||
                    StringUtils.isBlank(targetLang)) {
            	throw new RxFrameworkException(12173, "No Input target language");
            }

            // The TreeMap fixes one key order for both building the text list and assigning
            // results back, so result i lines up with the i-th selected key. A null value fails in
            // toString below and is rethrown wrapped as 12171.
            SortedMap<String,String> sortedMap = new TreeMap<>();
            
            sortedMap.putAll(translatable);
            
            
            List<String> textToBeTranslated =
            		sortedMap.entrySet()
            		.stream()
            		.filter(f -> {
            			// A null or empty key list selects every entry. Otherwise only listed keys
            			// are translated, and the rest keep their values.
            			if (translateValueForKeys == null || translateValueForKeys.isEmpty()) {
            				return true;
            			}
            			return translateValueForKeys.contains(f.getKey());
            		})
            		.map(e1-> e1.getValue().toString())
            		.collect(Collectors.toUnmodifiableList());

            // Results are expected in the same order as textToBeTranslated.
            List<TranslationResult> translationResults = translate(textToBeTranslated,sourceLang,targetLang);
   	    	stripSkipTranslationTags(translationResults);
            
            // A missing or empty detected language on the first result counts as no response and
            // leads to error 12170.
            if(translationResults != null &&
            		translationResults.size() > 0 &&
                    !StringUtils.isEmpty(translationResults.get(0).getDetectedLanguage().getLanguage())) {
            
            	// Walks the same sorted order with the same key filter, so the counter only
            	// advances on selected keys. For example, with {b:"x", a:"y"} and keys [b], the
            	// text list is ["x"], and its result is written only to b.
            	if (translateValueForKeys != null && !translateValueForKeys.isEmpty()) {
            		int i = 0;
            		for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            			if (translateValueForKeys.contains(entry.getKey())) {
            				entry.setValue(translationResults.get(i++).getTranslations().get(0).getTranslatedText());
            			}
            		}
            		// Copying back into the caller's map is how the results are returned. Keys
            		// that were not selected are written back with their old values.
            		translatable.putAll(sortedMap);
                
            		return;
                	
            	}
            
            	int i = 0;
            
            	for (Map.Entry<String, String> entry:sortedMap.entrySet()) {
            		entry.setValue(translationResults.get(i++).getTranslations().get(0).getTranslatedText());
            	}
            	translatable.putAll(sortedMap);
            
            	return;
            
            } else {
                throw new RxFrameworkException(12170,
                        "No Translation response found");

            }
			

			}catch (RxFrameworkException e) {
				// Framework errors pass through unchanged so their codes are kept.
				throw e;
			} catch (Exception e) {
				throw new RxFrameworkException(12171, e);
			}
		

	}

	@Override
    public void translateObject(List<?> translatables, String sourceLang, String targetLang) {
        try {
            if (translatables == null || translatables.size() <= 0) {
                throw new RxFrameworkException(12173, "No Input data Object");
            }
            if (targetLang == null || StringUtils.isBlank(targetLang)) {
                throw new RxFrameworkException(12173,
                        "No Input target language");
            }

            LinkedList<TranslationResult> translatedValues = new LinkedList<>();

            List<String> translatableValues = getTranslatableValues(translatables);

            // For example, 120 values become chunks of 50, 50 and 20. forEachOrdered keeps the
            // results in gathering order, which the popping in updateTranslatableObjects relies
            // on.
            if (translatableValues.size() > TRANSLATE_PARTITION) {
                List<List<String>> partitionTranslatableValues = ListUtils.partition(translatableValues,
                        TRANSLATE_PARTITION);
                partitionTranslatableValues
                        .stream()
                        .forEachOrdered(t -> translatedValues.addAll(translate(t, sourceLang, targetLang)));
            } else {
                translatedValues.addAll(translate(translatableValues, sourceLang, targetLang));
            }
            // Logs the length of the list's toString, which counts the brackets and separators as
            // well as the text.
            LOGGER.info("Translation Text Size {} Chars", translatableValues.toString().length());
            
			stripSkipTranslationTags(translatedValues);
			
            // Consumes translatedValues from the front, in the order in which
            // getTranslatableValues produced the texts.
            updateTranslatableObjects(translatables, translatedValues);

        } catch (RxFrameworkException e) {
            throw e;
        } catch (Exception e) {
            throw new RxFrameworkException(12171, e);
        }

    }

	protected void updateTranslatableObjects(List<?> inputList,
            LinkedList<TranslationResult> translatedResults) {

        List<Object> outputList = (List<Object> ) inputList;
        for (Iterator<?> iterator = outputList.iterator(); iterator.hasNext();) {
            Object inputObject = iterator.next();

            updateTranslatableObjects(inputObject, translatedResults);
        }
    }

    /**
     * Each String field takes the next result. Other reference-typed fields are handed to
     * updateTranslatableObjectsWithFields. Primitive fields fail the Object check and consume
     * nothing.
     */
    protected void updateTranslatableObjects(Object inputObject,
            LinkedList<TranslationResult> translatedResults) {

        Field[] allFields =
                FieldUtils.getFieldsWithAnnotation(inputObject.getClass(), Translatable.class);

        for (int fieldLoop = 0; fieldLoop < allFields.length; fieldLoop++) {
            try {
                Method setterMethod = ReflectionUtils.findMethod(inputObject.getClass(),
                        "set" + StringUtils.capitalize(allFields[fieldLoop].getName()),
                        allFields[fieldLoop].getType());

                // The setter is looked up by the name "set" plus the capitalised field name and
                // the field's exact type, so an overload with another parameter type is not
                // matched.
                if (setterMethod == null) {
                 	throw new RxFrameworkException(12171, "No Setter Method found");
                }

                // String fields take the next translated value
                if (String.class.isAssignableFrom(allFields[fieldLoop].getType())) {

                    TranslationResult translatedResult = translatedResults.pop();
                    setterMethod.invoke(inputObject,
                            translatedResult.getTranslations().get(0).getTranslatedText());
                } else if (Object.class.isAssignableFrom(allFields[fieldLoop].getType())) {
                    
                    
                    // Nested values are updated in place through their getter, so no setter call
                    // is made for this field.
                    updateTranslatableObjectsWithFields(inputObject,allFields[fieldLoop],translatedResults);

                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            	throw new RxFrameworkException(12171, e);
            }
        }
    }

    /**
     * Mirrors the nested branch of getTranslatableValues. A present, non-blank value is walked
     * recursively, while an absent or blank one consumes exactly one result, matching the "" entry
     * that was gathered for it.
     */
    protected void updateTranslatableObjectsWithFields(Object inputObject, Field field,
            LinkedList<TranslationResult> translatedResults)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Method getterMethod = ReflectionUtils.findMethod(inputObject.getClass(),
                "get" + StringUtils.capitalize(field.getName()), null);

        if (getterMethod != null) {

            Object getValue = getterMethod.invoke(inputObject, null);
            if (getValue != null && StringUtils.isNotBlank(getValue.toString())) {
                LOGGER.debug("Update translation recursively");
                if (List.class.isAssignableFrom(getValue.getClass())) {
                    updateTranslatableObjects((List) getValue, translatedResults);
                }
                // A List also passes this check, so a list value is walked both as a list and as
                // an object.
                if (Object.class.isAssignableFrom(getValue.getClass())) {
                    updateTranslatableObjects(getValue, translatedResults);
                }
            } else {
                // an empty value was sent as an empty string, so skip its result
                TranslationResult translatedResult = translatedResults.pop();
            }
        }

    }

    /**
     * Concatenates each element's values in list order, so nested lists keep a depth-first order.
     */
    protected List<String> getTranslatableValues(List<?> inputList) {

        List<Object> outputObjectList = (List<Object> ) inputList;
        List<String> outputList = new LinkedList<>();
        for (Iterator<?> iterator = outputObjectList.iterator(); iterator.hasNext();) {
            Object inputObject = iterator.next();

            outputList.addAll(getTranslatableValues(inputObject));
        }

        return outputList;
    }

    /**
     * Every annotated field yields either one string or a nested list. A missing getter, a null
     * value and a blank String all yield "", so the update walk can consume a result for them.
     */
    protected List<String> getTranslatableValues(Object inputObject) {

    	List<String> outputList = new LinkedList<>();
        List<Field> allFields =
                FieldUtils.getFieldsListWithAnnotation(inputObject.getClass(), Translatable.class);
        
        if (allFields.size() <= 0) {
            throw new RxFrameworkException(12170, "No Fields found for transaltion");
        }

        Collection<? extends Object> outputStrings = allFields.stream().map(f -> {
            String returnString = "";
            try {

				Method getterMethod = ReflectionUtils.findMethod(inputObject.getClass(),
                        "get" + StringUtils.capitalize(f.getName()), null);
                
                if (getterMethod == null) {
                    return returnString;
                }

                Object getValue = getterMethod.invoke(inputObject, null);
                
               // Turning null into "" lets the type checks below run without null handling and
               // gives a placeholder entry.
               if (getValue == null) {
                   getValue = "";
               }
               
                if (List.class.isAssignableFrom(getValue.getClass())) {
                    LOGGER.debug("Get translation recursively");
                    return getTranslatableValues((List) getValue);

                }

				// The declared type decides this case: a String field contributes its value, or ""
				// when the value is blank.
				if (String.class.isAssignableFrom(f.getType())) {

					if (getValue != null
							&& StringUtils.isNotBlank(getValue.toString())) {
						returnString = getValue.toString();
					}

					return returnString;
				}

				// A non-String value in a non-String field is walked as a nested object. A String
				// held in a field of another type falls through to "".
				if (!String.class.isAssignableFrom(getValue.getClass())
						&& Object.class.isAssignableFrom(getValue.getClass())) {

					LOGGER.debug("Get translation recursively");
					return getTranslatableValues(getValue);
				}

                return returnString;
            } catch (IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
            	throw new RxFrameworkException(12171, e);
            }

        }).collect(Collectors.toUnmodifiableList());

        outputList.addAll(flatTranslatedText(outputStrings));
        return outputList;

    }

    /**
     * Flattens the mixed results of the field walk: LinkedList results are expanded element by
     * element, Strings are added as they are, and any other type is dropped.
     */
    protected List<String> flatTranslatedText(Collection<? extends Object> outputStrings) {

    	List<String> outputList = new LinkedList<>();
        for (Object translatedTextObject : outputStrings) {

            if (LinkedList.class.isAssignableFrom(translatedTextObject.getClass())) {
                ((LinkedList<?>) translatedTextObject).stream().forEach((text) -> {
                    outputList.add((String) text);
                });
            } 
            if (String.class.isAssignableFrom(translatedTextObject.getClass())) {
                
                
                outputList.add((String) translatedTextObject);
            }
        }

        return outputList;
    }

	/**
	 * Wraps the single target language in a one-element array for the array-taking overload.
	 */
	protected List<TranslationResult> translate(List<String> texts, String sourceLang, String targetLang) {
		return translate(texts, sourceLang, new String[] { targetLang });
	}

	/**
	 * Changes the list in place, so the list passed in must be mutable.
	 */
	protected void htmlEncode(List<String> texts) {
		// replace " with ' in the text to be translated
		texts.replaceAll(x -> x.replaceAll("\"", "'"));
	}

	protected List<TranslationResult> htmlDecode(List<TranslationResult> translationResults) {
		// unescape html for the translated text
		translationResults.forEach(f -> f.getTranslations()
                .forEach(t -> t.setTranslatedText(htmlDecode(t.getTranslatedText()))));

		return translationResults;
	}

	protected String htmlDecode(String text) {
		// Unescapes HTML entities, then turns each U+FF1A fullwidth colon into an ASCII colon.
		return StringEscapeUtils.unescapeHtml(text).replaceAll("\\uFF1A", ":");
	}

	protected void validateEmpty(List<String> texts, String sourceLang, String[] targetLang) {
		if (texts == null || texts.size() <= 0) {

			throw new RxFrameworkException(12173,
					"No Input text");
		}

		// A null or all-empty array fails, and so does a null first element.
		if (StringUtils.isAllEmpty(targetLang)||targetLang[0] == null) {
            throw new RxFrameworkException(12173,
					"No Input target language");
			
		}

		// if no source language found
		if (sourceLang == null || StringUtils.isEmpty(sourceLang)) {
		    LOGGER.info("Translation source language is {}", sourceLang);
		}

	}
	
	/**
	 * Rewrites the array in place and returns the same array, or null if null was passed.
	 * Underscores become hyphens before the lookup, so "en_US" is looked up as "en-US". A code
	 * that the lookup does not know is left unchanged.
	 */
	protected String[] validateLanguage(String... language) {
		
		   if (language != null) {

	            for (int i = 0; i < language.length; i++) {
	                if (language[i] != null) {
	                    String languageCode =
	                            ChatbotLanguages.getLanguageCode(language[i].replaceAll("_", "-"));
	                    if (languageCode != null) {
	                        language[i] = languageCode;
	                    }
	                }
				}

		}

		return language;
	}
	
	@Override
    public String[] getStartAndEndTagsToSkipTranslation() {

        // Builds a new array on each call, so callers may change the result.
        String[] beginAndEndTags = new String[2];
        beginAndEndTags[0] = "<span class='notranslate'>";
        beginAndEndTags[1] = "</span>";
        return beginAndEndTags ;
    }
	
	protected void stripSkipTranslationTags(List<TranslationResult> translatedValues) {
		try {
			// Only Boolean.TRUE turns stripping on. A missing or false value leaves the text
			// untouched.
			Boolean stripTrasnlationTagsRequested = (Boolean) ThreadLocalContext.getValue(STRIP_SKIP_TRANSLATION_TAGS);
			if (BooleanUtils.isTrue(stripTrasnlationTagsRequested)) {
				String[] startAndEndTags = getStartAndEndTagsToSkipTranslation();
				// Capturing group keeps only the text inside the markup
				final String skipTranslationTagPattern = startAndEndTags[0]+"([^<]*)"+startAndEndTags[1];
				translatedValues.stream()
					.filter( translatedValue -> translatedValue != null && translatedValue.getTranslations() != null)
					.forEach( translatedValue -> {
						translatedValue.getTranslations().stream().filter( trn -> StringUtils.isNotBlank(trn.getTranslatedText()))
							.forEach( trn -> trn.setTranslatedText(trn.getTranslatedText().replaceAll(skipTranslationTagPattern,"$1")));
				});
			}
		} catch(Exception e) {
			LOGGER.error("Exception in stripSkipTranslationTags ",e.getMessage());
			LOGGER.debug("Exception trace in stripSkipTranslationTags ",e);
		} finally {
			// Clears the flag whether stripping ran, was skipped or failed. Exceptions in
			// stripping are logged and never reach the caller.
			ThreadLocalContext.removeValue(STRIP_SKIP_TRANSLATION_TAGS);
		}
	}

}
