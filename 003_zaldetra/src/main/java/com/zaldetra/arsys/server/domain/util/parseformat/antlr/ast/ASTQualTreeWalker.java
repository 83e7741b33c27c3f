/*
 * Walks an ANTLR CommonTree built from a qualification string and turns it into a tree of domain
 * Qualification objects. createQualification maps logical nodes to And, Or, Not or external
 * qualifications and sends every other node to createRelationalOperationInfo, recursing through
 * child nodes. Relational operands come from createArithmeticOrRelationalOperand, which dispatches
 * on token type to builders for fields, functions, bean expressions, literals, IN lists and
 * arithmetic. Once both operands exist, loadCharWithValue retypes character literals to fit the
 * opposite operand (time, date, enum, decimal, currency parts), and getValueOperand may swap in a
 * value converted to a field's data type. Field lookups go through the inherited info object,
 * which chooses local, remote or bean fields by operand type.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.impl.ValueExpressionImpl;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand.OperandType;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.ExternalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldType;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfoImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**This is simple tree walker for Qualification AST
 * It create various kinds of qualification
 * based on passed AST class.
 */
@SuppressWarnings("unchecked")
public class ASTQualTreeWalker extends ARASTTreeWalker
{
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ASTQualTreeWalker.class);
	/**
	 * Matches the doubled-dollar escape; parseField and loadExternalQualification collapse each $$
	 * in a dollar-delimited token to a single $.
	 */
	private final static Pattern ESCAPE_CHAR_DOLLAR_PATTERN = Pattern.compile("\\$\\$");
    /**
     * Matches a doubled single quote; parseField collapses each '' in a quoted field name to one
     * quote.
     */
    private final static Pattern ESCAPE_CHAR_QUOTES_PATTERN = Pattern.compile( "''");
    /**
     * Matches a doubled double quote; string literals and IN-list strings collapse each "" to one
     * ".
     */
    private final static Pattern ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN = Pattern.compile("\"\"");
    /**
     * Splits a field token on literal dots, e.g. "Cost.VALUE" gives ["Cost", "VALUE"], so currency
     * parts and status-history references can be separated from the field name.
     */
    private static final Pattern COMPOUND_FIELD_SEPERATOR_PATTERN = Pattern.compile("\\.");
    /**
     * Instance initializers run after the superclass constructor returns, so this reads the locale
     * from whatever info that constructor stored; relational conversion of character literals uses
     * it.
     */
    private final Locale locObj = info.getLocale();
    /**
     * Construct an ASTQualTreeWalker
     * @param in
     */
    public ASTQualTreeWalker(ParseFormatInfo in)
    {
    	// With no tree given, createQualification() walks whatever root the superclass holds,
    	// while createQualification(CommonTree, boolean) sets the root explicitly.
    	super(in);
    }

    /**
     * Construct an ASTQualTreeWalker
     * @param root
     * @param in
     */
    public ASTQualTreeWalker(CommonTree root, ParseFormatInfo in)
    {
        // The superclass keeps this tree as root, and createQualification() starts its walk from
        // there.
        super(root,in);
    }

    /**
     * Construct an ARQualification for the Query.
     * @return the constructed ARQualification
     * @throws ARException if constructions fails
     */
    public Qualification createQualification() throws ARException
    {
        // The RPC flag is worked out once per walk from the thread's call context, and a missing
        // context counts as non-RPC. It is passed down every recursive call and decides whether
        // string literals may be expanded into value expressions, which happens only for non-RPC
        // calls.
        boolean isRPCCall = (ThreadLocalStorage.getCallContext() != null && Transport.RPC.equals(ThreadLocalStorage.getCallContext().getTransport()));
        return createQualification(this.root,isRPCCall);
    }

    /** Construct an ARQualification for the Query.
     * @param tree - QualifierTree
     * @param isRPCCall - to identify RPC call
     * @return the constructed ARQualification
     * @throws ARException if constructions fails
     */
    public Qualification createQualification(CommonTree tree, boolean isRPCCall) throws ARException 
    {
    	int operation;
    	// root is overwritten on every recursive call, so after a walk it holds the last node
    	// handed to this method, not the top of the tree.
    	root = tree;
    	// An empty qualification gives null rather than an error; under And, Or or Not this leaves
    	// a null operand in the parent.
    	if (root == null) {
    		LOGGER.info("Qualification String length is zero returning null.");
    		return null;
    	}
        // Node types map to internal operation codes for getQualificationForOp. Any type other
        // than the four listed is treated as relational, so an unknown type is rejected there with
        // code 1583 rather than here.
        switch(tree.getType())
        {
            case 8:
                // and
                operation = 1;
                break;
            case 7:
                // or
                operation = 2;
                break;
            case 9:
                // not
                operation = 3;
                break;
            case 5:
                // external qualification
                operation = 5;
                break;
            default:
                // relational
                operation = 4;
                break;
        }

        return getQualificationForOp(operation, tree,isRPCCall);
    }

    /**
     * Codes 1 and 2 share one branch that differs only in the operator it sets. Code 0 returns
     * null and anything outside 0–5 throws 1582, though createQualification only produces codes 1
     * to 5.
     */
    private Qualification getQualificationForOp(int operation, CommonTree tree, boolean isRPCCall) throws ARException {
        Qualification qualInfo = null;
        Qualification qual = null;
        switch(operation)
        {
            case 0:
                break;
            case 1:
            case 2:
                
            	qual = new BinaryLogicalQualificationImpl();
                if (operation == 1)
                {
                	((BinaryLogicalQualification) qual).setOperator(BinaryLogicalQualification.OPERATOR.And);
                }
                else
                {
                	((BinaryLogicalQualification) qual).setOperator(BinaryLogicalQualification.OPERATOR.Or);
                }
                // Exactly two children are read, left then right, and each goes back through
                // createQualification, so nesting matches the tree: And(x, Or(y, z)) yields And
                // whose right operand is an Or qualification.
                CommonTree leftChild = (CommonTree) tree.getChild(0);
                CommonTree rightChild = (CommonTree) tree.getChild(1);

                ((BinaryLogicalQualification) qual).setLeftOperand(createQualification(leftChild, isRPCCall));
                ((BinaryLogicalQualification) qual).setRightOperand(createQualification(rightChild, isRPCCall));
                qualInfo = qual;
                break;
            case 3:
                NegateQualification notInfo = new NegateQualificationImpl();
                // Only the first child is used as the negated operand.
                notInfo.setOperand(createQualification((CommonTree) tree.getChild(0), isRPCCall));
                qualInfo = notInfo;
                break;
            case 4:
                // Uses the locale captured when the walker was built, not one supplied per call.
                qualInfo = createRelationalOperationInfo(tree, locObj, isRPCCall);
                break;
            case 5:
                // The external qualification is built from the first child, which
                // loadExternalQualification expects to be a bean expression or a field reference.
                qualInfo = loadExternalQualification((CommonTree) tree.getChild(0));
                break;
            default:
                // The message carries the node's column so the caller can point at the failing
                // token.
                throw new ARException (2, 1582,
                        " position "+tree.getCharPositionInLine());
        }
        return qualInfo;
    }
    
    /**Generate a RelationalOperation Qualification from a Relational Query tree
     * @param tree - Relational Query tree
     * @param loc locale info
     * @param isRPCCall - identify RPC call
     * @return RelationalQualification based on Query
     * @throws ARException 
     */
    public RelationalQualification createRelationalOperationInfo(CommonTree tree,Locale loc, boolean isRPCCall)
    throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = null;
		ArithmeticOrRelationalOperand rightOperand = null;
		int operation;

		// Token types 10 to 18 become RelationalQualification operator codes (10→1, 14→2, 15→3,
		// 12→4, 13→5, 11→6, 16→7, 17→8, 18→9), which OPERATOR.getOperator resolves below. Any
		// other type throws 1583 with the node's column.
		switch (tree.getType()) {
		case 10:
			operation = 1;
			break;
		case 11:
			operation = 6;
			break;
		case 12:
			operation = 4;
			break;
		case 13:
			operation = 5;
			break;
		case 14:
			operation = 2;
			break;
		case 15:
			operation = 3;
			break;
		case 16:
			operation = 7;
			break;
		case 17:
			// IN
			operation = 8;
			break;
		case 18:
			// NOT IN
			operation = 9;
			break;
		default:
			throw new ARException (2, 1583,
                    " position "+tree.getCharPositionInLine());

		}
		// For RPC calls, a client reporting an API version below 27 is refused the list operators
		// (codes 8 and 9) before any operand is built; non-RPC calls and other operators skip this
		// check.
		if ((ThreadLocalStorage.getCallContext() != null) && (ThreadLocalStorage.getCallContext().getTransport() == Transport.RPC)) {
			if ( (ThreadLocalStorage.getCallContext().getClientApiVersion()) < 27)
			{
				if( ( (operation == 8) || (operation == 9))) {
					throw new ARException (2, 1583,
							"IN and NOTIN operators are not supported below 20.02 api client");
				}
			}
		}
		// The left side is always child 0, built with the single-tree builder.
		leftOperand = createArithmeticOrRelationalOperand((CommonTree)tree.getChild(0), isRPCCall);
		if (operation == 8 || operation == 9) {
			// For list operators, every child after the first is a list element. Dropping index 0
			// (the left operand) from the copy leaves only those, e.g. children [field, 1, 2, 3]
			// leave [1, 2, 3], which become one ValueListOperand.
			List<CommonTree> children = getChildren(tree);
			children.remove(0);
			rightOperand = createArithmeticOrRelationalOperand(children);
		} else {
			// Other operators are binary, so child 1 is the right side and any further children
			// are ignored.
			rightOperand = createArithmeticOrRelationalOperand((CommonTree)tree.getChild(1), isRPCCall);
		}
		// Conversion runs in both directions so a character literal is retyped whichever side it
		// sits on, e.g. a string on the left compared with a date field on the right is converted
		// by the second call. If either operand is null, both calls are skipped.
		if(leftOperand != null && rightOperand != null) {
			loadCharWithValue(leftOperand, rightOperand,loc);
			loadCharWithValue(rightOperand, leftOperand,loc);
		}
		// The qualification is built first so the branches below can replace one operand with a
		// converted value through its setters.
		RelationalQualification relOpInfo = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.getOperator(operation), rightOperand);
		// Only the field-versus-plain-value pairing, in either order, is considered here; a value
		// compared with a function, bean expression or arithmetic result keeps the type
		// loadCharWithValue left it.
		if (leftOperand instanceof FieldOperand && rightOperand instanceof ValueOperand) {
			Field field = getField(((FieldOperand) leftOperand).getFieldId(), leftOperand.getOperandType());
			// If the field cannot be resolved for this operand type, the literal stays as it was
			// parsed.
			if (field != null) {
				ValueOperand newValueOperand = getValueOperand(((ValueOperand) rightOperand), ((FieldOperand) leftOperand),
						field);
				if (newValueOperand != null) {
					relOpInfo.setRightOperand(newValueOperand);
				}
			}
		} else if (rightOperand instanceof FieldOperand && leftOperand instanceof ValueOperand) {
			Field field = getField(((FieldOperand) rightOperand).getFieldId(), rightOperand.getOperandType());
			if (field != null) {
				ValueOperand newValueOperand = getValueOperand(((ValueOperand) leftOperand), ((FieldOperand) rightOperand),
						field);
				if (newValueOperand != null) {
					relOpInfo.setLeftOperand(newValueOperand);
				}
			}
		}
		return relOpInfo;
	}

	/**
	 * Copies the children into a new mutable list so the caller can drop the first one without
	 * touching the tree; a null tree gives an empty list.
	 */
	private List<CommonTree> getChildren(CommonTree tree) {
		List<CommonTree> children = new ArrayList<>();
		if (tree != null) {
			for (int cnt = 0; cnt < tree.getChildCount(); cnt++) {
				children.add((CommonTree) tree.getChild(cnt));
			}
			return children;
		} else {
			return children;
		}
	}

	/**
	 * Keyword values are returned unchanged. Other values are converted only when the field
	 * operand's recorded data type differs from the value's and DatatypeConversionUtil says a
	 * conversion is needed. parseField records that type only for plain Field operands. A
	 * conversion that yields null becomes an empty ValueImpl instead of keeping the original
	 * value.
	 */
	private ValueOperand getValueOperand(ValueOperand valOperand, FieldOperand fieldOperand, Field field) {
		if (valOperand.getValue().getDataType() == DataType.KEYWORD) {
			return valOperand;
		} else if (fieldOperand.getOperandFieldDataType() != valOperand.getValue().getDataType()) {
			if (DatatypeConversionUtil.valueConversionNeeded(valOperand, field, null, null)) {
				Value newVal = DatatypeConversionUtil.convertValuesToGivenDatatype(fieldOperand.getOperandFieldDataType(),
																			valOperand.getValue(), field, null, true);
				if (newVal != null) {
					return new ValueOperand(newVal);
				} else {
					return new ValueOperand(new ValueImpl());
				}
			}
		}
		return valOperand;
	}
    
    /**
     * Strips the first and last character when the text starts with a double quote, e.g. "\"abc\""
     * gives abc; any other text is returned as is. The caller only passes non-empty text.
     */
    private String trimQuotes(String text)
    {
        if (text.charAt(0)=='"')
        {
            return text.substring(1,text.length()-1);
        }
        return text;
    }
    
    /** Create an Arithmetic or Relational Operand from its AST
     * @param tree AST 
     * @param isRPCCall - identify RPC call
     * @return ArithmeticOrRelationalOperand based on AST
     * @throws ARException
     */
    public ArithmeticOrRelationalOperand createArithmeticOrRelationalOperand(CommonTree tree, boolean isRPCCall)
    throws ARException
    {
        // A missing child gives null, which makes createRelationalOperationInfo skip character
        // conversion.
        if ( tree == null ) {
            return null;
        }

        ArithmeticOrRelationalOperand arithOrRelOperand = null;
        String nodeText = tree.getText();
        List<String> tokenList = null;
        ArithmeticOrRelationalOperand aro;
        Number number;
        NumberFormat   numberFormat;
        Integer intNum;
        Long longNum;
        Double doubleVal;

        // Dispatches on token type: 4 negation, 30 and 32 field references, 27 bean expressions, 6
        // functions, 31 string literals, 33 integers, 34 decimals and 35 an empty value. Any other
        // type goes to createArithmeticOperationInfo, which throws for types outside 19 to 23.
        switch ( tree.getType() )
        {
            case 4:
                // unary minus
                aro = createArithmeticOrRelationalOperand((CommonTree) tree.getChild(0), isRPCCall);
                arithOrRelOperand = new UnaryArithmeticExpressionForQualImpl(ArithmeticExpression.OPERATOR.Negate, aro);
                break;
            case 30:
            case 32:
            	// parseField may return a keyword or an empty ValueOperand for type 32 tokens
            	// instead of a field operand.
            	arithOrRelOperand = parseField( tree );
            	break;

            case 27:
                arithOrRelOperand = createJavaBeanExpression(tree);
                break;
            case 6:
                arithOrRelOperand = parseFunction( tree ,isRPCCall);
                break;
            case 31:
                if (nodeText != null) {
                	// The literal is split on bean-expression, keyword and single-quoted patterns.
                	// If any piece matches and the call is not RPC, the literal becomes a value
                	// expression that joins the pieces. Otherwise it stays plain CHAR text, so RPC
                	// callers always get the literal text.
                	tokenList = getQualificationExpressionBeanTokens(nodeText);
                	boolean isValueExpression = isValueExpression(tokenList);
                	if (isValueExpression && !isRPCCall) {
                    	arithOrRelOperand = createValueExpressionQualification(tokenList);
                    }else {
                    	// Each "" in the text becomes a single ".
                    	nodeText = ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(nodeText).replaceAll("\"");
                        arithOrRelOperand = new ValueOperand(new ValueImpl(nodeText ,DataType.CHAR));                    	
                    }
                } else {
                    // A node without text becomes an empty value.
                    arithOrRelOperand = new ValueOperand(new ValueImpl());
                }
                break;
            case 33:
                // The text is tried as an int first. Values that overflow int but fit a long
                // become REAL doubles, e.g. 3000000000 gives REAL 3.0E9. Anything beyond long
                // range goes to reportError with 1584, and the operand stays null if that call
                // returns.
                nodeText = nodeText.trim();
                try {
                    intNum = Integer.valueOf(nodeText);
                    arithOrRelOperand = new ValueOperand(new ValueImpl(intNum,DataType.INTEGER ));
                } catch (java.lang.NumberFormatException nfe) {
                    try {
                        longNum = Long.valueOf(nodeText);
                        doubleVal = Double.valueOf(longNum.toString());
                        arithOrRelOperand = new ValueOperand(new ValueImpl(doubleVal,DataType.REAL ));
                    } catch (java.lang.NumberFormatException lnfex) {
                        reportError(1584,tree);
                    }
                }
                break;
            case 34:
                // went through lexer, already numeric
                numberFormat = NumberFormat.getInstance( info.getLocale() );
                try {
                    number = numberFormat.parse( nodeText.trim() );
                } catch (ParseException pe) {
                    reportError(1584,tree);
                    // After a parse error the operand stays null.
                    break;
                }
                arithOrRelOperand = new ValueOperand(new ValueImpl(number.toString(),DataType.REAL ));
                break;
            case 35:
                arithOrRelOperand = new ValueOperand(new ValueImpl());
                break;
    		default:
    			// Arithmetic nodes and any unlisted type end up here.
    			arithOrRelOperand = createArithmeticOperationInfo( tree,isRPCCall );
    		    break;
        }
        return arithOrRelOperand;
    }

    /**
     * Returns true as soon as any token contains a match of any of the three patterns (find, not a
     * full match), so one embedded bean, keyword or single-quoted piece is enough; an empty list
     * returns false.
     */
    private boolean isValueExpression(List<String> tokenList) {
    	for(String token : tokenList) {
    		Matcher javaBeanMatcher = ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.matcher(token);
    		Matcher keywordMatcher = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(token);
    		Matcher quoteMatcher = ARRegexPattern.arSingleQuoteQualPattern.matcher(token);

    		if(javaBeanMatcher.find() || keywordMatcher.find() || quoteMatcher.find()) {
    			return true;
    		}
    	}
    	return false;
	}

    /**
     * Needs a non-empty token list, since the first next() would throw otherwise;
     * isValueExpression returning true guarantees this. info is cast to ParseFormatInfoImpl to
     * seed the assignment parse info. Tokens are chained into a right-nested Add, e.g. [A, B, C]
     * gives A + (B + C), wrapped in a ValueExpressionImpl.
     */
    private ArithmeticOrRelationalOperand createValueExpressionQualification(List<String> tokenList) throws ARException {
		Iterator<String> iterator = tokenList.iterator();
		String token = iterator.next();
		AssignParseFormatInfo assignParseFormatInfo = new AssignParseFormatInfoImpl((ParseFormatInfoImpl) info);
		ArithmeticOrRelationalOperand arithmeticOrRelationalOperand = createBinaryArithmeticAssignmentForValueExpression(token, iterator, assignParseFormatInfo);
		return new ValueExpressionImpl(arithmeticOrRelationalOperand);
	}

    private ArithmeticOrRelationalOperand createBinaryArithmeticAssignmentForValueExpression(String expression,  Iterator<String> iterator, AssignParseFormatInfo assignParseFormatInfo) throws ARException {
		
		// A token that is neither dollar-delimited (starting with $ and ending with $ or }) nor
		// single-quoted is wrapped in double quotes so the assignment parser reads it as literal
		// text, e.g. abc becomes "abc".
		if((!expression.startsWith("$") || (!expression.endsWith("}") && !expression.endsWith("$"))) && (!expression.startsWith("'") || !expression.endsWith("'"))) {
			expression = "\""+expression+"\"";
		}

		// The same assignment grammar used elsewhere parses each piece, so bean expressions and
		// keywords become their assignment objects.
		Assignment leftAssignment = ParseFormatHelper.parseAssignment(expression, assignParseFormatInfo);

		if(leftAssignment instanceof ValueImpl) {
			// When the parser turns a single-quoted token into CHAR text equal to the token minus
			// its quotes, that value is replaced by the full token, so 'x' stays 'x' rather than
			// x.
			if(((ValueImpl)leftAssignment).getDataType() == DataType.CHAR && expression.equals("'"+((ValueImpl)leftAssignment).getStringValue()+"'")) {
					leftAssignment = new ValueImpl(expression, DataType.CHAR);
			}
		}

		ArithmeticOrRelationalOperand arithmeticOrRelationalOperand = null;
		// If the parser gives nothing back, the token text itself (quote-wrapped if it was wrapped
		// above) is used as the value.
		if(leftAssignment == null) {
			arithmeticOrRelationalOperand = new ValueOperand(new ValueImpl(expression));
		}else {
			// This may still be null when the assignment is neither an operand nor a Value.
			arithmeticOrRelationalOperand = getArithmethicOperandFromAssignment(leftAssignment);
		}
		if(iterator.hasNext()) {
			// Each remaining token is consumed by one level of recursion, so depth grows with the
			// token count and the right side of each Add holds everything after the current piece.
			ArithmeticOrRelationalOperand rightOperand = createBinaryArithmeticAssignmentForValueExpression(iterator.next(), iterator, assignParseFormatInfo);
			arithmeticOrRelationalOperand = new BinaryArithmeticExpressionForQualImpl(arithmeticOrRelationalOperand, ArithmeticExpression.OPERATOR.Add,rightOperand);
		}
		return arithmeticOrRelationalOperand;
	}

	/**
	 * Assignments that already are operands pass through unchanged, plain values are wrapped in a
	 * ValueOperand, and anything else gives null.
	 */
	private ArithmeticOrRelationalOperand getArithmethicOperandFromAssignment(Assignment assignment) {
		ArithmeticOrRelationalOperand arithmeticOrRelationalOperand = null;
		if(assignment instanceof ArithmeticOrRelationalOperand) {
			arithmeticOrRelationalOperand = (ArithmeticOrRelationalOperand) assignment;
		}else if(assignment instanceof Value) {
			arithmeticOrRelationalOperand = new ValueOperand ((Value) assignment);
		}
		return arithmeticOrRelationalOperand;
	}

	/** Create an Arithmetic or Relational Operand from its AST
     * @param trees AST - List of CommonTrees
     * @return ArithmeticOrRelationalOperand based on AST
     * @throws ARException
     */
    private ArithmeticOrRelationalOperand createArithmeticOrRelationalOperand(List<CommonTree> trees) throws ARException
    {
        String nodeText = null;
        Integer intNum;
        Long longNum;
        Double doubleNum, doubleVal;
        if(trees == null || trees.isEmpty()){
        	return null;
        }
        ArithmeticOrRelationalOperand arithOrRelOperand = null;
        List<Value> valueList = new ArrayList<>();
        for (CommonTree tree : trees) {
            nodeText = tree.getText();
            if ( tree.getType() == 31) {
                // Trimming comes before the length check, so a whitespace-only string gives an
                // empty-text value, while other text loses its surrounding quotes and its ""
                // escapes.
                nodeText = nodeText.trim();
                if (nodeText.length() > 0) {
                    nodeText = trimQuotes(nodeText);
                    nodeText = ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(nodeText).replaceAll("\"");
                }
                valueList.add(new ValueImpl(nodeText));
            } else if (tree.getType() == 32) {
            	ArithmeticOrRelationalOperand valueOperand = parseField(tree);
            	// Only keyword or empty-value results are accepted as list elements; a token that
            	// resolves to a field is reported with 1581.
            	if( valueOperand instanceof ValueOperand) {
            		valueList.add(((ValueOperand) valueOperand).getValue());
            	} else {
            		reportError(1581,tree);
            	}
            } else if (tree.getType() == 37 || tree.getType() == 34) {
                    nodeText = nodeText.trim();
                    // StringUtils.split treats runs of commas as one separator and drops empty
                    // pieces. Pieces without a dot go int, then long to REAL; others are parsed as
                    // double. Example: "1, 2.5, 3000000000" gives INTEGER 1, REAL 2.5 and REAL
                    // 3.0E9.
                    String[] values = StringUtils.split(nodeText,',');
                    for(String value : values) {
                    	value = value.trim();
                    	if(value.indexOf('.') == -1) {
                    		try {
	                            intNum = Integer.valueOf(value);
	                            valueList.add(new ValueImpl(intNum,DataType.INTEGER ));
	                        } catch (java.lang.NumberFormatException nfe) {
	                            try {
	                                longNum = Long.valueOf(value);
	                                doubleVal = Double.valueOf(longNum.toString());
	                                valueList.add(new ValueImpl(doubleVal,DataType.REAL ));
	                            } catch (java.lang.NumberFormatException lnfex) {
	                                reportError(1584,tree);
	                            }
	                        }
                    	} else {
                    		try {
                                // Double.valueOf ignores the locale, unlike the single-operand
                                // decimal path, which uses info's locale.
                                doubleNum = Double.valueOf(value);
                                valueList.add(new ValueImpl(doubleNum,DataType.REAL ));
                            } catch (java.lang.NumberFormatException nfe) {
                                reportError(1584,tree);
                            }
                    	}

                    }
            } else if (tree.getType() == 33) {
                // Same int-then-long rule as the single-operand integer case.
                nodeText = nodeText.trim();
                try {
                    intNum = Integer.valueOf(nodeText);
                    valueList.add(new ValueImpl(intNum,DataType.INTEGER ));
                } catch (java.lang.NumberFormatException nfe) {
                    try {
                        longNum = Long.valueOf(nodeText);
                        doubleVal = Double.valueOf(longNum.toString());
                        valueList.add(new ValueImpl(doubleVal,DataType.REAL ));
                    } catch (java.lang.NumberFormatException lnfex) {
                        reportError(1584,tree);
                    }
                }
            } else if ((tree.getType() == 36) || (tree.getType() == 38)) {
                // keyword tokens are skipped
            } else {
            	reportError(4558,tree);
            }
        }
        // Reported errors do not stop the loop, so if reportError returns, elements that failed to
        // parse are simply missing from the list.
        arithOrRelOperand = new ValueListOperand(valueList);
        return arithOrRelOperand;
    }

    /**
     * Only the four plain field operand types map to an operand class; any other type, including
     * currency and status-history types, gives null.
     */
    private ArithmeticOrRelationalOperand getOperandForType(int fieldId, OperandType oprndType) {
		switch (oprndType) {
		case Field:
			return new FieldOperand(fieldId);
		case FieldTransaction:
			return new FieldTranOperand(fieldId);
		case FieldDB:
			return new FieldDBOperand(fieldId);
		case FieldCurrent:
			return new FieldCurrentOperand(fieldId);
		default:
			return null;
		}
	}

    /**
     * Plain and currency variants map to the same currency operand class, so callers may pass
     * either form; other types give null.
     */
    private ArithmeticOrRelationalOperand getCurrencyOperandForType(CurrencyPartInfo currInfo, OperandType oprndType) {
		switch (oprndType) {
		case Field:
		case CurrencyField:
			return new CurrencyFieldOperand(currInfo);
		case FieldTransaction:
		case CurrencyFieldTran:
			return new CurrencyFieldTranOperand(currInfo);
		case FieldDB:
		case CurrencyFieldDB:
			return new CurrencyFieldDBOperand(currInfo);
		case CurrencyFieldCurrent:
		case FieldCurrent:
			return new CurrencyFieldCurrentOperand(currInfo);
		default:
			return null;
		}
	}
    
    /**Create a function operand from a function tree
     * @param tree - QueryTree
     * @param isRPCCall - identify RPC call
     * @return Operand based on a function
     * @throws ARException
     */
    private ArithmeticOrRelationalOperand parseFunction(CommonTree tree, boolean isRPCCall) throws ARException
	{
		List<ArithmeticOrRelationalOperand> parameterList;
		FunctionCode functionCode;
		ArithmeticOrRelationalOperand jb;

		parameterList = new ArrayList<>();
		// The first child holds the function name; an unknown name throws 230 with that name.
		functionCode = FunctionCode.getFunctionCode(tree.getChild(0).getText());
		if (functionCode == null) {
			throw new ARException(2,230,tree.getChild(0).getText());
		} else if ((tree.getChildCount() - 1) > functionCode.getMaximumNumberOfArguments() &&
				functionCode != FunctionCode.Min && functionCode != FunctionCode.Max && functionCode != FunctionCode.Template) {
				throw new ARException(2,2299);
		}

		// Parameters keep source order and are built recursively from children 1 onward; a child
		// that builds to null is added as a null entry.
		for (int i = 1; i < tree.getChildCount(); i++) {
			jb = createArithmeticOrRelationalOperand((CommonTree)tree.getChild(i), isRPCCall);
			parameterList.add(jb);
		}

		FunctionOperand fp = new FunctionOperandImpl(functionCode, parameterList);
		return fp;

	}
    
    private ArithmeticOrRelationalOperand parseField(CommonTree tree) throws ARException
    {
        OperandType oprndType = null;
        Field field = null;
        String nodeValue = tree.getText();

        // Dollar-delimited tokens resolve as Field inside process definitions and as FieldCurrent
        // elsewhere. Escapes are collapsed before the null-keyword and keyword checks, so either
        // of those short-circuits before any field lookup.
        if(tree.getType() == 32) {
        	if(info.getLocation() == ParseFormatInfo.Type.PROCESS) {
        		oprndType = OperandType.Field;
        	} else {
        		oprndType = OperandType.FieldCurrent;
        	}
        	nodeValue = ESCAPE_CHAR_DOLLAR_PATTERN.matcher(nodeValue).replaceAll("\\$");
        	Keyword keyword = Keyword.toKeyword( nodeValue );
        	if(isNullKeyword(nodeValue)) {
        		return new ValueOperand(new ValueImpl());
        	}

        	if(keyword != null) {
        		return new ValueOperand(new ValueImpl(keyword));
        	}
        	// Only a token longer than one character has its surrounding dollars removed, e.g.
        	// "$Status$" becomes Status, while a lone "$" is kept.
        	if(nodeValue.length() > 1 && nodeValue.startsWith("$") && nodeValue.endsWith("$")) {
        		nodeValue = nodeValue.substring(1,nodeValue.length()-1);
        	}

        }else if(tree.getType() == 30) {
        	// Quoted field names resolve as FieldCurrent only in filters and as Field everywhere
        	// else.
        	if(info.getLocation() == ParseFormatInfo.Type.FILTER) {
        		oprndType = OperandType.FieldCurrent;
        	} else {
        		oprndType = OperandType.Field;
        	}

        	nodeValue = ESCAPE_CHAR_QUOTES_PATTERN.matcher(nodeValue).replaceAll("'");
        }

        ParseFormatInfo.Type queryContext = info.getLocation();
        String prefix = "";

        // A TR. or DB. prefix overrides the type chosen above, e.g. "TR.Status" gives
        // FieldTransaction with field token Status.
        if( nodeValue.startsWith( "TR." ))
        {
            oprndType = OperandType.FieldTransaction;
            prefix = "TR.";
        }
        else if( nodeValue.startsWith( "DB." ))
        {
            oprndType = OperandType.FieldDB;
            prefix = "DB.";
        }

        String fieldToken = "";
        if ( oprndType == OperandType.FieldTransaction || oprndType == OperandType.FieldDB)
        {
            // Prefixes are allowed only in STANDARD, FILTER and FILTER_SETFLDS contexts. Elsewhere
            // 1581 is reported and the field token stays empty, which then also reports 1587 below
            // if reportError returns.
            if ( queryContext != ParseFormatInfo.Type.STANDARD && queryContext != ParseFormatInfo.Type.FILTER && queryContext != ParseFormatInfo.Type.FILTER_SETFLDS)
            {
                reportError(1581,tree );
            }
            else
            {
                fieldToken = nodeValue.substring( prefix.length() );
            }
        }
        else
        {
            fieldToken = nodeValue;
        }

        if ( fieldToken.length() == 0 )
        {
            reportError(1587,tree);
        }

        // if the field has . in it, it is a currency field or status history
        if( fieldToken.contains("."))
        {
            // The first segment is tried as a field name. If that fails, it is tested as a
            // reference to the Status History core field, either by that field's name (ignoring
            // case) or by its id.
            String[] parts = COMPOUND_FIELD_SEPERATOR_PATTERN.split(fieldToken);
            if ( parts != null && parts.length != 0 )
            {
                field = getField( parts[0], oprndType );
                if ( field == null )
                {
                    Field statusHistoryField = getField(CoreField.STATUS_HISTORY.id(), oprndType);
                    if ( statusHistoryField != null)
                    {
                        if ( ( parts[0].equalsIgnoreCase(statusHistoryField.getName()) ) ||
                             ( ( ConversionUtil.getIntValue(parts[0]) ) == ( CoreField.STATUS_HISTORY.id() ) ) )
                        {
                            oprndType = OperandType.StatusHistory;
                            field = statusHistoryField;
                        }
                    }
                    else
                    {
                        // When no Status History field resolves by id, the spelling Status-History
                        // is rewritten to Status History and looked up by name.
                        String tempStr = parts[0].equalsIgnoreCase("Status-History") ? "Status History" : parts[0];
                        statusHistoryField = getField( tempStr, oprndType );
                        if ( statusHistoryField != null )
                        {
                            oprndType = OperandType.StatusHistory;
                            field = statusHistoryField;
                        }
                    }
                }
                if ( field != null )
                {
                    // Segments after the field name start at index 1.
                    int copySrcPos = 1;
                    if ( field.getId() == CoreField.STATUS_HISTORY.id() )
                    {
                        // The segments after the name, e.g. "X.Y.Z" gives ["Y", "Z"], are read
                        // against the core Status field to build a status-history indicator.
                        // Without a Status field, or when a dotted field is neither status history
                        // nor currency, the method returns null.
                        String[] strValueParts = new String[parts.length - copySrcPos];
                        System.arraycopy( parts , copySrcPos, strValueParts , 0, strValueParts.length);
                        Field statusField = getField(CoreField.STATUS.id(), oprndType);
                        if ( statusField != null )
                        {
                            StatusHistoryValueIndicator statHistValIndicator =
                                loadStatusHistoryValueIndicator( strValueParts, statusField, tree );
                            return new StatusHistoryOperand( statHistValIndicator );
                        }
                    }
                    else if( field.getDataType() == DataType.CURRENCY )
                    {
                    	// A currency reference takes exactly one part after the name, e.g.
                    	// "Cost.VALUE"; "Cost.A.B" reports 1587. The part name itself is parsed by
                    	// loadCurrencyField.
                    	if( ( parts.length ) > ( copySrcPos + 1 ) )
                        {
                            reportError(1587,tree);
                        }
                        CurrencyPartInfo currencyPartInfo = loadCurrencyField( parts[copySrcPos], field, tree );
                        // Maps the plain type to its currency variant: Field to CurrencyField,
                        // FieldTransaction to CurrencyFieldTran, FieldDB to CurrencyFieldDB, and
                        // anything else to CurrencyFieldCurrent.
                        oprndType = ( oprndType == OperandType.Field ? OperandType.CurrencyField :
                                  ( oprndType == OperandType.FieldTransaction ? OperandType.CurrencyFieldTran :
                                  ( oprndType == OperandType.FieldDB ? OperandType.CurrencyFieldDB :
                                  OperandType.CurrencyFieldCurrent ) ) );
                        return getCurrencyOperandForType(currencyPartInfo, oprndType);
                    }
                    return null;
                }
            }
        }

        // Reached for undotted tokens and for dotted tokens whose first segment named no field, so
        // a name containing a dot is still tried whole.
        field = getField( fieldToken, oprndType );
        if ( field != null )
        {
            // if the field is a currency.
            if ( field.getDataType() == DataType.CURRENCY )
            {
                // Naming the whole currency field gives a part of type FIELD with an empty code.
                CurrencyPartInfo currInfo = new CurrencyPartInfoImpl(field.getId(),CurrencyPartType.AR_CURRENCY_PART_FIELD, "");
                return getCurrencyOperandForType(currInfo, oprndType);
            }
            ArithmeticOrRelationalOperand operand = getOperandForType(field.getId(), oprndType);
            // Only plain Field operands record the field's data type; getValueOperand compares
            // against it later.
            if(operand != null && operand.getOperandType() == OperandType.Field) {
            	((FieldOperand) operand).setOperandFieldDataType(field.getDataType());
            }
            return operand;
        }

        // for metadata api, the true field might not exist
        if ( queryContext == ParseFormatInfo.Type.METADATA )
        {
            FieldOperand fieldOperand = new FieldOperand();
            if (fieldToken != null) {
            	fieldOperand.setFieldName(fieldToken.trim());
            }
            return fieldOperand;
        }

        try
        {
            // As a last resort the token is read as a field id, e.g. "1000" gives an operand for
            // id 1000 without checking that such a field exists; non-numeric names report 1587 and
            // give null.
            int fieldId = Integer.parseInt( fieldToken.trim() );
            return getOperandForType(fieldId, oprndType);
        }
        catch ( java.lang.NumberFormatException nfe )
        {
            reportError(1587,tree);
            return null;
        }
    }
    
    /**Create an Arithmetic Operation Infor from a Query tree
     * @param tree - QueryTree
     * @param isRPCCall - identify RPC call
     * @return Operand based on a Query
     * @throws ARException
     */
    public BinaryArithmeticExpressionForQual createArithmeticOperationInfo(CommonTree tree, boolean isRPCCall)
    throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = null;
		ArithmeticOrRelationalOperand rightOperand = null;
		int operation;
		// Token types 19 to 23 become ArithmeticExpression operator codes 1 to 5; other types
		// throw 1582 with the column. Both children are built recursively, e.g. a type-19 node
		// over 1 and 2 gives Binary(1, operator 1, 2).
		switch (tree.getType()) {
		case 19:
			operation = 1;
			break;
		case 20:
			operation = 2;
			break;
		case 21:
			operation = 3;
			break;
		case 22:
			operation = 4;
			break;
		case 23:
			operation = 5;
			break;
		default:
			throw new ARException (2, 1582,
                    " position "+tree.getCharPositionInLine());
		}

		leftOperand = createArithmeticOrRelationalOperand((CommonTree)tree.getChild(0), isRPCCall);
		rightOperand = createArithmeticOrRelationalOperand((CommonTree)tree.getChild(1), isRPCCall);
		BinaryArithmeticExpressionForQual arithOpInfo = new BinaryArithmeticExpressionForQualImpl(leftOperand,
				ArithmeticExpression.OPERATOR.getOperator(operation), rightOperand);
		return arithOpInfo;
	}
    
    /**
     * Retypes one IN-list element in place to match the field on the left. Exceptions from the
     * lookup are swallowed, so an unresolvable field leaves the value unchanged.
     */
    private void convertDatatypeOfValueOperand(FieldOperand left, ValueOperand rightOperand,Locale loc) throws ARException {
    	
		DataType rightOprndDataType = DataType.NULL ;
		if (rightOperand.getValue() != null ) {
			rightOprndDataType = rightOperand.getValue().getDataType() ;
		}
		Field field = null;
		try {
			field = getField(left.getFieldId(), left.getOperandType());
		} catch (Exception ex) {}
		if (null != field) {
			switch (field.getDataType()) {
			
			// INTEGER and REAL fields convert only CHAR values; values of other types stay as they
			// are.
			case INTEGER:
				if (rightOprndDataType == DataType.CHAR) {
					Value intValue = DatatypeConversionUtil.convertCharToInteger(rightOperand.getValue());
					rightOperand.setValue(intValue);
				}
				break;

			case REAL:
				if (rightOprndDataType == DataType.CHAR) {
					Value realValue = DatatypeConversionUtil.convertCharToReal(rightOperand.getValue(), field);
					rightOperand.setValue(realValue);
				}
				break;
			case ENUM:
			// Enum and column fields always pass through convertCharToEnum, whatever the value's
			// type.
			case COLUMN:
				convertCharToEnum(rightOperand, field);
				break;
			case TIME:
				if (rightOprndDataType == DataType.CHAR) {
					convertCharToTime(rightOperand,loc);
				}
				break;
				
			// The value's text must be consumed fully by info's locale parser. For example, "12.5"
			// under a dot-decimal locale becomes BigDecimal 12.5, while "12.5abc" stays text.
			// Unlike the cases above, this applies to any value type.
			case DECIMAL:
				String textValue = rightOperand.getValue().toString();
				ParsePosition parsePosition = new ParsePosition(0);
				java.text.NumberFormat numberFormat = java.text.NumberFormat
						.getInstance(info.getLocale());
				Number number = numberFormat.parse(textValue, parsePosition);
				if (number == null || parsePosition.getIndex() != (textValue.length())) {
					// not completely parsed
					rightOperand.setValue(new ValueImpl(textValue));
				} else {
					// no exceptions
					rightOperand.setValue(new ValueImpl(new java.math.BigDecimal(number.toString())));
				}
				break;
				
			case DATE:
				if (rightOprndDataType == DataType.CHAR) {
					convertCharToDate(rightOperand,loc);
				}
				break;
			case TIME_OF_DAY:
				if (rightOprndDataType == DataType.CHAR) {
					convertCharToTimeOfDay(rightOperand,loc);
				}
				break;
			default:
				break;

			}
		}
	}
    
    /**Loads a Char field type based on others types of Values
     * @param left - Operand Field
     * @param right - Operand Value
     * @param loc - Locale 
     * @throws ARException
     */
    public void loadCharWithValue(ArithmeticOrRelationalOperand left, ArithmeticOrRelationalOperand right,Locale loc)
    throws ARException
    {
        // Retypes the right operand to suit the left one and changes nothing in the left operand.
        // createRelationalOperationInfo calls it twice with the sides swapped, so each side gets a
        // turn as left.
        Field field = null;
        String textValue;
        DataType rightOprndDataType = DataType.NULL ;
        ArithmeticOrRelationalOperand.OperandType leftOprndType = left.getOperandType();
        ValueOperand rightOperand = null;
        
        // When the left side is a plain field of any flavor and the right is an IN list, each
        // element is wrapped, converted against that field and collected into a new list that
        // replaces the old one.
        if((leftOprndType == ArithmeticOrRelationalOperand.OperandType.Field
				|| leftOprndType == ArithmeticOrRelationalOperand.OperandType.FieldCurrent
				|| leftOprndType == ArithmeticOrRelationalOperand.OperandType.FieldDB
				|| leftOprndType == ArithmeticOrRelationalOperand.OperandType.FieldTransaction)
				&& right instanceof ValueListOperand) {
        	List<Value> existingValues = ((ValueListOperand)right).getValues();
        	List<Value> newValues = new ArrayList<>(existingValues.size());
        	for(Value value : ((ValueListOperand)right).getValues()) {
        		ValueOperand tempValOperand = new ValueOperand(value);
        		convertDatatypeOfValueOperand((FieldOperand)left, tempValOperand, loc);
        		newValues.add(tempValOperand.getValue());
        	}
        	((ValueListOperand)right).setValues(newValues);
        } else {
        	// Otherwise only a single ValueOperand holding CHAR is converted; lists against
        	// non-field operands and non-CHAR values are left alone.
        	if (right instanceof ValueOperand) {
        		Value rightVal = ((ValueOperand) right).getValue() ;
        		if (rightVal != null ) {
        			rightOprndDataType = rightVal.getDataType() ;
        		}
        		rightOperand = (ValueOperand)right;
        	}
        	
        	if ( rightOperand != null && rightOprndDataType == DataType.CHAR ) {
        		switch ( leftOprndType )
        		{
        			// A keyword value on the left picks the conversion by keyword code: 2 and 53
        			// give time, 3 gives time of day, and 4 gives date. A second switch then
        			// converts by the left value's own data type.
        			case Value:
        				Value value = ((ValueOperand) left).getValue();
        				if ( value.getDataType() == DataType.KEYWORD && rightOprndDataType == DataType.CHAR )
        				{
        					Keyword keyword = (Keyword)value.getValue();
        					switch ( keyword.toInt() )
        					{
        					case 2:
        					case 53:
        						convertCharToTime(rightOperand,loc);
        						break;
        					case 3:
        						convertCharToTimeOfDay(rightOperand,loc);
        						break;
        					case 4:
        						convertCharToDate(rightOperand,loc);
        						break;
        					default:
        						break;
        					}
        				}
        				switch ( value.getDataType())
        				{
        				case TIME:
        					if ( rightOprndDataType == DataType.CHAR )
        					{
        						convertCharToTimeOfDay(rightOperand,loc);
        					}
        					break;
        				case DATE:
        					if ( rightOprndDataType == DataType.CHAR )
        					{
        						convertCharToDate(rightOperand,loc);
        					}
        					break;
        				case TIME_OF_DAY:
        					if ( rightOprndDataType == DataType.CHAR )
        					{
        						convertCharToTime(rightOperand,loc);
        					}
        					break;
        				default:
        					break;
        				}
        				break;

        			case Field:
        			case Function:
        			case FieldTransaction:
        			case FieldDB:
        			case FieldCurrent:
        			case JavaBeanVariable:
        				try
        				{
        					// The field comes from the first parameter of an Oldvalue/Newvalue
        					// function, from a bean expression, or from a plain id lookup; lookup
        					// exceptions are swallowed, so a failed lookup leaves the literal
        					// unchanged.
        					if (leftOprndType == OperandType.Function) {
        						field = getFieldFromFunctionOperand(left);
        					} else if(leftOprndType == OperandType.JavaBeanVariable)
        					{
        						field = getFieldFromJavaBeanOpernd(left, leftOprndType);
        					} else {
        						field = getField(((FieldOperand)left).getFieldId(), leftOprndType);
        					}

        				}catch ( Exception ex ) {}
        				if ( field != null )
        				{
        					switch ( field.getDataType() )
        					{
        					case ENUM:
        					case COLUMN:
        						convertCharToEnum(rightOperand, field);
        						break;
        					case TIME:
        						if ( rightOprndDataType == DataType.CHAR )
        						{
        							convertCharToTime(rightOperand,loc);
        						}
        						break;
        					case DATE:
        						if ( rightOprndDataType == DataType.CHAR )
        						{
        							convertCharToDate(rightOperand,loc);
        						}
        						break;
        					case TIME_OF_DAY:
        						if ( rightOprndDataType == DataType.CHAR )
        						{
        							convertCharToTimeOfDay(rightOperand,loc);
        						}
        						break;
        					case DECIMAL:
        						// Same full-parse rule as for IN lists: a fully parsed number
        						// becomes a BigDecimal, and anything else stays text.
        						textValue = rightOperand.getValue().toString();
        						ParsePosition parsePosition = new ParsePosition(0);
        						NumberFormat numberFormat = NumberFormat.getInstance(info.getLocale());
        						Number number = numberFormat.parse( textValue, parsePosition );
        						if ( number == null || parsePosition.getIndex() != (textValue.length()) )
        						{
        							// not completely parsed
        							((ValueOperand) right).setValue( new ValueImpl( textValue ) );
        						}
        						else
        						{
        							// no exceptions
        							((ValueOperand) right).setValue( new ValueImpl( new java.math.BigDecimal( number.toString() )));
        						}
        						break;
        					default:
        						break;
        					}
        				}
        				break;

        			case StatusHistory:
        				StatusHistoryOperand leftOperand = (StatusHistoryOperand) left;
        				StatusHistoryValueIndicator statusHisVal = leftOperand.getStatusHistory();
        				// Only a TIME status-history indicator converts the literal to a time
        				// value.
        				if ( statusHisVal.getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.TIME &&
        						rightOprndDataType == DataType.CHAR )
        				{
        					convertCharToTime(rightOperand,loc);
        				}
        				break;

        			case CurrencyField:
        			case CurrencyFieldTran:
        			case CurrencyFieldDB:
        			case CurrencyFieldCurrent:
        				// Converts only when a currency part is named. A TYPE part keeps the
        				// literal as a string value, and a DATE part converts it to time with
        				// info's locale.
        				if ( ((CurrencyFieldOperand) left).getCurrencyPart() != null && rightOprndDataType!=DataType.INTEGER ) {
        					switch ( ((CurrencyFieldOperand) left).getCurrencyPart().getPartTag() ) {
        					case AR_CURRENCY_PART_TYPE:
        						((ValueOperand) right).setValue(new ValueImpl(((ValueOperand) right).getValue().toString()));
        						break;

        					case AR_CURRENCY_PART_DATE:
        						convertCharToTime((ValueOperand) right,info.getLocale());
        						break;

        					default:
        						// Number parts are tried as a whole int, then as a full decimal,
        						// each returning early on success. For example "42" gives int 42,
        						// and "3000000000" fails the int check (long differs from int) and
        						// then becomes BigDecimal 3000000000.
        						textValue = rightOperand.getValue().toString();
        						NumberFormat numberFormat = NumberFormat.getInstance( info.getLocale() );
        						numberFormat.setParseIntegerOnly( true );
        						ParsePosition parsePosition = new ParsePosition( 0 );
        						Number number = numberFormat.parse( textValue, parsePosition );
        						if ( number != null && parsePosition.getIndex() == (textValue.length()) && number.longValue() == number.intValue() )
        						{
        							// completely parsed as an integer
        							((ValueOperand) right).setValue(new ValueImpl(number.intValue()));
        							return;
        						}
        						parsePosition = new ParsePosition( 0 );
        						numberFormat.setParseIntegerOnly( false );
        						number = numberFormat.parse( textValue, parsePosition );
        						if ( number != null && parsePosition.getIndex() == (textValue.length()) )
        						{
        							// completely parsed as a decimal
        							((ValueOperand) right).setValue( new ValueImpl( new BigDecimal( number.toString() )));
        							return;
        						}
        						// For parts other than FUNCTIONAL and VALUE, the text is tried as
        						// a currency value; a parsed value whose code is missing or longer
        						// than three characters is kept as plain text.
        						if ( ((CurrencyFieldOperand) left).getCurrencyPart().getPartTag()!=CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL &&
        								((CurrencyFieldOperand) left).getCurrencyPart().getPartTag()!=CurrencyPartType.AR_CURRENCY_PART_VALUE  ) {
        							CurrencyValue currencyValue = null;
        							try
        							{
        								currencyValue = new CurrencyValueImpl(textValue);
        							}
        							catch ( java.lang.NumberFormatException nfe )
        							{
        								// the value is stored below even when it can't be parsed
        							}
        							finally
        							{
        								if ( currencyValue != null && ( currencyValue.getCurrencyCode() == null || currencyValue.getCurrencyCode().length() > 3 ) )
        								{
        									((ValueOperand) right).setValue(new ValueImpl(textValue));
        								}
        								else
        								{
        									((ValueOperand) right).setValue(new ValueImpl(currencyValue));
        								}
        							}
        						}
        						else {
        							((ValueOperand) right).setValue( new ValueImpl( textValue ) );
        						}
        						break;
        					}
        				}
        				break;

        			default:
        				break;
        		}
        	}
        }
        
    }
    
    private Field getFieldFromJavaBeanOpernd(ArithmeticOrRelationalOperand left, OperandType leftOprndType) {
    	
    	Field field = null;
    	// For activity results, two properties [activity id, integer field id] resolve directly.
    	// Longer paths find the first "output" property and use the property before it as the
    	// activity id and the last property as the field id or name, e.g. [A, output, 7] gives
    	// field 7 of activity A. An "output" at index 0 is ignored.
    	if(((JavaBeanExpression) left).getContextType() == ContextType.ACTIVITY_RESULTS)
    	{
    		List<JavaBeanProperty> javaBeans = ((JavaBeanExpression) left).getBeanProperties();
    		if (javaBeans != null && javaBeans.size() == 2) {
    			JavaBeanProperty activityProperty = javaBeans.get(0);
    			if (activityProperty instanceof JavaBeanStringProperty) {
    				String activityId = ((JavaBeanStringProperty) activityProperty).getName();
    				JavaBeanProperty childFieldProperty = javaBeans.get(1);
    				if (childFieldProperty instanceof JavaBeanIntegerProperty) {
    					field = info.getBeanField(activityId, ((JavaBeanIntegerProperty) childFieldProperty).getId());
    				}
    			}
    		} else {
    			int outputPropertyIndex = -1; 
    			if(javaBeans != null){
    				for (int i = 0; i < javaBeans.size(); i++) {
    					JavaBeanProperty javaBeanProperty = javaBeans.get(i);
    					if (javaBeanProperty instanceof JavaBeanStringProperty &&
    							((JavaBeanStringProperty) javaBeanProperty).getName().equals("output")) {
    						outputPropertyIndex = i;
    						break;
    					}
    				}
    				if (outputPropertyIndex > 0) {
    					JavaBeanProperty activityProperty = javaBeans.get(outputPropertyIndex-1);
    					// The property before "output" is cast to a string property without a type
    					// check.
    					String activityId = ((JavaBeanStringProperty) activityProperty).getName();
    					JavaBeanProperty fieldProperty = javaBeans.get(javaBeans.size() - 1); 
    					if (fieldProperty instanceof JavaBeanIntegerProperty) {
    						field = info.getBeanField(activityId, ((JavaBeanIntegerProperty) fieldProperty).getId());
    					} else if (fieldProperty instanceof JavaBeanStringProperty) {
    						field = info.getBeanField(activityId, ((JavaBeanStringProperty) fieldProperty).getName());
    					}
    				}
    			}
    		}
    	} else {
			List<JavaBeanProperty> javaBeans = ((JavaBeanExpression) left).getBeanProperties();
			// Other contexts need at least one property; an integer first property is looked up
			// through the bean context with a local fallback, and a string one by name. A resolved
			// field may then be swapped for a composite child field.
			JavaBeanProperty fieldProperty = javaBeans.get(0); 
			if (fieldProperty instanceof JavaBeanIntegerProperty) {
				int fieldId = ((JavaBeanIntegerProperty) fieldProperty).getId();
				field = getField(fieldId, ((JavaBeanExpression) left).getContextType(), leftOprndType);
			} else {
				field = getField(((JavaBeanStringProperty) fieldProperty).getName(), leftOprndType);
			}
			if (field != null) {
				field = parseCompositeField(javaBeans, field);
			}
    	}
    	return field;
    }
    
    private Field getFieldFromFunctionOperand(ArithmeticOrRelationalOperand operand) {
		Field field = null;
		FunctionOperand functionOperand = (FunctionOperand) operand;
		// Only Oldvalue and Newvalue calls resolve a field; their first parameter must be a bean
		// expression whose first property, when it is an integer id, names the field. Other
		// functions give null.
		if (functionOperand.getFunctionCode().equals(FunctionCode.Oldvalue)
				|| functionOperand.getFunctionCode().equals(FunctionCode.Newvalue)) {
			JavaBeanExpression javaBeanExpression = (JavaBeanExpression) functionOperand.getParameterList().get(0);
			List<JavaBeanProperty> javabeanProperties = javaBeanExpression.getBeanProperties();
			JavaBeanProperty javabeanProperty = javabeanProperties.get(0);
			if (javabeanProperty instanceof JavaBeanIntegerProperty) {
				int fieldId = ((JavaBeanIntegerProperty) javabeanProperty).getId();
				field = getField(fieldId, javaBeanExpression.getContextType(), OperandType.JavaBeanVariable);
			}

		}
		return field;
	}
    
    private Field parseCompositeField(List<JavaBeanProperty> javaBeans,Field field) {
    	// When the field's composite type names RecordInstanceFieldType, the second bean property,
    	// which must be an integer property, is looked up as a field of the record definition
    	// named in the field's JSON metadata. Otherwise the field is returned unchanged.
    	SMObjectPropertyMap properties = field.getServerManagedProperties();
    	if(properties != null) {
    		Value compositeType = properties.getProperty(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
			if (compositeType != null && compositeType.getStringValue() != null &&
					compositeType.getStringValue().equals(RecordInstanceFieldType.class.getName())) {
					String rcordDefinitionName = getRecordDefinitionName(properties);
    			JavaBeanProperty childFieldProperty = javaBeans.get(1);
    			field = info.getFormField(rcordDefinitionName, ((JavaBeanIntegerProperty) childFieldProperty).getId());
			}

    	}
    	return field;
    }
    
    private String getRecordDefinitionName(SMObjectPropertyMap objectProperties) {
		// The JSON metadata is read as an array of strings, and its first element goes through
		// RecordDefinitionNameIdConverter to get the name; an empty array gives "". Read failures
		// are wrapped in RxException.
		String properties = objectProperties.get(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA).toString();
		String []  customProperties;
		String recordDefinitionName = "";
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			customProperties = objectMapper.readValue(properties, TypeFactory.defaultInstance().constructArrayType(String.class));
			if (customProperties.length > 0) {
				RecordDefinitionNameIdConverter recordDefinitionNameIdConverter = new RecordDefinitionNameIdConverter();
				recordDefinitionName = recordDefinitionNameIdConverter.convertFromPersistence(customProperties[0]);
			}
		} catch (IOException e) {
			throw new RxException(e);
		}
		return recordDefinitionName;
	}
    
    private Qualification loadExternalQualification(CommonTree tree)
    throws ARException
    {
        Field field = null;
        int fieldId = 0;
        OperandType oprndType = null;
        String nodeValue = tree.getText();

        // A bean expression is wrapped directly; any other node is resolved to a field id.
        if(tree.getType() == 27) {
        	return new ExternalQualificationImpl(createJavaBeanExpression(tree));
        } else if(tree.getType() == 32) {
        	// Dollar tokens always resolve as FieldCurrent here, unlike parseField, which uses
        	// Field inside process definitions.
        	oprndType = OperandType.FieldCurrent;
        	nodeValue = ESCAPE_CHAR_DOLLAR_PATTERN.matcher(nodeValue).replaceAll("\\$");
        	if(nodeValue.length() > 1 && nodeValue.startsWith("$") && nodeValue.endsWith("$")) {
        		nodeValue = nodeValue.substring(1,nodeValue.length()-1);
        	}
        }else if(tree.getType() == 30) {
        	if(info.getLocation() == ParseFormatInfo.Type.FILTER) {
        		oprndType = OperandType.FieldCurrent;
        	} else {
        		oprndType = OperandType.Field;
        	}
        	// Quoted names collapse '' and then lose their surrounding quotes, e.g. 'Foo' gives
        	// Foo.
        	nodeValue = nodeValue.replaceAll("''", "'");
        	if(nodeValue.startsWith("'") && nodeValue.endsWith("'")) {
        		nodeValue = nodeValue.substring(1,nodeValue.length()-1);
        	}
        }

        // Lookup by name comes first, then the text is read as an integer id, e.g. a name that is
        // not a field but reads as 7 gives id 7. For other node types the operand type stays null,
        // so only the numeric fallback can succeed.
        field = getField(nodeValue, oprndType);
        if (field != null) {
        	fieldId = field.getId();
        } else {
        	try {
        		fieldId = Integer.valueOf(nodeValue);
        	} catch (NumberFormatException nfe) {}
        }

        // Zero marks an unresolved reference, so a literal id of 0 is rejected too, with 1587 and
        // the node's column.
        if (fieldId != 0) {
        	return new ExternalQualificationImpl(fieldId);
        } else {
        	throw new ARException(2,1587,"at position "+tree.getCharPositionInLine());
        }
    }
    
    /**
     * FieldCurrent and JavaBeanVariable read local fields, and Field, FieldTransaction and FieldDB
     * read remote ones. Any other type, null included, gives null, since the checks use == and
     * never dereference the type.
     */
    private Field getField(int fieldId, OperandType oprndType)
    {
    	Field field = null;
    	if ((oprndType == OperandType.FieldCurrent) || oprndType == OperandType.JavaBeanVariable)
    	{
    		field = info.getLocalField(fieldId);
    	}
    	else if ((oprndType == OperandType.Field) || (oprndType == OperandType.FieldTransaction) || (oprndType == OperandType.FieldDB))
    	{
    		field = info.getRemoteField(fieldId);
    	}
    	return field;
    }
    
    /**
     * For local types the bean context is tried first and the local field lookup is the fallback;
     * a null context goes straight to the local lookup.
     */
    private Field getField(int fieldId, ContextType contextType, OperandType oprndType)
    {
    	Field field = null;
    	if ((oprndType == OperandType.FieldCurrent) || oprndType == OperandType.JavaBeanVariable)
    	{
    		if(contextType != null) {
    			field = info.getBeanField(contextType.getName(), fieldId);
    		}
    		if(field == null) {
    			field = info.getLocalField(fieldId);
    		}
    	}
    	else if ((oprndType == OperandType.Field) || (oprndType == OperandType.FieldTransaction) || (oprndType == OperandType.FieldDB))
    	{
    		field = info.getRemoteField(fieldId);
    	}
    	return field;
    }
    
    /**
     * Same local-or-remote choice as the id lookup, keyed by field name.
     */
    private Field getField(String name, OperandType oprndType)
    {
    	Field field = null;
    	if ((oprndType == OperandType.FieldCurrent) || oprndType == OperandType.JavaBeanVariable)
    	{
    		field = info.getLocalField(name);
    	}
    	else if ((oprndType == OperandType.Field) || (oprndType == OperandType.FieldTransaction) || (oprndType == OperandType.FieldDB))
    	{
    		field = info.getRemoteField(name);
    	}
    	return field;
    }

    private List<String> getQualificationExpressionBeanTokens(String expression) {
		// The three patterns are joined into one alternation, which Java regex tries left to right
		// at each position, so the bean-expression pattern wins over the keyword and quote
		// patterns where they start at the same spot; splitByPattern then splits the text on it.
		String qualPattern = String.join("|",ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.pattern(), ARRegexPattern.arKeywordIdOrKeywordNamePattern.pattern(), ARRegexPattern.arSingleQuoteQualPattern.pattern());
	    return splitByPattern(expression, qualPattern);
	}
}
