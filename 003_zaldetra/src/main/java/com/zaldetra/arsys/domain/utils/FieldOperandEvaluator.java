/*
 * Walks a qualification or arithmetic expression tree depth first and gathers what it finds into
 * caller-supplied lists: field locators, value-set query operands, the field operand objects
 * themselves and keyword strings. The public wrappers create the list they return and pass null
 * for each kind not wanted. The private overloads dispatch on each node's runtime type, recursing
 * from logical, negated and relational qualifications into operands, and from arithmetic, function
 * and CASE operands back into their children. A null list is skipped, so one walk can fill any
 * mix. With two or more form names, field locators are rebuilt against those forms, and
 * replaceQualifierInfo writes the rebuilt locator back into the tree.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand.OperandType;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldOperandEvaluator {
	
	private static final Logger logger = LoggerFactory.getLogger(FieldOperandEvaluator.class);
	
	/**
	 * Only binary and unary arithmetic expressions are walked, through the six-argument private
	 * overload with no form names; any other ArithmeticExpression subtype yields an empty list.
	 */
	public static List<QueryFieldLocator> getFieldOperands(ArithmeticExpression operand) {
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		getFieldOperands(operand, fields, null, null, null, false);
		return fields;
	}
	
	/**
	 * Resolves to the two-argument overload with no value-set query list, so only field locators
	 * are collected and none are rebuilt.
	 */
	public static List<QueryFieldLocator> getFieldOperands(Qualification qual) {		
		return getFieldOperands(qual, null);
	}
	
	/**
	 * Value-set query operands found along the way are appended to the caller's list, which must
	 * be mutable when non-null; locators are rebuilt for formNames but never written back into
	 * qual.
	 */
	public static List<QueryFieldLocator> getFieldOperands(Qualification qual, List<String> formNames, List<ValueSetQueryOperand> valueSetQueries) {
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		getFieldOperands(qual, fields, valueSetQueries, null, null, formNames, false);
		return fields;
	}
	
	/**
	 * Check if the qualification contains the local field Id
	 * @param qual qualification to check the local field id
	 * @param fieldIds list of the related local fields
	 * @return true if qualification contains the local field ID
	 */
	public static boolean containsLocalFieldInQual(Qualification qual, Set<Integer> fieldIds) {
		// Collects every field locator in the qualification and returns true at the first one
		// whose source locator is named "@" and whose field id is in fieldIds.
		List<QueryFieldLocator> queryFieldLocators = getFieldOperands(qual);
		if (queryFieldLocators != null) {
			for (QueryFieldLocator qfl : queryFieldLocators) {
				// For example, a locator on "@" with field id 8 and fieldIds {8, 9} returns true,
				// while the same id on any other source name is ignored.
				if ("@".equals(qfl.getQuerySourceLocator().getName())) {
					int fieldIdInQual = qfl.getFieldId();
					if (fieldIds.contains(fieldIdInQual)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the operand objects rather than their locators, so callers can inspect or change
	 * them in place; a field used twice appears twice.
	 */
	public static List<QualificationOperand> findFieldOperands(Qualification qual) {
		List<QualificationOperand> fieldOperands = new ArrayList<QualificationOperand>();
		getFieldOperands(qual, null, null, fieldOperands, null, null, false);
		return fieldOperands;
	}
	
	public static List<QueryFieldLocator> getFieldOperands(Qualification qual, List<ValueSetQueryOperand> valueSetQueries) {
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		getFieldOperands(qual, fields, valueSetQueries, null, null, null, false);
		return fields;
	}
	
	/**
	 * With replaceQualifierInfo true and at least two form names, the field locators inside qual
	 * itself are replaced, not only those in the returned list.
	 */
	public static List<QueryFieldLocator> getFieldOperands(Qualification qual, List<String> formNames, boolean replaceQualifierInfo) {
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		getFieldOperands(qual, fields, null, null, null, formNames, replaceQualifierInfo);
		return fields;
	}
	
	/**
	 * keywordsInQual receives the string of each value operand with data type code 1 that sits
	 * directly under a relational qualification; values nested in arithmetic, function or CASE
	 * operands are not gathered because those paths pass null for that list.
	 */
	public static List<QueryFieldLocator> getFieldOperands(Qualification qual, List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) {
		List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
		getFieldOperands(qual, fields, null, null, keywordsInQual, formNames, replaceQualifierInfo);
		return fields;
	}
	
	/**
	 * A null qualification or an unrecognised subtype contributes nothing and logs nothing.
	 */
	private static void getFieldOperands(Qualification qual, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) 
	{		
		if (qual != null) {
			if (qual instanceof BinaryLogicalQualification) {
				getFieldOperands((BinaryLogicalQualification) qual, fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
			}
			else if (qual instanceof NegateQualification) {
				getFieldOperands((NegateQualification) qual, fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
			}
			else if (qual instanceof RelationalQualification) {
				getFieldOperands((RelationalQualification) qual, fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
			}
			else if ((qual instanceof ExternalQualification) && (fields != null)) {
				fields.add( ((ExternalQualification) qual).getSourceFieldLocator() );
			}
		}
	}
	
	private static void getFieldOperands(BinaryLogicalQualification qual, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries,  List<QualificationOperand> fieldOperands,
			List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) 
	{		
		// Left is visited before right, which fixes the order of entries in every output list.
		getFieldOperands(qual.getLeftOperand(), fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
		getFieldOperands(qual.getRightOperand(), fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
	}
			

	private static void getFieldOperands(NegateQualification qual, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) 
	{		
		getFieldOperands(qual.getOperand(), fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
	}	
	
					
	private static void getFieldOperands(RelationalQualification qual, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) 
	{			
		// Both sides of a comparison go through the public operand overload with keywordsInQual
		// intact, the only route by which keyword values are collected.
		getFieldOperands(qual.getLeftOperand(), fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
		getFieldOperands(qual.getRightOperand(), fields, valueSetQueries, fieldOperands, keywordsInQual, formNames, replaceQualifierInfo);
	}
	
	/**
	 * 
	 * @param fields If not null, will extract all the QueryFieldLocators in the operand.
	 * @param fieldOperands If not null, will extract all the FieldOperand/CurrencyFieldOperand/StatusHistoryOperand instance in the operand.
	 * @param valueSetQueries If not null, will extract all the ValueSetQueryOperand instance in the operand.
	 * @param keywordsInQual If not null, will extract the string values of keyword value operands.
	 * @param formNames If it holds more than one name, the source form of each field locator becomes the first name for current fields and the second name otherwise.
	 * @param replaceQualifierInfo If set to true, the new field locator is also set on the operand.
	 */
	public static void getFieldOperands(ArithmeticOrRelationalOperand operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, 
			List<QualificationOperand> fieldOperands, List<String> keywordsInQual, List<String> formNames, boolean replaceQualifierInfo) 
	{		
		if (operand != null) {
			// An operand with no type is skipped silently, unlike a null operand, which is logged
			// below.
			OperandType op = operand.getOperandType();
			if (op != null) {
				switch (op) {
					case FieldCurrent:
					case FieldTransaction:
					case FieldDB:
					// All four field kinds are cast to FieldOperand, so any operand reporting one
					// of these types must be that class.
					case Field: {
						QueryFieldLocator fieldLocator = ((FieldOperand) operand).getFieldLocator();
						// A rebuild happens only with two or more names: FieldCurrent takes
						// formNames.get(0) and the other three kinds get(1). With names ["Left",
						// "Right"], a FieldCurrent on id 7 becomes locator (7, Left) and a FieldDB
						// on id 7 becomes (7, Right); with a single name the original locator is
						// kept.
						if (formNames != null && formNames.size() > 1) {
							int fieldId = ((FieldOperand) operand).getFieldLocator().getFieldId();
							QuerySourceFormLocator source = new QuerySourceFormLocator(formNames.get( (op == OperandType.FieldCurrent) ? 0 : 1 ));
							fieldLocator = new QueryFieldLocatorImpl(fieldId, source);
							// Without this flag the operand keeps its original locator and only
							// the output list sees the rebuilt one.
							if (replaceQualifierInfo) {
								((FieldOperand) operand).setFieldLocator(fieldLocator);
							}
						}
						if (fields != null) {
							fields.add(fieldLocator);
						}
						if (fieldOperands != null) {
							fieldOperands.add(operand);
						}
						break;
					}
					case CurrencyFieldCurrent:
					case CurrencyFieldTran:
					case CurrencyFieldDB:
					// Same as the plain field case, except CurrencyFieldCurrent selects the first
					// form name and the write-back targets the operand's currency part.
					case CurrencyField: {
						QueryFieldLocator fieldLocator = ((CurrencyFieldOperand) operand).getFieldLocator();
						if (formNames != null && formNames.size() > 1) {
							int fieldId = ((CurrencyFieldOperand) operand).getFieldLocator().getFieldId();
							QuerySourceFormLocator source = new QuerySourceFormLocator(formNames.get( (op == OperandType.CurrencyFieldCurrent) ? 0 : 1 ));
						    fieldLocator = new QueryFieldLocatorImpl(fieldId, source);
						    if (replaceQualifierInfo) {
						    	((CurrencyFieldOperand) operand).getCurrencyPart().setFieldLocator(fieldLocator);
						    }
						}
						if (fields != null) {
							fields.add(fieldLocator);
						}
						if (fieldOperands != null) {
							fieldOperands.add(operand);
						}
						break;
					}
					// Status history locators are added as stored; formNames never rebuilds them.
					case StatusHistory: {
						if (fields != null) {
							fields.add( ((StatusHistoryOperand) operand).getFieldLocator() );
						}
						if (fieldOperands != null) {
							fieldOperands.add(operand);
						}
						break;
					}
					// Arithmetic, function and CASE operands recurse without keywordsInQual, so
					// keyword values below them are never collected.
					case ArithmeticOp: {
						getFieldOperands((ArithmeticExpression) operand, fields, valueSetQueries, fieldOperands, formNames, replaceQualifierInfo);
						break;
					}	
					case Function: {
						getFieldOperands((FunctionOperand) operand, fields, valueSetQueries, fieldOperands, formNames, replaceQualifierInfo);
						break;
					}	
					case CASE: {
						getFieldOperands((QualifiedCaseOperand) operand, fields, valueSetQueries, fieldOperands, formNames, replaceQualifierInfo);
						break;
					}
					// The query operand is collected but not descended into, so fields referenced
					// inside it are not reported.
					case ValueSetQuery:
						if (valueSetQueries != null) {
							valueSetQueries.add( (ValueSetQueryOperand) operand );
						}
						break;
					case Value:
						if (keywordsInQual != null) {
							ValueOperand valueOperand = (ValueOperand)operand;
							Value val = valueOperand.getValue();
							// Only values whose data type code is 1 are taken as keywords; a null
							// value or any other type is ignored.
							if (val != null && val.getDataType().toInt() == 1) {
								keywordsInQual.add(val.getStringValue());
							}
						}
						break;
				}
			}
		}				
		else {
			// The warning is the only effect, so a tree with a missing side still yields results
			// for the rest.
			logger.warn("ArithmeticOrRelationalOperand is NULL");
		}
	}
	
	private static void getFieldOperands(ArithmeticExpression operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			 List<String> formNames, boolean replaceQualifierInfo) 
	{		
		// Arithmetic expressions that are neither binary nor unary fall through and contribute
		// nothing.
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			getFieldOperandsBinary( (BinaryArithmeticExpressionForQual) operand, fields, valueSetQueries, fieldOperands, formNames, replaceQualifierInfo);
		}
		else if (operand instanceof UnaryArithmeticExpressionForQual) {
			getFieldOperandsUnary( (UnaryArithmeticExpressionForQual) operand, fields, valueSetQueries, fieldOperands, formNames, replaceQualifierInfo);
		}
	}
	
	
	private static void getFieldOperands(FunctionOperand operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			List<String> formNames, boolean replaceQualifierInfo) {	
		List<ArithmeticOrRelationalOperand> parameterList = operand.getParameterList();
		for (ArithmeticOrRelationalOperand funcAor : parameterList) {
			getFieldOperands(funcAor, fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
		}
	}
	
	private static void getFieldOperands(QualifiedCaseOperand operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, List<QualificationOperand> fieldOperands,
			List<String> formNames, boolean replaceQualifierInfo) {	
		// The else branch is walked first, then each when qualification followed by its then
		// operand, in the map's iteration order; passing the key resolves to the private
		// qualification overload.
		ArithmeticOrRelationalOperand aorElse = operand.getElse();
		getFieldOperands(aorElse, fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
		Map<Qualification, ArithmeticOrRelationalOperand> whenThenMap = operand.getWhenThenList();
		for (Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenthenEntry : whenThenMap.entrySet()) {
			getFieldOperands(whenthenEntry.getKey(), fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
			getFieldOperands(whenthenEntry.getValue(), fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
		}		
	}		
	
	private static void getFieldOperandsUnary(UnaryArithmeticExpressionForQual operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, 
			List<QualificationOperand> fieldOperands, List<String> formNames, boolean replaceQualifierInfo) 
	{			
		getFieldOperands(operand.getOperand(), fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
	}
				
	
	private static void getFieldOperandsBinary(BinaryArithmeticExpressionForQual operand, List<QueryFieldLocator> fields, List<ValueSetQueryOperand> valueSetQueries, 
			List<QualificationOperand> fieldOperands, List<String> formNames, boolean replaceQualifierInfo) 
	{			
		getFieldOperands(operand.getLeft(), fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
		getFieldOperands(operand.getRight(), fields, valueSetQueries, fieldOperands, null, formNames, replaceQualifierInfo);
	}	
	
}
