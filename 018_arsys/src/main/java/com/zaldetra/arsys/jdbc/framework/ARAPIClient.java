package com.zaldetra.arsys.jdbc.framework;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.QuerySourceValues;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.jdbc.arcore.ARConnection;
import com.zaldetra.arsys.jdbc.cache.FormFldsCache;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.logger.ARJDBCLogger;
import com.zaldetra.arsys.jdbc.model.query.impl.ARDeleteQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARInsertQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARSelectQuery;
import com.zaldetra.arsys.jdbc.model.query.impl.ARUpdateQuery;
import com.zaldetra.arsys.jdbc.model.result.impl.ARDeleteResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARInsertResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARSelectResult;
import com.zaldetra.arsys.jdbc.model.result.impl.ARUpdateResult;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps an ARConnection and turns server calls into SQLExceptions. In classic mode, form names
 * from callers are translated through allFormsMap before they reach the server.
 */
public class ARAPIClient {

	private ARJDBCLogger logger = ARJDBCLogger.getLogger(getClass());
	private ARConnection arCon;
	private Map<String,String> allFormsMap;
	
	
	/**
	 * <i>Parameterized constructor.</i>
	 * @throws SQLException 
	 */
	public ARAPIClient(ARConnection arCon) throws SQLException {

		this.arCon = arCon;
		// Only classic mode builds the form-name map. In other modes allFormsMap stays null and
		// every method passes form names to the server unchanged.
		if(Driver.getMode().equalsIgnoreCase("classic"))
			initializeAllFormsMap();
	}
	
	/**
	 * This method executes the incoming {@linkplain ARSelectQuery} to the ARServer
	 * @param query It's an object of type {@linkplain ARSelectQuery}
	 * @param fetchSize Fetch size set by the client.
	 * @return It returns the fetched entries as an ArSelectResult
	 * @throws SQLException - In case of problem in querying the server.
	 */
	public ARSelectResult executeSelect(ARSelectQuery query, int fetchSize) throws SQLException {
		List<QuerySourceValues> entries=null;
		RegularQuery rq=null;
		int firstRetrieve=0;
		int limit=0;
		OutputInteger matches=null;
		boolean useLocaleFlag=true;
		try {
			rq=query.getRegularQuery();
			firstRetrieve=query.getFirstRetrieve();
			limit=query.getMaxRetrieve();
			matches=query.getMatches();
			useLocaleFlag=query.getUseLocaleFlag();
			//Setting the Chunk size to the Fetch Size specified by the client.
			arCon.getConnection().setChunkResponseSize(fetchSize);
			
			entries = arCon.getConnection().getListEntryObjects(rq, firstRetrieve, limit, useLocaleFlag, matches);
			logger.logQuery("Entries size: " + entries.size());
		
		}catch (Exception e) {
			e.printStackTrace();
			logger.logQuery("SQL Exception : " + e.getMessage());
			// Only the exception's toString text is kept in the new SQLException. Its stack trace
			// is printed just above.
			throw new SQLException(e.toString());
			
		}
		
		// A result is built only when the fetch succeeded.
		ARSelectResult arSelectResult= new ARSelectResult();
		arSelectResult.setARSelectResult(entries);
		return arSelectResult;

	}
	
	/**
	 * <i>Method to execute the delete query</i>
	 * @param arQuery Type of object {@linkplain ARDeleteQuery}
	 * @return Object of type {@linkplain ARDeleteResult}; currently always null.
	 */
	public ARDeleteResult executeDelete(ARDeleteQuery arQuery) {
		return null;
	}
	
	/**
	 * <i>Method to execute the insert query</i>
	 * @param arQuery Type of object {@linkplain ARInsertQuery}
	 * @return Object of type {@linkplain ARInsertResult}; currently always null.
	 */
	public ARInsertResult executeInsert(ARInsertQuery arQuery){
		return null;
	}
	
	/**
	 * <i>Method to execute the update query</i>
	 * @param arQuery Type of object {@linkplain ARUpdateQuery}
	 * @return Object of type {@linkplain ARUpdateResult}; currently always null.
	 */
	public ARUpdateResult executeUpdate(ARUpdateQuery arQuery) {
		return null;
	}
	
	/**
	 * <i>Method to load the fields collection of all the forms from the list supplied into the form-fields cache</i>
	 * @param formList List of forms
	 * @throws SQLException If any error happens in loading the fields from ARServer.
	 */
	public void loadFormFieldsInCache(List<String> formList) throws SQLException {

		for(String formName: formList) {
			List<Field> masterFieldList=null;
			
			try {
				// With a map, the caller's name is converted and looked up, so only forms listed
				// when the client was built can be found. A form added later on the server is
				// reported as not existing.
				if(allFormsMap == null || allFormsMap.containsKey(ARJDBCUtil.convertNames(formName)))
					masterFieldList = this.arCon.getConnection().getListFieldObjects(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)), 1,0L);
				else
					throw new SQLException("ERROR (303): Form does not exist on server " + formName);
				
				FormFldsCache.getInstance().addEntries(formName, masterFieldList, this);
				
			}catch (Exception e) {
				// This also wraps the 303 SQLException thrown above, so its message starts with
				// that exception's class name. The loop stops at the first failing form, and forms
				// already loaded stay in the cache.
				throw new SQLException(e.toString());
			}			
		}

	}
	
	/**
	 * <i>Method to get the version of the connected ARServer</i>
	 * @return It returns a string representation of the ARServer version.
	 * @throws SQLException If required information cannot be obtained from the ARServer.
	 */
	public String getARVersion() throws SQLException {

		return this.arCon.getConnection().getVersionString();
	}
	
	/**
	 * <i>Method to get the list of all the names of the forms on the ARServer</i>
	 * @return It returns the List of names of all the forms on the ARServer
	 * @throws SQLException If communication with ARServer fails.
	 */
	public List<String> getFormList() throws SQLException {
		List<String> masterFormList = new ArrayList<String>();
		
		try {
			masterFormList = this.arCon.getConnection().getListForm();
			if(Driver.getMode().equalsIgnoreCase("classic"))
				masterFormList = ARJDBCUtil.convertNames(masterFormList);
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}		
		
		return masterFormList;
	}
	
	/**
	 * <i>Method to get the list of the fields in a form, named as in the form-fields cache</i>
	 * @return It returns the List of fields on the form
	 * @throws SQLException If communication with ARServer fails.
	 */
	public List<Field> getFieldList(String formName) throws SQLException {
		
		logger.logInfo("getFieldList : formName : " + formName);
		List<String> formNameList = new ArrayList<String>();
		formNameList.add(formName);
		// The cache must hold this form's entries before getEntries is read below.
		loadFormFieldsInCache(formNameList);
		Map<String, String> formFldsCacheMap = FormFldsCache.getInstance().getEntries("fieldID", formName);
		List<Field> fieldList = new ArrayList<Field>();		
		List<Field> newFieldList = new ArrayList<Field>();	
		long changedSince = 0;
		int type=1;
		
		try {			
			// Type 1 and changedSince 0 match the values that loadFormFieldsInCache uses to fill
			// the cache, so both see the same fields.
			fieldList = this.arCon.getConnection().getListFieldObjects(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)),  type,changedSince,null);
			logger.logInfo("fieldList from ARServer : "+fieldList);
			
			for (Field field : fieldList) {

				if (field.getDataType() != DataType.CURRENCY.toInt()) {

					
					String fieldName = formFldsCacheMap.get(Integer.toString(field.getFieldID()));				
					field.setName(fieldName);					
					newFieldList.add(field);
					

				} else {

					// Currency fields get one clone per cache entry whose key starts with the field ID
					int fieldID = field.getFieldID();
				
					Iterator<?> it = formFldsCacheMap.entrySet().iterator();		
					
					while (it.hasNext()) {

						Map.Entry pairs = (Map.Entry) it.next();
												
						// Each cache entry whose key starts with the decimal field ID gets its own
						// clone named after that entry's value. For example, ID 123 yields one
						// clone per key beginning with "123".
						if (pairs.getKey().toString().startsWith(Integer.toString(fieldID))) {
							Field clone = (Field) field.clone();
							clone.setName((String) pairs.getValue());
							newFieldList.add(clone);
						}							
					}
					
				}
			}			
			
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}		
		
		return newFieldList;
	}
	
	public String getTablePriv(String formName) throws SQLException {
		
		Form frm = null;
		List<GroupInfo> groupList = null;
		Map<Integer, String> grpIdVsName = new HashMap<Integer, String>();
		StringBuffer pInfoBuff = new StringBuffer();
		String perm = null;
		
		try {
			frm = this.arCon.getConnection().getForm(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)));
			groupList = this.arCon.getConnection().getListGroup(null, null);
		}catch(Exception e) {
			throw new SQLException(e.toString());
		}
		
		for(GroupInfo gInfo: groupList) {
			grpIdVsName.put(gInfo.getId(), gInfo.getGroupNames().toString());
		}
			
		List<PermissionInfo> pList = frm.getPermissions();
		for(PermissionInfo pInfo: pList) {
			int pValue = pInfo.getPermissionValue();
			if(pValue == 0)
				perm = "NONE";
			else if(pValue == 1)
				perm = "VISIBLE";
			else if(pValue == 2)
				perm = "HIDDEN";
			
			int groupId = pInfo.getGroupID();
			
			// A group ID that getListGroup did not return has no name in the map and is appended
			// as "null".
			pInfoBuff.append(" [Group ID: ").append(grpIdVsName.get(groupId)).append(", Permission: ").append(perm).append("]");
			
			
		}	
		return pInfoBuff.toString();
	}
	
	public Map<String,String> getFieldPrivMap(String formName) throws SQLException {
		
		List<Field> fldList=null;
		List<GroupInfo> groupList = null;
		Map<Integer, String> grpIdVsName = new HashMap<Integer, String>();
		Map<String, String> colNameVsPerm = new HashMap<String, String>();
		StringBuffer  pInfoBuff = new StringBuffer();
		String perm = null;
		
		try {
			fldList = this.arCon.getConnection().getListFieldObjects(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)), 1,0L,null);
			groupList = this.arCon.getConnection().getListGroup(null, null);
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}		
		
		// If either server list is null, an empty map is returned instead of failing.
		if(groupList!=null && fldList!=null){
		for(GroupInfo gInfo: groupList) {
			grpIdVsName.put(gInfo.getId(), gInfo.getGroupNames().toString());
		}
		
		for(Field fld: fldList) {
			// Each field's entry holds only its own permissions
			pInfoBuff.setLength(0);
			List<PermissionInfo> pList = fld.getPermissions();
			for(PermissionInfo pInfo: pList) {
				int pValue = pInfo.getPermissionValue();
				if(pValue == 0)
					perm = "NONE";
				else if(pValue == 1)
					perm = "VISIBLE";
				else if(pValue == 2)
					perm = "HIDDEN";
				
				int groupId = pInfo.getGroupID();
				
				pInfoBuff.append("{Group Name: ").append(grpIdVsName.get(groupId)).append(", Permission: ").append(perm).append("}");
				
				// The put runs once per permission, each time with the longer text, so the last
				// put holds all of the field's permissions. A field with no permissions gets no
				// entry.
				colNameVsPerm.put(fld.getName(), pInfoBuff.toString());
				
			}		
			
		}	
		}
		return colNameVsPerm;
	}
	
	public List<IndexInfo> getIndexInfo(String formName) throws SQLException {
		
		List<IndexInfo> iList = null;
		Form frm = null;
		
		try {
			frm = this.arCon.getConnection().getForm(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)));
		}catch(Exception e) {
			throw new SQLException(e.toString());
		}
		
		iList = frm.getIndexInfo();
		
		return iList;
	}
	
	public List<String> getFieldNames(List<Integer> fieldIds, String formName) throws SQLException {
		
		List<String> fieldNamesList=new ArrayList<String>();
		Field fld=null;
		
		try {
		for(int i:fieldIds) {
			fld = this.arCon.getConnection().getField(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)), i);
			// Field names are returned converted, the same way as form names.
			fieldNamesList.add(ARJDBCUtil.convertNames(fld.getName()));
		}
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}	
		
		return fieldNamesList;
	}
	
	public String getServer() throws SQLException {
		
		String svr=null;
		
		try {
			svr = this.arCon.getConnection().getServer();
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}	
		
		return svr;
	}
	
	public Field getField(String formName, int fieldId) throws SQLException {
		
		try {
		return this.arCon.getConnection().getField(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)), fieldId);
		} catch (Exception e) {
			throw new SQLException(e.toString());
		}
	}
	
	public Form getForm(String formName) throws SQLException {
		
		try {
			return this.arCon.getConnection().getForm(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)));
		}catch (Exception e) {
			throw new SQLException(e.toString());
		}
	}
	
	public static void main(String[] args) {
	}
	
	public Map<String,String> getAllFormsMap() {
		
		if(allFormsMap != null)
			return Collections.unmodifiableMap(allFormsMap);
		else
			return null;
	}
	
	private void initializeAllFormsMap() throws SQLException {
	
		allFormsMap = new HashMap<String,String>();
		
		try {
			List<String> actualFormNames = this.arCon.getConnection().getListForm();
			for(String actualName: actualFormNames) {
				// The key is the converted name and the value is the server's real name. If two
				// real names convert to the same key, the later one in the server's list wins.
				allFormsMap.put(ARJDBCUtil.convertNames(actualName), actualName);
			}
			
		}catch(Exception e) {
			throw new SQLException(e.toString());
		}
	}
	
	public String getLocaleFromConnection() throws SQLException {
		
		return this.arCon.getConnection().getLocale();
	}
	
	public List<View> getListViewObjects(String formName, ViewCriteria criteria) throws ARException, SQLException {
		
		return this.arCon.getConnection().getListViewObjects(allFormsMap == null ? formName : allFormsMap.get(ARJDBCUtil.convertNames(formName)), 0L, criteria);
	}

}
