/*
 * Parses an escalation's schedule, which is either a fixed interval or a calendar time built from
 * week days, month days, hours and a minute. Closing an interval element records the interval,
 * discards any time fields already collected and stops handling at once. The other child elements
 * fill a lazily created time object, and the escalation-time element's own closing tag stops
 * handling. On stop, the parent receives the interval if one was read, otherwise the time object,
 * which is null if no time element was seen.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EscalationTimeHandler extends AbstractContentHandler {

	/**
	 * Created on the first time field; each converter writes its bits straight into this object's
	 * bit sets.
	 */
	private EscalationTime escalTime;
	private EscalationInterval escalInt;
	
	public EscalationTimeHandler(XMLTags primaryElement, AbstractContentHandler parent,
			Attributes attributes) {
		super(primaryElement, parent, attributes);
	}
	
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

         if (XMLTags.INTERVAL.getName().equals(name)) {
        	 this.escalInt = new EscalationIntervalImpl(parseLong(getBuffer().toString()));
        	 // Any days or hours seen before the interval are dropped, so the parent receives only
        	 // the interval.
        	 this.escalTime = null;
        	 stopHandling();
         }
         else if (XMLTags.DAYS_OF_WEEK.getName().equals(name)) {
        	 getTime().setWeekDays(convertDaysOfWeek(getBuffer().toString()));
         }
         
         else if (XMLTags.HOURS_OF_DAY.getName().equals(name)) {
        	 getTime().setHours(convertHours(getBuffer().toString()));
         }
         else if (XMLTags.MINUTE.getName().equals(name)) {
        	 getTime().setMinute(parseInteger(getBuffer().toString()));
         }
         else if (XMLTags.DAYS_OF_MONTH.getName().equals(name)) {
        	 getTime().setMonthDays(convertMonthDays(getBuffer().toString()));
         } else if (getPrimaryElement().getName().equals(name)) {
         	stopHandling();
         }

         super.endElement(uri, localName, name);
         setBuffer(null);
    }

	private EscalationTime getTime() {
		if(escalTime == null) {
			this.escalTime = new EscalationTimeImpl(new BitSet(), new BitSet(), new BitSet(), 0);
		}
		return escalTime;
	} 
	
	private int convertMonthDays(String indicator) {
		// Tokens are split on single spaces. Text made only of spaces gives an empty list and
		// returns 0 without touching the bit set, while empty text gives one empty token that
		// matches no day.
		List<String> monthDays = Arrays.asList(indicator.split(" "));
		if(monthDays != null ) {
			if(!monthDays.isEmpty()) {
				if(getTime().getMonthDays() == null) {
					getTime().setMonthDays(new BitSet());
				}
				// Day numbers 1 to 31 map to bits 0 to 30, so "1 15" sets bits 0 and 14. Tokens
				// such as "01" or "32" match nothing, and bits already set are kept, never
				// cleared.
				for (int i = 1; i <=31; i++) {
					if(monthDays.contains(String.valueOf(i))) {
						getTime().getMonthDays().set(i-1, true);
					}
				}			
						 
				return com.zaldetra.arsys.domain.utils.Util.toIntValue(getTime().getMonthDays());
			}
		} 
			return 0;
	}
	
	private int convertHours(String indicator) {
		List<String> hours = Arrays.asList(indicator.split(" "));
		if(hours != null ) {
			if(!hours.isEmpty()) {
				if(getTime().getHours() == null) {
					getTime().setHours(new BitSet());
				}
				// Hours 0 to 23 map to the same bit numbers, so "0 13" sets bits 0 and 13, and
				// getHourMask then reads the bits back as an int.
				for (int i = 0; i <24; i++) {
					if(hours.contains(String.valueOf(i))) {
						getTime().getHours().set(i, true);
					}
				}	
				return getTime().getHourMask();
			}
		} 
		return 0;
	}
	
	private int convertDaysOfWeek(String daysOfWeek) {
	
		List<String> weekDays = Arrays.asList(daysOfWeek.split(" "));

		if(weekDays != null) {
			if(weekDays.isEmpty() == false) {
				if (getTime().getWeekDays() == null) {
					getTime().setWeekDays(new BitSet());					
				}

				// Each token is compared with the XML day names and unknown tokens are skipped;
				// the bit position for each day comes from WeekDayBitIndex.
				for (String day : weekDays) {

					if (day.equals(XMLTags.SUNDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.SUNDAY.value(),true);
					}
					else if (day.equals(XMLTags.MONDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.MONDAY.value(),true);
					}
					else if (day.equals(XMLTags.TUESDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.TUESDAY.value(),true);
					}
					else if (day.equals(XMLTags.WEDNESDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.WEDNESDAY.value(),true);
					}
					else if (day.equals(XMLTags.THURSDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.THURSDAY.value(),true);
					}
					else if (day.equals(XMLTags.FRIDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.FRIDAY.value(),true);
					}
					else if (day.equals(XMLTags.SATURDAY.getName())) {
						getTime().getWeekDays().set(EscalationTime.WeekDayBitIndex.SATURDAY.value(),true);
					}
				}	
				return getTime().getWeekDayMask();
			}
		}
		return 0;

	}
	
	public void setReturnValue(Object value) throws SAXException {
		return;
		
	}

	@Override
	public void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}
	
	@Override
	public void stopHandling() throws SAXException {
		
		if(escalInt != null) {
			getParent().setReturnValue(escalInt);
		} else {
			getParent().setReturnValue(escalTime);
		}
		super.stopHandling();
	}
}
