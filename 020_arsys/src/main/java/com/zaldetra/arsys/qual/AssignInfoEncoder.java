package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.AssignSQLInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Value;

/***
 * Encodes assign info objects into a backslash separated string.
 * 
 */
public class AssignInfoEncoder
{
  //Final offset constant.
  static final int ASSIGN_TYPE_OFFSET = 100;

  //Final separator constant
  static final String SEPARATOR = "\\";

  //Final int indicating no value.
  final static int NONE = -1;

  //Base assign info used to encode in the buffer.
  AssignInfo assignInfo;

  //THe internal buffer used to create the encoded string.
  private StringBuffer buffer;

  /**
   * The encoder that handles the subset of the AssignInfo types and appends the
   * encoded strings into the buffer for FieldAssignInfo.
   * 
   * @param fieldAssignInfo The FieldAssignInfo used to encode a subset of the
   *          assign info.
   * 
   * @throws ARException
   */
  public AssignInfoEncoder( FieldAssignInfo fieldAssignInfo )
      throws ARException
  {
    // The delegating constructor must run first, as Java requires. It
    // also rejects a null assignment before the header is built.
    this( fieldAssignInfo.getAssignment() );
    appendFieldHeader( fieldAssignInfo );
  }

  /**
   * The encoder that handles the subset of the AssignInfo types and appends the
   * encoded strings into the buffer.
   * 
   * @param assignInfo The subset of AssignInfo type used to encode the assign
   *          info.
   * 
   * @throws ARException
   */
  public AssignInfoEncoder( AssignInfo assignInfo )
      throws ARException
  {
    this.assignInfo = assignInfo;
    // Rejecting null here means encode never starts on a missing top-level assignment.
    if( this.assignInfo == null )
      throw new ARException( 2
          , 0, "AssignInfo is null." );
  }

  /**
   * Encodes the assign info object.
   * 
   * @return The encoded string.
   * 
   * @throws ARException
   */
  public String encode()
      throws ARException
  {
    if( buffer != null )
      return buffer.toString() + encodeAssignInfo( assignInfo );
    return encodeAssignInfo( assignInfo );
  }

  /**
   * THis method appends the field id for the subset of commands on the field
   * ids to encode the correct assign info string.
   * 
   * @param fieldAssignInfo FieldAssignInfo to use to build the string.
   * 
   * @throws ARException
   */
  private void appendFieldHeader( FieldAssignInfo fieldAssignInfo )
      throws ARException
  {
    if( fieldAssignInfo == null )
      throw new ARException( 2
          , 0, "FieldAssignInfo is null." );
    buffer = new StringBuffer();
    // The header is built from the target field id of fieldAssignInfo. For field id 7
    // it is "\7\".
    buffer.append( SEPARATOR ).append( fieldAssignInfo.getFieldId() )
        .append( SEPARATOR );
  }

  /**
   * Encodes the assign info by appending the assign type and\or the necessary
   * information to the encoded string.
   * 
   * @param encode AssignInfo Object.
   * 
   * @return THe encoded string.
   * 
   * @throws ARException
   */
  private String encodeAssignInfo( AssignInfo encode )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    // The type is written offset by 100, while the switch uses the raw type. For example, assign
    // type 2 is written as "102\". A type outside 1 to 7 produces only this prefix, with no body.
    int assignType = encode.getAssignType() + ASSIGN_TYPE_OFFSET;
    valueBuffer.append( assignType ).append( SEPARATOR );

    switch( encode.getAssignType() )
    {
      case 1:
        valueBuffer.append( encodeValue( encode.getValue() ) );
        break;

      case 2:
        valueBuffer.append( encodeAssignFieldInfo( encode.getField() ) );
        break;

      case 3:
        valueBuffer.append( encodeString( encode.getProcess() ) );
        break;

      case 4:
        valueBuffer.append( encodeArithOp( encode.getArithOp() ) );
        break;

      case 5:
        valueBuffer.append( encodeFunction( encode.getFunction() ) );
        break;

      case 6:
        valueBuffer.append( encodeDDEAction( encode.getDde() ) );
        break;

      case 7:
        valueBuffer.append( encodeSQL( encode.getSql() ) );
        break;
    }

    return valueBuffer.toString();
  }

  /**
   * Encodes the assignment of a value and any necessary data (data types) to
   * the string buffer.
   * 
   * @param encodedValue Value used to encode to the buffer.
   * 
   * @return The encoded string.
   */
  private String encodeValue( Value encodedValue )
  {
    StringBuffer valueBuffer = new StringBuffer();
    // Data types 4 and 5 are written as length then text, so their text may contain backslashes.
    // For example, type 4 with text "a\b" gives "4\3\a\b\".
    valueBuffer.append( encodedValue.getDataType().toInt() ).append( SEPARATOR );
    // Data types 4 and 5 are written with their length.
    if( encodedValue.getDataType().toInt() == 4
        || encodedValue.getDataType().toInt() == 5 )
    {
      valueBuffer.append( encodedValue.getValue().toString().length() ).append(
          SEPARATOR );
      valueBuffer.append( encodedValue.getValue().toString() ).append( SEPARATOR );
    }
    else if( Keyword.toKeyword( encodedValue.getValue().toString() ) != null )
    {
      valueBuffer.append( Keyword.toKeyword( encodedValue.getValue().toString() )
          .toInt() ).append( SEPARATOR );
    }
    else
    {
      valueBuffer.append( encodedValue.getValue().toString() ).append( SEPARATOR );
    }
    return valueBuffer.toString();
  }

  /**
   * Encodes the assignment of a field to the string buffer.
   * 
   * @param encodedFieldInfo FieldInfo used to encode the buffer.
   * 
   * @return THe encoded string.
   * 
   * @throws ARException
   */
  private String encodeAssignFieldInfo( AssignFieldInfo encodedFieldInfo )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    // Two fixed placeholders come first, each written as length 1 followed by "*". The entry
    // therefore always begins "1\*\1\*\" before the tag.
    valueBuffer.append( "*".length() ).append( SEPARATOR );
    valueBuffer.append( "*" ).append( SEPARATOR );
    valueBuffer.append( "*".length() ).append( SEPARATOR );
    valueBuffer.append( "*" ).append( SEPARATOR );
    valueBuffer.append( encodedFieldInfo.getTag() ).append( SEPARATOR );
    // Only tags 1, 4 and 6 write data after the tag. Any other tag goes straight to the closing 0.
    switch( encodedFieldInfo.getTag() )
    {
      case 1:
        valueBuffer.append( encodedFieldInfo.getFieldId() ).append( SEPARATOR );
        break;

      case 4:
        StatusHistoryValueIndicator statusTag = encodedFieldInfo.getStatHistory();
        valueBuffer.append( statusTag.getEnumValue() + SEPARATOR );

        valueBuffer.append( statusTag.getType() + SEPARATOR );
        break;

      case 6:
        valueBuffer.append( encodedFieldInfo.getCurrencyPart() ).append( SEPARATOR );
        break;
    }

    // Every field entry ends with a literal 0 token, whatever its tag.
    valueBuffer.append( 0 ).append( SEPARATOR );
    return valueBuffer.toString();
  }

  /**
   * Encodes the arithmetic operation assignment to the string buffer.
   * 
   * @param encodedArithopInfo ArithOpAssignInfo used to encode the string
   *          buffer.
   * 
   * @return The encoded string.
   * 
   * @throws ARException
   */
  private String encodeArithOp( ArithOpAssignInfo encodedArithopInfo )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    valueBuffer.append( encodedArithopInfo.getOperation() ).append( SEPARATOR );
    // Operation 6 has no left operand.
    if( encodedArithopInfo.getOperation() != 6 )
      valueBuffer.append( encodeAssignInfo( encodedArithopInfo.getOperandLeft() ) );
    // Operands are encoded recursively, each with its own offset type prefix, and the left operand
    // is written before the right. A reader must consume them in that order.
    valueBuffer.append( encodeAssignInfo( encodedArithopInfo.getOperandRight() ) );
    return valueBuffer.toString();
  }

  /**
   * Encodes the functional operation assignment to the string buffer.
   * 
   * @param encodedFunctionInfo FunctionAssignInfo used to encode the string
   *          buffer.
   * 
   * @return THe encoded string.
   * 
   * @throws ARException
   */
  private String encodeFunction( FunctionAssignInfo encodedFunctionInfo )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    valueBuffer.append( encodedFunctionInfo.getFunctionCode() ).append( SEPARATOR );
    valueBuffer.append( encodedFunctionInfo.getNumItems() ).append( SEPARATOR );
    // The function code and item count come first, then exactly that many parameters. getNumItems
    // must not exceed the parameter list size, and each element must be an AssignInfo.
    for( int index = 0; index < encodedFunctionInfo.getNumItems(); index++ )
    {
      valueBuffer.append( encodeAssignInfo( encodedFunctionInfo
          .getParameterList().get( index ) ) );
    }
    return valueBuffer.toString();
  }

  /***
   * Encodes the string assignment to the string buffer.
   * 
   * @param encodedString The encoded string.
   * 
   * @return The encoded string.
   */
  private String encodeString( String encodedString )
  {
    StringBuffer valueBuffer = new StringBuffer();
    // Strings are length-prefixed, so a backslash inside one is not mistaken for a separator. For
    // example, "ab" gives "2\ab\".
    valueBuffer.append( encodedString.length() ).append( SEPARATOR );
    valueBuffer.append( encodedString ).append( SEPARATOR );
    return valueBuffer.toString();
  }

  /**
   * Encodes the DDE assignment to the string buffer.
   * 
   * @param encodedDDEInfo Encoded DDEInfo used to write to the buffer.
   * 
   * @return The encoded string.
   * 
   * @throws ARException
   */
  private String encodeDDEAction( DDEAction encodedDDEInfo )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    // Service, topic and path are each length-prefixed. The action is written as a plain token
    // between topic and path.
    valueBuffer.append( encodedDDEInfo.getServiceName().length() ).append(
        SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getServiceName() ).append( SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getTopic().length() ).append( SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getTopic() ).append( SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getAction() ).append( SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getPathToProgram().length() ).append(
        SEPARATOR );
    valueBuffer.append( encodedDDEInfo.getPathToProgram() ).append( SEPARATOR );
    // Command and item are optional. When one is skipped, it contributes no tokens at all, not
    // even a length.
    if( encodedDDEInfo.getCommand() != null && encodedDDEInfo.getCommand() != "" )
    {
      valueBuffer.append( encodedDDEInfo.getCommand().length() )
          .append( SEPARATOR );
      valueBuffer.append( encodedDDEInfo.getCommand() ).append( SEPARATOR );
    }
    if( encodedDDEInfo.getItem() != null && encodedDDEInfo.getItem() != "" )
    {
      valueBuffer.append( encodedDDEInfo.getItem().length() ).append( SEPARATOR );
      valueBuffer.append( encodedDDEInfo.getItem() ).append( SEPARATOR );
    }
    return valueBuffer.toString();
  }

  /**
   * Encodes the SQL assignment to the string buffer.
   * 
   * @param encodedSQLInfo AssignSQLInfo used to encode to the buffer.
   * 
   * @return The encoded string.
   * 
   * @throws ARException
   */
  private String encodeSQL( AssignSQLInfo encodedSQLInfo )
      throws ARException
  {
    StringBuffer valueBuffer = new StringBuffer();
    // Server and SQL command are length-prefixed. They are followed by three plain tokens: value
    // index, no-match option and multi-match option.
    valueBuffer.append( encodedSQLInfo.getServer().length() ).append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getServer() ).append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getSqlCommand().length() )
        .append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getSqlCommand() ).append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getValueIndex() ).append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getNoMatchOption() ).append( SEPARATOR );
    valueBuffer.append( encodedSQLInfo.getMultiMatchOption() ).append( SEPARATOR );
    return valueBuffer.toString();
  }
}
