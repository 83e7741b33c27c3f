/*
 * Writes a list of entries to a CSV file, with one row per entry and one column per field in the
 * given list. csvWriter writes a header row of quoted field names and then calls csvBodyBuilder.
 * csvBodyBuilder turns each entry into a StringBuilder by looking up each field's value by ID and
 * formatting it according to the field's class. Both methods walk the same field list in the same
 * order, which keeps the header and data columns aligned. Errors are not passed to the caller: API
 * errors show a dialog and I/O errors go to standard error.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DateOnlyField;
import com.zaldetra.arsys.api.DateTimeField;
import com.zaldetra.arsys.api.DecimalField;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.RealField;
import com.zaldetra.arsys.api.RealFieldLimit;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.StatusHistoryItem;
import com.zaldetra.arsys.api.StatusHistoryValue;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.TimeOnlyField;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CSVGenerator 
{
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@SuppressWarnings("unchecked")
	private static List<StringBuilder> csvBodyBuilder(List<Entry> entryList, List<Field> fieldList)
	{
		// Create This Entry List
		List<StringBuilder> entries = new ArrayList<StringBuilder>();
		
		try
		{
			for (Entry entry : entryList)
			{
				StringBuilder sb = new StringBuilder();
				entries.add(sb);

				// Puts a comma before every cell but the first, even when the cell stays empty, so
				// each row has one fewer comma than there are fields.
				boolean first = true;
				
				for (Field field : fieldList)
				{
					Value val = entry.get(field.getFieldID());

					if (first) first = false;
					else
					{
						// Add a Comma Separator
						sb.append(",");
					}

					// A missing value, or one of NULL type, appends nothing, leaving an empty cell
					// between commas. A field class not matched below does the same.
					if (field != null && val != null && val.getDataType() != DataType.NULL)
					{
						if (field instanceof IntegerField)
						{
							sb.append(val.toString());
						}
						else if (field instanceof DateTimeField)
						{
							Timestamp callDateTimeTS = (Timestamp) val.getValue();

							if (callDateTimeTS != null)
							{
								// The timestamp counts seconds, so it is multiplied by 1000 for
								// Date. For example, 90 becomes 90000 ms, which is formatted in
								// the default time zone on a 12-hour clock with AM/PM.
								String date = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(new 
										Date(callDateTimeTS.getValue() * 1000L));
								sb.append("\"" + date + "\"");
							}
							else
							{
								sb.append("\"\"");
							}

						}
						else if (field instanceof SelectionField)
						{
							SelectionFieldLimit selfieldLimit = (SelectionFieldLimit)field.getFieldLimit();
							
							if (selfieldLimit != null)
							{
								List<EnumItem> mList = selfieldLimit.getValues();

								for (EnumItem enumItem : mList)
								{
									// The value's text is parsed as the item number, so a value of
									// 2 matches the item numbered 2. A name Say "Hi" is written as
									// "Say ""Hi""", with inner quotes doubled. When no item
									// matches, nothing is appended and the cell stays empty.
									if (enumItem.getEnumItemNumber() == Integer.parseInt(val.toString()))
									{
										sb.append("\"" + enumItem.getEnumItemName().replace("\"", "\"\"") + "\"");
										break;
									}
								}
							}
							else
							{
								sb.append("\"\"");
							}
						}
						else if (field instanceof DiaryField)
						{
							DiaryListValue dia = (DiaryListValue)val.getValue();

							if (dia != null)
							{
								StringBuilder diaBuilder = new StringBuilder();
								for (DiaryItem dlv : dia)
								{
									// Each diary item becomes user, date text and entry text
									// joined by spaces, with two spaces between items, so the
									// whole diary fits in one cell.
									diaBuilder.append(dlv.getUser()).append(" ").append(dlv.getTimestamp().toDate().toString()).append(" ").append(dlv.getText()).append("  ");
								}
								sb.append("\"" + diaBuilder.toString().replace("\"", "\"\"") + "\"");
							}
							else
							{
								sb.append("\"\"");
							}
						}
						else if (field instanceof CurrencyField)
						{
							CurrencyValue callCurrencyValue = (CurrencyValue)val.getValue();

							if (callCurrencyValue != null)
							{
								String currValues = null;
								int numCurrencies = 0;

								// After the loop, numCurrencies is the size of the functional
								// currency list and currValues holds the text of its last item.
								for (FuncCurrencyInfo currInfo : callCurrencyValue.getFuncCurrencyList())
								{
									currValues = String.valueOf(currInfo.getValue() + " " + currInfo.getCurrencyCode());
									numCurrencies++;
								}

								// The cell holds value, currency code, conversion date value,
								// count and that last functional currency, separated by spaces.
								sb.append("\"" + callCurrencyValue.getValue() + " " + callCurrencyValue.getCurrencyCode() + " " 
										+ callCurrencyValue.getConversionDate().getValue() + " " + numCurrencies + " "
										+ currValues + " " + "\"");
							}
							else
							{
								sb.append("\"\"");
							}
						}
						else if (field instanceof RealField)
						{
							RealFieldLimit realLimit = (RealFieldLimit)field.getFieldLimit();

							int realPrecisionLimit = realLimit.getPrecision();

							// The field's precision sets the number of decimal places, so
							// precision 2 turns 3.14159 into 3.14.
							sb.append(String.format("%1$." + realPrecisionLimit + "f", val.getDoubleValue()));

						}
						else if (field instanceof CharacterField)
						{
							// Field ID 15 is decoded as a status history value instead of being
							// written as plain text.
							if (field.getFieldID() != 15)
							{ 
								String data = val.toString();
								
								// Tabs and LF or CRLF breaks become the four literal characters
								// \r\n, which keeps a multi-line value on one physical row. For
								// example, a<TAB>b becomes a\r\nb.
								data = data.replaceAll("(\\t|\\r?\\n)", "\\\\r\\\\n");
								data = data.replaceAll("\"", "\"\"");
								sb.append("\"" + data + "\"");
							}
							else
							{
								StatusHistoryValue shVal = StatusHistoryValue.decode(val.getValue().toString());

								StringBuilder shBuilder = new StringBuilder();

								if (shVal != null)
								{
									for (StatusHistoryItem shItem : shVal)
									{
										if (shItem != null)
										{
											shBuilder.append(shItem.getTimestamp().getValue());
											// Each item is written as timestamp, character 4,
											// user, character 3. A null item writes only character
											// 3, so later items keep their positions.
											shBuilder.append((char) 4).append(shItem.getUser()).append((char) 3);
										}
										else
										{
											shBuilder.append((char) 3);
										}
									}
									sb.append("\"" + shBuilder.toString() + "\"");
								}
								else
								{
									sb.append("\"\"");
								}
							}
						}
						else if (field instanceof DecimalField)
						{
							sb.append(val.toString());
						}
						else if (field instanceof DateOnlyField)
						{
							DateInfo callDateInfo = (DateInfo)val.getValue();

							if (callDateInfo != null)
							{
								sb.append("\"" + String.valueOf(callDateInfo.toString()) + "\"");
							}
							else
							{
								sb.append("\"\"");
							}
						}
						else if (field instanceof TimeOnlyField)
						{
							Time callTime = (Time)val.getValue();

							if (callTime != null)
							{
								sb.append("\"" + String.valueOf(callTime.toString()) + "\"");
							}
							else
							{
								sb.append("\"\"");
							}
						}
						else if (field instanceof AttachmentField)
						{
							AttachmentValue callAttachValue = (AttachmentValue)val.getValue();

							if (callAttachValue != null)
							{
								String attName = callAttachValue.getName();

								// Keeps only the text after the last backslash, so
								// C:\docs\report.txt becomes report.txt. A name with no backslash
								// is kept whole.
								int lastPos = attName.lastIndexOf('\\');
								String attNameShort = lastPos < 0 ? attName : attName.substring(lastPos + 1);

								sb.append("\"" + attNameShort.replace("\"", "\"\"") + "\"");

							}
							else
							{
								sb.append("\"\"");
							}
						}
					}
				}
			}
		}
		catch (ARException e)
		{
			// The rows built so far, including any partly filled row, are still returned and then
			// written.
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

		return entries;
	}

	/**
	 * fieldsInView sets both the header names and the column order used by csvBodyBuilder.
	 */
	public static void csvWriter(List<Entry> entryList, File file, List<Field> fieldsInView)
	{
		try 
		{
			// FileWriter then replaces any existing content of the file.
			if (!file.exists()) file.createNewFile();

			FileWriter fw = null;
			fw = new FileWriter(file.getAbsoluteFile());

			BufferedWriter bw = new BufferedWriter(fw);

			// Create Headers
			StringBuilder headerBuilder = new StringBuilder();
			for (Field field : fieldsInView)
			{
				String header = field.getName();

				headerBuilder.append("\"").append(header).append("\"");

				// A comma follows every header and the last one is trimmed below. With no fields,
				// the header line is empty.
				headerBuilder.append(",");
			}

			// Trim Comma
			String headersClean = headerBuilder.length() > 0
					? headerBuilder.substring(0, headerBuilder.length() - 1) : "";

			// Write Headers
			bw.write(headersClean + System.lineSeparator());

			// Write Data
			for (StringBuilder dataEntries : csvBodyBuilder(entryList, fieldsInView))
			{
				bw.write(dataEntries.toString() + System.lineSeparator());
			}
			// Closing flushes the buffered rows to the file before the completion log line.
			bw.close();
			
			logger.info("Export Complete");

		} 
		catch (IOException e) 
		{
			System.err.print("IOException: " + e.getMessage());
		}
	}
}
