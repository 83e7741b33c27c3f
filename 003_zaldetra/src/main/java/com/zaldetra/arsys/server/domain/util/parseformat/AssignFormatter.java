/*
 * Turns assignment objects into their text form. Values, arithmetic, field references, function
 * calls, SQL, filter-API, process and DDE results, and expressions are each handled.
 * formatAssignment picks a branch by runtime type and delegates to a helper here or in Formatter.
 * formatFunctionAssignment calls back into formatAssignment for each parameter, so nested calls
 * share one formatInfo. That formatInfo is cast to AssignParseFormatInfo. Field references are
 * wrapped as $...$, and any literal dollar inside a field name or currency part is doubled.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.List;
import java.util.regex.Pattern;

public class AssignFormatter extends Formatter
{
  /**
   * Matches one literal dollar. With the replacement "\\$\\$" each match becomes two literal
   * dollars, so "A$B" becomes "A$$B".
   */
  private static final Pattern ESCAPE_CHAR_DOLLAR_PATTERN = Pattern.compile("\\$");
  /**
   * Leaves formatInfo to the superclass. formatAssignment casts it to AssignParseFormatInfo, so a
   * suitable info must be in place before that call.
   */
  public AssignFormatter()
  { 
  
  }
  
  public AssignFormatter(AssignParseFormatInfo info){
    this.formatInfo = info;
  }
  
  /**
   * Formats JavaBean expressions with the flag true, whereas formatAssignment passes false.
   * Workflow variables give their name and field operands their decimal id. Any other type, or
   * null, returns null.
   */
  public String formatExpression(Expression expression){
    if(expression instanceof JavaBeanExpression){
      return formatJavaBeanExpression((JavaBeanExpression)expression, true);
    }
    else if(expression instanceof WorkflowVariable){
      return ((WorkflowVariable)expression).getName();
    }
    else if(expression instanceof FieldOperand){
      return Integer.toString(((FieldOperand)expression).getFieldId());
    }
    return null;
  }
  
  /**
   * Stores the target field as the other operand on the shared info before formatting, and each
   * nested parameter call repeats this. The first matching type wins. An assignment of none of the
   * listed types yields an empty string.
   */
  public String formatAssignment( Assignment af ) throws ARException
  {
    AssignParseFormatInfo info = (AssignParseFormatInfo)formatInfo;
    Field field = info.getAssignField(); 
    info.setOtherOperandField(field);
    
    StringBuilder sbf = new StringBuilder();
    String formatedVal = null;
    if( af instanceof Value )
    {
      formatedVal = formatValue( (( Value ) af) );
      // For an ENUM target every single quote becomes a space rather than being removed, so
      // "'Open'" turns into " Open ".
      if(formatedVal!=null && field!=null && field.getDataType()==DataType.ENUM){
        formatedVal = formatedVal.replace('\'', ' ');
      }
      sbf.append(formatedVal);
    }
    else if( af instanceof ArithmeticExpression )
    {      
      String strAoi = super.formatAoi( (ArithmeticExpression) af );
      sbf.append(strAoi);
    }
    else if( af instanceof AssignFieldOperand )
    {      
      String faf = formatAssignFieldOperand( (AssignFieldOperand) af );
      sbf.append(faf);
    }
    else if( af instanceof FunctionResult )
    {
      String strFunctionAI = formatFunctionAssignment( (FunctionResult) af );
      sbf.append(strFunctionAI);
    }
    else if( af instanceof DirectSqlResult )
    {
      String strASI = formatSQLAssignment( (DirectSqlResult) af );
      sbf.append(strASI);
    }
    else if( af instanceof RunProcessResult )
    {
      String strProcess = formatProcessAssignment( (RunProcessResult) af );
      sbf.append( strProcess);
    }
    else if( af instanceof DDEResult )
      sbf.append( formatDDEAssignment( (DDEResult) af ) );
    else if( af instanceof FilterApiResult )
      sbf.append(formatFilterAPIAssignment( (FilterApiResult) af ) );
    else if(af instanceof JavaBeanExpression){
      sbf.append(formatJavaBeanExpression((JavaBeanExpression)af, false));
    }
    else if(af instanceof ValueExpression){
      sbf.append(formatValueExpression((ValueExpression)af, false));
    }
    return sbf.toString();
  }

  /**
   * Builds name(p1, p2, ...) by formatting each parameter through formatAssignment. A null
   * parameter list gives "name()". A failing parameter is logged at debug level and the same
   * exception is rethrown.
   */
  public String formatFunctionAssignment( FunctionResult functionResult ) throws ARException
  {
    StringBuilder sbfGroup = new StringBuilder();

    String funcName = functionResult.getFunctionCode().getFunctionName();
    sbfGroup.append( funcName + "(" );

    List<Assignment> assignInfoList = functionResult.getParameterList();
    if( assignInfoList != null )
    {
      for( int i = 0; i < assignInfoList.size(); i++ )
      {
        Assignment item = assignInfoList.get( i );
        try {
          sbfGroup.append( formatAssignment( item ) );
        } catch (ARException e) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Error formating Function parameter list", e);
          }
          throw e;
        }
        // The separator is skipped after the last parameter, so two parameters a and b give "a,
        // b".
        if( i != assignInfoList.size() - 1 )
          sbfGroup.append( ", " );
      }
    }
    sbfGroup.append( ")" );

    return sbfGroup.toString();
  }

  /**
   * Status-history parts are wrapped without dollar escaping. Currency parts and field names are
   * escaped. A null operand produces an empty string.
   */
  public String formatAssignFieldOperand( AssignFieldOperand assignFieldOperand ) throws ARException
  {
    StringBuilder sbf = new StringBuilder();
    String fieldIdStr, strField;

    // Status Field
    if( assignFieldOperand instanceof StatusHistoryAssignOperand )
    {
      strField = formatStatusHistroryField( (( StatusHistoryAssignOperand ) assignFieldOperand).getStatusHistory() );
      sbf.append( "$" );
      sbf.append( strField );
      sbf.append( "$" );
    }

    // Currency field
    else if( assignFieldOperand instanceof CurrencyAssignOperand )
    {
      // The local field may be null here and is passed on to formatCurrencyField as is.
      Field fld = formatInfo.getLocalField(Integer.toString(assignFieldOperand.getFieldId()));
      strField = formatCurrencyField( (( CurrencyAssignOperand ) assignFieldOperand).getCurrencyPart(), fld );
      strField = ESCAPE_CHAR_DOLLAR_PATTERN.matcher(strField).replaceAll("\\$\\$");
      sbf.append( "$" );
      sbf.append( strField );
      sbf.append( "$" );
    }
    else if( assignFieldOperand == null)
    {
    }
    else
    {
      // A field found locally is written by name; otherwise its numeric id is used, so an unknown
      // field 7 gives "$7$".
      fieldIdStr = Integer.toString( assignFieldOperand.getFieldId() );
      Field fld = formatInfo.getLocalField(fieldIdStr);
      if (fld != null)
      {
        strField = fld.getName();
        strField = ESCAPE_CHAR_DOLLAR_PATTERN.matcher(strField).replaceAll("\\$\\$");
      }
      else
      {
        strField = fieldIdStr;
      }
      sbf.append( "$" );
      sbf.append( strField );
      sbf.append( "$" );
    }
    return sbf.toString();
  }

  public String formatProcessAssignment( RunProcessResult runProcessResult )
  {
    StringBuilder sb = new StringBuilder();

    // The prefix is followed by the command line after replaceFieldNamesForIds has processed it.
    sb.append( "$PROCESS$ " );
   
    sb.append(replaceFieldNamesForIds(runProcessResult.getCommandLine()));
    
    return sb.toString();
  }

  public String formatSQLAssignment( DirectSqlResult directSqlResult )
  {
    // The column index is wrapped in dollars, so index 2 gives "$2$".
    StringBuilder fapi = new StringBuilder( "$" );
    fapi.append( directSqlResult.getColumnIndex() );
    fapi.append( "$" );
    return fapi.toString();
  }

  public String formatFilterAPIAssignment( FilterApiResult filterApiResult )
  {
    // Uses the same $n$ form as SQL results, but with the output index.
    StringBuilder fapi = new StringBuilder( "$" );
    fapi.append( filterApiResult.getOutputIndex() );
    fapi.append( "$" );
    return fapi.toString();

  }

  public String formatDDEAssignment( DDEResult result )
  {
    StringBuilder sb = new StringBuilder();   
    // A null result gives an empty string. Otherwise the text is "$DDE$ service;topic;path", with
    // ";item" added only when the item is non-null.
    if( result != null )
    {
      sb.append( "$DDE$ " );
      sb.append( result.getServiceName() + ";" );
      sb.append( result.getTopic() + ";" );
      sb.append( result.getPathToProgram() );
      String item = result.getItem();
      if( item != null )
        sb.append( ";" + item );
    }
    return sb.toString();
  }
  
}
