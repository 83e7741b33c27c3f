package com.zaldetra.arsys.domain.etc;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.etc.impl.StatusInfoServiceFactory;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Equality and hash cover only type, number, message text and appended text. Log text, catalog,
 * locale and the caller-provided flag are ignored.
 */
public class StatusInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 7110006459362220600L;

	private int         m_messageType;

  	private int         m_messageNum;

  	private String      m_messageText;

	/**
	 * Log message text string buffer. Used to create LogMessageText property. 
	 */
	private StringBuilder      m_logMessageText = new StringBuilder();

	/**
	 * Text appended to the message text
	 */
  	private String      m_appendedText;
  	
  	/**
  	 * Private member used to store the catalog when applied
  	 */
  	private String m_messageCatalog;
  	
  	private boolean m_userProvidedMsgText;
  	
	private Locale locale;
  	
  	/**
  	 * Default Constructor
  	 */
	public StatusInfo() {
        m_userProvidedMsgText = false;
    }
  	
	/**
	 * This constructor passes down caller provided message text
	 * @param messageType
	 * @param messageNum
	 * @param messageText caller provided message text
	 * @param appendedText
	 */
    public StatusInfo(int messageType, int messageNum, String messageText, String appendedText) {

        setMessageType(messageType);
        setMessageNum(messageNum);
        // For 8914 the appended text replaces any given message text. A null message text is left
        // null here rather than turned into an empty string. The instance is marked
        // caller-provided, so setMessageCatalog never looks the text up again.
        if (messageNum == 8914) {
            messageText = appendedText;
            appendedText = null;
        }
        if (messageText != null) {
            setMessageText(messageText);
        }
        if (appendedText != null) {
            setAppendedText(appendedText);
        }
        m_userProvidedMsgText = true;
        
    }
    
	public StatusInfo(int messageType, int messageNum, String appendedText) {
        String messageText = null;
        setMessageType(messageType);
        setMessageNum(messageNum);
        
        // Logfile behavior: we receive the message text in appendedText and replace it so
        // the appendedText only contains messageText (params will be ignored mostly)

        if (messageNum == 8914) {// logfile text
            messageText = appendedText;
            appendedText = null;
        } else {
            // The text is looked up by number without a catalog, and a null result is stored as an
            // empty string.
            messageText = getErrorMessageText(messageNum);
        }
        setMessageText(messageText);
        setAppendedText(appendedText);
        m_userProvidedMsgText = false;
    }


    
     /**
     * For message number 8914 the appended text is collected as log message text.
     * @param messageType
     * @param appendedText - log message text or text appended to the message
     * @param messageNum
     */
    public StatusInfo(int messageType, String appendedText,     int messageNum) {
        String messageText = null;
        
        setMessageType(messageType);
        setMessageNum(messageNum);
        
        // Logfile behavior: we receive the message text in appendedText and replace it so
        // the appendedText only contains messageText (params will be ignored mostly)

        if (messageNum == 8914) {// logfile text
        		// StringBuilder appends a null argument as the text "null". The message text field
        		// stays null, so getMessageText returns the log text, but toString, which reads
        		// the field directly, shows no text.
        		m_logMessageText.append( appendedText );
            appendedText = null;
        } else {
            messageText = getErrorMessageText(messageNum);
            setMessageText(messageText);
        }
        setAppendedText(appendedText);
        m_userProvidedMsgText = false;
    }

    public StatusInfo(int messageType, String message_catalog, int messageNum, String appendedText) {
       	this(messageType, message_catalog, messageNum, appendedText,null);
     }
    
     /**
      * 
      * @param messageType
      * @param message_catalog
      * @param messageNum
      * @param appendedText 
      * @param locale 
      */
     public StatusInfo(int messageType, String message_catalog, int messageNum, String appendedText, Locale locale) {
         String messageText = null;

         setMessageType(messageType);
         setMessageNum(messageNum);
         
         // This must come before the lookup below, which reads this.locale. A null locale is
         // ignored.
         setLocale(locale);
         // Logfile behavior: we receive the message text in appendedText and replace it so
         // the appendedText only contains messageText (params will be ignored mostly)

         if (messageNum == 8914) {// logfile text
        	 // For 8914 no lookup happens and the catalog stays unset.
        	 messageText = appendedText;
        	 appendedText = null;
         } else {
             messageText = getErrorMessageText(messageNum, message_catalog);
             // save off the catalog...needed for subsequent catalog access
             m_messageCatalog = message_catalog;
         }
         setMessageText(messageText);
         setAppendedText(appendedText);
         
         m_userProvidedMsgText = false;
     }
    
    
  	/**
     * @param errorCode
     * @return error message associated with errorCode
     */
    private String getErrorMessageText(int errorCode) {
    	// A registered StatusInfoService takes precedence and receives the locale as is, even when
    	// it is null. Only the CatalogReader fallback substitutes Locale.getDefault().
    	StatusInfoService service = StatusInfoServiceFactory.getInstance().getStatusInfoService();
    	if (service != null) {
    		return service.getErrorMessageText(errorCode, this.locale);
    	}
    	
    	Locale localeToUse = (this.locale != null) ? this.locale : Locale.getDefault();
    	String messageName = CatalogReader.getInstance().getMessage(errorCode, localeToUse);
        return messageName;
    }

    /**
     * @param errorCode
     * @param messageCatalog
     * @return error message associated with errorCode and locale
     */
    private String getErrorMessageText(int errorCode, String messageCatalog) {
    	// The precedence is the same as in the overload above, with the catalog passed through.
    	StatusInfoService service = StatusInfoServiceFactory.getInstance().getStatusInfoService();
    	if (service != null) {
    		return service.getErrorMessageText(errorCode, messageCatalog, locale);
    	}
    	
    	Locale localeToUse = (locale != null) ? locale : Locale.getDefault();
        String messageName = CatalogReader.getInstance().getMessage(messageCatalog, errorCode, localeToUse);
         
        return messageName;
    }

    /**
    * @return message type value
    */
    public int getMessageType()
    {
        return m_messageType;
    }

    public void setMessageType(int messageType)
    {
        m_messageType = messageType;
    }

    /**
     * Returns message number
     * @return message number
     */
    public int getMessageNum()
    {
        return m_messageNum;
    }

    /**
     * Sets messageNum value
     * @param messageNum messageNum value
     */
    public void setMessageNum(int messageNum)
    {
        m_messageNum = messageNum;
    }

    /**
     * Returns message text, or the log message text if the message text is empty
     * @return message text
     */
    public String getMessageText()
    {
        // The log text is used only when the message text is null or empty. When both are empty,
        // the field itself is returned, and it can be null or empty.
        if (m_messageText != null && m_messageText.length() > 0) {
            return m_messageText;
        } else if (m_logMessageText.length() > 0) {
            return m_logMessageText.toString();
        } else {
            return m_messageText;
        }
    }
    
    /**
     * Sets message text
     * @param message message text
     */
    public void setMessageText(String message)
    {
        // null is stored as an empty string, which lets getMessageText fall through to the log
        // text.
        m_messageText = message == null ? "" : message;
    }

    /**
     * Returns appended text
     * @return appended text
     */
    public String getAppendedText()
    {
        return m_appendedText;
    }

    /**
     * Sets the appended text
     * @param message the appended text
     */
    public void setAppendedText(String message)
    {
        m_appendedText = message;
    }

	/**
     * Appends the following message to the log message.
     * @param LogMsg the text to append
     */
    public void appendLogMessage(String LogMsg) {
    	m_logMessageText.append(LogMsg);
    }

    /**
     * Sets the catalog to use when resolving messageNum
     * <br/><br/>
     *
     * @param catalog The name of the catalog to use
     */
    public void setMessageCatalog(String catalog)
    {
        
    	
    	// we don't need to lookup message from catalog if the message text was provided by the caller
		if (m_userProvidedMsgText)
    		return;
    	
    	// For 8914 and 0 the catalog is only recorded, with no lookup. Otherwise the text is
    	// looked up again only when the catalog differs from the stored one, so passing the same
    	// catalog again does nothing.
    	if (m_messageNum == 8914 || m_messageNum==0)
        {
    		//dont re-assign the logMessageText here. 
    		m_messageCatalog = catalog;
        }
        
        else if (m_messageCatalog == null || (!m_messageCatalog.equals(catalog)))
        {
            String messageText =getErrorMessageText(m_messageNum,catalog);
            setMessageText(messageText);

            // save off the catalog...needed for subsequent catalog access
            m_messageCatalog = catalog;
        }
        
    }
   /**
     * @return the current message catalog, if set. Otherwise returns null <br/> <br/> @see
     *         #setMessageCatalog(String)
     */
    public String getMessageCatalog()
    {
        return m_messageCatalog;
    }

    /**
     * type to string conversion table
     */
   	private static final String[] returnTypeStrings = new String[] { "OK", "WARNING", 
    	"ERROR", "FATAL", "BAD_STATUS" , "PROMPT" };
   	public String getReturnCodeAsString ( int retcode ) {

 		// This indexes the errtype table, so 0 to 5 map to names and 2 gives ERROR. Any other
 		// value, such as 9 or -1, is returned as its number.
 		if ( retcode >= 0 && retcode < returnTypeStrings.length )
 		    return returnTypeStrings[retcode];

 		return Integer.toString( retcode );
   		
   	}

    /**
     * Return the status information as a nicely formatted string.
     */
    @Override
    public String toString()
    {
        // Example: type 2, number 100, text Failed and appended text x give "ERROR (100): Failed;
        // x". Without appended text, the "; " is dropped.
        return String.format("%s (%d): %s%s%s", getReturnCodeAsString(m_messageType) , m_messageNum, 
        		m_messageText != null ? m_messageText : "", 
        		m_appendedText != null ? "; " : "", 
        		m_appendedText != null ? m_appendedText : "");
    }
    
        
    /**
     * @return a shallow copy of the receiving object
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The copy is shallow and shares the log StringBuilder, so appendLogMessage on either copy
        // changes both.
        return super.clone();
    }

    /**
     * Interface hashCode
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
            append(m_messageType).
            append(m_messageNum).
            append(m_messageText).
            append(m_appendedText).
            toHashCode();
     }
    
    /**
     * Interface equals
     */
	@Override
    public boolean equals(Object obj)
	{
		// This also returns false for null.
		if (!(obj instanceof StatusInfo))
		{
			return false;
		}
		
		if (this == obj)
        {
			return true;
        }
	    
	    StatusInfo rhs = (StatusInfo) obj;
	    return new EqualsBuilder().
            append(m_messageType, rhs.m_messageType).
            append(m_messageNum, rhs.m_messageNum).
            append(m_messageText, rhs.m_messageText).
            append(m_appendedText, rhs.m_appendedText).
            isEquals();	
	}

	/**
	 * Sets the Locale value; null is ignored
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		// Once a locale is set, passing null cannot clear it.
		if (locale != null) {
			this.locale = locale;
		}
	}

}
