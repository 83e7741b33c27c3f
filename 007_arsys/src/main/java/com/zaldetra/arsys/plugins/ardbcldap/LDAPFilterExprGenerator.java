/*
 * Turns an AR qualifier tree into an LDAP search filter string. The public getFilterExpression
 * recurses over the tree. A node that carries relational info becomes a single comparison such as
 * "(cn=abc)". Any other node has both children translated, and prepareLogicalExpression then joins
 * them into an AND, OR or NOT group. Field operands are resolved to attribute names through the
 * vendor field list, and literal values are escaped for filter syntax, with date-typed values
 * first formatted using the context's time format. A null result means no filter, and unsupported
 * operation or operand codes raise ARException 3377.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LDAPFilterExprGenerator {
	
	public static String getFilterExpression(QualifierInfo qInfo, List<ARVendorField> fieldsList, ARDBCLDAPContext ldapCtx, Locale locale) throws ARException
	{

		String filterExpr = null;
		
		// A null qualifier, or a logical node missing either operand, yields null so the caller
		// searches without a filter.
		if(isQualifierInfoEmpty(qInfo))
		{
			return filterExpr;
		}
		
		// The helper returns null instead of throwing when the accessor raises ClassCastException,
		// which sends such nodes down the logical branch.
		if(getRelationalOperationInfo(qInfo) != null)
		{
			filterExpr = getFilterExpression(qInfo.getRelationalOperationInfo(), fieldsList, ldapCtx, locale);
		}
		
		else
		{
			String leftExpr = getFilterExpression(qInfo.getLeftOperand(), fieldsList, ldapCtx, locale);
			String rightExpr =  getFilterExpression(qInfo.getRightOperand(), fieldsList, ldapCtx, locale);
			int operation = qInfo.getOperation();
			
			// Either side may come back null or empty, and prepareLogicalExpression drops it
			// instead of emitting an empty group.
			filterExpr = prepareLogicalExpression(operation, leftExpr , rightExpr);
		}
		
		
		return filterExpr;
		
	}
	
	private static String prepareLogicalExpression(int operation , String leftExpr , String rightExpr) throws ARException
	{
		String lExpression = (leftExpr == null)? "" : leftExpr;
		String rExpression = (rightExpr == null) ? "" : rightExpr;
		switch (operation) {
		// Example: left "(a=1)" with right null gives "(a=1)", both present give "(&(a=1)(b=2))",
		// and both empty give null.
		case 1: // AND
			if(lExpression.isEmpty())
			{
				if(rExpression.isEmpty())
					return null;
				else
					return rExpression;
			}
			else
			{
				if(rExpression.isEmpty())
					return lExpression;
				else
					return "(&"+lExpression + rExpression + ")";
			}
			
		case 2: // OR
			if(lExpression.isEmpty())
			{
				if(rExpression.isEmpty())
					return null;
				else
					return rExpression;
			}
			else
			{
				if(rExpression.isEmpty())
					return lExpression;
				else
					return "(|"+lExpression + rExpression + ")";
			}
			
		case 3: // NOT
			// NOT wraps only the left side and ignores the right; an empty left gives an empty
			// string, not null.
			String retString = (lExpression.isEmpty()) ? "" : "(!"+ lExpression +")" ;
			return retString;
		default:
			throw new ARException(
					2,
					3377,
					"Unsupported Logical Operation type in  Qualification :'"
							+ operation + "'");
		}
	}

	private static String getFilterExpression(RelationalOperationInfo relInfo , List<ARVendorField> fieldsList , ARDBCLDAPContext ldapCtx, Locale locale) throws ARException {
		String retVal = null;
		// Operation code 0 means no comparison, so the method returns null and the enclosing
		// logical node drops this side.
		if (relInfo.getOperation() != 0) {
			ArithmeticOrRelationalOperand leftOprnd = relInfo
					.getLeftOperand();
			ArithmeticOrRelationalOperand rightOprnd = relInfo
					.getRightOperand();
			String leftExpr = getArithmeticOrRelationalOperandValue(leftOprnd , fieldsList, ldapCtx, locale);
			String rightExpr = getArithmeticOrRelationalOperandValue(rightOprnd , fieldsList, ldapCtx , locale);
			// keep the attribute name on the left side of the filter
			if (rightOprnd.getType().toInt() == 1
					&& leftOprnd.getType().toInt() != 1) {
				// Example: the value 5 compared with field cn by code 2 (">") becomes code 4
				// through reverseRelOp, giving "(cn<5)", so the attribute moves left while the
				// test keeps its direction.
				retVal = getRelExpression(reverseRelOp(relInfo.getOperation()), rightExpr, leftExpr);
			} else {
				retVal = getRelExpression(relInfo.getOperation(), leftExpr, rightExpr);
			}
		}
		return retVal;
	}
	
	private static String getArithmeticOrRelationalOperandValue(ArithmeticOrRelationalOperand oprnd, List<ARVendorField> fieldsList, ARDBCLDAPContext ldapCtx, Locale locale) throws ARException {
		String value;
		// Type 1 holds a field ID and type 2 a Value; any other type is rejected.
		int type = oprnd.getType().toInt();

		switch (type) {
		case 1: // field
			// The field ID becomes an attribute name that is not escaped; only literal values pass
			// through escapeFilterValue.
			Integer fieldId = (Integer) oprnd.getValue();
			value = getFieldMappedAttributeName(fieldId , fieldsList);
			break;
			
		case 2: // value
			Value val = (Value) oprnd.getValue();
			// A missing value becomes null, which getRelExpression turns into a presence test for
			// codes 1 and 6.
			if(val == null || val.getValue() == null)
				value = null;
			else if(val.getDataType().toInt() == 13 || val.getDataType().toInt() == 7)
			{
				String format = null;
				// Without a context the format stays null and is passed as null to
				// ARDBCUtils.getLDAPDateRepresentation.
				if(ldapCtx!=null)
				format = ldapCtx.getDbcLdapProps().getTimeFormat();
				value = escapeFilterValue(ARDBCUtils.getLDAPDateRepresentation(format, val));
			}				
			else
				value = escapeFilterValue(val.getValue().toString());
			break;
			
		default:
			throw new ARException(
					2,
					3377,
					"Unsupported Qualification Operand type :" + type);
		}
		
		return value;
	}
	
	/**
	 * Replaces each backslash, asterisk, parenthesis and NUL with a backslash and its two-digit
	 * hex code, so these characters are matched literally instead of being read as filter syntax;
	 * for example a*(b) becomes a\2a\28b\29.
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String getFieldMappedAttributeName(int fieldId, List<ARVendorField> fieldsList) throws ARException
	{
		// This is a linear scan in which the first field with a matching ID wins, and no match
		// raises ARException 3377.
		for(Iterator<ARVendorField>  fldListIter = fieldsList.iterator(); fldListIter.hasNext() ;)
		{
			ARVendorField fld = fldListIter.next();
			
			if(fld.getFieldId() == fieldId)
				return fld.getName();
		}
		
		throw new ARException(
				2,
				3377,
				"Vendor form list does not contains field definition for field ID:" + fieldId);
	}

	private static String getRelExpression(int relOp, String leftExpr,
			String rightExpr) throws ARException {
		String expr = null;
		switch (relOp) {
		case 1:
			// A null value under equality becomes "(!(attr=*))", which matches entries that lack
			// the attribute.
			if (rightExpr == null)
				expr = "(!(" + leftExpr + "=*))";
			else
			expr = "(" + leftExpr + getRelationOperationType(relOp)
					+ rightExpr + ")";
			break;
		case 2:
			// Codes 2 to 5 all produce "(attr op value)", with the operator text taken from
			// getRelationOperationType.
			expr = "(" + leftExpr + getRelationOperationType(relOp) + rightExpr + ")";
			break;
		case 3:
			expr = "(" + leftExpr + getRelationOperationType(relOp) + rightExpr + ")";
			break;
		case 4:
			expr = "(" + leftExpr + getRelationOperationType(relOp) + rightExpr + ")";
			break;
		case 5:
			expr = "(" + leftExpr + getRelationOperationType(relOp)	+ rightExpr + ")";
			break;
		case 6:
			// Code 6 with a null value becomes the presence test "(attr=*)"; otherwise it becomes
			// the negated equality "(!(attr=value))".
			if (rightExpr == null)
				expr = "(" + leftExpr + "=*)";
			else
			expr = "(!(" + leftExpr + "=" + rightExpr + "))";
			break;
		case 7:
			/* AR wildcard % becomes LDAP wildcard * */
			rightExpr = rightExpr.replaceAll("%", "*");
			expr = "(" + leftExpr + "=" + rightExpr + ")";
			break;

		default:
			throw new ARException(
					2,
					3377,
					"Unsupported relation Operation in  Qualification :'"
							+ getRelationOperationType(relOp) + "'");
		}

		return expr;
	}
	
	private static String getRelationOperationType(int opType)
			throws ARException {
		String operationType = null;
		switch (opType) {
		case 1:
			operationType = "=";
			break;
		case 2:
			operationType = ">";
			break;
		case 3:
			operationType = ">=";
			break;
		case 4:
			operationType = "<";
			break;
		case 5:
			operationType = "<=";
			break;
		case 6:
			operationType = "!";
			break;
		case 7:
			operationType = "*";
			break;
		default:
			throw new ARException(
					2,
					3377,
					"Unsupported relation Operation Type Qualification :"
							+ opType);
		}
		return operationType;
	}
	
	private static RelationalOperationInfo getRelationalOperationInfo(QualifierInfo qInfo)
	{
		try
		{
			return qInfo.getRelationalOperationInfo();
		}
		catch(ClassCastException cce)
		{
			return null;
		}
	}
	
	private static boolean  isQualifierInfoEmpty(QualifierInfo qInfo)
	{
		// Returns false as soon as relational info exists; otherwise the node counts as empty when
		// either operand is null, and a ClassCastException counts as not empty.
		if(qInfo == null)
			return true;
		try
		{
			if(qInfo.getRelationalOperationInfo() != null)
				return false;
			
			if(qInfo.getLeftOperand() == null || qInfo.getRightOperand() == null)
				return true;
			return false;
		}
		catch(ClassCastException cce)
		{
			return false;
		}
	}

	/**
	 * Swaps code 2 with 4 and code 3 with 5, so moving operands across the operator keeps the same
	 * test; all other codes are returned unchanged.
	 */
	private static int reverseRelOp(int relOp) {
		if (relOp == 2)
			return 4;
		if (relOp == 3)
			return 5;
		if (relOp == 4)
			return 2;
		if (relOp == 5)
			return 3;
		return relOp;
	}
	
}
