/*
 * Renders objects of the surrounding API as indented, labelled plain text and hands every fragment
 * to the abstract printResult, so a subclass decides where the text goes. Most printers follow one
 * pattern: a header line at the caller's indent, a "Null ..." marker and an early return when the
 * object is null, otherwise each field one tab deeper, often followed by a blank line. Composite
 * printers call the smaller ones, and the generic print dispatches on runtime type, walking Lists,
 * Sets and Maps recursively until it reaches a typed printer or toString. Indentation travels only
 * in the prefix strings passed down each call, and the only shared state is the static tab unit.
 */
package com.zaldetra.arsys.api;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses implement only printResult; every other method here is concrete and builds its text
 * from printResult, printHeader, printString and the numeric helpers, so one override redirects
 * all output.
 */
abstract public class ObjectPrinter {

	/**
	 * Each nesting level appends this to the caller's indent. For example, with pTab "" an object's
	 * fields print at 4 spaces, and the fields of list elements print at 8 spaces.
	 */
	// 4 spaces
	static String tab = "    ";

	/**
	 * The single output sink. Fragments arrive with their line endings already inside them, for
	 * example printNewLine passes just "\n" and printHeader with an empty suffix passes text with
	 * no ending, so an implementation that added its own break per call would split lines that
	 * several calls build together.
	 */
	public abstract void printResult(String result);

	public void printResultHeader(String name) {
		// Emits a blank line, then a tab-indented heading and a newline; for name "GetEntry" the
		// text passed on is "\n\tGetEntry results\n".
		printResult("\n\t" + name + " results\n");
	}

	public void printBoolean(String prefix, String msg, boolean value, String suffix) {
		// The suffix is appended as given, so "\n" closes the line and "" leaves it open for
		// further text; the value is shown as "TRUE" or "FALSE" after two spaces.
		if (value) {
			printResult(prefix + msg + "  TRUE" + suffix);
		}
		else {
			printResult(prefix + msg + "  FALSE" + suffix);
		}
	}

	public void printLong(long value) {
		// Concatenating with an empty string turns the long into its decimal text; no label and no
		// line break are added, so the caller controls the rest of the line.
		printResult("" + value);
	}

	public void printString(String value) {
		// Passing true as the third argument makes each delimiter its own token, so line breaks
		// reach printResult unchanged: "a\nb" becomes three calls "a", "\n" and "b". No break is
		// added at the end, so text printed next continues the last line. An empty string produces
		// no tokens and prints nothing.
		StringTokenizer strT = new StringTokenizer(value, "\r\n\f", true);
		while (strT.hasMoreTokens()) {
			printResult(strT.nextToken());
		}
	}

	/*-------------------------------------------------------------------
	 * Prints a string without adding a line feed after each line
	 *------------------------------------------------------------------*/

	public void printStringWithoutNewLine(String value) {
		// With false the delimiters are dropped, so "a\r\nb" reaches printResult as "a" then "b"
		// with nothing between them; this is how a label is printed so that the value after it
		// shares the same line.
		StringTokenizer strT = new StringTokenizer(value, "\r\n\f", false);
		while (strT.hasMoreTokens()) {
			printResult(strT.nextToken());
		}
	}

	public void printARException(ARException e) {
		// A non-null status list takes priority: it is printed as a full status report under the
		// "Results" label and the method returns, so the exception's own toString text is not
		// shown in that case.
		List<StatusInfo> statusList = e.getLastStatus();
		if (statusList != null) {
			printStatusInfoList("", "   Results", statusList);
			return;
		}
		// Only when the exception carries no status list does its toString text stand in, with a
		// fixed placeholder when that text is null or empty; either way one line is closed
		// afterwards.
		String message = e.toString();
		if (message != null && message.length() > 0) {
			printResult(message);
		}
		else {
			printResult("No Error Message...");
		}
		printNewLine();
	}

	public void printByte(byte value) {
		printResult("" + value);
	}

	public void printFloat(float value) {
		printResult("" + value);
	}

	public void printNewLine() {
		// Ends the current line. Called after an object whose last field already ended its line,
		// it yields the blank line that separates printed objects.
		printResult("\n");
	}

	public void printHeader(String prefix, String msg, String suffix) {
		// A null msg prints nothing at all, not even the prefix, so list printers that pass null
		// as each element's label get no header line for it. An empty msg is not null and still
		// prints the prefix and suffix, which with "\n" gives a blank indented line.
		if (msg == null) {
			return;
		}
		printResult(prefix + msg + suffix);
	}

	public void printInt(String prefix, String msg, int value, String suffix) {
		// Unlike the float, byte and long variants, the suffix text itself is appended here, so ""
		// keeps the line open and "\n" closes it; for prefix "  ", msg "Count: ", value 3 and "\n"
		// the output is "  Count: 3\n".
		printResult(prefix + msg + value + suffix);
	}

	public void printFloat(String prefix, String msg, float value, String suffix) {
		// Only whether suffix is null matters: any non-null suffix closes the line with "\n" and
		// its own text is not printed, while null leaves the line open for following output.
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printByte(String prefix, String msg, byte value, String suffix) {
		// Same suffix rule as the float variant: a non-null suffix becomes "\n", null keeps the
		// line open. The byte is shown as a signed decimal, so byte 0xFF prints -1.
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printLong(String prefix, String msg, long value, String suffix) {
		// Same suffix rule as the float variant. Many callers pass int or Integer values here;
		// they are widened to long before printing, which does not change the decimal text.
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printULong(String prefix, String msg, String value, String suffix) {
		// The value is already text, so a number outside the long range can be shown exactly as
		// supplied; the suffix works as in printLong, with any non-null suffix ending the line.
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printDecimal(String prefix, String msg, BigDecimal value) {
		// The label closes its own line and the decimal goes on the next one; BigDecimal.toString
		// may use exponent notation, so a value parsed from "1E+3" prints as "1E+3". A null value
		// prints a placeholder instead, and the line is closed in both cases.
		printResult(prefix + msg + "\n");
		if (value == null) {
			printResult(" Null Decimal value....");
		}
		else {
			printResult(value.toString());
		}
		printNewLine();
	}

	public void printInteger(String prefix, String msg, Integer value) {
		// The label is printed without a trailing break, so the number appears right after it on
		// the same line.
		printString(prefix + msg);
		// On null the placeholder follows the label and the method returns before printNewLine, so
		// that line stays open and the next output continues it.
		if (value == null) {
			printString(" Null Integer value....");
			return;
		}
		printString("" + value.intValue());
		printNewLine();
	}

	public void printInteger(String prefix, String msg, OutputInteger value) {
		// Same layout as the Integer overload; the number is read through intValue of the output
		// holder rather than by unboxing.
		printString(prefix + msg);
		if (value == null) {
			printString(" Null Integer value....");
			return;
		}
		printString("" + value.intValue());
		printNewLine();
	}

	public void printDouble(String prefix, String msg, Double value) {
		// Double.toString decides the text, so ten billion prints as "1.0E10" and one half as
		// "0.5"; as with the integer printers, a null value leaves the line open.
		printString(prefix + msg);
		if (value == null) {
			printString(" Null Double value....");
			return;
		}
		printString(value.toString());
		printNewLine();
	}

	public void printEnum(String prefix, String msg, Integer value) {
		// The label goes through the variant that drops line breaks, so a label containing "\n"
		// still keeps the enum number on the same line as its text.
		printStringWithoutNewLine(prefix + msg);
		if (value == null) {
			printString(" Null Enum value...");
			return;
		}
		printString(value.toString());
		printNewLine();
	}

	public void printString(String prefix, String msg, String value, String suffix) {
		// A null value is replaced by a visible marker. Whatever suffix is passed, the line is
		// closed by printNewLine; embedded breaks in the value are kept by printString, so
		// continuation lines of a multi-line value start at the left margin without the prefix.
		if (value == null) {
			value = "  <NULL> ";
		}
		printString(prefix + msg + value);
		printNewLine();
	}

	public void printTimeOfDay(String prefix, String msg, Time time) {
		// A null msg suppresses the header line. The time is shown as its raw long value on its
		// own line at the same prefix, not one tab deeper, and not as a formatted time.
		printHeader(prefix, msg, "\n");
		if (time != null) {
			printLong(prefix, "Value: ", time.getValue(), "\n");
		}
		else {
			printHeader(prefix, "    Null TimeOfDay value", "\n");
		}
	}

	public void printTimestamp(String prefix, String msg, Timestamp timestamp) {
		// Same layout as printTimeOfDay: header, then the timestamp's raw long value at the same
		// prefix, or a fixed marker four spaces in when the timestamp is null.
		printHeader(prefix, msg, "\n");
		if (timestamp != null) {
			printLong(prefix, "Value: ", timestamp.getValue(), "\n");
		}
		else {
			printHeader(prefix, "    Null TimeStamp value", "\n");
		}
	}

	public void printTimestampList(String prefix, String msg, Timestamp[] timestamps) {
	}


	public void printFieldKeyList(String prefix, String msg, FieldKey[] fld_key) {
		// Prints the count, then two lines per key, form name and field ID, all one tab below the
		// header; the header is printed in both branches so the label is always visible.
		if (fld_key != null) {
			printHeader(prefix, msg, "\n");
			printInt(prefix + tab, "Number of FieldKeys: ", fld_key.length, "\n");
			for (int i=0; i<fld_key.length; i++) {
				printString(prefix + tab, "Form Name: ", fld_key[i].getFormName(), "\n");
				printInt(prefix + tab, "Field ID: ", fld_key[i].getFieldID(), "\n");
			}
			printNewLine();
		}
		else {
			printHeader(prefix, msg, "\n");
			printHeader(prefix + tab, " Null FieldKey list", "\n");
		}
	}


	public void printEntryIdList(String prefix, String msg, String[] entryIds) {
		// Count first, then one "Entry ID" line per element at the same depth; a null element
		// shows the "<NULL>" marker from the four-argument printString.
		if (entryIds != null) {
			printHeader(prefix, msg, "\n");
			printInt(prefix + tab, "Number of values: ", entryIds.length, "\n");
			for (int i=0; i<entryIds.length; i++) {
				printString(prefix + tab, "Entry ID: ", entryIds[i], "\n");
			}
			printNewLine();
		}
		else {
			printHeader(prefix, msg, "\n");
			printHeader(prefix + tab, " Null String list", "\n");
		}
	}


	public void printEntry(String prefix, String msg, Entry entry) {
		// The entry's content goes through the generic print, which chooses a printer from the
		// entry's runtime type, one tab below the header.
		if (entry != null) {
			printHeader(prefix, msg, "\n");
			print(prefix + tab, "(Field Id, Value): ", entry);
			printNewLine();
		}
		else {
			printHeader(prefix, msg, "\n");
			printHeader(prefix + tab, " Entry does not exist....", "\n");
		}
	}


	public void printIntList(String prefix, String msg, int[] intList) {
		// Array form: count then one "Value" line per element, all one tab deeper; a null array
		// prints a marker instead of a count.
		if (intList != null) {
			printHeader(prefix, msg, "\n");
			printInt(prefix + tab, "Number of values: ", intList.length, "\n");
			for (int i=0; i<intList.length; i++) {
				printInt(prefix + tab, "Value: ", intList[i], "\n");
			}
			printNewLine();
		}
		else {
			printHeader(prefix, msg, "\n");
			printHeader(prefix + tab, " Null list", "\n");
		}
	}

	public void printIntList(String prefix, String msg, List<Integer> intList) {
		// List form of the same layout; each Integer element is unboxed for printInt.
		if (intList != null) {
			printHeader(prefix, msg, "\n");
			printInt(prefix + tab, "Number of values: ", intList.size(), "\n");
			for (int i=0; i<intList.size(); i++) {
				printInt(prefix + tab, "Value: ", intList.get(i), "\n");
			}
			printNewLine();
		}
		else {
			printHeader(prefix, msg, "\n");
			printHeader(prefix + tab, " Null list", "\n");
		}
	}


	public void printStatusInfo(String prefix, String msg, StatusInfo status) {
		// The header is closed first; then "Message type : " is printed with an empty suffix so
		// the type name, printed with an empty prefix, completes that same line.
		printHeader(prefix, msg, "\n");
		printHeader(prefix + tab, "Message type : ", "");
		// Codes 0 to 3 are shown as NOTE, WARNING, ERROR and FATAL; any other code is shown as a
		// number, so 7 produces "<Unknown Type>: 7" on that line.
		switch (status.getMessageType()) {
			case 0:
				printHeader("", "NOTE", "\n");
				break;
			case 1:
				printHeader("", "WARNING", "\n");
				break;
			case 2:
				printHeader("", "ERROR", "\n");
				break;
			case 3:
				printHeader("", "FATAL", "\n");
				break;
			default:
				printInt("", "<Unknown Type>: ", status.getMessageType(), "\n");
				break;
		}
		// Number, message text and appended text follow one tab deeper; null texts show the
		// "<NULL>" marker from the four-argument printString.
		printLong(prefix + tab, "Message number : ", status.getMessageNum(), "\n");
		printString(prefix + tab, "Message:  ", status.getMessageText(), "\n");
		printString(prefix + tab, "Appended: ", status.getAppendedText(), "\n");
	}


	public void printStatusInfoList(String prefix, String msg, StatusInfo[] status_list) {
		printHeader(prefix, msg, "\n");
		// A null or empty array is reported as success with zero items; this branch prints no
		// closing blank line.
		if ((status_list == null) || (status_list.length == 0)) {
			printHeader(prefix, "ReturnCode:  OK", "\n");
			printHeader(prefix, "Status List : 0 items", "\n");
		}
		else { 
			printHeader(prefix, "ReturnCode:  ", "");
			// The overall return code comes from the first status only, and code 0 reads OK here
			// although printStatusInfo names the same code NOTE. For the array [WARNING, ERROR]
			// the line reads "ReturnCode:  WARNING" and the count line says 2 items.
			switch (status_list[0].getMessageType()) {
				case 0:
					printHeader("", "OK", "\n");
					break;
				case 1:
					printHeader("", "WARNING", "\n");
					break;
				case 2:
					printHeader("", "ERROR", "\n");
					break;
				case 3:
					printHeader("", "FATAL", "\n");
					break;
				default:
					printInt("", "<Unknown Type>: ", status_list[0].getMessageType(), "\n");
					break;
			}
			printHeader(prefix, "Status List : " + status_list.length + " items", "\n");		
			// Each status gets its own block through printStatusInfo at the same prefix, so its
			// fields land one tab deeper than the summary lines.
			for (int i=0; i<status_list.length; i++) {
				printStatusInfo(prefix, "Status Struct :", status_list[i]);
			}
			printNewLine();
		}
	}


	public void printStatusInfoList(String prefix, String msg, List<StatusInfo> status_list) {
		if (status_list != null) {
			// A null list prints nothing, not even the header; otherwise the list is copied into
			// an array and formatted by the array overload, so an empty list still reports OK with
			// zero items.
			printStatusInfoList(prefix, msg, status_list.toArray(new StatusInfo[0]));
		}
	}


	public void printByteListInfo(String prefix, String msg, ByteListValue byteListBuffer) {
		// The header comes first, then one of three outcomes: a marker for a null buffer, a marker
		// for a null byte array, or a type line, a count and a hex dump.
		printHeader(prefix, msg, "\n");
		if (byteListBuffer != null) {
			byte[] byteList = byteListBuffer.getValue();
			int hex = 0;
			try{
				// This early return also skips the closing printNewLine at the end of the method.
				if (byteList == null) {
					printHeader(prefix + tab, "Null byte list..", "\n");
					return;
				}
				else {
					// Type codes 1 to 4 are shown as image format names and any other code is
					// shown inside "< unknown ... >". The type text is printed without a line
					// break, so the count that follows shares its line.
					switch(byteListBuffer.getType()) {
						case 1:
							printString(prefix + tab + "Type - WIN30_BITMAP");
							break;
						case 2:
							printString(prefix + tab + "Type - JPEG");
							break;
						case 3:
							printString(prefix + tab + "Type - TIFF");
							break;
						case 4:
							printString(prefix + tab + "Type - TARGA");
							break;
						default:
							printString(prefix + tab + "Type - < unknown" + byteListBuffer.getType() + "  >");
							break;
					}
					printInt(prefix + tab, "Number of values: ", byteList.length, "\n");
					for (int i=0; i<byteListBuffer.getValue().length; i++) {
						// start a new line every 20 bytes
						if (((i/20) * 20) == i) {
							// At i = 0 no break is printed, so the first row follows the count
							// line directly; every later row begins with a break.
							if (i != 0) {
								printNewLine();
							}
							// Each row starts with prefix plus tab as its indent, so 45 bytes give
							// rows of 20, 20 and 5 hex pairs.
							printHeader(prefix, tab, "");
						}
						// The eight bit tests rebuild the byte as an unsigned value from 0 to 255,
						// equal to byteList[i] & 0xFF: byte -1 has every bit set and gives 255,
						// byte 10 gives 10. Because only non-negative constants are added, hex is
						// never negative.
						hex = 0;
						if ((byteList[i] & 128) == 128) {
							hex = hex + 128;
						}
						if ((byteList[i] & 64) == 64) {
							hex = hex + 64;
						}
						if ((byteList[i] & 32) == 32) {
							hex = hex + 32;
						}
						if ((byteList[i] & 16) == 16) {
							hex = hex + 16;
						}
						if ((byteList[i] & 8) == 8) {
							hex = hex + 8;
						}
						if ((byteList[i] & 4) == 4) {
							hex = hex + 4;
						}
						if ((byteList[i] & 2) == 2) {
							hex = hex + 2;
						}
						if ((byteList[i] & 1) == 1) {
							hex = hex +1;
						}                  
						// toHex turns the value into two lowercase digits, 255 into "ff" and 10
						// into "0a". Rows have no separators, so bytes 1, -85 and -1 read
						// "01abff".
						printStringWithoutNewLine(toHex(hex));
					}
				}
			} 
			catch (IOException ex) {
				printString("Negative number");
				System.exit(1);
			}
			// Closes the last row of the dump so following output starts on a fresh line.
			printNewLine();
		}
		else {
			// For a null buffer only this marker follows the header, one tab deeper, with no
			// closing blank line.
			printHeader(prefix + tab, " Null ByteListInfo list", "\n");
		}
	}


	public void printCoordinateInfoList(String prefix, String msg, CoordinateInfo[] Coordinates) {
		// Each pair is printed two tabs below the header on one line: the x value is folded into
		// the label and the y value passed as the value, so x 10 and y 20 read "x: 10,  y:20".
		printHeader(prefix, msg, "\n");
		if (Coordinates == null) {
			printHeader(prefix + tab, " Null Coordinate Info list", "\n");
		}
		else {
			printInt(prefix + tab, "Number of values: ", Coordinates.length, "\n");
			for (int i=0; i< Coordinates.length; i++) {
				printString(prefix + tab + tab, "x: " + Coordinates[i].getXCoordinate(), ",  y:" + Coordinates[i].getYCoordinate(),"\n");
			}
			printNewLine();
		}
	}


	public void printAttachmentInfo(String prefix, String msg, AttachmentValue attachment) {
		printHeader(prefix, msg, "\n");
		// The attachment's fields are printed at the header's own prefix, not one tab deeper; a
		// null name gets a fixed "<null>" line and both sizes print as plain longs.
		if (attachment != null) {
			if (attachment.getName() != null){
				printHeader(prefix, "Name            : " + attachment.getName(), "\n");
			}
			else
				printHeader(prefix, "Name: <null>", "\n");
			printLong(prefix, "Original size   : ", attachment.getOriginalSize(), "\n");
			printLong(prefix, "Compressed size : ", attachment.getCompressedSize(), "\n");
			printNewLine();
		}
		else {
			printHeader(prefix, " Null AttachementInfo....", "\n");
		}
	}


	public void printCurrencyInfo(String prefix, String msg, CurrencyValue  currency) {
		printHeader(prefix, msg, "\n");
		// The amount uses getValueString only when getValue is not null, otherwise "<null>". The
		// conversion date is shown as its raw long value, and the functional currency items
		// follow, numbered from 0.
		if (currency != null) {
			if (currency.getValue() == null)
				printString(prefix, "Value          : ","<null>", "\n");    
			else
				printString(prefix, "Value          : ", currency.getValueString(), "\n");
			printString(prefix, "Currency Code  : ", currency.getCurrencyCode(), "\n");
			printLong(prefix, "Conversion Date: ", currency.getConversionDate().getValue(), "\n");
			List <FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();
			// The count line and item headers use the method's prefix; each item's value and code
			// are indented one tab further, with two extra spaces inside the label.
			printHeader(prefix, "Functional Currency List: " + funcCurrencyList.size() + "  items", "\n");
			for (int i=0; i < funcCurrencyList.size(); i++){
				printHeader(prefix, "Functional Currency Item " + i + " :", "\n");
				if((funcCurrencyList.get(i)).getValue() == null )
					printString(prefix + tab, "  Value        : ", "<null>", "\n");
				else
					printString(prefix + tab, "  Value        : ", (funcCurrencyList.get(i)).getValueString(), "\n");
				printString(prefix + tab, "  Currency Code: ", (funcCurrencyList.get(i)).getCurrencyCode(), "\n");
			}
			printNewLine();
		}
		else
			printHeader(prefix, " Null CurrencyInfo....", "\n");
	}

	public void printDataType(String prefix, String msg, DataType data_type) {
		// Maps the data type's integer code to a name printed one tab below the header; codes with
		// no name, for example 99, print "UnKnown Type: 99". A null type prints a marker at prefix
		// plus tab without a closing blank line.
		printHeader(prefix, msg, "\n");
		if (data_type != null) {
			switch(data_type.toInt()) {
				case 1:
					printHeader(prefix + tab, "KEYWORD", "\n");
					break;
					
				case 2:
					printHeader(prefix + tab, "INTEGER", "\n");
					break;

				case 3:
					printHeader(prefix + tab, "REAL", "\n");
					break;
					
				case 4:
					printHeader(prefix + tab, "CHAR", "\n");
					break;

				case 5:
					printHeader(prefix + tab, "DIARY", "\n");
					break;
					
				case 6:
					printHeader(prefix + tab, "ENUM", "\n");
					break;

				case 7:
					printHeader(prefix + tab, "TIME", "\n");
					break;

				case 8:
					printHeader(prefix + tab, "BITMASK", "\n");
					break;
					
				case 9:
					printHeader(prefix + tab, "BYTES", "\n");
					break;
					
				case 10:
					printHeader(prefix + tab, "DECIMAL", "\n");
					break;

				case 11:
					printHeader(prefix + tab, "ATTACHMENT", "\n");
					break;
					
				case 12:
					printHeader(prefix + tab, "CURRENCY", "\n");
					break;

				case 30:
					printHeader(prefix + tab, "JOIN", "\n");
					break;
					
				case 31:
					printHeader(prefix + tab, "TRIM", "\n");
					break;

				case 32:
					printHeader(prefix + tab, "CONTROL", "\n");
					break;

				case 33:
					printHeader(prefix + tab, "TABLE", "\n");
					break;
					
				case 34:
					printHeader(prefix + tab, "COLUMN", "\n");
					break;
					
				case 35:
					printHeader(prefix + tab, "PAGE", "\n");
					break;
					
				case 36:
					printHeader(prefix + tab, "PAGE_HOLDER", "\n");
					break;
					                                                
				case 40:
					printHeader(prefix + tab, "ULONG", "\n");
					break;
					
				case 41:
					printHeader(prefix + tab, "COORDS", "\n");
					break;

				default:
					printInt(prefix + tab, "UnKnown Type: ", data_type.toInt(), "\n");
					break;
			}
			printNewLine();
		}
		else
			printHeader(prefix + tab, " Null DataType ....", "\n");
	}


	/**
	 * A keyword is shown only by its integer code from toInt, one tab below the header.
	 */
	public void printKeyword(String prefix, String msg, Keyword keyword) {
		printHeader(prefix, msg, "\n");
		if (keyword != null) {
			printInt(prefix + tab, "Value: ", keyword.toInt(), "\n");
			printNewLine();
		} else
			printHeader(prefix + tab, " Null Keyword....", "\n");
	}

	public void printBitMask(String prefix, String msg, Long val) {
		// The label is printed with line breaks removed so the mask's decimal text follows it on
		// the same line; a null mask prints a placeholder and leaves that line open.
		printStringWithoutNewLine(prefix + msg);
		if (val != null) {
			printString(val.toString());
			printNewLine();
		}
		else
			printString(" Null BitMask value....");
	}

	public void printDiaryList(String prefix, String msg, DiaryListValue diary) {
		// The label is printed through printString(String), which adds no break, so the first item
		// header continues that line. Each item then prints a numbered header, user, timestamp and
		// text, followed by a blank line, with the counter starting at 0.
		printString(prefix + msg);
		if (diary != null) {
			DiaryItem	dItem;
			int	dCnt = 0;
			// Items come from the diary's own iterator, so they print in whatever order it yields.
			final java.util.Iterator<DiaryItem> dIter = diary.iterator();
			while (dIter.hasNext()) {
				dItem = dIter.next();
				printHeader(prefix, "DiaryList Item " + dCnt + " :", "\n");
				if (dItem.getUser() != null) {
					printString(prefix + tab,"User: ", dItem.getUser(), "\n");
				} else {
					// A missing user still gets a line, so every item has the same four-part
					// shape.
					printString(prefix + tab, "Null User Name ID", "  ", "\n");
				}
				printTimestamp(prefix + tab, "Time stamp: ", dItem.getTimestamp());
				printString(prefix + tab, "DiaryList String: ", dItem.getText(), "\n");
				printNewLine();
				dCnt++;
			}
			printNewLine();
		} else
			printString(" Null DiaryList value...");
	}


	public void printValue(String prefix, String msg, Value value) {
		// Dispatches on the value's data type code and casts getValue to the Java type that code
		// carries. The payload's class must match the code, for example code 2 must hold an
		// Integer, or the cast throws ClassCastException. Every branch prints one tab below the
		// header.
		printHeader(prefix, msg, "\n");
		if (value != null) {
			DataType data_type = value.getDataType();
			// A value without a data type cannot be dispatched, so only a note is printed and the
			// method returns.
			if(data_type == null) {
				printString(prefix + tab, "getDataType method returns null value", " ", "\n");
				return;
			}

			switch(data_type.toInt()) {
				case 1:
					printKeyword(prefix + tab, "Type : KEYWORD - ", (Keyword) value.getValue());
					break;
					
				case 2:
					// The Integer payload is unboxed for printInt; the label and number share one
					// line.
					printInt(prefix + tab, "Type : INTEGER - ", (Integer) value.getValue(), "\n");
					break;

				case 3:
					// REAL is built into a single string and printed without a line break, so the
					// next output continues this line.
					printString(prefix + tab + "Type: REAL - " + ((Double) value.getValue()).toString());
					break;
					
				case 4:
					printString(prefix + tab, "Type: CHAR - ", (String) value.getValue(), "\n");
					break;

				case 5:
					// A placeholder line is printed first in every case. Diary payloads may be a
					// decoded DiaryListValue or the raw diary String, and the instanceof test
					// picks the matching printer.
					printString(prefix + tab, "Type: DIARY - ", "   ", "\n");                                                              
					if (value.getValue() == null)
						printString(" Null DiaryList value...");
					else if (value.getValue() instanceof DiaryListValue)
						printDiaryList(prefix + tab, "Type: DIARY - ", (DiaryListValue) value.getValue());
					else
						printString(prefix + tab, "Type: DIARY - ", (String) value.getValue());
					break;
					
				case 6:
					// ENUM payloads are Integers, printed on the label's line through printEnum.
					printEnum(prefix + tab, "Type: ENUM - ", (Integer) value.getValue());
					break;

				case 7:
					// TIME payloads are Timestamp objects, shown as their raw long value.
					printTimestamp(prefix + tab, "Type: TIME - ", (Timestamp) value.getValue());
					break;
					
				case 8:
					// BITMASK payloads are Longs, printed in decimal on the label's line.
					printBitMask(prefix + tab, "Type: BITMASK - ", (Long) value.getValue());
					break;

				case 9:
					// BYTES payloads are ByteListValue objects and get the full hex dump.
					printByteListInfo(prefix + tab, "Type: BYTES - ", (ByteListValue) value.getValue());
					break;

				case 10:
					printDecimal(prefix + tab, "Type: DECIMAL - ", (BigDecimal) value.getValue());
					break;

				case 11:
					printAttachmentInfo(prefix + tab, "Type: ATTACHMENT - ", (AttachmentValue) value.getValue());
					break;

				case 12:
					printCurrencyInfo(prefix + tab, "Type: CURRENCY - ", (CurrencyValue) value.getValue());
					break;

				case 13:
					// Codes 13 and 14 print the Value object's own toString, not the payload from
					// getValue.
					printString(prefix + tab, "Type: DATE - ", value.toString(), "\n");
					break;

				case 14:
					printString(prefix + tab, "Type: TIME - ", value.toString(), "\n");
					break;

				case 30:
					// For codes 30 to 36 only the type label is printed; getValue is not read.
					printString(prefix + tab, "Type: JOIN - ", "", "\n");
					break;

				case 31:
					printString(prefix + tab, "Type : TRIM - ", " ", "\n");
					break;

				case 32:
					printString(prefix + tab, "Type: CONTROL - ", " ", "\n");
					break;

				case 33:
					printString(prefix + tab, "Type: TABLE - ", " ", "\n");
					break;

				case 34:
					printString(prefix + tab, "Type: COLUMN - ", " ", "\n");
					break;

				case 35:
					printString(prefix + tab, "Type: PAGE - ", " ", "\n");
					break;

				case 36:
					printString(prefix + tab, "Type: PAGE_HOLDER - ", " ", "\n");
					break;
					                                                
				case 40: 
					// ULONG payloads are Long objects, unboxed for printLong and closed with a
					// newline.
					printLong(prefix + tab, "Type: ULONG - ", (Long)value.getValue(), "\n");
					break;

				case 41:
					// COORDS goes through the generic print, which lays the coordinate payload out
					// according to its runtime type.
					print(prefix + tab, "Type: COORDS - ", value.getValue());
					break;
			

				case 42:
					// VIEW and DISPLAY payloads are Strings shown on one labelled line.
					printString(prefix + tab, "Type: VIEW - ", (String) value.getValue(), "\n");  
					break;

				case 43:
					printString(prefix + tab, "Type: DISPLAY - ", (String) value.getValue(), "\n"); 
					break;

				default:				
					// The suffix argument carries the rest of the line, so an undefined code 99
					// whose Value prints as T reads "Type : Undefined(99) : T".
					printInt(prefix + tab, "Type : Undefined(", 
					                data_type.toInt(), ") : " + 
					                ((value != null) ? value.toString() : "(null)") + "\n");
					break;
			}
		}
		else
			printHeader(prefix + tab, " Null Value....", "\n");
	}


	public void printValueList(String prefix, String msg, Value[] values) {
		// Elements are printed at prefix, not prefix plus tab, because printValue adds its own tab
		// under its "Value: " header; the count line sits at prefix plus tab.
		printHeader(prefix, msg, "\n");
		if (values == null) {
			printHeader(prefix + tab, " Null Value list", "\n");
		}
		else {
			printInt(prefix + tab, "Number of values: ", values.length, "\n");

			for (int i=0; i<values.length; i++) {
				printValue(prefix, "Value: ", values[i]);
			}
			printNewLine();

		}
	}


	public void printIndexInfo(String prefix, String msg, IndexInfo index_info) {
		// Prints name, uniqueness and the index's field IDs, the last through printIntList one tab
		// deeper. A null index gets its marker five spaces in rather than one tab.
		printHeader(prefix, msg, "\n");
		if (index_info != null) {
			if (index_info.getIndexName() != null)
				printString(prefix + tab,"Name : ", index_info.getIndexName(), "\n");
			else
				printString(prefix + tab, "Name : ", "<null String>", "\n");
			printBoolean(prefix + tab, "Unique: ", index_info.isUnique(), "\n");
			printIntList(prefix + tab, "Index Field List: ", index_info.getIndexFields());
			printNewLine();
		}
		else
			printHeader(prefix + "     ", " Null IndexInfo....", "\n");
	}

	public void printIndexInfoList(String prefix, String msg, List<IndexInfo> index_infoList) {
		// Each index is printed with an empty label, and printHeader prints an empty label as a
		// blank indented line, so a blank line precedes every index's fields.
		printHeader(prefix, msg, "\n");
		if (index_infoList == null) {
			printHeader(prefix + tab, "Null Index Info List", "\n");
		}
		else {
			printInt(prefix + tab, "Number of values: ", index_infoList.size(), "\n");

			for (int i=0; i<index_infoList.size(); i++) {
				printIndexInfo(prefix + tab, "", index_infoList.get(i));
			}
			printNewLine();

		}
	}



	
	public void printArchiveInfo (String indent, String msg,
									ArchiveInfo info) {
		// Fields go one tab deeper. The destination is printed only for archive types 1 and 3, the
		// qualifier goes through the qualifier tree printer, and the archive time through
		// printEscalationTime.
		printHeader (indent, msg, "\n");
		
		if (info == null) {
			printHeader (indent + "     "," Null ArchiveInfo....", "\n");
			return;
		}
		
		printBoolean (indent+tab, "Enable: ", info.isEnable(),"\n");
		printInt (indent +tab, "ArchiveType: ", info.getArchiveType(), "\n");
		if ( (info.getArchiveType() == 1) ||
			 (info.getArchiveType() == 3) ){			
			printString (indent +tab, " Archive Dest: ", info.getArchiveDest(),"\n");
		}
		printQualifierInfo (indent+tab, "Qualifier Info: ", info.getQualifier());
		printEscalationTime (indent+tab, "Archive Date: ", info.getArchiveTmInfo());
		if (info.getArchiveFrom() != null) {
			printString (indent +tab, " Archive From: ", info.getArchiveFrom(),"\n");
		} else {
			printHeader (indent +tab, " Archive From: null","\n");
		}
	}
	
	public void printEntryListFieldInfo (String indent, String msg ,EntryListFieldInfo info) {
		// Prints field ID, column width and separator of one result-list column, then a blank
		// line; a null column gets its marker five spaces in.
		printHeader(indent, msg,"\n");
		if(info == null){
			printHeader(indent + "     ", " Null EntryListFieldInfo....","\n");
			return;
		}
		printInt(indent + tab, "Field Id : ",info.getFieldId(),"\n");
		printInt(indent + tab, "Column Width: ",info.getColumnWidth(),"\n");
		printString(indent + tab, "Separator: ",info.getSeparator(),"\n");
		printNewLine();
	}
	
	public void printEntryListFieldInfoList (String indent, String msg ,List<EntryListFieldInfo> efInfoList){
		printHeader(indent, msg,"\n");
		if(efInfoList == null){
			printHeader(indent + tab, " Null EntryListFieldInfo list","\n");
			return;
		}
		printInt(indent + tab, "Number of values: ",efInfoList.size(),"\n");
		for(int i = 0; i < efInfoList.size(); i++){
			EntryListFieldInfo info = efInfoList.get(i);
			// Each element is printed at the list's own indent, and printEntryListFieldInfo adds
			// one tab for its fields.
			printEntryListFieldInfo(indent , "EntryListFieldInfo: ",info);
		}
		printNewLine();
	}
	
	public void printSortInfo (String indent, String msg, SortInfo info) {
		// Sort order 1 is shown as ASCENDING and 2 as DESCENDING; any other value prints its raw
		// number after "undefined  value =".
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader(indent + "     ", " Null SortInfo....", "\n");
			return;
		}
		
		printInt(indent + tab, "Field Id :",info.getFieldID(), "\n");
		switch(info.getSortOrder()){
			case 1:  
				printHeader(indent+tab, "Sort Order: ASCENDING", "\n");
				break;
			case 2: 
				printHeader(indent+tab, "Sort Order: DESCENDING", "\n");
				break;
			default:
				printInt(indent+tab, "Sort Order: undefined  value = ", info.getSortOrder(), "\n");
				break;
		}
		printNewLine();
	}

	public void printEntryListInfo (String indent, String msg, EntryListInfo info) {
		// Prints the entry's ID and short description one tab deeper, then a blank line; a null
		// entry gets a marker five spaces in.
		printHeader(indent, msg, "\n");
		if (info == null) {
			printHeader(indent + "     "," Null EntryListInfo....", "\n");
			return;
		}
		printString (indent+tab, "Entry Id : ", info.getEntryID(), "\n");
		printString (indent+tab, "Short Description :", info.getDescription(), "\n");
		printNewLine();
	}
	
	public void printEntryListInfoList (String indent, String msg ,EntryListInfo[] elInfoList){
		printHeader(indent, msg,"\n");
		if(elInfoList == null){
			printHeader(indent + tab, " Null EntryListInfo list","\n");
			return;
		}
		printInt(indent + tab, "Number of values: ",elInfoList.length,"\n");
		for(int i = 0; i < elInfoList.length; i++){
			EntryListInfo info = elInfoList[i];
			// Each element gets a numbered label counting from 0 and is printed at the list's own
			// indent.
			printEntryListInfo(indent, "EntryListInfo " + i + " : ",info);
		}
		printNewLine();
	}
	
	public void printArithOpAssignInfo (String indent, String msg, ArithOpAssignInfo info) {
		// Operation codes 1 to 6 are named. Both operands are full assignments printed through
		// printAssignInfo, which calls back here for nested arithmetic, so a nested expression
		// adds two tabs of depth per level.
		printHeader(indent, msg,"\n");
		if(info == null){
			printHeader(indent + tab, " Null EntryListInfo list","\n");
			return;
		}
		switch(info.getOperation()){
			case 1:
				printHeader(indent+tab, "Operation: ADD","\n");
				break;
			case 2:
				printHeader(indent+tab, "Operation: SUBTRACT","\n");
				break;
			case 3:
				printHeader(indent+tab, "Operation: MULTIPLY","\n");
				break;
			case 4:
				printHeader(indent+tab, "Operation: DIVIDE","\n");
				break;
			case 5:
				printHeader(indent+tab, "Operation: MODULO","\n");
				break;
			case 6:
				printHeader(indent+tab, "Operation: NEGATE (unary minus)","\n");
				break;
			default:
				// Unknown codes print their raw number through printLong.
				printLong(indent + tab, " Operation: Undefined -  ", info.getOperation(),"\n");
				break;
		}
		printAssignInfo(indent + tab, "LeftOperand :",info.getOperandLeft());
		printAssignInfo(indent + tab, "RightOperand :",info.getOperandRight());
		printNewLine();
	}
	
	public void printArithmeticOperationInfo(String indent, String msg, ArithmeticOperationInfo info) {
		// Prints the raw operation code, then both operands through
		// printArithmeticOrRelationalOperand, which calls back here for ARITHMETIC_OP operands. An
		// expression such as (a + b) * c is therefore printed as a tree, each nested operation two
		// tabs deeper than its parent.
		printHeader (indent,msg, "\n");
		if (info == null) {
			printHeader (indent + tab, " Null ArithmeticOperationInfo....", "\n");
			return;
		}
		int operation = info.getOperation();
		
		printInt(indent +tab, "Operation: ", operation, "\n");
		
		printArithmeticOrRelationalOperand (indent+tab, "Left Operand: ",info.getLeftOperand());
		printArithmeticOrRelationalOperand (indent+tab, "Right Operand: ",info.getRightOperand());
		printNewLine();
	}
	
	public void printQueryInfo(String indent, String msg, QueryInfo info) {
		// Describes a query operand: field, match mode, form, server, then its qualifier, which
		// may recurse through printQualifierInfo.
		printHeader(indent,msg, "\n");
		if (info == null) {
			printHeader (indent +tab, " Null Query Info....", "\n");
			return;
		}
		
		printInt(indent +tab, "FieldID: ", info.getFieldID(),"\n");
		printLong(indent +tab, "Match Mode: ", info.getMatchMode(), "\n");
		printString (indent +tab, "Form ID: ", info.getFormID(), "\n");
		printString (indent+tab, "Server Name: ", info.getServerName(), "\n");
		printQualifierInfo(indent+tab, "Qualifier Info: ", info.getQualifierInfo());
	}
	
	public void printArithmeticOrRelationalOperand(String indent, String msg, ArithmeticOrRelationalOperand operand) {
		// A null operand prints a marker one tab deeper and stops; otherwise output starts with a
		// "Type:" line naming the operand kind.
		if ( operand == null) {
			printHeader (indent +tab, " Null ArithmeticOrRelationalOperand....", "\n");
			return;
		}
		
		// The operand type decides how getValue is cast. The checks run top to bottom and the
		// first type that is equal wins.
		OperandType type = operand.getType();
		
		// The integer code is shown only when no known type matches.
		int toInt = type.toInt();
		
		Object value = operand.getValue();
		
		if (OperandType.FIELDID.equals(type) ){
				printHeader(indent+tab, "Type: FIELDID", "\n");
				// FIELDID carries an Integer field ID, unboxed for printInt.
				Integer i = (Integer)value;
				printInt(indent+tab,"FieldId : ",i,"\n");
		} else if (OperandType.VALUE.equals(type) ) {
				printHeader(indent+tab, "Type: VALUE", "\n");
				Value v = (Value)value;
				// VALUE carries a Value, laid out by printValue one tab further down.
				printValue(indent+tab,"Value: ",v);
		} else if (OperandType.ARITHMETIC_OP.equals(type) ){
				printHeader(indent+tab, "Type: ARITHMETIC_OP", "\n");
				ArithmeticOperationInfo o = (ArithmeticOperationInfo)value;
				// ARITHMETIC_OP carries a nested operation, so this call recurses back into
				// printArithmeticOperationInfo.
				printArithmeticOperationInfo(indent+tab,"ArithmeticOperationInfo: ",o);
		} else if (OperandType.STATUS_HISTORY.equals(type) ){
				printHeader(indent+tab, "Type: STATUS_HISTORY", "\n");
				StatusHistoryValueIndicator i = (StatusHistoryValueIndicator)value;
				printStatusHistoryValue(indent+tab, "StatusHistoryValue ", i);
		} else if (OperandType.VALUE_SET.equals(type)) {
				printHeader(indent+tab, "Type: VALUE_SET", "\n");
				// VALUE_SET carries an array of Value objects, laid out by printValueList.
				printValueList(indent+tab, "Value List: ",(Value[])operand.getValue());
		} else if (OperandType.FIELDID_TRANSACTION.equals(type)) {
				printHeader(indent+tab, "Type: FIELDID_TRANSACTION", "\n");
				Integer i =(Integer)value;
				// Transaction, database and current field IDs also hold Integers; they are widened
				// to long for printLong.
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.FIELDID_DB.equals(type)){
				printHeader(indent+tab, "Type: FIELDID_DB", "\n");
				Integer i =(Integer)value;
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.LOCAL_VARIABLE.equals(type)){
				printHeader(indent+tab, "Type: LOCAL_VARIABLE", "\n");
				Integer localNumber = (Integer)operand.getValue();
				// The local variable number is built into the header text on a single line.
				printHeader(indent+tab,"Local Variable Number: "+localNumber, "\n");
		} else if (OperandType.QUERY_INFO.equals(type)){
				printHeader(indent+tab, "Type: QUERY_INFO", "\n");
				QueryInfo queryInfo = (QueryInfo) operand.getValue();
				// QUERY_INFO carries a QueryInfo whose qualifier may recurse into the qualifier
				// tree printer.
				printQueryInfo(indent+tab," QueryInfo: ", queryInfo);
		} else if (OperandType.FIELDID_CURRENT.equals(type)){
				printHeader(indent+tab, "Type: FIELDID_CURRENT", "\n");
				Integer i =(Integer)value;
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.CURRENCY_FLD.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				// The four currency-field types carry a CurrencyPartInfo and show only its
				// toString text.
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_TRAN.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_TRAN", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_DB.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_DB", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_CURRENT.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_CURRENT", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else {
				printInt (indent+tab, "Type : Invalid Operation - ", toInt, "\n");
		}
	}

	public void printRelationalOperationInfo (String indent, String msg, RelationalOperationInfo info) {
		// Same shape as the arithmetic printer: raw operation code, then left and right operands,
		// each of which may recurse into arithmetic or query printing.
		printHeader(indent, msg, "\n");
		if (info == null) {
			printHeader (indent + tab, " Null RelationalOperationInfo", "\n");
			return;
		}
		printInt(indent+tab, "Operation Code :",info.getOperation(),"\n");
		printArithmeticOrRelationalOperand (indent+tab, "Left Operand : ", info.getLeftOperand());
		printArithmeticOrRelationalOperand (indent+tab, "Right Operand : ",info.getRightOperand());
		printNewLine();
	}
	
	public void printQualifierOperationCode(String indent, String msg, int operation){
		// Prints the code's name on one line at indent plus tab, repeating the code in
		// parentheses; codes outside 0 to 5 print "Invalid Operation code..." followed by the
		// number. printQualifierInfo already passes indent plus tab, so the line lands two tabs
		// below its header.
		switch(operation){
			case 0:
				printString(indent + tab+ msg+ " : <Operation code none>");
				break;
			case 1:
				printString(indent + tab+ msg+ " : < AND Operation ("+ 1 + ") >");
				break;
			case 2:
				printString(indent + tab+ msg+ " : < OR Operation ("+ 2 + ") >");
				break;
			case 3:
				printString(indent + tab+ msg+ " : < NOT Operation ("+ 3 + ") >");
				break;
			case 4:
				printString(indent + tab+ msg+ " : < RELATIONAL Operation ("+ 4 + ") >");
				break;
			case 5:
				printString(indent + tab+ msg+ " : < FROMFIELD Operation ("+ 5 + ") >");
				break;
			default:
				printString(indent + tab + "Invalid Operation code..."+operation);
				break;	
		}
	}
	
	public void printQualifierInfo (String indent, String msg , QualifierInfo info) {
		// Walks a qualifier tree recursively: AND and OR print both children, NOT its single
		// child, RELATIONAL hands over to the operand printers, and FROMFIELD is shown as text.
		// Each level adds one tab, so for A AND (NOT B) the NOT node sits one tab under the AND
		// node and B one tab further.
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader (indent + tab, " Null QualifierInfo", "\n");
			return;
		}
		
		// The code name is printed before the switch, so every node shows its operator, including
		// leaves and nodes without an operation.
		printQualifierOperationCode(indent + tab, "Operation Code : ", info.getOperation());
		
		switch(info.getOperation()){
			case 0:
				// Code 0 is a node without an operation; nothing below it is printed.
				printString(indent + tab +" No operation mentioned...");
				break;
			case 1:
			case 2:
				// AND and OR recurse into both children, so depth grows by one tab per level of
				// the tree.
				printQualifierInfo(indent + tab, "Left Operand: ", info.getLeftOperand());
				printQualifierInfo(indent + tab, "Right Operand: ", info.getRightOperand());
				break;
			case 3:
				// The single NOT operand is printed under the label "Right Operand: ".
				printQualifierInfo(indent + tab, "Right Operand: ", info.getNotOperand());
				break;
			case 4:
				printRelationalOperationInfo(indent + tab, "Relational Operation Info: ", info.getRelationalOperationInfo());
				break;
			case 5:
				QualifierFromFieldInfo fromFieldInfo = info.getFromFieldInfo();
				// FROMFIELD is shown only through the toString text of its from-field info.
				printString(indent + tab , "From Field: " ,fromFieldInfo.toString(), "\n");
				break;
			default:
				printString(indent + tab +"Invalid Operation code...");
				break;	
		}	
		// Every node ends with a blank line, so a nested tree has one blank line per node.
		printNewLine();
	}
	
	public void printPropertyTag (String indent, String msg, int tag) {
		// The header carries the raw tag in angle brackets with an empty suffix, so the name
		// printed by the switch lands on the same line: tag 4 gives "Property Tag : < 4 >VISIBLE".
		// No break follows the name, so the next output continues that line.
		printHeader (indent, msg + "< "+tag + " >","");
		
		// Tags are grouped by range in the switch; any value not listed, for example 14, prints
		// "<undefined property >" after the tag.
		switch (tag) {
			case 1:
				printString("TRIM TYPE");
				break;
			case 2:
				printString("CNTL TYPE");
				break;
			case 3:
				printString ("BBOX");
				break;
			case 4:
				printString ("VISIBLE");
				break;
			case 5:
				printString("ENABLE");
				break;
			case 6:
				printString ("HELP");
				break;
			case 7:
				printString ("Z ORDER");
				break;
			case 8:
				printString ("COLOR FILL");
				break;
			case 9:
				printString ("DEPTH EFFECT");
				break;
			case 10:
				printString ("DEPTH AMOUNT");
				break;
			case 11:
				printString ("COLOR LINE");
				break;
			case 12:
				printString ("COLOR TEXT");
				break;
			case 13:
				printString ("PROMPT");
				break;
			case 20:
				printString ("LABEL");
				break;
			case 21:
				printString ("LABEL BBOX");
				break;
			case 22:
				printString ("LABEL FONT STYLE");
				break;
			case 23:
				printString ("LABEL FONT SIZE");
				break;
			case 24:
				printString ("LABEL COLOR TEXT");
				break;
			case 25:
				printString ("LABEL JUSTIFY");
				break;
			case 26:
				printString ("LABEL ALIGN");
				break;
			case 27:
				printString ("LABEL POS SECTOR");
				break;
			case 28:
				printString ("LABEL POS JUSTIFY");
				break;
			case 29:
				printString ("LABEL POS ALIGN");
				break;
			case 30:
				printString ("LABEL COLOR FILL");
				break;
			case 31:
				printString ("LABEL COLOR LINE");
				break;
			case 40:
				printString ("COORDS");
				break;
			case 41:
				printString ("LINE WIDTH");
				break;
			case 42:
				printString ("LINE PATTERN");
				break;
			case 43:
				printString ("JOINT STYLE");
				break;
			case 44:
				printString ("ENDCAP START");
				break;
			case 45:
				printString ("ENDCAP END");
				break;
			case 60:
				printString ("DATA ROWS");
				break;
			case 61:
				printString ("DATA COLS");
				break;
			case 62:
				printString ("DATA SPIN");
				break;
			case 63:
				printString ("DATA MENU");
				break;
			case 64:
				printString ("DATA RADIO");
				break;
			case 65:
				printString ("MENU BBOX");
				break;
			case 66:
				printString ("EXPAND BBOX");
				break;
			case 80:
				printString ("TEXT");
				break;
			case 81:
				printString ("TEXT FONT STYLE");
				break;
			case 82:
				printString ("TEXT FONT SIZE");
				break;
			case 90:
				printString ("JUSTIFY");
				break;
			case 91:
				printString ("ALIGN");
				break;
			case 100:
				printString ("IMAGE");
				break;
			case 101:
				printString ("PUSH BUTTON IMAGE");
				break;
			case 110:
				printString ("BUTTON TEXT");
				break;
			case 111:
				printString ("BUTTON 2D");
				break;
			case 112:
				printString ("BUTTON IMAGE POSITION");
				break;
			case 113:
				printString ("BUTTON SCALE IMAGE");
				break;
			case 114:
				printString ("BUTTON MAINTAIN RATIO");
				break;
			case 120:
				printString ("MENU TEXT");
				break;
			case 121:
				printString ("MENU POS");
				break;
			case 122:
				printString ("MENU MODE");
				break;
			case 123:
				printString ("MENU PARENT");
				break;
			case 124:
				printString ("MENU HELP");
				break;
			case 130:
				printString ("TOOLTIP");
				break;
			case 131:
				printString ("TOOLBAR POS");
				break;
			case 132:
				printString ("TOOLBAR MODE");
				break;
			case 133:
				printString ("TOOLBAR TEXT");
				break;
			case 140:
				printString ("TAB MODE");
				break;
			case 141:
				printString ("TAB COORD");
				break;
			case 142:
				printString ("TAB TEXT");
				break;
			case 143:
				printString ("TAB ORDER");
				break;
			case 144:
				printString ("DATETIME POPUP");
				break;
			case 145:
				printString ("BACKGROUND MODE");
				break;
			case 150:
				printString ("TAB NEXT");
				break;
			case 151:
				printString ("DATA BBOX");
				break;
			case 160:
				printString ("VIEW GRID BBOX");
				break;
			case 161:
				printString ("VUI DEFAULT");
				break;
			case 162:
				printString ("PANE LAYOUT");
				break;
			case 163:
				printString ("DETAIL PANE VISIBILITY");
				break;
			case 164:
				printString ("PROMPT PANE VISIBILITY");
				break;
			case 165:
				printString ("RESULT PANE VISIBILITY");
				break;
			case 166:
				printString ("DETAIL PANE COLOR");
				break;
			case 167:
				printString ("DETAIL PANE IMAGE");
				break;
			case 168:
				printString ("IMAGE ALIGN");
				break;
			case 169:
				printString ("IMAGE JUSTIFY");
				break;
			case 170:
				printString ("DISPLAY PARENT");
				break;
			case 180:
				printString ("PAGE ORDER");
				break;
			case 190:
				printString ("PAGE LABEL DISPLAY");
				break;
			case 191:
				printString ("PAGE ARRANGEMENT");
				break;
			case 192:
				printString ("DEFAULT PAGE");
				break;
			case 200:
				printString ("TITLE BAR ICON IMAGE");
				break;
			case 201:
				printString ("DETAIL PANE WIDTH");
				break;
			case 202:
				printString ("DETAIL PANE HEIGHT");
				break;
			case 203:
				printString ("DETAIL BANNER VISIBILITY");
				break;
			case 204:
				printString ("PROMPT BANNER VISIBILITY");
				break;
			case 205:
				printString ("RESULT BANNER VISIBILITY");
				break;
			case 206:
				printString ("ALIAS SINGULAR ");
				break;
			case 207:
				printString ("ALIAS PLURAL");
				break;
			case 208:
				printString ("ALIAS SHORT SINGULAR ");
				break;
			case 209:
				printString ("ALIAS SHORT PLURAL");
				break;
			case 210:
				printString ("ALIAS ABBREV SINGULAR ");
				break;
			case 211:
				printString ("ALIAS ABBREV PLURAL");
				break;
			case 212:
				printString ("NAMED SEARCHES");
				break;
			case 213:
				printString ("MENU ACCESS");
				break;
			case 214:
				printString ("PANE VISIBILITY OPTION");
				break;
			case 215:
				printString ("REQUEST IDENTIFIER");
				break;
			case 216:
				printString ("QUERY LIST COLOR");
				break;
			case 220:
				printString ("COLUMN WIDTH");
				break;
			case 221:
				printString ("COLUMN ORDER");
				break;
			case 222:
				printString ("COLUMN SORT SEQUENCE");
				break;
			case 223:
				printString ("COLUMN SORT DIRECTION");
				break;
			case 224:
				printString ("DRILL DOWN");
				break;
			case 225:
				printString ("REFRESH");
				break;
			case 226:
				printString ("AUTO REFRESH");
				break;
			case 227:
				printString ("AUTOFIT COLUMNS");
				break;
			case 228:
				printString ("APPLY DIRTY");
				break;
			case 229:
				printString ("IMAGE CACHE");
				break;
			case 230:
				printString ("DISPLAY LABELS");
				break;
			// The 60001 to 60015 block is handled by the same switch and printed exactly like the
			// lower tags.
			case 60001:
				printString ("VENDOR NAME");
				break;
			case 60002:
				printString ("VENDOR PRODUCT");
				break;
			case 60003:
				printString ("VENDOR VERSION");
				break;
			case 60004:
				printString ("GUID");
				break;
			case 60005:
				printString ("COPYRIGHT");
				break;
			case 60006:
				printString ("SCC LOCKED BY");
				break;
			case 60007:
				printString ("SCC VERSION");
				break;
			case 60008:
				printString ("SCC TIMESTAMP");
				break;
			case 60009:
				printString ("SCC USER");
				break;
			case 60010:
				printString ("SCC LOCATION");
				break;
			case 60011:
				printString ("SCC DATA LOCKED BY");
				break;
			case 60012:
				printString ("SCC DATA VERSION");
				break;
			case 60013:
				printString ("SCC DATA TIMESTAMP");
				break;
			case 60014:
				printString ("SCC DATA USER");
				break;
			case 60015:
				printString ("SCC DATA LOCATION");
				break;
			default:
				printString ("   <undefined property >");
				break;
		}
	}

	public void printPropInfo(String indent, String msg, PropInfo info) {
		// Prints the tag line, then the value, both one tab deeper; printValue lays the value out
		// by its own data type.
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader (indent + tab, " Null PropInfo", "\n");
			return;
		}
		printPropertyTag (indent +tab, "Property Tag : ", info.getPropertyTag());
		printValue (indent+tab, "Property Value : ", info.getPropertyValue());
		printNewLine();

	}



    public void printPropInfoList(String indent, String message,
            PropInfo[] propInfoList) {
        // Count first, then each PropInfo one tab deeper under its own header.
        printHeader(indent, message, "\n");
        if (propInfoList == null) {
            printHeader(indent + tab, " Null PropInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", propInfoList.length, "\n");
        for (int i = 0; i < propInfoList.length; i++) {
            printPropInfo(indent + tab, "PropInfo: ", propInfoList[i]);
        }
        printNewLine();
    }

    public void printPropertyMap(String indent, String message,
            PropertyMap propertyMap) {
        // Prints the map size, then each tag and its value in the key set's iteration order, which
        // depends on the map's implementation.
        printHeader(indent, message, "\n");
        if (propertyMap == null) {
            printHeader(indent + tab, " Null PropInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", propertyMap.size(), "\n");
        Iterator<Integer> alltags = propertyMap.keySet().iterator();
        while (alltags.hasNext()) {
            // The Integer key is unboxed for printPropertyTag and boxed again for the get lookup.
            int propertyTag = alltags.next();
            printPropertyTag(indent + tab, "Property Tag : ", propertyTag);
            printValue(indent + tab, "Property Value : ", propertyMap.get(propertyTag));
        }
        printNewLine();
    }

    public void printAssignFieldInfo(String indent, String message,
            AssignFieldInfo assignFieldInfo) {
        // Prints where the value comes from: server, form and tag, then a detail chosen by the
        // tag, then field ID, qualifier, match options and status history, all one tab deeper.
        printHeader(indent, message, "\n");
        if (assignFieldInfo == null) {
            printHeader(indent + tab, "Null assign Field Info value ...", "\n");
            return;
        }
        printString(indent + tab, "Server: ", assignFieldInfo.getServer(), "\n");
        printString(indent + tab, "Form: ", assignFieldInfo.getForm(), "\n");
        printLong(indent + tab, "Tag : ", assignFieldInfo.getTag(), "\n");
        // Tag 1 adds a field ID line and tag 6 adds the currency part's text; other tags add
        // nothing at this point.
        switch (assignFieldInfo.getTag()) {
            case 1:
                printLong(indent + tab, "FieldID : ", assignFieldInfo.getFieldId(), "\n");
                break;
            case 6:
                printString(indent + tab, "Currency Part: ",
                        assignFieldInfo.getCurrencyPart().toString(), "\n");
                break;
            default:
        }
        printLong(indent + tab, "FieldID : ", assignFieldInfo.getFieldId(), "\n");
        printQualifierInfo(indent + tab, "QualifierInfo: ", assignFieldInfo.getQualifier());
        printLong(indent + tab, "No Match Option : ", assignFieldInfo.getNoMatchOption(), "\n");
        printLong(indent + tab, "Multi Match Option : ", assignFieldInfo.getMultiMatchOption(),
                "\n");
        printStatusHistoryValue(indent + tab, "Status History: ",
                assignFieldInfo.getStatHistory());
        printNewLine();
    }

    public void printStatusHistoryValue(String indent, String message,
            StatusHistoryValueIndicator statHistoryValue) {
        // Prints the time flag and the enum value, one tab below the header; a null value prints a
        // marker instead.
        printHeader(indent, message, "\n");
        if (statHistoryValue == null) {
            printHeader(indent + tab, "Null Status History value ...", "\n");
            return;
        }
        printBoolean(indent + tab, "Time : ", statHistoryValue.isTime(), "\n");
        printInt(indent + tab, "Value : ", statHistoryValue.getEnumValue(), "\n");
        printNewLine();
    }

    public void printAssignSQLInfo(String indent, String message, AssignSQLInfo assignSQLInfo) {
        // Prints server, SQL command, value index and both match options, one tab below the
        // header.
        printHeader(indent, message, "\n");
        if (assignSQLInfo == null) {
            printHeader(indent + tab, "Null AssignSQLInfo value...", "\n");
            return;
        }
        printString(indent + tab, "Server: ", assignSQLInfo.getServer(), "\n");
        // A null command gets a fixed marker line instead of the generic null marker of
        // printString.
        if (assignSQLInfo.getSqlCommand() == null) {
            printHeader(indent + tab, "SQL Command: NULL", "\n");
        } else {
            printString(indent + tab, "SQL Command: ", assignSQLInfo.getSqlCommand(), "\n");
        }
        printLong(indent + tab, "Value Index: ", assignSQLInfo.getValueIndex(), "\n");
        printLong(indent + tab, "No Match Option : ", assignSQLInfo.getNoMatchOption(), "\n");
        printLong(indent + tab, "Multi Match Option : ", assignSQLInfo.getMultiMatchOption(),
                "\n");
        printNewLine();
    }

    public void printAssignInfo(String indent, String message, AssignInfo assignment) {
        // After the optional text form and the assign type, every sub-part is printed whether or
        // not it applies to this assignment; the sub-printers print their own "Null ..." marker
        // for parts that are not set, so each assignment yields the same sequence of sections.
        printHeader(indent, message, "\n");
        if (assignment == null) {
            printHeader(indent + tab, "Null AssignInfo value...", "\n");
            return;
        }
        if (assignment.getAssignmentAsString() != null) {
            printString(indent + tab, "AssignInfo (as string) : ",
                    assignment.getAssignmentAsString(), "/n");
        }
        printLong(indent + tab, "Assign Type : ", assignment.getAssignType(), "\n");
        // Arithmetic assignments recurse: printArithOpAssignInfo prints both operands back through
        // this method, two tabs deeper per level.
        printArithOpAssignInfo(indent + tab, "AssignInfo :", assignment.getArithOp());
        printAssignFieldInfo(indent + tab, "AssignFieldInfo :", assignment.getField());
        printFunctionAssignInfo(indent + tab, "Function Assign Info :", assignment.getFunction());
        printAssignSQLInfo(indent + tab, "Assign SQL Info :", assignment.getSql());
        printString(indent + tab, "Process :", assignment.getProcess(), "\n");
        printDDEAction(indent + tab, "DDE Info :", assignment.getDde());
        printValue(indent + tab, "Value :", assignment.getValue());
        printNewLine();
    }

    public void printAssignInfoList(String indent, String message,
            AssignInfo[] assignInfoList) {
        // Count first, then each assignment one tab deeper under its own header.
        printHeader(indent, message, "\n");
        if (assignInfoList == null) {
            printHeader(indent + tab, " Null AssignInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", assignInfoList.length, "\n");
        for (int i = 0; i < assignInfoList.length; i++) {
            printAssignInfo(indent + tab, "AssignInfoInfo: ", assignInfoList[i]);
        }
        printNewLine();
    }

    public void printFieldAssignInfo(String indent, String message,
            FieldAssignInfo fieldAssignInfo) {
        // Prints the field ID, the optional text form of the assignment, then the full assignment
        // one tab deeper.
        printHeader(indent, message, "\n");
        if (fieldAssignInfo == null) {
            printHeader(indent + tab, "Null AssignSQLInfo value...", "\n");
            return;
        }
        printInt(indent + tab, "Field Id : ", fieldAssignInfo.getFieldId(), "\n");
        if (fieldAssignInfo.getAssignmentAsString() != null) {
            printString(indent + tab, " AssignInfo (as string) : ",
                    fieldAssignInfo.getAssignmentAsString(), "/n");
        }
        printAssignInfo(indent + tab, " AssignInfo : ", fieldAssignInfo.getAssignment());
        printNewLine();
    }

    public void printSetFieldsActionInfo(String indent, String message, SetFieldsAction action) {
        // The runtime subclass decides what precedes the field list: form-based actions show
        // sample server and form, filter API actions their input list, SQL actions the command and
        // match options, and screen or transaction actions nothing. These lines use the caller's
        // indent, not one tab deeper.
        printHeader(indent, message, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null Set Fields Info", "\n");
            return;
        }

        if (action instanceof SetFieldsFromCurrentScreen
                || action instanceof SetFieldsFromCurrentTransaction) {
            // No headers for those
        } else if (action instanceof SetFieldsFromForm) {
            printString(indent, "Sample Server: ",
                    ((SetFieldsFromForm) action).getSampleServer(), "/n");
            printString(indent, "Sample Form: ", ((SetFieldsFromForm) action).getSampleForm(),
                    "/n");
        } else if (action instanceof SetFieldsFromFilterAPI) {
            print(indent, "Input Value List:",
                    ((SetFieldsFromFilterAPI) action).getInputAssignList());
        } else if (action instanceof SetFieldsFromSQL) {
            printString(indent, "Sql Command: ", ((SetFieldsFromSQL) action).getSqlCommand(), "/n");
            printInt(indent, "No Match Option: ", ((SetFieldsFromSQL) action).getNoMatchOption(),
                    "/n");
            printInt(indent, "Multi Match Option: ",
                    ((SetFieldsFromSQL) action).getMultiMatchOption(), "/n");
        }

        // Every variant ends with its set-fields list through the generic print.
        print(indent, "Set Fields: ", action.getSetFieldsList());
    }

    public void printFunctionAssignInfo(String indent, String message,
            FunctionAssignInfo functionAssign) {
        // Prints function code and item count, then the parameters through the generic print,
        // which lays out each according to its runtime type.
        printHeader(indent, message, "\n");
        if (functionAssign == null) {
            printHeader(indent + tab, "Null FunctionAssignInfo....", "\n");
            return;
        }
        printLong(indent + tab, "Function Code : ", functionAssign.getFunctionCode(), "\n");
        printLong(indent + tab, "Number of items : ", functionAssign.getNumItems(), "\n");
        print(indent + tab, "Parameters List :", functionAssign.getParameterList());
        printNewLine();
    }

    public void printNotifyActionInfo(String indent, String message, NotifyAction notifyAction) {
        // Prints mechanism, priority, cross-reference, user, texts and the field ID list type,
        // then the field IDs through printIntList.
        printHeader(indent, message, "\n");
        if (notifyAction == null) {
            printHeader(indent + tab, "Null NotifyActionInfo....", "\n");
            return;
        }
        printLong(indent + tab, "Notify Mechanism: ", notifyAction.getNotifyMechanism(), "\n");
        printLong(indent + tab, "Notify Priority: ", notifyAction.getNotifyPriority(), "\n");
        printInt(indent + tab, "Notify Mechanism X Ref: ", notifyAction.getNotifyMechanismXRef(),
                "\n");
        printString(indent + tab, "User: ", notifyAction.getUser(), "\n");
        printString(indent + tab, "Notify Text: ", notifyAction.getNotifyText(), "\n");
        printString(indent + tab, "Subject Text: ", notifyAction.getSubjectText(), "\n");
        printLong(indent + tab, "FieldIdListType: ", notifyAction.getFieldIdListType(), "\n");
        printIntList(indent + tab, "Field ID List: ", notifyAction.getFieldIdList());
        printNewLine();
    }

    public void printFilterActionInfoList(String indent, String message,
            FilterAction[] filterActions) {
        // Each action gets a numbered label counting from 0 and is printed one tab deeper.
        printHeader(indent, message, "\n");
        if (filterActions == null) {
            printHeader(indent + tab, " Null FilterAction list", "\n");
            return;
        }
        printInt(indent + tab, "Number of actions: ", filterActions.length, "\n");
        for (int i = 0; i < filterActions.length; i++) {
            printFilterAction(indent + tab, "FilterAction " + i + " : ", filterActions[i]);
        }
        printNewLine();
    }

    public void printFilterActionName(String indent, String message, long filterAction) {
        // The long code is narrowed to int for the switch; codes 1 to 9 have names and any other
        // value is printed after "<undefined action >". A blank line follows every name.
        switch ((int) filterAction) {
            case 1:
                printString(indent + "Action Name: NOTIFY");
                break;
            case 2:
                printString(indent + "Action Name: MESSAGE");
                break;
            case 3:
                printString(indent + "Action Name: LOG TO FILE");
                break;
            case 4:
                printString(indent + "Action Name: SET FIELDS");
                break;
            case 5:
                printString(indent + "Action Name: PROCESS");
                break;
            case 6:
                printString(indent + "Action Name: PUSH FIELDS");
                break;
            case 7:
                printString(indent + "Action Name: DIRECT SQL");
                break;
            case 8:
                printString(indent + "Action Name: GOTO");
                break;
            case 9:
                printString(indent + "Action Name: CALL GUIDE");
                break;
            default:
                printString(indent + "Action Name:    <undefined action > " + filterAction);
                break;

        }
        printNewLine();
    }

    public void printFilterAction(String indent, String message, FilterAction filterAction) {
        // Prints the action's class simple name, then tests the runtime class in the order written
        // and passes the action to the printer of the first match; an action of none of the listed
        // classes shows only its class name.
        printHeader(indent, message, "\n");
        if (filterAction == null) {
            printHeader(indent + tab, "Null FilterAction....", "\n");
            return;
        }
        // The three-argument printString adds another tab, so the class name sits two tabs below
        // the header.
        printString(indent + tab, "Action : ", filterAction.getClass().getSimpleName());
        if (filterAction instanceof CallGuideAction) {
            printCallGuideInfo(indent + tab, "Call Guide : ",
                    (CallGuideAction) filterAction);
        } else if (filterAction instanceof DirectSqlAction) {
            printSQLInfo(indent + tab, "SQL Command: ", (DirectSqlAction) filterAction);
        } else if (filterAction instanceof GotoAction) {
            printGotoActionInfo(indent + tab, "Goto : ", (GotoAction) filterAction);
        } else if (filterAction instanceof LogAction) {
            printString(indent + tab, "Log To File : ",
                    ((LogAction) filterAction).getFilePath(), "\n");
        } else if (filterAction instanceof FilterMessageAction) {
            printFilterStatusInfo(indent + tab, "Message: ",
                    (FilterMessageAction) filterAction);
        } else if (filterAction instanceof NotifyAction) {
            printNotifyActionInfo(indent + tab, "Notify: ", (NotifyAction) filterAction);
        } else if (filterAction instanceof PushFieldsAction) {
            printPushFieldsAction(indent + tab, "Push Fields: ",
                    (PushFieldsAction) filterAction);
        } else if (filterAction instanceof RunProcessAction) {
            printString(indent + tab, "Run Process : ",
                    ((RunProcessAction) filterAction).getCommandLine(), "\n");
        } else if (filterAction instanceof SetFieldsAction) {
            printSetFieldsActionInfo(indent + tab, "Set Fields: ",
                    (SetFieldsAction) filterAction);
        }
        printNewLine();
    }

    public void printFilterStatusInfo(String indent, String message,
            FilterMessageAction msgInfo) {
        printHeader(indent, message, "\n");
        if (msgInfo == null) {
            printHeader(indent + tab, "Null FilterStatusInfo....", "\n");
            return;
        }
        printLong(indent + tab, "   Message type : ", msgInfo.getMessageType(), "\n");
        printLong(indent + tab, "   Message number : ", msgInfo.getMessageNum(), "\n");
        printString(indent + tab, "   Message Text : ", msgInfo.getMessageText(), "\n");
        printNewLine();
    }

    public void printPushFieldsInfo(String indent, String message,
            PushFieldsInfo pushFieldInfo) {
        // The destination field, then the assignment that fills it, each one tab deeper.
        printHeader(indent, message, "\n");
        if (pushFieldInfo == null) {
            printHeader(indent + tab, "Null PushFieldsInfo....", "\n");
            return;
        }
        printAssignFieldInfo(indent + tab, "Assign Field Info: ", pushFieldInfo.getField());
        printAssignInfo(indent + tab, "Assign Info: ", pushFieldInfo.getAssignment());
        printNewLine();
    }

    public void printPushFieldsInfoList(String indent, String message,
            PushFieldsInfo[] pushFieldsInfoList) {
        // Count first, then each push-field pair one tab deeper under its own header.
        printHeader(indent, message, "\n");
        if (pushFieldsInfoList == null) {
            printHeader(indent + tab, " Null PushFieldsInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", pushFieldsInfoList.length, "\n");
        for (int i = 0; i < pushFieldsInfoList.length; i++) {
            printPushFieldsInfo(indent + tab, "PushFieldsInfo: ", pushFieldsInfoList[i]);
        }
        printNewLine();
    }

    public void printPushFieldsAction(String indent, String message,
            PushFieldsAction pushFieldAction) {
        // Sample server and form lines use the caller's indent; the push list follows through the
        // generic print.
        printHeader(indent, message, "\n");
        if (pushFieldAction == null) {
            printHeader(indent + tab, " Null Push Fields Info", "\n");
            return;
        }
        printString(indent, "Sample Server: ", pushFieldAction.getSampleServer(), "/n");
        printString(indent, "Sample Form: ", pushFieldAction.getSampleForm(), "/n");
        print(indent, "Push Fields: ", pushFieldAction.getPushFieldsList());
    }

    public void printSQLInfo(String indent, String message, DirectSqlAction sqlInfo) {
        // A missing server or command each get a fixed marker line instead of the generic null
        // marker.
        printHeader(indent, message, "\n");
        if (sqlInfo == null) {
            printHeader(indent + tab, " Null SQL Info", "\n");
            return;
        }
        if (sqlInfo.getServer() != null) {
            printString(indent + tab, " Server: ", sqlInfo.getServer(), "\n");
        } else {
            printHeader(indent + tab, "Server: <NULL> ", "\n");
        }
        if (sqlInfo.getCommand() != null) {
            printString(indent + tab, "SQL Command: ", sqlInfo.getCommand(), "\n");
        } else {
            printHeader(indent + tab, "SQL Command: NULL", "\n");
        }
        printNewLine();
    }

    public void printGotoActionInfo(String indent, String message, GotoAction gotoActionInfo) {
        // Tag and the field ID or value it refers to, both printed as longs.
        printHeader(indent, message, "\n");
        if (gotoActionInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printLong(indent + tab, "Tag: ", gotoActionInfo.getTag(), "\n");
        printLong(indent + tab, "FieldID or Value : ", gotoActionInfo.getFieldIdOrValue(), "\n");
        printNewLine();
    }

    public void printMacroParmInfo(String indent, String message, MacroParmInfo macroInfo) {
        // Name and value of one macro parameter, one tab deeper.
        printHeader(indent, message, "\n");
        if (macroInfo == null) {
            printHeader(indent + tab, " Null MacroParmInfo.....", "\n");
            return;
        }
        printString(indent + tab, "Name: ", macroInfo.getName(), "\n");
        printString(indent + tab, "Value: ", macroInfo.getValue(), "\n");
        printNewLine();
    }

    public void printMacroParmInfoList(String indent, String message,
            Map<String, String> macroInfoList) {
        // Each map entry prints as a Name line and a Value line; the order follows the map's key
        // set.
        printHeader(indent, message, "\n");
        if (macroInfoList == null) {
            printHeader(indent + tab, " Null MacroParmInfo list", "\n");
            return;
        }
        printInt(indent + tab, "Number of values: ", macroInfoList.size(), "\n");
        Set<String> keys = macroInfoList.keySet();

        for (String key : keys) {
            printString(indent + tab, "Name: ", key, "\n");
            printString(indent + tab, "Value: ", macroInfoList.get(key), "\n");
        }
        printNewLine();
    }

    public void printRunMacroAction(String indent, String message,
            RunMacroAction runMacroActionInfo) {
        // Macro name and text, then its parameter map through printMacroParmInfoList.
        printHeader(indent, message, "\n");
        if (runMacroActionInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printString(indent + tab, "Macro name: ", runMacroActionInfo.getMacroName(), "\n");
        printString(indent + tab, "Macro text: ", runMacroActionInfo.getMacroText(), "\n");
        printMacroParmInfoList(indent + tab, "Macro Param List :", runMacroActionInfo
                .getMacroParms());
        printNewLine();
    }

    public void printMessageInfo(String indent, String message, MessageAction messageInfo) {
        // Type and number print as longs; a null text gets a fixed marker, then the prompting-pane
        // flag follows.
        printHeader(indent, message, "\n");
        if (messageInfo == null) {
            printHeader(indent + tab, " Null GotoActionInfo.....", "\n");
            return;
        }
        printLong(indent + tab, "Message type : ", messageInfo.getMessageType(), "\n");
        printLong(indent + tab, "Message number : ", messageInfo.getMessageNum(), "\n");
        if (messageInfo.getMessageText() != null) {
            printString(indent + tab, "Message: ", messageInfo.getMessageText(), "\n");
        } else {
            printHeader(indent + tab, "Message: <NULL>", "\n");
        }
        printBoolean(indent + tab, "Use Prompting Pane : ", messageInfo.isUsePromptingPane(),
                "\n");
        printNewLine();
    }

    public void printChangeFieldAction(String indent, String message,
            ChangeFieldAction changeFieldInfo) {
        // Option, field ID, focus and access option, the character menu or a marker, then the
        // property map one tab deeper.
        printHeader(indent, message, "\n");
        if (changeFieldInfo == null) {
            printHeader(indent + tab, " Null FieldCharacteristics Info.....", "\n");
            return;
        }
        printInt(indent + tab, "Option: ", changeFieldInfo.getOption(), "\n");
        printInt(indent + tab, "Field Id: ", changeFieldInfo.getFieldId(), "\n");
        printLong(indent + tab, "Reset Focus:", changeFieldInfo.getFocus(), "\n");
        printLong(indent + tab, "Access option:", changeFieldInfo.getAccessOption(), "\n");
        if (changeFieldInfo.getCharMenu() == null) {
            printHeader(indent + tab, "Char menu: NULL", "\n");
        } else {
            printString(indent + tab, "Char menu: ", changeFieldInfo.getCharMenu(), "\n");
        }
        printPropertyMap(indent + tab, "Properties :", changeFieldInfo.getProps());
        printNewLine();
    }

    public void printDDEAction(String indent, String message, DDEAction ddeAction) {
        // Each optional string is printed with its value or a fixed null marker, so the block
        // always has the same six lines.
        printHeader(indent, message, "\n");
        if (ddeAction == null) {
            printHeader(indent + tab, " Null DDE Info.....", "\n");
            return;
        }
        if (ddeAction.getServiceName() != null) {
            printString(indent + tab, "Service name:", ddeAction.getServiceName(), "\n");
        } else {
            printHeader(indent + tab, "Service name: < NULL >", "\n");
        }
        if (ddeAction.getTopic() != null) {
            printString(indent + tab, "Topic:", ddeAction.getTopic(), "\n");
        } else {
            printHeader(indent + tab, "Topic: < NULL >", "\n");
        }
        printLong(indent + tab, "Action: ", ddeAction.getAction(), "\n");
        if (ddeAction.getPathToProgram() != null) {
            printString(indent + tab, "Path to Program:", ddeAction.getPathToProgram(), "\n");
        } else {
            printHeader(indent + tab, "Path to Program:< NULL >", "\n");
        }
        if (ddeAction.getCommand() != null) {
            printString(indent + tab, "Command: ", ddeAction.getCommand(), "\n");
        } else {
            printHeader(indent + tab, "Command: <NULL> ", "\n");
        }
        if (ddeAction.getItem() != null) {
            printString(indent + tab, "Item:", ddeAction.getItem(), "\n");
        } else {
            printHeader(indent + tab, "Item:", "\n");
        }

        printNewLine();
    }

    public void printOleAutomationAction(String indent, String message,
            OleAutomationAction automationInfo) {
        // Server name, visibility flag, class ID and action, then the method list through the
        // generic print.
        printHeader(indent, message, "\n");
        if (automationInfo == null) {
            printHeader(indent + tab, " Null Automation Info.....", "\n");
            return;
        }
        printString(indent + tab, "Auto Server name:", automationInfo.getAutoServerName(),
                "\n");
        printBoolean(indent + tab, "Automation Server Showing flag :",
                automationInfo.isVisible(), "\n");
        printString(indent + tab, "Class Id:", automationInfo.getClsId(), "\n");
        printString(indent + tab, "Automation Action: ", automationInfo.getAction(), "\n");
        print(indent + tab, "Com methods list: ", automationInfo.getMethodList());
        printNewLine();
    }

    public void printCOMValueInfo(String indent, String message, COMValueInfo comValueInfo) {
        // Field and transient IDs, value type, interface ID, then the value through printValue.
        printHeader(indent, message, "\n");
        if (comValueInfo == null) {
            printHeader(indent + tab, " Null COMValueInfo.....", "\n");
            return;
        }
        printInt(indent + tab, "FieldId: ", comValueInfo.getFieldId(), "\n");
        printInt(indent + tab, "TransientId: ", comValueInfo.getTransId(), "\n");
        printLong(indent + tab, "Value Type: ", comValueInfo.getValueType(), "\n");
        printString(indent + tab, "ValueId: ", comValueInfo.getValueIId(), "\n");
        printValue(indent + tab, "value: ", comValueInfo.getValue());
        printNewLine();
    }

    public void printCOMMethodInfoList(String indent, String message,
            COMMethodInfo[] methodInfoList) {
        // Elements are printed with a null label, which printHeader skips, so each method starts
        // directly with its fields.
        printHeader(indent, message, "\n");
        if (methodInfoList == null) {
            printHeader(indent + tab, " Null COMMethodInfo List....", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", methodInfoList.length, "\n");
        for (int i = 0; i < methodInfoList.length; i++) {
            printCOMMethodInfo(indent + tab, null, methodInfoList[i]);
        }
        printNewLine();
    }

    public void printCOMMethodInfo(String indent, String message, COMMethodInfo methodInfo) {
        // The method's return value and its parameters each print through their own printers, one
        // tab deeper.
        printHeader(indent, message, "\n");
        if (methodInfo == null) {
            printHeader(indent + tab, " Null COMMethodInfo Info....", "\n");
            return;
        }
        printString(indent + tab, "Method Name: ", methodInfo.getMethodName(), "\n");
        printString(indent + tab, "Method Interface Id: ", methodInfo.getMethodIId(), "\n");
        printLong(indent + tab, "Method Type: ", methodInfo.getMethodType(), "\n");
        printCOMValueInfo(indent + tab, "Method:", methodInfo.getMethodValue());
        printCOMMethodParmInfoList(indent + tab, " Parameter List: \n", methodInfo
                .getParameterList());
        printNewLine();
    }

    public void printCOMMethodParmInfoList(String indent, String message,
            List<COMMethodParmInfo> methodParmInfoList) {
        // Elements get a null label, so each parameter starts directly with its name line.
        printHeader(indent, message, "\n");
        if (methodParmInfoList == null) {
            printHeader(indent + tab, " Null COMMethodParmInfo List", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", methodParmInfoList.size(), "\n");
        for (int i = 0; i < methodParmInfoList.size(); i++) {
            printCOMMethodParmInfo(indent + tab, null, methodParmInfoList.get(i));
        }
        printNewLine();
    }

    public void printCOMMethodParmInfo(String indent, String message,
            COMMethodParmInfo methodParmInfo) {
        // Name and type, then the parameter's value through printCOMValueInfo; no blank line
        // follows.
        printHeader(indent, message, "\n");
        if (methodParmInfo == null) {
            printHeader(indent + tab, " Null COMMethodParmInfo", "\n");
            return;
        }
        printString(indent + tab, "Parameter Name: ", methodParmInfo.getParmName(), "\n");
        printLong(indent + tab, "Parameter Type: ", methodParmInfo.getParmType(), "\n");
        printCOMValueInfo(indent + tab, "Parameter: ", methodParmInfo.getParmValue());
    }


// Printing methods for active link actions, active links, permissions and groups,
// and the generic print dispatch.


    public void printOpenWindowAction(String indent, String label, OpenWindowAction action) {
        // Prints a window-opening action field by field; the input and output pairs and the sort
        // list go through the generic print, the query through the qualifier tree printer and the
        // message through printMessageInfo.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null OpenDlg Info", "\n");
            return;
        }
        printString(indent + tab, "Server Name: ", action.getServerName(), "\n");
        printString(indent + tab, "Form Name: ", action.getFormName(), "\n");
        printString(indent + tab, "Vui Label: ", action.getVuiLabel(), "\n");
        printBoolean(indent + tab, "Close Box Showing flag : ", action.isCloseBox(), "\n");
        print(indent + tab, "Input Value Fields : ", action.getInputValueFieldPairs());
        print(indent + tab, "Output Value Fields : ", action.getOutputValueFieldPairs());
        printInt(indent + tab, "Window Mode: ", action.getWindowMode(), "\n");
        printString(indent + tab, "Target Location: ", action.getTargetLocation(), "\n");
        printQualifierInfo(indent + tab, "Query: ", action.getQuery());
        printBoolean(indent + tab, "No Match Continue: ", action.isNoMatchContinue(), "\n");
        printBoolean(indent + tab, "Suppress Empty List: ", action.isSuppressEmptyLst(), "\n");
        printMessageInfo(indent + tab, "Message: ", action.getMsg());
        printLong(indent + tab, "Polling Interval: ", action.getPollinginterval(), "\n");
        printString(indent + tab, "Report String: ", action.getReportString(), "\n");
        print(indent + tab, "Sort Order List: ", action.getSortOrderList());
        printNewLine();
    }

    public void printCallGuideInfo(String indent, String label, CallGuideAction action) {
        // Server, guide, mode and table field, then input and output pairs through the generic
        // print, then the sample names.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null CallGuide Info", "\n");
            return;
        }
        printString(indent + tab, "Server Name: ", action.getServerName(), "\n");
        printString(indent + tab, "Guide Name: ", action.getGuideName(), "\n");
        printInt(indent + tab, "Guide Mode: ", action.getGuideMode(), "\n");
        printInt(indent + tab, "Table Field: ", action.getGuideTableId(), "\n");
        print(indent + tab, "Input Value Fields : ", action.getInputValueFieldPairs());
        print(indent + tab, "Output Value Fields : ", action.getOutputValueFieldPairs());
        printString(indent + tab, "Sample Server Name: ", action.getSampleServer(), "\n");
        printString(indent + tab, "Sample Guide Name: ", action.getSampleGuide(), "\n");
        printNewLine();
    }

    public void printExitGuideInfo(String indent, String label, ExitGuideAction action) {
        // Only the close-all flag, one tab below the header.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null ExitGuide Info", "\n");
            return;
        }
        printBoolean(indent + tab, "Close All Windows : ", action.isCloseAll(), "\n");
        printNewLine();
    }

    public void printGotoGuideLabelInfo(String indent, String label, GotoGuideLabelAction action) {
        // Only the target label, one tab below the header.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null GotoGuideLabel Info", "\n");
            return;
        }
        printString(indent + tab, "Label: ", action.getLabel(), "\n");
        printNewLine();
    }

    public void printWaitAction(String indent, String label, WaitAction action) {
        // Only the continue button title, one tab below the header.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null WaitAction....", "\n");
            return;
        }
        printString(indent + tab, "Continue Button Title: ", action.getContinueButtonTitle(), "\n");
        printNewLine();
    }

    public void printCloseWindowAction(String indent, String label, CloseWindowAction action) {
        // Only the close-all flag, one tab below the header.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null Close Window Info....", "\n");
            return;
        }
        printBoolean(indent + tab, "Close All: ", action.isCloseAll(), "\n");
        printNewLine();
    }

    public void printActiveLinkActionName(String indent, String label, long actionId) {
        // The long is narrowed to int before the switch; codes 1 to 17 have names and unknown
        // codes print the raw long after the marker. A blank line follows every name.
        switch ((int) actionId) {
            case 1:
                printString(indent + "Action Name: " + "RUN MACRO");
                break;
            case 2:
                printString(indent + "Action Name: " + "SET FIELDS");
                break;
            case 3:
                printString(indent + "Action Name: " + "RUN PROCESS");
                break;
            case 4:
                printString(indent + "Action Name: " + "MESSAGE");
                break;
            case 5:
                printString(indent + "Action Name: " + "CHANGE FILED");
                break;
            case 6:
                printString(indent + "Action Name: " + "DDE");
                break;
            case 7:
                printString(indent + "Action Name: " + "PUSH FIELDS");
                break;
            case 8:
                printString(indent + "Action Name: " + "DIRECT SQL");
                break;
            case 9:
                printString(indent + "Action Name: " + "OLE AUTOMATION");
                break;
            case 10:
                printString(indent + "Action Name: " + "OPEN DIALOG/WINDOW");
                break;
            case 11:
                printString(indent + "Action Name: " + "CCOMMIT CHANGES");
                break;
            case 12:
                printString(indent + "Action Name: " + "CLOSE WINDOW");
                break;
            case 13:
                printString(indent + "Action Name: " + "CALL GUIDE");
                break;
            case 14:
                printString(indent + "Action Name: " + "EXIT GUIDE");
                break;
            case 15:
                printString(indent + "Action Name: " + "GOTO GUIDE LABEL");
                break;
            case 16:
                printString(indent + "Action Name: " + "WAIT");
                break;
            case 17:
                printString(indent + "Action Name: " + "GOTO");
                break;
            default:
                printString(indent + "Action Name: " + "   " + "<undefined action > " + actionId);
                break;
        }
        printNewLine();
    }

    public void printActiveLinkActionInfo(String indent, String label, ActiveLinkAction action) {
        // Same pattern as printFilterAction: class name, then the printer of the first matching
        // class in the order written; an unmatched class shows only its name.
        printHeader(indent, label, "\n");
        if (action == null) {
            printHeader(indent + tab, " Null ActiveLinkAction Info", "\n");
            return;
        }
        printString(indent + tab, "Action : ", action.getClass().getSimpleName());
        if (action instanceof CallGuideAction) {
            printCallGuideInfo(indent + tab, "Call Guide : ", (CallGuideAction) action);
        } else if (action instanceof ChangeFieldAction) {
            printChangeFieldAction(indent + tab, "Change Field : ", (ChangeFieldAction) action);
        } else if (action instanceof CloseWindowAction) {
            printCloseWindowAction(indent + tab, "Close Window : ", (CloseWindowAction) action);
        } else if (action instanceof OleAutomationAction) {
            printOleAutomationAction(indent + tab, "OLE Automation Action: ", (OleAutomationAction) action);
        } else if (action instanceof DDEAction) {
            printDDEAction(indent + tab, "DDE : ", (DDEAction) action);
        } else if (action instanceof OpenWindowAction) {
            printOpenWindowAction(indent + tab, "Open Window : ", (OpenWindowAction) action);
        } else if (action instanceof DirectSqlAction) {
            printSQLInfo(indent + tab, "Direct SQL : ", (DirectSqlAction) action);
        } else if (action instanceof GotoAction) {
            printGotoActionInfo(indent + tab, "Goto : ", (GotoAction) action);
        } else if (action instanceof RunMacroAction) {
            printRunMacroAction(indent + tab, "Run Macro : ", (RunMacroAction) action);
        } else if (action instanceof MessageAction) {
            printMessageInfo(indent + tab, "Message: ", (MessageAction) action);
        } else if (action instanceof NotifyAction) {
            printNotifyActionInfo(indent + tab, "Notify: ", (NotifyAction) action);
        } else if (action instanceof PushFieldsAction) {
            printPushFieldsAction(indent + tab, "Push Fields: ", (PushFieldsAction) action);
        } else if (action instanceof RunProcessAction) {
            printString(indent + tab, "Run Process : ", ((RunProcessAction) action).getCommandLine(), "\n");
        } else if (action instanceof SetFieldsAction) {
            printSetFieldsActionInfo(indent + tab, "Set Fields: ", (SetFieldsAction) action);
        } else if (action instanceof WaitAction) {
            printWaitAction(indent + tab, "Set Fields: ", (WaitAction) action);
        }
        printNewLine();
    }

    public void printActiveLinkActionInfoList(String indent, String label, List<ActiveLinkAction> actionList, boolean isIfList) {
        // isIfList only chooses the wording of the count line; both lists print the same way, each
        // action with a null label so no header precedes it.
        printHeader(indent, label, "\n");
        if (actionList == null) {
            printHeader(indent + tab, "Null ActiveLinkActionInfo list..", "\n");
            return;
        }
        if (isIfList) {
            printInt(indent + tab, "Active Link Action List items: ", actionList.size(), "\n");
        } else {
            printInt(indent + tab, "Active Link Else List items: ", actionList.size(), "\n");
        }
        for (int i = 0; i < actionList.size(); i++) {
            printActiveLinkActionInfo(indent + tab, null, actionList.get(i));
        }
        printNewLine();
    }

    public void printActiveLinkList(String indent, String label, ActiveLink[] lst) {
        // Count first, then each active link in full one tab deeper.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null ActiveLink list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", lst.length, "\n");
        for (int i = 0; i < lst.length; i++) {
            printActiveLink(indent + tab, "ActiveLink Info:", lst[i]);
        }
        printNewLine();
    }

    public void printActiveLinkListNames(String indent, String label, List<ActiveLink> lst) {
        // Only the names are printed, one per line, one tab deeper than the header.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null ActiveLink list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items : ", lst.size(), "\n");
        for (int i = 0; i < lst.size(); i++) {
            printActiveLinkName(indent + tab, "", lst.get(i));
        }
        printNewLine();
    }

    public <T> void print(String indent, String label, T object) {
        // Chooses a printer from the runtime class of object. Collections come first: a Map
        // becomes its entry set, an entry prints its key then its value, and Sets and Lists go to
        // their own overloads, so nested collections recurse to any depth. Overloads are picked by
        // declared type at compile time; these runtime checks route a collection passed as a plain
        // object to the right one.
        if (object == null) {
            // A null object prints a marker at the caller's indent; the label is not shown.
            printHeader(indent, "Null object...", "\n");
            return;
        }
        if (Map.class.isAssignableFrom(object.getClass())) {
            // Map is raw here, so entrySet is a raw Set and the Set overload is the one chosen.
            print(indent, label, ((Map) object).entrySet());
            return;
        }
        if (Map.Entry.class.isAssignableFrom(object.getClass())) {
            // Key and value are printed at the same indent, each under the same label.
            print(indent, label, ((Map.Entry) object).getKey());
            print(indent, label, ((Map.Entry) object).getValue());
            return;
        }
        if (Set.class.isAssignableFrom(object.getClass())) {
            print(indent, label, (Set) object);
            return;
        }
        if (List.class.isAssignableFrom(object.getClass())) {
            print(indent, label, (List) object);
            return;
        }
        // Domain types are tested in the order written and the first assignable one wins;
        // ExternalReference is tested before Reference, so an object matching both reaches the
        // external printer.
        if (ActiveLink.class.isAssignableFrom(object.getClass())) {
            printActiveLink(indent, label, (ActiveLink) object);
        } else if (Filter.class.isAssignableFrom(object.getClass())) {
            printFilter(indent, label, (Filter) object);
        } else if (Escalation.class.isAssignableFrom(object.getClass())) {
            printEscalation(indent, label, (Escalation) object);
        } else if (FieldAssignInfo.class.isAssignableFrom(object.getClass())) {
            printFieldAssignInfo(indent, label, (FieldAssignInfo) object);
        } else if (COMMethodInfo.class.isAssignableFrom(object.getClass())) {
            printCOMMethodInfo(indent, label, (COMMethodInfo) object);
        } else if (SortInfo.class.isAssignableFrom(object.getClass())) {
            printSortInfo(indent, label, (SortInfo) object);
        } else if (Value.class.isAssignableFrom(object.getClass())) {
            printValue(indent, label, (Value) object);
        } else if (AssignInfo.class.isAssignableFrom(object.getClass())) {
            printAssignInfo(indent, label, (AssignInfo) object);
        } else if (FilterAction.class.isAssignableFrom(object.getClass())) {
            printFilterAction(indent, label, (FilterAction) object);
        } else if (View.class.isAssignableFrom(object.getClass())) {
            printView(indent, label, (View) object);
        } else if (ExtFieldCandidatesInfo.class.isAssignableFrom(object.getClass())) {
            printExtFieldCandidatesInfo(indent, label, (ExtFieldCandidatesInfo) object);
        } else if (PermissionInfo.class.isAssignableFrom(object.getClass())) {
            printPermissionInfo(indent, label, (PermissionInfo) object);
        } else if (ContainerOwner.class.isAssignableFrom(object.getClass())) {
            printContainerOwner(indent, label, (ContainerOwner) object);
        } else if (ExternalReference.class.isAssignableFrom(object.getClass())) {
            printExternalReference(indent, label, (ExternalReference) object);
        } else if (Reference.class.isAssignableFrom(object.getClass())) {
            printReference(indent, label, (Reference) object);
        } else if (Container.class.isAssignableFrom(object.getClass())) {
            printContainer(indent, label, (Container) object);
        } else if (Menu.class.isAssignableFrom(object.getClass())) {
            printMenu(indent, label, (Menu) object);
        } else if (EnumItem.class.isAssignableFrom(object.getClass())) {
            printEnumItem(indent, label, (EnumItem) object);
        } else if (Field.class.isAssignableFrom(object.getClass())) {
            printField(indent, label, (Field) object);
        } else if (Form.class.isAssignableFrom(object.getClass())) {
            printForm(indent, label, (Form) object);
        } else if (EntryListInfo.class.isAssignableFrom(object.getClass())) {
            printEntryListInfo(indent, label, (EntryListInfo) object);
        } else if (FormAliasInfo.class.isAssignableFrom(object.getClass())) {
            printFormAliasInfo(indent, label, (FormAliasInfo) object);
        } else if (EntryPointInfo.class.isAssignableFrom(object.getClass())) {
            printEntryPoint(indent, label, (EntryPointInfo) object);
        } else if (SupportFile.class.isAssignableFrom(object.getClass())) {
            printSupportFile(indent, label, (SupportFile) object);
        } else if (LicenseInfo.class.isAssignableFrom(object.getClass())) {
            printLicenseInfo(indent, label, (LicenseInfo) object);
        } else if (UserInfo.class.isAssignableFrom(object.getClass())) {
            printUserInfo(indent, label, (UserInfo) object);
        } else if (GroupInfo.class.isAssignableFrom(object.getClass())) {
            printGroupInfo(indent, label, (GroupInfo) object);
        } else if (RoleInfo.class.isAssignableFrom(object.getClass())) {
            printRoleInfo(indent, label, (RoleInfo) object);
        } else if (RoleInfo.class.isAssignableFrom(object.getClass())) {
            printRoleInfo(indent, label, (RoleInfo) object);
        } else if (SQLResult.class.isAssignableFrom(object.getClass())) {
            printSQLResult(indent, label, (SQLResult) object);
        } else if (StatisticsResultInfo.class.isAssignableFrom(object.getClass())) {
            printStatisticsResultInfo(indent, label, (StatisticsResultInfo) object);
        } else if (ARServerUser.class.isAssignableFrom(object.getClass())) {
            printARServerUser(indent, label, (ARServerUser) object);
        } else if (MenuItem.class.isAssignableFrom(object.getClass())) {
            printCharMenuItemInfo(indent, label, (MenuItem) object);
        } else if (PushFieldsInfo.class.isAssignableFrom(object.getClass())) {
            printPushFieldsInfo(indent, label, (PushFieldsInfo) object);
        } else if (UserLicenseInfo.class.isAssignableFrom(object.getClass())) {
            printUserLicenseInfo(indent, label, (UserLicenseInfo) object);
        } else {
            // Any other class falls back to its toString, printed one tab deeper by the
            // three-argument printString.
            printString(indent, label, object.toString());
        }
    }

    public <T> void print(String indent, String label, List<T> lst) {
        // Header and count at indent, then every element one tab deeper with an empty label, which
        // prints a blank indented line before each element's output. Elements go back through the
        // generic print, so a list of lists recurses.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent, "Null list..", "\n");
            return;
        }
        printInt(indent, "Number of Items : ", lst.size(), "\n");
        for (Object item : lst) {
            print(indent + tab, "", item);
        }
    }

    public <T> void print(String indent, String label, Set<T> lst) {
        // Same layout as the list overload; elements appear in the set's iteration order.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent, "Null list..", "\n");
            return;
        }
        printInt(indent, "Number of Items : ", lst.size(), "\n");
        for (Object item : lst) {
            print(indent + tab, "", item);
        }
    }

    public void printActiveLink(String indent, String label, ActiveLink al) {
        // Prints an active link top to bottom: name, order, forms and groups, masks and fields,
        // the enable flag, qualifier, the if and else action lists, then help, owner, history and
        // properties. Missing optional strings each print a fixed null marker.
        printHeader(indent, label, "\n");
        if (al == null) {
            printHeader(indent + tab, "Null ActiveLink...", "\n");
            return;
        }
        if (al.getName() != null) {
            printString(indent + tab, "Name: ", al.getName(), "\n");
        } else {
            printString(indent + tab, "Name: <null>", "", "\n");
        }
        printLong(indent + tab, "Execution order: ", al.getOrder(), "\n");
        print(indent + tab, "Form ", al.getFormList());
        print(indent + tab, "Group List: ", al.getGroupList());
        printLong(indent + tab, "Execute bitmask: ", al.getExecuteMask(), "\n");
        printLong(indent + tab, "Control Field: ", al.getControlField(), "\n");
        printLong(indent + tab, "Focus Field: ", al.getFocusField(), "\n");
        printBoolean(indent + tab, "Enable flag: ", al.isEnable(), "\n");
        // An empty label makes printHeader print a blank indented line before the qualifier tree.
        printQualifierInfo(indent + tab, "", al.getQualifier());
        // The boolean selects the count wording: true for the action list, false for the else
        // list.
        printActiveLinkActionInfoList(indent + tab, "", al.getActionList(), true);
        printActiveLinkActionInfoList(indent + tab, "", al.getElseList(), false);
        if (al.getHelpText() != null) {
            printString(indent + tab, "Help Text: ", al.getHelpText(), "\n");
        } else {
            printString(indent + tab + "HelpText: <null>");
        }
        if (al.getOwner() != null) {
            printString(indent + tab, "Owner: ", al.getOwner(), "\n");
        } else {
            printString(indent + tab + "Owner: null");
        }
        if (al.getLastChangedBy() != null) {
            printString(indent + tab + "Last Changed: " + al.getLastChangedBy());
        } else {
            printString(indent + tab + "Last Changed: <null>");
        }
        if (al.getDiary() != null) {
            printDiaryList(indent + tab, "Change DiaryList: ", al.getDiary());
        } else {
            printString(indent + tab + "Change DiaryList: null ");
        }
        printPropertyMap(indent + tab, "Properties List: ", al.getProperties());
        printNewLine();
    }

    public void printActiveLinkName(String indent, String label, ActiveLink al) {
        // A null link still yields a line, so the names list keeps one line per element.
        if (al == null) {
            printHeader(indent, "Null ActiveLink...", "\n");
            return;
        }
        if (al.getName() != null) {
            printString(indent, "", al.getName(), "\n");
        } else {
            printString(indent, "<null>", "", "\n");
        }
    }

    public void printPermissionInfo(String indent, String label, PermissionInfo info) {
        // Codes 0 to 2 read NONE, VISIBLE and HIDDEN; any other code prints only the group ID
        // line.
        printHeader(indent, label, "\n");
        if (info == null) {
            printHeader(indent + tab, " Null Permission Info...", "\n");
            return;
        }
        printInt(indent + tab, "Group id:", info.getGroupID(), "\n");
        switch (info.getPermissionValue()) {
            case 0:
                printString(indent + tab + "Permissions: NONE");
                break;
            case 1:
                printString(indent + tab + "Permissions: VISIBLE");
                break;
            case 2:
                printString(indent + tab + "Permissions: HIDDEN");
                break;
        }
        printNewLine();
    }

    public void printPermissionInfoList(String indent, String label, List<PermissionInfo> lst, boolean isFieldLevel) {
        // isFieldLevel picks the wording, since field permissions name the same codes NONE, VIEW
        // and CHANGE. Elements get a null label, so no header line precedes each one.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null PermissionInfo list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", lst.size(), "\n");
        for (int i = 0; i < lst.size(); i++) {
            if (isFieldLevel) {
                printFieldPermissionInfo(indent + tab, null, lst.get(i));
            } else {
                printPermissionInfo(indent + tab, null, lst.get(i));
            }
        }
        printNewLine();
    }

    public void printFieldPermissionInfo(String indent, String label, PermissionInfo info) {
        // Field-level variant of printPermissionInfo; the same codes read NONE, VIEW and CHANGE,
        // and other codes print only the group ID.
        printHeader(indent, label, "\n");
        if (info == null) {
            printHeader(indent + tab, " Null Permission Info...", "\n");
            return;
        }
        printInt(indent + tab, "Group id:", info.getGroupID(), "\n");
        switch (info.getPermissionValue()) {
            case 0:
                printString(indent + tab + "Permissions: NONE");
                break;
            case 1:
                printString(indent + tab + "Permissions: VIEW");
                break;
            case 2:
                printString(indent + tab + "Permissions: CHANGE");
                break;
        }
        printNewLine();
    }

    public void printPermissionInfoList(String indent, String label, PermissionInfo[] lst, boolean isFieldLevel) {
        // Array form of the permission list, with the same wording choice and null element labels.
        printHeader(indent, label, "\n");
        if (lst == null) {
            printHeader(indent + tab, "Null PermissionInfo list..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", lst.length, "\n");
        for (int i = 0; i < lst.length; i++) {
            if (isFieldLevel) {
                printFieldPermissionInfo(indent + tab, null, lst[i]);
            } else {
                printPermissionInfo(indent + tab, null, lst[i]);
            }
        }
        printNewLine();
    }

    public void printGroupInfo(String indent, String label, GroupInfo groupInfo) {
        // ID, type and category one tab deeper; the name goes through the three-argument
        // printString at indent, which adds one tab and so lines up with them.
        printHeader(indent, label, "\n");
        if (groupInfo == null) {
            printHeader(indent + tab, " Null GroupInfo....", "\n");
            return;
        }
        printInt(indent + tab, "Group ID: ", groupInfo.getId(), "\n");
        printInt(indent + tab, "Group Type: ", groupInfo.getGroupType(), "\n");
        printInt(indent + tab, "Group Category: ", groupInfo.getCategory(), "\n");
        printString(indent, "Group name(s): ", groupInfo.getName());
        printNewLine();
    }

    public void printGroupInfoList(String indent, String label, GroupInfo[] list) {
        // Count first, then each group with a null label so no header precedes it.
        printHeader(indent, label, "\n");
        if (list == null) {
            printHeader(indent + tab, "Null GroupInfo List..", "\n");
            return;
        }
        printInt(indent + tab, "Number of Items: ", list.length, "\n");
        for (int i = 0; i < list.length; i++) {
            printGroupInfo(indent + tab, null, list[i]);
        }
        printNewLine();
    }


  // Other objects: RoleInfo, UserInfo, UserLicenseInfo, FieldLimit,
  // FieldMapping,
  // CharMenu, ServerInfo, ProcessResult
  
  public void printRoleInfo(String pTab, String pHeader, RoleInfo pRoleInfo)
  {
    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // The null check follows the header, so the label still shows for a missing role; ID and type
    // print as longs and no blank line follows.
    if (pRoleInfo == null)
    {
      printHeader(pTab + tab, " Null RoleInfo....", "\n");
      return;
    }
    // print fields
    printLong(pTab + tab, "Role ID: ", pRoleInfo.getId(), "\n");
    printString(pTab + tab, "Role name: ", pRoleInfo.getName(), "\n");
    printLong(pTab + tab, "Role Type: ", pRoleInfo.getRoleType(), "\n");
  }

  /**
   * Prints the RoleInfo list.
   * @param pTab -tab if any to be added for proper formating
   * @param pHeader -Text to be associated with this list
   * @param pRoleInfoList -list of roleinfo objects
   */

  public void printRoleInfoList(String pTab, String pHeader,
      RoleInfo[] pRoleInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label, so each role starts directly with its ID line.
    if (pRoleInfoList == null) {
      printHeader(pTab + tab, "Null RoleInfo List..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pRoleInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pRoleInfoList.length; i++) {
      printRoleInfo(pTab + tab, null, pRoleInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints UserLicenseInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pUserLicenseInfo -
   *          UserLicenseInfo object
   */

  public void printUserLicenseInfo(String pTab, String pHeader,
      UserLicenseInfo pUserLicenseInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Tag, type, current type and pool print as ints, then the license descriptor, one tab deeper.
    if (pUserLicenseInfo == null) {
      printHeader(pTab + tab, " Null UserLicenseInfo.....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "License Tag: ", pUserLicenseInfo.getLicenseTag(),
        "\n");
    printInt(pTab + tab, "License Type: ", pUserLicenseInfo.getLicenseType(),
        "\n");
    printInt(pTab + tab, "Current License Type: ", pUserLicenseInfo
        .getCurrentLicenseType(), "\n");
    printInt(pTab + tab, "    License Pool: ", pUserLicenseInfo.getLicensePool(),
        "\n");
    printString(pTab + tab, "License Descriptor: ", pUserLicenseInfo
        .getAppLicenseDescriptor(), "\n");
    printNewLine();
  }

  /**
   * Prints UserLicenseInfo List
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this list
   * @param pUserLicenseInfoList -
   *          UserLicenseInfo list
   */

  public void printUserLicenseInfoList(String pTab, String pHeader,
      UserLicenseInfo[] pUserLicenseInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label, so each license starts directly with its tag line.
    if (pUserLicenseInfoList == null) {
      printHeader(pTab + tab, "Null UserLicenseInfo list..", "\n");
      return;
    }
    // print the data of this object
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pUserLicenseInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pUserLicenseInfoList.length; i++) {
      printUserLicenseInfo(pTab + tab, null, pUserLicenseInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints UserInfo Object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pUserInfo -
   *          UserInfo object
   */

  public void printUserInfo(String pTab, String pHeader, UserInfo pUserInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // The license info goes through the generic print, which handles a list or a single object by
    // runtime type; access and connection times print as raw longs.
    if (pUserInfo == null) {
      printHeader(pTab + tab, " Null UserInfo....", "\n");
      return;
    }
    // print fields
    // print scalar values
    printString(pTab + tab, "User name: ", pUserInfo.getUserName(), "\n");

    // print LicenseInfo
    print(pTab + tab, "license List: ", pUserInfo.getLicenseInfo());

    printTimestamp(pTab + tab, "Last Access Time: ", pUserInfo
        .getLastAccessTime());
    printString(pTab + tab, "Email Address: ", pUserInfo.getEmailAddress(),
        "\n");

    printInt(pTab + tab, "Default notify mechanism: ", pUserInfo
        .getDefaultNotifyMechanism(), "\n");
    printTimestamp(pTab + tab, "Connection Time: ", pUserInfo
        .getConnectionTime());
    printNewLine();
  }

  /**
   * Prints the admin, subadmin and customize group flags of an ARServerUser
   * @param pTab -tab if any to be added for proper formating
   * @param pHeader -Text to be associated with this object
   * @param pUserInfo -ARServerUser object
   */
  public void printARServerUser(String pTab, String pHeader, ARServerUser pUserInfo)
  {
      // Unlike most printers, the flags use pTab itself without an extra tab, and a null user
      // prints its marker at pTab too.
      printHeader(pTab, pHeader, "\n");
      if(pUserInfo == null)
      {
          printHeader(pTab, " Null UserInfo....", "\n");
          return;
      }
      // Each flag query may throw ARException; the first failure ends the method, so flags after
      // it are not printed.
      try {
          printBoolean(pTab, "Admin Flag: ", pUserInfo.isAdministrator(), "\n");
          printBoolean(pTab, "SubAdmin Flag: ", pUserInfo.isSubAdministrator(), "\n");
          printBoolean(pTab, "Custom Flag: ", pUserInfo.isMemberOfCustomizeGroup(), "\n");
      }
      catch(ARException e) {
          e.toString();
          return;
      }
  }
  /**
   * Prints UserInfo List
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this list
   * @param pUserInfoList -
   *          UserInfo list
   */

  public void printUserInfoList(String pTab, String pHeader,
      UserInfo[] pUserInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label, so each user starts directly with the name line.
    if (pUserInfoList == null) {
      printHeader(pTab + tab, "Null UserInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pUserInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pUserInfoList.length; i++) {
      printUserInfo(pTab + tab, null, pUserInfoList[i]);
    }

    printNewLine();
  }

  /**
   * Prints FieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldLimit -
   *          integerFieldLimit object
   */

  public void printIntegerLimitInfo(String pTab, String pHeader,
      IntegerFieldLimit pFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Both range bounds print as longs one tab deeper.
    if (pFieldLimit == null) {
      printHeader(pTab + tab, " Null IntegerLimitInfo.....", "\n");
      return;
    }
    // print the data of this object
    // print FIELDLIMIT
    printLong(pTab + tab, "High Range: ", pFieldLimit.getHighRange(), "\n");
    printLong(pTab + tab, "Low Range : ", pFieldLimit.getLowRange(), "\n");
    printNewLine();
  }

  /**
   * Prints RealFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldLimit -
   *          RealFieldLimit object
   */

  public void printRealLimitInfo(String pTab, String pHeader,
      RealFieldLimit pFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Bounds are joined to the header text in their default string form; precision follows as an
    // int.
    if (pFieldLimit == null) {
      printHeader(pTab + tab, " Null RealLimits Info", "\n");
      return;
    }
    printHeader(pTab + tab, "High Range: " + pFieldLimit.getHighRange(), "\n");
    printHeader(pTab + tab, "Low  Range: " + pFieldLimit.getLowRange(), "\n");
    printInt(pTab + tab, "Precision: ", pFieldLimit.getPrecision(), "\n");
    printNewLine();
  }

  /**
   * Prints CharacterFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pCharFieldLimit -
   *          CharacterFieldLimit object
   */

  public void printCharLimitInfo(String pTab, String pHeader,
      CharacterFieldLimit pCharFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Length, menu style, match mode and full-text options as ints, then the menu name and pattern
    // as strings.
    if (pCharFieldLimit == null) {
      printHeader(pTab + tab, " Null Char Limit Info", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum length: ", pCharFieldLimit.getMaxLength(),
        "\n");
    printInt(pTab + tab, "Menu style: ", pCharFieldLimit.getMenuStyle(), "\n");
    printInt(pTab + tab, "QBE match operation: ", pCharFieldLimit.getQBEMatch(),
        "\n");
    printInt(pTab + tab, "FullText Options:", pCharFieldLimit.getFullTextOption(),
        "\n");
    printString(pTab + tab, "Character menu:", pCharFieldLimit.getCharMenu(),
        "\n");
    printString(pTab + tab, "Pattern:", pCharFieldLimit.getPattern(), "\n");
    printNewLine();
  }

  /**
   * Prints DiaryFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDiaryFieldLimit -
   *          DiaryFieldLimit object
   */

  public void printDiaryLimitInfo(String pTab, String pHeader,
      DiaryFieldLimit pDiaryFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // A diary field limit carries only its full-text option here.
    if (pDiaryFieldLimit == null) {
      printHeader(pTab + tab, " Null DiaryList Limit Info....", "\n");
      return;

    }
    // print the data of this object
    printInt(pTab + tab, "FullText Options:", pDiaryFieldLimit.getFullTextOption(),
        "\n");
    printNewLine();
  }

  /**
   * Prints AttachmentFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pAttachmentFieldLimit -
   *          AttachmentFieldLimit object
   */

  public void printAttachmentLimitInfo(String pTab, String pHeader,
      AttachmentFieldLimit pAttachmentFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Maximum size as a long, then attachment type and full-text option as ints.
    if (pAttachmentFieldLimit == null) {
      printHeader(pTab + tab, " Null AttachmentLimitInfo....", "\n");
      return;
    }
    // print the data of this object
    // print FIELDLIMIT
    printLong(pTab + tab, "Maximum Size: ", pAttachmentFieldLimit.getMaxSize(),
        "\n");
    printInt(pTab + tab, "Attachment Type: ", pAttachmentFieldLimit.getAttachType(),
        "\n");
    printInt(pTab + tab, "FullText Options:", pAttachmentFieldLimit
        .getFullTextOption(), "\n");
    printNewLine();
  }

  /**
   * Prints TableFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pTableLimit -
   *          TableFieldLimit object
   */

  public void printTableLimitInfo(String pTab, String pHeader,
      TableFieldLimit pTableLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Source form and server, qualifier tree, column count and retrieve limit, then the sample
    // names.
    if (pTableLimit == null) {
      printHeader(pTab + tab, " Null TableLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Form: ", pTableLimit.getForm(), "\n");
    printString(pTab + tab, "Server: ", pTableLimit.getServer(), "\n");

    // print Qualification Info
    printQualifierInfo(pTab + tab, "Qualifier: ", pTableLimit.getQualifier());

    // print int values
    printInt(pTab + tab, "numColumns: ", pTableLimit.getColumnCount(), "\n");
    printInt(pTab + tab, "MaxRetrieve: ", pTableLimit.getMaxRetrieve(), "\n");

    printString(pTab + tab, "Sample Form: ", pTableLimit.getSampleForm(), "\n");
    printString(pTab + tab, "Sample Server: ", pTableLimit.getSampleServer(),
        "\n");

    printNewLine();
  }

  /**
   * Prints ViewFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pViewFieldLimit -
   *          ViewFieldLimit object
   */

  public void printViewLimits(String pTab, String pHeader,
      ViewFieldLimit pViewFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // A view field limit is shown by its maximum length only.
    if (pViewFieldLimit == null) {
      printHeader(pTab + tab, " Null ViewLimits ...", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum field Length: ",
        pViewFieldLimit.getMaxLength(), "\n");
    printNewLine();
  }

  /**
   * Prints DisplayFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDisplayFieldLimit -
   *          DisplayFieldLimit object
   */

  public void printDisplayLimits(String pTab, String pHeader,
      DisplayFieldLimit pDisplayFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // A display field limit is shown by its maximum length only.
    if (pDisplayFieldLimit == null) {
      printHeader(pTab + tab, " Null DisplayLimits ...", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum field Length: ", pDisplayFieldLimit
        .getMaxLength(), "\n");
    printNewLine();
  }

  /**
   * Prints EnumItem object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pEnumItem -
   *          EnumItem object
   */

  public void printEnumItem(String pTab, String pHeader, EnumItem pEnumItem) {

    // Name and number one tab below pTab; a null item prints a one-line placeholder instead, and
    // no header or blank line is printed.
    if (pEnumItem != null) {
      printString(pTab + tab, "Name: ", pEnumItem.getEnumItemName(), "\n");
      printLong(pTab + tab, "Number: ", pEnumItem.getEnumItemNumber(), "\n");
    } else {

      printString(pTab + tab, "Enum Item: ", "null", "\n");
    }
  }

  /**
   * Prints a list of EnumItem objects
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pEnumItemList -
   *          List of objects to be iterated over
   */

  public void printEnumItemList(String pTab, String pHeader,
      EnumItem[] pEnumItemList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // print header and data of each element
    printInt(pTab + tab, "Number of enum items: ", pEnumItemList.length, "\n");
    // Items are given pTab, and printEnumItem adds the tab, so they line up with the count line.
    for (int i = 0; i < pEnumItemList.length; i++) {
      printEnumItem(pTab, pHeader, pEnumItemList[i]);
    }
    printNewLine();
  }

  /**
   * Prints EnumLimitInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pSelectionFieldLimit -
   *          SelectionFieldLimit object
   */

  public void printEnumLimitInfo(String pTab, String pHeader,
      SelectionFieldLimit pSelectionFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Prints the list style, then the values for the styles that have them.
    if (pSelectionFieldLimit == null) {
      printHeader(pTab + tab, " Null EnumLimitInfo ...", "\n");
      return;
    }
    // print the data of this object
    int listStyle = pSelectionFieldLimit.getListStyle();

    printInt(pTab + tab, "EnumList Style: ", pSelectionFieldLimit.getListStyle(),
        "\n");

    // Styles 1 and 2 both print the values through the generic print; other styles show only the
    // style number above.
    switch (listStyle) {
      case 1:
        print(pTab + tab, "Enum Values: ", pSelectionFieldLimit.getValues());
        printNewLine();
        break;
      case 2:
        // print name and number of each enum item
        print(pTab + tab, "Enum Items: ", pSelectionFieldLimit.getValues());
        printNewLine();
        break;
    }
  }

  /**
   * Prints ColumnFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pColumnLimit -
   *          ColumnFieldLimit object
   */

  public void printColumnLimitInfo(String pTab, String pHeader,
      ColumnFieldLimit pColumnLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Column length, parent table field ID and data field ID, one tab deeper.
    if (pColumnLimit == null) {
      printHeader(pTab + tab, " Null ColumnLimitInfo....", "\n");
      return;
    }
    printInt(pTab + tab, "Column Length: ", pColumnLimit.getColumnLength(), "\n");
    printInt(pTab + tab, "Parent (Field ID ): ", pColumnLimit.getParent(), "\n");
    printInt(pTab + tab, "Data Field: ", pColumnLimit.getDataField(), "\n");
    printNewLine();
  }

  /**
   * Prints DecimalFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDecimalLimit -
   *          DecimalFieldLimit object
   */

  public void printDecimalLimitInfo(String pTab, String pHeader,
      DecimalFieldLimit pDecimalLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Bounds are joined to the header text in their default string form; precision follows as an
    // int.
    if (pDecimalLimit == null) {
      printHeader(pTab + tab, " Null DecimalLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    printHeader(pTab + tab, "Low Range: " + pDecimalLimit.getLowRange(), "\n");
    printHeader(pTab + tab, "High Range: " + pDecimalLimit.getHighRange(), "\n");
    printInt(pTab + tab, "Precision: ", pDecimalLimit.getPrecision(), "\n");
    printNewLine();
  }

  /**
   * Prints CurrencyFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pCurrencyLimit -
   *          CurrencyFieldLimit object
   */

  public void printCurrencyLimitInfo(String pTab, String pHeader,
      CurrencyFieldLimit pCurrencyLimit) {


    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pCurrencyLimit == null) {
      printHeader(pTab + tab, " Null CurrencyLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    printHeader(pTab + tab, "Low Range: " + pCurrencyLimit.getLowRange(), "\n");
    printHeader(pTab + tab, "High Range: " + pCurrencyLimit.getHighRange(),
        "\n");
    printInt(pTab + tab, "Precision: ", pCurrencyLimit.getPrecision(), "\n");

    // Get all Functional Items to the display
    List allowableItems = pCurrencyLimit.getFunctional();
    // The section heading goes straight to printResult with a fixed three-space indent rather than
    // pTab; each CurrencyDetail then prints its code and precision at pTab plus tab.
    printResult("   Functional Currencies: " + allowableItems.size()
        + "  items" + "\n");
    for (int item = 0; item < allowableItems.size(); item++) {
      printString(pTab + tab, "  Currency Code: ",
        ((CurrencyDetail) allowableItems.get(item)).getCurrencyCode(), "\n");
      printInt(pTab + tab, "   Precision:",
        ((CurrencyDetail) allowableItems.get(item)).getPrecision(), "\n");
    }

    // Get all Allowable Items to the display
    allowableItems = pCurrencyLimit.getAllowable();
    // The same list variable is reused for the allowable currencies, which are printed in the same
    // shape.
    printResult("   Allowable Currencies: " + allowableItems.size()
        + "  items" + "\n");
    for (int item = 0; item < allowableItems.size(); item++) {
      printString(pTab + tab, " Currency Code: ",
        ((CurrencyDetail) allowableItems.get(item)).getCurrencyCode(), "\n");
      printInt(pTab + tab, " Precision: ",
        ((CurrencyDetail) allowableItems.get(item)).getPrecision(), "\n");
    }

    printNewLine();
  }

  // Character Menu

  /**
   * Prints CharMenuQueryInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pQueryMenu -
   *          CharMenuQueryInfo object
   */

  public void printCharMenuQueryInfo(String pTab, String pHeader,
      QueryMenu pQueryMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Form and server, label field IDs, value field, sort flag, qualifier tree, then the sample
    // names.
    if (pQueryMenu == null) {
      printHeader(pTab + tab, " Null CharMenuQueryInfo....", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Form name: ", pQueryMenu.getForm(), "\n");
    printString(pTab + tab, "Server name: ", pQueryMenu.getServer(), "\n");

    // Label fields are a list of field IDs, printed through printIntList one tab deeper.
    printIntList(pTab + tab, "Label Field Id: ", pQueryMenu.getLabelField());
    printInt(pTab + tab, "Value Field Id: ", pQueryMenu.getValueField(), "\n");
    printBoolean(pTab + tab, "Sort on Label: ", pQueryMenu.isSortOnLabel(), "\n");
    printQualifierInfo(pTab + tab, "Qualifier: ", pQueryMenu.getQualification());
    printString(pTab + tab, "Sample Form name: ", pQueryMenu.getSampleForm(),
        "\n");
    printString(pTab + tab, "Sample Server name: ", pQueryMenu.getSampleServer(),
        "\n");
    printNewLine();
  }

  /**
   * Prints CharMenuSQLInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pSqlMenu -
   *          CharMenuSQLInfo object
   */

  public void printCharMenuSQLInfo(String pTab, String pHeader,
      SqlMenu pSqlMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Server, then the label indices on one line, the value index and the SQL command.
    if (pSqlMenu == null) {
      printHeader(pTab + tab, " Null CharMenuSQLInfo....", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Server name: ", pSqlMenu.getServer(), "\n");
    // The label is printed without a line break so the indices follow on the same line.
    printString(pTab + tab + "Label Index: ");
    List<Integer> labelIndex = pSqlMenu.getLabelIndex();
    for (int i = 0; i < labelIndex.size(); i++)
    {
      // Zero entries are skipped, and a comma precedes each printed entry after position 0, so [2,
      // 0, 4] prints "2,4".
      if ((labelIndex.get(i)).intValue() != 0)
      {
        if (i > 0)
        {
          printString(",");
        }
        String strValue = labelIndex.get(i) + "";
        printResult(strValue);
      }
    }
    // printString(String) passes the "\n" delimiter through, ending the index line.
    printString("\n");

    printInt(pTab + tab, "Value Index: ", pSqlMenu.getValueIndex(), "\n");

    // Menu class Data
    printString(pTab + tab, "SQL Command: ", pSqlMenu.getSQLCommand(), "\n");
    printNewLine();
  }

  /**
   * Prints CharMenuItemInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuItem -
   *          CharMenuItemInfo object
   */

  public void printCharMenuItemInfo(String pTab, String pHeader,
      MenuItem pMenuItem) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Type 2 is a submenu printed recursively through the item list printer and type 1 a leaf with
    // its value; each nesting level adds two tabs. Other types print an invalid-type line.
    if (pMenuItem == null) {
      printHeader(pTab + tab, "Null Char Menu list Info..", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Type: ", pMenuItem.getType(), "\n");
    printString(pTab + tab, "Label: ", pMenuItem.getLabel(), "\n");
    switch (pMenuItem.getType()) {
      case 2:
        printCharMenuItemInfoList(pTab + tab, "Char Menu List : ", pMenuItem
            .getSubMenu());
        break;
      case 1:
        String value = pMenuItem.getValue();
        printString(pTab + tab, "Menu Item: ", value, "\n");
        break;
      default:
        printString(pTab + tab + "Invalid Menu Type : " + pMenuItem
            .getType());
        break;
    }
    printNewLine();
  }

  /**
   * Prints CharMenuInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenu -
   *          CharMenuInfo object
   */

  public void printCharMenuInfo(String pTab, String pHeader, Menu pMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // The type code selects both a name and the subclass the menu is cast to; the cast succeeds
    // only when the object's class agrees with its type code.
    if (pMenu == null) {
      printHeader(pTab + tab, "Null CharMenuInfo..", "\n");
      return;
    }
    // print the data of this object
    printString(pTab + tab + "Menu Type: ");
    // The "Menu Type: " text is left open, and the type name, printed with empty prefix and label,
    // completes the line.
    switch (pMenu.getMenuType()) {
      case 1:
        printString("", "", "LIST", "\n");
        printCharMenuListInfo(pTab + tab, null, (ListMenu) pMenu);
        break;
      case 2:
        printString("", "", "QUERY", "\n");
        printCharMenuQueryInfo(pTab + tab, null, (QueryMenu) pMenu);
        break;
      case 3:
        printString("", "", "FILE", "\n");
        printCharMenuFileInfo(pTab + tab, null, (FileMenu) pMenu);
        break;
      case 4:
        printString("", "", "SQL", "\n");
        printCharMenuSQLInfo(pTab + tab, null, (SqlMenu) pMenu);
        break;
      default:
        printString("", "", "Invalid menu type : " + pMenu.getMenuType(), "\n");
        break;
    }
    printNewLine();
  }

  /**
   * Prints CharMenuItemInfo list object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuItemList -
   *          List of CharMenuItemInfo objects
   */

  public void printCharMenuItemInfoList(String pTab, String pHeader,
      List<MenuItem> pMenuItemList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Count first, then each item with a null label so it starts directly with its type line.
    if (pMenuItemList == null) {
      printHeader(pTab + tab, "Null CharMenuItemInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pMenuItemList.size(), "\n");

    // print the description of each element

    for (int i = 0; i < pMenuItemList.size(); i++) {
      printCharMenuItemInfo(pTab + tab, null, pMenuItemList.get(i));
    }
    printNewLine();
  }

  /**
   * Prints CharMenuListInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pListMenu -
   *          CharMenuListInfo object
   */

  public void printCharMenuListInfo(String pTab, String pHeader,
      ListMenu pListMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // A list menu is shown as its item list, one tab deeper.
    if (pListMenu == null) {
      printHeader(pTab + tab, "Null Char Menu list Info..", "\n");
      return;
    }
    // print the data of this object

    printCharMenuItemInfoList(pTab + tab, "Char Menu List : ", pListMenu.getItems());
    printNewLine();
  }

  /**
   * Prints CharMenuFileInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFileMenu -
   *          CharMenuFileInfo object
   */

  public void printCharMenuFileInfo(String pTab, String pHeader,
      FileMenu pFileMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Location and file name one tab deeper; a null file name prints the word Null.
    if (pFileMenu == null) {
      printHeader(pTab + tab, "Null Char Menu File Info..", "\n");
      return;
    }
    // print the data of this object
    String fileLoc;
    // Location 1 is shown as SERVER; any other value is shown as CLIENT.
    if (pFileMenu.getLocation() == 1) {
      fileLoc = "SERVER";
    } else {
      fileLoc = "CLIENT";
    }
    printString(pTab + tab, "File Location: ", fileLoc, "\n");

    if (pFileMenu.getFileName() != null) {
      printString(pTab + tab, "File Name: ", pFileMenu.getFileName(), "\n");
    } else {
      printString(pTab + tab, "File Name: ", "Null", "\n");
    }
    printNewLine();
  }

  /**
   * Prints CharMenuInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenu -
   *          CharMenuInfo object
   */

  public void printMenu(String pTab, String pHeader, Menu pMenu) {
    
    // A null menu prints a single line made of pTab and pHeader; otherwise no header line is
    // printed and the fields start one tab deeper.
    if (pMenu == null) {
      printString(pTab + pHeader + ": Null Menu");
      return;
    }
    if (pMenu.getName() != null) {
      printString(pTab + tab, "Menu name : ", pMenu.getName(), "\n");
    }
    printInt(pTab + tab, "Refresh Code: ", pMenu.getRefreshCode(), "\n");
    // The menu's definition prints two tabs below pTab through printCharMenuInfo.
    printCharMenuInfo(pTab + tab, "Menu Information: ", pMenu);
    
    if (pMenu.getHelpText() != null) {
      printString(pTab + tab, "Help Text: ", pMenu.getHelpText(), "\n");
    } else {
      printString(pTab + tab + "Help Text: <null>");
    }
    if (pMenu.getOwner() != null) {
      printString(pTab + tab, "Owner: ", pMenu.getOwner(), "\n");
    } else {
      printString(pTab + tab + "Owner: null");
    }
    if (pMenu.getLastChangedBy() != null) {
      
      printString(pTab + tab, "Last Changed: ", pMenu.getLastChangedBy(), "\n");
    } else {
      printString(pTab + tab + "Last Changed: <null>");
    }
    if (pMenu.getDiary() != null) {
      
      printDiaryList(pTab + tab, "Change DiaryList: ", pMenu.getDiary());
    } else {
      printString(pTab + tab + "Change DiaryList: null ");
    }
    printPropertyMap(pTab + tab, "Properties: ", pMenu.getProperties());
    printNewLine();

  }

  /**
   * Prints a menu list
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuList -
   *          array of CharMenuInfo objects
   */

  public void printMenuList(String pTab, String pHeader, Menu[] pMenuList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label and are laid out by printMenu one tab deeper.
    if (pMenuList == null) {
      printHeader(pTab + tab, "Null Menu list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pMenuList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pMenuList.length; i++) {
      printMenu(pTab + tab, null, pMenuList[i]);
    }
    printNewLine();
  }

  /**
   * Prints ServerInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pServerInfo -
   *          ServerInfo object
   */

  public void printServerInfo(String pTab, String pHeader, ServerInfo pServerInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Operation code, then its value through printValue.
    if (pServerInfo == null) {
      printHeader(pTab + tab, " Null Server Info....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Operation: ", pServerInfo.getOperation(), "\n");
    printValue(pTab + tab, "Value: ", pServerInfo.getValue());
    printNewLine();
  }

  /**
   * Prints the serverInfo list object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pServerInfoList -
   *          ServerInfo List
   */

  public void printServerInfoList(String pTab, String pHeader,
      ServerInfo[] pServerInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label, so each entry starts directly with its operation line.
    if (pServerInfoList == null) {
      printHeader(pTab + tab, "Null ServerInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pServerInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pServerInfoList.length; i++) {
      printServerInfo(pTab + tab, null, pServerInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints ProcessResult
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pProcessResult -
   *          ProcessResult
   */

  public void printProcessResult(String pTab, String pHeader,
      ProcessResult pProcessResult) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Status as an int, then the process output, which keeps its own line breaks.
    if (pProcessResult == null) {
      printHeader(pTab + tab, " Process Result is null....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Operation Status: ", pProcessResult.getStatus(), "\n");

    printString(pTab + tab, "Process Output: ", pProcessResult.getOutput(), "\n");

    printNewLine();
  }

  // Field Mapping

  /**
   * Prints fieldmapping object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldMapping -
   *          fieldmapping object
   */

  public void printFieldMappingInfo(String pTab, String pHeader,
      FieldMapping pFieldMapping) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFieldMapping == null) {
      printHeader(pTab + tab, " Null FieldMappingInfo.....", "\n");
      return;
    }
    // print the data of this object
    switch (pFieldMapping.getMappingType()) {
      // The mapping type decides the subclass: 2 is cast to JoinFieldMapping for form index and
      // field ID, 3 and 4 to the view and vendor mappings for the field name. The cast needs the
      // object's class to match its type code.
      case 0:
        printHeader(pTab + tab, "Field Type : NONE", "\n");
        break;
      case 1:
        printHeader(pTab + tab, "Field Type : REGULAR", "\n");
        break;
      case 2:

        printHeader(pTab + tab, "Field Type : JOIN", "\n");

        JoinFieldMapping jmap = (JoinFieldMapping) pFieldMapping;
        int tmpIndex = jmap.getIndex();
        int tmpFieldID = jmap.getFieldID();
        printInt(pTab + tab, "Form Index : ", tmpIndex, "\n");
        printInt(pTab + tab, "Field ID     : ", tmpFieldID, "\n");

        break;
      case 3:
        printHeader(pTab + tab, "Field Type : VIEW", "\n");
        String tmpFieldName = ((ViewFieldMapping) pFieldMapping).getFieldName();
        printString(pTab + tab, "Field Name : ", tmpFieldName, "\n");
        break;
      case 4:
        printHeader(pTab + tab, "Field Type : VENDOR", "\n");

        // tmpFieldName is declared in the case 3 branch; all cases of a switch share one block
        // scope in Java, so case 4 can assign it without declaring it again.
        tmpFieldName = ((VendorFieldMapping)pFieldMapping).getFieldName();
        printString(pTab + tab, "Field Name : ", tmpFieldName, "\n");

        break;
      default:
        printInt(pTab + tab, " Field Type: bad type - ", pFieldMapping
          .getMappingType(), "\n");
        break;
    }
    printNewLine();
  }

  /**
   * Prints Fieldmappinginfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldMappingList -
   *          array of fieldmapping objects
   */

  public void printFieldMappingInfoList(String pTab, String pHeader,
      FieldMapping[] pFieldMappingList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Elements get a null label, so each mapping starts directly with its type line.
    if (pFieldMappingList == null) {
      printHeader(pTab + tab, "Null Field MappingInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pFieldMappingList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pFieldMappingList.length; i++) {
      printFieldMappingInfo(pTab + tab, null, pFieldMappingList[i]);
    }
    printNewLine();
  }




  //ContainerType
  public void printContainerType(String pre, String title, ContainerType list)
  {
    // A container type is shown only by its integer code.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, " Null ContainerType....", "\n");
      return;
    }
    printInt(pre + tab, "Container Type: ", list.toInt(), "\n");
    printNewLine();
  }

  public void printContainer(String pre, String title, Container container)
  {
    // Prints a container: name, label and description each with a null marker, permissions and
    // admin groups, owner, concrete class name as its type, then help, owner, history, properties
    // and references.
    printHeader(pre, title, "\n");
    if (container == null)
    {
      printHeader(pre + tab, " Null Container....", "\n");
      return;
    } 

    // print out the Container name and label
    if (container.getName() != null) 
    {
      printString(pre + tab, "Container Name: ", container.getName(), "\n");
    } 
    else 
    {
      printString(pre + tab + "Container Name: <null>");
    }
      
    if (container.getLabel() != null) 
    {
      printString(pre + tab, "Label: ", container.getLabel(), "\n");
    }
    else 
    {
     printString(pre + tab + "Container Label:<null> ");
    }
    
    if (container.getDescription() != null)
    {
      printString(pre + tab, "Description: ", container.getDescription(), "\n");
    }
    else
    {
     printString(pre + tab + "Container Description:<null> ");
    }
    
    // print the permision list
    print(pre, "Permission List:", container.getPermissions());

    // Sub-admin groups are printed at pre, so printIntList puts the count and IDs one tab deeper.
    printIntList(pre, "Sub Admin Group List: ", container.getAdminGroupList());

    //print the owner type and name
    print(pre + tab, "Container Owner: ", container.getContainerOwner());
    
    // the concrete container class tells the container type
    printString("", "Container Type: ", container.getClass().getSimpleName());
    
    if (container.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", container.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (container.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", container.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (container.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + container.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (container.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", container.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", container.getProperties());

    
    // References go through the generic print, which picks a printer for each element by runtime
    // type.
    print(pre + tab, "Reference Base List: ", container.getReferences());
    
    printNewLine();
  }

  public void printContainerList(String pre, String title, Container[] list)
  {
    // Count first, then each container numbered from 0.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "No Containers...", "\n");
      return;
    }
    else
    {
      printInt(pre + tab, "Number of Containers: ", list.length, "\n");
      for (int i = 0; i < list.length; i++) {
          printContainer(pre + tab, "Container " + i + ":", list[i]);
      }
    printNewLine();
    }
  }
  public void printContainerOwner(String pre, String title, ContainerOwner owner)
  {
    // Owner type as an int and owner name, one tab deeper.
    printHeader(pre, title, "\n");
    if (owner == null)
    {
      printHeader(pre + tab, " Null ContainerOwner....", "\n");
      return;
    }
    printInt(pre + tab, "Owner Type: ", owner.getType(), "\n");
    printString(pre + tab, "Owner Name: ", owner.getName(), "\n");
    printNewLine();
  }

  public void printContainerOwnerList(String pre, String title, ContainerOwner[] list)
  {
    // No count line is printed; owners are numbered from 0 in their labels.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, " Null ContainerOwner[]....", "\n");
      return;
    }
    for (int i = 0; i < list.length; i++)
    {
      printContainerOwner(pre + tab, "Container Owner" + i + ":", list[i]);
    }
    printNewLine();
  }


  public void printReference(String pre, String title, Reference reference)
  {
    // Common fields first; external references then add their own block, while others repeat the
    // name one tab deeper through the three-argument printString.
    printHeader(pre, title, "\n");
    if (reference == null)
    {
      printHeader(pre + tab, "Null Reference....", "\n");
      return;
    }
    printString(pre + tab, "Name: ", reference.getName(), "\n");
    printString(pre + tab, "Label: ", reference.getLabel(), "\n");
    printString(pre + tab, "Description: ", reference.getDescription(), "\n");
    // The data type is shown as the reference's class simple name.
    printString(pre + tab, "Data Type: ", reference.getClass().getSimpleName(), "\n");
    printReferenceType(pre + tab, "Reference Type : ", reference.getReferenceType());
    
    if (reference instanceof ExternalReference)
    {
      printExternalReference(pre, "External Reference Info:", (ExternalReference) reference);
    }
    else 
    { 
       printString(pre, "Reference Name :", reference.getName());
    }
    printNewLine();
  }

  public void printReferenceList(String pre, String title, Reference[] list)
  {
    // Elements go through the generic print with a null label; the first matching type decides how
    // each is printed.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Reference Base list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Items: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      print(pre + tab, null, list[i]);
    }
    printNewLine();
  }
 
 
  public void printReferenceType(String pre, String title, ReferenceType referenceType)
  {
    // Maps the reference type code to its name one tab deeper; case order in the switch does not
    // matter, and unknown codes print their number after "bad referencetype".
    printHeader(pre, title, "\n");
    if (referenceType == null)
    {
      printHeader(pre + tab, " Null ReferenceType....", "\n");
      return;
    }

    switch (referenceType.toInt())
    {
      case 0:
              printHeader(pre + tab, "Type: NONE", "\n");
          break;
      case 1:
              printHeader(pre + tab, "Type: ALL", "\n");
          break;
      case 2:
              printHeader(pre + tab, "Type: SCHEMA", "\n");
          break;
      case 3:
              printHeader(pre + tab, "Type: FILTER", "\n");
          break;
      case 4:
              printHeader(pre + tab, "Type: ESCALATION", "\n");
          break;
      case 7:
              printHeader(pre + tab, "Type: CHAR_MENU", "\n");
          break;
      case 5:
              printHeader(pre + tab, "Type: ACTIVELINK", "\n");
          break;
	  case 6:
              printHeader(pre + tab, "Type: CONTAINER", "\n");
          break;
      case 32768:
              printHeader(pre + tab, "Type: ICON", "\n");
          break;
      case 32769:
              printHeader(pre + tab, "Type: SMALL_ICON", "\n");
          break;
      case 32770:
              printHeader(pre + tab, "Type: MAXIMIZE_FORMS", "\n");
          break;
      case 32771:
              printHeader(pre + tab, "Type: APPLICATION_FORMS", "\n");
          break;
      case 32772:
              printHeader(pre + tab, "Type: ABOUT_BOX_IMAGE", "\n");
          break;
      case 32773:
              printHeader(pre + tab, "Type: ABOUT_BOX_FORM", "\n");
          break;
	  case 32774:
              printHeader(pre + tab, "Type: NULL_STRING", "\n");
          break;
      case 32775:
              printHeader(pre + tab, "Type: APPLICATION_HELP_EXT", "\n");
          break;
      case 32776:
              printHeader(pre + tab, "Type: APPLICATION_HELP_FILE", "\n");
          break;
      case 32777:
              printHeader(pre + tab, "Type: APPLICATION_PRIMARY_FORM", "\n");
          break;
      case 32778:
              printHeader(pre + tab, "Type: APPLICATION_FORM_VUI", "\n");
          break;
      case 32779:
              printHeader(pre + tab, "Type: APPLICATION_DISABLE_BEGIN_TASK", "\n");
          break;
      case 32780:
              printHeader(pre + tab, "Type: APPLICATION_HELP_INDEX_EXT", "\n");
          break;
      case 32781:
              printHeader(pre + tab, "Type: APPLICATION_HELP_INDEX_FILE", "\n");
          break;
      case 32782:
              printHeader(pre + tab, "Type: APPLICATION_HELP_FILE_NAME", "\n");
          break;
      case 32783:
              printHeader(pre + tab, "Type: PACKINGLIST_GUIDE", "\n");
          break;
      case 32784:
              printHeader(pre + tab, "Type: PACKINGLIST_APP", "\n");
          break;
      case 32785:
              printHeader(pre + tab, "Type: PACKINGLIST_PACK", "\n");
          break;
      case 32786:
              printHeader(pre + tab, "Type: GROUP_DATA", "\n");
          break;
      case 32787:
              printHeader(pre + tab, "Type: DISTMAPPING_DATA", "\n");
          break;
      case 32788:
              printHeader(pre + tab, "Type: APPLICATION_HAS_EXT_HELP", "\n");
          break;
      case 32833:
              printHeader(pre + tab, "Type: ARREF_ENCAPSULATED_APP_DATA", "\n");
          break;
	  case 32840:
              printHeader(pre + tab, "Type: ARREF_APP_PACKING_LISTS", "\n");
          break;
	  case 32841:
              printHeader(pre + tab, "Type: ARREF_APP_DATA_MERGE_IMP_QUAL", "\n");
          break;
	  case 32842:
              printHeader(pre + tab, "Type: ARREF_APP_DATA_MERGE_IMP_OPTION", "\n");
          break;
      default:
              printInt(pre + tab, " Type: bad referencetype - ", referenceType.toInt(), "\n");
          break;
    }
 }


  public void printExternalReference(String pre, String title, ExternalReference reference)
  {
    // Admin groups and value are printed at pre, each printer adding its own tab; the other fields
    // go one tab deeper.
    printHeader(pre, title, "\n");
    if (reference == null)
    {
      printHeader(pre + tab, " Null ExternalReference....", "\n");
      return;
    }
    printIntList(pre, "Admin Group List: ", reference.getAdminGroupList());
    
    printValue(pre, "Value: ", reference.getValue());
    
    printString(pre + tab, "Label: ", reference.getLabel(), "\n");
    printString(pre + tab, "Description: ", reference.getDescription(), "\n");
    printString(pre + tab, "Data Type: ", reference.getClass().getSimpleName(), "\n");
    printReferenceType(pre + tab, "Reference Type : ", reference.getReferenceType());


    printNewLine();
  }

  public void printReferenceList(String pre, String title, List<Reference> list)
  {
    // List form of printReferenceList, dispatching each element through the generic print.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Reference list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Items: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      print(pre + tab, null, list.get(i));
    }
    printNewLine();
  }
 
  
  public void printReturnCode(String pre, int returnEnum)
  {
    // The "ReturnCode:" header closes its own line and the name follows on the next, both one tab
    // below pre. Codes 0 to 4 have names; 9 prints "<unknown return> : 9".
    printHeader(pre + tab, "ReturnCode:  ", "\n");
    
    switch (returnEnum)
    {
      case 0:
        printHeader(pre + tab, "OK", "\n");
        break;
      case 1:
        printHeader(pre + tab, "WARNING", "\n");
        break;
      case 2:
        printHeader(pre + tab, "ERROR", "\n");
        break;
      case 3:
        printHeader(pre + tab, "FATAL", "\n");
        break;
      case 4:
        printHeader(pre + tab, "BAD STATUS", "\n");
        break;
      default:
        printInt(pre + tab, "<unknown return> : ", returnEnum, "\n");
        break;
    }
  }  

    //view type
  // View and ViewList
  public void printView(String pre, String title, View view)
  {
     // Name, display properties, help, owner, last change and history, each optional string with
     // its own null marker.
     printHeader(pre, title, "\n");
     if (view == null)
     {
       printHeader(pre + tab, "Null View..", "\n");
       return;
     }
    // print out the View name
    if (view.getName() != null) 
    {
      printString(pre + tab, "View name: ", view.getName(), "\n");
    } 
    else 
    {
      printString(pre + tab + "View name: <null>");
    }
    

    // The display properties print as a property map, one tag and value per entry.
    printPropertyMap(pre + tab, "Properties List: ", view.getDisplayProperties());
    
    if (view.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", view.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "Help Text: <null>");
    }
    
    if (view.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", view.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (view.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + view.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (view.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", view.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }    
      
      
    printNewLine();
  }
  
  public void printViewList(String pre, String title, View[] list)
  {
    // Count first, then each view numbered from 0.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null View list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Views: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      printView(pre + tab, "View (" + i + ") :", list[i]);
    }
    printNewLine();
  }
  

  // FILTER and FILTERLIST
  public void printFilter(String pre, String title, Filter filter)
  {
    // Same layout as printActiveLink, with the operation bitmask in place of the execute mask and
    // the action and else lists through the generic print.
    printHeader(pre, title, "\n");
    if (filter == null)
    {
      printHeader(pre + tab, "Null Filter...", "\n");
      return;
    }
    
    if (filter.getName() != null)
    {
      printString(pre + tab, "Name: ", filter.getName(), "\n");
    }
    else
    {
     printString(pre + tab, "Name: <null>", "", "\n");
    }
    
    printLong(pre + tab, "Order: ", filter.getOrder(), "\n");
    
    print(pre + tab, "Form ", filter.getFormList());

    printLong(pre + tab, "Operation bit bitmask: ", filter.getOpSet(), "\n");
    printBoolean(pre + tab, "Enable flag: ", filter.isEnable(), "\n");

    printQualifierInfo(pre + tab, "", filter.getQualifier());
    print(pre + tab, "Filter Action List:", filter.getActionList());
    print(pre + tab, "Filter Action else list:", filter.getElseList());

    if (filter.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", filter.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (filter.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", filter.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (filter.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + filter.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (filter.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", filter.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", filter.getProperties());

    printNewLine();
  }
  
  public void printFilterName(String pre, String title, Filter filter)
  {
    // Prints only the name, at pre itself, or a marker for a missing filter.
    if (filter == null)
    {
      printHeader(pre, "Null Filter...", "\n");
      return;
    }
    
    if (filter.getName() != null)
    {
      printString(pre, "", filter.getName(), "\n");
    }
    else
    {
     printString(pre, "<null>", "", "\n");
    }
    
  }  
  
  
  public void printFilterList(String pre, String title, Filter[] list)
  {
    // Count first, then each filter in full, numbered from 0.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Filter list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Filters: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      printFilter(pre + tab, "Filter " + i + " :", list[i]);
    }
    printNewLine();
  }

  public void printFilterListNames(String pre, String title, List<Filter> list)
  {
    // Count first, then one name line per filter.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Filter list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Filters: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printFilterName(pre + tab, "Filter " + i + " :", list.get(i));
    }
    printNewLine();
  }  
  

   // ESCALATION and ESCALATIONLIST

  public void printEscalation(String pre, String title, Escalation escalation)
  {
    // Same layout as printFilter, with the escalation's time criteria in place of order and
    // operation mask.
    printHeader(pre, title, "\n");
    if (escalation == null)
    {
      printHeader(pre + tab, "Null Escalation...", "\n");
      return;
    }
    if (escalation.getName() != null) 
    {
      printString(pre + tab, "Name: ", escalation.getName(), "\n");
    }
    else
    {
      printString(pre + tab, "Name: <null>", "", "\n");
    }
    
	// The time criteria are either an interval or a calendar schedule; printEscalationTmInfo tells
	// them apart.
	printEscalationTmInfo(pre + tab, "Escalation Time Information: ", escalation.getEscalationTm());
	
	print(pre + tab, "Form ", escalation.getFormList());
    
    printBoolean(pre + tab, "Enable flag: ", escalation.isEnable(), "\n");
    printQualifierInfo(pre + tab, "", escalation.getQualifier());
    print(pre + tab, "Filter Action List:", escalation.getActionList());
    print(pre + tab, "Filter Action else list:", escalation.getElseList());

    if (escalation.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", escalation.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (escalation.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", escalation.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (escalation.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + escalation.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (escalation.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", escalation.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", escalation.getProperties());
    
    printNewLine();
  }

  public void printEscalationName(String pre, String title, Escalation escalation)
  {
    // Prints only the name, at pre itself, or a marker for a missing escalation.
    if (escalation == null)
    {
      printHeader(pre, "Null Escalation...", "\n");
      return;
    }
    if (escalation.getName() != null) 
    {
      printString(pre, "", escalation.getName(), "\n");
    }
    else
    {
      printString(pre, "<null>", "", "\n");
    }
  }

  public void printEscalationList(String pre, String title, List<Escalation> list)
  {
    // Count first, then each escalation in full, numbered from 0.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Escalation list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Escalations: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printEscalation(pre + tab, "Escalation " + i + " :", list.get(i));
    }
    printNewLine();
  }

  public void printEscalationListNames(String pre, String title, List<Escalation> list)
  {
    // Count first, then one name line per escalation.
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Escalation list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Escalations: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printEscalationName(pre + tab, "Escalation " + i + " :", list.get(i));
    }
    printNewLine();
  } 
  
  public void printEntryKey(String pre, String title, EntryKey key)
  {
    // After the header, one line combines pre, the title again, the form name and the entry ID;
    // printString(String) adds no newline after it.
    printHeader(pre, title, "\n");
    if (key == null)
    {
      printHeader(pre + tab, " Null EntryKey....", "\n");
      return;
    }
    printString(pre + title + "Form:  " + key.getFormName() + "   EntryId: " + key.getEntryID());
  }
   
  public void printEntryKeyList(String pre, String title, EntryKey[] keys)
  {
    // Entries are numbered from 1, unlike the other lists here, which count from 0.
    printHeader(pre, title, "\n");
    if (keys == null)
    {
      printHeader(pre + tab, "Null EntryKey list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Entries: ", keys.length, "\n");

    for (int l = 0; l < keys.length; l++)
    {
      printEntryKey(pre + tab, "EntryKey " + (l + 1) + " :", keys[l]);
    }
    printNewLine();
  }

  
	public void printFieldLimitInfo(String pre, String title, FieldLimit fieldLimitInfo)
	{
		// The data type code decides which limit subclass the object is cast to and which printer
		// runs; code 0 means no limits and code 7 prints only a TIMESTAMP line. The cast needs the
		// object's class to match its code.
		printHeader(pre, title, "\n");
		if(fieldLimitInfo == null)
		{
			printHeader(pre+tab, "Null FieldLimitInfo..","\n");
      return;
		}		
		switch(fieldLimitInfo.getDataType()){
			case 2:	
				printIntegerLimitInfo(pre+tab, "Integer Field Limits:",(IntegerFieldLimit)fieldLimitInfo);
				break;
			case 3:
				printRealLimitInfo(pre+tab, "Real Field Limits:",(RealFieldLimit)fieldLimitInfo);	
				break;
			case 4:
				printCharLimitInfo(pre+tab, "Char Field Limits:",(CharacterFieldLimit)fieldLimitInfo);	
				break;
			case 5:
				printDiaryLimitInfo(pre+tab, "DiaryList Field Limits:",(DiaryFieldLimit)fieldLimitInfo);	
				break;
			case 6:
				printEnumLimitInfo(pre+tab, "Enum Field Limits:",(SelectionFieldLimit)fieldLimitInfo);	
				break;
			case 7:
				printString(pre+tab+ "TIMESTAMP");
				break;
			case 10:
				printDecimalLimitInfo(pre+tab, "Decimal Field Limits:",(DecimalFieldLimit)fieldLimitInfo);	
				break;
			case 11:
				printAttachmentLimitInfo(pre+tab, "Attach Field Limits:",(AttachmentFieldLimit)fieldLimitInfo);	
				break;
			case 12:
				printCurrencyLimitInfo(pre+tab, "Currency Field Limits:",(CurrencyFieldLimit)fieldLimitInfo);	
				break;
			case 33:
				printTableLimitInfo(pre+tab, "Table Field Limits:",(TableFieldLimit)fieldLimitInfo);	
				break;
			case 34:
				printColumnLimitInfo(pre+tab, "Column Field Limits:",(ColumnFieldLimit)fieldLimitInfo);	
				break;
			case 42:
				printViewLimits(pre+tab, "View Field Limits:",(ViewFieldLimit)fieldLimitInfo);	
				break;
			case 43:
				printDisplayLimits(pre+tab, "Display Field Limits:",(DisplayFieldLimit)fieldLimitInfo);	
				break;
			case 0:
				// This line has no indent and carries its own newline.
				printString("   NO LIMITS\n");
				break;
			default:
				printInt(pre + tab, "   <undefined datatype >:", fieldLimitInfo.getDataType(), "\n");
                break;
		}
		printNewLine();
	}
	
  public void printDayInfo(String pre, String title, DayInfo dayInfo)
	{
	  // Hour mask, minute, month day and week day, each printed as a long.
	  printHeader(pre, title, "\n");
		if(dayInfo == null)
		{
			printHeader(pre+tab, " Null DayInfo....", "\n");
			return;
		}		
      printLong(pre+tab, "Hour Mask: ", dayInfo.getHourmask(), "\n");
      printLong(pre+tab, "Minutes: ", dayInfo.getMinute(), "\n");
      printLong(pre+tab, "Month day: ", dayInfo.getMonthday(), "\n");
      printLong(pre+tab, "Week day: ", dayInfo.getWeekday(), "\n");
	  printNewLine();
	}
	

    public void printEscalationTime(String tab, String s,
            EscalationTime esc)
    {
        // The parameter named tab hides the static field, so the indent unit is written as
        // ObjectPrinter.tab; plain tab here is the caller's prefix.
        printHeader(tab, s, "\n");
        if (esc == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null EscalationTime....", "\n");
            return;
        }
        printLong(tab + ObjectPrinter.tab, "Hour Mask: ",
                esc.getHourMask(), "\n");
        printLong(tab + ObjectPrinter.tab, "Minutes: ",
                esc.getMinute(), "\n");
        printLong(tab + ObjectPrinter.tab, "Month day: ",
                esc.getMonthDayMask(), "\n");
        printLong(tab + ObjectPrinter.tab, "Week day: ",
                esc.getWeekDayMask(), "\n");
        printNewLine();
    }

    public void printEscalationTmInfo(String tab, String s,
            EscalationTimeCriteria esc)
    {

        // An interval prints one value, a time criterion prints its masks through
        // printEscalationTime one tab deeper, and any other subclass shows its class name.
        printHeader(tab, s, "\n");
        if (esc == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null EscalationTmInfo....", "\n");
            return;
        }
        if (esc instanceof EscalationInterval)
        {
            printLong(tab + ObjectPrinter.tab, "Time Interval: ",
                    ((EscalationInterval) esc).getValue(), "\n");
        }
        else
        {
            if (esc instanceof EscalationTime)
            {
                printEscalationTime(tab + ObjectPrinter.tab,
                        "Date Information:", (EscalationTime) esc);
            }
            else
            {
                printString(tab + ObjectPrinter.tab, "Wrong Time type: ",
                        esc.getClass().getSimpleName(), "\n");
            }
        }
        printNewLine();
    }

    public void printSQLResult(String tab, String s, SQLResult res)
    {
        // The count comes from getTotalNumberOfMatches, while the rows printed are those in
        // getContents. Each row is cast to List, printed through the List overload and numbered
        // from 0.
        printHeader(tab, s, "\n");
        if (res == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null SQLResult....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Items: ",
                res.getTotalNumberOfMatches(), "\n");
        List valueList = res.getContents();
        for (int i = 0; i < valueList.size(); i++)
        {
            print(tab + ObjectPrinter.tab, "ValueList " + i + ": ",
                    (List) valueList.get(i));
            printNewLine();
        }
        printNewLine();
    }

    public void printStatisticsResultInfo(String tab, String s,
            StatisticsResultInfo sri)
    {
        // The statistic's value, then the group-by values through the generic print.
        printHeader(tab, s, "\n");
        if (sri == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null StatisticsResultInfo....", "\n");
            return;
        }
        printValue(tab + ObjectPrinter.tab, "Stat value :",
                sri.getResult());
        print(tab + ObjectPrinter.tab, "Grouped By :", sri.getGroupByValues());
        printNewLine();
    }

    public void printStatisticsResultInfoList(String tab, String s,
            StatisticsResultInfo[] stats)
    {
        // Count first, then each result numbered from 0.
        printHeader(tab, s, "\n");
        if (stats == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null StatisticsResultInfo List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Items: ",
                stats.length, "\n");
        for (int i = 0; i < stats.length; i++)
        {
            printStatisticsResultInfo(tab + ObjectPrinter.tab,
                    "StatisticsResultInfo " + i + " :", stats[i]);
        }
        printNewLine();
    }

    public void printEntryList(String tab, String s, Entry[] entrylist,
            boolean[] exists)
    {
        // exists runs parallel to entrylist: exists[i] says whether entrylist[i] was found, so it
        // must be at least as long as entrylist. Found entries print through the generic print;
        // missing ones print a one-line note with their ID.
        printHeader(tab, s, "\n");
        if (entrylist == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null Entry List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Entries: ",
                entrylist.length, "\n");
        for (int i = 0; i < entrylist.length; i++)
        {
            if (exists[i])
            {
                String entryID = entrylist[i].getEntryId();
                print(tab + ObjectPrinter.tab, "Entry Items of entry Id "
                        + entryID + " : ", entrylist[i]);
            }
            else
            {
                printString(tab + ObjectPrinter.tab, "Entry Id ",
                        entrylist[i].getEntryId() + "  is not present", "\n");
            }
        }
    }

    public void printStatusHistoryString(String tab, String s,
            String statHistString)
    {
        // The encoded history string is decoded first; if decoding throws ARException, the catch
        // ends the method with only the header printed.
        try
        {
            printHeader(tab, s, "\n");
            if (statHistString == null)
            {
                printHeader(tab + ObjectPrinter.tab,
                        " Null status history String....", "\n");
                return;
            }
            StatusHistoryValue sh =
                    StatusHistoryValue.decode(statHistString);
            int sz = sh.size();
            // Items are numbered from 0, each with its user and timestamp.
            for (int i = 0; i < sz; i++)
            {
                StatusHistoryItem shi = sh.get(i);
                printHeader(tab, "Status History Item " + i + " :",
                        "\n");
                if (shi.getUser() != null)
                {
                    printString(tab + ObjectPrinter.tab, "User: ",
                            shi.getUser(), "\n");
                }
                else
                    printString(tab + ObjectPrinter.tab,
                            "Null User Name ", "  ", "\n");
                printTimestamp(tab + ObjectPrinter.tab, "Time stamp: ",
                        shi.getTimestamp());
                printNewLine();
            }
            printNewLine();
        }
        catch (ARException e)
        {
            e.toString();
        }
    }

    public void printDiaryList(String tab, String s, String diaryString)
    {
        // Decodes the string into a DiaryListValue and passes it to the other overload; an
        // ARException while decoding ends the method without further output.
        try
        {
            printHeader(tab, s, "\n");
            if (diaryString == null)
            {
                printHeader(tab + ObjectPrinter.tab, " Null DiaryString...."
                        , "\n");
                return;
            }
            printDiaryList(tab, s, DiaryListValue.decode(diaryString));
        }
        catch (ARException e)
        {
            e.toString();
        }
    }

    public void printSupportFileKey(String tab, String s, SupportFileKey key)
    {
        // File type and IDs as numbers; a null name prints the word null.
        printHeader(tab, s, "\n");
        if (key == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null SupportFileKey...", "\n");
            return;
        }
        printLong(tab + ObjectPrinter.tab, "File Type:",
                key.getFileType(), "\n");
        String nameId = key.getName();
        if (nameId != null)
            printString(tab + ObjectPrinter.tab, "Name ID: ", nameId, "\n");
        else
            printString(tab + ObjectPrinter.tab, "Name ID: ", "null", "\n");

        printInt(tab + ObjectPrinter.tab, "Field ID: ", key.getFieldId(), "\n");
        printLong(tab + ObjectPrinter.tab, "File ID: ", key.getFileId(), "\n");
        printNewLine();
    }

    public void printSupportFile(String tab, String s, SupportFile file)
    {
        // The key block one tab deeper, then the file path or a marker.
        printHeader(tab, s, "\n");
        if (file == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null supportFile...", "\n");
            return;
        }
        printSupportFileKey(tab + ObjectPrinter.tab, "Support File Key:",
                file.getKey());
        if (file.getFilePath() != null)
        {
            printString(tab + ObjectPrinter.tab, "FilePath: ",
                    file.getFilePath(), "\n");
        }
        else
            printString(tab + ObjectPrinter.tab, "FilePath: <null>", "", "\n");
        printNewLine();
    }

    public void printSupportFileList(String tab, String s, SupportFile[] list)
    {
        // Count first, then each support file under the same label.
        printHeader(tab, s, "\n");
        if (list == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null SupportFile list..", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Items : ",
                list.length, "\n");
        for (int i = 0; i < list.length; i++)
        {
            printSupportFile(tab + ObjectPrinter.tab, "SupportFile Info:",
                    list[i]);
        }
        printNewLine();
    }

    void printJoinForm(String tab, String s, JoinForm jform)
    {
        // Helper for printForm: members, join option and join qualification, with a marker line
        // for each missing member.
        printHeader(tab, s, "\n");
        if (jform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Join Form Info is not present < NULL >", "\n");
            return;
        }

        if (jform.getMemberA() == null)
            printString(tab + ObjectPrinter.tab + "Join MemberA is not present"
                    + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Join MemberA: ",
                    jform.getMemberA(), "\n");

        if (jform.getMemberB() == null)
            printString(tab + ObjectPrinter.tab + "Join MemberB is not present"
                    + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Join MemberB: ",
                    jform.getMemberB(), "\n");

        printInt(tab + ObjectPrinter.tab, "Join Option: ",
                jform.getJoinOption(), "\n");
        printQualifierInfo(tab + ObjectPrinter.tab, "Join Qualification: ",
                jform.getJoinQualification());
        printNewLine();
    }

    void printVendorForm(String tab, String s, VendorForm vform)
    {
        // Helper for printForm: vendor name and table name, each with a marker line when missing.
        printHeader(tab, s, "\n");
        if (vform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Vendor Form Info is not present < NULL >", "\n");
            return;
        }

        if (vform.getVendorName() == null)
            printString(tab + ObjectPrinter.tab
                    + " Vendor Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Vendor Name: ",
                    vform.getVendorName(), "\n");

        if (vform.getTableName() == null)
            printString(tab + ObjectPrinter.tab
                    + "Vendor Table Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Vendor Table Name: ",
                    vform.getTableName(), "\n");
        printNewLine();
    }

    void printViewForm(String tab, String s, ViewForm vform)
    {
        // Helper for printForm: table name and key field, each with a marker line when missing.
        printHeader(tab, s, "\n");
        if (vform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "View Form Info is not present < NULL >", "\n");
            return;
        }

        if (vform.getTableName() == null)
            printString(tab + ObjectPrinter.tab
                    + "View Table Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "View Table Name: ",
                    vform.getTableName(), "\n");

        if (vform.getKeyField() == null)
            printString(tab + ObjectPrinter.tab
                    + "KeyField is not present" + " < NULL > ");
        else
            printString(
                    tab + ObjectPrinter.tab,
                    "KeyField: ", vform.getKeyField(), "\n");

        printNewLine();
    }

    public void printForm(String tab, String s, Form form)
    {

        // Prints a form. The type block and all later sections use an empty indent, so they start
        // at the left margin whatever tab was passed.
        printHeader(tab, s, "\n");

        if (form == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Form is not present....", "\n");
            return;
        }

        printString("", "form name is: ",
                form.getName(), "\n");
        // Type codes 2, 3 and 5 also cast the form to its subclass for the extra block, which
        // needs the object's class to match its code; types outside 1 to 5 print no type line.
        switch (form.getFormType())
        {

            case 1:
                printString("", "Form Type: ",
                        "<REGULAR>", "\n");
                break;

            case 2:
                printString("", "Form Type: ",
                        "<JOIN>", "\n");
                printJoinForm("", "Join Form Info:", (JoinForm) form);
                break;

            case 3:
                printString("", "Form Type: ",
                        "<VIEW>", "\n");
                printViewForm("", "View Form Info:", (ViewForm) form);
                break;

            case 4:
                printString("", "Form Type: ",
                        "<DIALOG>", "\n");
                break;

            case 5:
                printString("", "Form Type: ",
                        "<VIEW>", "\n");
                printVendorForm("", "Vendor Form Info:", (VendorForm) form);
                break;
        }
        // Form permissions use the form-level wording NONE, VISIBLE and HIDDEN.
        printPermissionInfoList("", "Permission List: ",
                form.getPermissions(), false);

        printIntList("", "Sub Admin Group List :",
                form.getAdminGrpList());

        printEntryListFieldInfoList("", "Entry List Field List: ",
                form.getEntryListFieldInfo());

        print("", "Sort List :", form.getSortInfo());

        printIndexInfoList("", "Index List : ",
                form.getIndexInfo());

        printArchiveInfo("", "Archive Info : ", form.getArchiveInfo());

        // Help text, owner and last change are concatenated, so a null value prints as the text
        // "null".
        this.printString("Help text: " + form.getHelpText());

        this.printNewLine();

        String owner = form.getOwner();
        this.printString("Owner: " + owner);

        String lastChanged = form.getLastChangedBy();
        this.printString("last changed by: " + lastChanged);

        // The diary goes to whichever printDiaryList overload matches getDiary's declared type.
        printDiaryList("", "Change History:", form.getDiary());

        printPropertyMap("", "Prop List : ", form.getProperties());

    }

    public void printField(String tab, String s, Field field)
    {
        // Prints a field: name and ID, mapping, data type, options, limits, default value, help,
        // timestamp, owner, diary and display instances.
        printHeader(tab, s, "\n");
        if (field == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null Field....", "\n");
            return;
        }

        String fname = field.getName();
        printString(tab + ObjectPrinter.tab, "Field Name: ", fname, "\n");
        printInt(tab + ObjectPrinter.tab, "Field ID: ",
                field.getFieldID(), "\n");

        FieldMapping fm = field.getFieldMap();
        printFieldMappingInfo(tab + ObjectPrinter.tab,
                "FieldMapping:", fm);
        // The field's integer data type becomes a DataType before printing; printDataType then
        // receives the fixed indent ObjectPrinter.tab rather than the caller's prefix.
        DataType dtType = DataType.toDataType(field.getDataType());
        printDataType(ObjectPrinter.tab, "DataType:", dtType);
        printInt(tab + ObjectPrinter.tab, "Field Option: ",
                field.getFieldOption(), "\n");
        printInt(tab + ObjectPrinter.tab, "Field Create Mode: ",
                field.getCreateMode(), "\n");
        printInt(tab + ObjectPrinter.tab, "Field Bit Option: ",
                field.getAuditOption(), "\n");

        FieldLimit fl = field.getFieldLimit();
        printFieldLimitInfo(tab + ObjectPrinter.tab, "Field Limits:", fl);
        Value dv = field.getDefaultValue();
        printValue(tab + ObjectPrinter.tab, "Default Value: ", dv);
        printString(tab + ObjectPrinter.tab, "Help Text: ",
                field.getHelpText(), "\n");
        printTimestamp(tab + ObjectPrinter.tab, "Last changed: ",
                field.getLastUpdateTime());
        printString(tab + ObjectPrinter.tab, "Owner: ",
                field.getOwner(), "\n");
        printDiaryList(tab + ObjectPrinter.tab, "DiaryList: ",
                field.getDiary());
        print(tab + ObjectPrinter.tab, "Display Instance List: ",
                field.getDisplayInstance());
    }

    public void printFieldList(String tab, String s, Field[] fields)
    {
        // Count first, then each field numbered from 0.
        printHeader(tab, s, "\n");
        if (fields == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null Field List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Fields: ",
                fields.length, "\n");
        for (int i = 0; i < fields.length; i++)
        {
            printField(tab + ObjectPrinter.tab, "Field (" + i + ") Information: ",
                    fields[i]);
        }
    }

    public void printFormAliasInfo(String tab, String s, FormAliasInfo fai)
    {
        // Form key and alias one tab deeper, or a marker for a missing pair.
        if (fai == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String/Alias", "\n");
            return;
        }
        printString(tab + ObjectPrinter.tab, "Name ID: ", fai.getFormKey(), "\n");
        printString(tab + ObjectPrinter.tab, "Alias  : ", fai.getAlias(), "\n");
        printNewLine();
    }

    public void printAlertMessageInfo(String tab, String s, AlertMessageInfo ami)
    {
        // Source type and priority as ints, then the alert's text fields one tab deeper.
        printHeader(tab, s, "\n");
        if (ami == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " NULL Message....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "sourceType: ",
                ami.getSourceType(), "\n");
        printInt(tab + ObjectPrinter.tab, "priority: ",
                ami.getPriority(), "\n");
        printString(tab + ObjectPrinter.tab, "  alertText: ",
                ami.getAlertText(), "\n");
        printString(tab + ObjectPrinter.tab, "  sourceTag: ",
                ami.getSourceTag(), "\n");
        printString(tab + ObjectPrinter.tab, "  serverName: ",
                ami.getServerName(), "\n");
        printString(tab + ObjectPrinter.tab, "ServerAddress: ",
                ami.getServerAddr(), "\n");
        printString(tab + ObjectPrinter.tab, "  formName : ",
                ami.getFormName(), "\n");
        printString(tab + ObjectPrinter.tab, "  objectId : ",
                ami.getObjectId(), "\n");
        printNewLine();
    }

    public void printExtFieldCandidatesInfo(String tab, String s,
            ExtFieldCandidatesInfo efi)
    {
        // Mapping, limits, then data type with the fixed indent ObjectPrinter.tab.
        printHeader(tab, s, "\n");
        if (efi == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " NULL result....", "\n");
            return;
        }
        printFieldMappingInfo(tab + ObjectPrinter.tab, "FieldMapping:",
                efi.getFieldMappingInfo());

        printFieldLimitInfo(tab + ObjectPrinter.tab, "Field Limit Info: ",
                efi.getFieldLimitInfo());

        printDataType(ObjectPrinter.tab, "DataType:",
                efi.getDataType());
    }

    /**
     * Converts a value to lowercase hex with at least two digits. For 0 to 255, the range
     * printByteListInfo passes, the loop runs at most once: 171 leaves remainder 11, "b", and
     * quotient 10, whose digit "a" goes in front for "ab"; 5 skips the loop, gives "5", and is
     * padded to "05". Negative input throws IOException.
     */
    private String toHex(int val) throws IOException
    {
        if (val < 0)
        {
            throw new IOException();
        }

        StringBuilder toRet = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        literal.append("0123456789abcdef");
        int currentDigit;

        while (val > 15)
        {
            currentDigit = val % 16;
            val /= 16;
            toRet.append(literal.charAt(currentDigit));
        }
        // Get the most significant digit:
        toRet.insert(0, literal.charAt(val));
        if (toRet.length() != 2)
        {
            // if it is a single digit ( i.e. 0- f: prepend a zero
            toRet.insert(0, literal.charAt(0));
        }
        return toRet.toString();
    }

    public void print(String tab, String s, String[] vals)
    {
        // Each value line uses s as its label; the count and the values are one tab below the
        // given prefix.
        if (vals == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String list", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                vals.length, "\n");
        for (int i = 0; i < vals.length; i++)
        {
            printString(tab + ObjectPrinter.tab, s, vals[i], "\n");
        }
        printNewLine();
    }

    public void printString(String tab, String s, String val)
    {
        // Adds one indent unit to the prefix and delegates to the four-argument form; a null value
        // prints " Null String " instead of the "<NULL>" marker the four-argument form would use.
        if (val == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String ", "\n");
            return;
        }
        printString(tab + ObjectPrinter.tab, s, val, "\n");
    }

    public void printLicensKeyIDList(String tab, String s, String[] keyID)
    {
        // s labels the count line, and each key ID follows on its own line.
        if (keyID == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String list", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, s,
                keyID.length, "\n");
        for (int i = 0; i < keyID.length; i++)
        {
            printString(tab + ObjectPrinter.tab,
                    "License Key ID: ", keyID[i], "\n");
        }
        printNewLine();
    }

    public void printLicenseValidInfo(String tab, String s, LicenseValidInfo license)
    {
        // Count and demo flag, then expiry date text and token list, one tab deeper.
        printHeader(tab, s, "\n");
        if(license == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null LicenseValidInfo value...","\n");
            return;
        }

        printInt(tab + ObjectPrinter.tab, "Number Of Licenses: ",
                license.getNumLicenses(), "\n");
        printBoolean(tab + ObjectPrinter.tab, "Is Demo: ",
                license.isDemo(), "\n");
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getExpireDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Token List: ",
                license.getTokenList(), "\n");
        printNewLine();
    }

    
    public void printLicenseValidList(String tab, String s, LicenseValidInfo[] licenseVals)
    {
        // Count first, then each license with an empty label, which prints a blank indented line
        // before it.
        printHeader(tab, s, "\n");
        if(licenseVals == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null LicenseValidInfo list",
                    "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                licenseVals.length, "\n");
        for(int i=0;i<licenseVals.length;i++)
        {
            printLicenseValidInfo(tab + ObjectPrinter.tab, "",licenseVals[i]);
        }
        printNewLine();

    }

    public void printLicenseInfo(String tab, String s, LicenseInfo license)
    {
        // Type, key and subtype use the three-argument printString, which adds one tab to the
        // prefix and so lines up with the other fields.
        printHeader(tab, s, "\n");
        if(license == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null LicenseInfo value...", "\n");
            return;
        }

        printString(tab, "License Type: ", license.getlicType());
        printString(tab, "License Key: ", license.getlicKey());
        printString(tab, "License Sub Type: ", license.getlicSubtype());
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getExpireDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getIssuedDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Site Name: ",
                license.getSiteName(), "\n");
        printString(tab + ObjectPrinter.tab, "Host ID: ",
                license.getHostId() , "\n");
        printInt(tab + ObjectPrinter.tab, "Number Of Licenses: ",
                license.getNumLicenses(), "\n");
        printString(tab + ObjectPrinter.tab, "Token List: ",
                license.getTokenList(), "\n");
       printString(tab + ObjectPrinter.tab, "Comment: ",
             license.getComment(), "\n");
        printNewLine();
    }

    
    public void printLicenseInfoList(String tab, String s, LicenseInfo[] licenseVals)
    {
        // Count first, then each license with an empty label.
        printHeader(tab, s, "\n");
        if(licenseVals == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null LicenseValidInfo list",
                    "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                licenseVals.length, "\n");
        for(int i=0;i<licenseVals.length;i++)
        {
            printLicenseInfo(tab + ObjectPrinter.tab,"",licenseVals[i]);
        }
        printNewLine();

    }

    
    public void printEntryPoint(String tab, String s,EntryPointInfo entryPoint)
    {
        // Prints an entry point: name, type, labels and owner application, permissions, owners,
        // description, references, help and properties, each optional string with a fixed null
        // marker.
        printHeader(tab,s,"\n");
        if(entryPoint == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null Entry Point....", "\n");
            return;
        }

        if(entryPoint.getName() != null)
        {
            printString(tab + ObjectPrinter.tab,"Entry Point Name: ",
                    entryPoint.getName(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "Entry Point Name: <null>\n");
        
        printInt(tab + ObjectPrinter.tab,"Entry Point Type: ",
                entryPoint.getType(),"\n");
        
        if(entryPoint.getEntryPointDisplayLabel() != null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Entry Point Display Label: ",
                    entryPoint.getEntryPointDisplayLabel(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Display Label:<null> \n");
           
        if (entryPoint.getOwnerAppName() != null)
        {
           printString(tab + ObjectPrinter.tab, 
                   "Entry Point Owner Application Name: ",
                   entryPoint.getOwnerAppName(), "\n");
        }
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Owner Application Name: <null>\n");        
           
        
        if(entryPoint.getOwnerAppDisplayLabel()!= null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Entry Point Owner Application Display Label: ",
                    entryPoint.getOwnerAppDisplayLabel(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Owner Application Display Label:<null>\n");

        // Permissions use the form-level wording and start at the entry point's own indent.
        printPermissionInfoList(tab,"Permission List:",
            entryPoint.getPermissions(), false);
        
        print(tab + ObjectPrinter.tab, 
                "Entry Point Owner: ", entryPoint.getOwnerObjList());
        
        if(entryPoint.getDescription() != null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Description: ", entryPoint.getDescription() , "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "Entry Point Description:<null>\n");        
            
        printReferenceList(tab+ObjectPrinter.tab, 
                "Reference Base List: ", entryPoint.getReferences());

        if(entryPoint.getHelpText() != null)
        {
            printString(tab + ObjectPrinter.tab, "Help Text: ", 
                    entryPoint.getHelpText(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "HelpText: <null>\n");        
        
        print(tab + ObjectPrinter.tab, "Properties List: ", entryPoint.getProps());        
        printNewLine();
    }

    public void printBulkEntryReturnList(String tab, String s,List<BulkEntryReturn> bfReturn)
    {
        // Each result prints its call type, then a block chosen by type: 1 and 4 are cast to
        // EntryReturn for the entry ID, 5 and 6 to XMLEntryReturn for the output document, and 2,
        // 3 and 7 print only status. Status lists use a fixed six-space prefix; unknown types
        // print a marker and no status.
        printHeader(tab, s, "\n");
        if(bfReturn == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null " +
                    "BulkEntryReturn list", "\n");
            return;
        }
        printInt(tab, "Number of calls: ", bfReturn.size(), "\n");
        List<StatusInfo> statList;
        for(int i = 0; i<bfReturn.size(); i++)
        {
            // The status list is fetched before the switch so every known call type can print it
            // after its own block.
            statList = bfReturn.get(i).getStatusList();
            printInt(tab,"Call type: ", bfReturn.get(i).getCallType(),"\n");
            switch(bfReturn.get(i).getCallType())
            {
                case 1:
                case 4:
                    printEntryReturn(tab+ "   ", (EntryReturn) bfReturn.get(i));
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                case 2:
                case 3:
                case 7:
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                case 5:
                case 6:
                    printXMLEntryReturn(tab+ "   ", (XMLEntryReturn)bfReturn.get(i));
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                default:
                    printString(tab + "<undefined call type> ");
            }
        }
        printNewLine();
    }

    public void printEntryReturn(String tab, EntryReturn retInfo)
    {
        // Builds one line; printString(String) adds no break, so printNewLine ends it.
        this.printString(tab+ "Entry Id: "+ retInfo.getEntryId());
        this.printNewLine();
    }

    public void printXMLEntryReturn(String tab, XMLEntryReturn retInfo)
    {
         // The output document may span lines; printString(String) keeps its line breaks, and
         // printNewLine ends the last one.
         if(retInfo.getOutputDoc() != null)
        {
            this.printString(tab + "Output Doc: " + (retInfo.getOutputDoc()));
        }
        else
            this.printString(tab + "Output Doc is null\n");
        this.printNewLine();
    }
}
