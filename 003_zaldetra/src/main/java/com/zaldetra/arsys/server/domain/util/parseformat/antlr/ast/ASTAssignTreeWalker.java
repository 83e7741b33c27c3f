package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.UnaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.ValueExpressionImpl;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ColumnFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DiaryFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterApiResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FunctionResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessResultImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Logger;

/**
 * 
 * This class will walk through the AST and build the corresponding assignment
 * object value.
 *
 */
public class ASTAssignTreeWalker extends ARASTTreeWalker {
  /**
   * Constants
   */
  private static final Logger LOGGER = PlatformLogFactory.getLogger(ASTAssignTreeWalker.class);
  private static final Pattern ESCAPE_CHAR_DOLLAR_PATTERN = Pattern.compile("\\$\\$");
  private static final Pattern ESCAPE_CHAR_QUOTES_PATTERN = Pattern.compile("''");
  private static final Pattern ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN = Pattern.compile("\"\"");
  private final AssignParseFormatInfo asgnInfo;

  /**
   * 
   * @param in
   *          AssignParseFormatInfo
   */
  public ASTAssignTreeWalker(AssignParseFormatInfo in) {
    super(in);
    asgnInfo = in;
  }

  /**
   * 
   * @param root
   *          CommonTree
   * @param in
   *          AssignParseFormatInfo
   */
  public ASTAssignTreeWalker(CommonTree root, AssignParseFormatInfo in) {
    super(root, in);
    asgnInfo = in;
  }

  private Qualification getQualifierInfo() throws ARException {
    return asgnInfo.getQualifierInfo();
  }

  /**
   * 
   * @param tree
   *          CommonTree
   * @return The assignment object
   * @throws ARException
   */
  public Assignment createAssignment(CommonTree tree) throws ARException {
    LOGGER.debug("> Started walking through AST");
    // Without parse info nothing can be resolved, so the walk fails at once with 1591.
    if (asgnInfo == null) {
      ARException arexp = new ARException(2, 1591);
      throw arexp;
    }
    Assignment assignVal = null;

    // If the input is empty/ null/ length is zero. Return null.
    if (tree == null) {
      LOGGER.info("Assignment String length is zero returning null.");
    } else {
      switch (tree.getType()) {
      // arithmetic operator nodes
      case 4:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
        // Clearing the top-level flag before walking the operands means a number inside an
        // arithmetic expression is parsed as a number. Only a bare number directly assigned to a
        // date or time field is kept as text.
        if (asgnInfo.isTopLevelNode()) {
          asgnInfo.setTopLevelNode(false);
        }
        assignVal = createArithOpAssignment(tree);
        break;
      // function node
      case 6:
        assignVal = createFunctionAssignment(tree);
        break;
      // java bean expression node
      case 7:
        assignVal = createJavaBeanExpression(tree);
        break;
      /** Mainly for Map field id */
      case 16:
        // Type 16 nodes are looked up among remote fields. If the field is unknown (1587), the
        // node text becomes a CHAR value instead.
        try {
          assignVal = createFieldAssignment(tree);
        } catch (ARException e) {
          // If this Field is not present at the server side then we just
          // take the text and assume Value operand, since @ sign in regex
          // pattern
          // represents text search operator.
          if (ExceptionUtil.isExceptionIgnorable(e, 1587)) {
            Value val = new ValueImpl(tree.getText(), DataType.CHAR);
            ValueOperand arithOrRelOperand = new ValueOperand(val);
            loadCharWithValue(arithOrRelOperand, asgnInfo.getLocale());
            assignVal = arithOrRelOperand.getValue();
          } else {
            throw e;
          }
        }

        break;
      // local text node
      case 17:
        String text = tree.getText();

        Matcher fieldIdMatcher = ARRegexPattern.arFieldIdPattern.matcher(text);
        boolean fieldIdFound = fieldIdMatcher.find();

        Matcher javaBeanMatcher = ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.matcher(text);
        boolean javaBeanExpressionFound = javaBeanMatcher.find();

        Matcher keywordMatcher = ARRegexPattern.arKeywordIdOrKeywordNamePattern.matcher(text);
        boolean keywordFound = keywordMatcher.find();
        // A keyword-pattern match counts only if the whole text is a known Keyword. Otherwise the
        // text is not routed to expression parsing for that reason.
        if (keywordFound && Keyword.toKeyword(text) == null) {
          keywordFound = false;
        }

        // Text holding a field id, keyword or java bean expression is parsed as a value
        // expression. If parsing fails, it is kept as CHAR text and message 4569 is added to the
        // context.
        if (javaBeanExpressionFound || keywordFound || fieldIdFound) {
          try {
            assignVal = createValueExpressionAssignment(text);
          } catch (ARException e) {
            // if this is not a valid expression, we will just handle it
            // as a CHAR value.
            text = ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(text).replaceAll("\"");
            Value val = new ValueImpl(text, DataType.CHAR);
            ValueOperand arithOrRelOperand = new ValueOperand(val);
            loadCharWithValue(arithOrRelOperand, asgnInfo.getLocale());
            assignVal = arithOrRelOperand.getValue();
            // If this is not parsable as keyword
            ContextUtils.getContext().addMessage(1, 4569, text);
          }
        } else {
          // Plain text is taken as a CHAR value.
          text = ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(text).replaceAll("\"");
          Value val = new ValueImpl(text, DataType.CHAR);
          Value convertedVal = null;
          // Convert this value to the data type of the assign field if possible.
          // For example, DateOnly, TimeOnly, TimeOfDay
          if (asgnInfo.getAssignField() != null && asgnInfo.getAssignField().getDataType() != null) {
            DataType convertedType = asgnInfo.getAssignField().getDataType();
            // CURRENCY fields are converted as DECIMAL.
            if (convertedType == DataType.CURRENCY) {
              convertedType = DataType.DECIMAL;
            }
            try {
              convertedVal = DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(convertedType, val,
                  asgnInfo.getAssignField(), null);
            } catch (ARException e) {
              // A failed conversion is not an error. The text simply stays a CHAR value.
              convertedVal = null;
            }
          }
          // A conversion that yields no type or a NULL type is discarded, keeping the original
          // CHAR value.
          if (convertedVal != null && convertedVal.getDataType() != null
              && convertedVal.getDataType() != DataType.NULL) {
            val = convertedVal;
          }

          ValueOperand arithOrRelOperand = new ValueOperand(val);
          // Only values still typed CHAR go through the field-type conversion.
          if (val != null && val.getDataType() == DataType.CHAR) {
            loadCharWithValue(arithOrRelOperand, asgnInfo.getLocale());
          }
          assignVal = arithOrRelOperand.getValue();
        }
        break;
      // $...$ node
      case 18:
        Keyword keyword = Keyword.toKeyword(tree.getText());
        // The null keyword is tested before the general keyword lookup and yields an empty
        // ValueImpl.
        if (isNullKeyword(tree.getText())) {
          assignVal = new ValueImpl();
        } else if (keyword != null) {
          assignVal = new ValueImpl(keyword);
        } else if (asgnInfo.getAssignMode() == Assignment.AssignType.FilterApi) {
          assignVal = createFilterAPIAssignment(tree);
        } else if (asgnInfo.getAssignMode() == Assignment.AssignType.SQL) {
          assignVal = createSQLAssignment(tree);
        } else {
          AssignFieldOperand asgnFldInfo = null;
          try {
            asgnFldInfo = createFieldAssignment(tree);
            if (asgnFldInfo != null) {
              asgnFldInfo.setServerName(asgnInfo.getAssignServer());
              asgnFldInfo.setFormName(asgnInfo.getAssignSchema());
              // This constructor is used either at server or while server assign the
              // remote field to local, so fill the default values.
              asgnFldInfo.setNoMatchOption(1);
              asgnFldInfo.setMultiMatchOption(4);

              // A missing field comes back from createFieldAssignment as null, and then null is
              // the result. For example, this happens with status history when the Status field is
              // absent.
              asgnFldInfo.setSetIfQualification(getQualifierInfo());
            }
            assignVal = asgnFldInfo;
          } catch (ARException e) {
            // Only "field not found" (1587) falls back to the literal text as CHAR. Any other
            // error propagates.
            if (ExceptionUtil.isExceptionIgnorable(e, 1587)) {
              // The text may be a number which we cannot parse it
              // as an integer value earlier.
              Value val = new ValueImpl(tree.getText(), DataType.CHAR);
              ValueOperand arithOrRelOperand = new ValueOperand(val);
              loadCharWithValue(arithOrRelOperand, asgnInfo.getLocale());
              assignVal = arithOrRelOperand.getValue();
            } else {
              throw e;
            }
          }
        }
        break;
      // integer and real number nodes
      case 19:
      case 20:
        Value val1 = null;
        ValueOperand operand = null;
        String txt = tree.getText();
        // If a REAL or INT is with in date/time/time-of-day then it should be considered as such,
        // rather than DECIMAL, INTEGER or BIGDECIMAL
        if (info.isTopLevelNode() && asgnInfo.getAssignField() != null
                && (asgnInfo.getAssignField().getDataType() == DataType.TIME_OF_DAY
                || asgnInfo.getAssignField().getDataType() == DataType.DATE
                || asgnInfo.getAssignField().getDataType() == DataType.TIME)) {
            val1 = new ValueImpl(txt, DataType.CHAR);
            operand = new ValueOperand(val1);
            loadCharWithValue(operand, asgnInfo.getLocale());
        } else {
          // Integer text widens step by step. "3000000000" is above 2147483647, so it fails
          // Integer and becomes a Long. "99999999999999999999" is above the Long maximum, so it
          // becomes a BigDecimal.
          if (tree.getType() == 19) {
            try {
              val1 = new ValueImpl(Integer.parseInt(txt));
            } catch (NumberFormatException e) {
              try {
                val1 = new ValueImpl(Long.parseLong(txt));
              } catch (NumberFormatException e1) {
                val1 = new ValueImpl(new BigDecimal(txt));
              }
            }
          } else if (tree.getType() == 20) {
            val1 = new ValueImpl(txt, DataType.DECIMAL);
          } else {
            val1 = new ValueImpl(txt, DataType.CHAR);
          }
          operand = new ValueOperand(val1);

        }
        assignVal = operand.getValue();
        // Any number node ends top-level status, so later nodes in the same walk are not treated
        // as bare date/time values.
        if (asgnInfo.isTopLevelNode()) {
          asgnInfo.setTopLevelNode(false);
        }
        break;
      // run process node
      case 23:
        assignVal = createRunProcessAssignment(tree);
        break;
      default:
        break;
      }
    }
    LOGGER.debug("< Finished walking through AST");
    return assignVal;
  }

  /**
   * Create assignment for expression bean
   *
   * @param assignStr
   * @return
   * @throws ARException
   */
  private Assignment createValueExpressionAssignment(String assignStr) throws ARException {
    List<String> tokenList = getAssignmentExpressionBeanTokens(assignStr);
    Assignment assignment;

    // Several tokens are joined with Add, nested to the right: tokens A, B, C give Add(A, Add(B,
    // C)).
    if (tokenList.size() > 1) {
      Iterator<String> iterator = tokenList.iterator();
      String token = iterator.next();
      assignment = createBinaryArithmeticAssignmentForValueExpression(token, iterator);
    } else {
      assignment = ParseFormatHelper.parseAssignment(tokenList.get(0), asgnInfo);
    }
    return new ValueExpressionImpl(assignment);
  }

  private List<String> getAssignmentExpressionBeanTokens(String expression) {
    // One alternation of the field id, keyword and java bean patterns, so the text is split
    // wherever any of the three occurs.
    String assignmentPattern = String.join("|",
        ARRegexPattern.arFieldIdPattern.pattern(), ARRegexPattern.arKeywordIdOrKeywordNamePattern.pattern(),
        ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.pattern());
    return splitByPattern(expression, assignmentPattern);
  }

  private Assignment createBinaryArithmeticAssignmentForValueExpression(String expression, Iterator<String> iterator)
      throws ARException {
    // A token that is not a $...$ or ${...} reference and not already quoted is wrapped in double
    // quotes, so it parses as a string literal. For example, abc becomes "abc".
    if (!(expression.startsWith("$") && (expression.endsWith("}") || expression.endsWith("$")))
        && !(expression.startsWith("'") && expression.endsWith("'")) && (!(expression.startsWith("\"") && expression.endsWith("\"")))) {
      expression = new StringBuilder("\"").append(expression).append("\"").toString();
    }

    Assignment assignment = ParseFormatHelper.parseAssignment(expression, asgnInfo);

    if (iterator.hasNext()) {
      Assignment rightAssignment = createBinaryArithmeticAssignmentForValueExpression(iterator.next(), iterator);
      assignment = new BinaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.Add, assignment, rightAssignment);
    }
    return assignment;
  }

  /**
   * 
   * This function will create the assignment object for the arithmetic operators we found in the tree
   * @param tree
   * @return
   * @throws ARException
   */
  private Assignment createArithOpAssignment(CommonTree tree) throws ARException {
    ArithmeticExpression arithOp;
    Assignment leftOp;
    Assignment rightOp;
    int arithType = getArithOpType(tree.getType());
    // A grammar type outside the arithmetic set is rejected with 146.
    if (arithType == -1) {
      ARException ar = new ARException(2, 146);
      throw ar;
    }
    // 6 is the unary operator
    if (arithType == 6) {
      rightOp = createAssignment((CommonTree) tree.getChild(0));
      arithOp = new UnaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithType),
          rightOp);
    } else {
      leftOp = createAssignment((CommonTree) tree.getChild(0));
      rightOp = createAssignment((CommonTree) tree.getChild(1));
      arithOp = new BinaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithType),
          leftOp, rightOp);
      // If two char values are provided to the arithop other than plus
      // we should try
      // to convert them to double and see if their values are valid.
      // checking for both data types to be char is to avoid a call to convertCharToReal.
      // This check is just to avoid unnecessary calls.
      if ((rightOp != null && leftOp != null) && (arithOp.getOperator() != ArithmeticExpression.OPERATOR.Add)
          && (leftOp instanceof Value && ((Value) leftOp).getDataType() == DataType.CHAR)
          && (rightOp instanceof Value && ((Value) rightOp).getDataType() == DataType.CHAR)) {
        // Let's check the ranges and other details before
        // passing on.
        try {
          DatatypeConversionUtil.convertCharToReal((Value) leftOp, null);
          DatatypeConversionUtil.convertCharToReal((Value) rightOp, null);
        } catch (ARException e) {
          ARException ar = new ARException(2, 1581,
              new StringBuilder("at position ").append(tree.getCharPositionInLine()).append(" ('")
                  .append(tree.getText()).append("') .").toString());
          throw ar;
        }
      }
    }
    return arithOp;
  }
  
  /**
   * A direct translation from parse format constants to Arithmetic expression type.
   * 
   * @param grammarType
   * @return
   */
  private int getArithOpType(int grammarType) {
    // Maps grammar node types to operator codes: 4 to 6 (unary), and 10 through 14 to 1 through 5.
    int type = -1;
    switch (grammarType) {
    case 4:
      type = 6;
      break;
    case 10:
      type = 1;
      break;
    case 11:
      type = 2;
      break;
    case 12:
      type = 3;
      break;
    case 13:
      type = 4;
      break;
    case 14:
      type = 5;
      break;
    default:
      break;
    }
    return type;
  }
  
  /**
   * Create the assignment information for the field ID.
   * 
   * @param tree
   * @return
   * @throws ARException
   */
  private AssignFieldOperand createFieldAssignment(CommonTree tree) throws ARException {
    AssignFieldOperand assignFieldInfo = null;
    String text = tree.getText();
    if (tree.getType() == 18) {
      // In a regex replacement string a bare "$" starts a group reference, so "\\$" is needed to
      // emit a literal dollar. Doubled "$$" collapse to one before the enclosing dollars are
      // stripped below.
      text = ESCAPE_CHAR_DOLLAR_PATTERN.matcher(text).replaceAll("\\$");// Ensure $$ is taken as a $ when scanned
      if (text.startsWith("$") && text.endsWith("$")) {
        text = text.substring(1, text.length() - 1);
      }
    } else {
      // For type 16 nodes, doubled single quotes collapse to one before lookup.
      text = ESCAPE_CHAR_QUOTES_PATTERN.matcher(text).replaceAll("'");
    }
    Field field = getField(text, tree.getType());
    if (field != null) {
      if (field.getDataType() == DataType.CURRENCY) {
        assignFieldInfo = new CurrencyAssignOperand(new CurrencyPartInfoImpl(field.getId(),
            CurrencyPartType.AR_CURRENCY_PART_FIELD, "    "));
      } else {
        assignFieldInfo = new AssignFieldOperand();
        assignFieldInfo.setFieldId(field.getId());
      }
    } else {
      assignFieldInfo = new AssignFieldOperand();
      // This could be a field ID
      try {
        // Numeric text is taken as a field id without checking that the field exists, and returned
        // at once.
        assignFieldInfo.setFieldId(Integer.parseInt(text));
        return assignFieldInfo;
      } catch (NumberFormatException e) {
        // '.' is supported but only for status-history's Value Indicator, $Status-History.value.Acknowledged$
        if (text.indexOf(".") == -1) {
          // 1587: Field not found. Add message saying at what position error occurred
          throw new ARException(2, 1587,
              new StringBuilder("at position ").append(tree.getCharPositionInLine()).toString());
        }
        assignFieldInfo = null;
      }
      // "Status-History.value.Acknowledged" splits into three parts, and only parts[0] names the
      // field.
      String[] parts = text.split("\\.");
      field = getField(parts[0], tree.getType());
      if (field == null) {
        Field statusHistoryField = getField(CoreField.STATUS_HISTORY.id(), tree.getType());
        if (statusHistoryField != null) {
          // The status-history field matches either by its name (ignoring case) or by its core
          // field id.
          if (parts[0].equalsIgnoreCase(statusHistoryField.getName())
              || ConversionUtil.getIntValue(parts[0]) == CoreField.STATUS_HISTORY.id()) {
            // status-history field name should be used, but we also support fldId for it
            field = statusHistoryField;
          }
        } else {
          // When the status-history core field is not found by id, the spelling "Status-History"
          // is also looked up as "Status History".
          String tempStr = parts[0].equalsIgnoreCase("Status-History") ? "Status History" : parts[0];
          statusHistoryField = getField(tempStr, tree.getType());
          if (statusHistoryField == null) {
            try {
              assignFieldInfo = new AssignFieldOperand();
              assignFieldInfo.setFieldId(Integer.parseInt(text));
              return assignFieldInfo;
            } catch (NumberFormatException e) {
              reportError(1584, tree);
            }
          } else {
            field = statusHistoryField;
          }
        }
      }
      if (field != null) {
        if (field.getId() == CoreField.STATUS_HISTORY.id()) {
          // The parts after the field name form the value indicator. Three parts leave two for it.
          String[] strValueParts = new String[parts.length - 1];
          System.arraycopy(parts, 1, strValueParts, 0, strValueParts.length);
          // We will need status field, using which the shortdesc is fetched
          Field statusField = getField(CoreField.STATUS.id(), tree.getType());
          // Without the Status field no indicator is built, and the method returns null.
          if(statusField != null) {
            StatusHistoryValueIndicator statHistValIndicator = loadStatusHistoryValueIndicator(strValueParts, statusField, tree);
            assignFieldInfo = new StatusHistoryAssignOperand(statHistValIndicator);
          }
        } else {
          if (field.getDataType() == DataType.CURRENCY) {
            CurrencyPartInfo currencyPartInfo = null;
            // One part assigns the whole currency field, two parts select a named currency part,
            // and more parts are reported as error 8733.
            switch (parts.length) {
            case 1:
              // not to break the legacy assumption,
              // this AssignCurrencyInfo, will be be
              // populated with default currencyInfo.
              currencyPartInfo = new CurrencyPartInfoImpl(field.getId(), CurrencyPartType.AR_CURRENCY_PART_FIELD,
                  "    ");
              break;
            case 2:
              currencyPartInfo = loadCurrencyField(parts[1], field, tree);
              break;
            default:
              // 8733: Invalid currency field name 'blah'.
              reportError(8733, tree);
              break;
            }
            if (currencyPartInfo != null) {
              assignFieldInfo = new CurrencyAssignOperand(currencyPartInfo);
            }
          } else {
            assignFieldInfo = new AssignFieldOperand();
            assignFieldInfo.setFieldId(field.getId());
          }
        }
      } else {
        // 1587: Field not found. Add message saying at what position error occurred
        throw new ARException(2, 1587,
            new StringBuilder("at position ").append(tree.getCharPositionInLine()).toString());
      }
    }
    return assignFieldInfo;
  }

  private FunctionResult createFunctionAssignment(CommonTree tree) throws ARException {
    Field origField = asgnInfo.getAssignField(); // Save the original one
    String functionCode = tree.getChild(0).getText();
    // During an import inside an Rx definition transaction, Dateadd and Datediff are resolved as
    // DateTimeAdd and DateTimeDiff. The error message below still reports the name as written.
    if (ContextUtils.getContext().isImport() && ContextUtils.getContext().isWithinRxDefinitionTransaction()) {
      if (functionCode.equals(FunctionCode.Dateadd.getFunctionName())) {
        functionCode = FunctionCode.DateTimeAdd.getFunctionName();
      } else if (functionCode.equals(FunctionCode.Datediff.getFunctionName())) {
        functionCode = FunctionCode.DateTimeDiff.getFunctionName();
      }
    }
    FunctionCode code = FunctionCode.getFunctionCode(functionCode);
    if (code == null) {
      throw new ARException(2, 230, tree.getChild(0).getText());
    }
    // Encrypt and Decrypt are rejected outside FILTER and FILTER_SETFLDS locations with the same
    // code as an unknown function.
    if ((code == FunctionCode.Encrypt || code == FunctionCode.Decrypt)
        && (!(info.getLocation() == ParseFormatInfo.Type.FILTER || info.getLocation() == ParseFormatInfo.Type.FILTER_SETFLDS))) {
      // 230: Function not found or deprecated
      throw new ARException(2, 230);
    }
    FunctionResult funcAsgnInfo = new FunctionResultImpl();
    funcAsgnInfo.setFunctionCode(code);

    List<Assignment> parameterList = new ArrayList<Assignment>();

    Assignment funcAssign = null;

    // count the number of parameters
    // and create parameter assignment.
    if ((tree.getChildCount() - 1) > code.getMaximumNumberOfArguments()) {
      // The special functions Min, Max and Template
      // could have any number of parameters, but the signature does
      // not specify that.
      if (code == FunctionCode.Min || code == FunctionCode.Max || code == FunctionCode.Template) {
        // no issues, just go ahead and skip this check
      } else {
        // 2299: Incorrect number of parameters to function.
        throw new ARException(2, 2299);
      }
    }

    for (int i = 1; i < tree.getChildCount(); i++) {
      // Get the data types for the function parameters
      int paramIndx = i - 1;
      DataType paramType;
      // Only the first three parameters get a type from the function signature. Beyond that,
      // Template parameters are CHAR and all others take the data type of the field being
      // assigned.
      if (paramIndx > 2) {
        if (code == FunctionCode.Template) {
          // send the default value as 'char'
          paramType = DataType.CHAR;
        } else {
          paramType = origField != null ? origField.getDataType() : code.getParamType(2);
        }
      } else {
        paramType = code.getParamType(paramIndx);
      }
      // The expression values must match the field from which they are derived.
      // For instance, if strField1 = strField2, strField2 must
      // be of string type, if not, then it should be converted
      // using a field that is based on that type and the value
      // assigned should be converted to that type.
      Field tempField;
      switch (paramType) {
      case INTEGER:
        tempField = new IntegerFieldImpl();
        break;
      case REAL:
        tempField = new RealFieldImpl();
        break;
      case DIARY:
        tempField = new DiaryFieldImpl();
        break;
      case ENUM:
        tempField = new SelectionFieldImpl();
        break;
      case TIME:
        tempField = new DateTimeFieldImpl();
        break;
      case DECIMAL:
        tempField = new DecimalFieldImpl();
        break;
      case ATTACHMENT:
        tempField = new AttachmentFieldImpl();
        break;
      case CURRENCY:
        tempField = new CurrencyFieldImpl();
        break;
      case DATE:
        tempField = new DateOnlyFieldImpl();
        break;
      case TIME_OF_DAY:
        tempField = new TimeOnlyFieldImpl();
        break;
      case TABLE:
        tempField = new TableFieldImpl();
        break;
      case COLUMN:
        tempField = new ColumnFieldImpl();
        break;
      case VIEW:
        tempField = new ViewFieldImpl();
        break;
      case DISPLAY:
        tempField = new DisplayFieldImpl();
        break;
      default:
        tempField = new CharacterFieldImpl();

      }
      // The temporary field carries the parameter's expected type into the recursive walk, where
      // loadCharWithValue and the number handling read it. The caller's field is put back after
      // each parameter so the next parameter, and the caller, see the original.
      asgnInfo.setAssignField(tempField);
      funcAssign = createAssignment((CommonTree) tree.getChild(i));
      parameterList.add(paramIndx, funcAssign);
      asgnInfo.setAssignField(origField); // reset back the original assign field in the context
    }
    funcAsgnInfo.setParameterList(parameterList);
    return funcAsgnInfo;
  }

  /**
   * Create assignment information for the filter API
   * 
   * @param tree
   * @return
   * @throws ARException
   */
  private Assignment createFilterAPIAssignment(CommonTree tree) throws ARException {
    FilterApiResult filterApiInfo;
    String nodeVal = tree.getText();
    long index = -1;
    // Drops the first and last characters, the enclosing delimiters. Non-numeric content leaves
    // the index at -1.
    nodeVal = nodeVal.substring(1, nodeVal.length() - 1);
    try {
      index = Long.parseLong(nodeVal);
    } catch (NumberFormatException e) {
      // will never come here, since this node
      // has enough judgement to know it will contain
      // an interger.
    }
    // store the ID in the output tree.
    filterApiInfo = new FilterApiResultImpl(null, null, (int) index);
    return filterApiInfo;
  }

  /**
   * @param tree
   * @return
   */
  private Assignment createRunProcessAssignment(CommonTree tree) {
    String assign = tree.getText();
    RunProcessResult result = new RunProcessResultImpl(assign);
    return result;
  }

  /**
   * This function store the SQL info
   * 
   * @param tree
   * @return
   */
  private Assignment createSQLAssignment(CommonTree tree) {
    String text = tree.getText();
    if (text.startsWith("$") && text.endsWith("$")) {
      text = text.substring(1, text.length() - 1);
    }
    String server = asgnInfo.getAssignServer();
    String command = asgnInfo.getAssignSchema();
    int sqlParm = 0;
    int sqlColumn = 0;
    // store the command and parmlist in the output
    // parm list in location
    DirectSqlResult sqlResult = new DirectSqlResultImpl(server, command, sqlParm, sqlColumn, Integer.parseInt(text));
    return sqlResult;
  }

  /**
   * 
   * @param rightOperand
   *          value rightOperand
   * @param loc
   *          Locale loc
   * @throws ARException
   */
  public void loadCharWithValue(ValueOperand rightOperand, Locale loc) throws ARException {
    // Only date-only, time-only, date-time and selection fields convert the text. For any other
    // field, the value stays CHAR.
    if (asgnInfo.getAssignField() instanceof DateOnlyField) {
      convertCharToDate(rightOperand, loc);
    } else if (asgnInfo.getAssignField() instanceof TimeOnlyField) {
      convertCharToTimeOfDay(rightOperand, loc);
    } // loads only long DateTime
    else if (asgnInfo.getAssignField() instanceof DateTimeField) {
      convertCharToTime(rightOperand, loc);
    } else if (asgnInfo.getAssignField() instanceof SelectionField) {
      convertCharToEnum(rightOperand, asgnInfo.getAssignField());
    }
  }

  private Field getField(int fieldId, int type) {
    Field field = null;
    // Type 18 nodes resolve to local fields and type 16 nodes to remote fields. Any other type
    // finds no field.
    if (type == 18) {
      field = info.getLocalField(fieldId);
    } else if (type == 16) {
      field = info.getRemoteField(fieldId);
    }
    return field;
  }

  private Field getField(String name, int type) {
    Field field = null;
    if (type == 18) {
      field = info.getLocalField(name);
    } else if (type == 16) {
      field = info.getRemoteField(name);
    }
    return field;
  }
}
