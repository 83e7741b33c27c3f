/*
 * Parses resolution criteria text into a Qualification by hand. parse rewrites the words AND, OR
 * and NOT to &, | and ^, splits the text on parentheses, & and |, and turns every other token into
 * a relational qualification through buildQualification and buildQalification.
 * buildFinalQualification then folds the resulting deque strictly left to right, recursing for
 * each parenthesised group, so & and | have no precedence over each other. Field references are
 * written alias.field, where field is a numeric id or a field name looked up for the alias's form.
 */
package com.zaldetra.arsys.server.rx.services.query;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class QueryExpressionParser {
	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(QueryExpressionParser.class);
	
	public Qualification parse(String resolutionCriteria, Map<String,QuerySourceLocator> aliasToLocatorMap,  Map<String, Map<Integer,String>> formToFields) throws Exception {
		// Null or empty criteria give null.
		if( StringUtils.isEmpty(resolutionCriteria)) {
			return null;
		}
		LOGGER.debug("Resolution criteria - {}", resolutionCriteria);
		// Only space-padded keywords in all upper or all lower case are rewritten. "a.1 = 2 AND
		// b.3 = 4" becomes "a.1 = 2 & b.3 = 4", while "And" or "AND(" stay as text.
		resolutionCriteria = resolutionCriteria.replace(" AND " ," & " );
		resolutionCriteria = resolutionCriteria.replace(" and ", " & ");
		resolutionCriteria = resolutionCriteria.replace(" OR " ," | " );
		resolutionCriteria = resolutionCriteria.replace(" or "," | " );
		// NOT must be a whole word after a space, so " NOT(" also becomes " ^ (". The ^ is not a
		// delimiter; a ^ at the start of a token is split off as its own token below.
		resolutionCriteria = resolutionCriteria.replaceAll(" NOT\\b", " ^ ");
		String delim = "()&|";
		
		// With returnDelims set to true, each of ( ) & | comes back as its own token.
		StringTokenizer stk = new StringTokenizer(resolutionCriteria,delim, true); 
		
		LOGGER.debug("Number of tokens in resolution criteria are - {}",stk.countTokens());
		
		
		Iterator<Object> iter = stk.asIterator();
	          
	            Deque<Object> deque = new LinkedList<>();
	        	while (iter.hasNext()) {
	        		// Blank tokens, such as the space between ) and &, are skipped.
	        		String token = iter.next().toString().trim();
	        		if(StringUtils.isNotEmpty(token)) {
	        			// A rewritten NOT stays attached to its comparison, as in "^ a.1 = 2", so
	        			// it is split into "^" and "a.1 = 2".
	        			if(token.length()>1 && token.startsWith("^")) {
	        				deque.add("^");
	        				token = token.substring(1).trim();
	        			}
	        			// Every one-character token is queued as an operator string, and
	        			// buildFinalQualification ignores strings it does not know.
	        			if(token.trim().length()==1) {
		    				 //is a delimiter
		    				deque.add(token.trim());
		    				continue;
		    			}
	        			
	        			Qualification qualification= buildQualification(token.trim(),aliasToLocatorMap, formToFields);
	        			deque.add(qualification);
	        		}
	        	}
	        	
	        	// Parentheses are kept in the deque, and buildFinalQualification combines each
	        	// group before the pieces around it.
	        	return buildFinalQualification(deque);
	}

	private Qualification buildQualification(String qualString, Map<String, QuerySourceLocator> aliasToLocatorMap, Map<String,Map<Integer,String>> formToFields) throws Exception {
		LOGGER.debug("Building partial qualification from string -> {}",qualString);
		// Two-character operators come first because contains would also match their one-character
		// parts: "a.1 >= 5" must pick ">=" and not "=". The three spellings of like are checked
		// last.
		String[] operators = {"!=",">=","<=","=",">","<","like","LIKE","Like"};
		String operator = null;
		String[] tokens =  new String[]{};

		for (String op : operators) {
			if (qualString.contains(op)) {
				operator=op;
				// Only the first two split pieces are used, so text after a second occurrence of
				// the operator is dropped.
				tokens = qualString.split(op);
				break;
			}

		}
		// split drops trailing empty pieces, so "a.1 =" with nothing on the right gives one piece
		// and fails as invalid.
		if(tokens.length>1 && operator!=null) {
			List<String> tokenList = Arrays.asList(tokens);
			String lhs= tokenList.get(0).trim();
			String rhs=tokenList.get(1).trim();
			return buildQalification(lhs, rhs,operator, aliasToLocatorMap, formToFields) ;
		}
		
		throw new Exception("Invalid qualification");
	}

	private Qualification buildQalification(String lhs, String rhs, String operator,
			Map<String, QuerySourceLocator> aliasToLocatorMap, Map<String, Map<Integer, String>> formToFields) {
		LOGGER.debug("LHS is ==> {}   -- and -- RHS is ==> {}",lhs,rhs);
		
		
		
		RelationalQualification.OPERATOR op = null;
		// Lowercasing folds the three spellings of like into one case.
		switch(operator.toLowerCase()) {
		case "!=":
			// Only the literal text null on the right turns != into IsNot and = into Is.
			if (rhs.equals("null")) {
				op = RelationalQualification.OPERATOR.IsNot;
			}
			else {
				op = RelationalQualification.OPERATOR.NotEqual;
			}
			break;

		case ">":
			op = RelationalQualification.OPERATOR.GreaterThan;
			break;
		case ">=":
			op = RelationalQualification.OPERATOR.GreaterThanOrEqual;
			break;

		case "<":
			op = RelationalQualification.OPERATOR.LessThan;
			break;
		case "<=":
			op = RelationalQualification.OPERATOR.LessThanOrEqual;
			break;
		case "=":
			if (rhs.equals("null")) {
				op = RelationalQualification.OPERATOR.Is;
			}
			else {
				op = RelationalQualification.OPERATOR.Equal;
			}
			break;
		case "like" :
			op = RelationalQualification.OPERATOR.Like;
			break;	
		
		}
		
		// A dot marks a field reference, so two dotted sides give a field-to-field comparison. A
		// value with a dot, such as 2.5, is read as alias 2 and field 5.
		if(lhs.contains(".") && rhs.contains(".")) {
			
			String[] leftOperandArray = lhs.split("\\.");
			String formAlias = leftOperandArray[0];
			int fieldId;
			try {
				// Non-numeric field text is matched by name against the form's id-to-name map.
				// findFirst().get() throws NoSuchElementException when no name matches, and an
				// unknown alias or form throws NullPointerException.
				fieldId = Integer.parseInt(leftOperandArray[1]);
			} catch (NumberFormatException e) {
				QuerySourceLocator querySourceLocator = aliasToLocatorMap.get(formAlias);
				String formName = querySourceLocator.getName();
				Map<Integer, String> fieldIdToName = formToFields.get(formName);
				fieldId = fieldIdToName.entrySet().stream()
				  .filter(entry -> Objects.equals(entry.getValue(), leftOperandArray[1]))
				  .map(Map.Entry::getKey)
				  .findFirst().get();
			}

			FieldOperand leftOperand	 = new FieldOperand(fieldId, aliasToLocatorMap.get(formAlias));
			
			String[] rightOperandArray = rhs.split("\\.");
			formAlias = rightOperandArray[0];
			try {
				fieldId = Integer.parseInt(rightOperandArray[1]);
			} catch (NumberFormatException e) {
				QuerySourceLocator querySourceLocator = aliasToLocatorMap.get(formAlias);
				String formName = querySourceLocator.getName();
				Map<Integer, String> fieldIdToName = formToFields.get(formName);
				fieldId = fieldIdToName.entrySet().stream()
				  .filter(entry -> Objects.equals(entry.getValue(), rightOperandArray[1]))
				  .map(Map.Entry::getKey)
				  .findFirst().get();
			}

			FieldOperand rightOperand	 = new FieldOperand(fieldId, aliasToLocatorMap.get(formAlias));
			
			
			return new  RelationalQualificationImpl(leftOperand,op,rightOperand);
			
		}
		
		if(lhs.contains(".") && !rhs.contains(".")) {
			
			String[] leftOperandArray = lhs.split("\\.");
			String formAlias = leftOperandArray[0];
			int fieldId;
			try {
				fieldId = Integer.parseInt(leftOperandArray[1]);
			} catch (NumberFormatException e) {
				QuerySourceLocator querySourceLocator = aliasToLocatorMap.get(formAlias);
				String formName = querySourceLocator.getName();
				Map<Integer, String> fieldIdToName = formToFields.get(formName);
				fieldId = fieldIdToName.entrySet().stream()
				  .filter(entry -> Objects.equals(entry.getValue(), leftOperandArray[1]))
				  .map(Map.Entry::getKey)
				  .findFirst().get();
			}
		
			FieldOperand leftOperand	 = new FieldOperand(fieldId, aliasToLocatorMap.get(formAlias));
			
			
			Value value = null;
			if (rhs.equals("null")) {	
				value = new ValueImpl();
			}
			else {
				// The text null gives an empty value. Anything else becomes a string with every
				// double quote removed, so a quoted Open gives Open.
				value = new ValueImpl(rhs.replace("\"", ""));
			}
			
			
			ValueOperand valueOperand				= new ValueOperand(value);
			
			
			return new  RelationalQualificationImpl(leftOperand,op,valueOperand);
		}
		
		if(!lhs.contains(".") && rhs.contains(".")) {
			
			
			String[] rhsOperandArray = rhs.split("\\.");
			String formAlias = rhsOperandArray[0];
			int fieldId;
			try {
				fieldId = Integer.parseInt(rhsOperandArray[1]);
			} catch (NumberFormatException e) {
				QuerySourceLocator querySourceLocator = aliasToLocatorMap.get(formAlias);
				String formName = querySourceLocator.getName();
				Map<Integer, String> fieldIdToName = formToFields.get(formName);
				fieldId = fieldIdToName.entrySet().stream()
				  .filter(entry -> Objects.equals(entry.getValue(), rhsOperandArray[1]))
				  .map(Map.Entry::getKey)
				  .findFirst().get();
			}
		
			FieldOperand rhsOperand	 = new FieldOperand(fieldId, aliasToLocatorMap.get(formAlias));
			// With the field on the right, the left text becomes the value as written, quotes
			// included, and the operands keep their written order.
			Value value =new ValueImpl(lhs);
			
			ValueOperand valueOperand				= new ValueOperand(value);
			
			
			return new  RelationalQualificationImpl(valueOperand,op,rhsOperand);
		}
		
		// When neither side has a dot the result is null, and parse still queues it as a
		// qualification.
		return null;
	}

	/**
	 * Consumes the deque from the front and returns the combined qualification of one level. An
	 * empty deque or group gives null.
	 */
	private Qualification buildFinalQualification(Deque<Object> deque) {
		Qualification combinedQual=null;
		BinaryLogicalQualification.OPERATOR operator=null;
		NegateQualification.OPERATOR notOperator=null;
		
		while (!deque.isEmpty()) {
			Qualification qualification = null;
			// & and | persist until replaced and apply to the next qualification; ^ applies only
			// to the next qualification, including the first, which seeds the result.
			Object object =  deque.pollFirst();
			// A group is combined up to its matching ")" and then used as one qualification.
			if("(".equals(object)) {
				object = buildFinalQualification(deque);
			} else if(")".equals(object)) {
				// Closes the current group. At the top level an unmatched ) ends the fold, and the
				// rest of the deque is ignored.
				return combinedQual;
			}
			
			
			
			if(object instanceof String) {
				switch(object.toString()) {
				case "(":
					
					break;
				case ")":
					
					break;
				case "^":
					notOperator= NegateQualification.OPERATOR.Not;
					break;
				case "&":
					operator = BinaryLogicalQualification.OPERATOR.And;
					break;
				case "|":
					operator = BinaryLogicalQualification.OPERATOR.Or;
					break;
				}
				continue;
			}
			
			qualification  = (Qualification)object;
			
			if(combinedQual==null) {
				combinedQual = notOperator!=null ? new NegateQualificationImpl(qualification) : qualification;
				notOperator = null;
				continue;
			}
			
			// A ^ applies only to the qualification that follows it.
			// A qualification arriving before any & or | is dropped.
			NegateQualification.OPERATOR pendingNot = notOperator;
			notOperator = null;
			if(pendingNot !=null) {
				if(operator!=null) {
					
					// For "a & ^ b" this gives And(a, Not(b)).
					combinedQual =  new BinaryLogicalQualificationImpl(combinedQual,operator,new NegateQualificationImpl(qualification));
					
				}
				continue;
			}
			
			if(operator !=null) {
				// A left fold with no precedence: "a | b & c" gives And(Or(a, b), c).
				combinedQual =  new BinaryLogicalQualificationImpl(combinedQual,operator,qualification);
				continue;
			}
			
		}
		
		
		// Reached when the deque runs out, including inside a group that has no closing ).
		return combinedQual;
	}
	
	
}
