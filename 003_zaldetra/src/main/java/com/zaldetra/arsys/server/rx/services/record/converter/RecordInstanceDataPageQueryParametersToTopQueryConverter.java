/*
 * Turns DataPageQueryParameters for one record definition into a TopQuery made of one tree of
 * left-joined query sources, a selected field list, one qualification and a sort list. convert()
 * drives the flow: selection and sort properties are resolved into field locators grouped by
 * FormQuerySource, and those sources are gathered into one LinkedHashSet. Named predicates and an
 * optional parsed condition expression then become the qualification, and that step can append
 * associated sources. Last, the non-main sources are folded into joins with the main form through
 * their association definitions. Instance maps filled while parsing (nodeInfoByFormQuerySource,
 * fieldsByAlias, selectFieldByQueryFieldLocator) are read by later steps, so that call order
 * matters.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanAssociationPropertyImpl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.AssociatedFieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Most instance maps are filled during convert() and are not cleared by it; only
 * sortFieldsInRequestOrder is reset, and only when sorts are requested.
 */
public class RecordInstanceDataPageQueryParametersToTopQueryConverter implements Converter<TopQuery> {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(RecordInstanceDataPageQueryParametersToTopQueryConverter.class);

	/**
	 * Middle-table field id that is always paired with the keys from getNodeBKeys, in both the
	 * first and the second join of buildJoinQuerySourceForIndirectAssociation.
	 */
	private static final int PRIMARY_FORM_FOREIGN_KEY = 305506061;

	/**
	 * Middle-table field id that is always paired with the keys from getNodeAKeys, whichever of
	 * the two indirect joins it appears in.
	 */
	private static final int SECONDARY_FORM_FOREIGN_KEY = 305506062;
	
	/**
	 * Predicate name whose right operand carries condition-expression text; that text is parsed by
	 * the expression service, and the entry is removed from the predicate map before field
	 * equalities are built.
	 */
	public static final String QUERY_EXPRESSION = "queryExpression";
	
	/**
	 * Predicate name that is removed before equality tests are built, so it never becomes a field
	 * comparison.
	 */
	private static final String RECORD_DEFINITION = "recorddefinition";

	/**
	 * Supplies the property selections, the sort values and the named predicates that convert()
	 * reads.
	 */
	private DataPageQueryParameters dataPageQueryParameters;

	private List<QueryPredicate> joinPredicates;
	
	/**
	 * Filled by convertPropertySelections with the exact property string requested for each
	 * selected locator, and read through getSelectFieldByQueryFieldLocator.
	 */
	protected Map<QueryFieldLocator, String> selectFieldByQueryFieldLocator = new HashMap<QueryFieldLocator, String>();

	/**
	 * Passed through Definition.buildAbsoluteName wherever the main form name is needed; that
	 * absolute name is also used as the main form's alias.
	 */
	protected String mainRecordDefinitionName;

	private AssociationService arAssociationService;

	private FormService arFormService;

	protected ExpressionService expressionService;

	/**
	 * Text that decides which association side a source sits on. getQueryFieldByQuerySource stores
	 * the trimmed property string, and replaceJavaBeanOperand stores the role name. Join building
	 * only tests whether the text contains the nodeA side name.
	 */
	protected Map<FormQuerySource, String> nodeInfoByFormQuerySource = new HashMap<FormQuerySource, String>();
	
	public Map<FormQuerySource, String> getNodeInfoByFormQuerySource() {
		return nodeInfoByFormQuerySource;
	}

	/**
	 * Overwrites any earlier value for the same source; the value is later tested with contains
	 * against the nodeA side name.
	 */
	public void setNodeInfoByFormQuerySource(FormQuerySource formQuerySource, String roleName) {
		this.nodeInfoByFormQuerySource.put(formQuerySource, roleName);
	}

	// Map keeps fieldalias(i.e AssocationGuid:roleName as key) and the field
	// of the associated form
	private Map<String, Field> fieldsByAlias = new HashMap<String, Field>();

	/**
	 * Assigned by convert() and handed to the TopQuery; it is protected, so subclasses see the
	 * same list.
	 */
	protected List<QueryFieldLocator> selectFields;

	// Sort entries in the order they were requested, across all sources
	private List<SortInfo> sortFieldsInRequestOrder = new ArrayList<SortInfo>();

	/**
	 * Stores the services and inputs only; no form or association lookups happen until convert().
	 */
	public RecordInstanceDataPageQueryParametersToTopQueryConverter(FormService arFormService,
			AssociationService arAssociationService, ExpressionService expressionService,
			DataPageQueryParameters dataPageQueryParameters,
			Map<String, QueryPredicate> queryPredicatesByName, String recordDefinitionName) {
		super();
		this.dataPageQueryParameters = dataPageQueryParameters;
		this.mainRecordDefinitionName = recordDefinitionName;
		this.arAssociationService = arAssociationService;
		this.arFormService = arFormService;
		this.expressionService = expressionService;
	}

	public DataPageQueryParameters getDataPageQueryParameters() {
		return dataPageQueryParameters;
	}

	public void setDataPageQueryParameters(DataPageQueryParameters dataPageQueryParameters) {

		this.dataPageQueryParameters = dataPageQueryParameters;

	}

	public List<QueryPredicate> getJoinPredicates() {
		return joinPredicates;
	}

	public void setJoinPredicates(List<QueryPredicate> joinPredicates) {
		this.joinPredicates = joinPredicates;
	}

	/**
	 * Runs the steps in a fixed order: resolve selections, resolve sorts, collect sources, build
	 * the qualification, then build the joins. ARException from the last two steps is rethrown as
	 * RxFrameworkException.
	 */
	@Override
	public TopQuery convert() {

		// Selections and sorts are resolved first because each resolution records node info for
		// its source, and the join step needs that info later.
		Map<FormQuerySource, List<QueryFieldLocator>> selectionFieldsByFormQuerySource = convertPropertySelections();

		Map<FormQuerySource, List<SortInfo>> sortFieldsByFormQuerySource = convertSortByPropertySelections();

		// The insertion order of this set becomes the join order, because getQuerySources walks
		// it. Selection sources go in first, then sort sources, and predicate or expression
		// sources are moved to, or appended at, the end.
		Set<FormQuerySource> formQuerySources = new LinkedHashSet<FormQuerySource>();

		selectFields = getAllSelectionFields(selectionFieldsByFormQuerySource, formQuerySources);
		List<SortInfo> sortFields = getAllSortFields(sortFieldsByFormQuerySource, formQuerySources);

		Qualification qual;
		List<QuerySource> querySources;
		try {
			// Must run before getQuerySources, because building the qualification can append
			// associated sources and role names that the join step reads.
			qual = buildCompleteQualification(dataPageQueryParameters.getQueryPredicatesByName(), formQuerySources);
			// Removes the main source from the set and folds the rest into one join tree.
			querySources = getQuerySources(formQuerySources);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		TopQuery topQuery = new TopQuery(querySources, selectFields, qual, sortFields);
		return topQuery;
	}

	/**
	 * Returns an empty list when there are no sorts. Otherwise it adds each sort source to
	 * formQuerySources and keeps the requested order of sorts across all sources. A LinkedHashSet keeps a
	 * source at its first insertion position, so a source already added by a selection does not
	 * move.
	 */
	private List<SortInfo> getAllSortFields(
			Map<FormQuerySource, List<SortInfo>> sortFieldsByFormQuerySource, Set<FormQuerySource> formQuerySources) {
		List<SortInfo> sortFields = new ArrayList<SortInfo>();
		if (sortFieldsByFormQuerySource != null) {
			formQuerySources.addAll(sortFieldsByFormQuerySource.keySet());
			// The flat list comes from sortFieldsInRequestOrder rather than from the per-source
			// map, so sorts keep request order even when they alternate between sources; the map
			// contributes only its keys.
			sortFields.addAll(sortFieldsInRequestOrder);
		} else {
			return sortFields;
		}
		return sortFields;
	}

	/**
	 * Null means no selections: the result is empty and no sources are added. The flat list is
	 * built by walking the per-source HashMap, so groups follow that map's iteration order, while
	 * fields within one source keep request order. For example, selections m1 (main), a1
	 * (associated), m2 (main) give the group [m1, m2] and the group [a1], in map order.
	 */
	private List<QueryFieldLocator> getAllSelectionFields(
			Map<FormQuerySource, List<QueryFieldLocator>> selectionFieldsByFormQuerySource,
			Set<FormQuerySource> formQuerySources) {
		List<QueryFieldLocator> selectFields = new ArrayList<QueryFieldLocator>();
		if (selectionFieldsByFormQuerySource != null) {
			formQuerySources.addAll(selectionFieldsByFormQuerySource.keySet());
			for (FormQuerySource formQuerySource : selectionFieldsByFormQuerySource.keySet()) {
				selectFields.addAll(selectionFieldsByFormQuerySource.get(formQuerySource));
			}
		} else {
			return selectFields;
		}

		return selectFields;
	}

	/**
	 * Combines the expression qualification and the predicate qualification, then swaps bean
	 * expressions in the result for field operands.
	 */
	protected Qualification buildCompleteQualification(Map<String, QueryPredicate> queryPredicatesByName,
			Set<FormQuerySource> formQuerySources) throws ARException {		
		Qualification completeQualification = null;
		
		// Runs first so that the queryExpression entry is gone before predicates are turned into
		// equalities.
		Qualification queryExpressionQualification = buildQualificationUsingQueryExpression(queryPredicatesByName, formQuerySources);
		
		// Never null when the map is empty after the removals, since that case yields 1 = 1. With
		// only a query expression, the result is therefore (1 = 1) AND expression. The
		// expression-only branch below is reached just when predicates exist but none of them
		// produced a qualification.
		Qualification qualification = buildQualificationUsingQueryParams(queryPredicatesByName, formQuerySources);
		
		if (queryExpressionQualification != null && qualification != null) {
			//If query parameters are also present alongwith query Expression, need to combine them using AND operator 
			completeQualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.And,
					queryExpressionQualification);
		} 
		else if (qualification != null) {
			//Only query Parameters are present
			completeQualification = qualification;
		} 
		else if (queryExpressionQualification != null) {
			//Only query expression as qualification map is present in query Parameters
			completeQualification = queryExpressionQualification;
		}
		
		//From expression service, qualificationText is converted into qualification, which will contain JavaBeanExpression objects that should be replaced
		replaceJavaBeanExpression(completeQualification, formQuerySources);
		
		// Null only when both parts are null; replaceJavaBeanExpression then does nothing, because
		// null matches none of its type checks.
		return completeQualification;
	}
	
	/**
	 * Build qualification using queryExpression if such present in QueryPredicates
	 * @param queryPredicatesByName
	 * @param formQuerySources
	 * @return qualification if queryExpression is present otherwise null
	 */
	protected Qualification buildQualificationUsingQueryExpression(Map<String, QueryPredicate> queryPredicatesByName, Set<FormQuerySource> formQuerySources) {
		// The removal below happens whether or not an expression is present, and it changes the
		// map that was passed in.
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
		
		Qualification queryExpressionQualification = null;
		if(queryExpressionPredicate != null) {
			// Only the right operand is read; it holds the whole condition text.
			String qualificationText = queryExpressionPredicate.getRightOperand(); //get qualification string
			queryExpressionQualification = parseQualificationText(qualificationText);//Parse the qualification text and get the OP instance		
		}
		
		//remove queryExpression from queryPredicatesByName since we need to process values in queryPredicatesByName on our own hence these values
		//need to be ignored by expression service. We should remove this predicate from map because at time of forming qualification
		//we check if any query predicates are present then combine them with AND operator. In case we don't remove queryExpression then
		//it will succeed in that check and we get wrong query and incorrect results
		queryPredicatesByName.remove(QUERY_EXPRESSION);
		
		return queryExpressionQualification;
	}
	
	/**
	 * Parses the text in the context of the main form, so plain field names resolve against that
	 * form. Both lookup maps start empty and belong to this call. The parser result is cast to
	 * Qualification, so any other result type raises ClassCastException.
	 */
	public Qualification parseQualificationText(String qualificationText) {
		Map<String, String> activityKeyToRecordDefNameMap = new HashMap<String,String>();
		Map<String, List<? extends Object>> formNameToFieldListMap = new HashMap<String,List<? extends Object>>();
		//Form name required to set the context in which field names are to be parsed into field IDs
		String formName = Definition.buildAbsoluteName(mainRecordDefinitionName);

		//set context
		ExpressionContext expressionContext = new ExpressionContext(formName, null, null);
		expressionContext.setActivityKeyToRecordDefinitionNameMap(activityKeyToRecordDefNameMap);
		expressionContext.setFormNameToFieldListMap(formNameToFieldListMap);

		//Parse the qualification text and get the OP instance
		Qualification queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(expressionContext, qualificationText);
		return queryExpressionQualification;
	}	
	
	//This function will build qualification using query params other than qualification(queryExpression)
	protected Qualification buildQualificationUsingQueryParams(
			Map<String, QueryPredicate> queryPredicatesByName, Set<FormQuerySource> formQuerySources) throws ARException {

		//Remove the record definition name since we need to process values in queryPredicatesByName on our own hence these values
		//need to be ignored by expression service. We should remove this predicate from map because at time of forming qualification
		//we check if any query predicates are present then combine them with AND operator. In case we don't remove recorddefinition then
		//it will succeed in that check and we get wrong query and incorrect results
		queryPredicatesByName.remove(RECORD_DEFINITION);
		
		Qualification completeQualification;
		// An empty map yields the constant comparison 1 = 1 on two integer ValueOperands, so this
		// path returns a non-null qualification whenever no predicates remain.
		if (queryPredicatesByName.isEmpty()) {
			ArithmeticOrRelationalOperand left = new ValueOperand(new ValueImpl(1));
			ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(1));
			RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
			completeQualification = new RelationalQualificationImpl(right, operator, left);
		} else {
			completeQualification = buildQualificationUsingQueryPredicates(queryPredicatesByName, formQuerySources);
		}

		return completeQualification;
	}

	/**
	 * Builds a left-deep AND chain in the map's value iteration order. For predicates q1, q2 and
	 * q3 the result is (q1 AND q2) AND q3. Predicates that yield null are skipped, and if none
	 * yields a qualification the result is null.
	 */
	protected Qualification buildQualificationUsingQueryPredicates(
			Map<String, QueryPredicate> queryPredicatesByName, Set<FormQuerySource> formQuerySources) throws ARException {
		
		Qualification completeQualification = null;
		List<Qualification> qualifications = new ArrayList<Qualification>();
		for (QueryPredicate dataPageQueryParameter : queryPredicatesByName.values()) {
			Qualification qualification = buildOneRelationalQualification(dataPageQueryParameter, formQuerySources);
			if (qualification != null) {
				qualifications.add(qualification);
			}
		}

		if (qualifications.size() == 1) {
			completeQualification = qualifications.get(0);
		} else if (qualifications.size() > 1) {
			completeQualification = new BinaryLogicalQualificationImpl(qualifications.get(0),
					BinaryLogicalQualification.OPERATOR.And, qualifications.get(1));
			for (int i = 2; i < qualifications.size(); i++) {
				Qualification rightQualification = qualifications.get(i);
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.And, rightQualification);
			}
		}
		return completeQualification;
	}
	
	/**
	 * Fetches the form with every part except the view list. For users who are neither admin nor
	 * sub-admin, the three group lists are also left out. ARException becomes
	 * RxFrameworkException, so callers get no checked exception from here.
	 */
	private Form getForm(String formName) {
		FormGetCriteria formGetCriteria = new FormGetCriteria();
		formGetCriteria.setAllParameters();
		formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
		
		CallContext callContext = ContextUtils.getContext();
		
		// Group lists are not fetched for non admin users.
		if (!callContext.isAdminUser() && !callContext.hasSubAdminPrivileges()) {
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		}
		
		Form form = null;
		try {
			form = arFormService.getForm(callContext, formName, formGetCriteria, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return form;
	}
	
	/**
	 * Identifies if the qualification has some operands that are JavaBeanExpressions 
	 * If any such leaf operand is found, it replaces such operands with related field operands(The QualificationOperand could be the left operand or the right operand of a BinaryLogicalQualification or
	 * a RelationalQualification) 
	 * @param qualWithJavaBeanExpression
	 * @throws ARException
	 */
	public void replaceJavaBeanExpression(QualificationOperand qualWithJavaBeanExpression, Set<FormQuerySource> formQuerySources) throws ARException {
		QualificationOperand leftOperand = null;
		QualificationOperand rightOperand = null;
				
		//check if the qualification has any JavaBeanExpression as the left operand or the right operand
		if(qualWithJavaBeanExpression instanceof Qualification) {
			if(qualWithJavaBeanExpression instanceof BinaryLogicalQualification) {	//left operand is a QualificationOperand & the right operand is a Qualification		
				leftOperand = ((BinaryLogicalQualification)qualWithJavaBeanExpression).getLeftOperand();
				rightOperand = ((BinaryLogicalQualification)qualWithJavaBeanExpression).getRightOperand();
			} else if(qualWithJavaBeanExpression instanceof RelationalQualification) { //left operand & right operand is an ArithmeticOperand of a Relational qual
				leftOperand = replaceLeftHandOperand(qualWithJavaBeanExpression, formQuerySources);
				rightOperand = replaceRightHandOperand(qualWithJavaBeanExpression,  formQuerySources);
			}else if(qualWithJavaBeanExpression instanceof NegateQualification){
				rightOperand = ((NegateQualification)qualWithJavaBeanExpression).getOperand();
			}	
		} else if(qualWithJavaBeanExpression instanceof ArithmeticOrRelationalOperand){
			ArithmeticOrRelationalOperand arithmeticOrRelOperand = (ArithmeticOrRelationalOperand)qualWithJavaBeanExpression;
			//Check if it's Arithmetic Operand
			ArithmeticOrRelationalOperand.OperandType operandType = arithmeticOrRelOperand.getOperandType();
			switch (operandType) {
			case ArithmeticOp :
				if(arithmeticOrRelOperand instanceof  UnaryArithmeticExpressionForQual){
					leftOperand = replaceOpernadOfUnaryAritmeticOp(qualWithJavaBeanExpression, formQuerySources,
							arithmeticOrRelOperand);	
				} else if(arithmeticOrRelOperand instanceof  BinaryArithmeticExpressionForQual) {
					leftOperand = replaceLeftHandOperandOfArithmeticOp(qualWithJavaBeanExpression, formQuerySources,
							arithmeticOrRelOperand);
					rightOperand = replaceRightHandOperandOfArithmeticOp(qualWithJavaBeanExpression, formQuerySources,
							arithmeticOrRelOperand);
				
				} 
				break;
			case Value : //for example, the query is just 2 = 2, a RelationalQualification with both operand of ValueOperand type
			case Field :
			case JavaBeanVariable:
			default:
				break;
			}
		}
		// Recursing on the returned operands reaches nested arithmetic, such as a + (b * c) on one
		// side of a comparison.
		if(leftOperand != null) {
			replaceJavaBeanExpression(leftOperand, formQuerySources);
		}
		if(rightOperand != null) {
			replaceJavaBeanExpression(rightOperand, formQuerySources);
		}		
	}

	/**
	 * qualWithJavaBeanExpression and arithmeticOrRelOperand are the same node seen through two
	 * types. The new operand is set on that node and returned so the walk can continue into it.
	 * Unlike the relational sides, no data-type conversion happens here.
	 */
	private QualificationOperand replaceRightHandOperandOfArithmeticOp(
			QualificationOperand qualWithJavaBeanExpression,
			Set<FormQuerySource> formQuerySources,
			ArithmeticOrRelationalOperand arithmeticOrRelOperand) throws ARException {
		ArithmeticOrRelationalOperand rightOperand;
		rightOperand = ((BinaryArithmeticExpressionForQual)arithmeticOrRelOperand).getRight();
		if(rightOperand instanceof  JavaBeanExpression){
			rightOperand = replaceJavaBeanOperand(rightOperand, formQuerySources);
			((BinaryArithmeticExpressionForQual) qualWithJavaBeanExpression).setRight(rightOperand);
		}

		return rightOperand;
	}

	/**
	 * Left-side counterpart of replaceRightHandOperandOfArithmeticOp; it writes to and returns the
	 * same node in the same way.
	 */
	private QualificationOperand replaceLeftHandOperandOfArithmeticOp(
			QualificationOperand qualWithJavaBeanExpression,
			Set<FormQuerySource> formQuerySources,
			ArithmeticOrRelationalOperand arithmeticOrRelOperand)
					throws ARException {
		ArithmeticOrRelationalOperand leftOperand;
		leftOperand = ((BinaryArithmeticExpressionForQual)arithmeticOrRelOperand).getLeft();
		if(leftOperand instanceof  JavaBeanExpression){
			leftOperand = replaceJavaBeanOperand(leftOperand, formQuerySources);
			((BinaryArithmeticExpressionForQual) qualWithJavaBeanExpression).setLeft(leftOperand);
		}
		return leftOperand;
	}

	/**
	 * Unary counterpart: the single operand is swapped on the node and returned as the left
	 * operand for recursion.
	 */
	private ArithmeticOrRelationalOperand replaceOpernadOfUnaryAritmeticOp(
			QualificationOperand qualWithJavaBeanExpression,
			Set<FormQuerySource> formQuerySources,
			ArithmeticOrRelationalOperand arithmeticOrRelOperand)
					throws ARException {
		ArithmeticOrRelationalOperand leftOperand;
		leftOperand = ((UnaryArithmeticExpressionForQual)arithmeticOrRelOperand).getOperand();
		if(leftOperand instanceof  JavaBeanExpression){
			leftOperand = replaceJavaBeanOperand(leftOperand, formQuerySources);
			((UnaryArithmeticExpressionForQual) qualWithJavaBeanExpression).setOperand(leftOperand);
		}
		return leftOperand;
	}
	
	/**
	 * After the right side becomes a field operand, a literal value on the left side is converted
	 * to that field's data type.
	 */
	private ArithmeticOrRelationalOperand replaceRightHandOperand(QualificationOperand qualWithJavaBeanExpression, Set<FormQuerySource> formQuerySources) throws ARException {
		ArithmeticOrRelationalOperand rightOperand;
		rightOperand = ((RelationalQualification)qualWithJavaBeanExpression).getRightOperand();
		
		if(rightOperand instanceof  JavaBeanExpression){
			rightOperand = replaceJavaBeanOperand(rightOperand, formQuerySources);
			((RelationalQualification) qualWithJavaBeanExpression).setRightOperand(rightOperand);
			convertValueToTargetDataType(qualWithJavaBeanExpression, rightOperand, true);
		}
		return rightOperand;
	}

	/**
	 * Looks up the associated field by the alias in the operand's source locator. fieldsByAlias
	 * only gets entries in replaceJavaBeanOperand, so main-form field operands and non-field
	 * operands leave the qualification unchanged. The opposite side is replaced only when it is a
	 * ValueOperand and getValueOperand returns non-null.
	 */
	private void convertValueToTargetDataType(
			QualificationOperand qualWithJavaBeanExpression, ArithmeticOrRelationalOperand rightOrLeftOperand, boolean isRightOperand) {
		Field field = null;
		if(rightOrLeftOperand instanceof  FieldOperand){
			FieldOperand fieldOperand = (FieldOperand) rightOrLeftOperand;
			QueryFieldLocator fieldLocator[] = {fieldOperand.getFieldLocator()};
			if(fieldLocator[0] != null && fieldLocator[0].getQuerySourceLocator() != null ){
				// The locator name here is the guid:role alias that replaceJavaBeanOperand used as
				// the key.
				QuerySourceFormLocator sourceFormLoc = (QuerySourceFormLocator) fieldLocator[0].getQuerySourceLocator();
				field = fieldsByAlias.get(sourceFormLoc.getName());
			}
		}
		
		if(field != null){
			ArithmeticOrRelationalOperand valueOperand;
			// isRightOperand says which side holds the field, so the value to convert is taken
			// from the other side.
			if(isRightOperand){
				valueOperand = ((RelationalQualification)qualWithJavaBeanExpression).getLeftOperand();
			}else{
				valueOperand = ((RelationalQualification)qualWithJavaBeanExpression).getRightOperand();
			}
			
			if(valueOperand instanceof ValueOperand){
				ValueOperand newValueOperand = getValueOperand((ValueOperand) valueOperand, (FieldOperand) rightOrLeftOperand, field);
				
				if(newValueOperand != null){
					if(isRightOperand){
						((RelationalQualification) qualWithJavaBeanExpression).setLeftOperand(newValueOperand);	
					}else{
						((RelationalQualification) qualWithJavaBeanExpression).setRightOperand(newValueOperand);
					}		
				}
			}
		}
	}
	/**
	 * Mirror of replaceRightHandOperand: the left side is swapped, then a literal on the right is
	 * retyped.
	 */
	private ArithmeticOrRelationalOperand replaceLeftHandOperand(QualificationOperand qualWithJavaBeanExpression, Set<FormQuerySource> formQuerySources) throws ARException {
		ArithmeticOrRelationalOperand leftOperand;
		leftOperand = ((RelationalQualification)qualWithJavaBeanExpression).getLeftOperand();
			
		if(leftOperand instanceof  JavaBeanExpression){
			leftOperand = replaceJavaBeanOperand(leftOperand, formQuerySources);
			((RelationalQualification) qualWithJavaBeanExpression).setLeftOperand(leftOperand);
			convertValueToTargetDataType(qualWithJavaBeanExpression, leftOperand, false);
		}
		return  leftOperand;
	}
		
	/**
	 * Returns the input unchanged unless it can be resolved. A bean variable becomes an
	 * associated-form field operand when its properties name an association, a role and a field. A
	 * field operand of the current query source is re-pointed at the main form. Null input comes
	 * back as null.
	 */
	private ArithmeticOrRelationalOperand replaceJavaBeanOperand(QualificationOperand operand, Set<FormQuerySource> formQuerySources) throws ARException {
		ArithmeticOrRelationalOperand replacedOperand = (ArithmeticOrRelationalOperand)operand;
		if(replacedOperand != null){
			if(replacedOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable) { //The operand is a java bean
				JavaBeanExpression javaBeanExpression = (JavaBeanExpression)replacedOperand;
				List<JavaBeanProperty> properties = javaBeanExpression.getBeanProperties();
				ArithmeticOrRelationalOperand newFieldOperand = replaceJavaBeanOperand(properties, formQuerySources);
				if(newFieldOperand != null) {
					replacedOperand = newFieldOperand;
				}
			} else if(replacedOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field){
				replacedOperand = replaceMainFormFieldOperand(operand);
			}
		}
	
		return replacedOperand;
	}

	/**
	 * Scans every property; when several association or integer properties appear, the last of
	 * each kind wins. A field id of 0 counts as missing. All three parts are required, otherwise
	 * null is returned and the caller keeps the bean expression.
	 */
	private ArithmeticOrRelationalOperand replaceJavaBeanOperand(List<JavaBeanProperty> properties, Set<FormQuerySource> formQuerySources) throws ARException {
		//Get the values of the associationGUID, roleName and fieldId from the bean properties
		int fieldId = 0;
		String associationGuid = null;
		String roleName = null;
		for(JavaBeanProperty  javaBeanProperty: properties){
			if(javaBeanProperty instanceof JavaBeanAssociationPropertyImpl){
				associationGuid = ((JavaBeanAssociationPropertyImpl)javaBeanProperty).getName();
				roleName = ((JavaBeanAssociationPropertyImpl)javaBeanProperty).getParticipantRoleName();
			} else if (javaBeanProperty instanceof JavaBeanIntegerProperty) {	//properties have an integerProperty which holds the fieldId
				JavaBeanIntegerProperty integerBeanProp = (JavaBeanIntegerProperty)javaBeanProperty;
				fieldId = integerBeanProp.getId();
			}
		}
		
		FieldOperand replacedOperand = null; 
		if(associationGuid != null && roleName != null && fieldId != 0){
			//Alias for a field is AssocGUID:roleName
			String associatedFormName = null;
			// For example, association guid G1, role R and field 8 give the alias G1:R and a
			// FieldOperand for field 8 on source G1:R.
			String alias = associationGuid + ":" + roleName;
			
			replacedOperand = new FieldOperand(fieldId, new QuerySourceFormLocator(alias));		
			associatedFormName = getFormName(associationGuid, roleName);

			// Loads the associated form so the field can be recorded for later type conversion. A
			// null field is stored as is, and a null entry makes convertValueToTargetDataType skip
			// the conversion.
			Form associatedForm = getForm(associatedFormName);
			Field field = associatedForm.getField(fieldId);
			FormQuerySource formQuerySource = new FormQuerySource(associatedFormName, alias);
			// Removing and then re-adding moves an equal source to the end of the set's order,
			// which puts its join after the sources already listed.
			if(formQuerySources.contains(formQuerySource)){		//preserve only the unique formQuerySource
				formQuerySources.remove(formQuerySource);
			}
			formQuerySources.add(formQuerySource);
			// The join step later tests this role name for the nodeA side.
			nodeInfoByFormQuerySource.put(formQuerySource, roleName);
			fieldsByAlias.put(alias, field);
		} 
		
		return replacedOperand;
	}
	
	//Field operand belongs to main form
	private ArithmeticOrRelationalOperand replaceMainFormFieldOperand(QualificationOperand operand) {
		ArithmeticOrRelationalOperand replacedOperand;
		//if the field operand is from the current query source
		//then set the locator to main form locator
		FieldOperand fieldOperand = (FieldOperand)operand;
		replacedOperand = fieldOperand;
		if(fieldOperand.getFieldLocator() != null && fieldOperand.getFieldLocator().isCurrentQuerySource() ) {
			replacedOperand = new FieldOperand(fieldOperand.getFieldId(), new QuerySourceFormLocator(Definition.buildAbsoluteName(mainRecordDefinitionName)));
		}
		
		return replacedOperand;
	}
	
	/**
	 * The role chooses the form: a role equal to the nodeA side name means the primary form, and
	 * any other role means the secondary form. Lookup errors surface as ARException.
	 */
	private String getFormName(String associationGuid, String roleName) throws ARException {
		Association associationDefinition = arAssociationService
				.getAssociationByGuid(associationGuid);
		
		String arFormName;	
 
		if(roleName.equals(NodeSide.nodeA.toString())){
			arFormName = associationDefinition.getPrimaryForm();
		}else{
			arFormName = associationDefinition.getSecondaryForm();
		}
		
		return arFormName;
	}
	/**
	 * Resolves the predicate's left operand to a field and a source, then compares that field for
	 * equality with the right operand. A numeric operand or one containing a dot goes through
	 * getQueryFieldByQuerySource. Any other text is a field name on the main form, and an unknown
	 * name throws RxFrameworkException with code 12005.
	 */
	private Qualification buildOneRelationalQualification(
			QueryPredicate dataPageQueryParameter, Set<FormQuerySource> formQuerySources) throws ARException {
		String mainFormName = Definition.buildAbsoluteName(mainRecordDefinitionName);
		String queryParameterLeftOperand = dataPageQueryParameter.getLeftOperand();
		
		Field queriedField = null;
		
		Qualification qualification = null;
		
		FormQuerySource formQuerySource;
			
		if (StringUtils.isNumeric(queryParameterLeftOperand) || queryParameterLeftOperand.contains(".")) {
			Map<FormQuerySource, QueryFieldLocator> queryFieldByFormQuerySource = getQueryFieldByQuerySource(queryParameterLeftOperand);			
			// getQueryFieldByQuerySource returns a one-entry map, so element 0 is its only source.
			// If the form has no such field id, queriedField stays null and no qualification is
			// produced.
			formQuerySource = (FormQuerySource) queryFieldByFormQuerySource.keySet().toArray()[0];
			QueryFieldLocator queryFieldLocator = queryFieldByFormQuerySource.get(formQuerySource);

			Form form = getForm(formQuerySource.getFormName());
			queriedField = form.getField(queryFieldLocator.getFieldId());
		} else {
			//if queryParameterLeftOperand is field name
			formQuerySource = new FormQuerySource(mainFormName, mainFormName);
			queriedField = getForm(formQuerySource.getFormName()).getField(queryParameterLeftOperand);
			if(queriedField == null){
				throw new RxFrameworkException(12005, queryParameterLeftOperand);
			}
		}
		// Moving the source to the end keeps it unique and places its join after the sources
		// already seen.
		if(formQuerySources.contains(formQuerySource)){
			formQuerySources.remove(formQuerySource);
		}
		formQuerySources.add(formQuerySource);
		
		if(queriedField != null){
			// The field operand is located by the source alias, the same name the joins use, and
			// the field's data type drives the typing of the right value.
			qualification = buildRelationalQualification(dataPageQueryParameter, new FieldOperand(queriedField.getId(), new QuerySourceFormLocator(formQuerySource.getAlias())), queriedField==null ? null : queriedField.getDataType());
		}
		return qualification;
	}

	/**
	 * Every predicate becomes an Equal test; no other operator is produced here.
	 */
	private Qualification buildRelationalQualification(
			QueryPredicate dataPageQueryParameter,FieldOperand leftOperand, DataType queriedFieldDataType) {
		Qualification qualification;
		ArithmeticOrRelationalOperand rightOperand = getRightOperand(dataPageQueryParameter.getRightOperand(), queriedFieldDataType);
		RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;
		qualification = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
		return qualification;
	}

	/**
	 * A keyword string becomes a keyword value. Other text is typed with the field's data type
	 * when that is known, and otherwise wrapped as given.
	 */
	private ArithmeticOrRelationalOperand getRightOperand(
			String rightOperandValue, DataType queriedFieldDataType) {
		ArithmeticOrRelationalOperand rightOperand = null;
		if(isKeyword(rightOperandValue)) {
			Keyword keyword = Keyword.toKeyword(rightOperandValue);
			rightOperand = new ValueOperand(new ValueImpl(keyword));
		}
		else {
			
			//Check if datatype conversion is needed or not 
			if(queriedFieldDataType != null){
				rightOperand = new ValueOperand(new ValueImpl(rightOperandValue, queriedFieldDataType));
			}else{
				rightOperand = new ValueOperand(new ValueImpl(rightOperandValue));
			}
		}
		return rightOperand;
	}

	/**
	 * Null and empty text are never keywords; otherwise Keyword.toKeyword decides.
	 */
	private boolean isKeyword(String value) {

		if(value != null && !value.isEmpty() && Keyword.toKeyword(value) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Folds every source except the main one into a left-deep join tree rooted at the main form,
	 * in set order. With direct associations to sources A and B the result is JOIN(JOIN(main, A),
	 * B), returned as a one-element list. Removing the main source keeps it from being joined to
	 * itself, and this call changes the passed-in set.
	 */
	public List<QuerySource> getQuerySources(Set<FormQuerySource> formQuerySources)
			throws ARException {
		String mainFormName = Definition.buildAbsoluteName(mainRecordDefinitionName);
		
		FormQuerySource mainFormQuerySource = new FormQuerySource(mainFormName, mainFormName);
		formQuerySources.remove(mainFormQuerySource);
		QuerySource querySource = mainFormQuerySource;
		for (FormQuerySource formQuerySource : formQuerySources) {
			querySource = getQuerySource(mainFormQuerySource, querySource,
					formQuerySource);
		}

		List<QuerySource> querySources = new ArrayList<QuerySource>();
		querySources.add(querySource);
		return querySources;
	}

	/**
	 * The association guid is the alias text before the first colon, so each non-main source needs
	 * a guid:role alias. A direct association gives one join on key fields. Any other association
	 * is handled as indirect and joined through a middle table.
	 */
	private QuerySource getQuerySource(FormQuerySource mainFormQuerySource,
			QuerySource querySource, FormQuerySource formQuerySource)
			throws ARException {
		QuerySource combinedQuerySource = null;

		// Alias of an associated form starts with AssociationGuid followed by ":"
		String formAlias = formQuerySource.getAlias();
		int sepIndex = formAlias.indexOf(":");
		String associationGuid = formAlias.substring(0, sepIndex);

		Association associationDefinition = arAssociationService
				.getAssociationByGuid(associationGuid);
		Qualification joinQual = null;
		if (associationDefinition instanceof DirectAssociation) {
			joinQual = buildDirectAssociationJoinQualifier(mainFormQuerySource, formQuerySource,
					associationDefinition);		
			combinedQuerySource = buildJoinQuerySource(querySource, joinQual,
					formQuerySource);
		} else { //Indirect association..we use three table join here
			combinedQuerySource = buildJoinQuerySourceForIndirectAssociation(
					querySource, mainFormQuerySource, formQuerySource,
					associationDefinition);
		}

		return combinedQuerySource;
	}

	/**
	 * Adds two left joins: main form to middle table, then middle table to associated form. Both
	 * conditions also require the middle table's association-guid field to equal this
	 * association's guid, and only the first passes through the role-name hook. Without node info
	 * for the source, nothing is joined and the incoming source is returned.
	 */
	private QuerySource buildJoinQuerySourceForIndirectAssociation(
			QuerySource querySource, FormQuerySource mainFormQuerySource,
			FormQuerySource formQuerySource, Association associationDefinition) {
		QuerySource finalJoinQuerySource = querySource;

		if (nodeInfoByFormQuerySource.containsKey(formQuerySource)) { //We have build "formAlias to RoleName" mapping for a formQuerySource
																		//while adding or parsing build propertySelections
			List<Integer> nodeAKeys;
			List<Integer> nodeBKeys = new ArrayList<Integer>();
			FormQuerySource middleTableFormQuerySource;
			Qualification joinQual;
			boolean bPrimary = true;
			
			// When the node text contains the nodeA side name, the main form's getNodeAKeys pair
			// with SECONDARY_FORM_FOREIGN_KEY, and the associated form's getNodeBKeys pair with
			// PRIMARY_FORM_FOREIGN_KEY. The other branch swaps these, and bPrimary records which
			// pairing the second join needs.
			if (nodeInfoByFormQuerySource.get(formQuerySource).contains(NodeSide.nodeA.toString())) {
				// First join the main form with the middle table, then the middle table with the associated form
				middleTableFormQuerySource = createMiddleTableQuerySource(
						querySource, "IndirectAssociationRecordDefinition", "IndirectAssociationRecordDefinition" +
						associationDefinition.getGuid() + NodeSide.nodeA.toString());
				nodeAKeys = getNodeAKeys(associationDefinition); 
				
				// Foreign key is different for primary nodeA and secondary
				nodeBKeys.add(SECONDARY_FORM_FOREIGN_KEY);

				joinQual = buildJoinQualifier(mainFormQuerySource, nodeAKeys,
						middleTableFormQuerySource, nodeBKeys);
				bPrimary = false;
			} else {

				middleTableFormQuerySource = createMiddleTableQuerySource(
						querySource, "IndirectAssociationRecordDefinition", "IndirectAssociationRecordDefinition" +
						associationDefinition.getGuid() + NodeSide.nodeB.toString());

				// Foreign key is different for primary nodeB and secondary
				nodeAKeys = getNodeBKeys(associationDefinition); 
				
				nodeBKeys.add(PRIMARY_FORM_FOREIGN_KEY);

				joinQual = buildJoinQualifier(mainFormQuerySource, nodeAKeys,
						middleTableFormQuerySource, nodeBKeys);
			}

			joinQual = buildAssociationGuidQual(associationDefinition,
					middleTableFormQuerySource, joinQual);
			
			joinQual = addRoleNameQualification(middleTableFormQuerySource, joinQual);
			
			QuerySource joinQuerySource = buildJoinQuerySource(querySource,
					joinQual, middleTableFormQuerySource);
			// The list is reused for the second join; without clearing, the first join's id would
			// stay at index 0 and be paired instead.
			nodeBKeys.clear();
			// Addional join with middle table

			if (bPrimary) {
				nodeAKeys = getNodeAKeys(associationDefinition); 
				nodeBKeys.add(SECONDARY_FORM_FOREIGN_KEY);
				joinQual = buildJoinQualifier(formQuerySource, nodeAKeys,
						middleTableFormQuerySource, nodeBKeys);
			} else {
				nodeAKeys = getNodeBKeys(associationDefinition); 
				nodeBKeys.add(PRIMARY_FORM_FOREIGN_KEY);
				joinQual = buildJoinQualifier(formQuerySource, nodeAKeys,
						middleTableFormQuerySource, nodeBKeys);
			}

			joinQual = buildAssociationGuidQual(associationDefinition,
					middleTableFormQuerySource, joinQual);

			finalJoinQuerySource = buildJoinQuerySource(joinQuerySource,
					joinQual, formQuerySource);
			
			// Hook runs once per indirect join, after both joins are built.
			addRoleNameInSelectionProperties(middleTableFormQuerySource);

		}

		return finalJoinQuerySource;
	}

	/**
	 * Subclasses may override this to change the middle-table source; here only the name and alias
	 * are used.
	 */
	protected FormQuerySource createMiddleTableQuerySource(
			QuerySource secondQuerySource, String formName,
			String formAlias) {
		return new FormQuerySource(formName, formAlias);
	}

	protected Qualification addRoleNameQualification(
			FormQuerySource middleTableFormQuerySource, Qualification joinQual) {
		//Hook for subclasses; returns the join qualification unchanged
		return joinQual;
	}

	protected void addRoleNameInSelectionProperties(FormQuerySource middleTableFormQuerySource) {
		//Hook for subclasses; does nothing here
	}

	/**
	 * Each join made here is a LEFT join, so main rows without a matching associated row are kept.
	 */
	protected QuerySource buildJoinQuerySource(QuerySource querySourceOne,				
			Qualification joinQual, QuerySource querySourceSecond) {
						
		QuerySource finalJoinQuerySource = new JoinQuerySource(querySourceOne,
				querySourceSecond, JoinQuerySource.JoinType.LEFT, joinQual);
		return finalJoinQuerySource;
	}

	/**
	 * Wraps joinQual as (joinQual AND middle.associationGuid = guid), restricting middle-table
	 * rows to those carrying this association's guid.
	 */
	private Qualification buildAssociationGuidQual(
			Association associationDefinition,
			FormQuerySource middleTableFormQuerySource, Qualification joinQual) {
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.ASSOCIATION_GUID.id(), new QuerySourceFormLocator(middleTableFormQuerySource.getAlias()));
		Qualification associationGuidQual = new RelationalQualificationImpl(
				leftOperand, RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl(associationDefinition.getGuid())));
		Qualification newJoinQual = new BinaryLogicalQualificationImpl(
				joinQual, BinaryLogicalQualification.OPERATOR.And,
				associationGuidQual);
		return newJoinQual;
	}

	/**
	 * The side named in the source's node info sets the direction. For a nodeA source, its
	 * getNodeAKeys are matched to the main form's getNodeBKeys; otherwise the main form holds
	 * getNodeAKeys and the source holds getNodeBKeys. Without node info the result is null, and
	 * the join is then built with a null condition.
	 */
	private Qualification buildDirectAssociationJoinQualifier(FormQuerySource mainFormQuerySource, 
			FormQuerySource formQuerySource,
			Association associationDefinition) {
		Qualification joinQual = null;
		List<Integer> nodeAKeys = getNodeAKeys(associationDefinition); 
		List<Integer> nodeBKeys = getNodeBKeys(associationDefinition); 

		if (nodeInfoByFormQuerySource.containsKey(formQuerySource)) {
			if (nodeInfoByFormQuerySource.get(formQuerySource).contains(NodeSide.nodeA.toString())) {
				joinQual = buildJoinQualifier(formQuerySource, nodeAKeys,
						mainFormQuerySource, nodeBKeys);
			} else {
				joinQual = buildJoinQualifier(mainFormQuerySource, nodeAKeys,
						formQuerySource, nodeBKeys);

			}
		}

		return joinQual;
	}

	/**
	 * Direct associations give their primary keys; any other association is cast to
	 * IndirectAssociation for its primary form key fields.
	 */
	private List<Integer> getNodeAKeys(Association associationDefinition) {
		List<Integer> nodeAKeys;
		if(associationDefinition instanceof DirectAssociation){
			nodeAKeys = ((DirectAssociation)associationDefinition).getPrimaryKeys();
		}else{							
			nodeAKeys = ((IndirectAssociation)associationDefinition).getPrimaryFormKeyFields();
		}
		return nodeAKeys;
	}
	/**
	 * Direct associations give their foreign keys; any other association is cast to
	 * IndirectAssociation for its secondary form key fields.
	 */
	private List<Integer> getNodeBKeys(Association associationDefinition) {
		List<Integer> nodeBKeys;
		if(associationDefinition instanceof DirectAssociation){
			nodeBKeys = ((DirectAssociation)associationDefinition).getForeignKeys();
		}else{							
			nodeBKeys = ((IndirectAssociation)associationDefinition).getSecondaryFormKeyFields();
		}
		return nodeBKeys;
	}
	/**
	 * Pairs keys by position into equality tests joined with AND. For example, A keys [1, 2] and B
	 * keys [3, 4] give (A.1 = B.3) AND (A.2 = B.4). An empty A list yields null, and the B list
	 * must be at least as long as the A list.
	 */
	private Qualification buildJoinQualifier(FormQuerySource nodeAFormQuerySource,
			List<Integer> nodeAKeys, FormQuerySource nodeBFormQuerySource,
			List<Integer> nodeBKeys) {
		Qualification finalQual = null;
		for (int i = 0; i < nodeAKeys.size(); i++) {
			int nodeAFieldId = nodeAKeys.get(i);
			int nodeBFieldId = nodeBKeys.get(i);
			FieldOperand leftOperand = new FieldOperand(nodeAFieldId, new QuerySourceFormLocator(nodeAFormQuerySource.getAlias()));
			FieldOperand rightOperand = new FieldOperand(nodeBFieldId, new QuerySourceFormLocator(nodeBFormQuerySource.getAlias()));
			Qualification currentQual = new RelationalQualificationImpl(
					leftOperand, RelationalQualification.OPERATOR.Equal,
					rightOperand);
			if (finalQual == null) {
				finalQual = currentQual;
			} else {
				finalQual = new BinaryLogicalQualificationImpl(finalQual,
						BinaryLogicalQualification.OPERATOR.And, currentQual);
			}
		}
		return finalQual;
	}

	/**
	 * Null or empty selections give null, which later means no selected fields and no sources from
	 * this step. Each property is resolved once, and locators are grouped per source in request
	 * order.
	 */
	private Map<FormQuerySource, List<QueryFieldLocator>> convertPropertySelections() {
		List<String> propertySelectionsList = dataPageQueryParameters.getPropertySelections();

		if (propertySelectionsList == null || propertySelectionsList.size() == 0) {
			return null;
		}

		Map<FormQuerySource, List<QueryFieldLocator>> queryFieldLocatorsByFormQuerySource = new HashMap<FormQuerySource, List<QueryFieldLocator>>();
		for (String propertySelection : propertySelectionsList) {
			Map<FormQuerySource, QueryFieldLocator> queryFieldByFormQuerySource = getQueryFieldByQuerySource(propertySelection);
			FormQuerySource formQuerySource = (FormQuerySource) queryFieldByFormQuerySource
					.keySet().toArray()[0];
			QueryFieldLocator queryFieldLocator = queryFieldByFormQuerySource
					.get(formQuerySource);
			List<QueryFieldLocator> queryFieldLocators = queryFieldLocatorsByFormQuerySource
					.get(formQuerySource);
			if (queryFieldLocators == null) {
				queryFieldLocators = new ArrayList<QueryFieldLocator>();
				queryFieldLocatorsByFormQuerySource.put(formQuerySource,
						queryFieldLocators);
			}
			queryFieldLocators.add(queryFieldLocator);
			
			//Build the mapping of QueryFieldLocator to SelectField name(this selectField name will be like "ABC.XYZ")
			selectFieldByQueryFieldLocator.put(queryFieldLocator, propertySelection);	
		}

		return queryFieldLocatorsByFormQuerySource;
	}
	
	public Map<QueryFieldLocator, String> getSelectFieldByQueryFieldLocator() {
		return selectFieldByQueryFieldLocator;
	}

	/**
	 * Null or empty sort values return null before the request-order list is touched. Otherwise
	 * that list is reset first, so a repeated convert() carries no old sorts. Each sort is then
	 * added both to its source group and to the flat request-order list.
	 */
	private Map<FormQuerySource, List<SortInfo>> convertSortByPropertySelections() {
		List<SortByValue> sortByValueList = dataPageQueryParameters.getSortByValues();
		if (sortByValueList == null || sortByValueList.size() == 0) {
			return null;
		}

		Map<FormQuerySource, List<SortInfo>> sortFieldsByFormQuerySource = new HashMap<FormQuerySource, List<SortInfo>>();
		sortFieldsInRequestOrder.clear();

		for (SortByValue sortByValue : sortByValueList) {
			String sortByPropertyName = sortByValue.getPropertyName();
			Map<FormQuerySource, QueryFieldLocator> queryFieldByFormQuerySource = getQueryFieldByQuerySource(sortByPropertyName);
			
			FormQuerySource formQuerySource = (FormQuerySource) queryFieldByFormQuerySource.keySet().toArray()[0];
			
			QueryFieldLocator queryFieldLocator = queryFieldByFormQuerySource.get(formQuerySource);
			// getIsAscending true gives ASCENDING, and false gives DESCENDING.
			SortInfo.SortOrder sortOrder = sortByValue.getIsAscending() ? SortInfo.SortOrder.ASCENDING : SortInfo.SortOrder.DESCENDING;
			SortInfo sortInfo = new SortInfoImpl(queryFieldLocator, sortOrder);
			List<SortInfo> sortFields = sortFieldsByFormQuerySource.get(formQuerySource);
			if (sortFields == null) {
				sortFields = new ArrayList<SortInfo>();
				sortFieldsByFormQuerySource.put(formQuerySource, sortFields);
			}
			sortFields.add(sortInfo);
			sortFieldsInRequestOrder.add(sortInfo);
		}
		return sortFieldsByFormQuerySource;
	}

	/**
	 * Resolves one property to a source and a field locator, returned as a one-entry map, and
	 * records the trimmed property as node info for that source. A numeric string such as " 7 "
	 * becomes field 7 of the main form under the main alias. Anything else is parsed by
	 * AssociatedFieldId, and the resulting source alias is guid:role.
	 */
	private Map<FormQuerySource, QueryFieldLocator> getQueryFieldByQuerySource(
			String property) {
		Map<FormQuerySource, QueryFieldLocator> queryFieldByFormQuerySource = new HashMap<FormQuerySource, QueryFieldLocator>();
		QueryFieldLocator queryFieldLocator;
		FormQuerySource formQuerySource;
		
		String mainFormName = Definition.buildAbsoluteName(mainRecordDefinitionName);
		String trimmedProperty = property.trim();
		
		if (StringUtils.isNumeric(trimmedProperty)){
			int fieldId = Integer.parseInt(trimmedProperty);
			// Numeric fields get a named-query locator built from the main form name, not a form
			// locator.
			QuerySourceNamedQueryLocator querySourceLocator = new QuerySourceNamedQueryLocator(mainFormName);
			queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);		
			formQuerySource = new FormQuerySource(mainFormName, mainFormName);	
		} else {
			AssociatedFieldId associatedFieldId = new AssociatedFieldId(
					mainRecordDefinitionName, arAssociationService, arFormService,
					trimmedProperty);
	
			associatedFieldId.parse();
			String formName = associatedFieldId.getFormName();
			
			formQuerySource = new FormQuerySource(formName, associatedFieldId.getAssociationGuid() +
					":" + associatedFieldId.getRoleName());
	
			queryFieldLocator = associatedFieldId.getQueryFieldLocator();
		}
		queryFieldByFormQuerySource.put(formQuerySource, queryFieldLocator);
		
		//Build the mapping of formQuerySource to the trimmed property for the query source
		nodeInfoByFormQuerySource.put(formQuerySource, trimmedProperty);
		return queryFieldByFormQuerySource;
	}
	
	/**
	 * Keyword values are kept. Conversion happens only when the operand's field type differs from
	 * the value's type and DatatypeConversionUtil says it is needed; a field operand typed NULL
	 * falls back to the form field's type. A failed conversion, which returns null, yields an
	 * operand with an empty ValueImpl instead of the original value.
	 */
	private ValueOperand getValueOperand(ValueOperand valOperand, FieldOperand fieldOperand, Field field){

		if (valOperand.getValue().getDataType() == DataType.KEYWORD) {
			return valOperand;
		}

		if (fieldOperand.getOperandFieldDataType() != valOperand.getValue().getDataType()
				&& DatatypeConversionUtil.valueConversionNeeded(valOperand, field)) {
			DataType targetDataType = fieldOperand.getOperandFieldDataType() == DataType.NULL ? field.getDataType() :
				fieldOperand.getOperandFieldDataType();
			Value newVal = DatatypeConversionUtil.convertValuesToGivenDatatype(targetDataType, valOperand.getValue(), field, null);

			if (newVal != null) {
					return new ValueOperand(newVal); 
			} else  	{ 
					return new ValueOperand(new ValueImpl()); 
			}	
		} else { 
			return valOperand; 
		}

	}
}
