/*
 * Chatbot locale record that keeps each attribute under a numeric field id through the get and put
 * it inherits from EntryBackedObjectImpl. The constructor pre-fills a fixed set of ids with empty
 * ValueImpl objects. Each getter reads one id and casts its content, returning null, or 0 for the
 * search provider, when no Value is found. Fields names the ids, and EBOInfo bundles the class,
 * the DATA_FIELDS list and the id and GUID field settings into an EBOProperties description.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

public class ChatbotLocaleImpl extends EntryBackedObjectImpl implements  ChatbotLocale {

	private static final long serialVersionUID = 7425616148195595453L;

	/**
	 * Every new instance starts with the pre-filled ids present, so getters for those ids pass
	 * their null check and return the empty Value's content.
	 */
	public ChatbotLocaleImpl()
	  {
	    populateProperties();
	  }

	  private void populateProperties()
	  {
	    // Twenty-two ids are pre-filled here. 1778 and 1779, read by getSearchProvider and
	    // getSearchDatasetNames, are not among them, and 16 is pre-filled but absent from
	    // Fields.DATA_FIELDS.
	    super.put(Integer.valueOf(1), new ValueImpl());
	    super.put(Integer.valueOf(2), new ValueImpl());
	    super.put(Integer.valueOf(3), new ValueImpl());
	    super.put(Integer.valueOf(4), new ValueImpl());
	    super.put(Integer.valueOf(5), new ValueImpl());
	    super.put(Integer.valueOf(6), new ValueImpl());
	    super.put(Integer.valueOf(7), new ValueImpl());
	    super.put(Integer.valueOf(8), new ValueImpl());
	    super.put(Integer.valueOf(15), new ValueImpl());
	    super.put(Integer.valueOf(16), new ValueImpl());
	    super.put(Integer.valueOf(379), new ValueImpl());
	    super.put(Integer.valueOf(1751), new ValueImpl());
	    super.put(Integer.valueOf(536870913), new ValueImpl());
	    super.put(Integer.valueOf(1772), new ValueImpl());
	    super.put(Integer.valueOf(1773), new ValueImpl());
	    super.put(Integer.valueOf(1774), new ValueImpl());
	    super.put(Integer.valueOf(1775), new ValueImpl());
	    super.put(Integer.valueOf(1776), new ValueImpl());
	    super.put(Integer.valueOf(123), new ValueImpl());
	    super.put(Integer.valueOf(1777), new ValueImpl());
	    super.put(Integer.valueOf(1795), new ValueImpl());
	    super.put(Integer.valueOf(1786), new ValueImpl());
	  }

	  @Override
	public String getDescription()
	  {
	    // Field 8 is DESCRIPTION. The cast expects String content and would throw
	    // ClassCastException for any other stored type.
	    Value localValue = get(Integer.valueOf(8));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  @Override
	public String getGUID() {
	    // Reads field 379, the same id that EBOInfo registers as the GUID field.
	    Value localValue = get(Integer.valueOf(379));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getChatbotConfigurationId() {
	    // 536870913 is CHATBOT_CONFIGURATION_ID. ChatbotLocaleCacheImpl puts this value before the
	    // colon when it builds a locale's cache name.
	    Value localValue = get(Integer.valueOf(536870913));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getChatbotLocale() {
	    // Field 1775 supplies the part after the colon in the cache name built by
	    // ChatbotLocaleCacheImpl.
	    Value localValue = get(Integer.valueOf(1775));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getLocalizedChatbotName() {
	    // Field 1772 is also the id that EBOInfo passes as the second argument to EBOProperties.
	    Value localValue = get(Integer.valueOf(1772));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getChatbotWelcomeMessage() {
	    // Reads CHATBOT_WELCOME_MESSAGE, field 1773, as a String.
	    Value localValue = get(Integer.valueOf(1773));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getChatbotFooterMessage() {
	    // Reads CHATBOT_FOOTER_MESSAGE, field 1774, as a String.
	    Value localValue = get(Integer.valueOf(1774));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getChatbotWorkspace() {
	    // Reads CHATBOT_WORKSPACE, field 1751, as a String.
	    Value localValue = get(Integer.valueOf(1751));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getCredentialType() {
	    // Unlike the other getters, this one converts the content with String.valueOf instead of
	    // casting, so a non-String content such as a number comes back as its text form. A Value
	    // whose content is null yields the text null rather than a null reference.
	    Value localValue = get(Integer.valueOf(1776));
	    if (localValue != null) {
	      return String.valueOf(localValue.getValue());
	    }
	    return null;
	  }

	  public String getUserName() {
	    // Reads USER_NAME, field 1777, as a String.
	    Value localValue = get(Integer.valueOf(1777));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public String getSecret() {
	    // Reads the field named SECRET, id 123, with the same String cast as the other getters.
	    Value localValue = get(Integer.valueOf(123));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	  }

	  public int getSearchProvider () {
		  // Both the Value and its content are checked before getIntValue, so an absent Value or
		  // null content reads as 0 instead of failing.
		  Value localValue = get(Integer.valueOf(1778));
		  if (localValue != null && localValue.getValue() != null) {
		      return localValue.getIntValue();
		    }
		  return 0;
	  }

	public String getSearchDatasetNames() {
		// 1779 is not among the pre-filled ids, so the null branch covers a Value that was never
		// put.
		Value localValue = get(Integer.valueOf(1779));
		if (localValue != null) {
		  return (String)localValue.getValue();
		}
		return null;
	}

	public String getSynonymsByTopics() {
		// Reads SYNONYMS_BY_TOPICS, field 1795, as a String.
		Value localValue = get(Integer.valueOf(1795));
		if (localValue != null) {
		  return (String)localValue.getValue();
		}
		return null;
	}

	public String getOptionButtons() {
		// Reads CHATBOT_LOCALE_OPTION_BUTTONS, field 1786, as a String.
		Value localValue = get(Integer.valueOf(1786));
		if (localValue != null) {
		  return (String)localValue.getValue();
		}
		return null;
	}

	  /**
	   * Names the numeric field ids. The getters and populateProperties use the literal numbers
	   * rather than these constants, so changing an id here also means editing those places.
	   */
	  public static abstract class Fields
	  {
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
	    public static final int ID = 379;
	    public static final int CHATBOT_WORKSPACE = 1751;
	    public static final int CHATBOT_CONFIGURATION_ID = 536870913;
	    public static final int CHATBOT_LOCALIZED_NAME = 1772;
	    public static final int CHATBOT_WELCOME_MESSAGE = 1773;
	    public static final int CHATBOT_FOOTER_MESSAGE = 1774;
	    public static final int CHATBOT_LOCALE = 1775;
	    public static final int CREDENTIAL_TYPE = 1776;
	    public static final int SECRET = 123;
	    public static final int USER_NAME = 1777;
	    public static final int CHATBOT_LOCALE_SEARCH_PROVIDER = 1778;
	    public static final int CHATBOT_LOCALE_SEARCH_DATASET_NAMES = 1779;
	    public static final int SYNONYMS_BY_TOPICS = 1795;
	    public static final int CHATBOT_LOCALE_OPTION_BUTTONS = 1786;
	    /**
	     * The 23 ids handed to EBOProperties. Arrays.asList wraps this array in a fixed-size list,
	     * so the list cannot grow or shrink.
	     */
	    protected static final Integer[] DATA_FIELDS = { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(15), Integer.valueOf(536870913), Integer.valueOf(379), Integer.valueOf(1775), Integer.valueOf(1772), Integer.valueOf(1773), Integer.valueOf(1774), Integer.valueOf(1751), Integer.valueOf(1776), Integer.valueOf(1777), Integer.valueOf(123), Integer.valueOf(1778), Integer.valueOf(1779), Integer.valueOf(1795), Integer.valueOf(1786) };
	  }

	  /**
	   * Supplies the EBOProperties for ChatbotLocaleImpl. It builds a new object on each call.
	   */
	  public static class EBOInfo
	    implements EBOPropertiesProvider
	  {
	    public EBOProperties getEBOProperties()
	    {
	      // Passes the class, 1772 (CHATBOT_LOCALIZED_NAME), null and the DATA_FIELDS list.
	      EBOProperties prop = new EBOProperties(ChatbotLocaleImpl.class, 1772, null, Arrays.asList(Fields.DATA_FIELDS));
	      // The id field comes from CoreField.REQUEST_ID and is typed as CHAR.
	      prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
	      // 379 matches the field that getGUID reads.
	      prop.setGUIDField(379, "");
	      return prop;
	    }
	  }
	}
