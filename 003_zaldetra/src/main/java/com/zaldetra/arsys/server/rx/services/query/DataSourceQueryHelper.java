/*
 * Turns a qualification string into a Qualification tree. parseQual runs an ANTLR-generated lexer
 * and parser over the text. parseTreeForQualification then walks the resulting tree recursively:
 * AND and OR nodes become BinaryLogicalQualificationImpl over their two children, and relational
 * nodes go to prepareSimpleQualification, which builds field or value operands and maps the
 * operator token. A field reference carries an alias and either a numeric id or a field name, and
 * a name is resolved through the alias-to-locator map and the form-to-fields map. Any exception
 * raised while parsing or building surfaces as one ARException.
 */
package com.zaldetra.arsys.server.rx.services.query;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.DatasourceQueryQualLexer;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.DatasourceQueryQualParser;

import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class DataSourceQueryHelper {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataSourceQueryHelper.class);
	/**
	 * This method is responsible for converting qualification string to internal AR Qulification object
	 * @param resolutionCriteria
	 * @param aliasToLocatorMap
	 * @param formToFields
	 * @return
	 * @throws ARException
	 */
	public Qualification parseQualification(String resolutionCriteria, Map<String,QuerySourceLocator> aliasToLocatorMap,  Map<String, Map<Integer,String>> formToFields) throws ARException {
		// Null or empty criteria return null without starting the parser.
		if( StringUtils.isEmpty(resolutionCriteria)) {
			return null;
		}
		Qualification qualification = parseQual(aliasToLocatorMap, formToFields, resolutionCriteria);
		return qualification;
	}

	/**
	 * Internal method for parsing Qualification String
	 * @param aliasToLocatorMap
	 * @param formToFields
	 * @param resolutionCriteria
	 * @return
	 * @throws ARException
	 */
	private Qualification parseQual(Map<String, QuerySourceLocator> aliasToLocatorMap,
			Map<String, Map<Integer, String>> formToFields, String resolutionCriteria) throws ARException {
		LOGGER.debug(new StringBuilder("> Compile Qualification Query String : ").append(resolutionCriteria).toString());
		Qualification qualification=null;
		DatasourceQueryQualLexer lexer = new DatasourceQueryQualLexer(new ANTLRStringStream(resolutionCriteria));
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		DatasourceQueryQualParser parser = new DatasourceQueryQualParser(tokens);
		CommonTree tree;
		try {
			// expression() is the grammar's entry rule and its tree is what the walk consumes.
			// Runtime failures in the walk, such as a missing alias or form entry, reach the same
			// handler.
			tree = (CommonTree) parser.expression().getTree();
			qualification = parseTreeForQualification(tree,formToFields, aliasToLocatorMap);
		} catch(Exception e){
			LOGGER.error("Error in parsing the qualification", e);
			// Every exception is wrapped with the same fixed codes, so a caller cannot tell a
			// syntax error from a lookup failure by the code alone.
			throw new ARException(2, 34405, e);
		}
		return qualification;
	}

	/**
	 * This is the main method for parsing Qualfication String - 
	 * This method is used to generate Qualification Object from the Tree received as input
	 * @param tree
	 * @param formToFields
	 * @param aliasToLocatorMap
	 * @return
	 */
	private Qualification parseTreeForQualification(CommonTree tree,Map<String, Map<Integer,String>> formToFields, Map<String,QuerySourceLocator> aliasToLocatorMap) {
		Qualification result = null;
		if(tree==null) {
			LOGGER.info("Qualification String length is zero returning null.");
			return null;
		}
		Qualification leftQual=null;
		Qualification rightQual=null;

		// Node types are the generated parser's token numbers: 6 is a relational node, 20 is AND
		// and 21 is OR. Any other type yields null.
		switch( tree.getType() ) {
		// A relational node has three children, in the order operator, left, right.
		case 6: // relational expression: operator, left operand, right operand
			CommonTree operator = (CommonTree) tree.getChild(0);
			CommonTree lhsOperand = (CommonTree) tree.getChild(1);
			CommonTree rhsOperand = (CommonTree) tree.getChild(2);
			result = prepareSimpleQualification(operator, lhsOperand, rhsOperand, formToFields, aliasToLocatorMap);
			break;
		case 20: // AND
			// Each side is built on its own. A child that yields null is still wrapped, giving a
			// logical node with a null side.
			leftQual = parseTreeForQualification((CommonTree) tree.getChild(0),formToFields, aliasToLocatorMap);
			rightQual = parseTreeForQualification((CommonTree) tree.getChild(1),formToFields, aliasToLocatorMap);
			result =  new BinaryLogicalQualificationImpl(leftQual, BinaryLogicalQualification.OPERATOR.And, rightQual);
			break;
		case 21: // OR
			leftQual = parseTreeForQualification((CommonTree) tree.getChild(0),formToFields, aliasToLocatorMap);
			rightQual = parseTreeForQualification((CommonTree) tree.getChild(1),formToFields, aliasToLocatorMap);
			result = new BinaryLogicalQualificationImpl(leftQual, BinaryLogicalQualification.OPERATOR.Or, rightQual);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * This method generates simple relational qualification
	 * 
	 * @param operator
	 * @param lhsOperand
	 * @param rhsOperand
	 * @param formToFields
	 * @param aliasToLocatorMap
	 * @return
	 */
	private Qualification prepareSimpleQualification(CommonTree operator, CommonTree lhsOperand, CommonTree rhsOperand,
			Map<String, Map<Integer, String>> formToFields, Map<String, QuerySourceLocator> aliasToLocatorMap) {
		//prepare Left Operand
		FieldOperand leftOperand;
		ArithmeticOrRelationalOperand rightOperand=null;
		// The left side is always read as a field reference, whatever its node type.
		leftOperand = getFieldOperand(lhsOperand, formToFields, aliasToLocatorMap);
		
		//prepare right Operand
		switch (rhsOperand.getType())
		{
		case 4: // field operand
			rightOperand = getFieldOperand(rhsOperand, formToFields, aliasToLocatorMap);
			break;
		case 5: // value operand
			// A value node holds its literal as its first child, and that child's type decides the
			// value's type.
			rightOperand = getValueOperand((CommonTree)rhsOperand.getChild(0));
			break;
		default:
			break;
		}


		//set operator
		RelationalQualification.OPERATOR op = null;
		// Operator token types 13 to 19 map to relational operators. Any other type leaves op null
		// in the result.
		switch( operator.getType() ) {
		case 13:
			op = RelationalQualification.OPERATOR.LessThan;
			break;
		case 14:
			op = RelationalQualification.OPERATOR.LessThanOrEqual;
			break;
		case 15:
			op = RelationalQualification.OPERATOR.GreaterThan;
			break;
		case 16:
			op = RelationalQualification.OPERATOR.GreaterThanOrEqual;
			break;
		case 17:
			
			// Equality becomes Is when the right operand's toString() is null, and Equal
			// otherwise. rightOperand must be non-null here, or this line throws
			// NullPointerException.
			op = (rightOperand.toString()==null) ? RelationalQualification.OPERATOR.Is  : RelationalQualification.OPERATOR.Equal;
			
			break;
		case 18:

			op = (rightOperand.toString()==null) ? RelationalQualification.OPERATOR.IsNot  : RelationalQualification.OPERATOR.NotEqual;
			
			break;
		case 19:
			op = RelationalQualification.OPERATOR.Like;
			break;
		default:
			break;
		}

		// Final Relational Qualification
		RelationalQualification relationalQual = new RelationalQualificationImpl(leftOperand, op, rightOperand);
		return relationalQual;
	}

	/**
	 * Utility method to get FieldOperand
	 * @param rhsOperand
	 * @param formToFields
	 * @param aliasToLocatorMap
	 * @return
	 */
	private FieldOperand getFieldOperand(CommonTree rhsOperand,	Map<String, Map<Integer, String>> formToFields, Map<String, QuerySourceLocator> aliasToLocatorMap) {
		// Child 0 is the form alias, and child 1 is either a numeric field id or a field name.
		String formAlias = rhsOperand.getChild(0).getText();
		String fieldIdStr = rhsOperand.getChild(1).getText();
		int fieldId = 0;
		try {
			fieldId = Integer.parseInt(fieldIdStr);
		} catch(NumberFormatException e) {
			// Non-numeric text is taken as a field name. The alias gives the locator, whose name
			// keys formToFields, and every entry of that map is scanned. If two fields share the
			// name, the last one iterated wins; if none matches, fieldId stays 0. A missing alias
			// or form throws NullPointerException here.
			QuerySourceLocator querySourceLocator = aliasToLocatorMap.get(formAlias);
			String formName = querySourceLocator.getName();
			Map<Integer, String> fieldIdToName = formToFields.get(formName);
			for(Map.Entry<Integer, String> entry :fieldIdToName.entrySet()) {
				if( entry.getValue().equals(fieldIdStr) ) {
					fieldId = entry.getKey();
				}
			}
		}

		// The locator is fetched by alias on the numeric path too. An unknown alias gives a null
		// locator rather than an error.
		return new FieldOperand(fieldId, aliasToLocatorMap.get(formAlias));
	}

	/**
	 * Utility Method to get Value Operand
	 * @param child
	 * @return
	 */
	private  ValueOperand getValueOperand(CommonTree child) {
		ValueOperand result = null;

		String strValue = child.getText();
		// Type 10 yields an empty ValueImpl only for the text null and otherwise returns null.
		// Type 11 removes every double quote, embedded ones included. Types 12 and 22 parse as int
		// and double, and an int out of range throws NumberFormatException, which parseQual wraps.
		switch( child.getType() ) {
		case 10:
			if (strValue.equals("null"))
				result = new ValueOperand(new ValueImpl());
			break;
		case 11: // quoted string
			result = new ValueOperand(new ValueImpl(strValue.replace("\"", "")));
			break;
		case 12: // integer
			result = new ValueOperand(new ValueImpl(Integer.parseInt(strValue)));
			break;
		case 22: // decimal number
			result = new ValueOperand(new ValueImpl(Double.parseDouble(strValue)));
			break;
		default:
			break;
		}
		return result;
	}
}
