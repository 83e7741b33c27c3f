package com.zaldetra.arsys.qual.tree;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.QualifierFromFieldInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.qual.QualifierContext;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.apache.log4j.Logger;

/**
 * Builds API qualifier structures from a parsed qualifier tree.
 * Character and integer literals of a relational operation are coerced
 * to match the data type of the operand they are compared with.
 */
public class TreeQualifierBuilder extends QualifierBase {
	private static final Logger logger = Logger .getLogger(TreeQualifierBuilder.class);
	
	/**
	 * Qualification builder constructor.
	 * @param c the qualification context to use during building process.
	 */
	public TreeQualifierBuilder(final QualifierContext c) {
		super(c);
	}
	
	/**
	 * Qualification builder constructor.
	 * @param tree root node of the qualifier tree.
	 * @param c the qualification context to use during building process.
	 */
	public TreeQualifierBuilder(final CommonTree tree, final QualifierContext c) {
		super(tree, c);
	}

	/**
	 * Builds QualifierInfo from a tree.
	 * 
	 * @return the API qualifier structure.
	 */
	public QualifierInfo getQualifier() throws ARException {
		return buildQualifier(this.node);
	}
	
	/**
	 * Builds QualifierInfo from a node.
	 * @param node the node.
	 * @return the API qualifier structure.
	 */
	public QualifierInfo buildQualifier(CommonTree node) throws ARException {
		// Each call, including recursive calls, stores its node, so this.node holds the last node
		// visited once building finishes.
		this.node = node;
    	
    	QualifierInfo q = null;
    	int op = -1;

    	if (node == null) {
        	logger.info("Qualification String length is zero returning null.");
    		return q;
    	}
    	
    	// map the node type to a condition operation; 5 marks a single field qualifier
    	switch (node.getType()) {
    	case 5:
    		op = 5;
    		break;
    	case 6:
    		op = 2;
    		break;
    	case 7:
    		op = 1;
    		break;
    	case 8:
    		op = 3;
    		break;
    	}
    	
    	if (op == 5) {
    		q = fieldQualifier((CommonTree)node.getChild(0));
    	}
    	else if (op == -1) {
    		q = new QualifierInfo(relationalOperation(node));
    	}
    	else {
    		// Both children are built recursively as sub-qualifiers joined by the logical
    		// operation.
    		q = new QualifierInfo(op, buildQualifier((CommonTree) node.getChild(0)),
    				buildQualifier((CommonTree) node.getChild(1)));
    	}
    
    	return q;
    }
    
    public RelationalOperationInfo relationalOperation(CommonTree tree) throws ARException {
    	int operation = -1;
    	ArithmeticOrRelationalOperand leftOperand = null;
    	ArithmeticOrRelationalOperand rightOperand = null;
    	
    	// map the node type to a relational operation
    	switch (tree.getType()) {
    	case 9:
    		operation = 1;
    		break;
    	case 10:
    		operation = 6;
    		break;
    	case 11:
    		operation = 4;
    		break;
    	case 12:
    		operation = 5;
    		break;
    	case 13:
    		operation = 2;
    		break;
    	case 14:
    		operation = 3;
    		break;
    	case 15:
    		operation = 7;
    		break;
    	default:
    		throw new ARException(2, 1583,
    				" position " + tree.getCharPositionInLine(), context.getLocale());
    	}

    	// Create left and right operands
    	leftOperand = toOperand((CommonTree)tree.getChild(0));
    	rightOperand = toOperand((CommonTree)tree.getChild(1));
    	
        // perform type coercion.
    	if (leftOperand != null && rightOperand != null) {
    		// Coercion runs in both directions. Whichever side is a character or integer literal
    		// is converted according to the other side, and a literal on both sides is left alone
    		// because neither base resolves to a field.
    		coerceOperand(leftOperand, rightOperand, operation, true);
    		coerceOperand(rightOperand, leftOperand, operation, true);
    	}

    	return new RelationalOperationInfo(operation, leftOperand, rightOperand);
    }
    
    public ArithmeticOperationInfo arithmeticOperation(CommonTree tree) throws ARException {
    	int operation = -1;
    	ArithmeticOrRelationalOperand leftOperand = null;
    	ArithmeticOrRelationalOperand rightOperand = null;
    	
    	// map the node type to an arithmetic operation
    	switch (tree.getType()) {
    	case 16:
    		operation = 1;
	    	break;
    	case 17:
    		operation = 2;
    		break;	    		
    	case 18:
    		operation = 3;
	    	break;
    	case 19:
    		operation = 4;
    		break;
    	case 20:
		    operation = 5;
		    break;
    	default:
    		throw new ARException(2, 1582,
    				" position " + tree.getCharPositionInLine(), context.getLocale());
    	}
    
    	leftOperand = toOperand((CommonTree)tree.getChild(0));
    	rightOperand = toOperand((CommonTree)tree.getChild(1));
    	
    	return new ArithmeticOperationInfo(operation, leftOperand, rightOperand);
    }
    
    public ArithmeticOrRelationalOperand toOperand(CommonTree tree) throws ARException {
    	if (tree == null) {
    		return null;
    	}
    
    	ArithmeticOrRelationalOperand operand = null;
    	
    	String stringify = tree.getText();
    		
    	switch (tree.getType()) {
    	// unary minus
    	case 4:
    		// Unary minus is operation 6 with no left operand.
    		ArithmeticOperationInfo negation =
    			new ArithmeticOperationInfo(6, null, toOperand((CommonTree)tree.getChild(0)));
    			operand = new ArithmeticOrRelationalOperand(negation);
    		break;
    	// basic operands	
    	case 23:
    	case 25:
    		operand = toValueOperand(tree);
    		break;
    	
    	case 24:
    		// unescape doubled double quotes
    		stringify = stringify.replaceAll("\"\"", "\"");
    		if (stringify == null){
    			operand = new ArithmeticOrRelationalOperand(new Value());							
    		}
    		else {		
    			operand = new ArithmeticOrRelationalOperand(new Value(stringify, DataType.CHAR));	    		
    		}
    		break;
		case 26: 
			operand = new ArithmeticOrRelationalOperand(new Value(tree.getText(), DataType.INTEGER));
			break;
		case 27:
			NumberFormat nf = NumberFormat.getInstance(context.getLocale());
			Number number = null;
			try {
				// Parsing to BigDecimal keeps every digit of the literal, and the cast below
				// depends on it. The decimal separator follows the context locale.
				if (nf instanceof DecimalFormat) {
					((DecimalFormat)nf).setParseBigDecimal(true);
					number = nf.parse(stringify);
					operand = new ArithmeticOrRelationalOperand(new Value(((BigDecimal)number).toString(), DataType.DECIMAL));
				}
				else {
					number = nf.parse(stringify);	
					operand = new ArithmeticOrRelationalOperand(new Value(number.toString(), DataType.DECIMAL));
				}
			}
			catch (ParseException e) {
				reportError(1584, tree);
			}
			break;
    	case 28:
    		operand = new ArithmeticOrRelationalOperand(new Value());	    		
    		break;
    	default:
    		ArithmeticOperationInfo info = arithmeticOperation(tree);
    		operand = new ArithmeticOrRelationalOperand(info);
    		break;
	
    	}
    	
    	return operand;
    }

    /**
     * Converts a single field, keyword or value node to an ArithmeticOrRelationalOperand.
     * Handles TR and DB prefixes, status history references and currency field parts.
     * @param tree the operand tree to translate.
     * @return the operand.
     * @throws ARException if the operand cannot be translated.
     */
    private ArithmeticOrRelationalOperand toValueOperand(CommonTree tree) throws ARException {
		Field field = null;
		String s = tree.getText();
		int retval = -1;
		
		String[] parts = null;
		
		if (tree.getType() == 25){
			retval = 99;
			// remove escaped $
			s = s.replaceAll("\\$\\$", "\\$");
			
			Keyword t = null;
			if (isNullValue(s)) {
				return new ArithmeticOrRelationalOperand(new Value());					
			}

			if ((t = Keyword.toKeyword(s)) != null) {
				return new ArithmeticOrRelationalOperand(new Value(t));		
			}

			// The length check keeps a lone "$" from being treated as both opening and closing
			// delimiter.
			if (s.startsWith("$") && s.endsWith("$") && s.length() > 1) {
				s = s.substring(1, s.length() - 1);
			
				// In configuration 4 outside strict mode, a number between dollar signs becomes an
				// operand of type 99 carrying that integer.
				if (context.getConfiguration() == 4 && context.isStrictMode() == false) {
					// the unwrapped text may be a plain number
					try {
						int useraLiteralNumber = Integer.parseInt(s);
						return new ArithmeticOrRelationalOperand(retval, useraLiteralNumber); 
					}
					catch (NumberFormatException nfe) {
						// continue on for further processing
					}
				}
			}
			
		}
		else if (tree.getType() == 23) {		
			retval = 1;
			// remove escaped single quotes
			s = s.replaceAll("''", "'");

			// In configuration 2, a quoted operand is typed like a dollar operand (99).
			if (context.getConfiguration() == 2) {
				retval = 99;
			}
		}
		
		// String.split drops trailing empty strings, so "TR." yields just ["TR"].
		parts = s.split("\\.");
		if (parts.length == 1) {
			// retval is field defined in this form (if exists)
			field = findField(s, tree);
			
			if (field != null) {
				// a currency field results in a currency part operand
				if (field.getDataType() == 12) {
					// A currency field named without a part refers to the whole currency value,
					// which uses part tag 0 and an empty code.
					retval = (retval == 99 ? 56 : 6);
					return new ArithmeticOrRelationalOperand(retval, new CurrencyPartInfo(field.getFieldID(), 0, ""));
				}							
				return new ArithmeticOrRelationalOperand(retval, field.getFieldID());	
			}

			// The whole text may be a number. Only a nonzero result is used, and in strict mode
			// only in configuration 4.
			int i = ConversionUtil.getIntValue(s);
			if (i != 0) {
				if ((!context.isStrictMode() || 4 == context
						.getConfiguration())) {
					return new ArithmeticOrRelationalOperand(retval, i);
				} 
			} 
			 
		}

		// TR and DB prefixes are only accepted in configuration 2
		if (!parts[0].equalsIgnoreCase("TR") && !parts[0].equalsIgnoreCase("DB")
				|| context.getConfiguration() == 2) {
			if (parts[0].equalsIgnoreCase("TR")) {
				retval = 50;
			}
			else if (parts[0].equalsIgnoreCase("DB")) {
				retval = 51;
			}
			else { // anything else is field qualification
				field = findField(parts[0], tree);
				if (field == null) {
					// The status history field is found by its ID, 15, given as text. It matches
					// by its name or by the literal ID.
					Field statusHistoryField = findField(String.valueOf(15), tree);
					
					// check for status history by name or id
					if ((statusHistoryField != null && parts[0].equalsIgnoreCase(statusHistoryField.getName()))
	 	     	         || ConversionUtil.getIntValue(parts[0]) == 15) {
		     	         retval = 4;
		     	         field = statusHistoryField; 	     	         
					}
					else {
				     	statusHistoryField = findField(
				     			parts[0].equalsIgnoreCase("Status-History") ? "Status History" : parts[0], tree);
			    	    if (statusHistoryField != null) {
			    	        retval = 4;
			    	        field = statusHistoryField;
			    	    } 
						else {
					        // fall back to the whole text, whose field name may contain a . (dot)
							field = findField(s, tree);
							
							if (field != null) {
								if (field.getDataType() == 12) {
									retval = (retval == 99 ? 56 : 6);
									return new ArithmeticOrRelationalOperand(retval, new CurrencyPartInfo(field.getFieldID(), 0, ""));
								}
								else {
									return new ArithmeticOrRelationalOperand(retval, field.getFieldID()); 
								}
							}
		    	    	}
					}
				}
			}
		}
		else {
			reportError(1581, tree);
		}
		// A retval of -1 means the node was neither type 23 nor type 25. A TR or DB prefix with
		// nothing after it names no field.
		if (retval == -1 || parts.length <= 1 && 
			(retval == 50 ||
			 retval == 51)) {
			reportError(1587, tree);
		} 
		
		int fieldIndex = 0;

		if (field == null &&
				(retval == 50 || 
				 retval == 51)) {

			// skip the TR or DB prefix
			fieldIndex = 1; 
			field = findField(parts[fieldIndex], tree);						
		}

		if (field == null) {
			// the field name may contain periods; join the following
			// components until a field matches
			StringBuilder s2 = new StringBuilder(parts[fieldIndex]);
			// The field name may itself contain dots, so components are joined one at a time until
			// a field matches. For example, with parts ["a","b","c"] and no field "a", the names
			// "a.b" and then "a.b.c" are tried. fieldIndex is left on the last component used.
			for (fieldIndex++; fieldIndex < parts.length; fieldIndex++) {
				s2.append(".").append(parts[fieldIndex]);
				field = findField(s2.toString(), tree);
				
				if (field != null) {
					// cease looking
					break; 
				}
			}
		}
		
		if (field == null) {
			reportError(1587, tree);
		}

		//  fieldIndex points to the component just after the component with the field
		fieldIndex++; 	
				
		// For status history, every component after the field is passed on as an indicator
		// parameter, together with field 7.
		if (field.getFieldID() == 15) {
	        String[] params = new String[parts.length - fieldIndex];
		    System.arraycopy(parts, fieldIndex, params, 0, params.length);
	        
	        StatusHistoryValueIndicator indicator = toStatusHistoryIndicator(params, findField(String.valueOf(7), tree), tree);
	        	      	        
			return new ArithmeticOrRelationalOperand(indicator);    						
		} 
		
		if (field.getDataType() == 12) {
			// At most two components may follow a currency field: a part, and then a currency code
			// for that part.
			if (parts.length > fieldIndex + 2) {
				reportError(1587, tree);
			}
			CurrencyPartInfo cpinfo = null;
			
		    if (parts.length == fieldIndex) {
		        cpinfo = new CurrencyPartInfo(field.getFieldID(), 0, "");
		    }
		    else if (parts.length == fieldIndex + 1) {
		        cpinfo = toCurrencyPart(parts[fieldIndex], field, tree);
		    }
		    else if (parts.length == fieldIndex + 2) {
		        cpinfo = toCurrencyPart(parts[fieldIndex++], field, tree);
		        // A second trailing component is accepted only after a part with tag 4, and only
		        // when it is exactly 3 characters long. The code then becomes part of the
		        // CurrencyPartInfo.
		        if (cpinfo.getPartTag() == 4 && parts[fieldIndex].length() == 3) {
		        	cpinfo = new CurrencyPartInfo(field.getFieldID(), 4, parts[fieldIndex]);
		        }
		        else {
		        	reportError(1588, tree);
		        }
		    }
			
			// The operand type is mapped to its currency-part counterpart: 1 becomes 6, 50 becomes
			// 54, 51 becomes 55, and anything else (99) becomes 56.
			retval = (retval == 1 ? 6 :
				(retval == 50 ? 54 : (retval == 51 ? 55 : 56))); 
			
			return new ArithmeticOrRelationalOperand(retval, cpinfo);
		}			
    	else {
    		return new ArithmeticOrRelationalOperand(retval, field.getFieldID());        	
    	}
    }
    
    /**
     * Coerces a character or integer literal operand to match the data type of the base operand.
     * Operands of an arithmetic operation are coerced one by one.
     * @param base The operand to base coercion on.
     * @param op The operand to coerce.
     * @param operation the operation to which both operands belong.
     * @param useCriticalEquality false when coercing operands nested in an arithmetic operation.
     * @throws ARException if a value cannot be coerced.
     */
    public void coerceOperand(final ArithmeticOrRelationalOperand base, final ArithmeticOrRelationalOperand op, final int operation, final boolean useCriticalEquality) throws ARException {
    	if (op == null) {
    		return;	
    	}
    	
    	// Type 3 is a nested arithmetic operation. Each of its operands is coerced against the
    	// same base, using the nested operation and with critical equality off.
    	if (op.getType().toInt() == 3) {
    		ArithmeticOperationInfo arthOp = (ArithmeticOperationInfo)op.getValue();
    		coerceOperand(base, arthOp.getLeftOperand(), arthOp.getOperation(), false);
    		coerceOperand(base, arthOp.getRightOperand(), arthOp.getOperation(), false);
    	}
    	else if (op.getType().toInt() == 2) {
    		int opDataType = ((Value)op.getValue()).getDataType().toInt();

    		if (opDataType != 4 && opDataType != 2) {
    			return; // only character and integer literals are coerced
    		}
    		
    		Field baseField = null;
    		int baseType = base.getType().toInt();
    		
    		switch(baseType) {
    		    case 1:
    		    case 50:
    		    case 51:
    		    case 99:    		    	    		
		   		   // In configuration 2, field names are always looked up. Elsewhere, type 99
		   		   // operands are resolved instead.
		   		   baseField = (baseType == 99 && context.getConfiguration() != 2 ? context
        			.resolveField(base.getValue().toString()) : context.lookupField(base.getValue()
                    .toString()));
        	
			   		if (baseField == null) {
			   			break;
			   		}
			   		
			   		switch (baseField.getDataType()) {
			   			case 6:
			   			case 34:
			   				// Character and integer coercion for these field types happens only at
			   				// the top level of a relational operation, never inside arithmetic.
			   				if (useCriticalEquality) {
			   					// The literal is treated strictly when the operation is 1 or the
			   					// literal is a character string.
			   					coerceToField(op, baseField, operation == 1 || opDataType == 4);
			   				}
			   				break;
			   			case 7:
			   				// A character literal that names a keyword becomes that keyword. Only
			   				// other text is parsed as a time.
			   				if (opDataType == 4) {
			   					Keyword keyword = Keyword.toKeyword((String)((Value)op.getValue()).getValue());
			   					if (keyword != null) {
			   						op.setValue(new Value(keyword));
			   					}
			   					else {
			   						coerceTime(op, context.getLocale());
			   					}
			   				}
			   				break;
			   			case 13:
			   				if (opDataType == 4) {
			   					Keyword keyword = Keyword.toKeyword((String)((Value)op.getValue()).getValue());
			   					if (keyword != null) {
			   						op.setValue(new Value(keyword));
			   					}
			   					else {
			   						coerceDate(op, context.getLocale());
			   					}
			   				}
			   				break;
			   			case 14:
			   				if (opDataType == 4) {
			   					Keyword keyword = Keyword.toKeyword((String)((Value)op.getValue()).getValue());
			   					if (keyword != null) {
			   						op.setValue(new Value(keyword));
			   					}
			   					else {
			   						coerceTimeOfDay(op, context.getLocale());
			   					}
			   				}
			   				break;
			   			default:
			   				break;
			   		}
    				break;
    	    	case 2: 		
     		   		Value baseValue = (Value)base.getValue();
     		   		// A character literal compared with the keyword types 2, 3 or 4 is parsed as a
     		   		// date, time of day or time respectively.
     		   		if (baseValue.getDataType().toInt() == 1 && opDataType == 4 && useCriticalEquality) {
     		   			switch(((Keyword)baseValue.getValue()).toInt()) {
     		   				case 2:
     	    		    		coerceDate(op, context.getLocale());
     	    		    		break;
     	    		    	case 3: 
     	    		    		coerceTimeOfDay(op, context.getLocale());
     	    		    		break;
     	    		    	case 4: 
     	    		    		coerceTime(op, context.getLocale());
     	    		    		break;
     	    		    	default:
     	    		    		break;
     		   			}
     		   		}    	    		
     		   		break;
    	    	case 4:
    	    		if (((StatusHistoryValueIndicator)base.getValue()).isTime() && opDataType == 4) {
    	    			coerceTime(op, context.getLocale());
    	    		}
    	    		break;
    			case 6:
    			case 54:
    			case 55:
    			case 56:
    	    		   // Integer literals compared with a currency part are kept as they are. Only
    	    		   // character literals are converted.
    	    		   if (base.getValue() instanceof CurrencyPartInfo && opDataType != 2 && useCriticalEquality) {
    	    			   	int partTag = ((CurrencyPartInfo) base.getValue()).getPartTag();
    	    			   	switch (partTag) {
    		   			   	case 2: 
    		   			   		// Part tag 2 keeps the literal as a plain string value.
    		   			   		op.setValue(new Value(op.getValue().toString()));
    	    			   		break;
				            case 3:
				            	coerceTime(op, context.getLocale());
				            	break;
    		   			   	default:
    	    		    			String useraLiteralNum = op.getValue().toString();
				            	
    		    				if (useraLiteralNum != null && !"".equals(useraLiteralNum)) {
    		    					NumberFormat nf = NumberFormat.getInstance(context.getLocale());

    		    			    	ParsePosition pos = null;
    		    			    	Number num = null;
    		    			    	BigDecimal db = null;

    		    			    	// The whole text is tried as an integer first, then as a
    		    			    	// decimal. For example, "12" becomes integer 12, while "12.5"
    		    			    	// stops the integer parse at index 2 and becomes BigDecimal
    		    			    	// 12.5.
    		    			    	nf.setParseIntegerOnly(true);
    		    			    	pos = new ParsePosition(0);
    		    					Number intNum = nf.parse(useraLiteralNum, pos);
    		    					if (pos.getIndex() == useraLiteralNum.length()
    		    							&& intNum.doubleValue() == intNum.intValue()) {
    		    						op.setValue(new Value(intNum.intValue()));
    		    						return;
    		    					}
    		    					
    		    			    	pos = new ParsePosition(0);
    		    			    	nf.setParseIntegerOnly(false);
    		    			    	num = nf.parse(useraLiteralNum, pos);
    		    					if (pos.getIndex() == useraLiteralNum.length()) {
    		    						db = new BigDecimal(num.toString());
    	    		    				op.setValue(new Value(db));
    		    						return;
    		    					}

    		    					// For tags other than 1 and 4, non-numeric text is tried as a
    		    					// currency amount. It is used only when the currency code is
    		    					// at most 3 characters; otherwise the raw text is kept.
    		    					if (partTag != 4 && partTag != 1) {
    		    			    	    CurrencyValue curVal = new CurrencyValue(useraLiteralNum, context.getLocale());    		    			    	     
    		    			    	    String currencyCode = curVal.getCurrencyCode();
    		    			    	    if (currencyCode != null && currencyCode.length() <= 3)
    		    			    	    {
       										op.setValue(new Value(curVal));        	    				
    			    			    	    break;
		    	    			    	}
		    	    			    	
    			    			    	op.setValue(new Value(useraLiteralNum));
    			    			    	break;
    		    					}
        	    	    			op.setValue(new Value(useraLiteralNum));
        	    	    			break;
			    		    }
    		    				// An empty literal becomes a null value.
    		    				op.setValue(new Value());
    		    				return;
    	    			   	}
    	    		   }
    	    		   break;
    	    	case 7:
    	    		if (opDataType == 4) {
    	    			coerceTimeOfDay(op, context.getLocale());
    	    		}
    	    		break;
    	    	case 13:
    	    		if (opDataType == 4) {
    	    			coerceDate(op, context.getLocale());
    	    		}
    	    		break;
    	    	case 14:
    	    		if (opDataType == 4) {
    	    			coerceTime(op, context.getLocale());
    	    		}
    	    		break;
    	    	default:
    	    		break;
    	    	}    
        	 }
    }

    /**
     * Creates a Qualifier from a single field node.
     * @param field the field tree, typically obtained by getChild(0) of a field qualifier node
     * @return the QualifierInfo based on a single Field
     * @throws ARException if either the field name is empty, or invalid, or the field is not
     * found.
     */
    private QualifierInfo fieldQualifier(CommonTree field) throws ARException {
    	String fieldName = field.getText();
    	Field fd = null;    	  
    	
    	if (fieldName == null || fieldName.length() == 0) { 
			reportError(1581, field);	    		
    	}
    	
    	switch (field.getType()) {
    	    case 25:
	    		if (fieldName.startsWith("$") && fieldName.endsWith("$")) 	{
	    			fieldName = fieldName.substring(1, fieldName.length() - 1);
	    			// remove escaped $
	    			fieldName = fieldName.replaceAll("\\$\\$", "\\$");
	    		}
    	    	break;
		    case 23:
    	    	// Quoted field names are accepted only in configurations 1, 2 and 4.
    	    	if (context.getConfiguration() != 1 && context.getConfiguration() != 2 &&
    	    		context.getConfiguration() != 4) {
					reportError(1581, field);	    		    		
    	    	}
		    	// Quotes are stripped only when they wrap the whole name.
		    	if (fieldName.startsWith("'") && fieldName.endsWith("'")) 	{
		    		fieldName = fieldName.substring(1, fieldName.length() - 1);
		    		// remove escaped single quotemarks
		    	     fieldName = fieldName.replaceAll("''", "'");		    			    	
		    	}			
		     	break;
		     default:
				reportError(1581, field);
    	}

    	// look the field up first, then try to resolve it
    	fd = context.lookupField(fieldName); 
    	if (fd == null) {
    		fd = context.resolveField(fieldName);
    	}    	

    	if (fd == null) {
    		reportError(1587, field);
    	}
    	    	
    	// return a new qualifier with specified field filtering.
    	return new QualifierInfo(new QualifierFromFieldInfo(fd.getFieldID()));
    }
    
    private Field findField(String s, CommonTree tree) {
    	Field field = null;
    	
    	// Only type 25 and type 23 nodes can match a field. Any other type returns null.
    	if (tree.getType() == 25) {
            // field value or keyword node
    		field = context.resolveField(s);		
		}
		else if (tree.getType() == 23) {					
			// string value node
    		field = context.lookupField(s);
		}
    	return field;
    }
}
