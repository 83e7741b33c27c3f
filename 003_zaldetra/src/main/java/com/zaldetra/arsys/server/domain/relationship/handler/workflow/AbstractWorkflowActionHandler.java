/*
 * Walks workflow action definitions (run-if qualifications, field assignments, and strings with
 * embedded field references) and records each form field they touch as a MetadataRelationship from
 * the workflow object to that field. The protected record methods return or fill collections of
 * relationships. They delegate to private recursive walkers that descend through function
 * parameters, arithmetic operands, filter-API inputs and web-service mapping XML trees. Every
 * relationship takes its id from the shared RelationshipContext, which also supplies the form
 * repository and the validating flag. References to fields that are missing from the resolved form
 * are dropped; a warning is logged only when debug logging is on or the context is validating.
 */
package com.zaldetra.arsys.server.domain.relationship.handler.workflow;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowDefImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.util.MetadataRelationshipUtils;
import com.zaldetra.arsys.server.domain.xml.MappingXMLParserImpl;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.RootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Base for workflow action handlers: subclasses call the protected record methods with the forms
 * and relationship types that fit their action, and receive relationships that already carry fresh
 * ids from the shared context.
 */
public abstract class AbstractWorkflowActionHandler implements WorkflowActionRelationshipHandler {
	/**
	 * A filter-API assignment whose service name equals this value takes the web-service path,
	 * where relationships come from mapping XML instead of from the input assignments themselves.
	 */
	private static final Object SERVICE_NAME_WEBSERVICE = "ARSYS.ARF.WEBSERVICE";
	/**
	 * Zero-based positions in the web-service call's input assignment list; index 6 is the seventh
	 * argument, holding the operation document, while indices 9 and 10 hold the input and output
	 * mapping XML.
	 */
	private static final int WS_OPERATION_DOC = 6;
	private static final int WS_INPUT_MAP = 9;
	private static final int WS_OUTPUT_MAP = 10;
	private static final Logger LOGGER = PlatformLogFactory.getLogger(AbstractWorkflowActionHandler.class);
	/**
	 * Kept for subclasses; nothing in this class reads it.
	 */
	protected MetadataRelationshipHandlerFactory handlerFactory;
	/**
	 * Shared state for all handlers built on the same context: the id sequence consumed once per
	 * created relationship, the validating flag that enables warnings, and the form repository
	 * used for mapping lookups.
	 */
	protected RelationshipContext relationshipContext;

	/**
	 * The second argument is stored as the relationship context, so it must provide ids, the
	 * validating flag and the form repository, not only ids.
	 */
	public AbstractWorkflowActionHandler(MetadataRelationshipHandlerFactory handlerFactory,
			RelationshipContext idGenerator) {
		this.handlerFactory = handlerFactory;
		this.relationshipContext = idGenerator;
	}

	/**
	 * Returns one relationship per field operand in the qualification that exists on its resolved
	 * form, in operand order, so a field referenced twice yields two relationships with distinct
	 * ids.
	 */
	protected Collection<MetadataRelationship> recordQualificationRelationships(Form sourceForm,
			Form targetForm, WorkflowDefImpl<?> workflow, RelationshipType relationshipType,
			int actionNumber, Qualification actionIfQualification) {
		Collection<MetadataRelationship> ret = new LinkedList<>();

		// A null qualification yields an empty collection rather than null, so callers can add the
		// result without checks.
		if (actionIfQualification != null) {
			List<QualificationOperand> fieldOperands = FieldOperandEvaluator
					.findFieldOperands(actionIfQualification);
			for (QualificationOperand fieldOperand : fieldOperands) {
				// field ids in filter qualif are calculated from a form context: 
				// Current vs History vs Target, so we need to take the source form in some cases
				Form form = null;
				// Current-value, status-history and currency-current operands resolve against the
				// source form; every other operand resolves against the target form, which may be
				// null when the action has no target.
				if (fieldOperand instanceof FieldCurrentOperand
						|| fieldOperand instanceof StatusHistoryOperand
						|| fieldOperand instanceof CurrencyFieldCurrentOperand) {
					form = sourceForm;
				} else {
					form = targetForm;
				}
				// When the chosen form is null the operand is skipped silently, with no warning.
				if (form != null) {
					// find the field id:
					QueryFieldLocator fieldLocator = null;
					// Only these three operand classes supply a locator; for any other class the
					// locator stays null and the warning below reports field 0.
					if (fieldOperand instanceof FieldOperand) {
						fieldLocator = ((FieldOperand) fieldOperand).getFieldLocator();
					} else if (fieldOperand instanceof CurrencyFieldOperand) {
						fieldLocator = ((CurrencyFieldOperand) fieldOperand).getFieldLocator();
					} else if (fieldOperand instanceof StatusHistoryOperand) {
						fieldLocator = ((StatusHistoryOperand) fieldOperand).getFieldLocator();
					}

					// make sure this field actually exists on form:
					Field field = form.getField(fieldLocator);
					// A field is recorded only if the form actually defines it, so stale
					// references in old workflow do not produce dangling relationships.
					if (field != null) {
						MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
								relationshipContext.getNextID(),
								relationshipType,
								workflow.getId(),
								workflow.getName(),
								workflow.getType(),
								workflow.getOverlayGroupId(),
								workflow.getOverlayProperty(),
								actionNumber,
								field.getId(),
								field.getName(),
								MetadataType.FIELD,
								field.getOverlayGroupId(),
								form.getId(),
								form.getName(),
								form.getOverlayGroupId(),
								null);
						ret.add(rel);
					} else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
						LOGGER.warn(String.format(
								"invalid field in qualification relationship: action %d, in %s [%s], contains field [%d] which doesn't exist on form [%s]",
								actionNumber,
								workflow.getType(),
								workflow.getName(),
								fieldLocator != null ? fieldLocator.getFieldId() : 0,
								form.getName()));
					}
				}
			}
		}

		return ret;
	}

	/**
	 * For each assigned target field, records a 'to' relationship on the target form, then records
	 * every field read by the assignment's right-hand side as 'from' relationships on the source
	 * form; both kinds are appended to one collection in pair order.
	 */
	protected Collection<MetadataRelationship> recordAssignmentsRelationships(
			WorkflowActionType actionType, String toFormName,
			List<FieldAssignmentPair> assignedFields, WorkflowDefImpl<? extends Action> workflow,
			Form fromForm, Form toForm, int actionNumber,
			RelationshipType toFieldRelationshipType,
			RelationshipType fromFieldRelationshipType,
			String fieldDesc) {
		Collection<MetadataRelationship> ret = new LinkedList<>();

		// A null target form gives id 0; it is only used when a relationship is built, which needs
		// a resolved target field and therefore a non-null form.
		int toFormId = toForm != null ? toForm.getId() : 0;
		// process the "left hand side" (target) fields):
		for (FieldAssignmentPair fieldAssignmentPair : assignedFields) {
			Assignment assignment = fieldAssignmentPair.getAssignment();

			// find the target field/s (to field):
			int toFieldId = fieldAssignmentPair.getFieldId();
			String toFieldName = null;
			Field field = null;
			// do not add relationship if field is one of the special fields
			if (toFieldId != 0 && !MetadataRelationshipUtils.isSpecialFieldId(toFieldId)) {
				// With no target form, toFieldName stays null, so no 'to' relationship is created,
				// but the source side below is still scanned.
				if (toForm != null) {
					field = toForm.getField(toFieldId);
					if (field != null) {
						toFieldName = field.getName();
					} else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
						LOGGER.warn(String.format(
								"invalid 'to %s' reference: %s action %d in %s [%s], references field [%d] which doesn't exist on form [%s]",
								fieldDesc,
								actionNumber > 0 ? "if" : "else",
								Math.abs(actionNumber),
								workflow.getType(),
								workflow.getName(),
								toFieldId,
								toForm.getName()));
					}
				}

				// generate 'assignment to' relationship:
				if ((assignment.getAssignType() != Assignment.AssignType.FilterApi
						|| (((FilterApiResult) assignment).getServiceName() != null && !((FilterApiResult) assignment)
								.getServiceName().equals(SERVICE_NAME_WEBSERVICE)))
						&& toFieldName != null) {
					MetadataRelationshipImpl rel = new MetadataRelationshipImpl(
							relationshipContext.getNextID(),
							toFieldRelationshipType,
							workflow.getId(),
							workflow.getName(),
							workflow.getType(),
							workflow.getOverlayGroupId(),
							workflow.getOverlayProperty(),
							actionNumber,
							toFieldId,
							toFieldName,
							MetadataType.FIELD,
							field != null ? field.getOverlayGroupId() : null,
							toFormId,
							toFormName,
							toForm.getOverlayGroupId(),
							null);
					ret.add(rel);
				}
				// the assignment can reference other source fields,
				// let's process this like a qual, which can also reference source fields
				processFromFieldActionRelationships(actionType, assignment, workflow, fromForm,
						actionNumber, fromFieldRelationshipType, ret, "from " + fieldDesc);
			}
		}

		return ret;
	}

	/*
	 * Process (recursive, if needed) the 'from' field relationships comprising the "right hand side" of the action assignments.
	 */
	private void processFromFieldActionRelationships(WorkflowActionType actionType, Assignment assignment,
			WorkflowDefImpl<? extends Action> workflow, Form form, int actionNumber,
			RelationshipType fromFieldRelationshipType,
			Collection<MetadataRelationship> result, String fieldDesc) {

		// Dispatch is by runtime class in this order, and each branch ends the method; assignment
		// kinds not matched here add nothing.
		if (assignment instanceof AssignFieldOperand) {
			// found a field assignment (SET):
			AssignFieldOperand assignFieldOperand = (AssignFieldOperand) assignment;

			int fieldId = assignFieldOperand.getFieldId();
			// A plain field reference is the base case of the recursion and adds at most one
			// relationship.
			processFieldIdForWorkflowRelationship(fromFieldRelationshipType, workflow, fieldId, form,
					actionNumber, result, fieldDesc);
		} else if (assignment instanceof ArithmeticExpression) {
			ArithmeticExpression arithmeticExpression = (ArithmeticExpression) assignment;
			// Arithmetic operands are unpacked by the helper, which calls back into this method
			// for each operand, so nested expressions of any depth are followed.
			processWorkflowArithmeticExpressionRelationships(actionType, workflow, form,
					actionNumber, fromFieldRelationshipType, arithmeticExpression, result, fieldDesc);
		} else if (assignment instanceof DirectSqlResult) {
			// process the plain sql result, only if its SET_FIELDS action:
			if (actionType == WorkflowActionType.SET_FIELDS) {
				// DirectSqlResult references will be set on the plain sql field:
				DirectSqlResult sqlResult = (DirectSqlResult) assignment;
				// The SQL text is scanned for embedded field ids, and every match is recorded with
				// the fixed SQL relationship type instead of the caller's type.
				String sql = sqlResult.getCommand();
				// extract and process all field references extracted from the SQL string
				List<Integer> fieldIDs = Util.extractFieldIdsFromString(sql);
				// Each extracted id still goes through the special-field and existence checks, so
				// ids missing from the form are dropped with a warning.
				for (Integer fieldId : fieldIDs) {
					processFieldIdForWorkflowRelationship(RelationshipType.ALF_SET_SQL_FIELD, workflow,
							fieldId, form, actionNumber, result, fieldDesc);
				}
			}
			// For actions other than SET_FIELDS the SQL text is ignored, and this return ends the
			// method with nothing added.
			return;
		} else if (assignment instanceof FunctionResult) {
			FunctionResult functionResult = (FunctionResult) assignment;
			List<Assignment> parameterList = functionResult.getParameterList();
			// Each function parameter is processed as its own assignment, so fields inside nested
			// function calls are found recursively; for example, a function with a field parameter
			// and an arithmetic parameter adds relationships from both.
			for (Assignment assignParam : parameterList) {
				processFromFieldActionRelationships(actionType, assignParam, workflow, form,
						actionNumber, fromFieldRelationshipType, result, fieldDesc);
			}
			return;
		} else if (assignment instanceof RunProcessResult) {
			// process the run process result, only if its SET_FIELDS action:
			if (actionType == WorkflowActionType.SET_FIELDS) {
				// RunProcessResult references will be set on the RunProcess field:
				RunProcessResult processResult = (RunProcessResult) assignment;
				// extract and process all field references in the command
				List<Integer> fieldIDs = Util.extractFieldIdsFromString(processResult
						.getCommandLine());
				for (Integer fieldId : fieldIDs) {
					// Process command-line references use their own fixed relationship type, again
					// only for SET_FIELDS actions.
					processFieldIdForWorkflowRelationship(
							RelationshipType.ALF_SET_PROCESS_FIELD,
							workflow, fieldId, form, actionNumber, result, fieldDesc);
				}
			}
			return;
		} else if (assignment instanceof DDEResult) {
			// process the DDE result, only if its SET_FIELDS action:
			if (actionType == WorkflowActionType.SET_FIELDS) {
				DDEResult ddeResult = (DDEResult) assignment;

				// DDEResult references will be set on the DDE field:
				List<Integer> refFields = new ArrayList<>();
				// Ids from all five DDE strings are collected into one list without removing
				// duplicates, so a field named in two of these strings yields two relationships.
				refFields.addAll(Util.extractFieldIdsFromString(ddeResult.getServiceName()));
				refFields.addAll(Util.extractFieldIdsFromString(ddeResult.getTopic()));
				refFields.addAll(Util.extractFieldIdsFromString(ddeResult.getItem()));
				refFields.addAll(Util.extractFieldIdsFromString(ddeResult.getPathToProgram()));
				refFields.addAll(Util.extractFieldIdsFromString(ddeResult.getCommand()));

				for (Integer fieldId : refFields) {
					processFieldIdForWorkflowRelationship(RelationshipType.AL_SET_DDE_FIELD,
							workflow, fieldId, form, actionNumber, result, fieldDesc);
				}
			}
			return;
		} else if (assignment instanceof FilterApiResult) {
			// handle special case of the WS operation call:
			// Traverse the input args, find the map xml and operation doc xml, and process it
			// to find out the exact relationship added by the web-service mapping
			FilterApiResult apiResult = (FilterApiResult) assignment;
			if (apiResult.getServiceName() != null
					&& apiResult.getServiceName().equals(SERVICE_NAME_WEBSERVICE)) {
				List<Assignment> assignList = apiResult.getInputAssignList();
				// A size above 10 means at least eleven arguments, which guarantees that indices
				// 6, 9 and 10 all exist; shorter lists produce no relationships.
				if (assignList != null && assignList.size() > WS_OUTPUT_MAP) {
					// the operation doc is expected in arg #7:
					Assignment operationAssign = assignList.get(WS_OPERATION_DOC);
					// Only a literal character value can be parsed as the operation document; an
					// expression in that slot is skipped.
					if (operationAssign != null && operationAssign instanceof Value) {
						Value operationValue = (Value) operationAssign;
						if (operationValue.getDataType() == DataType.CHAR) {
							try {
								// The parsed map links each mapping schema name to an operation
								// name, and both mapping passes below use it to label the
								// relationships they create.
								Map<String, String> mappingToOperationMap = MetadataRelationshipUtils
										.parseWebServiceMappingToOperationMap(operationValue
												.getStringValue());
								// parse the input mapping XML
								Assignment mapAssign = assignList.get(WS_INPUT_MAP);
								if (mapAssign instanceof Value) {
									Value value = (Value) mapAssign;
									if (value.getDataType() == DataType.CHAR) {
										// Fields in the input mapping are read by the call, so
										// they are recorded as 'from' fields.
										processWsMappingRelationships(workflow, actionNumber,
												mappingToOperationMap, value.getStringValue(),
												RelationshipType.ALF_SET_FROM_FIELD, result);
									}
								}
								// parse the output mapping XML
								mapAssign = assignList.get(WS_OUTPUT_MAP);
								if (mapAssign instanceof Value) {
									Value value = (Value) mapAssign;
									if (value.getDataType() == DataType.CHAR) {
										// Fields in the output mapping receive the call's results,
										// so they are recorded as 'to' fields.
										processWsMappingRelationships(workflow, actionNumber,
												mappingToOperationMap, value.getStringValue(),
												RelationshipType.ALF_SET_TO_FIELD, result);
									}
								}

							} catch (ARException e) {
								// A parse failure in either mapping drops the remaining
								// web-service relationships for this assignment; relationships
								// already added to the result stay in it.
								if (LOGGER.isDebugEnabled()) {
									LOGGER.warn(
											"failed to extract web-service relationships from assignment",
											e);
								} else if (relationshipContext.isValidating()) {
									LOGGER.warn(
											"failed to extract web-service relationships from assignment: "
													+ e.getMessage());
								}
							}
						}
					}
				}
			} else {
				// add all input fields to relationship
				List<Assignment> inputAssignList = apiResult.getInputAssignList();
				// For non-web-service API calls, every input argument is scanned like any other
				// right-hand side; no 'to' side is derived from the call here.
				for (Assignment inputAssign : inputAssignList) {
					processFromFieldActionRelationships(actionType, inputAssign, workflow, form,
							actionNumber, fromFieldRelationshipType, result, fieldDesc);
				}
			}
		}
	}

	/**
	 * Parses one mapping XML document and, when its schema name maps to a known operation, adds
	 * the field relationships found in its element tree, each tagged with that operation name.
	 * Parse errors propagate to the caller's handler.
	 */
	private void processWsMappingRelationships(WorkflowDefImpl<? extends Action> workflow,
			int actionNumber, Map<String, String> mappingNameToOperationNameMap, String mappingXML,
			RelationshipType relationshipType, Collection<MetadataRelationship> result)
			throws ARException {
		MappingXMLParserImpl parser = new MappingXMLParserImpl();
		RootElement rootElement = (RootElement) parser.parse(mappingXML);
		if (rootElement != null) {
			// A schema name that is not in the operation map adds nothing, and no warning is
			// logged.
			String operationName = mappingNameToOperationNameMap.get(rootElement.getSchemaName());
			if (operationName != null) {
				result.addAll(processMappingRelationships(workflow,
						actionNumber,
						rootElement, operationName, null, relationshipType));
			}
		} else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
			LOGGER.warn("failed parsing web-service mapping XML: parsed element returned null!");
		}
	}

	/**
	 * Recursive walk over the mapping element tree. A form mapping sets the form name for its
	 * whole subtree, and each field mapping under a known form name yields a relationship on that
	 * form; the form name stays null until a form mapping is reached.
	 */
	private Collection<? extends MetadataRelationship> processMappingRelationships(
			MetadataDef metadataDef,
			int actionNumber, ElementTag elementTag, String operationName, String formName,
			RelationshipType relationshipType) {
		Collection<MetadataRelationship> result = new LinkedList<>();
		for (ElementTag childElement : elementTag.getElements()) {
			// Nested form mappings replace the inherited form name, so each field mapping is
			// resolved against its nearest enclosing form mapping.
			if (childElement instanceof FormMapping) {
				FormMapping formMapping = (FormMapping) childElement;
				String childFormName = formMapping.getFormName();
				result.addAll(processMappingRelationships(metadataDef, actionNumber, childElement,
						operationName, childFormName, relationshipType));
				continue;
			} else if (childElement instanceof FieldMapping && formName != null) {
				// This branch runs only when a form name is in scope; a field mapping without one
				// falls through to the plain recursion below.
				FieldMapping fieldMapping = (FieldMapping) childElement;
				try {
					// Forms are looked up by name through the shared repository, and a lookup that
					// returns null is skipped without a warning.
					Form form = relationshipContext.getFormRepository().get(formName);
					if (form != null) {
						Field field = form.getField(fieldMapping.getFieldId());
						if (field != null) {
							result.add(new MetadataRelationshipImpl(relationshipContext
									.getNextID(),
									relationshipType,
									metadataDef.getId(),
									metadataDef.getName(),
									metadataDef.getType(),
									metadataDef.getOverlayGroupId(),
									metadataDef.getOverlayProperty(),
									actionNumber,
									field.getId(),
									field.getName(),
									MetadataType.FIELD,
									field.getOverlayGroupId(),
									form.getId(),
									formName,
									form.getOverlayGroupId(),
									operationName));
						}
					}
					// recursively process the next level elements (passing the same form and operationName).
					result.addAll(processMappingRelationships(metadataDef, actionNumber,
							childElement, operationName, formName, relationshipType));
				} catch (ARException e) {
					// Unlike the other warnings in this class, this one is logged regardless of
					// the validating flag; only the detail (full stack trace or message only)
					// depends on debug logging.
					if (LOGGER.isDebugEnabled()) {
						LOGGER.warn(
								String.format(
										"invalid relationship between %s [%s] and field [%d] on form [%s]",
										metadataDef.getType(),
										metadataDef.getName(),
										fieldMapping.getFieldId(),
										formName), e);
					} else {
						LOGGER.warn(
								String.format(
										"invalid relationship between %s [%s] and field [%d] on form [%s]: %s",
										metadataDef.getType(),
										metadataDef.getName(),
										fieldMapping.getFieldId(),
										formName,
										e.getMessage()));
					}
				}
			} else {
				// recursively process the next level elements (passing the same form and operationName).
				result.addAll(processMappingRelationships(
						metadataDef, actionNumber,
						childElement, operationName, formName, relationshipType));
			}
		}

		// Relationships come back in depth-first document order, with a parent's relationship
		// before those of its children.
		return result;
	}

	/**
	 * Base case shared by every right-hand-side scan: builds at most one relationship for a single
	 * field id on the given form. Id 0, special ids, a null form and fields missing from the form
	 * add nothing.
	 */
	private void processFieldIdForWorkflowRelationship(
			RelationshipType relationshipType,
			WorkflowDefImpl<? extends Action> workflow, int fieldId,
			Form form, int actionNumber, Collection<MetadataRelationship> result, String fieldDesc) {
		// do not add relationship if field is one of the special fields
		if (fieldId != 0 && !MetadataRelationshipUtils.isSpecialFieldId(fieldId)) {
			// The id and name defaults are replaced before use, because a relationship is built
			// only after the form and field are found.
			int formId = 0;
			String fieldName = null;
			String formName = null;
			if (form != null) {
				formId = form.getId();
				formName = form.getName();
				Field field = form.getField(fieldId);
				if (field != null) {
					fieldName = field.getName();
					MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext
							.getNextID(),
							relationshipType,
							workflow.getId(),
							workflow.getName(),
							workflow.getType(),
							workflow.getOverlayGroupId(),
							workflow.getOverlayProperty(),
							actionNumber,
							fieldId,
							fieldName,
							MetadataType.FIELD,
							field.getOverlayGroupId(),
							formId,
							formName,
							form.getOverlayGroupId(),
							null);
					result.add(rel);
				} else if (LOGGER.isDebugEnabled() || relationshipContext.isValidating()) {
					// The sign of the action number selects the if or else branch in the message;
					// for example, -3 is reported as else action 3.
					LOGGER.warn(String.format(
							"invalid '%s' reference: %s action %d in %s [%s], references field [%d] which doesn't exist on form [%s]",
							fieldDesc,
							actionNumber > 0 ? "if" : "else",
							Math.abs(actionNumber),
							workflow.getType(),
							workflow.getName(),
							fieldId,
							form.getName()));
				}
			}
		}
	}

	/*
	 * Extract field references from the assignments combined in the arithmetic expression.
	 */
	private void processWorkflowArithmeticExpressionRelationships(WorkflowActionType actionType,
			WorkflowDefImpl<? extends Action> workflow, Form form,
			int actionNumber, RelationshipType fromFieldRelationshipType,
			ArithmeticExpression arithmeticExpression,
			Collection<MetadataRelationship> relationshipList, String fieldDesc) {
		// For the qualification form, only a nested arithmetic operand is followed here. A
		// non-arithmetic operand under a unary qualification expression adds nothing in this method.
		if (arithmeticExpression instanceof UnaryArithmeticExpressionForAssign) {
			// A null unary operand is skipped; otherwise it is handled like any other assignment,
			// so a negated field reference still produces a relationship.
			Assignment operand = ((UnaryArithmeticExpressionForAssign) arithmeticExpression)
					.getOperand();
			if (operand != null) {
				processFromFieldActionRelationships(actionType, operand, workflow, form,
						actionNumber, fromFieldRelationshipType, relationshipList, fieldDesc);
			}
		} else if (arithmeticExpression instanceof UnaryArithmeticExpressionForQual) {
			ArithmeticOrRelationalOperand operand = ((UnaryArithmeticExpressionForQual) arithmeticExpression)
					.getOperand();
			if (operand instanceof ArithmeticExpression) {
				processFromFieldActionRelationships(actionType, (ArithmeticExpression) operand,
						workflow, form, actionNumber, fromFieldRelationshipType, relationshipList,
						fieldDesc);
			}
		} else if (arithmeticExpression instanceof BinaryArithmeticExpressionForAssign) {
			BinaryArithmeticExpressionForAssign binaryExpreAssign = (BinaryArithmeticExpressionForAssign) arithmeticExpression;
			// The right operand is processed before the left, so in the result list its
			// relationships come before those of the left operand.
			if (binaryExpreAssign.getRight() != null) {
				processFromFieldActionRelationships(actionType, binaryExpreAssign.getRight(),
						workflow, form, actionNumber, fromFieldRelationshipType, relationshipList,
						fieldDesc);
			}
			if (binaryExpreAssign.getLeft() != null) {
				processFromFieldActionRelationships(actionType, binaryExpreAssign.getLeft(),
						workflow, form, actionNumber, fromFieldRelationshipType, relationshipList,
						fieldDesc);
			}
		} else if (arithmeticExpression instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual binaryExpreAssign = (BinaryArithmeticExpressionForQual) arithmeticExpression;
			// For qualification-form binary expressions, only operands that are themselves
			// arithmetic expressions are followed; a field operand directly under such an
			// expression adds nothing here.
			if (binaryExpreAssign.getRight() != null && binaryExpreAssign.getRight() instanceof ArithmeticExpression) {
				processFromFieldActionRelationships(actionType, (ArithmeticExpression) binaryExpreAssign.getRight(),
						workflow, form, actionNumber, fromFieldRelationshipType, relationshipList,
						fieldDesc);
			}
			if (binaryExpreAssign.getLeft() != null && binaryExpreAssign.getLeft() instanceof ArithmeticExpression) {
				processFromFieldActionRelationships(actionType, (ArithmeticExpression) binaryExpreAssign.getLeft(),
						workflow, form, actionNumber, fromFieldRelationshipType, relationshipList,
						fieldDesc);
			}
		}
		// other operand kinds are ignored
	}

	/**
	 * This method scans and adds mappings for the input string field references.
	 */
	protected void processFieldsInStringRelationships(WorkflowDefImpl<? extends Action> workflow,
			Form form, RelationshipType relationshipType, String str, Integer actionNumber,
			Collection<MetadataRelationship> result) {

		// Unlike the assignment scans, this method does not skip id 0 or special ids and needs a
		// non-null form, because the form is dereferenced for every extracted id.
		List<Integer> fieldIdsFromMsg = Util.extractFieldIdsFromString(str);
		for (Integer fieldId : fieldIdsFromMsg) {
			// A relationship is added even when the field is missing from the form, with a null
			// field name and overlay group, so every extracted id, including duplicates, appears
			// in the result.
			Field field = form.getField(fieldId.intValue());
			MetadataRelationshipImpl rel = new MetadataRelationshipImpl(relationshipContext
					.getNextID(),
					relationshipType,
					workflow.getId(),
					workflow.getName(),
					workflow.getType(),
					workflow.getOverlayGroupId(),
					workflow.getOverlayProperty(),
					actionNumber,
					fieldId.intValue(),
					field != null ? field.getName() : null,
					MetadataType.FIELD,
					field != null ? field.getOverlayGroupId() : null,
					form.getId(),
					form.getName(),
					form.getOverlayGroupId(),
					null);
			result.add(rel);
		}
	}
}
