/*
 * Wraps a stored record as a chatbot configuration: integer field ids map to Value objects held by
 * the EntryBackedObjectImpl superclass, and typed getters read those ids back. The constructor
 * registers a blank Value for each listed id before any getter runs. Getters cast the stored
 * content to the expected type. Numeric and flag getters fall back to the class constants when the
 * content is null, and flags are stored as numbers where only 1 means true. The nested Fields
 * class holds the ids, the id list and the public-name-to-id map. getFieldNamesWithValue and the
 * static name helpers work through that map, and EBOInfo reads the id list to describe the record.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotConfiguration;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

/**
 * The chatbot configuration is responsible for a certain chatbot's specific properties. 
 * A chatbot configuration can contain specific properties details like chatbot name, avatars used and other customizable properties.
 * 
 */
public class ChatbotConfigurationImpl extends EntryBackedObjectImpl implements ChatbotConfiguration{

    /**
     * Fallbacks for the Integer getters when the field is absent or its Value holds null. For
     * example, getMaxPassagesCharacters returns 400 for an unset field.
     */
    public static final int MAX_PASSAGES_CHARACTERS_DEFAULT_VAL = 400;
    public static final int SELECTED_THEME_DEFAULT_VAL = 1;
    public static final int NUMBER_OF_BUTTONS_TO_DISPLAY_DEFAULT_VAL = 3;
    public static final int MAX_KNOWLEDGE_ARTICLES_DEFAULT_VAL = 5;
    public static final int MAX_NUMBER_OF_MYSTUFF_ITEMS_DEFAULT_VAL = 16;
    public static final int MAX_STATUS_REQUESTS_DEFAULT_VAL = 5;
    public static final int NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY_DEFAULT_VAL = 5;
    public static final int SUMMARY_SENTENCE_PERCENT_DEFAULT_VAL = 50;
    /**
     * Fallback returned by getUserNamePresentation when the stored content is null.
     */
    public static final int USER_PRESENTATION_DEFAULT_VALUE=1;
    
    public static final int MINIMUM_SENTENCES_FOR_SUMMARIZATION_DEFAULT_VALUE = 5;
    public static final int MINIMUM_SENTENCES_FOR_TONE_ANALYSIS_DEFAULT_VALUE = 5;
    public static final int MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS_DEFAULT_VALUE = 10;
    public static final int MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION_DEFAULT_VALUE = 5;
    /**
     * Boolean.FALSE is unboxed into a primitive boolean once, at class initialisation.
     */
    public static final boolean ENABLE_TRANSLATION_DEFAULT_VALUE = Boolean.FALSE;
    
    /**
     * Returned by getRatingScalePresentationDefaultOrder when the field has no stored number.
     */
    public static final boolean RATING_SCALE_PRESENTATION_ORDER_DEFAULT_VALUE = Boolean.TRUE;
    
    public static final boolean ENABLE_LOOKUP_TRANSLATION_DEFAULT_VALUE = Boolean.TRUE;
    /**
     * Returned by getFirebaseWebApiKey and getFirebaseDomain when no string is stored, so those
     * two getters never return null.
     */
    public static final String FIREBASE_WEBAPIKEY_DEFAULT_VALUE = "";
    public static final String FIREBASE_DOMAIN_DEFAULT_VALUE = "";
    public static final boolean ENABLE_NOTIFICATIONS_DEFAULT_VALUE = Boolean.FALSE;
    /**
     * Keep this unchanged if previously serialized instances must still deserialize, since Java
     * serialization compares this number on read.
     */
    private static final long serialVersionUID = 7425616148195595453L;
    
    /**
     * Default constructor instantiates the values that are required
     */
    public ChatbotConfigurationImpl() {
        // Must run before any getter, so that every listed id already has a Value entry in the
        // superclass map.
        populateProperties();
    }
    
    /**
     * Instantiates the required properties with blank value
     */
    private void populateProperties() {
        // Each put stores a fresh ValueImpl per id, so no two fields share a Value object. Because
        // every id here gets an entry, the propVal != null checks in the getters pass for these
        // ids. Whether a getter returns its default then depends on the content of that Value.
        // MINIMUM_SENTENCES_FOR_TONE_ANALYSIS is not put here, so its getter reaches the default
        // through the same null check when no entry exists.
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.CREATED_BY, new ValueImpl());
        super.put(Fields.CREATED_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.DESCRIPTION, new ValueImpl());
      
        // These two, together with DISPLAY_ID and ID, are included so that getFieldNamesWithValue
        // and EBOInfo can resolve them like the chatbot-specific fields.
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());

        // Fields for which chatbot requires value
        super.put(Fields.CHATBOT_NAME, new ValueImpl());
        // RX_BUNDLE_ID is also the id that EBOInfo passes to EBOProperties, so it is populated
        // alongside the chatbot fields.
        super.put(Fields.RX_BUNDLE_ID, new ValueImpl());
        super.put(Fields.AGENT_AVATAR, new ValueImpl());
        super.put(Fields.CHAT_BUBBLE_COLOR, new ValueImpl());
        super.put(Fields.CHATBOT_AVATAR, new ValueImpl());
        super.put(Fields.HEADER_COLOR, new ValueImpl());
        super.put(Fields.FOOTER_COLOR, new ValueImpl());
        super.put(Fields.MAX_NUMBER_OF_KNOWLEDGE_ARTICLES, new ValueImpl());
        super.put(Fields.MAX_PASSAGES_CHARACTERS, new ValueImpl());
        super.put(Fields.MAX_NUMBER_OF_STATUS_REQUESTS, new ValueImpl());
        super.put(Fields.MAX_NUMBER_OF_MYSTUFF_ITEMS, new ValueImpl());
        super.put(Fields.BRAND_NAME, new ValueImpl());
        super.put(Fields.BRAND_LOGO, new ValueImpl());
        super.put(Fields.HEADER_BORDER_COLOR, new ValueImpl());
        super.put(Fields.HEADER_TEXT_COLOR, new ValueImpl());
        super.put(Fields.SELECTED_THEME, new ValueImpl());
        super.put(Fields.ENABLE_CHATBOT_ANIMATION, new ValueImpl());
        super.put(Fields.NUMBER_OF_BUTTONS_TO_DISPLAY, new ValueImpl());
        super.put(Fields.NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY, new ValueImpl());
        super.put(Fields.ENABLE_SUMMARIZATION, new ValueImpl());
        super.put(Fields.SUMMARY_SENTENCE_PERCENT, new ValueImpl());
        super.put(Fields.ENABLE_TRANSLATION, new ValueImpl());
        super.put(Fields.TRANSLATION_SKILL_LOCALE, new ValueImpl());
        super.put(Fields.RATING_SCALE_PRESENTATION_ORDER, new ValueImpl());
        super.put(Fields.USER_NAME_PRESENTATION, new ValueImpl());
        super.put(Fields.MINIMUM_SENTENCES_FOR_SUMMARIZATION, new ValueImpl());
        super.put(Fields.SHARE_TONE_ANALYSIS, new ValueImpl());
        super.put(Fields.MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS, new ValueImpl());
        super.put(Fields.MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION, new ValueImpl());
        super.put(Fields.CHATBOT_ANIMATION, new ValueImpl());
        super.put(Fields.ENABLE_LOOKUP_TRANSLATION, new ValueImpl());
        super.put(Fields.FIREBASE_WEBAPIKEY, new ValueImpl());
        super.put(Fields.FIREBASE_DOMAIN, new ValueImpl());
        super.put(Fields.ENABLE_NOTIFICATIONS, new ValueImpl());
    }

    /**
     * 
     * 
     * @return java.util.Set<String> All the alias name of the fields that belong to the chatbot config form
     * ({@link #getFieldId(String)} for details)
     * 
     */
    public static Set<String> getAllFieldNames() {
        // Returns the key view of the shared static map, not a copy. Removing an element from the
        // returned set therefore removes that name from the lookup used by every instance. The
        // iteration order is not the declaration order.
        return Fields.DATA_NAME_WITH_FIELD_IDS.keySet();
    }

    /**
     * 
     * 
     * @return java.util.Collection<Integer> All the field ids that belong to the chatbot configuration form
     */
    public static Collection<Integer> getAllFieldIds() {
        // Returns a view backed by the same shared map as getAllFieldNames. Each element is one of
        // the Fields id constants.
        return Fields.DATA_NAME_WITH_FIELD_IDS.values();
    }

    /**
     * 
     * 
     * @param fieldName
     *            The field name of the field
     * @return The field id of the field
     */
    public static int getFieldId(String fieldName) {
        // The lookup result is unboxed to int, so a name that is not a key in
        // DATA_NAME_WITH_FIELD_IDS throws NullPointerException instead of returning a sentinel
        // value.
        return Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName);
    }

    /**
     * 
     * 
     * @param fieldNames
     *            The fieldName of the fields for which the value will be retrieved
     * @return Map<String, Object> a map populated with the FieldName and the value of that field name
     */
    @Override
    public Map<String, Object> getFieldNamesWithValue(List<String> fieldNames) {
        // LinkedHashMap keeps the entries in the same order as the caller's list. A repeated name
        // overwrites its earlier entry with the same value.
        Map<String, Object> props = new LinkedHashMap<String, Object>();
        // Each name must be a key of DATA_NAME_WITH_FIELD_IDS. An unknown name throws
        // NullPointerException inside getValueFromFieldName and aborts the whole call.
        for (String fieldName : fieldNames) {
            Value propVal = getValueFromFieldName(fieldName);
            // Fields with no Value or null content are omitted entirely, so callers get no key
            // rather than a null value.
            if (propVal == null || propVal.getValue() == null)
                continue;
            // The two date fields are sent as epoch milliseconds in string form. For example, a
            // Date 1500 ms after the epoch becomes "1500". The cast requires the content to be a
            // java.util.Date.
            if (Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) == Fields.CREATED_DATE
                    || Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) == Fields.MODIFIED_DATE) {
                String dateValue = String.valueOf(((Date) propVal.getValue()).getTime());
                props.put(fieldName, dateValue);

            } else if (Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) == Fields.MAX_NUMBER_OF_STATUS_REQUESTS
                    || Fields.DATA_NAME_WITH_FIELD_IDS
                            .get(fieldName) == Fields.MAX_NUMBER_OF_KNOWLEDGE_ARTICLES
                        || Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) 
                        == Fields.MAX_PASSAGES_CHARACTERS 
                        ||Fields.DATA_NAME_WITH_FIELD_IDS
                        .get(fieldName) == Fields.MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS
                        ||Fields.DATA_NAME_WITH_FIELD_IDS
                        .get(fieldName) == Fields.MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION) {
               // These numeric limits are sent as strings, so an Integer 400 becomes "400".
               // MAX_NUMBER_OF_MYSTUFF_ITEMS is not in this list, so it falls to the final branch
               // and keeps its stored object type.
               props.put(fieldName, String.valueOf(propVal.getValue()));
            }else if (Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) == Fields.AGENT_AVATAR ||
                         Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName) == Fields.CHATBOT_AVATAR) {
                // The avatar attachments are reduced to their name. The cast requires the content
                // to be an AttachmentValue.
                props.put(fieldName, (((AttachmentValue) propVal.getValue()).getName()));
            } else {
                // Every other field, including flags stored as numbers and the brand logo
                // attachment, is passed on as the raw stored object.
                props.put(fieldName, propVal.getValue());
            }
        }
        return props;
    }

    /**
     * 
     * 
     * @param fieldName
     *            The field name of the field of which the value will be retrieved
     * @return Value
     */
    private Value getValueFromFieldName(String fieldName) {
        // Translates the public name to its id and reads the superclass entry. intValue() on a
        // missing mapping throws NullPointerException. The null test that follows only returns the
        // same reference, so the method yields exactly what super.get returned.
        Value propVal = super.get(Fields.DATA_NAME_WITH_FIELD_IDS.get(fieldName).intValue());
        if (propVal != null) {
            return propVal;
        }
        return null;
    }

    /**
     * 
     * 
     * @param fieldId
     *            The field id of the field of which the date value will be retrieved
     * @return String The date value in milliseconds
     */
    public String getDateValue(int fieldId) {
        // Takes a raw field id, not a name. It returns null when the entry or its content is
        // absent; otherwise it returns the Date's milliseconds as a string, for example "1500".
        Value propVal = get(fieldId);
        if (propVal != null && propVal.getValue() != null) {
            return String.valueOf(((Date) propVal.getValue()).getTime());
        }
        return null;
    }

    /**
     * 
     * 
     * @return String Returns the chatbot description
     * 
     */
    @Override
    public String getDescription() {
        // String getters like this one have no default. They return the stored content cast to
        // String, which is null when the Value is blank, and they throw ClassCastException if the
        // content is not a String.
        Value propVal = super.get(Fields.DESCRIPTION);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * 
     * 
     * @return String Returns the chatbot configuration guid
     */
    @Override
    public String getGUID() {
        // Reads ID, the field that EBOInfo registers as the GUID field.
        Value propVal = super.get(Fields.ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

   
    /**
     *
     *
     * @return String Returns the associated unique rxBundleId
     */
     @Override
     public String getRxBundleId() {
         // Reads the id that EBOInfo passes as the second EBOProperties argument.
         Value propVal = super.get(Fields.RX_BUNDLE_ID);
         if (propVal != null) {
             return (String) propVal.getValue();
         }
         return null;
     }
     
     /**
      * 
      * 
      * @return java.lang.String Returns the chatbot name of this configuration
      */
     @Override
     public String getChatbotName(){
         Value propVal = super.get(Fields.CHATBOT_NAME);
         if (propVal != null) {
             return (String) propVal.getValue();
         }
         return null;
     }

     /**
      * Method which gets the color used for chat bubbles
      *  
      *  @return returns the bubble color
      */
     @Override
     public String getChatBubbleColor() {
         Value propVal = super.get(Fields.CHAT_BUBBLE_COLOR);
         if (propVal != null) {
             return (String) propVal.getValue();
         }
         return null;
     }
     /**
      * 
      * 
      * @return AttachmentValue Returns the avatar used by a specific chatbot in this configuration
      */
     @Override
     public AttachmentValue getChatbotAvatar(){
         // Returns the stored AttachmentValue, or null when the Value is blank.
         // getFieldNamesWithValue sends only this attachment's name.
         Value propVal = super.get(Fields.CHATBOT_AVATAR);
         if (propVal != null) {
             return (AttachmentValue) propVal.getValue();
         }
         return null;
     }
     
     /**
      * 
      * 
      * @return AttachmentValue Returns the avatar used by a specific agent in this configuration
      */
     @Override
     public AttachmentValue getAgentAvatar(){
         Value propVal = super.get(Fields.AGENT_AVATAR);
         if (propVal != null) {
             return (AttachmentValue) propVal.getValue();
         }
         return null;
     }
     
     /**
      * Integer getters like this one cast the content directly, so a value stored as another
      * Number type, such as Long, throws ClassCastException. An absent entry or null content
      * yields the class default, here 5.
      */
     @Override
     public Integer getMaxNumberOfStatusRequests(){
         Value propVal = super.get(Fields.MAX_NUMBER_OF_STATUS_REQUESTS);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_STATUS_REQUESTS_DEFAULT_VAL;
     }
     
     /**
      * Falls back to MAX_KNOWLEDGE_ARTICLES_DEFAULT_VAL, 5, when unset.
      */
     @Override
     public Integer getMaxNumberOfKnowledgeArticles(){
         Value propVal = super.get(Fields.MAX_NUMBER_OF_KNOWLEDGE_ARTICLES);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_KNOWLEDGE_ARTICLES_DEFAULT_VAL;
     }
     
     /**
      * The id comes from ReservedFieldId, and the fallback is 16 when unset.
      */
     @Override
     public Integer getMaxNumberOfMyStuffItems(){
         Value propVal = super.get(Fields.MAX_NUMBER_OF_MYSTUFF_ITEMS);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_NUMBER_OF_MYSTUFF_ITEMS_DEFAULT_VAL;
     }
     
     /**
      * Falls back to 400 when unset.
      */
     @Override
     public Integer getMaxPassagesCharacters(){
         Value propVal = super.get(Fields.MAX_PASSAGES_CHARACTERS);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_PASSAGES_CHARACTERS_DEFAULT_VAL;
     }

     /**
      * 
      * 
      * @return java.lang.String Returns header color for chatbot
      */
    @Override
    public String getHeaderColor() {
        Value propVal = super.get(Fields.HEADER_COLOR);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    /**
     * 
     * 
     * @return java.lang.String Returns footer color for chatbot
     */
    @Override
    public String getFooterColor(){
        Value propVal = super.get(Fields.FOOTER_COLOR);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    /**
     * 
     * 
     * @return java.lang.String Returns the brand name for chatbot
     */
    @Override
    public String getBrandName(){
        Value propVal = super.get(Fields.BRAND_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    /**
     * 
     * 
     * @return AttachmentValue Returns the brand logo attachment for chatbot
     */
    @Override
    public AttachmentValue getBrandLogo(){
        Value propVal = super.get(Fields.BRAND_LOGO);
        if (propVal != null) {
            return (AttachmentValue) propVal.getValue();
        }
        return null;
    }
    /**
     * 
     * 
     * @return java.lang.String Returns header border color for chatbot
     */
    @Override
    public String getHeaderBorderColor(){
        Value propVal = super.get(Fields.HEADER_BORDER_COLOR);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    /**
     * 
     * 
     * @return java.lang.String Returns header heading color for chatbot
     */
    @Override
    public String getHeaderTextColor() {
        Value propVal = super.get(Fields.HEADER_TEXT_COLOR);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    
    /**
     * 
     * 
     * @return int Returns theme used for chatbot
     */
    @Override
    public int getSelectedTheme() {
        // Unlike the Integer getters, this one uses getIntValue() instead of a cast, returning a
        // primitive. The fallback is theme 1.
        Value propVal = super.get(Fields.SELECTED_THEME);
        if (propVal != null && propVal.getValue()!=null) {
            return propVal.getIntValue();
        }
        return SELECTED_THEME_DEFAULT_VAL;
    }
    
    /**
     * 
     * 
     * @return Boolean Returns true if chatbot animation is enabled
     */
    
    @Override
    public Boolean getEnableChatbotAnimation() {
        // Converts any stored Number: 1 gives TRUE, and every other number, for example 0 or 2,
        // gives FALSE. An unset field gives TRUE, so animation is on by default, unlike
        // summarization and translation.
        Value propVal = super.get(Fields.ENABLE_CHATBOT_ANIMATION);
        if (propVal != null && propVal.getValue()!=null) {
            int value = ((Number) propVal.getValue()).intValue();
            if (value == 1) {return Boolean.TRUE;} else {return Boolean.FALSE;}
        }
        return Boolean.TRUE;
    }
    
    /**
     * Falls back to 3 buttons when unset. The else branch has no braces and covers only the
     * return.
     */
    @Override
    public Integer getNumberOfButtonsToDisplay() {
        Value propVal = super.get(Fields.NUMBER_OF_BUTTONS_TO_DISPLAY);
        if (propVal != null && propVal.getValue()!= null) {
            return (Integer) propVal.getValue();
        }else
        return NUMBER_OF_BUTTONS_TO_DISPLAY_DEFAULT_VAL;
    }
    
     /**
      * Falls back to 5 dynamic buttons when unset.
      */
     @Override
     public Integer getNumberOfDynamicButtonsToDisplay() {
         Value propVal = super.get(Fields.NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY);
         if (propVal != null && propVal.getValue()!= null) {
             return (Integer) propVal.getValue();
         }else
         return NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY_DEFAULT_VAL;
     }

     /**
      * Uses the same 1-means-true rule as getEnableChatbotAnimation, but an unset field gives
      * FALSE.
      */
     @Override
     public Boolean getEnableSummarizationService() {
         Value propVal = super.get(Fields.ENABLE_SUMMARIZATION);
        
         if (propVal != null && propVal.getValue()!=null) {
             int value = ((Number) propVal.getValue()).intValue();
             if (value == 1) {return Boolean.TRUE;} else {return Boolean.FALSE;}
         }
         return Boolean.FALSE;
     }

     /**
      * Falls back to 50 when unset.
      */
     @Override
     public Integer getSummarySentencePercent() {
         Value propVal = super.get(Fields.SUMMARY_SENTENCE_PERCENT);
         if (propVal != null && propVal.getValue()!= null) {
             return (Integer) propVal.getValue();
         }else
             return SUMMARY_SENTENCE_PERCENT_DEFAULT_VAL;
     }

     /**
      * Any stored number other than 1 gives FALSE, and an unset field also gives FALSE, so only an
      * explicit 1 enables translation.
      */
     @Override
     public Boolean getEnableTranslation() {
         Value propVal = super.get(Fields.ENABLE_TRANSLATION);
         if (propVal != null && propVal.getValue() != null) {
             int value = ((Number) propVal.getValue()).intValue();
             if (value == 1) {
                 return Boolean.TRUE;
             } else {
                 return Boolean.FALSE;
             }
         }
         return Boolean.FALSE;
     }

     /**
      * In the public name map this field is keyed as "defaultLocale", not by the getter's name. It
      * returns null when blank.
      */
     @Override
     public String getTranslationSkillLocale() {
         Value propVal = super.get(Fields.TRANSLATION_SKILL_LOCALE);
         if (propVal != null) {
             return (String) propVal.getValue();
         }
         return null;
     }
     
     /**
      * Uses the 1-means-true rule. An unset field gives
      * RATING_SCALE_PRESENTATION_ORDER_DEFAULT_VALUE, which is TRUE.
      */
     @Override
     public Boolean getRatingScalePresentationDefaultOrder(){
         Value propVal = super.get(Fields.RATING_SCALE_PRESENTATION_ORDER);
         if (propVal != null && propVal.getValue() != null) {
             int value = ((Number) propVal.getValue()).intValue();
             if(value == 1){
                 return Boolean.TRUE;
             }else{
                 return Boolean.FALSE;
             }
         }
         return RATING_SCALE_PRESENTATION_ORDER_DEFAULT_VALUE;
     }

     /**
      * Falls back to USER_PRESENTATION_DEFAULT_VALUE, 1, when unset.
      */
     @Override
     public Integer getUserNamePresentation() {
         Value propVal = super.get(Fields.USER_NAME_PRESENTATION);
         if (propVal != null  && propVal.getValue() != null) {
             return (Integer) propVal.getValue();
         }
         return USER_PRESENTATION_DEFAULT_VALUE;
     }
     
     /**
      * Falls back to 5 when unset. The public name for this field is
      * "minimumSentencesForSummarization".
      */
     @Override
     public Integer getMinimumSentencesForSummary() {
         Value propVal = super.get(Fields.MINIMUM_SENTENCES_FOR_SUMMARIZATION);
         if (propVal != null && propVal.getValue()!= null) {
             return (Integer) propVal.getValue();
         }
         return MINIMUM_SENTENCES_FOR_SUMMARIZATION_DEFAULT_VALUE;
     }
     
     /**
      * The constructor does not put an entry for this id, so on a fresh instance super.get finds
      * none and this returns 5.
      */
     @Override
     public Integer getMinimumSentencesForToneAnalysis() {
         Value propVal = super.get(Fields.MINIMUM_SENTENCES_FOR_TONE_ANALYSIS);
         if (propVal != null && propVal.getValue()!= null) {
             return (Integer) propVal.getValue();
         }
         return MINIMUM_SENTENCES_FOR_TONE_ANALYSIS_DEFAULT_VALUE;
     }
     
     /**
      * Uses the 1-means-true rule, with FALSE when unset. Its public name is
      * "isShareToneAnalysis".
      */
     @Override
     public Boolean isShareToneAnalysis() {
         Value propVal = super.get(Fields.SHARE_TONE_ANALYSIS);
         if (propVal != null && propVal.getValue()!= null) {
             int value = ((Number) propVal.getValue()).intValue();
             if (value == 1) {
                 return Boolean.TRUE;
             } else {
                 return Boolean.FALSE;
             }
         }
         return Boolean.FALSE;
     }
     
     /**
      * Falls back to 10 when unset. getFieldNamesWithValue sends this value as a string.
      */
     @Override
     public Integer getMaxNumberOfServicesOrResourcePools() {
         Value propVal = super.get(Fields.MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS_DEFAULT_VALUE;
     }
     
     /**
      * Falls back to 5 when unset. getFieldNamesWithValue sends this value as a string.
      */
     @Override
     public Integer getMaxNumberOfResourcesOrVmsInRecommendation() {
         Value propVal = super.get(Fields.MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION);
         if (propVal != null && propVal.getValue()!=null) {
             return (Integer) propVal.getValue();
         }
         return MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION_DEFAULT_VALUE;
     }
     
     /**
      * 
      * 
      * @return AttachmentValue Returns the chatbot animation attachment
      */
    
     @Override
     public AttachmentValue getChatbotAnimation(){
         // Returns the attachment or null. getFieldNamesWithValue passes it on as the raw object,
         // not its name.
         Value propVal = super.get(Fields.CHATBOT_ANIMATION);
         if (propVal != null) {
             return (AttachmentValue) propVal.getValue();
         }
         return null;
     }
     
     /**
      * Uses the 1-means-true rule. An unset field gives ENABLE_LOOKUP_TRANSLATION_DEFAULT_VALUE,
      * which is TRUE.
      */
     @Override
     public Boolean getEnableLookupTranslation() {
         Value propVal = super.get(Fields.ENABLE_LOOKUP_TRANSLATION);
        
         if (propVal != null && propVal.getValue()!=null) {
             int value = ((Number) propVal.getValue()).intValue();
             if (value == 1) {return Boolean.TRUE;} else {return Boolean.FALSE;}
         }
         return ENABLE_LOOKUP_TRANSLATION_DEFAULT_VALUE;
     }
     
     /**
      * Holds the field ids as compile-time constants. Declared abstract so it is not instantiated
      * directly. The id constants, DATA_FIELDS and DATA_NAME_WITH_FIELD_IDS need matching entries
      * for a field to be handled both by EBOInfo and by name lookup.
      */
     public abstract static class Fields {

        public static final int DISPLAY_ID = 1;

        public static final int CREATED_BY = 2;

        public static final int CREATED_DATE = 3;

        public static final int ASSIGNEE = 4;

        public static final int MODIFIED_BY = 5;

        public static final int MODIFIED_DATE = 6;

        public static final int STATUS = 7;

        public static final int DESCRIPTION = 8;

        public static final int STATUS_HISTORY = 15;

        public static final int NOTIFIER_LISTENING = 16;
        
        /**
         * Registered by EBOInfo as the GUID field and read by getGUID.
         */
        public static final int ID = 379;
        
        public static final int CHATBOT_NAME = 1770;
        
        public static final int CHAT_BUBBLE_COLOR = 1771;

        public static final int CHATBOT_AVATAR = 1772;

        public static final int AGENT_AVATAR = 1773;

        public static final int MAX_NUMBER_OF_STATUS_REQUESTS = 1774;

        public static final int MAX_NUMBER_OF_KNOWLEDGE_ARTICLES = 1775;

        /**
         * Resolved from ReservedFieldId when Fields is initialised, not written as a literal, so
         * it is not a compile-time constant like the others.
         */
        public static final int MAX_NUMBER_OF_MYSTUFF_ITEMS = ReservedFieldId.MAX_NUMBER_OF_MYSTUFF_ITEMS.id();

        public static final int MAX_PASSAGES_CHARACTERS = 1788;

        public static final int HEADER_COLOR = 1779;
        
        public static final int FOOTER_COLOR = 1780;
        
        public static final int BRAND_NAME =1781;
        
        public static final int BRAND_LOGO = 1782;     
        
        public static final int HEADER_BORDER_COLOR = 1783;
        
        public static final int HEADER_TEXT_COLOR = 1784;
        
        public static final int ENABLE_CHATBOT_ANIMATION = 1785;
        
        public static final int SELECTED_THEME = 1786;
        
        public static final int NUMBER_OF_BUTTONS_TO_DISPLAY = 1787;
        
        public static final int NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY = 1789;
        
        public static final int ENABLE_SUMMARIZATION = 1822;
        
        public static final int SUMMARY_SENTENCE_PERCENT = 1823;
        
        public static final int ENABLE_TRANSLATION = 1824;
        
        public static final int TRANSLATION_SKILL_LOCALE = 1825;
        
        public static final int RATING_SCALE_PRESENTATION_ORDER = 1826;
        
        public static final int USER_NAME_PRESENTATION = 1827;
        
        public static final int MINIMUM_SENTENCES_FOR_SUMMARIZATION = 1834;
        
        public static final int SHARE_TONE_ANALYSIS = 1835;
        
        public static final int MINIMUM_SENTENCES_FOR_TONE_ANALYSIS = 1836;
        
        public static final int MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS = 1837;
        
        public static final int MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION = 1838;
        
        public static final int CHATBOT_ANIMATION = 1839;
        
        public static final int ENABLE_LOOKUP_TRANSLATION = 1840;

        public static final int FIREBASE_WEBAPIKEY = 123;

        public static final int FIREBASE_DOMAIN = 1842;

        public static final int ENABLE_NOTIFICATIONS = 1843;
		
        /**
         * Passed by EBOInfo to the EBOProperties constructor and also listed in DATA_FIELDS.
         */
        public static final int RX_BUNDLE_ID = 61001;
	/**
	 * The ids that EBOInfo hands to EBOProperties through Arrays.asList. The list is a fixed-size
	 * view backed by this array, so changing an element of the array changes what is reported. Its
	 * order is not the same as the name map's order.
	 */
	protected static final Integer[] DATA_FIELDS = { CREATED_BY, CREATED_DATE, DISPLAY_ID,
                ASSIGNEE, MODIFIED_BY, MODIFIED_DATE,
                STATUS_HISTORY, STATUS, DESCRIPTION, RX_BUNDLE_ID,
                CHATBOT_NAME, ID, CHAT_BUBBLE_COLOR,
                CHATBOT_AVATAR, AGENT_AVATAR, MAX_NUMBER_OF_STATUS_REQUESTS,
                MAX_NUMBER_OF_KNOWLEDGE_ARTICLES, MAX_NUMBER_OF_MYSTUFF_ITEMS, 
                MAX_PASSAGES_CHARACTERS, HEADER_COLOR, FOOTER_COLOR, BRAND_LOGO, 
                BRAND_NAME, HEADER_BORDER_COLOR,
                HEADER_TEXT_COLOR, ENABLE_CHATBOT_ANIMATION, NUMBER_OF_BUTTONS_TO_DISPLAY,
                SELECTED_THEME,NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY, ENABLE_SUMMARIZATION,
                SUMMARY_SENTENCE_PERCENT, ENABLE_TRANSLATION, TRANSLATION_SKILL_LOCALE, 
                RATING_SCALE_PRESENTATION_ORDER, USER_NAME_PRESENTATION,
                MINIMUM_SENTENCES_FOR_SUMMARIZATION, SHARE_TONE_ANALYSIS,
                MINIMUM_SENTENCES_FOR_TONE_ANALYSIS,
                MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS, 
                MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION, CHATBOT_ANIMATION, 
                ENABLE_LOOKUP_TRANSLATION,FIREBASE_WEBAPIKEY, FIREBASE_DOMAIN, ENABLE_NOTIFICATIONS};

        /**
         * ArrayUtils.toMap treats each inner array as a key, value pair and builds a HashMap,
         * where a later duplicate key would overwrite an earlier one. Keys are the public names
         * used by getFieldNamesWithValue and getFieldId. Some differ from the getter names, for
         * example "defaultLocale" for TRANSLATION_SKILL_LOCALE and "minimumSentencesForTone" for
         * the tone-analysis minimum. The map is mutable and shared through the static accessors.
         */
        protected static final Map<String, Integer> DATA_NAME_WITH_FIELD_IDS = ArrayUtils
                .toMap(new Object[][] { { "createdBy", CREATED_BY }, { "createdDate", CREATED_DATE },
                        { "displayId", DISPLAY_ID }, { "assignee", ASSIGNEE }, { "modifiedBy", MODIFIED_BY },
                        { "modifiedDate", MODIFIED_DATE }, { "statusHistory", STATUS_HISTORY }, { "status", STATUS },
                        { "description", DESCRIPTION }, { "rxBundleId", RX_BUNDLE_ID },{ "chatbotName", CHATBOT_NAME }, { "id", ID},
                        { "chatBubbleColor", CHAT_BUBBLE_COLOR }, { "chatbotAvatar", CHATBOT_AVATAR}, { "agentAvatar", AGENT_AVATAR},
                        { "maxNumberOfStatusRequests", MAX_NUMBER_OF_STATUS_REQUESTS}, { "maxNumberOfKnowledgeArticles", MAX_NUMBER_OF_KNOWLEDGE_ARTICLES},
                        { "maxNumberOfMyStuffItems", MAX_NUMBER_OF_MYSTUFF_ITEMS}, { "maxPassagesCharacters", MAX_PASSAGES_CHARACTERS},
                        { "headerColor", HEADER_COLOR}, {"footerColor", FOOTER_COLOR}, 
                        {"headerBorderColor", HEADER_BORDER_COLOR}, 
                        {"headerTextColor", HEADER_TEXT_COLOR},
                        {"enableChatbotAnimation", ENABLE_CHATBOT_ANIMATION},
                        {"numberOfButtonsToDisplay", NUMBER_OF_BUTTONS_TO_DISPLAY},
                        {"selectedTheme", SELECTED_THEME}, {"brandName", BRAND_NAME},
                        {"numberOfDynamicButtonsToDisplay", NUMBER_OF_DYNAMICBUTTONS_TO_DISPLAY},
                        {"brandLogo", BRAND_LOGO},
                        {"enableSummarizationService", ENABLE_SUMMARIZATION},
                        {"summarySentencePercent", SUMMARY_SENTENCE_PERCENT},
                        {"enableTranslation", ENABLE_TRANSLATION},
                        {"defaultLocale", TRANSLATION_SKILL_LOCALE},
                        {"isRatingScalePresentationDefaultOrder", RATING_SCALE_PRESENTATION_ORDER},
                        {"userNamePresentation", USER_NAME_PRESENTATION},
                        {"minimumSentencesForSummarization", MINIMUM_SENTENCES_FOR_SUMMARIZATION},
                        {"isShareToneAnalysis", SHARE_TONE_ANALYSIS},
                        {"minimumSentencesForTone", MINIMUM_SENTENCES_FOR_TONE_ANALYSIS},
                        {"maxNumberOfServicesOrResourcePools",MAX_NUMBER_OF_SERVICES_OR_RESOURCE_POOLS},
                        {"maxNumberOfResourcesOrVmsInRecommendation",MAX_NUMBER_OF_RESOURCES_OR_VMS_IN_RECOMMENDATION},
                        {"chatbotAnimation",CHATBOT_ANIMATION}, {"enableLookupTranslation",ENABLE_LOOKUP_TRANSLATION},
                        {"firebaseWebApiKey", FIREBASE_WEBAPIKEY}, {"firebaseDomain", FIREBASE_DOMAIN},
                        {"enableNotifications", ENABLE_NOTIFICATIONS}});

    }

    /**
     * Supplies the metadata that describes this record type, built fresh on each call.
     */
    public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            // Passes the implementing class, RX_BUNDLE_ID as the second argument, null for the
            // third, and the full DATA_FIELDS list.
            EBOProperties prop = new EBOProperties(ChatbotConfigurationImpl.class,
                    Fields.RX_BUNDLE_ID, null, Arrays.asList(Fields.DATA_FIELDS));

            // The id field is the core request id, typed as CHAR, while the GUID field is the
            // separate ID field that getGUID reads.
            prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
            prop.setGUIDField(Fields.ID, "");

            return prop;
        }
    }

    /**
     * Gets the Firebase Web API Key
     *  
     *  @return returns the Firebase WebApiKey
     */
    @Override
    public String getFirebaseWebApiKey() {
        // Returns the stored string, or FIREBASE_WEBAPIKEY_DEFAULT_VALUE when the entry or its
        // content is absent.
        Value propVal = super.get(Fields.FIREBASE_WEBAPIKEY);
        if (propVal != null && propVal.getValue() != null) {
            return (String) propVal.getValue();
        }
        return FIREBASE_WEBAPIKEY_DEFAULT_VALUE;
    }

    /**
     * Gets the Firebase Domain
     *  
     *  @return returns the Firebase Domain
     */
    @Override
    public String getFirebaseDomain() {
        // Returns the stored string, or FIREBASE_DOMAIN_DEFAULT_VALUE when the entry or its
        // content is absent.
        Value propVal = super.get(Fields.FIREBASE_DOMAIN);
        if (propVal != null && propVal.getValue() != null) {
            return (String) propVal.getValue();
        }
        return FIREBASE_DOMAIN_DEFAULT_VALUE;
    }

    /**
     * Method to get the enabled notifications field
     * 
     * @return returns the value for enabled notifications
     */
     
    @Override
    public Boolean getEnableNotifications() {
        // Uses the 1-means-true rule. The primitive false returned for an unset field is autoboxed
        // to Boolean.FALSE, matching ENABLE_NOTIFICATIONS_DEFAULT_VALUE.
        Value propVal = super.get(Fields.ENABLE_NOTIFICATIONS);
        if(propVal!= null && propVal.getValue()!=null) {
            int value = ((Number)propVal.getValue()).intValue();
            if(value == 1) {
                return Boolean.TRUE;
            }else { 
                return Boolean.FALSE;
            }
        }
        return false;
    }
}
