/*
 * Turns single field values into XML text fragments for data export, each wrapped in one value
 * element. Each formatting method reads the part of the Value that fits its type, writes tags
 * through an HTMLWriter that has first been indented by numtabs levels, and returns the built
 * string. Scalar types share formatForXML, while attachment, currency and diary values build
 * nested child elements. The locale, indent depth and tab size are fixed in the constructor and
 * shared by all calls, and every method that builds output uses its own writer.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;

import java.math.BigDecimal;
import java.util.Locale;

public class XMLDataFormatterImpl extends DataFormatterImpl {
	
	/**
	 * Number of increaseIndent calls made before each top-level value element. It is set once in
	 * the constructor and reused by every formatter.
	 */
	private int numtabs;
	private int tabsize;
	/**
	 * Read only by formatDate, which passes it to DateTimeUtil.formatDateOnly.
	 */
	private Locale locale;
	
	public XMLDataFormatterImpl(Locale locale, int numtabs, int tabsize)
	{
		this.locale = locale;
		this.numtabs = numtabs;
		this.tabsize = tabsize;
	}

	public String formatAttachementData(Value val, int attachmentIndex) {

		String tempStr;
		AttachmentValue attachementValue = val.getAttachmentValue();
		
		// A new writer per call means nothing carries over between calls. The 500 is only the
		// builder's starting capacity.
		HTMLWriter hw = new HTMLWriter(new StringBuilder(500));

		hw.setParams(false, false, tabsize);
		// <value>
		addIndents(hw, numtabs);
		hw.openTag("value").endTag();
		{
			// <attach_value>
			hw.openTag("attach_value").endTag();
			{
				// <attach_loc>
				hw.openTag("attach_loc").endTag();
				{
					// <loc_type>
					hw.openTag("loc_type").endTag(false).cdata("1").closeTag("loc_type");
					
					// <filename>
					tempStr = attachementValue.getValueFileName();
					// The filename goes through the inherited expandSpecials, while loc_type is a
					// fixed literal written as is.
					hw.openTag("filename").endTag(false).cdata(expandSpecials(tempStr)).closeTag("filename");
				}
				hw.closeTag("attach_loc");
			}
			hw.closeTag("attach_value");
		}
		hw.closeTag("value");
		return hw.toString();
	}

	 
	public String formatHistoryData(String histString) {
		// History, char, decimal, enum, integer and real values all take this path. The string is
		// wrapped in one indented value element, and no escaping is applied here.
		return formatForXML(histString, numtabs, tabsize);
	}
		
	public String formatCharData(Value val, int fieldId) {
		return formatForXML(val.getStringValue(), numtabs, tabsize);
	}
		
	public String formatCurrencyData(Value val) {
		String tempStr;
		String fValStr = "";
		HTMLWriter hw = new HTMLWriter(new StringBuilder(500));

		hw.setParams(false, false, tabsize);
		// <value>
		addIndents(hw, numtabs);
		hw.openTag("value").endTag();
        {
        	   hw.openTag("currency").endTag();
        	   {
        		    CurrencyValue currencyValue = val.getCurrencyValue();
        	    	BigDecimal currencyDecValue = (currencyValue != null) ? currencyValue.getValue() : null;
        	    	if (currencyDecValue != null)
        	    	{
        	    		// setScale(10) has no rounding mode, so a value needing more than ten
        	    		// fractional digits throws ArithmeticException. Example: 12.5 with code
        	    		// USD gives "12.5000000000USD". With no currency or a null amount fValStr stays empty.
        	    		fValStr = new StringBuilder(String.valueOf(currencyValue.getValue().setScale(10).toPlainString())).append(currencyValue.getCurrencyCode()).toString();
        	    	}
        	    	
        	    	//  <currency_value>
        	    	hw.openTag("currency_value").endTag(false).cdata(fValStr).closeTag("currency_value");
        	    	
        		   //  <currency_type>
        		   tempStr = expandSpecials(val.getStringValue());
        		   // currency_type takes the Value's string form, not the currency code.
        		   // currency_functional below repeats fValStr, so with no amount both
        		   // currency_value and currency_functional are empty.
        		   hw.openTag("currency_type").endTag(false).cdata(tempStr).closeTag("currency_type");
        		   // </currency_type>
        		   
        		   //  <currency_functional>
        		   tempStr = expandSpecials(fValStr);
        		   hw.openTag("currency_functional").endTag(false).cdata(tempStr).closeTag("currency_functional");
        		
        		   // </currency_functional>
        		   
        	   }
        	   hw.closeTag("currency");
        	
        }
        hw.closeTag("value");
		return hw.toString();
	}
		
	public String formatDate(Value val) {
		String tempStr = DateTimeUtil.formatDateOnly(val, this.locale);
		
		return formatForXML(tempStr, numtabs, tabsize);
	}
		
	public String formatDecimalData(Value val) {
		String tempStr = val.getStringValue();
		
		return formatForXML(tempStr, numtabs, tabsize);
	}
		
	public String formatDiaryData(CallContext context, Value val) throws ARException {
		String tempStr;
		DiaryListValue diaryListValue = val.getDiaryValue();

		HTMLWriter hw = new HTMLWriter(new StringBuilder(500));

		hw.setParams(false, false, tabsize);
		// <value>
		addIndents(hw, numtabs);
		hw.openTag("value").endTag();
		{
			// Writes one diary element per entry, in list order. An empty list leaves the value
			// element with no children.
			for (int i = 0; i < diaryListValue.size(); i++) {
				// <diary>
				hw.openTag("diary").endTag();
				{
					// <date>
					hw.openTag("date").endTag(false).cdata(diaryListValue.get(i).getTimestamp().toString()).closeTag("date");
					
					// <user>
					tempStr = diaryListValue.get(i).getUser().toString();
					// The user name is escaped with expandXMLSpecials, not with the inherited
					// expandSpecials used for filenames and currency.
					hw.openTag("user").endTag(false).cdata(expandXMLSpecials(tempStr)).closeTag("user");

					// <diary_contents>
					tempStr = formatDiaryText(context, diaryListValue);
					hw.openTag("diary_contents").endTag(false).cdata(expandXMLSpecials(tempStr)).closeTag("diary_contents");
				}
				hw.closeTag("diary");
			}
		}
		hw.closeTag("value");

		return hw.toString();
	}
		
	public String formatEnumData(Value val) {
		return formatForXML(val.getStringValue(), numtabs, tabsize);
	}
		
	public String formatIntegerData(Value val) {
		return formatForXML(val.getStringValue(), numtabs, tabsize);
	}
		
	public String formatNullData(Value val) {
		// A null value still produces a value element, with empty content.
		return formatForXML("", numtabs, tabsize);
	}
		
	public String formatRealData(Value val) {
		return formatForXML(val.getStringValue(), numtabs, tabsize);
	}
		
	public String formatTimeData(Long val) {
		
		// Writes the seconds from getNumericSeconds times 1000, so 90 gives "90000". The product
		// is a long, so it does not wrap at int range. formatTimeOfDayData writes its seconds
		// unscaled.
		return formatForXML(Long.toString(DateTimeUtil.getNumericSeconds(val)*1000L), numtabs, tabsize);		
	}
		
	public String formatTimeOfDayData(Value val) {
		
		return formatForXML(Long.toString(DateTimeUtil.getNumericSeconds(val)), numtabs, tabsize);
			
	}

	public String formatEncryptedPassword(Value val, int fieldId) {
		return null;
	}

	
	/**
	 * Turns backspace, form feed, LF, CR and backslash into two-character escape sequences and
	 * copies every other character unchanged. pos marks the first character not yet copied, so
	 * runs between special characters are appended in bulk. For "a\nb", at ii=1 it copies "a",
	 * appends a backslash and "n", and sets pos=2. The final append then copies "b". Doubling the
	 * backslash keeps escapes distinct from literal backslashes in the input.
	 */
	private String expandXMLSpecials(String inStr)
	{
       // The assert is checked only when assertions are enabled. Otherwise a null input fails at
       // inStr.length() with a NullPointerException.
       assert (inStr != null);
       StringBuilder sb = new StringBuilder(inStr.length());
       char[] chars = inStr.toCharArray();
       int pos = 0;
       for (int ii = 0; ii < chars.length; ii++)
       {
          switch(chars[ii])
          {
             case '\b': // Backspace
                sb.append(chars, pos, ii - pos);
                sb.append("\\b");
                pos = ii + 1;
                break;
             case '\f': // Form feed
                sb.append(chars, pos, ii - pos);
                sb.append("\\f");
                pos = ii + 1;
                break;
             case '\n': // 0x0A (linefeed)
                sb.append(chars, pos, ii - pos);
                sb.append("\\n");
                pos = ii + 1;
                break;
             case '\r': // 0x0D (carriage return)
                sb.append(chars, pos, ii - pos);
                sb.append("\\r");
                pos = ii + 1;
                break;
             case '\\':
                sb.append(chars, pos, ii - pos);
                sb.append("\\\\");
                pos = ii + 1;
                break;
					
          }
       }
       // Copies the tail after the last special character, or the whole input when there are none.
       sb.append(chars, pos, chars.length - pos);
       return sb.toString();
	}

	private String formatForXML(String valueStr, int numTabs, int tabSize)
	{
		HTMLWriter hw = new HTMLWriter(new StringBuilder());

		hw.setParams(false, false, tabSize);
		// <value>
		addIndents(hw, numTabs);
		hw.openTag("value").endTag(false).cdata(valueStr).closeTag("value");

		return hw.toString();
	}

	private HTMLWriter addIndents(HTMLWriter hw, int numTabs) {
		// Zero or a negative count adds no indent.
		for (int i = 0; i < numTabs; ++i)
			hw.increaseIndent();

		return hw;
	}
	

}
