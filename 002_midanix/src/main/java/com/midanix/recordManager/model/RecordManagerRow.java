/*
 * Backs one row of a JavaFX record table, keeping each cell's display text in rowMap by column
 * name and the raw server values in valueMap. One constructor builds the row from a fetched entry
 * and the form's field list; the other takes a ready column map plus a single Field that later
 * Value-based setters reuse for formatting. All Value-to-text conversion goes through
 * transformValueToString, which picks a format by field ID or field type. Status-history cells can
 * fall back to the controller's field list, so setController must run before such a value is
 * formatted without a list, and diary cells with unsaved text need action set first.
 */
package com.midanix.recordManager.model;

import com.midanix.RemedyToolbox;
import com.midanix.model.ToolboxConstants;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DateOnlyField;
import com.zaldetra.arsys.api.DateTimeField;
import com.zaldetra.arsys.api.DecimalField;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.Keyword;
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

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.TableRow;

import org.apache.log4j.Logger;

public class RecordManagerRow extends TableRow<Object>
{
	/**
	 * All the data for the cells in a row. Key is the column name. Value is a String representing the display value of
	 * the cell.
	 */
	private Map<String, String> rowMap = new HashMap<>();
	/**
	 * Map from key (field ID or column name) to Field Values. Mostly for update operations.
	 */
	private Map<String, Value> valueMap = new HashMap<>();
	/**
	 * Keyed by entry ID; only the entry-based constructor fills it, so it holds at most that one
	 * entry.
	 */
	private Map<String,Entry> entryMap = new HashMap<>();
	/**
	 * Used for column formats. Needed because of field Type, especially for formatted output information
	 */
	private Field field;
	/**
	 * Compared with "Create" when a diary value carries appended text, so it must be non-null
	 * before such a value is formatted.
	 */
	private String action;
	private MainOverviewController controller;
	/**
	 * The logger is taken for RemedyToolbox, so this class's messages appear under that category.
	 */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	private boolean changed = false;

	public RecordManagerRow(Entry entry, List<Field> recordManagerSelectedFormFieldList, String locale)
	{
		entryMap.put(entry.getEntryId(), entry);

		// Each value in the entry is matched to the selected field with the same ID; values with
		// no matching field are skipped. A match stores display text under the field name and the
		// raw value under the ID as text, e.g. field 8 named "Short Description" fills
		// rowMap["Short Description"] and valueMap["8"].
		for (Map.Entry<Integer, Value> mapEntry :entry.entrySet()) {
			Field field = recordManagerSelectedFormFieldList.stream()
					.filter(findField -> findField.getFieldID() == mapEntry.getKey()).findAny().orElse(null);
			if (field != null)
			{
				rowMap.put(field.getName(),
						transformValueToString(mapEntry.getValue(), field, locale, recordManagerSelectedFormFieldList));
				valueMap.put(String.valueOf(field.getFieldID()), mapEntry.getValue());
			}
		}
	}

	/**
	 * Construct a RecordManagerRow with the row data provided.
	 * 
	 * @param row
	 * @param field
	 */
	public RecordManagerRow(Map<String, Object> row, Field field)
	{
		// Every Value is stored under the fixed key "Value", so with several Value columns only
		// the last one stays in valueMap; other non-null objects use toString and null cells are
		// left out.
		for (String entry : row.keySet()) {
			Object colValue = row.get(entry);
			if (colValue instanceof Value)
			{
				valueMap.put("Value", (Value) colValue);
				rowMap.put(entry, transformValueToString(valueMap.get("Value"), field, null));
			}
			else
			{
				if (colValue != null)
					rowMap.put(entry, colValue.toString());
			}
		}
		// Kept so that addColumn, setColumn and updateValue with a Value can format with the same
		// field.
		this.field = field;
	}

	public void addColumn(String columnName, String columnValue)
	{
		rowMap.put(columnName, columnValue);
	}

	/**
	 * Formats with the stored field, which is null for rows built from an entry.
	 */
	public void addColumn(String entryID, Value columnValue)
	{
		rowMap.put(entryID, transformValueToString(columnValue, field, null));
		valueMap.put(entryID, columnValue);
	}

	public String getAction()
	{
		return action;
	}

	public String getColumn(String key)
	{
		// A missing column reads as "" rather than null.
		if (rowMap.containsKey(key))
			return (rowMap.get(key));
		else
			return "";
	}

	public MainOverviewController getController()
	{
		return controller;
	}

	public Entry getEntry()
	{
		// Returns the single stored entry, or null for rows built from a column map.
		Iterator<Entry> eclint = entryMap.values().iterator();
		if (eclint.hasNext()) {
			Entry entry = eclint.next();
			return entry;
		}
		return null;
	}

	public Field getField()
	{
		return field;
	}

	public Map<String, String> getRowMap()
	{
		return rowMap;
	}

	public Value getValue(String valueKey)
	{
		return valueMap.get(valueKey);
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public void setColumn(String key, String value)
	{
		rowMap.put(key, value);
	}

	public void setColumn(String key, Value value)
	{
		valueMap.put(key, value);
		rowMap.put(key, (transformValueToString(value, field, null)));
	}

	public void setController(MainOverviewController controller)
	{
		this.controller = controller;
	}

	@Override
	public String toString()
	{
		// Shows the "Value" column, which the column-map constructor fills from a Value, or ""
		// when absent.
		return getColumn("Value");
	}

	private String transformValueToString(Value value, Field field, String locale)
	{
		// Passing no field list makes the status-history branch fall back to the controller's
		// list.
		return transformValueToString(value, field, locale, null);
	}

	/**
	 * Transform the Value into a formatted string suitable for display in the table
	 * 
	 * @param value
	 * @param field
	 */
	@SuppressWarnings("deprecation")
	private String transformValueToString(Value value, Field field, String locale, List<Field> recordManagerSelectedFormFieldList)
	{
		// A missing or NULL value also blanks the field's column in rowMap, then reaches the final
		// return, giving "" for null and the value's own text otherwise.
		if (value == null || value.getDataType() == DataType.NULL)
		{
			rowMap.put(field.getName(), "");
		}
		else if (field.getFieldID() == 15)
		{
			if (controller != null && recordManagerSelectedFormFieldList == null)
				recordManagerSelectedFormFieldList = controller.getRecordManagerSelectedFormFieldList();
			if (recordManagerSelectedFormFieldList != null)
			{
				List<Field> filteredFieldList = recordManagerSelectedFormFieldList.stream()
					.filter(localField -> localField.getFieldID() == 7)
					.collect(Collectors.toList());
				Field statusField = null;
				if (filteredFieldList != null && !filteredFieldList.isEmpty())
					statusField = filteredFieldList.get(0);
				if (statusField != null)
				{
					SelectionFieldLimit selfieldLimit = (SelectionFieldLimit) statusField.getFieldLimit();
					List<EnumItem> eItemList = selfieldLimit.getValues();
					StringBuilder sb = new StringBuilder();
					try
					{
						StatusHistoryValue shValue = StatusHistoryValue.decode(value.toString());
						for (int i = 0; i < eItemList.size(); i++)
						{
							EnumItem enumItem = eItemList.get(i);
							StatusHistoryItem statusHistoryItem = null;
							// Guards the index, since the history can have fewer items than the
							// selection has values.
							if (shValue.size() >= i + 1)
								statusHistoryItem = shValue.get(i);
							if (statusHistoryItem != null)
							{
								sb.append(enumItem.getEnumItemName()
										+ ": " + ToolboxConstants.rmFormatMDYHMSA
										.format(new Date(statusHistoryItem.getTimestamp().getValue() * 1000))
										+ ": " + statusHistoryItem.getUser() + "\n");
							}
							else
							{
								sb.append(enumItem.getEnumItemName() + ":" + "\n");
							}
						}
						return sb.toString();
					}

					catch (ARException e)
					{
						logger.error("Error decoding Status History Value: " + e.getMessage());
					}
				}
			}
		}
		else if (value.getValue() instanceof String)
		{
			return value.toString();
		}
		else if (value.getValue() instanceof Keyword)
		{
			return value.toString();
		}
		else if (field instanceof AttachmentField)
		{
			AttachmentValue callAttachValue = (AttachmentValue) value.getValue();
			if (callAttachValue != null)
			{
				String attName = callAttachValue.getName();
				// Keeps only the part after the last backslash, so "C:\docs\a.txt" shows as
				// "a.txt".
				int lastPos = attName.lastIndexOf('\\');
				String attNameShort = (lastPos < 0) ? attName : attName.substring(lastPos + 1);
				return attNameShort;
			}
		}
		else if (field instanceof CurrencyField)
		{
			CurrencyValue currencyValue = (CurrencyValue) value.getValue();
			if (currencyValue != null)
			{
				BigDecimal db = currencyValue.getValue();
				String currency = currencyValue.getCurrencyCode();
				// An amount or currency code missing yields an empty cell instead of text
				// containing "null".
				if (db == null || currency == null)
					return "";
				else
					return (currencyValue.getValue() + " " + currencyValue.getCurrencyCode());
			}
		}
		else if (field instanceof DateOnlyField)
		{
			DateInfo diValue = (DateInfo) value.getValue();
			GregorianCalendar calendar = diValue.GetDate();
			return (ToolboxConstants.rmFormatMDY.format(calendar.getTime()));
		}
		else if (field instanceof DateTimeField)
		{

			Timestamp callDateTimeTS = (Timestamp) value.getValue();
			if (callDateTimeTS != null)
			{
				Instant instant = Instant.ofEpochSecond(callDateTimeTS.getValue());
				ZoneId systemZone = ZoneId.systemDefault(); // my timezone
				ZoneOffset currentOffsetForMyZone = systemZone.getRules().getOffset(instant);
				// The offset in effect at the timestamp itself is applied, so daylight-saving
				// periods are taken into account.
				LocalDateTime localDateTime = LocalDateTime.ofEpochSecond(callDateTimeTS.getValue(), 0, currentOffsetForMyZone);
				return localDateTime.format(ToolboxConstants.dtFormatMDYHMSA);
			}
		}
		else if (field instanceof DecimalField)
		{
			DecimalFieldLimit dfl = (DecimalFieldLimit) field.getFieldLimit();
			BigDecimal bd = (BigDecimal) value.getValue();
			// Rounds to the field's precision, half up: 2.345 at precision 2 becomes 2.35.
			bd = bd.setScale(dfl.getPrecision(), BigDecimal.ROUND_HALF_UP);
			return bd.toString();
		}
		else if (field instanceof DiaryField)
		{
			DiaryListValue dlv = (DiaryListValue) value.getValue();
			if (dlv != null)
			{
				StringBuilder diaBuilder = new StringBuilder();
				// Each diary item becomes its date and user on one line, its text on the next,
				// then a blank line.
				dlv.forEach(di -> {
					String date1 = ToolboxConstants.rmFormatEMDYHMSA.format(new Date(di.getTimestamp().getValue() * 1000));
					diaBuilder.append(date1 + " " + di.getUser() + "\n" + di.getText() + "\n\n");
				});
				// Unsaved appended text is shown plainly for a row being created, and under a "not
				// saved yet" label otherwise.
				if (dlv.getAppendedText() != null && !dlv.getAppendedText().isEmpty())
				{
					if (action.equals("Create"))
						diaBuilder.append(dlv.getAppendedText());
					else
						diaBuilder.append("New Text, not saved yet:\n" + dlv.getAppendedText());
				}
				return diaBuilder.toString();
			}

		}
		else if (field instanceof IntegerField)
		{
			return String.valueOf(value.getValue());
		}
		else if (field instanceof RealField)
		{
			RealFieldLimit realLimit = (RealFieldLimit) field.getFieldLimit();
			int realPrecisionLimit = realLimit.getPrecision();
			// Builds a pattern such as "%1$.3f", so 1.5 at precision 3 shows as "1.500" in the
			// default locale's number style.
			return String.format("%1$." + realPrecisionLimit + "f", Double.valueOf(value.getDoubleValue()));
		}
		else if (field instanceof SelectionField)
		{
			SelectionFieldLimit selfieldLimit = (SelectionFieldLimit) field.getFieldLimit();
			List<EnumItem> eItemList = selfieldLimit.getValues();
			String tmpValue = null;
			// Linear search for the enum item whose number equals the stored integer; no match
			// gives an empty cell.
			for (EnumItem eItem : eItemList)
			{
				if (eItem.getEnumItemNumber() == value.getIntValue())
				{
					tmpValue = eItem.getEnumItemName();
					break;
				}
			}
			if (tmpValue != null)
				return tmpValue;
			else
				return "";
		}
		else if (field instanceof TimeOnlyField)
		{
			Time time = (Time) value.getValue();
			try
			{
				// The time's raw number is parsed as text with one format and reprinted with
				// another; a parse failure is logged and the final return is used.
				Date date = ToolboxConstants.rmFormatS.parse(String.valueOf(time.getValue()));
				return (ToolboxConstants.rmFormatHMSA.format(date));
			}
			catch (ParseException e)
			{
				logger.error("Error parsing Date/Time String: " + e.getMessage());
			}
		}
		else
		{
			// Unknown types are logged, their text is put under the field name, and the final
			// return yields the same text.
			logger.debug("UnhandledValueType: " + value.getValue().getClass());
			rowMap.put(field.getName(), value.toString());
		}
		// Reached by every branch that did not return, including failed decodes and null inner
		// values.
		if (value != null)
			return value.toString();
		else
			return "";
	}

	void updateValue(String columnName, Value value)
	{
		// A NULL value is removed from valueMap rather than stored, and formatting then sees null.
		if (value != null && value.getDataType() != DataType.NULL)
			valueMap.put(columnName, value);
		else
		{
			valueMap.remove(columnName);
			value = null;
		}
		// The formatted result is a String, so the text overload of setColumn runs and valueMap is
		// not written a second time.
		setColumn(columnName, transformValueToString(value, field, null));
	}

}
