package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The Recursive Query domain.
 */
public class RecursiveQuery extends Query implements RecursiveQuerySource, Cloneable {

   /**
    * Recursion qualifier.
    */
   private Qualification recursionQualifier;

   /**
    * Number of levels to retrieve.
    */
   private int levelsToRetrieve;

   /**
    * Recursive form - this is usually the first source of the query
    */
   private FormQuerySource recursiveForm;

   /**
    * Alias.
    */
   private String alias;


   /**
    * Constructor.
    * 
    * @param sources List of query sources.
    * @param fields List of fields to retrieve.
    * @param qualifier Query qualification.
    * @param recursionQualifier Recursion qualification.
    * @param levelsToRetrieve Number of levels to retrieve.
    * @param recursiveForm Recursive form - usually the first source of the query.
    * @param alias Alias.
    */
   public RecursiveQuery(List<QuerySource> sources, List<QueryFieldLocator> fields, 
   		Qualification qualifier, Qualification recursionQualifier, 
   		int levelsToRetrieve, FormQuerySource recursiveForm, String alias) {
   	super(sources, fields, qualifier);
   	this.recursionQualifier = recursionQualifier;
   	this.levelsToRetrieve = levelsToRetrieve;
   	// A null recursive form falls back to the first source, so sources must be non-empty and start
   	// with a FormQuerySource, or this throws.
   	if(recursiveForm == null)
   		recursiveForm = (FormQuerySource) sources.get(0);
   	this.recursiveForm = recursiveForm;
   	this.alias = alias;
   }

   /**
    * Recursive query with having and group by.
    * 
    * @param sources List of query sources.
    * @param fields List of fields to retrieve.
    * @param qualifier Query qualification.
    * @param recursionQualifier Recursion qualification.
    * @param levelsToRetrieve Number of levels to retrieve.
    * @param recursiveForm Recursive form - usually the first source of the query.
    * @param alias Alias.
    * @param having Having qualification.
    * @param groupBy Group by list.
    */
   public RecursiveQuery(List<QuerySource> sources, List<QueryFieldLocator> fields, 
   		Qualification qualifier, Qualification recursionQualifier,
   		int levelsToRetrieve, FormQuerySource recursiveForm, String alias, 
   		Qualification having, List<QueryFieldLocator> groupBy) {
   	super(sources, fields, qualifier, having, groupBy);
   	this.recursionQualifier = recursionQualifier;
   	this.levelsToRetrieve = levelsToRetrieve;
   	// Same fallback as the first constructor: the first source must be a FormQuerySource.
   	if(recursiveForm == null)
   		recursiveForm = (FormQuerySource) sources.get(0);
   	this.recursiveForm = recursiveForm;
   	this.alias = alias;
	}

   /**
    * SQL-ish recursive query
    * 
    * @param sources List of query sources.
    * @param qualifier Query qualification.
    * @param selectionList Query selection list.
    * @param recursionQualifier Recursion qualification.
    * @param levelsToRetrieve Number of levels to retrieve.
    * @param recursiveForm Recursive form - usually the first source of the query.
    * @param having Having qualification.
    * @param groupByOperands Group by.
    * @param alias Alias.
    */
   public RecursiveQuery(List<QuerySource> sources, Qualification qualifier, 
   		List<ArithmeticOrRelationalOperand> selectionList,
   		Qualification recursionQualifier, int levelsToRetrieve, 
   		FormQuerySource recursiveForm, String alias, Qualification having, 
   		List<ArithmeticOrRelationalOperand> groupByOperands) {
		super(sources, qualifier, selectionList, having, groupByOperands);
   	this.recursionQualifier = recursionQualifier;
   	this.levelsToRetrieve = levelsToRetrieve;
   	// Same fallback as the other constructors: the first source must be a FormQuerySource.
   	if(recursiveForm == null)
   		recursiveForm = (FormQuerySource) sources.get(0);
   	this.recursiveForm = recursiveForm;
   	this.alias = alias;
	}


   /**
    * Set recursion qualifier.
    * 
    */
   @Override
   public void setRecursionQualifier(Qualification recursionQualifier) {
   	this.recursionQualifier = recursionQualifier;
   }
   
   /**
    * Get recursion qualifier.
    */
   @Override
   public Qualification getRecursionQualifier() {
   	return recursionQualifier;
   }

   /**
    * Set number of levels to retrieve.
    * 
    */
   public void setLevelsToRetrieve(int levelsToRetrieve) {
		this.levelsToRetrieve = levelsToRetrieve;
	}
   
   /**
    * Get number of levels.
    * 
    * @return Number of levels.
    */
   @Override
   public int getLevelsToRetrieve() {
   	return levelsToRetrieve;
   }

   /**
    * Get recursive form.
    * 
    * @return Recursive form
    */
   public FormQuerySource getRecursiveForm() {
   	return recursiveForm;
   }
   
   /**
    * Get the recursive form id.
    * 
    * @return Recursive form id.
    */
   @Override
   public int getId() {
   	// The id is the recursive form's id, so the recursive form must be set.
   	return recursiveForm.getId();
   }
   
   
   /**
    * Get alias.
    * 
    * @return Alias.
    */
   @Override
   public String getAlias() {
   	return alias;
   }
   
   /**
    * Set alias.
    */
   @Override
   public void setAlias(String alias) {
   	this.alias = alias;
   }
   

	/**
	 * Retrieve a field.
	 * 
	 * Get a Field object if the object identified by the unique id containts the field.
	 * 
	 * @param fieldLocator Field locator.
	 * 
	 * @return Returns a Field object, or a null object if the data source don't contain 
	 * the field, or if the id don't match.
	 */
	@Override
	public Field getField(QueryFieldLocator fieldLocator) {
		// Goes through containsField so the alias check runs before the form lookup.
		if(recursiveForm != null && this.containsField(fieldLocator)) {
			return recursiveForm.getForm().getField(fieldLocator.getFieldId());
		}
		return null;
	}

   /**
    * Check if a field exists.
    */
	@Override
	public boolean containsField(QueryFieldLocator fieldLocator) {
		// A locator matches if it points at the current source or names this query's alias. With a
		// null alias only the first case can match. The source locator is read only when the first
		// test fails.
		if(recursiveForm != null && (fieldLocator.isCurrentQuerySource() || 
				fieldLocator.getQuerySourceLocator().getName().equals(alias))) {
			return recursiveForm.getForm().containsField(fieldLocator.getFieldId());
		} 
		return false;
	}
	
	// inherit javadoc
	@Override
	public Map<FieldAwareDataStore, Form> getForms() {
		Map<FieldAwareDataStore, Form> formMap = new HashMap<FieldAwareDataStore, Form>();
		for(QuerySource source : this.getSources()) {
			formMap.putAll(source.getForms());
		}
		// Put after the sources' maps so this query's own entry wins if a source used the same
		// key.
		formMap.put(this, this.recursiveForm.getForm());
		return formMap;
	}

	/**
	 * Retrieve the list of fields that will be displayed when you perform a GetListEntryWithFields on this Object. 
	 * 
	 * If no return fields are set, the entry list fields of the recursive form are returned.
	 * 
	 * If you explicitly set the return fields then this will return that list of Fields.
	 * 
	 * @return Default List of QueryFields
	 * 
	 * @see com.zaldetra.arsys.domain.query.impl.Query#getEntryListFields()
	 */
	@Override
	public List<QueryFieldLocator> getEntryListFields() {
		// An explicit field list wins. An empty list, not only an unset one, falls back to the
		// recursive form's defaults.
		return getFields().size() > 0 ? this.getFields() : this.recursiveForm.getEntryListFields();
	}

   @Override
	public int hashCode() {
   	// Hashes a subset of the fields that equals compares, so equal queries always get equal
   	// hashes. HashCodeBuilder needs odd seed and multiplier values.
   	return new HashCodeBuilder(17, 37).
   		append(levelsToRetrieve).
   		append(this.getQualifier()).
   		append(recursionQualifier).
   		toHashCode();
	}

   @Override
	public boolean equals(Object obj) {
   	if (this == obj) { return true; }
   	// instanceof lets subclasses compare equal. Sources, fields and the recursive form take no
   	// part in equality.
   	if (!(obj instanceof RecursiveQuery)) { return false; }
   	RecursiveQuery rhs = (RecursiveQuery) obj;
   	return new EqualsBuilder().
   		append(levelsToRetrieve, rhs.levelsToRetrieve).
   		append(this.getQualifier(), rhs.getQualifier()).
   		append(recursionQualifier, rhs.recursionQualifier).
   		append(alias, rhs.alias).
   		isEquals();
	}
   
   @Override
   public Object clone() throws CloneNotSupportedException {
   	RecursiveQuery obj = (RecursiveQuery)super.clone();
   	// The recursion qualifier and recursive form are cloned so the copy does not share them with
   	// this query. Null values stay null.
   	if(this.recursionQualifier != null)
   		obj.recursionQualifier = (Qualification)this.recursionQualifier.clone();
   	if(this.recursiveForm != null) {
   		obj.recursiveForm = (FormQuerySource)this.recursiveForm.clone();
   	}
		return obj;
   }

   @Override
   public String toString() {
   	return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
   		append("Alias", alias).
   		append("Levels To Retrieve", levelsToRetrieve).
   		append("Recursive Form", (recursiveForm != null) ? recursiveForm.toString() : recursiveForm).
   		append("Recursion Qualifier", recursionQualifier).
   		toString();
   }

	/**
	 * Unlike the constructors, this stores null as given. After that getField and containsField
	 * return null and false, while getId, getForms and getEntryListFields throw.
	 */
	public void setRecursiveFormSource(FormQuerySource recursiveFormSource) {
		this.recursiveForm = recursiveFormSource;
	}
}
