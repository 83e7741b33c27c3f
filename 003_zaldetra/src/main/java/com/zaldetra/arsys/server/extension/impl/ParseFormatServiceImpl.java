/*
 * Parses text assignments and qualifications into object trees and formats such trees back into
 * text, resolving field references against field lists built from forms that the FormRepository
 * loads. Each parse or format method collects local and remote field lists, wraps them in a
 * ParseFormatInfo or AssignParseFormatInfo, and hands the work to ParseFormatHelper. When
 * bean-property maps are given, a parsed or supplied tree is walked for association bean
 * properties. The form of each association found is added to the caller's maps, and parsing is
 * repeated so the new references resolve. Other helpers walk qualification trees to collect
 * current-field ids and keywords, or to replace them in place with values taken from an entry.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfoImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Parse and format service implementation.
 */
public class ParseFormatServiceImpl implements ParseFormatter {

	/**
	 * Logger.
	 * 
	 */
	private static Logger logger = PlatformLogFactory.getCommonLogger(ParseFormatServiceImpl.class);

	/**
	 * Source of every form loaded here. It is set only by the constructor and cleared by
	 * destroy(), so any method that loads a form cannot run after destroy().
	 */
	private FormRepository formRepository;
	/**
	 * Injected through its setter rather than the constructor. It is read only by
	 * buildActivityAssociationMap to look up an association by its GUID.
	 */
	private AssociationService arAssociationService;
	/**
	 * Per-instance state set by callers through setActionType. It stays in place across calls, so
	 * a value set before one parse still applies to later calls on the same instance.
	 */
	private String actionType;

	/**
	 * Constructor.
	 * 
	 * @param formRepository
	 *            Form repository.
	 */
	public ParseFormatServiceImpl(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void setArAssociationService(AssociationService arAssociationService) {
		this.arAssociationService = arAssociationService;
	}
	
	@Override
	public void setActionType(String actionType){
		this.actionType = actionType;
	}
	
	@Override
	public String getActionType(){
		return actionType;
	}

	/**
	 * Drops the references to the repository and the association service. Any later call that
	 * loads a form or resolves an association will dereference null.
	 */
	public void destroy() {
		this.formRepository = null;
		this.arAssociationService = null;

	}

	/**
	 * Parses the text of an assignment whose target is the field fieldId on formName. When
	 * srcFormName names a different form, that form's fields are loaded as the remote list. The
	 * optional setIfQual is attached to the parse info before ParseFormatHelper builds the
	 * Assignment.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Assignment parseAssignment(final InternalCallContext context, final String formName,
			final String srcFormName, final int fieldId, final String strAssign, final Qualification setIfQual)
			throws ARException {

				Assignment assignment = null;

				/* Get the form & the fields info */
				Form form = formRepository.get(formName);
				// The field list is copied out of the form's unmodifiable map, so the parse info
				// gets a list of its own, independent of the map view.
				List<Field> localFieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
				Field assignField = form.getField(fieldId);

				/*
				 * If remote form field ids present - get the details of remote
				 * form fields
				 */
				List<Field> remoteFieldList = null;
				boolean useRemoteFieldList = false;
				// A null or empty srcFormName, or one equal to formName, skips the second form
				// lookup and takes the local-only branch. For example, srcFormName "" leads to the
				// else branch.
				if ((!StringUtils.isEmpty(srcFormName)) && (!srcFormName.equals(formName))) {
					Form remoteForm = formRepository.get(srcFormName);
					remoteFieldList = new ArrayList<Field>(remoteForm.getUnmodifiableFields().values());
					useRemoteFieldList = true;
				} else {
					remoteFieldList = Collections.emptyList();
				}

				/* Parse the assignment */
				AssignParseFormatInfo info = null;
				if (useRemoteFieldList) {
					// Remote branch: the info gets both field lists, the target field, the source
					// form name and the FILTER_SETFLDS type, so references can resolve against
					// either form.
					info = new AssignParseFormatInfoImpl(localFieldList, 0, "", remoteFieldList, "", assignField, "",
							Assignment.AssignType.Field, srcFormName, "@", ParseFormatInfo.Type.FILTER_SETFLDS);
				} else {
					// Local-only branch: only the target form's fields are known. A non-null
					// srcFormName, even "" or the same name as formName, is still recorded as the
					// assign schema.
					info = new AssignParseFormatInfoImpl(localFieldList, "", assignField, true);
					if (srcFormName != null)
						info.setAssignSchema(srcFormName);
				}

				// The set-if qualification is optional; with null, the info keeps whatever
				// qualifier state its constructor gave it.
				if (null != setIfQual) {
					info.setQualifierInfo(setIfQual);
				}

				assignment = ParseFormatHelper.parseAssignment(strAssign, info);

                return assignment;
	}

	/**
	 * Resolves the source form's fields and delegates to the list-based overload. The caller's
	 * formNameToFieldListMap is checked first, so a list already cached there avoids a repository
	 * call.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Assignment parseAssignment(final InternalCallContext context, final String srcFormName,
			final String strAssign, final Map<String, String> beanPropertyToFormNameMap,
			final Map<String, List<Field>> formNameToFieldListMap, final String defaultBundle,
			final boolean isTargetAssignment) throws ARException {

				/* Get the form details */
				List<Field> srcFormFieldList = null;
				// With a null or empty srcFormName, srcFormFieldList stays null, and the delegate
				// then parses against an empty field list.
				if (!StringUtils.isEmpty(srcFormName)) {
					if (formNameToFieldListMap != null) {
						srcFormFieldList = formNameToFieldListMap.get(srcFormName);
					}
					if(srcFormFieldList == null) {
						Form srcForm = formRepository.get(srcFormName);
						srcFormFieldList = new ArrayList<Field>(srcForm.getUnmodifiableFields().values());
					}
				}

				Assignment assignment = this.parseAssignment(context, srcFormFieldList, strAssign,
						beanPropertyToFormNameMap, formNameToFieldListMap, defaultBundle, isTargetAssignment);

                return assignment;
	}

	/**
	 * Parses with bean-property context, then walks the result for association properties. The
	 * first parse runs before the associated forms are in the maps, so when any association is
	 * found the maps are extended and the same text is parsed a second time with the same info
	 * object. Both maps passed in are changed in place and keep the added entries after the call.
	 */
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Assignment parseAssignment(final InternalCallContext context, final List<Field> srcFormFields,
			final String strAssign, final Map<String, String> beanPropertyToFormNameMap,
			final Map<String, List<Field>> formNameToFieldListMap, final String defaultBundle,
			final boolean isTargetAssignment) throws ARException {

				/* Parse the assignment */
				Assignment assgnExp;
				List<Field> fieldList = null;

				if (srcFormFields != null) {
					fieldList = srcFormFields;
				} else {
					// Valid case, for example - beanName context - where field references within the assignment is
					// invalid.
					fieldList = new ArrayList<Field>();
				}
					// Only the value "WebRequest" is forwarded to the parse info. Any other action
					// type, or null, leaves the info's own default.
					AssignParseFormatInfo info = new AssignParseFormatInfoImpl(fieldList, "", isTargetAssignment, true);
					if(actionType != null && actionType.equals("WebRequest")){
						info.setActionType(actionType);
					}
					updateParseInfoWithBeanPropertyContext(beanPropertyToFormNameMap, formNameToFieldListMap,
							defaultBundle, info);
					
					assgnExp = ParseFormatHelper.parseAssignment(strAssign, info);
					// The result of the first parse is used only to find associations. When the
					// walk reports true, that first tree is thrown away and replaced by the second
					// parse.
					if (addAssociationBeanToFormMap(assgnExp, beanPropertyToFormNameMap, formNameToFieldListMap,
							defaultBundle)) {
						// Associations were found: parse again with the associated forms now in the maps.
						updateParseInfoWithBeanPropertyContext(beanPropertyToFormNameMap, formNameToFieldListMap,
								defaultBundle, info);
						assgnExp = ParseFormatHelper.parseAssignment(strAssign, info);
					}					

                return assgnExp;
	}

	/**
	 * Attaches the bean-to-form and form-to-fields maps to the info by reference, so later changes
	 * to the maps are visible through the info. A null bean map leaves the info unchanged, even
	 * when a form map is given.
	 */
	private void updateParseInfoWithBeanPropertyContext(Map<String, String> beanPropertyToFormNameMap,
			Map<String, List<Field>> formToFieldListMap, String defaultBundle, ParseFormatInfo info)
			throws ARException {
		if(beanPropertyToFormNameMap == null){
			return;
		}
		info.setBeanToFormNameMap(beanPropertyToFormNameMap);
		info.setFormToFieldsMap(formToFieldListMap);
	}

	/**
	 * Walks an assignment tree to register association properties. A bean expression is handled
	 * directly. A binary arithmetic node is searched on both sides, and any other assignment type
	 * reports false.
	 */
	private boolean addAssociationBeanToFormMap(Assignment assgnExp, Map<String, String> beanPropertyToFormMap,
		Map<String, List<Field>> formNameToFieldListMap, String defaultBundle) throws ARException {

		if (assgnExp == null) {
			return false;
		}

		if (assgnExp instanceof JavaBeanExpression) {

			JavaBeanExpression javaBean = (JavaBeanExpression) assgnExp;
			return this.buildActivityAssociationMap(javaBean, beanPropertyToFormMap, formNameToFieldListMap,
					defaultBundle);

		} else if (assgnExp instanceof BinaryArithmeticExpressionForAssign) {

			BinaryArithmeticExpressionForAssign binaryArithmeticExpressionForAssign = (BinaryArithmeticExpressionForAssign) assgnExp;
			boolean isAssociationPresentLeftExpression = false, isAssociationPresentRightExpression = false;
			// The left and right walks are separate statements rather than a short-circuit OR, so
			// associations on the right side are registered even when the left side already found
			// one.
			isAssociationPresentLeftExpression = addAssociationBeanToFormMap(binaryArithmeticExpressionForAssign
					.getLeft(), beanPropertyToFormMap, formNameToFieldListMap, defaultBundle);
			isAssociationPresentRightExpression = addAssociationBeanToFormMap(binaryArithmeticExpressionForAssign
					.getRight(), beanPropertyToFormMap, formNameToFieldListMap, defaultBundle);
			return (isAssociationPresentLeftExpression || isAssociationPresentRightExpression) ? true : false;
		}
		return false;

	}

	/**
	 * For each association property in the bean chain, records which form the association leads to
	 * under a composite key and caches that form's fields. It returns true if at least one
	 * association was registered. Nothing is done while the current context is an import.
	 */
	private boolean buildActivityAssociationMap(JavaBeanExpression javaBean,
			Map<String, String> beanPropertyToFormMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle) throws ARException {
		
		List<JavaBeanProperty> javaBeanPropList = javaBean.getBeanProperties();
		boolean isAssociationPresent = false;
		if (!ContextUtils.getContext().isImport()) {
			for (JavaBeanProperty javaBeanProperty : javaBeanPropList) {
				if (javaBeanProperty.getPropertyType() == JavaBeanProperty.PropertyType.ASSOCIATION) {
					JavaBeanAssociationProperty assocProp = (JavaBeanAssociationProperty) javaBeanProperty;
					String associationGuid = assocProp.getName();
					String participantRoleName = assocProp.getParticipantRoleName();
					
					Association association = null;
					// When the lookup fails with an exception that ExceptionUtil treats as
					// ignorable for message 493, the method stops at once and returns false,
					// leaving any remaining properties unprocessed. Any other ARException is
					// rethrown.
					try {
						association = arAssociationService.getAssociationByGuid(associationGuid);
					} catch (ARException e) {
						if ( ! ExceptionUtil.isExceptionIgnorable(e, 493) ) {
                                                    throw e;
						}
                                                return false;
					}

					String formName = null;
					// The participant role decides which end of the association is used: nodeB
					// maps to the secondary form and nodeA to the primary form. Any other role
					// name leaves formName null.
					if (participantRoleName.equals(NodeSide.nodeB.toString())) {
						formName = association.getSecondaryForm();
					} else if (participantRoleName.equals(NodeSide.nodeA.toString())) {
						formName = association.getPrimaryForm();
					}

					String beanProperty = null;
					// The key prefix always comes from the first property of the chain, whatever
					// position the association property holds. A string property gives its name
					// and an integer property its id; any other type leaves beanProperty null,
					// which String.valueOf turns into "null".
					JavaBeanProperty javaBeanPropertyAtZeroIndex = javaBeanPropList.get(0);
					if (javaBeanPropertyAtZeroIndex instanceof JavaBeanStringProperty) {
						JavaBeanStringProperty stringBeanProp = 
							(JavaBeanStringProperty) javaBeanPropertyAtZeroIndex;						
						beanProperty = stringBeanProp.getName();
					} else if (javaBeanPropertyAtZeroIndex instanceof JavaBeanIntegerProperty) {
						JavaBeanIntegerProperty integerBeanProp = 
							(JavaBeanIntegerProperty) javaBeanPropertyAtZeroIndex;						
						beanProperty = String.valueOf(integerBeanProp.getId());
					}

					// Key layout is prefix#associationName#role. For example, a first property
					// named "order", an association named "A1" and role "R" give the key
					// "order#A1#R".
					StringBuilder formKey = new StringBuilder(String.valueOf(beanProperty)).append("#")
                            .append(assocProp.getName())
							.append ("#")
                            .append(assocProp.getParticipantRoleName());

					beanPropertyToFormMap.put(formKey.toString(), formName);

					// Fields of each associated form are loaded at most once per map. A form
					// already present, perhaps supplied by the caller, is not reloaded, and a null
					// map skips caching altogether.
					if(formNameToFieldListMap != null && 
							!formNameToFieldListMap.containsKey(formName)) {
						Form form = formRepository.get(formName);
						List<Field> fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
						formNameToFieldListMap.put(formName, fieldList);
					}

					isAssociationPresent = true;
				}
			}
			
		}

		return isAssociationPresent;
	}

	/**
	 * Walks a qualification or operand tree to register association properties. Plain values stop
	 * the walk. Bean expressions are handled directly, and every other node type is reduced to at
	 * most a left and a right child, which are then walked in turn.
	 */
	private boolean addAssociationBeanToFormMap(QualificationOperand qualificationOperand, Map<String, String> beanPropertyToFormMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle) throws ARException
	{

		if (qualificationOperand == null) {
			return false;
		}

		if (qualificationOperand instanceof com.zaldetra.arsys.domain.value.Value) {
			
			// Return as no association mapping needs to be done for value
			return false;
		}
		
		if (qualificationOperand instanceof JavaBeanExpression) {
			JavaBeanExpression javaBean = (JavaBeanExpression) qualificationOperand;
			return this.buildActivityAssociationMap(javaBean, beanPropertyToFormMap, formNameToFieldListMap,
					defaultBundle);
		}

		QualificationOperand leftOperand = null, rightOperand = null;

		if (qualificationOperand instanceof Qualification) {

			// Logical and relational nodes give both operands. A negation has one operand, which
			// is placed in the right slot so the shared code below visits it.
			if (qualificationOperand instanceof BinaryLogicalQualification) {

				leftOperand = ((BinaryLogicalQualification) qualificationOperand).getLeftOperand();
				rightOperand = ((BinaryLogicalQualification) qualificationOperand).getRightOperand();
			}
			
			else if (qualificationOperand instanceof RelationalQualification) {

				leftOperand = ((RelationalQualification) qualificationOperand).getLeftOperand();
				rightOperand = ((RelationalQualification) qualificationOperand).getRightOperand();

			} else if (qualificationOperand instanceof NegateQualification) {
				rightOperand = ((NegateQualification) qualificationOperand).getOperand();
			}
		} else if (qualificationOperand instanceof ArithmeticOrRelationalOperand) {

			ArithmeticOrRelationalOperand arithmeticOrRelOperand = (ArithmeticOrRelationalOperand) qualificationOperand;

			switch (arithmeticOrRelOperand.getOperandType()) {
				case ArithmeticOp:
					// For a unary arithmetic node, its single operand is put in both the left and
					// the right slot, so it is walked twice. The second pass repeats the
					// association lookups, but it re-puts the same keys and finds the form fields
					// already cached.
					if (arithmeticOrRelOperand instanceof UnaryArithmeticExpressionForQual) {

						leftOperand = ((UnaryArithmeticExpressionForQual) arithmeticOrRelOperand).getOperand();
						
					} else if (arithmeticOrRelOperand instanceof BinaryArithmeticExpressionForQual) {

						leftOperand = ((BinaryArithmeticExpressionForQual) arithmeticOrRelOperand).getLeft();
					}

					if (arithmeticOrRelOperand instanceof UnaryArithmeticExpressionForQual) {

						rightOperand = ((UnaryArithmeticExpressionForQual) arithmeticOrRelOperand).getOperand();
					} else if (arithmeticOrRelOperand instanceof BinaryArithmeticExpressionForQual) {

						rightOperand = ((BinaryArithmeticExpressionForQual) arithmeticOrRelOperand).getRight();
					}
					break;
				// A JavaBeanVariable operand type is cast straight to JavaBeanExpression. Operand
				// types not listed in the switch get no children, so they report false.
				case JavaBeanVariable:

					JavaBeanExpression javaBeanExpression = (JavaBeanExpression) arithmeticOrRelOperand;
					return this.buildActivityAssociationMap(javaBeanExpression, beanPropertyToFormMap, formNameToFieldListMap,
							defaultBundle);
				default:
					break;
			}
		}

		boolean isAssociationPresentLeftExpression = false, isAssociationPresentRightExpression = false;

		// Both sides are walked even when the first already found an association, so every
		// association in the tree gets registered.
		isAssociationPresentLeftExpression = (leftOperand != null) ? addAssociationBeanToFormMap(leftOperand,
				beanPropertyToFormMap, formNameToFieldListMap, defaultBundle) : false;

		isAssociationPresentRightExpression = (rightOperand != null) ? addAssociationBeanToFormMap(rightOperand,
				beanPropertyToFormMap, formNameToFieldListMap, defaultBundle) : false;


		return (isAssociationPresentLeftExpression || isAssociationPresentRightExpression) ? true : false;
	}

	/**
	 * Plain formatting against a caller-supplied field list, with no form lookups and no
	 * association handling.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatAssignment(final InternalCallContext context, final Assignment assign,
			final List<Field> fieldList, final String locale, final Field assignField, final boolean topLevel) throws ARException {

				String assignment = ParseFormatHelper.formatAssignment(assign, fieldList, locale, assignField, topLevel);

                return assignment;
	}

	/**
	 * Same as the overload with a target field, with that field passed as null.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatAssignment(final InternalCallContext context, final Assignment assign, final String formName,
			final Map<String, String> activityKeyToFormNameMap, final Map<String, List<Field>> formNameToFieldListMap,
			final String defaultBundle, final String locale) throws ARException {

				String assignment = formatAssignment(context, assign, formName, null, activityKeyToFormNameMap,
						formNameToFieldListMap, defaultBundle, locale);
                return assignment;

	}

	/**
	 * Formats an assignment with bean-property context. The field list comes from the cached map,
	 * then the repository, or is empty when formName is null. The target field, when present,
	 * selects a different constructor for the info.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatAssignment(final InternalCallContext context, final Assignment assign, final String formName,
			final Field targetField, final Map<String, String> activityKeyToFormNameMap,
			final Map<String, List<Field>> formNameToFieldListMap, final String defaultBundle, final String locale)
			throws ARException {

				List<Field> fieldList = null;
				if (formName != null) {
					if (formNameToFieldListMap != null) {
						fieldList = formNameToFieldListMap.get(formName);
					}

					if (fieldList == null) {
						Form form = formRepository.get(formName);
						fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
					}
				} else {
					fieldList = new ArrayList<Field>();
				}

				AssignParseFormatInfo info = null;

				if (targetField == null) {
					info = new AssignParseFormatInfoImpl(fieldList, "", true, true);
				} else {
					info = new AssignParseFormatInfoImpl(fieldList, "", targetField, true, true);
				}

				// Registers association forms before formatting so that the formatter can resolve
				// association references. The boolean result is not needed here, because
				// formatting runs only once and always after the maps are updated.
				addAssociationBeanToFormMap(assign, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundle);

				updateParseInfoWithBeanPropertyContext(activityKeyToFormNameMap, formNameToFieldListMap, defaultBundle,
						info);

				String assignment = ParseFormatHelper.formatAssignment(assign, info);

                return assignment;
	}

	/**
	 * Formats a standalone expression; no form or field context is involved.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatExpression(final InternalCallContext context, final Expression expression) throws ARException {

				String expr = ParseFormatHelper.formatExpression(expression);

                return expr;
	}

	/**
	 * Parses a set-fields qualification that spans two forms. Null or empty text returns null
	 * before any form is loaded. The list named toFieldList holds formName's fields, the list
	 * named requestFieldList holds assigneeFormName's fields, and the latter goes in the first
	 * slot of the info.
	 */
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Qualification parseQualificationSField(final InternalCallContext context, final String formName,
			final String assigneeFormName, final String qualification) throws ARException {

				if (StringUtils.isEmpty(qualification)) {
					return null;
				}

				/* Get the form & the fields info */
				
				Form requestForm = formRepository.get(formName);
				Form assigneeForm = formRepository.get(assigneeFormName);
				
				// Each list is pre-sized to its form's field count before the values are copied
				// in.
				List<Field> toFieldList = new ArrayList<Field>(requestForm.getUnmodifiableFields().size());
				toFieldList.addAll(requestForm.getUnmodifiableFields().values());
				
				List<Field> requestFieldList = new ArrayList<Field>(assigneeForm.getUnmodifiableFields().size());
				requestFieldList.addAll(assigneeForm.getUnmodifiableFields().values());
				
				ParseFormatInfo info = new ParseFormatInfoImpl(requestFieldList, 0, true,
						null, toFieldList, 0, "", ParseFormatInfo.Type.FILTER_SETFLDS, false, false);

				Qualification qual = ParseFormatHelper.parseQualification(qualification, info);

                return qual;		
	}

	/**
	 * Convenience overload that formats without the surrounding parentheses (false).
	 */
	public String formatQualificationSField(InternalCallContext context, String formName, String assigneeFormName, Qualification qualification) throws ARException{
		return formatQualificationSField(context, formName, assigneeFormName, qualification,false);
	}

	/**
	 * Returns null when either the qualification or formName is null. Otherwise the assignee
	 * form's fields are passed as the first list and formName's fields as the second, with the
	 * parentheses flag forwarded as given.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatQualificationSField(final InternalCallContext context, final String formName, final String assigneeFormName, 
			final Qualification qualification, final boolean inclueParenthesis) throws ARException {

                                String strQual = null;
				if (null != qualification) {

					/* Get the form details */
					if (formName != null) {
						Form form = formRepository.get(formName);
						Form assignForm = formRepository.get(assigneeFormName);
						List<Field> fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
						List<Field> assignList = new ArrayList<Field>(assignForm.getUnmodifiableFields().values());
						strQual = ParseFormatHelper.formatQualification(qualification, assignList, fieldList, null, ParseFormatInfo.Type.FILTER_SETFLDS, false, inclueParenthesis);
					}
				}
                return strQual;
	}

	
	/**
	 * Single-form parse: the same field list serves as both the local and the remote list. A null
	 * form from the repository gives an empty list rather than an error.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Qualification parseQualification(final InternalCallContext context, final String formName,
			final String qualification) throws ARException {

				if (qualification == null || qualification.isEmpty()) {
					return null;
				}

				Form form = formRepository.get(formName);
				List<Field> fieldList = new ArrayList<Field>();
				if(form != null) {
                                    fieldList.addAll(form.getUnmodifiableFields().values());
				}

				ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", fieldList,
						0);
				Qualification qual = ParseFormatHelper.parseQualification(qualification, info);

                return qual;
	}

	
	/**
	 * A blank form name skips the lookup, and the qualification is then formatted as a FILTER
	 * against empty field lists.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatQualification(final InternalCallContext context, final String formName,
			final Qualification qualification) throws ARException {

                                Form form = null;
				if (StringUtils.isNotBlank(formName)) {
					form = formRepository.get(formName);
				}
				List<Field> fieldList = new ArrayList<Field>();
				if (form != null) {
                                    fieldList.addAll(form.getUnmodifiableFields().values());
				}

				String strQual = ParseFormatHelper.formatQualification(qualification, fieldList, fieldList, null,
						ParseFormatInfo.Type.FILTER, false, false);

                return strQual;
	}

	/**
	 * Two-form parse in which either name may be blank; a blank name gives an empty list for that
	 * side instead of a lookup.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Qualification parseQualification(final InternalCallContext context, final String formName, 
			final String remoteFormName, final String qualification) throws ARException {

                                Qualification qual = null;
				if (qualification == null || qualification.isEmpty()) {
					return null;
				}

				List<Field> fieldList = new ArrayList<Field>();
				if (StringUtils.isNotBlank(formName)) {
					Form form = formRepository.get(formName);
                                        fieldList.addAll(form.getUnmodifiableFields().values());
				}
				
				List<Field> remoteFieldList = new ArrayList<Field>();
				if(StringUtils.isNotBlank(remoteFormName)){
					Form remoteForm = formRepository.get(remoteFormName);
                                        remoteFieldList.addAll(remoteForm.getUnmodifiableFields().values());
				}
				ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", remoteFieldList,
						0);
				qual = ParseFormatHelper.parseQualification(qualification, info);

                return qual;
	}

	/**
	 * Unlike the single-form variant, both names are looked up without a blank check, and "" is
	 * passed to the formatter where the other variants pass null.
	 */
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatQualification(final InternalCallContext context, final String formName, final String remoteFormName,
			final Qualification qualification) throws ARException {

				Form form = formRepository.get(formName);
				
				List<Field> fieldList = new ArrayList<Field>();
                                fieldList.addAll(form.getUnmodifiableFields().values());
				
				Form remoteForm = formRepository.get(remoteFormName);
				List<Field> remoteFieldList = new ArrayList<Field>();
                                remoteFieldList.addAll(remoteForm.getUnmodifiableFields().values());
				
				String qualString = ParseFormatHelper.formatQualification(qualification, fieldList, remoteFieldList, "",
						ParseFormatInfo.Type.FILTER, false, false);

                return qualString;
	}

	/**
	 * Parses with bean-property context and follows the same parse, walk and reparse sequence as
	 * the list-based parseAssignment. Both maps are extended in place when associations are found.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public Qualification parseQualification(final InternalCallContext context, final String formName,
			final Map<String, String> activityKeyToFormNameMap, final Map<String, List<Field>> formNameToFieldListMap,
			final String defaultBundle, final String qualification) throws ARException {

                                Qualification qual = null;
				if (qualification == null || qualification.isEmpty()) {
					return null;
				}

				List<Field> fieldList = null;
				if (formNameToFieldListMap != null) {
					fieldList = formNameToFieldListMap.get(formName);
				}

				/*
				 * Get the form details when the field list was not supplied in the map.
				 */
				if (fieldList == null) {

					// The import check applies only when the context is a CallContext. On import,
					// or when formName is blank, no form is loaded, so field references cannot
					// resolve against a form.
					if (((context instanceof CallContext) && ((CallContext) context).isImport())
                                                || StringUtils.isBlank(formName)) {
						// On import, or without a form name, use an empty field list.
						fieldList = new ArrayList<Field>();
					} else {
						Form form = formRepository.get(formName);
						fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
					}
				}

				ParseFormatInfo info = null;
				info = new ParseFormatInfoImpl(fieldList, 0, "", fieldList, 0);

				updateParseInfoWithBeanPropertyContext(activityKeyToFormNameMap, formNameToFieldListMap, defaultBundle,
						info);

				qual = ParseFormatHelper.parseQualification(qualification, info);

				// A second parse is needed because the associated forms were added to the maps
				// only after the first parse had already run without them.
				if (addAssociationBeanToFormMap(qual, activityKeyToFormNameMap, formNameToFieldListMap, defaultBundle)) {

					// Associations were found: parse again with the associated forms now in the maps.
					updateParseInfoWithBeanPropertyContext(activityKeyToFormNameMap, formNameToFieldListMap,
							defaultBundle, info);
					qual = ParseFormatHelper.parseQualification(qualification, info);
				}

                return qual;
	}

	/**
	 * Formats a qualification with bean-property context. formName's fields act as the remote list
	 * and are loaded only when the context is a CallContext that is not exporting. The local list
	 * comes from the map entry for the form named under the process-context key.
	 */
	@Override
	@Transactional(readOnly = true, noRollbackFor = { ARException.class })
	public String formatQualification(final InternalCallContext context, final String formName,
			final Map<String, String> activityKeyToFormNameMap, final Map<String, List<Field>> formNameToFieldListMap,
			final String defaultBundle, final Qualification qualification) throws ARException {

				String strQual = null;

				List<Field> remoteFieldList = new ArrayList<Field>();
				if (StringUtils.isNotBlank(formName) && context instanceof CallContext
						&& !((CallContext) context).isExport()) {
					// getForm swallows repository errors, so a missing form leaves the remote list
					// empty instead of failing the whole format.
					Form form = getForm(context, formName);
					/*
					 * getForm() does not throw; on failure it returns null and reports
					 * message 303 on the context.
					 */
					if (form != null)
						remoteFieldList.addAll(form.getUnmodifiableFields().values());
				}

				String localFormName = null;
				if (activityKeyToFormNameMap != null) {
					localFormName = activityKeyToFormNameMap.get(JavaBeanExpression.ContextType.PROCESS_CONTEXT
							.getName());
				}

				List<Field> localFieldList = new ArrayList<Field>();
				if (localFormName != null && formNameToFieldListMap != null) {
					localFieldList = formNameToFieldListMap.get(localFormName);
				}

				ParseFormatInfo formatInfo = new ParseFormatInfoImpl(localFieldList, 0, "", remoteFieldList, 0, null,
                                    ParseFormatInfo.Type.FILTER, false, true);

				// The association walk runs only when a bean-to-form map exists, since
				// registration writes into that map. Its result is ignored because the format runs
				// only once, after the walk.
				if (activityKeyToFormNameMap != null) {
					addAssociationBeanToFormMap(qualification, activityKeyToFormNameMap, formNameToFieldListMap,
							defaultBundle);
				}
				updateParseInfoWithBeanPropertyContext(activityKeyToFormNameMap, formNameToFieldListMap, defaultBundle,
						formatInfo);

				strQual = ParseFormatHelper.formatQualification(qualification, formatInfo);

        return strQual;
	}

	/**
	 * Loads a form without propagating ARException and returns null on failure. The error message
	 * is logged as a warning, and only the first status with message number 303 is copied onto the
	 * context, with its message type set to 1.
	 */
	protected Form getForm(InternalCallContext context, String formName) {
		Form form = null;
		try {
			form = formRepository.get(formName);
		} catch (ARException e) {
			logger.warn(e.getMessage());
			SortedSet<StatusInfo> lastStatus = e.getLastStatus();
                        for ( StatusInfo statusInfo : lastStatus ) {
                            if ((statusInfo.getMessageNum() == 303)) {
                                statusInfo.setMessageType(1);
                                context.addMessage(statusInfo);
                                break;
                            }
                        }
		}
		return form;
	}

	/**
	 * Variant that receives the forms themselves, so no repository lookup happens. Here
	 * requestForm's fields take the first slot of the info and assigneeForm's fields the second.
	 */
	public Qualification parseQualificationSField(CallContext context, Form assigneeForm, Form requestForm,
			String qualification) throws ARException {

		if (StringUtils.isEmpty(qualification)) {
			return null;
		}

		/* Get the form & the fields info */

		List<Field> toFieldList = new ArrayList<Field>(assigneeForm.getUnmodifiableFields().size());
		toFieldList.addAll(assigneeForm.getUnmodifiableFields().values());

		List<Field> requestFieldList = new ArrayList<Field>(requestForm.getUnmodifiableFields().size());
		requestFieldList.addAll(requestForm.getUnmodifiableFields().values());

		ParseFormatInfo info = new ParseFormatInfoImpl(requestFieldList, 0, true,
				null, toFieldList, 0, "", ParseFormatInfo.Type.FILTER_SETFLDS, false, false);

		Qualification qual = ParseFormatHelper.parseQualification(qualification, info);
		return qual;
	}
	
	/**
	 * Form-object variant: returns null when either the qualification or form is null. Otherwise
	 * the assign form's fields go first and form's fields second, always without parentheses.
	 */
	public String formatQualificationSField(CallContext context, Form form,
			Form assignForm, Qualification qualification) throws ARException {

		String strQual = null;

		if (null != qualification) {

			/* Get the form details */
			if (form != null) {

				List<Field> fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());
				List<Field> assignList = new ArrayList<Field>(assignForm.getUnmodifiableFields().values());
				strQual = ParseFormatHelper.formatQualification(qualification, assignList, fieldList, null,
						ParseFormatInfo.Type.FILTER_SETFLDS, false, false);
				return strQual;
			}
		}

		return null;
	}

	
	/**
	 * Collects into the caller's sets the ids of current-field operands and the names of keyword
	 * values in a qualification. Logical and negation nodes recurse on their children, relational
	 * nodes hand their operands to the operand walker, and other qualification types add nothing.
	 */
	public void populateCurrentFieldsAndKeywordsReferred(Qualification qualification,
			Set<Integer> currentFieldIds, Set<String> keywords) {
		
		if (qualification instanceof RelationalQualification) {
			RelationalQualification relationalQualification = (RelationalQualification)qualification;
			populateCurrentFieldsAndKeywordsReferred(relationalQualification.getLeftOperand(), currentFieldIds, keywords);
			populateCurrentFieldsAndKeywordsReferred(relationalQualification.getRightOperand(), currentFieldIds, keywords);
		} else if (qualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryQualification = (BinaryLogicalQualification)qualification;
			populateCurrentFieldsAndKeywordsReferred(binaryQualification.getLeftOperand(), currentFieldIds, keywords);
			populateCurrentFieldsAndKeywordsReferred(binaryQualification.getRightOperand(), currentFieldIds, keywords);
		} else if (qualification instanceof NegateQualification) {
			populateCurrentFieldsAndKeywordsReferred(((NegateQualification)qualification).getOperand(), currentFieldIds, keywords);
		}
	}
	
	/**
	 * Only current-field operands contribute field ids; a plain field operand that is not a
	 * current one is not collected. An id of 0 is never added, and the sets drop duplicates.
	 */
	private void populateCurrentFieldsAndKeywordsReferred(ArithmeticOrRelationalOperand operand,
			Set<Integer> currentFieldIds, Set<String> keywords) {
		
		int fieldId = 0;
		if (operand instanceof FieldCurrentOperand) {
			fieldId = ((FieldOperand) operand).getFieldId();
		} else if (operand instanceof CurrencyFieldCurrentOperand) {
			fieldId = ((CurrencyFieldOperand) operand).getFieldId();
		}
		else if (operand instanceof ValueOperand) {
			ValueOperand valueOperand = (ValueOperand) operand;
			Value value = valueOperand.getValue();
			if (value != null && value.getDataType() == DataType.KEYWORD) {
				Keyword keyword = value.getKeywordValue();
				if (keyword != null) {
					keywords.add(keyword.name());
				}
			}
		}
		else if (operand instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual arithmeticExpr = (BinaryArithmeticExpressionForQual)operand;
			populateCurrentFieldsAndKeywordsReferred(arithmeticExpr.getLeft(), currentFieldIds, keywords);
			populateCurrentFieldsAndKeywordsReferred(arithmeticExpr.getRight(), currentFieldIds, keywords);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			populateCurrentFieldsAndKeywordsReferred(((UnaryArithmeticExpressionForQual)operand).getOperand(), currentFieldIds, keywords);
		} 
		if (fieldId != 0) {
			currentFieldIds.add(fieldId);
		}
	}
	
	/**
	 * Rewrites the qualification in place: each relational operand that can be resolved is
	 * replaced by a ValueOperand holding the entry's field value or the keyword's value. Operands
	 * that cannot be resolved are kept as they are.
	 */
	public void substituteFieldsOrKeywordsReferred(final InternalCallContext callContext, final Qualification menuQualification,
			final Entry fieldValuesMap, final Map<Integer, Value> keywordValuesMap) throws ARException {
		
		if (menuQualification instanceof RelationalQualification) {
			RelationalQualification relationalQualification = (RelationalQualification)menuQualification;
			ValueOperand leftOperandValue = substituteFieldsOrKeywords(callContext, relationalQualification.getLeftOperand(), fieldValuesMap, keywordValuesMap);
			if (leftOperandValue != null) {
				relationalQualification.setLeftOperand(leftOperandValue);
			}
			ValueOperand rightOperandValue = substituteFieldsOrKeywords(callContext, relationalQualification.getRightOperand(), fieldValuesMap, keywordValuesMap);
			if (rightOperandValue != null) {
				relationalQualification.setRightOperand(rightOperandValue);
			}
		} else if (menuQualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryQualification = (BinaryLogicalQualification)menuQualification;
			substituteFieldsOrKeywordsReferred(callContext, binaryQualification.getLeftOperand(), fieldValuesMap, keywordValuesMap);
			substituteFieldsOrKeywordsReferred(callContext, binaryQualification.getRightOperand(), fieldValuesMap, keywordValuesMap);
		} else if (menuQualification instanceof NegateQualification) {
			NegateQualification negateQualification = (NegateQualification)menuQualification;
			substituteFieldsOrKeywordsReferred(callContext,negateQualification.getOperand(), fieldValuesMap, keywordValuesMap);
		}
	}

	/**
	 * Returns a replacement ValueOperand for a resolvable leaf, or null to keep the operand.
	 * Arithmetic nodes are not replaced themselves: their children are substituted in place and
	 * null is returned, so the parent keeps the same node.
	 */
	private ValueOperand substituteFieldsOrKeywords(InternalCallContext callContext,
			ArithmeticOrRelationalOperand operand, Entry fieldValuesMap, Map<Integer, Value> keywordValuesMap) {
		
		Value fieldValue = null;
		if (operand instanceof FieldCurrentOperand) {
			// An empty entry disables field substitution. A field id missing from the entry also
			// keeps the original operand.
			if (!fieldValuesMap.isEmptyEntry()) {
				FieldOperand field = (FieldOperand) operand;
				fieldValue = fieldValuesMap.get(Integer.valueOf(field.getFieldId()));
				if (fieldValue != null) {
					return new ValueOperand(fieldValue);
				}
			}
		}
	// ----------------CURRENCY FIELD CURRENT VALUE ---------------//
		else if (operand instanceof CurrencyFieldCurrentOperand) {
		if (!fieldValuesMap.isEmptyEntry()) {
			CurrencyFieldOperand currencyField = (CurrencyFieldOperand) operand;
			fieldValue = fieldValuesMap.get(Integer.valueOf(currencyField.getFieldId()));
			Value currencyValue = null;
			
			// Currency substitution happens only when the entry holds a CURRENCY value. The
			// operand's currency-part tag chooses whether the whole currency value, its amount,
			// its code or its conversion date becomes the replacement.
			if (fieldValue != null && fieldValue.getDataType().equals(DataType.CURRENCY))
			{
				CurrencyValue cv = (((CurrencyValue) (fieldValue.getValue())));
				switch (currencyField.getCurrencyPart().getPartTag()) {

				case AR_CURRENCY_PART_FIELD:
					currencyValue = new ValueImpl(cv);
					break;

				case AR_CURRENCY_PART_VALUE:
					currencyValue = new ValueImpl(cv.getValue());
					break;

				case AR_CURRENCY_PART_TYPE:
					currencyValue = new ValueImpl(cv.getCurrencyCode());
					break;

				case AR_CURRENCY_PART_DATE:
					currencyValue = new ValueImpl(cv.getConversionDate());
					break;

				// For the functional part, the list is searched for the first entry whose currency
				// code matches the operand's code. With no match, or with a tag in the default
				// branch, the replacement wraps a null value.
				case AR_CURRENCY_PART_FUNCTIONAL:
					List<FuncCurrencyInfo> funcCurrencyList = cv
							.getFuncCurrencyList();
					FuncCurrencyInfo res = null;
					for (FuncCurrencyInfo fc : funcCurrencyList) {
						if (fc.getCurrencyCode()
								.equals(currencyField.getCurrencyPart()
										.getCurrencyCode())) {
							res = fc;
							break;
						}
					}
					if (res != null) {
						currencyValue = new ValueImpl(res.getValue());
					}
					break;

				default:
					break;
				}
				return new ValueOperand(currencyValue);
			}
		}
		}
		else if (operand instanceof ValueOperand) {
			// Keyword substitution is skipped when the keyword map is empty. Time-based keywords
			// are never replaced; other keywords are looked up by their integer code, and a code
			// missing from the map yields a ValueOperand wrapping null.
			if (!keywordValuesMap.isEmpty()) {
				ValueOperand valueOperand = (ValueOperand) operand;
				Value value = valueOperand.getValue();
				if (value != null && value.getDataType() == DataType.KEYWORD) {
					Keyword key = (Keyword)value.getValue();
					if (!isKeywordTimeBased(key)) {
						Value keywordValue = keywordValuesMap.get(key.toInt());
						return new ValueOperand(keywordValue);
					}
				}
			}
		}
		else if (operand instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual arithmeticExpr = (BinaryArithmeticExpressionForQual)operand;
			ValueOperand leftValue = substituteFieldsOrKeywords(callContext, arithmeticExpr.getLeft(), fieldValuesMap, keywordValuesMap);
			if (leftValue != null) {
				arithmeticExpr.setLeft(leftValue);
			}
			ValueOperand rightValue = substituteFieldsOrKeywords(callContext, arithmeticExpr.getRight(), fieldValuesMap, keywordValuesMap);
			if (rightValue != null) {
				arithmeticExpr.setRight(rightValue);
			}
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			UnaryArithmeticExpressionForQual unaryOperand = (UnaryArithmeticExpressionForQual)operand;
			ValueOperand unaryOperandValue = substituteFieldsOrKeywords(callContext,unaryOperand.getOperand(), fieldValuesMap, keywordValuesMap);
			if (unaryOperandValue != null) {
				unaryOperand.setOperand(unaryOperandValue);
			}
			
		}
		return null;
	}

	/**
	 * A keyword counts as time-based when it is type-compatible with TIME, TIME_OF_DAY or DATE.
	 */
	private boolean isKeywordTimeBased(Keyword key) {
		if (key.isDataTypeCompatible(DataType.TIME) || key.isDataTypeCompatible(DataType.TIME_OF_DAY)
				|| key.isDataTypeCompatible(DataType.DATE)) {
			return true;
		}
		return false;
	}

	/**
	 * Formats a query-menu qualification as MENU_DEFS, with null as the first field list and the
	 * form's fields as the second. Unlike the other methods here, an ARException marks the
	 * transaction for rollback.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	public String formatQueryMenuQualification(InternalCallContext context, final String formName,
			final Qualification qualification) throws ARException {

                Form form = formRepository.get(formName);
                List<Field> fieldList = new ArrayList<Field>();
                if (form != null) {
                        fieldList.addAll(form.getUnmodifiableFields().values());
                }

                String strQual = ParseFormatHelper.formatQualification(qualification, null, fieldList, null,  ParseFormatInfo.Type.MENU_DEFS, false, false);

                return strQual;
        }
}
