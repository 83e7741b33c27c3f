/*
 * Holds one form's custom database settings: a table clause, a clause per field id and a clause
 * per list of index field ids. It converts them between tagged text and edits to generated SQL.
 * convertToString writes the settings as tagged lines. prepareCustomFormDBConfig reads field and
 * index blocks back into the same maps through addField and addIndex. appendDBConfigSQLForForm
 * rewrites a list of SQL statements in place: it appends the table clause to CREATE TABLE
 * statements, then runs the index pass and then the field pass. The allUpperIndex flag, set by
 * addIndex, makes the index pass wrap columns in UPPER when no configured entry matches.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.CustomARDBConfigTag;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CustomFormDBConfiguration implements Serializable{
	private static final long serialVersionUID = -798917824978249205L;
	private static final String ADD_COLUMN = "ADD";
	private static final String ALTER_TABLE = "ALTER TABLE";
	private static final String CREATE_TABLE = "CREATE TABLE";	
	private static final String CREATE_INDEX = "CREATE INDEX";
	private static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX";
	private String formName;
	/**
	 * Text appended to every CREATE TABLE statement; null or empty means nothing is appended.
	 */
	private String formClause;
	/**
	 * Field id to the clause placed after that column's definition; stays null until the first
	 * addField.
	 */
	private Map<Integer, String> fieldConfig;
	/**
	 * Keyed by ArrayList, whose equals and hashCode compare elements, so equal id lists share one
	 * entry; stays null until the first addIndex.
	 */
	private Map<ArrayList<Integer>, String> indexConfig;
	/**
	 * Set by addIndex on the all-upper tag and never cleared by this class.
	 */
	private boolean allUpperIndex;
	
	public CustomFormDBConfiguration(){
		this.formName = null;
		this.formClause = null;
		this.fieldConfig = null;
		this.indexConfig = null;
		this.allUpperIndex = false;
	}
	
	public CustomFormDBConfiguration(String formName, String formClause){
		this.formName = formName;
		this.formClause = formClause;
		this.fieldConfig = null;
		this.indexConfig = null;
		this.allUpperIndex = false;
	}
	
	public String getFormName(){
		return formName;
	}
	
	public void setFormName(String formName){
		this.formName = formName;
	}
	
	public String getFormClause(){
		return formClause;
	}
	
	public void setFormClause(String formClause){
		this.formClause = formClause;
	}
	
	/**
	 * Throws NullPointerException when clause is null.
	 */
	public boolean isAllUpperIndexClause(String clause){
		return clause.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_ALL_UPPER.getTag());
	}
	
	public Map<Integer, String> getFields(){
		return fieldConfig;
	}
	
	/**
	 * A repeated id replaces the earlier clause.
	 */
	public void addField(int id, String clause){
		if(fieldConfig == null){
			fieldConfig = new HashMap<Integer, String>();
		}
		
		fieldConfig.put(id, clause);
	}
	
	public Map<ArrayList<Integer>, String> getIndexes(){
		return indexConfig;
	}
	
	/**
	 * The cast needs ids to be an ArrayList at runtime, otherwise ClassCastException. The list
	 * itself becomes the key, so changing it afterwards breaks lookup of that entry.
	 */
	public void addIndex(List<Integer> ids, String clause){
		if(indexConfig == null){
			indexConfig = new HashMap<ArrayList<Integer>, String>();
		}
		
		if(clause.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_ALL_UPPER.getTag())){
			allUpperIndex = true;
		}
		
		indexConfig.put((ArrayList<Integer>)ids, clause);
	}
	
	/**
	 * Writes the form line, an optional clause line, then one block per field and one per index.
	 * Each block is closed by the end tag. Block order follows HashMap iteration and is not fixed.
	 * For example, field 536 with clause X gives the FIELD tag line, the ID tag with 536, the
	 * CLAUSE tag with X, and the end tag.
	 */
	public String convertToString(){
		StringBuilder customConfig = new StringBuilder();
		
		customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_FORM.getTag() + formName + "\n");
		
		if(formClause != null && formClause.isEmpty() == false){
			customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE.getTag() + formClause + "\n");
		}
		
		if(fieldConfig != null && fieldConfig.size() > 0){
			Set<Entry<Integer, String>> fieldSet = fieldConfig.entrySet();
		
			for(Entry<Integer, String>field:fieldSet){
				int key = field.getKey().intValue();
				String value = field.getValue();
				
				customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_FIELD.getTag() + "\n");
				customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_ID.getTag() + key + "\n");
				customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE.getTag() + value + "\n");
				customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag() + "\n");
			}
		}
		
		if(indexConfig != null && indexConfig.size() > 0){
			Set<Entry<ArrayList<Integer>, String>> indexSet = indexConfig.entrySet();
			
			for(Entry<ArrayList<Integer>, String>index:indexSet){
				List<Integer>key = index.getKey();
				String value = index.getValue();
					customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_INDEX.getTag() + "\n");
					
					// Id 0 is the placeholder key of the all-upper entry from
					// prepareOracleUpperIndex, so that block gets no ID line. When the text is
					// read back, the missing ID line sends the block to prepareOracleUpperIndex
					// again.
					for(int id:key){
						if(id != 0){
							customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_ID.getTag() + id + "\n");
						}
					}
					
					// The all-upper value is written bare, without the clause tag, because
					// prepareOracleUpperIndex reads the whole text between the begin and end tags.
					if(value.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_ALL_UPPER.getTag())){
						customConfig.append(value + "\n");
					}
					else{
						customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE.getTag() + value + "\n");
					}
					customConfig.append(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag() + "\n");
			}
		}
		
		return customConfig.toString();
	}
	
	/**
	 * Does nothing unless formName equals the schema's name. The table clause goes in first, then
	 * index clauses, then field clauses, each pass working on the statements left by the one
	 * before.
	 */
	public void appendDBConfigSQLForForm(Form schema, List<String> createSQLs){
		if(createSQLs != null && formName != null && formName.equals(schema.getName())){
			if(formClause != null && formClause.isEmpty() == false){
				String pattern = CREATE_TABLE;
		
				for(int i = 0; i < createSQLs.size(); ++i){
					String formSql = createSQLs.get(i);
				
					// The clause goes at the very end, e.g. "CREATE TABLE T (C1 INT)" with clause
					// X becomes "CREATE TABLE T (C1 INT) X".
					if(formSql.contains(pattern)){
						formSql += " " + formClause;
						createSQLs.set(i, formSql);
					}
				}
			}
		
			appendDBConfigSQLForIndex(schema.getIndexInfos(), createSQLs);
			appendDBConfigSQLForField(createSQLs);
		}
	}
	
	/**
	 * Field ids 15 and below never get a field clause.
	 */
	private boolean ignoreField(int id){
		if(id <= 15){
			return true;
		}
		return false;
	}
	
	/**
	 * For each CREATE TABLE or ALTER TABLE … ADD statement, places each configured field's clause
	 * right after the column definition that starts with "C<id> ".
	 */
	public void appendDBConfigSQLForField(List<String> createSQLs){
		if(createSQLs == null || fieldConfig == null ||  fieldConfig.size() == 0){
			return;
		}
		
		for(int i = 0; i < createSQLs.size(); ++i){
			String currentSql = createSQLs.get(i);
			
			if(currentSql.contains(CREATE_TABLE) || (currentSql.contains(ALTER_TABLE) && currentSql.contains(ADD_COLUMN))){
				Set<Entry<Integer, String>> fieldSet = fieldConfig.entrySet();
			
				for(Entry<Integer, String> field:fieldSet){
					int id = field.getKey().intValue();
					
					if(ignoreField(id)){
						continue;
					}
					
					// The trailing space keeps id 53 from matching "C536".
					String columnId = "C" + id + " ";
					String clause = field.getValue();
					
					if(currentSql.contains(columnId)){
						int startIndex = currentSql.indexOf(columnId);
						// A column definition ends at the next comma or, for the last column, at
						// the statement's last ')'.
						int endIndex = currentSql.indexOf(',', startIndex);
						
						if(endIndex == -1){
							endIndex = currentSql.lastIndexOf(')');
						}
						
						if(endIndex == -1){
							continue;
						}
						
						int openBracketIndex = currentSql.indexOf('(', startIndex);
						
						// A '(' inside the definition, as in a sized type, moves the end to just
						// past the first ')'. For example, "C536 VARCHAR(10), C537 INT)" with
						// clause X gives "C536 VARCHAR(10) X, C537 INT)". A last column "C537
						// INT)" becomes "C537 INT X)".
						if(openBracketIndex != -1 && openBracketIndex < endIndex){
							endIndex = currentSql.indexOf(')', startIndex);
							if(endIndex == -1){
								continue;
							}
							else{
								++endIndex;
							}
						}
						
						String subSqlCommand = currentSql.substring(startIndex, endIndex);
						String preSubSql =  currentSql.substring(0, startIndex);
						String postSubSql = currentSql.substring(endIndex);

						if(subSqlCommand == null){
							continue;
						}
						
						// currentSql is updated so later fields in the same statement see this
						// insertion.
						currentSql = preSubSql + subSqlCommand + " " + clause + postSubSql;
						createSQLs.set(i, currentSql);
					}
				}
			}
		}
	}
	
	/**
	 * For each CREATE INDEX or CREATE UNIQUE INDEX statement, finds the IndexInfo whose columns it
	 * lists. It then applies the first configured entry with the same ids: the upper tag wraps the
	 * columns in UPPER, and any other clause is appended.
	 */
	public void appendDBConfigSQLForIndex(List<IndexInfo> indexInfoList, List<String> createSQLs){
		if(indexInfoList == null || createSQLs == null){
			return;
		}
		
		if(indexConfig == null || indexConfig.size() <= 0){
			return;
		}
		
		for(int i = 0; i < createSQLs.size(); ++i){
			String indexSql = createSQLs.get(i);
			
			// Both patterns are needed because "CREATE UNIQUE INDEX" does not contain "CREATE
			// INDEX".
			if(indexSql.contains(CREATE_INDEX) || indexSql.contains(CREATE_UNIQUE_INDEX) ){
				boolean sqlAdded = false;
				IndexInfo indexInfo = null;
				int indexOffSet = this.getIndexOffsetFromIndexInfo(indexInfoList, indexSql);
				
				if(indexOffSet < 0){
					continue;
				}
				else{
					indexInfo = indexInfoList.get(indexOffSet);
				}
				
				Set<Entry<ArrayList<Integer>, String>> indexSet = indexConfig.entrySet();
				
				// HashMap order decides which entry wins if more than one matches; the loop stops
				// at the first.
				for(Entry<ArrayList<Integer>, String> indexEntry:indexSet){
					if(this.isIdListEqual(indexInfo.getIndexFields(), indexEntry.getKey()) == false){
						continue;
					}
					else{
						String clause = indexEntry.getValue();
						
						if(clause.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_UPPER.getTag())){
							indexSql = insertUpperIndexSql(indexInfo, indexSql);
							createSQLs.set(i, indexSql);
							sqlAdded = true;
						}
						else{
							createSQLs.set(i, indexSql + " " + clause);
							sqlAdded = true;
						}
						break;
					}
				}
				// With the all-upper flag set, any matched index that got no clause is still
				// wrapped in UPPER.
				if(allUpperIndex == true && sqlAdded == false){
					indexSql = insertUpperIndexSql(indexInfo, indexSql);
					createSQLs.set(i, indexSql);
				}
			}
		}
	}
	
	/**
	 * Returns the position of the first IndexInfo whose ids account for the whole column list, or
	 * -1. The column list is the text between the first '(' and the first ')'.
	 */
	private int getIndexOffsetFromIndexInfo(List<IndexInfo> indexInfoList, String indexSql){
		if(indexInfoList == null || indexInfoList.size() == 0 || indexSql == null){
			return -1;
		}
		
		int beginIndex = indexSql.indexOf('(');
		int endIndex = indexSql.indexOf(')');
		
		if(beginIndex < 0 || endIndex < 0){
			return -1;
		}
		
		for(int i=0; i < indexInfoList.size(); ++i){
			IndexInfo indexInfo = indexInfoList.get(i);
			// Rebuilt for every candidate, so each starts from the full column list.
			String currentSql = indexSql.substring(beginIndex+1, endIndex);
			currentSql = currentSql.replaceAll(",", " ");
			List<Integer> indexFieldIds = indexInfo.getIndexFields();
			boolean allFound = true;
			
			for(Integer id:indexFieldIds){
				String idColumn = "C" + id;
				if(currentSql.contains(idColumn) == false){
					allFound = false;
				}
				// Removing each found column means leftover text shows extra columns. "C7,C8"
				// becomes "C7 C8", and ids [7, 8] leave only spaces, so it matches. Leftover text
				// containing nlssort is also accepted.
				currentSql = currentSql.replaceFirst(idColumn, " ");
			}
			
			currentSql = currentSql.trim();
			
			if(allFound && (currentSql.isEmpty() || currentSql.contains("nlssort") == true)){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Order is ignored: [7, 8] equals [8, 7]. A null list never matches.
	 */
	private boolean isIdListEqual(List<Integer> list1, List<Integer> list2){
		if(list1 == null || list2 == null){
			return false;
		}
		if(list1.size() != list2.size()){
			return false;
		}
		
		return list1.containsAll(list2);
	}
	
	/**
	 * Returns the statement unchanged when indexInfo is null. The \b boundaries keep C8 from
	 * matching inside C80.
	 */
	private String insertUpperIndexSql(IndexInfo indexInfo, String createSql){
		if(indexInfo == null){
			return createSql;
		}
		List<Integer> indexFieldIds = indexInfo.getIndexFields();
		
		for(Integer columnId:indexFieldIds){
			String replace = "UPPER(C"+columnId+")";
			String columnString = "\\bC"+columnId+"\\b";
			// Replaces only the first whole "C<id>" in the statement. For example, "CREATE INDEX I ON T
			// (C8)" becomes "CREATE INDEX I ON T (UPPER(C8))".
			createSql = createSql.replaceFirst(columnString, replace);
		}

		return createSql;
	}
	
	/**
	 * Splits the text into blocks, each running up to its end tag. A block whose text before the
	 * first begin tag holds the FIELD tag goes to the field parser, and one holding the INDEX tag
	 * goes to the index parser. Parsing stops at the first block with neither tag, or when no
	 * begin tag or end tag remains. Form name and clause lines are not read here. A non-numeric id
	 * raises NumberFormatException.
	 */
	public void prepareCustomFormDBConfig(String customConfig) throws IndexOutOfBoundsException{
		int startIndex = 0;
		int endIndex = 0;
		case_loop:
		while(customConfig.isEmpty() == false){
			startIndex = 0;
			endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL.getTag());  //"{"

			if(endIndex == -1){
				break;
			}
			else{
				endIndex += 1;
			}
			
			String tag = customConfig.substring(startIndex, endIndex);
			startIndex = tag.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_FIELD.getTag() );
			
			if(startIndex != -1){
				endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
											
				if(endIndex == -1){
					break case_loop;
				}
				
				// startIndex is valid in customConfig too, because tag is a prefix of it;
				// endIndex+1 keeps the end tag in the slice.
				String field = customConfig.substring(startIndex, endIndex+1);
				prepareCustomFieldDBConfig(field);
				endIndex += 1;
				customConfig = customConfig.substring(endIndex);
				customConfig = customConfig.trim();												
			}
			else{
				startIndex = tag.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_INDEX.getTag());
				
				if(startIndex != -1){
					endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
											
					if(endIndex == -1){
						break case_loop;
					}
					
					String index = customConfig.substring(startIndex, endIndex+1);
					prepareCustomIndexDBConfig(index);
					endIndex += 1;
					customConfig = customConfig.substring(endIndex);
					customConfig = customConfig.trim();
				}
				else{
					break case_loop;
				}
			}
		}
	}
	
	/**
	 * Takes the id from the text after the block's first ':' up to the end of the ID line. The
	 * clause is the text after the next ':' following the CLAUSE tag, up to its line end or the
	 * end tag. Either part missing means nothing is added.
	 */
	private void prepareCustomFieldDBConfig(String customConfig){
		int startIndex = 0;
		int endIndex = 0;
		
		startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_ID.getTag());
	
		if(startIndex == -1){
			return;
		}
		
		endIndex = customConfig.indexOf('\n', startIndex);
		
		if(endIndex == -1){
			return;
		}
				
		startIndex = customConfig.indexOf(':');
				
		if(++startIndex > endIndex){
			return;
		}
					
		String idBuf = customConfig.substring(startIndex, endIndex);
		idBuf = idBuf.trim();
		Integer id = new Integer(idBuf);
		
		startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE.getTag());
		// A missing CLAUSE tag leaves startIndex at -1, which indexOf treats as 0, so the check
		// below is what rejects it.
		endIndex = customConfig.indexOf('\n', startIndex);
		
		if(endIndex == -1){
			endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
		}
				
		if(startIndex == -1 || endIndex == -1){
			return;
		}
				
		startIndex = customConfig.indexOf(':', startIndex);
				
		if(startIndex == -1){
			return;
		}
		else if(++startIndex > endIndex){
			return;
		}
				
		String clause = customConfig.substring(startIndex, endIndex);
		clause = clause.trim();
		this.addField(id, clause);
	}
	
	/**
	 * A block with no ID line is the all-upper form. Otherwise each ID line adds one id, read
	 * after its ':' up to its newline. The text is cut past each line before the next ID tag is
	 * searched. An ID line without a newline drops the whole block.
	 */
	private void prepareCustomIndexDBConfig(String customConfig){
		int startIndex = 0;
		int endIndex = 0;
		int loopIndex = 0;
		boolean oracleUpperIndex = false;
		
		startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_ID.getTag());
	
		if(startIndex == -1){
			oracleUpperIndex = true;
		}
									
		if(oracleUpperIndex == true){
			this.prepareOracleUpperIndex(customConfig);
			return;
		}

		List<Integer> idList = new ArrayList<Integer>();
		
		while(customConfig.isEmpty() == false){
			startIndex = customConfig.indexOf(':', startIndex);
			++startIndex;
			endIndex = customConfig.indexOf('\n', startIndex);
			
			if(endIndex == -1){
				return;
			}
			
			loopIndex = endIndex + 1;
			String id = customConfig.substring(startIndex, endIndex);
			id = id.trim();
			Integer fieldId = new Integer(id);
			idList.add(fieldId);
			customConfig = customConfig.substring(loopIndex);
			
			startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_ID.getTag());
	
			if(startIndex == -1){
				break;
			}
		}
		
		// With no CLAUSE tag, only a bare upper tag before the end tag is accepted. If the end tag
		// is missing, substring throws StringIndexOutOfBoundsException, which reaches
		// prepareCustomFormDBConfig's caller.
		startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_CLAUSE.getTag());
		
		if(startIndex == -1){
			startIndex = 0;
			endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
			
			String upperIndexClause = customConfig.substring(startIndex, endIndex);
			upperIndexClause = upperIndexClause.trim();
			
			if(upperIndexClause.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_UPPER.getTag())){
					this.addIndex(idList, upperIndexClause);
			}
			
			return;
		}
		
		startIndex = customConfig.indexOf(':', startIndex);
		++startIndex;
		endIndex = customConfig.indexOf('\n', startIndex);
		
		if(endIndex == -1){
			endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
			
			if(endIndex == -1){
				return;
			}
		}
		
		if(endIndex < startIndex){
			return;
		}
		
		String clause = customConfig.substring(startIndex, endIndex);
		clause = clause.trim();
		
		// An empty clause or an empty id list adds nothing.
		if(clause.isEmpty() == false && idList.size() > 0){
			this.addIndex(idList, clause);
		}
	}
	
	/**
	 * Stores the all-upper tag under the placeholder key [0]. addIndex then sets allUpperIndex,
	 * which applies UPPER to every matched index left without a clause.
	 */
	private void prepareOracleUpperIndex(String customConfig){
		int startIndex = 0;
		int endIndex = 0;
		startIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL.getTag());
		endIndex = customConfig.indexOf(CustomARDBConfigTag.AR_DIR_LABEL_END_CLAUSE_NO_NL.getTag());
		
		if(startIndex == -1 || endIndex == -1){
			return;
		}
		
		String upperIndexClause = customConfig.substring(startIndex+1, endIndex);
		upperIndexClause = upperIndexClause.trim();
		
		if(upperIndexClause.equals(CustomARDBConfigTag.AR_DIR_LABEL_INDEX_ALL_UPPER.getTag())){
			List<Integer> idList = new ArrayList<Integer>();
			idList.add(0);
			this.addIndex(idList, upperIndexClause);
		}
	}
}
