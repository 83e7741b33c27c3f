/*
 * Maps option names from definition XML to integer codes and renders schedule bitsets as
 * space-separated text.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.BitSet;

public final class Util {
	
	private Util(){
		
	}

	/**
	 * handles multi match option
	 */
	public static int handleMultiMatchOption(String value) {
		// Each recognised tag name has its own code; null or unrecognised text falls through to 3
		// rather than failing.
		if ( XMLTags.ERROR.getName().equals(value) )
			return 1;
		else if ( XMLTags.SET_NULL.getName().equals(value) )
			return 2;
		else if ( XMLTags.DISPLAY_PICK_LIST.getName().equals(value) )
			return 4;
		else if ( XMLTags.MODIFY_ALL.getName().equals(value) )
			return 5;
		else if ( XMLTags.NO_ACTION.getName().equals(value) )
			return 6;
		else if ( XMLTags.USE_LOCALE.getName().equals(value) )
			return 7;
		else
			return 3;
	}

	/**
	 * handles no match option
	 */
	public static int handleNoMatchOption(String value) {
		// Same fallback as the multi-match mapping: null or unrecognised text gives 3, while
		// SUBMIT gives 4.
		if ( XMLTags.ERROR.getName().equals(value) )
			return 1;
		else if ( XMLTags.SET_NULL.getName().equals(value) )
			return 2;
		else if ( XMLTags.SUBMIT.getName().equals(value) )
			return 4;
		else
			return 3;
	}

	/**
	 * Bit i stands for day i + 1 and only bits 0 to 30 are read, so {0, 14} gives "1 15"; null,
	 * empty or only higher bits give "".
	 */
	public static String getMonthDays(BitSet monthDays) {
		if ( monthDays != null && !monthDays.isEmpty() ) { 
			StringBuilder buffer = new StringBuilder();
			for (int monthLoop = 0; monthLoop < 31; ++monthLoop ) {
				if ( monthDays.get(monthLoop) ) {
					buffer.append((monthLoop + 1)).append(" ");
				}
			}
			return buffer.toString().trim();
		}
		return "";
	}

	/**
	 * Bit 0 is Sunday through bit 6 Saturday, written as tag names in that order; higher bits are
	 * ignored.
	 */
	public static String getWeekDays(BitSet weekDays) {
		if ( weekDays != null && !weekDays.isEmpty() ) { 
			StringBuilder buffer = new StringBuilder();
			for (int weekdayLoop = 0; weekdayLoop < 7; ++weekdayLoop ) {
				if ( weekDays.get(weekdayLoop) ) {
					switch ( weekdayLoop ) {
					case 0:
						buffer.append(XMLTags.SUNDAY.getName()).append(" ");
						break;
					case 1:
						buffer.append(XMLTags.MONDAY.getName()).append(" ");
						break;
					case 2:
						buffer.append(XMLTags.TUESDAY.getName()).append(" ");
						break;
					case 3:
						buffer.append(XMLTags.WEDNESDAY.getName()).append(" ");
						break;
					case 4:
						buffer.append(XMLTags.THURSDAY.getName()).append(" ");
						break;
					case 5:
						buffer.append(XMLTags.FRIDAY.getName()).append(" ");
						break;
					case 6:
						buffer.append(XMLTags.SATURDAY.getName()).append(" ");
						break;
					}
				}
			}
			return buffer.toString().trim();
		}
		return "";
	}

	/**
	 * Bits 0 to 23 are written as their own numbers, so {0, 13} gives "0 13"; null or empty input
	 * returns "".
	 */
	public static String getHours(BitSet hours) {
		if ( hours != null && !hours.isEmpty() ) { 
			StringBuilder buffer = new StringBuilder();
			for (int hourLoop = 0; hourLoop < 24; ++hourLoop ) {
				if ( hours.get(hourLoop) ) {
					buffer.append(hourLoop).append(" ");
				}
			}
			return buffer.toString().trim();
		}
		return "";
	}
}
