package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.FuncCurrencyInfoImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueDecipherer {

    protected final Map<String, Column> columns;
	protected boolean loadAttachmentContent;
    protected final SQLHelper sqlHelper;
    protected final Map<String,String> tableAliases; 
    
	protected static final Logger LOGGER = LoggerFactory.getLogger(ValueDecipherer.class);

	
	/*
	 * Common helpers for reading entry values out of a JDBC result set.
	 */
	public ValueDecipherer(SQLHelper sqlHelper, Map<String, Column> columns) {
		this.sqlHelper = sqlHelper;
		this.columns = columns;
		tableAliases  = getAliasesByTableName(columns);
	}

	private Map<String, String> getAliasesByTableName(Map<String, Column> columns) {
	    Map<String, String> aliasesByFieldId = new HashMap<String, String>();
        for(Map.Entry<String, Column> column:columns.entrySet()) {
            aliasesByFieldId.put(column.getValue().getTable().getName(), column.getValue().getTable().getAliasName());
        }
        return aliasesByFieldId;
    }

    public void setLoadAttachmentContent(boolean loadAttachmentContent) {
		this.loadAttachmentContent =loadAttachmentContent;
	}
	/*
	 * decipherValue is the method that is intended to provide the public common api for all the call paths that need to decipher values. 
	 */
	protected Value decipherValue(Field field, ResultSet rs, NamedQuerySource currentSource, Table currentTable) throws SQLException {
		
		return decipherValue(field, rs, currentSource, currentTable, null);
	}
	
	protected Value decipherValue(Field field, ResultSet rs, NamedQuerySource currentSource, Table currentTable, String columnAlias) throws SQLException {
		
		Value value = null;
		try{
			value = decipherDataType(field, rs, currentSource, currentTable, columnAlias);
		}catch(Exception e){	
			if(LOGGER.isDebugEnabled()){
				Date date = new Date(System.currentTimeMillis());
				LOGGER.debug(new StringBuilder("[EntryRowMapper]: ").append(date.toString()).append(" -- ").append(e).toString()); //$NON-NLS-1$
			}
		}
		//TODO:probably don't want to create a generic value object here if something went wrong,
		//for now just create
		if ( value == null )
			value = new ValueImpl();
		
		return value;
	}

	protected Column getColumnFromCurrentTable(Field field, Table currentTable) {
		Column column = null;
		if (!LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en-US")
				&& !LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en")
				&& field.getDataType().equals(DataType.LOCALIZED_CHAR)) {
			String tableId = currentTable.getName().replace("T", "");
			Table currentTableL = null;
			
			if(currentTable.getAliasName()!=null && currentTable.getAliasName().contains("J")){
				currentTableL = LocalizedValueTableSQLConverter.convertToTable(Integer.parseInt(tableId), currentTable.getAliasName().replace("J", "L"));
			}
			else{
				currentTableL =  LocalizedValueTableSQLConverter.convertToTable(Integer.parseInt(tableId), null);
			}
			column = getColumnForField(field, currentTableL);
		} else {
			column = getColumnForField(field, currentTable);
		}
		return column;
	}

	

	protected Value decipherDataType(Field field,
			ResultSet rs, NamedQuerySource currentSource, Table currentTable, String columnAlias) throws SQLException, ARException {
		Value value = null;

		Column column = getColumnFromCurrentTable(field, currentTable);

		String columnName= null;
		if(columnAlias != null)
			columnName = columnAlias;
		else
			columnName= getColumnNameOrAlias(column);
		
		switch (field.getDataType())
		{
		case INTEGER:
			value = decipherIntegerValue(columnName ,rs);
			break;

		case REAL:
			value = decipherRealValue(field ,columnName ,rs);
			break;

		case CHAR:
			value = decipherCharValue(field, columnName, currentSource, currentTable, rs);
			break;

		case LOCALIZED_CHAR:
			value = decipherLocalizedCharValue(field, columnName, currentSource, currentTable, rs);
			break;

		case DIARY:
			value = decipherDiaryValue(columnName, rs);
			break;

		case ENUM:
			value = decipherEnumValue(columnName ,rs);
			break;

		case TIME:
			value = decipherTimeValue(field, column, columnName ,rs);
			break;

		case DECIMAL:
			value = decipherDecimalValue(field ,columnName ,rs);
			break;

		case ATTACHMENT:
			value = decipherAttachmentValue(field, currentSource ,rs);
			break;

		case CURRENCY:
			value = decipherCurrencyValue(field, currentTable, rs);
			break;

		case DATE:
			value = decipherDateValue(field, column, columnName ,rs);
			break;

		case TIME_OF_DAY:
			value = decipherTimeOfDayValue(field, column, columnName ,rs);
			break;

		case STATUS_HISTORY:
			value = decipherStatusHistoryValue(currentSource, currentTable, rs);
			break;
		}
		
		return value;


	}

	protected String getColumnNameOrAlias(Column column) {
	    if(!columns.isEmpty()) {
    		String columnFullName = column.getFullName2();
    		// Replace a missing ("null") table prefix with the known alias of the table
            if (columnFullName.startsWith("null") && tableAliases.containsKey(column.getTable().getName()) && tableAliases.get(column.getTable().getName())!=null) {
                columnFullName = columnFullName.replace("null", tableAliases.get(column.getTable().getName()));
            }
    		Column c = columns.get(columnFullName);
    		if(c != null && c.getAliasName() != null)
    			return c.getAliasName();
    		else
    			return column.getName();
	    }
		else
			return column.getName();
	}

	protected Column getColumnForField(Field field, Table table) {
		return MainDataTableSQLConvertor.convertToFieldColumn(table, field.getId());
	}

	protected boolean wasDatabaseNullValue(ResultSet rs) throws SQLException {
		return rs.wasNull();
	}


	protected Value decipherCharValue(Field field , String columnName, NamedQuerySource querySource, Table table, ResultSet rs) throws SQLException {

		Value value = null;

		int fieldId = field.getId();
		if (fieldId == CoreField.STATUS_HISTORY.id()){
			value = decipherStatusHistoryValue(querySource, table, rs);
		} else {
			
			if(sqlHelper.getJDBCType(field) == java.sql.Types.CLOB){
				try{
	        		String clobValue = null; 
	        		if(sqlHelper.isLOBDataTypeSupported()){
	        			clobValue = sqlHelper.getClobValue(rs, columnName);
	        		}else{
	        			byte[] bytes = rs.getBytes(columnName);
	        			if(bytes!=null)
	        				clobValue = new String(bytes);
	        		}
	        		if(clobValue != null && !wasDatabaseNullValue(rs)){
	        			value = new ValueImpl(clobValue.replaceAll("\u0000$", ""),DataType.CHAR); //$NON-NLS-1$
	        		}
				}catch(Exception e){
					//do nothing					
				}
			}
			if (value == null){
				String s = rs.getString(columnName);
				if (s != null && !wasDatabaseNullValue(rs))
				{								
					value = new ValueImpl(s, DataType.CHAR);
				}
			}	
		}
		return value;
	}

	/*
	 * Like decipherCharValue, but if the plain column yields no value, the columns prefixed
	 * with "bl" and then "t" are tried in turn.
	 */
	protected Value decipherLocalizedCharValue(Field field , String columnName, NamedQuerySource querySource, Table table, ResultSet rs) throws SQLException {

		Value value = null;

		int fieldId = field.getId();
		if (fieldId == CoreField.STATUS_HISTORY.id()){
			value = decipherStatusHistoryValue(querySource, table, rs);
		} else {
		
			if(sqlHelper.getJDBCType(field) == java.sql.Types.CLOB){
				try{
	        		String clobValue = null; 
	        		if(sqlHelper.isLOBDataTypeSupported()){
	        			clobValue = sqlHelper.getClobValue(rs, columnName);
	        		}else{
	        			byte[] bytes = rs.getBytes(columnName);
	        			if(bytes!=null)
	        				clobValue = new String(bytes);
	        		}
	        		if(clobValue != null && !wasDatabaseNullValue(rs)){
	        			value = new ValueImpl(clobValue.replaceAll("\u0000$", ""),DataType.CHAR); //$NON-NLS-1$
	        		}
				}catch(Exception e){
					//do nothing					
				}
			}
			if (value == null){
				try {
					String s = rs.getString(columnName);
					if (s != null && !wasDatabaseNullValue(rs))
					{								
						value = new ValueImpl(s, DataType.CHAR);
					}
				} catch (SQLException e){
					// ignore -- fall back to the prefixed columns
				}
			}
			if(value == null)
			{
				try
				{
					String s = rs.getString("bl" + columnName); //$NON-NLS-1$
					if (s != null && !wasDatabaseNullValue(rs))
					{
						value = new ValueImpl(s, DataType.CHAR);
					}
				}
				catch (SQLException e)
				{
					// ignore -- just means data came from different place
				}
			}
			if(value == null)
			{

				try
				{
					String s = rs.getString("t" + columnName); //$NON-NLS-1$
					if (s != null && !wasDatabaseNullValue(rs))
					{
						value = new ValueImpl(s, DataType.CHAR);
					}
				}
				catch (SQLException e)
				{
					// ignore -- just means data came from different place
				}

			}	
		}
		return value;
	}

	protected Value decipherStatusHistoryValue(NamedQuerySource source,
			Table t, ResultSet rs) throws SQLException{
		Value value = null;
		
		QueryFieldLocatorImpl statusFldLocator = new QueryFieldLocatorImpl(CoreField.STATUS.id());
		SelectionField statusField = (SelectionFieldImpl) source.getField(statusFldLocator);

		//get data from row "black magic" style
		Set<EnumItem> unmodifiableValues = statusField.getUnmodifiableValues();
		int formId = source.getId();
		StatusHistoryValueListImpl historyList = new StatusHistoryValueListImpl();
		List<StatusHistoryValue> statusList = historyList.getStatusList();

		Table hTable = HistoryTableSQLConvertor.convertToTable(formId);
		for(EnumItem enumItem:unmodifiableValues){

			String userColumnName =getColumnNameOrAlias(HistoryTableSQLConvertor.convertToChangedByUserColumn(enumItem.getEnumItemNumber(), hTable));
			String dateColumnName =getColumnNameOrAlias(HistoryTableSQLConvertor.convertToTimeChangedColumn(enumItem.getEnumItemNumber(), hTable));
			String user = rs.getString(userColumnName);
			Long timeChangedAsLong = rs.getLong(dateColumnName);
			timeChangedAsLong = timeChangedAsLong*1000;//Gets time in Unix epoch which is in seconds so convert to millis
			Date timeChange=null;
			if(timeChangedAsLong!=null){
				timeChange=new Date(timeChangedAsLong);
			}
			StatusHistoryValue historyValue = new StatusHistoryValueImpl(enumItem, user, timeChange);
			statusList.add(historyValue);
		}
		int statusListSize = statusList.size();
		if(statusListSize > 0){
			// Drop trailing entries that have no user

			for(int i = statusListSize - 1; i >= 0; i--){
				StatusHistoryValue item  = statusList.get(i);
				if(item != null && item.getUser() == null)
					statusList.remove(i);
				else
					break;
			}
			value = new ValueImpl(StatusHistoryValueListImpl.encode(historyList), DataType.CHAR);
		}
		
		return value;
	}

	protected Value decipherIntegerValue(String columnName , ResultSet rs) throws SQLException {

		Value value = null;

		int intVal = rs.getInt(columnName);
		if (!wasDatabaseNullValue(rs)){
			value = new ValueImpl(intVal);
		}


		return value;
	}

	protected Value decipherEnumValue(String columnName , ResultSet rs) throws SQLException {

		Value value = null;

		int intVal = rs.getInt(columnName);
		if (!wasDatabaseNullValue(rs)){
			value = new ValueImpl(intVal, DataType.ENUM);
		}


		return value;
	}

	protected Value decipherRealValue(Field field , String columnName, ResultSet rs) throws SQLException {

		Value value = null;

		Object obj = rs.getObject(columnName);
		if (obj != null && !wasDatabaseNullValue(rs)){
			if( obj instanceof Float)
			{
				value = new ValueImpl(DatatypeConversionUtil.setFloatPrecision((Float)obj, 
						((RealFieldImpl)field).getPrecision()));
			}
			else if( obj instanceof Double ) 
			{
				value = new ValueImpl(DatatypeConversionUtil.setDoublePrecision((Double)obj, 
						((RealFieldImpl)field).getPrecision()));
			}
			else if( obj instanceof BigDecimal ) 
			{
				value = new ValueImpl(DatatypeConversionUtil.setBigDecimalPrecision((BigDecimal)obj, 
						((RealFieldImpl)field).getPrecision()));
			}
		}


		return value;
	}

	protected Value decipherTimeValue(Field field, Column column , String columnName , ResultSet rs) throws SQLException, ARException {
		Value value = null;

		/*
		 * The value is first read as epoch seconds with getLong; if that fails with an
		 * SQLException, it is read as a timestamp instead.
		 */
		try{
			Long timestamp = rs.getLong(columnName);
			if (!wasDatabaseNullValue(rs)){
				Date dateTime = DateTimeUtil.unixEpochToDate(timestamp);
				value = new ValueImpl(dateTime);
			}
		}catch(SQLException e){
			value = decipherTimeValue( column , columnName , rs);
		}
		return value;
	}

	protected Value decipherDateValue(Field field , Column column , String columnName , ResultSet rs) throws SQLException, ARException {
		Value value = null;
		/*
		 * The value is first read as an int with getInt; if that fails with an
		 * SQLException, it is read with getDate instead.
		 */ 
		try{
			Integer date = rs.getInt(columnName);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(new DateInfo(date));
			}
		}catch(SQLException e){
			value = decipherDateValue( column , columnName , rs);
		}
		return value;
	}

	protected Value decipherTimeOfDayValue(Field field , Column column , String columnName , ResultSet rs) throws SQLException, ARException {
		Value value = null;

		/*
		 * The value is first read as an int with getInt; if that fails with an
		 * SQLException, it is read as a string instead.
		 */
		try{
			Integer time = rs.getInt(columnName);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(new Time(time));
			}
		}catch(SQLException e){
			value = decipherTimeOfDayValue( column , columnName , rs);
		}
		return value;
	}

	protected Value decipherDateValue(Column column , String columnName , ResultSet rs) throws SQLException, ARException {
		Value value = null;
		DateInfo dateInfo = null;
		
		Date dateOnly = rs.getDate(columnName);
		if (dateOnly != null && !wasDatabaseNullValue(rs)){
			dateInfo = DateTimeUtil.convertTimeToDate(dateOnly);
			value = new ValueImpl(dateInfo); 
		}
		return value;
	}

	protected Value decipherTimeValue(Column column , String columnName , ResultSet rs) throws SQLException, ARException {

		Value value = null;

		Timestamp timeDate = rs.getTimestamp(columnName);
		if (timeDate != null && !wasDatabaseNullValue(rs)){
			value = new ValueImpl(timeDate);
		}
		return value;
	}

	protected Value decipherTimeOfDayValue(Column column , String columnName , ResultSet rs) throws SQLException, ARException {

		Value value = null;
		Time timeOfDay = null;
		String tstamp = null;
		String[]  timeOnly;

		// Read as a string and use the last space-separated part as the time of day
		tstamp = rs.getString(columnName);
		if (tstamp != null && !wasDatabaseNullValue(rs)){			
			SimpleDateFormat sf = new SimpleDateFormat(column.getDataFormat());
			timeOnly = tstamp.split(" ");
			timeOfDay = DateTimeUtil.convertTimeToTimeOfDay(timeOnly[timeOnly.length-1]);

			value = new ValueImpl(timeOfDay);
		}

		return value;
	}



	protected Value decipherDiaryValue(String columnName , ResultSet rs) throws SQLException {


		Value value = null;
		Clob clob = null;
		String subString = null;
		if(sqlHelper.isLOBDataTypeSupported()){
			clob = rs.getClob(columnName);
			if(clob != null && !wasDatabaseNullValue(rs)){
				subString = clob.getSubString(1, new Long(clob.length()).intValue());
			}
		}else{
			byte[] bytes = rs.getBytes(columnName);
			if(bytes != null && !wasDatabaseNullValue(rs)){
				subString = new String(bytes);
			}
		}
		if(subString != null && !wasDatabaseNullValue(rs) && subString.length() > 0){
			DiaryListValue diaryListValue = new DiaryListValueImpl();
			DiaryListValue diary =  DiaryListValueImpl.decode(subString);
			if( diary != null )
			{
				diaryListValue.addAll(diary);
			}
			value = new ValueImpl(diaryListValue);
		}

		return value;
	}

	protected Value decipherAttachmentValue(Field field,NamedQuerySource querySource, ResultSet rs) throws SQLException {
		Value value = null;
		AttachmentValueImpl attValue = null;

		int formId = querySource.getId();
		int fieldId = field.getId();

		String attachCompressedColumnName = getColumnNameOrAlias(AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(formId, fieldId));
		String attachOriginalColumnName = getColumnNameOrAlias(AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(formId, fieldId));
		String attachFileColumnName = getColumnNameOrAlias(AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId, fieldId));

		
		String attachDataColumnName  = AttachmentDataTableSQLConvertor.getAliasToBLOBColumn(fieldId);

		if(loadAttachmentContent)
		{
			if ( attValue == null )
			{
				attValue = new AttachmentValueImpl();
			}

			Blob blob = null;
			byte[] bytes = null;
			if(sqlHelper.isLOBDataTypeSupported()){
				blob = rs.getBlob(attachDataColumnName);
				if (!wasDatabaseNullValue(rs)){
					bytes = blob.getBytes(1, (int)blob.length());
					
					attValue.setCompressedSize((int)blob.length());
				}
			}else{
				bytes = rs.getBytes(attachDataColumnName);
				if(bytes !=null){
					attValue.setCompressedSize(bytes.length);
				}
			}
			if (!wasDatabaseNullValue(rs)){
				if(bytes !=null){
					attValue.setValue(bytes);
				}
				value = new ValueImpl(attValue);
			}

		}
		String attName = rs.getString(attachFileColumnName);
		if (!wasDatabaseNullValue(rs))
		{
			if ( attValue == null )
			{
				attValue = new AttachmentValueImpl();
			}

			attValue.setName(attName);
			int compressed = rs.getInt(attachCompressedColumnName);
			attValue.setCompressedSize(compressed);
			attValue.setOriginalSize(rs.getInt(attachOriginalColumnName));
			value = new ValueImpl(attValue);
		}

		return value;
	}

	@SuppressWarnings("deprecation")
	protected Value decipherCurrencyValue(Field field,
			Table table, ResultSet rs) throws SQLException {
		Column codeColumn;
		Column decimalValueColumn;
		Column dateColumn;
		Column currencyFieldTypeColumn;

		Value value = null;
		String decimalValueColumnName;
		String codeColumnName;
		String dateColumnName;
		String currencyInfoColumnName;
		int currencyPrecision ;
		
		int fieldId = field.getId();
		CurrencyFieldImpl currencyFieldImpl = (CurrencyFieldImpl) field;
		
		currencyPrecision= currencyFieldImpl.getPrecision(); 
		decimalValueColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(table, fieldId);
		decimalValueColumnName = getColumnNameOrAlias(decimalValueColumn);
		BigDecimal bigDecimal;
		
		bigDecimal = rs.getBigDecimal(decimalValueColumnName);

		if (!wasDatabaseNullValue(rs)){
			CurrencyValue currencyValue = new CurrencyValueImpl();

			codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(table, fieldId);
			codeColumnName = getColumnNameOrAlias(codeColumn);

			dateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(table, fieldId);
			dateColumnName = getColumnNameOrAlias(dateColumn);

			String currencyCodeInDB = rs.getString(codeColumnName);
			currencyValue.setCurrencyCode(currencyCodeInDB);

			Date conversionDate = DateTimeUtil.unixEpochToDate(rs.getLong(dateColumnName));
			currencyValue.setConversionDate(conversionDate);

			// set functional info
			List<FuncCurrencyInfo> funcCurrencyList = new ArrayList<FuncCurrencyInfo>();

			List<CurrencyField.CurrencyDetail> functionalInfos = currencyFieldImpl.getFunctionalInfos();


			if(functionalInfos != null)
			{
				for(CurrencyField.CurrencyDetail currencyDetail: functionalInfos)
				{
					String currencyCode=currencyDetail.getCurrencyCode();
					//setting correct precision based on currency code in DB
					if(currencyCodeInDB!=null && currencyCodeInDB.equals(currencyCode))
						currencyPrecision=currencyDetail.getPrecision();
					
					currencyFieldTypeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(table, fieldId, currencyCode);
					currencyInfoColumnName = getColumnNameOrAlias(currencyFieldTypeColumn);
					
					BigDecimal funcCurrencyValue = rs.getBigDecimal(currencyInfoColumnName);
					if(funcCurrencyValue != null )
					{
						funcCurrencyValue = funcCurrencyValue.setScale(currencyDetail.getPrecision(), BigDecimal.ROUND_HALF_UP);
					}

					FuncCurrencyInfo funcCurrencyInfo = new FuncCurrencyInfoImpl(funcCurrencyValue, 
							currencyCode);
					funcCurrencyList.add(funcCurrencyInfo);
				}
			}

			currencyValue.setFuncCurrencyList( funcCurrencyList );

			//setting correct precision based on currency code in DB
			currencyPrecision = currencyFieldImpl.getPrecision();
			List<CurrencyField.CurrencyDetail> allowableInfos = currencyFieldImpl.getAllowableInfos();
			if(allowableInfos != null)
			{
				for(CurrencyField.CurrencyDetail currencyDetail: allowableInfos)
				{
					String currencyCode=currencyDetail.getCurrencyCode();
					//setting correct precision based on currency code in DB
					if(currencyCodeInDB!=null && currencyCodeInDB.equals(currencyCode))
					{
						currencyPrecision=currencyDetail.getPrecision();
						break;
					}
				}
			}
			bigDecimal = bigDecimal.setScale(currencyPrecision, BigDecimal.ROUND_HALF_UP);
			currencyValue.setValue(bigDecimal);
			value = new ValueImpl(currencyValue);
		}
		return value;
	}

	/*
	 * Reads a single currency part; the value is null if that part is null in the database.
	 */
	protected Value decipherCurrencyValue(CurrencyFieldOperand field,
			ResultSet rs,int columnIndex) throws SQLException {

		Value value = null;
		CurrencyPartType currencyPartType = field.getCurrencyPart().getPartTag();
		if( currencyPartType == CurrencyPartType.AR_CURRENCY_PART_VALUE ) {
			BigDecimal bigDecimal = rs.getBigDecimal(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(bigDecimal);
			}
		} else if( currencyPartType == CurrencyPartType.AR_CURRENCY_PART_TYPE ) {
			String currencyCodeInDB = rs.getString(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(currencyCodeInDB);
			}
		} else if( currencyPartType == CurrencyPartType.AR_CURRENCY_PART_DATE ) {
			Date conversionDate = DateTimeUtil.unixEpochToDate(rs.getLong(columnIndex));
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(conversionDate);
			}
		} else if( currencyPartType == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL ) {
			String functionalVal   = rs.getString(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(functionalVal);
			}
		}
		return value;
	}

	protected Value decipherDecimalValue(Field field , String columnName  , ResultSet rs) throws SQLException {

		BigDecimal dec;
		Value value = null;

		String strDec = rs.getString(columnName);
		if (!wasDatabaseNullValue(rs)){
			dec = new BigDecimal(strDec);

			value = new ValueImpl(dec.setScale(((DecimalFieldImpl)field).getPrecision(), BigDecimal.ROUND_HALF_UP));
		}

		return value;
	}


	protected Value decipherValue(ResultSet rs, ResultSetMetaData metadata,int columnIndex) throws SQLException
	{
		Value value = null;
		int jdbcType;
		String strVal;


		sqlHelper.getDbConfig().getDbType();
		jdbcType = metadata.getColumnType(columnIndex);
		switch (jdbcType)
		{
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			int integer = rs.getInt(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(integer);
			}
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			value = decipherAndGetDecimalValue(rs, columnIndex);
			break;
		case Types.BIGINT:
			long longVal  = rs.getLong(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(longVal );
			}
			break;
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			double doubleVal  = rs.getDouble(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(doubleVal);
			}
			break;
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.CLOB:
			strVal = rs.getString(columnIndex);
			if (!wasDatabaseNullValue(rs))
			{
				value = new ValueImpl(strVal);
			}
			break;

		case Types.TIMESTAMP:
			Timestamp timestamp = null;
			
			timestamp = rs.getTimestamp(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				value = new ValueImpl(new java.util.Date(timestamp.getTime()));
			}
			
			break;
			
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			byte[] byteArray = rs.getBytes(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				ByteListValue byteList = new ByteListValueImpl(0, byteArray) ;
				value = new ValueImpl(byteList);
			}
			break;

		case Types.DATE:
			java.sql.Date date = rs.getDate(columnIndex);
			if (!wasDatabaseNullValue(rs)){
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				DateInfo dateInfo = new DateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
				value = new ValueImpl(dateInfo);
			}
			break;

		case Types.TIME:
			java.sql.Time sqlTime = null;
			sqlTime = rs.getTime(columnIndex, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
			
			if (!wasDatabaseNullValue(rs)){
				Time arTime = new Time(sqlTime.getTime() / 1000L);
				
				value = new ValueImpl(arTime);
			}
			break;

		default:
			strVal = rs.getString(columnIndex);
			if (!wasDatabaseNullValue(rs))
			{
				value = new ValueImpl(strVal);
			}
			break;
		}

		return value;
	}

	private Value decipherAndGetDecimalValue(ResultSet rs, int columnIndex)
			throws SQLException {
		BigDecimal decimal = rs.getBigDecimal(columnIndex);
		if(!wasDatabaseNullValue(rs))
			return new ValueImpl(decimal);
		return null;
	}

	/**
	 * Gets the date by calling {@link ResultSet#getTimestamp(String)}.
	 */
	protected Date decipherDateValue(ResultSet rs, String columnName) throws SQLException
	{
		Date date = rs.getTimestamp(columnName);
		
		if (wasDatabaseNullValue(rs))
			return null;

		return date;

	}
	


}
