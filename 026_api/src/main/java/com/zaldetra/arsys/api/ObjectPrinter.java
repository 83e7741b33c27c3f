package com.zaldetra.arsys.api;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.StringTokenizer;

abstract public class ObjectPrinter {

	/**
	 * Indentation unit. Each nesting level appends one more copy to the prefix.
	 */
	static String tab = "    ";

	public abstract void printResult(String result);

	public void printResultHeader(String name) {
		printResult("\n\t" + name + " results\n");
	}

	public void printBoolean(String prefix, String msg, boolean value, String suffix) {
		if (value) {
			printResult(prefix + msg + "  TRUE" + suffix);
		}
		else {
			printResult(prefix + msg + "  FALSE" + suffix);
		}
	}

	public void printLong(long value) {
		printResult("" + value);
	}

	public void printString(String value) {
		// The delimiters are returned as tokens, so every \r, \n and \f reaches printResult as its
		// own call and line breaks survive. An empty string produces no call at all.
		StringTokenizer strT = new StringTokenizer(value, "\r\n\f", true);
		while (strT.hasMoreTokens()) {
			printResult(strT.nextToken());
		}
	}

	/*-------------------------------------------------------------------
	 * Prints a string without adding a line feed after each line
	 *------------------------------------------------------------------*/

	public void printStringWithoutNewLine(String value) {
		// Delimiters are dropped here, so the text between line breaks is printed back to back.
		// "a\nb" comes out as "a" then "b" with no break.
		StringTokenizer strT = new StringTokenizer(value, "\r\n\f", false);
		while (strT.hasMoreTokens()) {
			printResult(strT.nextToken());
		}
	}

	public void printARException(ARException e) {
		List<StatusInfo> statusList = e.getLastStatus();
		// When the exception carries a status list, that list replaces toString(). The early
		// return skips the newline below; the list printer adds its own blank line only when the
		// list is non-empty.
		if (statusList != null) {
			printStatusInfoList("", "   Results", statusList);
			return;
		}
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
		printResult("\n");
	}

	public void printHeader(String prefix, String msg, String suffix) {
		// A null msg suppresses the whole line, including prefix and suffix.
		if (msg == null) {
			return;
		}
		printResult(prefix + msg + suffix);
	}

	public void printInt(String prefix, String msg, int value, String suffix) {
		// Unlike the float, byte and long variants, the suffix is appended as given. A null suffix
		// appends the text "null" through string concatenation.
		printResult(prefix + msg + value + suffix);
	}

	public void printFloat(String prefix, String msg, float value, String suffix) {
		// Only whether suffix is null matters. Any non-null suffix becomes "\n" and its own text
		// is never printed. printByte, printLong and printULong follow the same rule.
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printByte(String prefix, String msg, byte value, String suffix) {
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printLong(String prefix, String msg, long value, String suffix) {
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printULong(String prefix, String msg, String value, String suffix) {
		if (suffix != null) {
			printResult(prefix + msg + value + "\n");
		}
		else {
			printResult(prefix + msg + value);
		}
	}

	public void printDecimal(String prefix, String msg, BigDecimal value) {
		// The label ends its own line and the decimal, or the null notice, follows on the next
		// line.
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
		printString(prefix + msg);
		// On a null value the method returns before printNewLine, so the next output continues on
		// the same line.
		if (value == null) {
			printString(" Null Integer value....");
			return;
		}
		printString("" + value.intValue());
		printNewLine();
	}

	public void printInteger(String prefix, String msg, OutputInteger value) {
		printString(prefix + msg);
		if (value == null) {
			printString(" Null Integer value....");
			return;
		}
		printString("" + value.intValue());
		printNewLine();
	}

	public void printDouble(String prefix, String msg, Double value) {
		printString(prefix + msg);
		if (value == null) {
			printString(" Null Double value....");
			return;
		}
		printString(value.toString());
		printNewLine();
	}

	public void printEnum(String prefix, String msg, Integer value) {
		// The label goes through the no-newline variant, so any line breaks inside prefix or msg
		// are dropped.
		printStringWithoutNewLine(prefix + msg);
		if (value == null) {
			printString(" Null Enum value...");
			return;
		}
		printString(value.toString());
		printNewLine();
	}

	/**
	 * The suffix is ignored and a newline is always added. A null value is shown as the "<NULL>"
	 * placeholder.
	 */
	public void printString(String prefix, String msg, String value, String suffix) {
		if (value == null) {
			value = "  <NULL> ";
		}
		printString(prefix + msg + value);
		printNewLine();
	}

	public void printTimeOfDay(String prefix, String msg, Time time) {
		// The header line comes before the value, and the value is indented with the same prefix.
		printHeader(prefix, msg, "\n");
		if (time != null) {
			printLong(prefix, "Value: ", time.getValue(), "\n");
		}
		else {
			printHeader(prefix, "    Null TimeOfDay value", "\n");
		}
	}

	public void printTimestamp(String prefix, String msg, Timestamp timestamp) {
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
		if (intList != null) {
			printHeader(prefix, msg, "\n");
			printInt(prefix + tab, "Number of values: ", intList.size(), "\n");
			for (int i=0; i<intList.size(); i++) {
				// Each element is unboxed to int, so a null element throws NullPointerException.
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
		printHeader(prefix, msg, "\n");
		printHeader(prefix + tab, "Message type : ", "");
		// Message types 0 to 3 get names. Any other number is printed as is. status must be
		// non-null.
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
		printLong(prefix + tab, "Message number : ", status.getMessageNum(), "\n");
		printString(prefix + tab, "Message:  ", status.getMessageText(), "\n");
		printString(prefix + tab, "Appended: ", status.getAppendedText(), "\n");
	}


	public void printStatusInfoList(String prefix, String msg, StatusInfo[] status_list) {
		printHeader(prefix, msg, "\n");
		// A null or empty array both report OK with 0 items. Unlike the non-empty branch, no
		// trailing blank line is printed.
		if ((status_list == null) || (status_list.length == 0)) {
			printHeader(prefix, "ReturnCode:  OK", "\n");
			printHeader(prefix, "Status List : 0 items", "\n");
		}
		else { 
			printHeader(prefix, "ReturnCode:  ", "");
			// The overall return code comes only from the first status entry. A list of [WARNING,
			// ERROR] reports WARNING even though a later item is worse.
			switch (status_list[0].getMessageType()) {
				case 0:
					// Type 0 reads "OK" in the summary line, while printStatusInfo labels the same
					// type "NOTE" for each item.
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
			for (int i=0; i<status_list.length; i++) {
				printStatusInfo(prefix, "Status Struct :", status_list[i]);
			}
			printNewLine();
		}
	}


	public void printStatusInfoList(String prefix, String msg, List<StatusInfo> status_list) {
		// A null list prints nothing at all, not even the header. An empty list goes through the
		// array overload and prints the OK summary.
		if (status_list != null) {
			printStatusInfoList(prefix, msg, status_list.toArray(new StatusInfo[0]));
		}
	}


	public void printByteListInfo(String prefix, String msg, ByteListValue byteListBuffer) {
		printHeader(prefix, msg, "\n");
		if (byteListBuffer != null) {
			byte[] byteList = byteListBuffer.getValue();
			int hex = 0;
			try{
				// A null byte array returns from inside the try, before the trailing newline
				// below.
				if (byteList == null) {
					printHeader(prefix + tab, "Null byte list..", "\n");
					return;
				}
				else {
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
							// Bytes are split into rows of 20: (i/20)*20 == i holds exactly when i
							// is a multiple of 20. A newline goes before each row except the
							// first, and each row starts with the prefix plus one tab. For
							// example, 45 bytes give rows of 20, 20 and 5.
							if (i != 0) {
								printNewLine();
							}
							printHeader(prefix, tab, "");
						}
						// The bit tests rebuild the byte as an unsigned value 0..255, the same as
						// byteList[i] & 0xFF. A negative byte such as -1 yields 255 and -128
						// yields 128, so toHex never receives a negative number from here.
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
						printStringWithoutNewLine(toHex(hex));
					}
				}
			} 
			catch (IOException ex) {
				printString("Negative number");
				System.exit(1);
			}
			printNewLine();
		}
		else {
			printHeader(prefix + tab, " Null ByteListInfo list", "\n");
		}
	}


	public void printCoordinateInfoList(String prefix, String msg, CoordinateInfo[] Coordinates) {
		printHeader(prefix, msg, "\n");
		if (Coordinates == null) {
			printHeader(prefix + tab, " Null Coordinate Info list", "\n");
		}
		else {
			printInt(prefix + tab, "Number of values: ", Coordinates.length, "\n");
			for (int i=0; i< Coordinates.length; i++) {
				// The x part is passed as the label and the y part as the value, so both land on
				// one line.
				printString(prefix + tab + tab, "x: " + Coordinates[i].getXCoordinate(), ",  y:" + Coordinates[i].getYCoordinate(),"\n");
			}
			printNewLine();
		}
	}


	public void printAttachmentInfo(String prefix, String msg, AttachmentValue attachment) {
		printHeader(prefix, msg, "\n");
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
		if (currency != null) {
			// The null test is on getValue, but the text printed comes from getValueString.
			if (currency.getValue() == null)
				printString(prefix, "Value          : ","<null>", "\n");    
			else
				printString(prefix, "Value          : ", currency.getValueString(), "\n");
			printString(prefix, "Currency Code  : ", currency.getCurrencyCode(), "\n");
			// The conversion date and the functional currency list are dereferenced without
			// checks, so both must be non-null.
			printLong(prefix, "Conversion Date: ", currency.getConversionDate().getValue(), "\n");
			List <FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();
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
		printHeader(prefix, msg, "\n");
		if (data_type != null) {
			// Codes 13, 14, 42 and 43, which printValue handles, are not in this table and print
			// as unknown here.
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


	public void printKeyword(String prefix, String msg, Keyword keyword) {
		printHeader(prefix, msg, "\n");
		if (keyword != null) {
			printInt(prefix + tab, "Value: ", keyword.toInt(), "\n");
			printNewLine();
		} else
			printHeader(prefix + tab, " Null Keyword....", "\n");
	}

	public void printBitMask(String prefix, String msg, Long val) {
		printStringWithoutNewLine(prefix + msg);
		if (val != null) {
			printString(val.toString());
			printNewLine();
		}
		else
			printString(" Null BitMask value....");
	}

	public void printDiaryList(String prefix, String msg, DiaryListValue diary) {
		printString(prefix + msg);
		if (diary != null) {
			DiaryItem	dItem;
			int	dCnt = 0;
			final java.util.Iterator<DiaryItem> dIter = diary.iterator();
			while (dIter.hasNext()) {
				// Items are numbered from 0 in iteration order.
				dItem = (DiaryItem)dIter.next();
				printHeader(prefix, "DiaryList Item " + dCnt + " :", "\n");
				if (dItem.getUser() != null) {
					printString(prefix + tab,"User: ", dItem.getUser(), "\n");
				} else {
					// With no user, "Null User Name ID" takes the label position and the value is
					// blank.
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
		printHeader(prefix, msg, "\n");
		if (value != null) {
			DataType data_type = value.getDataType();
			if(data_type == null) {
				printString(prefix + tab, "getDataType method returns null value", " ", "\n");
				return;
			}

			// Each branch casts the payload to the class its type code implies. A payload of
			// another class throws ClassCastException. For codes 2 and 3, a null payload throws
			// NullPointerException on unboxing or toString.
			switch(data_type.toInt()) {
				case 1:
					printKeyword(prefix + tab, "Type : KEYWORD - ", (Keyword) value.getValue());
					break;
					
				case 2:
					printInt(prefix + tab, "Type : INTEGER - ", (Integer) value.getValue(), "\n");
					break;

				case 3:
					printString(prefix + tab + "Type: REAL - " + ((Double) value.getValue()).toString());
					break;
					
				case 4:
					printString(prefix + tab, "Type: CHAR - ", (String) value.getValue(), "\n");
					break;

				case 5:
					printString(prefix + tab, "Type: DIARY - ", "   ", "\n");                                                              
					// A diary payload may be a DiaryListValue or a plain String, and each gets its
					// own printer.
					if (value.getValue() == null)
						printString(" Null DiaryList value...");
					else if (value.getValue() instanceof DiaryListValue)
						printDiaryList(prefix + tab, "Type: DIARY - ", (DiaryListValue) value.getValue());
					else
						printString(prefix + tab, "Type: DIARY - ", (String) value.getValue());
					break;
					
				case 6:
					printEnum(prefix + tab, "Type: ENUM - ", (Integer) value.getValue());
					break;

				case 7:
					printTimestamp(prefix + tab, "Type: TIME - ", (Timestamp) value.getValue());
					break;
					
				case 8:
					printBitMask(prefix + tab, "Type: BITMASK - ", (Long) value.getValue());
					break;

				case 9:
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
					// Codes 13 and 14 print the Value's own toString rather than its payload.
					printString(prefix + tab, "Type: DATE - ", value.toString(), "\n");
					break;

				case 14:
					printString(prefix + tab, "Type: TIME - ", value.toString(), "\n");
					break;

				case 30:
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
					printLong(prefix + tab, "Type: ULONG - ", (Long)value.getValue(), "\n");
					break;

				case 41:
					print(prefix + tab, "Type: COORDS - ", value.getValue());
					break;
			

				case 42:
					printString(prefix + tab, "Type: VIEW - ", (String) value.getValue(), "\n");  
					break;

				case 43:
					printString(prefix + tab, "Type: DISPLAY - ", (String) value.getValue(), "\n"); 
					break;

				// value is known to be non-null here, so the "(null)" branch is never taken.
				default:				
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
		printHeader(prefix, msg, "\n");
		if (values == null) {
			printHeader(prefix + tab, " Null Value list", "\n");
		}
		else {
			printInt(prefix + tab, "Number of values: ", values.length, "\n");

			for (int i=0; i<values.length; i++) {
				// Values are printed at the list's own prefix, not indented by tab, although the
				// count above is indented.
				printValue(prefix, "Value: ", values[i]);
			}
			printNewLine();

		}
	}


	public void printIndexInfo(String prefix, String msg, IndexInfo index_info) {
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


}
