/*
 * Describes custom database settings for one database type: option name/value pairs plus a list of
 * per-form configurations. prepareCustomDBConfig parses tagged text into a map keyed by database
 * type, and convertToString writes one instance back out in that tagged form. During parsing, a
 * db-option label starts an entry for the type it names. A form or schema label adds a
 * CustomFormDBConfiguration under the server's own type and hands the form body to that class. The
 * appendDBConfigSQL methods pick the form configuration whose name matches the given form and let
 * it add SQL statements.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.form.Form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomARDBConfiguration implements Serializable
{
	private static final long serialVersionUID = -919568757912072182L;
	private String dbType;
	/**
	 * The three-argument constructor stores the caller's map itself, which may be null.
	 * convertToString checks for null before using it.
	 */
	private final Map<String,String> dbOptions;
	private final List<CustomFormDBConfiguration> customFormDBConfigList;
	private static final Logger LOGGER = LoggerFactory.getLogger(CustomARDBConfiguration.class);
	public CustomARDBConfiguration()
	{
		dbType=null;
		dbOptions=new HashMap<>();
		customFormDBConfigList=new ArrayList<>();
	}
	public CustomARDBConfiguration(String dbType)
	{
		this.dbType = dbType;
		dbOptions=new HashMap<>();
		customFormDBConfigList=new ArrayList<>();
	}
	public CustomARDBConfiguration(String dbType, Map<String,String> dbOptions)
	{
		this.dbType = dbType;
		this.dbOptions=dbOptions;
		customFormDBConfigList=new ArrayList<>();
	}
	public Map<String, String> getDBOptions()
	{
		return this.dbOptions;
	}
	/**
	 * Quietly ignores a null name or value. A repeated name replaces the earlier value.
	 */
	public void addDBOption(String name,String value)
	{
		if(name==null||value==null)
		{
			return;
		}
		this.dbOptions.put(name, value);
	}
	/**
	 * Returns the list itself. prepareCustomDBConfig relies on this to copy form configurations
	 * into a replacement entry.
	 */
	public List<CustomFormDBConfiguration> getFormDBConfigurationList()
	{
		return this.customFormDBConfigList;
	}
	public void addFormDBConfiguration(CustomFormDBConfiguration form)
	{
		this.customFormDBConfigList.add(form);
	}
	public String getDbType()
	{
		return dbType;
	}
	public void setDbType(String dbType)
	{
		this.dbType = dbType;
	}
	/**
	 * Writes the option block only when at least one option exists: the option label, the type and
	 * a begin marker, then a name line and a value line for each option, then an end marker. Each
	 * form configuration's own text follows. Because options sit in a HashMap, their order is not
	 * fixed.
	 */
	String convertToString()
	{
		StringBuilder customConfig=new StringBuilder();
		if(dbOptions!=null&&dbOptions.size()>0)
		{
			customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION.getTag()
					+ " ");
			customConfig.append(dbType
					+ " "
					+ CustomARDBConfigTag.AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL
							.getTag() + "\n");
			Set<Map.Entry<String, String>> entrySet = dbOptions.entrySet();
			for (Map.Entry<String, String> entry : entrySet)
			{
				String key = entry.getKey();
				String value = entry.getValue();
				customConfig
						.append(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION_NAME
								.getTag() + key + "\n");
				customConfig
						.append(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION_VALUE
								.getTag() + value + "\n");
			}
			customConfig
					.append(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL
							.getTag() + "\n");
		}
		for(CustomFormDBConfiguration formConfig:customFormDBConfigList)
		{
			customConfig.append(formConfig.convertToString());
		}
		return customConfig.toString();
	}
	/**
	 * Returns null for null or empty input, and otherwise a map that may be empty. Any
	 * IndexOutOfBoundsException during the scan clears the map, so malformed text gives no partial
	 * result.
	 */
	public static Map<String, CustomARDBConfiguration> prepareCustomDBConfig(String serverDbType,String ardbCfg)
	{
		if(ardbCfg==null||ardbCfg.isEmpty())
		{
			return null;
		}
		Map<String, CustomARDBConfiguration> customConfigMap = new HashMap<>();
		try
		{
			while (!ardbCfg.isEmpty())
			{
				int startIndex = 0;
				int endIndex = ardbCfg.indexOf(':');
				int loopIndex = ardbCfg.indexOf('\n');
				// Parsing stops once no ':' or no newline remains.
				if (endIndex == -1 || loopIndex == -1)
				{
					break;
				}
				String tag;
				// If a newline comes before the first ':', that line has no label, and it is
				// skipped.
				if (loopIndex < endIndex)
				{
					ardbCfg = ardbCfg.substring(loopIndex + 1);
					ardbCfg = ardbCfg.trim();
					continue;
				}
				// After a form or schema label, or a label that is not recognised, the scan
				// resumes just past that label's ':'. The db-option branch moves this index to the
				// end marker instead.
				loopIndex = endIndex;
				tag = ardbCfg.substring(startIndex, endIndex + 1);
				tag = tag.trim();
				if (tag.equals(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION
						.getTag()))
				{
					String dbType = ardbCfg.substring(endIndex + 1);
					startIndex = dbType
							.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL
									.getTag());
					loopIndex = ardbCfg
							.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL
									.getTag());
					String dbOptionString = ardbCfg.substring(startIndex + 1,
							loopIndex + 1);
					// The database type is the text between the label and the begin marker.
					dbType = dbType.substring(0, startIndex);
					dbType = dbType.trim();
					Map<String, String> dbOption = prepareCustomDBOption(dbOptionString);
					CustomARDBConfiguration customARDBConfig = new CustomARDBConfiguration(
							dbType, dbOption);
					CustomARDBConfiguration existingConfig = customConfigMap.get(dbType);
					// If this type was seen before, including an entry that earlier form labels
					// created under serverDbType, its form configurations carry over. Its options
					// are replaced by the new ones.
					if (existingConfig != null)
					{
						customARDBConfig.getFormDBConfigurationList().addAll(
								existingConfig.getFormDBConfigurationList());
					}
					customConfigMap.put(dbType, customARDBConfig);
				}
				else if (tag.equals(CustomARDBConfigTag.AR_DIR_LABEL_FORM
						.getTag())
						|| tag.equals(CustomARDBConfigTag.AR_DIR_LABEL_SCHEMA
								.getTag()))
				{
					// Form and schema labels always attach to the serverDbType entry, whatever
					// db-option blocks came before them.
					CustomARDBConfiguration customARDBConfig = customConfigMap
							.get(serverDbType);
					if (customARDBConfig == null)
					{
						customARDBConfig = new CustomARDBConfiguration(
								serverDbType);
					}
					String form = ardbCfg.substring(endIndex + 1);
					endIndex = form.indexOf("\n");
					// The form name is the rest of the label's line.
					String formName = form.substring(0, endIndex);
					formName = formName.trim();
					form = form.substring(endIndex + 1);
					startIndex = form
							.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL
									.getTag());
					endIndex = form
							.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE
									.getTag());
					// A clause label counts only if it comes before the form's begin marker. Its
					// value runs from the next ':' to the end of that line, or to the end of the
					// text.
					if (startIndex != -1 && endIndex != -1 && endIndex > startIndex)
					{
						endIndex = -1;
					}
					String formClause = null;
					if (endIndex > -1)
					{
						int clauseIndex = form.indexOf(':', endIndex);
						int clauseIndexEnd = form.indexOf("\n", clauseIndex + 1);
						if (clauseIndexEnd == -1)
						{
							clauseIndexEnd = form.length() - 1;
						}
						formClause = form.substring(clauseIndex + 1,
								clauseIndexEnd + 1);
						formClause = formClause.trim();
						form = form.substring(clauseIndexEnd + 1);
					}
					CustomFormDBConfiguration customFormConfig = new CustomFormDBConfiguration(
							formName, formClause);
					startIndex = form
							.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION
									.getTag());
					// The form body ends at the next form label. A schema label is searched only
					// when no form label follows. A db-option label that comes earlier cuts the
					// body sooner still.
					endIndex = form.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_FORM.getTag());
					if (endIndex == -1)
					{
						endIndex = form.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_SCHEMA.getTag());
						if (endIndex == -1)
						{
							endIndex = startIndex;
						}
					}
					if (startIndex != -1 && startIndex < endIndex)
					{
						endIndex = startIndex;
					}
					if (endIndex != -1)
					{
						form = form.substring(0, endIndex);
					}
					customFormConfig.prepareCustomFormDBConfig(form);
					customARDBConfig.addFormDBConfiguration(customFormConfig);
					// Because the scan resumes right after this label, labels inside the body are
					// met again. Any that are not db-option, form or schema labels are just
					// stepped over.
					customConfigMap.put(serverDbType, customARDBConfig);
				}
				ardbCfg = ardbCfg.substring(loopIndex + 1);
				ardbCfg = ardbCfg.trim();
			}
		} catch (IndexOutOfBoundsException e)
		{
			customConfigMap.clear();
		}
		return customConfigMap;
	}

	/**
	 * Cuts the text at the end marker, then reads pairs. Each name runs from the ':' after a name
	 * label to the value label. Each value runs from the ':' after the value label to the next
	 * name label or the end marker. A duplicate name keeps its last value.
	 */
	private static Map<String, String> prepareCustomDBOption(
			String dbOptionString)
	{
		dbOptionString = dbOptionString.substring(
				0,
				dbOptionString
						.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL
								.getTag()) + 1);
		dbOptionString = dbOptionString.trim();
		Map<String, String> dbOptionsMap = new HashMap<>();
		while (!dbOptionString.isEmpty())
		{
			int startIndex = 0;
			int endIndex = dbOptionString
					.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION_NAME.getTag());
			if (endIndex == -1)
			{
				break;
			}
			endIndex = dbOptionString.indexOf(':', endIndex);
			startIndex = endIndex + 1;
			endIndex = dbOptionString
					.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION_VALUE
							.getTag(), startIndex);
			String name = dbOptionString.substring(startIndex, endIndex);
			name = name.trim();
			endIndex = dbOptionString.indexOf(':', endIndex);
			startIndex = endIndex + 1;
			endIndex = dbOptionString.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_DB_OPTION_NAME.getTag(), startIndex);
			if(endIndex==-1)
			{
				endIndex=dbOptionString.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag(),
						startIndex);
			}
			// If a value has no terminator, reading stops and the pairs read so far are kept.
			if(endIndex==-1)
			{
				break;
			}
			String value = dbOptionString.substring(startIndex, endIndex);
			value = value.trim();
			dbOptionsMap.put(name, value);
			dbOptionString = dbOptionString.substring(endIndex);
			dbOptionString = dbOptionString.trim();
		}
		return dbOptionsMap;
	}
	/**
	 * Names must match exactly, with equals. Only the first matching configuration acts, and with
	 * no match createSQLs is left unchanged.
	 */
	public void appendDBConfigSQLForForm(Form form, List<String> createSQLs)
	{
		for(CustomFormDBConfiguration customForm:customFormDBConfigList)
		{
			String dbConfFormName=customForm.getFormName();
			String formName=form.getName();
			if(formName.equals(dbConfFormName))
			{
				customForm.appendDBConfigSQLForForm(form, createSQLs);
				return;
			}
		}
	}
	public void appendDBConfigSQLForField(Form form,List<String> createSQLs)
	{
		for(CustomFormDBConfiguration customForm:customFormDBConfigList)
		{
			String dbConfFormName=customForm.getFormName();
			String formName=form.getName();
			if(formName.equals(dbConfFormName))
			{
				// Unlike the form and index variants, only the list is passed on, not the form.
				customForm.appendDBConfigSQLForField(createSQLs);
				return;
			}
		}
	}
	public void appendDBConfigSQLForIndex(Form form,List<String> createSQLs)
	{
		String formName=form.getName();
		for(CustomFormDBConfiguration customForm:customFormDBConfigList)
		{
			String name=customForm.getFormName();
			if(formName.equals(name))
			{
				// Passes the form's index descriptions so the matching configuration can add index
				// statements.
				customForm.appendDBConfigSQLForIndex(form.getIndexInfos(),createSQLs);
				return;
			}
		}
	}
}
