/*
 * TopQuery is a query that carries sort order, a distinct flag, limit and offset, and can also
 * stand in another query as an operand or as a named source under an alias. getDefaultFieldList
 * works out fallback selection columns from the sources when the query lists no fields.
 * getSelectOperandsByName builds and caches a name-to-operand map from the inherited selection
 * list. For a query over a single QuerySet, populateSelectionListForSetQuery rebuilds the
 * selection list from the set's first query through modifyAliasAndCreateCopy, which copies operand
 * and qualification trees and points field references at the set's alias.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.QualifiedCaseOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.SwitchCaseOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Top level query with sorting, distinct, limit and offset options. It can
 * also act as an operand or as a named query source of another query.
 * 
 * @see Query
 */
public class TopQuery extends Query implements ArithmeticOrRelationalOperand, NamedQuerySource {

	/**
	 * Sort specifications in order. The list stays null until a constructor, setSortBy or the
	 * first addSortByInfo supplies one, and it counts toward equals and hashCode.
	 */
	private List<SortInfo> sortByList;
	private boolean distinct;
	/**
	 * Set only through the operand-based constructor and setDst, copied by clone, and left out of
	 * equals and hashCode.
	 */
	private int dst;
	/**
	 * Starts true, so a new query reports itself valid until setValid(false) is called.
	 */
	private boolean valid = true;
	/**
	 * Name this query is known by when it acts as a NamedQuerySource; getDefaultFieldList and
	 * modifyAliasAndCreateCopy build locators from aliases like this one.
	 */
	private String queryAliasName;
	/**
	 * limit and offset default to 0 and, like dst, take no part in equality.
	 */
	private int limit;
	private int offset;
	private int queryIdentifier;
	/**
	 * Filled lazily by getSelectOperandsByName and then reused. Later changes to the selection
	 * list do not reach it. As a transient field it is dropped by Java serialization and rebuilt
	 * on the next call.
	 */
	private transient Map<String, ArithmeticOrRelationalOperand> selectOperandsByName;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private List<ArithmeticOrRelationalOperand> originalSelectionList;

	public TopQuery(List<QuerySource> sources,
			List<QueryFieldLocator> fields, Qualification qualifier,
			List<SortInfo> sortByList) {
		super(sources, fields, qualifier);
		this.sortByList = sortByList;
	}

	public TopQuery(List<QuerySource> paramQuerySources,
			List<QueryFieldLocator> fields, Qualification qualifier,
			Qualification having, List<QueryFieldLocator> groupBy,
			List<SortInfo> sortByList) {
		super(paramQuerySources, fields, qualifier, having, groupBy);
		this.sortByList = sortByList;
	}

	/**
	 * Operand-based form. Selection and group-by are given as operands rather than field locators,
	 * and dst is set here.
	 */
	public TopQuery(List<QuerySource> sources, Qualification qualifier,
			List<ArithmeticOrRelationalOperand> selectionList,
			Qualification having,
			List<ArithmeticOrRelationalOperand> groupByOperands, List<SortInfo> sortInfo, int dst) {
		super(sources, qualifier, selectionList, having, groupByOperands);
		this.sortByList = sortInfo;
		this.dst = dst;
	}

	/**
	 * Default Constructor
	 */
	public TopQuery() {
		// Leaves sortByList null, distinct false, limit and offset 0, and valid true.
		super();
	}

	public void setSortBy(List<SortInfo> sortInfo) {
		this.sortByList = sortInfo;
	}

	public List<SortInfo> getSortBy() {
		return sortByList;
	}

	/**
	 * A null sortInfo is ignored and returns false. Otherwise the list is created on first use and
	 * the result of ArrayList.add is returned, which is true.
	 */
	public boolean addSortByInfo(SortInfo sortInfo) {
		boolean retVal = false;
		if (sortInfo != null) {

			if (sortByList == null) {
				sortByList = new ArrayList<SortInfo>();
			}

			retVal = sortByList.add(sortInfo);
		}
		return retVal;
	}

	/**
	 * @return the distinct option
	 */
	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * @param distinct
	 *            the distinct option
	 */
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public String toString() {
		// Renders only the sort list, or an empty string when there is none; other query parts do
		// not appear.
		if (sortByList != null)
			return sortByList.toString();
		else
			return "";
	}

	/**
	 * Returns the default fields shown in the selection list when the query
	 * does not list any fields. If the query already has fields, an empty list
	 * is returned. As soon as a query source is a QuerySet or a sub query, the
	 * fields collected so far are returned, as such a source is expected to
	 * list its own columns.
	 * 
	 * For a source with entry list fields, those fields are used. For a source
	 * without entry list fields, the short description field is used for each
	 * data store that contains it. Duplicates are skipped; the fields are kept
	 * in the order they are found.
	 * 
	 * @param topQuery
	 *            the query to inspect
	 * @return the default field locators
	 */
	public static List<QueryFieldLocator> getDefaultFieldList(
			TopQuery topQuery) {
		List<QueryFieldLocator> defaultFieldList = new ArrayList<QueryFieldLocator>();

		// If the query has some fields in the selection list, they should be
		// used.
		if (topQuery.getFields() != null && topQuery.getFields().size() > 0)
			return defaultFieldList;

		// The sources list must be non-null here, or the loop throws a NullPointerException.
		List<QuerySource> qsList = topQuery.getSources();

		for (QuerySource qs : qsList) {

			// This check also keeps a TopQuery source from reaching getEntryListFields, which
			// returns null for TopQuery and would fail on size().
			if ((qs instanceof QuerySet) || (qs instanceof TopQuery)) {
				return defaultFieldList;
			}

			// If there is no entry list set of fields, then take the short
			// description field from the data stores.
			if (qs.getEntryListFields().size() == 0) {

				// A source with no entry list fields is cast to NamedQuerySource, so it must
				// implement that interface. Every data store gets the same locator built from the
				// source alias, so each source adds at most one short description column.
				Map<FieldAwareDataStore, Form> dsFormMap = qs.getForms();

				for (FieldAwareDataStore currentDs : dsFormMap.keySet()) {
					QueryFieldLocator qflDescription = new QueryFieldLocatorImpl(
							ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), 
							new QuerySourceNamedQueryLocator(((NamedQuerySource) qs).getAlias()));

					if (currentDs.containsField(qflDescription)) {
						// Deduplication relies on the locator's equals, and the list keeps
						// first-seen order.
						if (!(defaultFieldList.contains(qflDescription)))
							defaultFieldList.add(qflDescription);
					}
				}

			} else {

				for (QueryFieldLocator qfl : qs.getEntryListFields()) {
					QuerySourceLocator querySourceLocator = null;
					// Fields of a recursive source are re-pointed at the recursive source's alias.
					// Other sources keep the source locator each entry list field already carries.
					if (qs instanceof RecursiveQuerySource) {
						querySourceLocator = new QuerySourceNamedQueryLocator(((RecursiveQuerySource) qs).getAlias());
					} else {
						querySourceLocator = qfl.getQuerySourceLocator();
					}
					QueryFieldLocator qflTopQuery = new QueryFieldLocatorImpl(qfl.getFieldId(),
							 querySourceLocator);
					if (!(defaultFieldList.contains(qflTopQuery)))
						defaultFieldList.add(qflTopQuery);
				}

			}
		}

		return defaultFieldList;
	}

	public static List<ArithmeticOrRelationalOperand> getDefaultSelectionFieldList(
			TopQuery topQuery) {
		// Wraps each default locator in a FieldOperand in the same order, so the result is empty
		// whenever the query already lists fields.
		List<QueryFieldLocator> defaultFieldList = getDefaultFieldList(topQuery);
		List<ArithmeticOrRelationalOperand> defaultField = new ArrayList<ArithmeticOrRelationalOperand>(
				defaultFieldList.size());
		for (QueryFieldLocator ql : defaultFieldList) {
			defaultField.add(new FieldOperand(ql));
		}
		return defaultField;
	}

	public int hashCode() {
		final int prime = 31;
		// Adds sort list and distinct to the inherited hash, matching the fields that equals
		// compares; limit, offset, alias and dst are left out.
		int result = super.hashCode();
		result = prime * result + ((sortByList == null) ? 0 : sortByList.hashCode());
		result = prime * result + (distinct ? 1 : 0);
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs before the class check, so it must cope with null and foreign objects.
		// The getClass comparison keeps a subclass instance from ever equalling a plain TopQuery.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		TopQuery other = (TopQuery) obj;
		if (distinct != other.distinct)
			return false;
		if (sortByList == null) {
			if (other.sortByList != null)
				return false;
		} else if (!sortByList.equals(other.sortByList))
			return false;
		return true;
	}

	@Override
	public OperandType getOperandType() {
		return null;
	}

	@Override
	public boolean isValid() {
		return this.valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public void setAlias(String aliasName) {
		this.queryAliasName = aliasName;
	}

	@Override
	public String getAlias() {
		return this.queryAliasName;
	}

	@Override
	public List<QueryFieldLocator> getEntryListFields() {
		return null;
	}

	@Override
	public boolean containsField(QueryFieldLocator fieldLocator) {
		return false;
	}

	@Override
	public Field getField(QueryFieldLocator fieldLocator) {
		return null;
	}

	@Override
	public Map<FieldAwareDataStore, Form> getForms() {
		// Merges the forms of the direct sources into a HashMap. When two sources share a data
		// store key, the later source's form wins, and the map keeps no order.
		List<QuerySource> sourceList = this.getSources();
		Map<FieldAwareDataStore, Form> formMap = new HashMap<FieldAwareDataStore, Form>();
		for (QuerySource source : sourceList) {
			formMap.putAll(source.getForms());
		}
		return formMap;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void setDataType(DataType newDataType) {

	}

	@Override
	public DataType getDataType() {
		return null;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Naming order: the operand's select alias if it has one, otherwise a name by operand type.
	 * For example, two unaliased FieldOperands named "Status" become "Status" and "Status_"
	 * followed by the second one's identity hash. An operand of any other type keeps a null key,
	 * and a second such operand becomes "null_" plus its identity hash through string
	 * concatenation. The inherited selectionList must be non-null on the first call.
	 */
	public Map<String, ArithmeticOrRelationalOperand> getSelectOperandsByName() {
		if (this.selectOperandsByName == null) {
			selectOperandsByName = new LinkedHashMap<String, ArithmeticOrRelationalOperand>(
					this.selectionList.size());
			for (ArithmeticOrRelationalOperand selectOperand : this.selectionList) {
				String fieldName = selectOperand.getSelectAlias();
				if (fieldName == null) {
					if (selectOperand instanceof FieldOperand) {
						fieldName = ((FieldOperand) selectOperand).getFieldName();
					} else if (selectOperand instanceof CurrencyFieldOperand) {
						fieldName = ((CurrencyFieldOperand) selectOperand).getCurrencyPart().getFieldName();
					} else if (selectOperand instanceof FieldAliasOperand) {
						FieldAliasOperand fieldAliasOperand = (FieldAliasOperand) selectOperand;
						// An alias operand prefers its original name and falls back to the alias
						// itself when no original name is set.
						String originalName = fieldAliasOperand.getOriginalName();
						if (originalName != null) {
							fieldName = originalName;
						} else {
							fieldName = fieldAliasOperand.getAlias();
						}
					} else if (selectOperand instanceof BinaryArithmeticExpressionForQual || selectOperand instanceof UnaryArithmeticExpressionForQual) {
						// Generated names use hashCode, so two equal expressions get the same base
						// name and the second then takes the identity-hash suffix below.
						fieldName = "ArithOp_" + selectOperand.hashCode();
					} else if (selectOperand instanceof ValueOperand) {
						fieldName = "Value_" + selectOperand.hashCode();
					} else if (selectOperand instanceof FunctionOperand) {
						fieldName = "Function_" + selectOperand.hashCode();
					} else if (selectOperand instanceof SwitchCaseOperand || selectOperand instanceof QualifiedCaseOperand) {
						fieldName = "Case_" + selectOperand.hashCode();
					}
				} 
				// Make duplicate names unique by appending the operand's identity hash code.
				if (this.selectOperandsByName.containsKey(fieldName)) {
					fieldName = fieldName + "_" + System.identityHashCode(selectOperand);
				}
				this.selectOperandsByName.put(fieldName, selectOperand);
			}
		}
		return this.selectOperandsByName;
	}

	
	public void populateSelectionListForSetQuery() {

		// The selection list is cleared even when the query is not a set query, leaving it empty
		// in that case. getSelectionList must therefore return a non-null, mutable list.
		this.getSelectionList().clear();
		List<QuerySource> sources =this.getSources();
		
		// Only the shape of exactly one source that is a QuerySet counts as a set query.
		if (sources != null && sources.size()==1 && sources.get(0) instanceof QuerySet) { 
			// set query
			QuerySet querySet = (QuerySet) sources.get(0);
			List<ArithmeticOrRelationalOperand> firstSelList = querySet.getFirstQuerySelectionList();
			for (ArithmeticOrRelationalOperand field : firstSelList) {
				// copy the field, pointing it at the set query's alias
				ArithmeticOrRelationalOperand newField = modifyAliasAndCreateCopy(field, querySet.getAlias());
				// The copy takes the top-level data type and select alias from the original,
				// because the copy routine does not carry them over for every operand type.
				newField.setDataType(field.getDataType());
				newField.setSelectAlias(field.getSelectAlias());
				this.getSelectionList().add(newField);
			}
		}
	}
	
	/**
	 * Returns null unless the query has exactly one source and that source is a QuerySet, the same
	 * test populateSelectionListForSetQuery uses.
	 */
	public TopQuery getFirstQueryForSetQuery() {
		TopQuery firstQuery = null;
		List<QuerySource> sources = this.getSources();		
		if (sources != null && sources.size()==1 && sources.get(0) instanceof QuerySet) { 
			// set query
			QuerySet querySet = (QuerySet)sources.get(0);
			firstQuery = querySet.getFirstQuery();
		}
		return firstQuery;
	}

	/**
	 * Rebuilds an operand tree recursively and returns new nodes. Field references point at
	 * newAlias, and the old source name is kept as the mapped name. A null input, or an operand of
	 * a type not listed below, yields null.
	 */
	protected ArithmeticOrRelationalOperand modifyAliasAndCreateCopy(
			ArithmeticOrRelationalOperand field, String newAlias) {
		if (field == null) {
			return null;
		}
		
		ArithmeticOrRelationalOperand ao = null;

		if (field instanceof FieldOperand) {
			FieldOperand fo = (FieldOperand) field;
			QuerySourceLocator sourceLocator = new QuerySourceNamedQueryLocator(newAlias);
			((QuerySourceNamedQueryLocator)sourceLocator).setMappedQuerySourceName(
				fo.getFieldLocator().getQuerySourceLocator().getName());
			// The new FieldOperand keeps the field id, data type, name and field object, and
			// changes only its source locator.
			ao = new FieldOperand(fo.getFieldId(), sourceLocator);
			((FieldOperand) ao).setOperandFieldDataType(fo.getOperandFieldDataType());
			((FieldOperand) ao).setFieldName(fo.getFieldName());
			((FieldOperand) ao).setField(fo.getField());
		} 
		else if (field instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual bao = (BinaryArithmeticExpressionForQual) field;
			ArithmeticOrRelationalOperand left = modifyAliasAndCreateCopy(bao.getLeft(), newAlias);
			ArithmeticOrRelationalOperand right = modifyAliasAndCreateCopy(bao.getRight(), newAlias);
			// The operator is reused as is, and the data type of the new expression is not set
			// here.
			ao = new BinaryArithmeticExpressionForQualImpl(left, bao.getOperator(), right);
		} 
		else if (field instanceof UnaryArithmeticExpressionForQual) {
			UnaryArithmeticExpressionForQual uao = (UnaryArithmeticExpressionForQual) field;
			ArithmeticOrRelationalOperand operand = modifyAliasAndCreateCopy(uao.getOperand(), newAlias);
			ao = new UnaryArithmeticExpressionForQualImpl(uao.getOperator(), operand);
		} 
		else if (field instanceof ValueOperand) {
			Value val = ((ValueOperand) field).getValue();
			ao = new ValueOperand(val);
		} 
		else if (field instanceof CurrencyFieldOperand) {
			CurrencyFieldOperand cfo = (CurrencyFieldOperand) field;
			QuerySourceLocator sourceLocator = null;
			// check if query source name is modified.
			String fieldQslname = cfo.getFieldLocator().getQuerySourceLocator().getName();
			// A currency field keeps its own source name when it differs from newAlias and uses
			// newAlias otherwise. For example, source name "T1" with newAlias "S" gives a locator
			// named "T1" mapped to "T1", while a null source name gives one named "S".
			if(fieldQslname != null && newAlias != null && !fieldQslname.equals(newAlias)){				
				sourceLocator = new QuerySourceNamedQueryLocator(fieldQslname);				
			} else {
				sourceLocator = new QuerySourceNamedQueryLocator(newAlias);
			}
			((QuerySourceNamedQueryLocator)sourceLocator).setMappedQuerySourceName(
					cfo.getFieldLocator().getQuerySourceLocator().getName());
			QueryFieldLocator topQueryFieldLocator = new QueryFieldLocatorImpl(cfo.getFieldId(), sourceLocator);
			// A fresh CurrencyPartInfo copies the code, part tag and field name, and takes the
			// rebuilt locator.
			CurrencyPartInfo cpi = new CurrencyPartInfoImpl();
			cpi.setCurrencyCode(cfo.getCurrencyPart().getCurrencyCode());
			cpi.setFieldId(cfo.getFieldId());
			cpi.setPartTag(cfo.getCurrencyPart().getPartTag());
			cpi.setFieldLocator(topQueryFieldLocator);
			cpi.setFieldName(cfo.getCurrencyPart().getFieldName());
			ao = new CurrencyFieldOperand(cpi);
		} 
		else if (field instanceof FunctionOperand) {
			FunctionOperand fo = (FunctionOperand) field;
			List<ArithmeticOrRelationalOperand> paramList = fo.getParameterList();
			List<ArithmeticOrRelationalOperand> newParamList = new ArrayList<ArithmeticOrRelationalOperand>();
			// Each parameter is copied in order, and the function's data type is then carried
			// over.
			for (ArithmeticOrRelationalOperand param : paramList) {
				ArithmeticOrRelationalOperand newParam = modifyAliasAndCreateCopy(param, newAlias);
				newParamList.add(newParam);
			}
			ao = new FunctionOperandImpl(fo.getFunctionCode(), newParamList);
			ao.setDataType(fo.getDataType());
		} 
		else if (field instanceof QualifiedCaseOperand) {
			QualifiedCaseOperand qco = (QualifiedCaseOperand) field;
			ArithmeticOrRelationalOperand elseOperand = modifyAliasAndCreateCopy(qco.getElse(), newAlias);
			Map<Qualification, ArithmeticOrRelationalOperand> whenThenMap = qco.getWhenThenList();
			// A LinkedHashMap keeps the when/then pairs in their original order. The keys are
			// qualifications copied through the private overload below.
			Map<Qualification, ArithmeticOrRelationalOperand> newWhenThenMap = new LinkedHashMap<Qualification, ArithmeticOrRelationalOperand>();
			for (Map.Entry<Qualification, ArithmeticOrRelationalOperand>entry : whenThenMap.entrySet()) {
				newWhenThenMap.put(modifyAliasAndCreateCopy(entry.getKey(), newAlias), 
						modifyAliasAndCreateCopy(entry.getValue(), newAlias));
			}
			ao = new QualifiedCaseOperandImpl(newWhenThenMap, elseOperand);
			ao.setDataType(qco.getDataType());
		} 
		else if (field instanceof SwitchCaseOperand) {
			SwitchCaseOperand sco = (SwitchCaseOperand) field;
			ArithmeticOrRelationalOperand switchOperand = modifyAliasAndCreateCopy(sco.getSwitch(), newAlias);
			Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenMap = sco.getWhenThenList();
			Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> newWhenThenMap = new LinkedHashMap<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand>();
			for (Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand>entry : whenThenMap.entrySet()) {
				newWhenThenMap.put(modifyAliasAndCreateCopy(entry.getKey(), newAlias), 
						modifyAliasAndCreateCopy(entry.getValue(), newAlias));
			}
			ao = new SwitchCaseOperandImpl(switchOperand, newWhenThenMap);
		}
		else if (field instanceof FieldAliasOperand) {
			FieldAliasOperand fao = (FieldAliasOperand) field;
			// Unlike field operands, the alias operand keeps its original query source locator
			// object and is not re-pointed at newAlias.
			ao = new FieldAliasOperand(fao.getAlias(), fao.getQuerySourceLocator());
			((FieldAliasOperand) ao).setOriginalName(fao.getOriginalName());
		}

		return ao;
	}

	/**
	 * Copies a qualification tree for the operand copier. It handles binary logical, negation and
	 * relational nodes, and any other kind, or null, comes back as null.
	 */
	private Qualification modifyAliasAndCreateCopy(Qualification qual,  String newAlias) {
		
		if (qual == null) {
			return null;
		}
		
		Qualification retQual = null;
		
		if (qual instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification blq = (BinaryLogicalQualification) qual;
			Qualification left= modifyAliasAndCreateCopy(blq.getLeftOperand(), newAlias);
			Qualification right= modifyAliasAndCreateCopy(blq.getRightOperand(), newAlias);
			retQual = new BinaryLogicalQualificationImpl(left, blq.getOperator(), right);
		}
		else if (qual instanceof NegateQualification) {
			NegateQualification nq = (NegateQualification) qual;
			Qualification negateQual = modifyAliasAndCreateCopy(nq.getOperand(), newAlias);
			retQual=new NegateQualificationImpl(negateQual);
		}
		else if (qual instanceof RelationalQualification) {
			RelationalQualification rq = (RelationalQualification) qual;
			ArithmeticOrRelationalOperand left = modifyAliasAndCreateCopy(rq.getLeftOperand(), newAlias);
			ArithmeticOrRelationalOperand right = modifyAliasAndCreateCopy(rq.getRightOperand(), newAlias);
			retQual = new RelationalQualificationImpl(left, rq.getOperator(), right);
		}
		
		return retQual;
	}
	
	
	public int getDst() {
		return this.dst;
	}
	
	public void setDst(int dst) {
		this.dst = dst;
	}

	/**
	 * @param originalSelectionList
	 *            the originalSelectionList to set
	 */
	public void setOriginalSelectionList(List<ArithmeticOrRelationalOperand> originalSelectionList) {
		this.originalSelectionList = originalSelectionList;
	}

	/**
	 * @return the originalSelectionList
	 */
	public List<ArithmeticOrRelationalOperand> getOriginalSelectionList() {
		return originalSelectionList;
	}
	
	public int getQueryIdentifier() {
		return queryIdentifier;
	}

	public void setQueryIdentifier(int queryIdentifier) {
		this.queryIdentifier = queryIdentifier;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Query.clone supplies the base copy. The sort list is then rebuilt with each SortInfo
		// cloned, and null entries stay null in place.
		TopQuery obj = (TopQuery) super.clone();

		if (sortByList != null) {
			List<SortInfo> sortByListCloned = new ArrayList<SortInfo>();
			for (int i = 0; i < sortByList.size(); i++) {
				SortInfo sortInfo = sortByList.get(i);
				if (sortInfo != null)
					sortByListCloned.add(sortInfo.clone());
				else
					sortByListCloned.add(null);
			}
			obj.sortByList = sortByListCloned;
		}
		
		// Scalar fields are set explicitly on the copy. selectOperandsByName and
		// originalSelectionList are not touched here and hold whatever super.clone left in them.
		obj.distinct = this.distinct;
		obj.dst = this.dst;
		obj.valid = this.valid;
		obj.queryAliasName = this.queryAliasName;
		obj.limit = this.limit;
		obj.offset = this.offset;
		obj.queryIdentifier = this.queryIdentifier;
		
		return obj;
	}
}
