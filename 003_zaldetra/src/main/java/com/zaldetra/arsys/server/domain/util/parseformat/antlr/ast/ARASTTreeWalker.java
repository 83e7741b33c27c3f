/*
 * Base class for walkers over ANTLR CommonTree syntax trees. It holds a ParseFormatInfo, which
 * every lookup goes through (bean, local and remote fields, enum aliases, form names, action
 * type), and an optional root node. Subclasses use its helpers to raise positioned errors and to
 * recognise NULL keywords. The same helpers turn currency-part and status-history text into domain
 * objects and rewrite character operands in place as enum, time or date values. They also build a
 * JavaBeanExpression from a dotted node text and split text by a regex while keeping the matches.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty.PropertyType;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanArrayIndexedPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanAssociationPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanIntegerPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanMappedPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanRecordInstancePropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanStringPropertyImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator.StatusHistoryValueIndicatorType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueIndicatorImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class ARASTTreeWalker
{
private static final Logger LOGGER = PlatformLogFactory.getLogger(ARASTTreeWalker.class);

/**
 * Under the ERRORS context, only these names may stay as unresolved string properties; any other
 * unresolved name there raises error 912.
 */
private static final List<String> ERROR_CONTEXT_ATTRIBUTES = Arrays.asList( new String[]{ "errorNumber", "errorMessage", "exceptionClass" } );
  
  protected ParseFormatInfo info;
  /**
   * Only the two-argument constructor sets this, so walkers built with the one-argument form start
   * with a null root.
   */
  protected CommonTree root;
  
  public ARASTTreeWalker(ParseFormatInfo in)
  {
    info = in;
  }
  
  public ARASTTreeWalker(CommonTree root, ParseFormatInfo in)
  {
    info = in;
    this.root = root;
  }

  /**
   * Always throws, so callers never continue past a call. The node's column and text go into the
   * message, e.g. node "XYZ" at column 12 gives " at position 12 ( 'XYZ' )".
   */
  protected void reportError( int errorCode, CommonTree tree ) throws ARException
  {
    ARException exception = new ARException(2, errorCode, new StringBuilder(" at position ").append(tree.getCharPositionInLine()).append(" ( '").append(tree.getText()).append("' )").toString());
    LOGGER.error(exception.getMessage(), exception);
    throw exception;
  }
  
  /**
   * The "--1" forms must match exactly, including case, while the NULL forms ignore case. A null
   * argument throws NullPointerException because equals is called on it.
   */
  protected boolean isNullKeyword( String keywordStr )
  {
    //check for "--1" and NULL forms
    if( (keywordStr.equals("--1")) || (keywordStr.equals("\\--1")) || (keywordStr.equals("$--1$")) || (keywordStr.equals("$\\--1$")) ||
        (keywordStr.equalsIgnoreCase("NULL")) || (keywordStr.equalsIgnoreCase("$NULL$")) || (keywordStr.equalsIgnoreCase("$\\NULL$")) )
      return  true;
    
    return false;
  }

  /**
   * Part names are checked case-insensitively before their numeric forms: VALUE/1, TYPE/2 and
   * DATE/3 map to tags 1 to 3. Any other three-character part, e.g. "USD", becomes tag 4.
   */
  protected CurrencyPartInfo loadCurrencyField( String part, Field field, CommonTree tree ) throws ARException
  {
    if (part == null)
      return null;
    
    CurrencyPartInfo currencyPartInfo = null;
    int intPartTag = -1;
    if( part.equalsIgnoreCase("VALUE") || ( ConversionUtil.getIntValue(part) == 1 ) )
    {
      intPartTag = 1;
    }
    else if( part.equalsIgnoreCase("TYPE") || ( ConversionUtil.getIntValue(part) == 2 ) )
    {
      intPartTag = 2;
    }
    else if( part.equalsIgnoreCase("DATE") || ( ConversionUtil.getIntValue(part) == 3 ) )
    {
      intPartTag = 3;
    }
    else if( part.length() == 3 )
    {
      // three letter currency code
      intPartTag = 4;
    }
    
    // Only tag 4 keeps the part text as the currency code; the other tags pass an empty string.
    // Tag -1 means nothing matched, which raises error 1588.
    if( intPartTag != -1 )
    {
      currencyPartInfo = new CurrencyPartInfoImpl( field.getId(), CurrencyPartType.getEnum(intPartTag), ( (( intPartTag == 4 ) ? part : "") ) );
    }
    else
    {
      //report error
      reportError( 1588, tree );
    }
   
    return currencyPartInfo;
  }
  
  /**
   * Needs exactly two parts: fewer raise 1584 and more raise 1588. The field is cast to
   * SelectionField, so a field of any other type throws ClassCastException. For example,
   * {"Assigned","TIME"} yields the enum number of Assigned with type 2.
   */
  protected StatusHistoryValueIndicator loadStatusHistoryValueIndicator( String[] parts, Field field, CommonTree tree ) throws ARException
  {
    if( parts.length <= 1 )
      
    {//one or zero parts
      reportError( 1584, tree );
    }
    else if( parts.length > 2 )
    {//more than two parts
      reportError( 1588, tree );
    }
    
    int statusHistValue = -1;
    int statusHistType = -1;
    
    //parse first part
    int partValue = ConversionUtil.getIntValue( parts[0] );
    // If the numeric parse gives 0 for text that is not literally "0", partValue becomes -1. Only
    // a name comparison can then match, and enum item 0 is not picked by accident.
    if( partValue == 0 )
    {
      partValue = ( ( parts[0].trim().equalsIgnoreCase("0") ) ? 0 : -1 );
    }
    Set<EnumItem> listEnumItem = ((SelectionField)field).getUnmodifiableValues();
    // The first enum item whose name (ignoring case) or number matches wins; if none match, error
    // 1588 follows.
    for( EnumItem item : listEnumItem )
    {
      if( parts[0].equalsIgnoreCase(item.getEnumItemName()) || partValue == item.getEnumItemNumber() )
      {
        statusHistValue = item.getEnumItemNumber();
        break;
      }
    }
    if( statusHistValue == -1 )
    {
      reportError( 1588, tree );
    }
        
    //parse second part
    if( parts[1].equalsIgnoreCase("USER") || ( ConversionUtil.getIntValue(parts[1]) == 1 ) )
    {
      statusHistType = 1;
    }
    else if( parts[1].equalsIgnoreCase("TIME") || ( ConversionUtil.getIntValue(parts[1]) == 2 ) )
    {
      statusHistType = 2;
    }
    else
    {//report error
      reportError( 1584, tree );
    }
    
    StatusHistoryValueIndicatorType type = StatusHistoryValueIndicatorType.get( statusHistType );
    StatusHistoryValueIndicator statHistField = new StatusHistoryValueIndicatorImpl( type, statusHistValue );

    return statHistField;
  }
  
  
  /**
   * Does nothing unless the field is a SelectionField and the operand holds a character value. The
   * text is tried as an enum name, then as an alias through info, then as a number the field
   * defines. For example, "2" becomes ENUM 2 only if the field has an item numbered 2; otherwise
   * error 1588 is thrown.
   */
  protected void convertCharToEnum( ValueOperand valueOperand, Field field ) throws ARException
  {
    if( valueOperand == null || field == null || field instanceof SelectionField == false )
      return;
    
    Value value = valueOperand.getValue();
    if (!DataType.isCharacterDataType(value.getDataType()))
      return;
    
    String stringVal = value.getStringValue();
    if(stringVal.equalsIgnoreCase(".")) //In case of expression like '7644.id = "."" it will try to convert "." in enum
    return;

    int enumNumber = -1;
    
    //try enum name
    enumNumber = ((SelectionField)field).getEnumNumber(stringVal);
    
    //try alias
    if( enumNumber == -1 )
    {
      enumNumber = info.getEnumNumberFromAlias(field.getId(), stringVal);
    }
    
    //try enum number as a string
    if( enumNumber == -1 )
    {
      try
      {
        enumNumber = Integer.parseInt(stringVal);
        // A numeric string counts only when the field has a name for that number, so "99" with no
        // item 99 falls through to the error.
        if( ((SelectionField)field).getEnumName(enumNumber) == null )
          enumNumber = -1;
      }
      catch( NumberFormatException e )
      {
        enumNumber = -1;
      }
    }
    
    if( enumNumber != -1 )
    {
      //replace the valueOperand with the computed enum
      valueOperand.setValue( new ValueImpl(Integer.valueOf(enumNumber), DataType.ENUM) );
    }
    else
    {
      throw new ARException(2, 1588, new StringBuilder(" (").append(value).append(")." ).toString());
    }
  }
  
  /**
   * This and the two methods below hand the operand's value to DatatypeConversionUtil with the
   * locale and store the result back into the same operand.
   */
  protected void convertCharToTime( ValueOperand operand, Locale loc ) throws ARException
  {
    Value value = operand.getValue();  
    Value newValue = DatatypeConversionUtil.convertCharToTime(value, loc);
    operand.setValue( newValue );
  }
  
  protected void convertCharToTimeOfDay( ValueOperand operand, Locale loc ) throws ARException
  {
    Value value = DatatypeConversionUtil.convertCharToTimeOfDay(operand.getValue(), loc, true);
    operand.setValue( value );
  }
  
  protected void convertCharToDate( ValueOperand operand, Locale loc ) throws ARException
  {
    Value newValue = DatatypeConversionUtil.convertCharToDate(operand.getValue(), loc);
    operand.setValue( newValue );
  }
  
  
  
  /**
   * The node text is a dotted path. Its first token picks the ContextType (unknown names fall back
   * to DEFAULT), and each later token becomes one property in order. A node with no children is
   * rejected with 913 unless info is an AssignParseFormatInfo marked as a target assignment.
   */
  public JavaBeanExpression createJavaBeanExpression(CommonTree tree) throws ARException
  {
    boolean isTargetAssignment = false ;
    if(info instanceof AssignParseFormatInfo){
      isTargetAssignment = ((AssignParseFormatInfo) info).isTargetAssignment();
    }

	if (tree.getChildCount() == 0 && isTargetAssignment==false)
	{
      throw new ARException(2, 913);
	}
    String qualifiedBean = tree.getText();
    // Splitting on every dot breaks bracketed keys that contain dots. The loop below rejoins them:
    // "processContext.m[\"a.b\"].x" splits into "m[\"a" and "b\"]", which become "m[\"a.b\"]"
    // again.
    String[] beanTokens = qualifiedBean.split("\\.");
    JavaBeanExpression.ContextType ctxType = ContextType.getEnum(beanTokens[0]);
    if (ctxType == null)
    {
      ctxType = ContextType.DEFAULT;
    }
    // rejoin bracketed tokens that contained dots
    List<String> tokens = new ArrayList<String>();
    for( int i = 0; i < beanTokens.length; i++ ) {
      if(beanTokens[i].startsWith("[") && !beanTokens[i].endsWith("]")) {
        StringBuilder appendedTokens = new StringBuilder(beanTokens[i]);
        do {
          i++;
          appendedTokens.append(".");
          appendedTokens = appendedTokens.append(beanTokens[i]);
        } while(!beanTokens[i].endsWith("]"));

        tokens.add(appendedTokens.toString());
      } else {
        tokens.add(beanTokens[i]);
      }
    }
    beanTokens = tokens.toArray(new String[0]);
    List<JavaBeanProperty> properties = new ArrayList<JavaBeanProperty>();
    // if my:it-sb is pre-defined in the beginning of the line. The form name would have been set to processContext:myit-sb:
    boolean isSBContext = false;
    // When the processContext form name has this prefix, later tokens that name fields are looked
    // up only in the bean field map, with no local or remote fallback.
    String contextForm = info.getFormName("processContext");
    if(contextForm != null &&  contextForm.startsWith("processContext:myit-sb:")){
     isSBContext = true;
    }
    String beanKey = null;
    // beanTokens[0]=contextType , beanTokens[1]=instancefields|definitionName|instanceId etc
    // last beanToken = last properties name
    for (int i = 1; i < beanTokens.length; i++)
    {
      String token = beanTokens[i];
      boolean isAssociation = false;
      String associationName = null;
      String recordDefinitionId = null;
      String recordInstanceId = null;
      int fieldId = 0;
      boolean isRecordDefinition = false;

      // An "_associations" token consumes the next two tokens: the association name, then the
      // token that becomes the property. That token goes through the bracket branch because
      // isAssociation is set.
      if(token.contains("_associations") && i < beanTokens.length) // remedy associations
      {
        associationName = beanTokens[++i];
        token = beanTokens[++i];
        isAssociation = true;
      }
      else if(token.contains("_recordinstance") && i < beanTokens.length){
        recordDefinitionId = beanTokens[++i];
        recordInstanceId = beanTokens[++i];
        token = beanTokens[++i];
        isRecordDefinition=true;

      }
      JavaBeanProperty beanProperty = null;
      if(isRecordDefinition) {
        // The field id token must be numeric; otherwise Integer.valueOf throws
        // NumberFormatException.
        fieldId = Integer.valueOf(token);
        beanProperty = new JavaBeanRecordInstancePropertyImpl(recordDefinitionId, recordInstanceId, fieldId);
      }
      else if (!token.contains("[") && !isAssociation)
      {
        // If the token is a number, it is an id. If the token is a string, it is looked up as
        // a field name
        // Or if the number represents an index in the activity result collection
        if ((i == (beanTokens.length - 1)) || (ctxType == ContextType.PROCESS_CONTEXT) || (ctxType == ContextType.ACTION_RESULT) || (ctxType == ContextType.RULE_CONTEXT)
            || ((ctxType == ContextType.ACTIVITY_RESULTS) && (beanTokens.length > 3) && (i == 2)))
        {
          try
          {
            int intProp = Integer.parseInt(token);
            beanProperty = new JavaBeanIntegerPropertyImpl(intProp);
          }
          catch (NumberFormatException e)
          {
            // Not a number: look the token up as a field name
            Field field = null;
            // The first token after the context is looked up as a bean field under the context
            // name, then as a local field, then as a remote field.
            if (i == 1)
            {
              field = info.getBeanField(ctxType.getName(), token);
              if (field == null)
              {
                field = info.getLocalField(token);
              }
              if (field == null)
              {
                field = info.getRemoteField( token );
              }
            }
            else
            {
              if( ctxType.equals(ContextType.RULE_CONTEXT) )
              {
                throw new ARException(2, 912);
              }
              String actionType = info.getActionType();
              boolean isActivityResultBean = false;
              // Because && binds tighter than ||, any three-token path takes this first branch,
              // whatever its context, and uses beanTokens[1] as the key without a local or remote
              // fallback.
              if(beanTokens.length == 3 || (beanTokens.length == 4 || (actionType != null && actionType.equals("WebRequest"))) && ctxType == ContextType.ACTIVITY_RESULTS && beanTokens[2].startsWith("output") ||
                  (ctxType == ContextType.ACTIVITY_RESULTS) && (beanTokens.length > 3) && (i == 2))
              {
                beanKey = beanTokens[1];
                isActivityResultBean = true;
              }
              else if( properties.get(properties.size() -1).getPropertyType() == PropertyType.ASSOCIATION) // check for associations
              {
                associationName = ((JavaBeanAssociationProperty)properties.get(properties.size() -1)).getName();
                String participantRoleName = ((JavaBeanAssociationProperty) properties.get(properties.size() -1)).getParticipantRoleName();
                if (ContextType.PROCESS_CONTEXT.equals(ctxType)) {
                  String processField = null;
                  JavaBeanProperty javaBeanPropertyAtZeroIndex = properties.get(0);
                  if (javaBeanPropertyAtZeroIndex instanceof JavaBeanStringProperty) {
                    JavaBeanStringProperty stringBeanProp = (JavaBeanStringProperty) javaBeanPropertyAtZeroIndex;
                    processField = stringBeanProp.getName();
                  } else if (javaBeanPropertyAtZeroIndex instanceof JavaBeanIntegerProperty) {
                    JavaBeanIntegerProperty integerBeanProp = (JavaBeanIntegerProperty) javaBeanPropertyAtZeroIndex;
                    processField = String.valueOf(integerBeanProp.getId());
                  }
                  beanKey = processField + "#" + associationName + "#" + participantRoleName;
                } else {
                  beanKey = beanTokens[1] + "#" + associationName + "#" + participantRoleName;
                }
              }
              else
              {
                // The key pairs the first token with the previous one:
                // "processContext.Req.Sub.Name" looks up Name under "Req#Sub".
                beanKey = beanTokens[1] + "#" + beanTokens[i-1];
              }
              field = info.getBeanField(beanKey, token);
              if(!isActivityResultBean && !isSBContext) // sb context should search for field in their field map only.
              {
                if (field == null)
                {
                  field = info.getLocalField(token);
                }
                if(field == null)
                  field = info.getRemoteField(token);
              }

            }
            // A resolved field becomes an integer property holding its id. Unresolved names raise
            // 314 in the listed contexts, raise 912 under ERRORS for names outside the allowed
            // list, and otherwise stay string properties.
            if (field != null)
            {
              beanProperty = new JavaBeanIntegerPropertyImpl(field.getId());
            }
            else if(ctxType == ContextType.PROCESS_CONTEXT && beanTokens.length == 2 //process context . status
                || ctxType == ContextType.USER_TASK
                || (ctxType == ContextType.ACTIVITY_RESULTS && info.getFormName(beanKey) != null && !"output".equals(token)))
            {
                String appendedText = String.format("contextType %s, %s", ctxType, token);
              throw new ARException(2, 314, appendedText);
            }
            else if(ctxType == ContextType.ERRORS && !ERROR_CONTEXT_ATTRIBUTES.contains(token))
            {
                String appendedText = String.format("contextType %s, %s", ctxType, token);
                throw new ARException(2, 912,
                    new StringBuilder("Invalid Expression: ").append(appendedText).toString());
            }
            else
            {
              beanProperty = new JavaBeanStringPropertyImpl(token);
            }
          }
        }
        else
        {
          beanProperty = new JavaBeanStringPropertyImpl(token);
        }
      }
      else
      {
        // Splits on the bracket characters and drops empty pieces, so "list[2]" gives
        // {"list","2"}. In "[\"k\"]" the only piece is the quoted key, which then counts as the
        // bean name.
        String[] beanNameAndKey = StringUtils.split(token, "[\\[\\]]");
        String beanName = beanNameAndKey[0];
        // A quoted bean name loses its first and last characters, so "\"k\"" becomes k.
        if (StringUtils.isNotBlank(beanName) && beanName.contains("\"")) {
          beanName = beanName.substring(1, beanName.length() - 1);
        }

        String mapKeyOrArrayIndex;
        if (beanNameAndKey.length > 1) {
          mapKeyOrArrayIndex = beanNameAndKey[1];
        } else {
          mapKeyOrArrayIndex = "";
        }
        // An association without an index is accepted only on the last token; otherwise error 912
        // is thrown. "[2]" gives index 2.
        if (isAssociation) {
          // For Remedy associations
          Integer assocIndex = null;
          if (mapKeyOrArrayIndex.isEmpty()) {
            if (beanTokens.length - 1 > i)
            {
              throw new ARException(2, 912);
            }
          } else {
            assocIndex = Integer.valueOf(mapKeyOrArrayIndex);
          }
          beanProperty = new JavaBeanAssociationPropertyImpl(
              associationName, beanName, assocIndex);
        } else if (mapKeyOrArrayIndex.contains("\"") || isAssociation)
        {
          String mapKey = mapKeyOrArrayIndex.substring(1, mapKeyOrArrayIndex.length() - 1);
          if (StringUtils.isBlank(beanName)) {
            beanProperty = new JavaBeanStringPropertyImpl(mapKey);
          } else {
            beanProperty = new JavaBeanMappedPropertyImpl(beanName, mapKey);
          }
        } else {
          if (StringUtils.isBlank(mapKeyOrArrayIndex))
          {
            beanProperty = new JavaBeanStringPropertyImpl(beanName);
          }
          else
          {
            // An unquoted, non-blank key must be an integer index; otherwise Integer.parseInt
            // throws NumberFormatException.
            beanProperty = new JavaBeanArrayIndexedPropertyImpl(beanName, Integer.parseInt(mapKeyOrArrayIndex));
          }
        }
      }
      properties.add(beanProperty);
    }
    JavaBeanExpression beanExpression = new JavaBeanExpressionImpl(ctxType, properties);
    return beanExpression;
  }
  
  protected List<String> splitByPattern(String text, String regex)
  {
    return splitByPattern(text, Pattern.compile(regex));
  }
  
  /**
   * Returns, in order, the text between matches and the matches themselves, with empty gaps left
   * out. With the pattern "\\+", "a+b" gives [a, +, b] and "+a" gives [+, a]. Null or empty text
   * gives an empty list.
   */
  protected List<String> splitByPattern(String text, Pattern pattern)
  {
    List<String> tokenList = new ArrayList<String>();
    if(StringUtils.isEmpty(text))
    {
      return tokenList;
    }
    
    Matcher matcher = pattern.matcher(text);
    int lastMatch = 0;
    while (matcher.find())
    {
      String remaining = text.substring(lastMatch, matcher.start());
      if(!remaining.isEmpty())
      {
        tokenList.add(remaining);
      }
      tokenList.add(matcher.group());
      lastMatch = matcher.end();
    }
    String lastToken = text.substring(lastMatch);
    if(!lastToken.isEmpty())
    {
      tokenList.add(lastToken);
    }
    return tokenList;
  }
 
}
