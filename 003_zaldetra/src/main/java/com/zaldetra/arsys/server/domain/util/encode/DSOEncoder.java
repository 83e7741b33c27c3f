/*
 * Encodes workflow assignments into flat text delimited by SEPARATOR. Each assignment kind is
 * found by instanceof and passed to a private writer. The value side of an assignment starts with
 * a type code from 101 to 108, so a reader can tell which layout follows. The writers for
 * functions, filter API calls and arithmetic expressions call encodeAssignment on their nested
 * operands, so nesting recurses to any depth and each operand carries its own type code. Strings
 * are written as the length from getStringByteLen, the separator, then the text.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;

import java.nio.charset.Charset;
import java.util.List;

public class DSOEncoder extends Encoder {
    /**
     * These type codes go before the value side of an assignment. They are separate from the
     * field-reference tags 1, 4 and 6 that encodeAssignFieldOperand writes.
     */
    private static final int VALUE_ASSIGNMENT = 101;
    private static final int ANOTHER_FIELD_ASSIGNMENT = 102;
    private static final int PROCESS_ASSIGNMENT = 103;
    private static final int EXPRESS_ASSIGNMENT = 104;
    private static final int FUNCTION_ASSIGNMENT = 105;
    private static final int DDE_ASSIGNMENT = 106;
    private static final int DIRECT_SQL_ASSIGNMENT = 107;
    private static final int FILTER_API_ASSIGNMENT = 108;

    public DSOEncoder() {
    }

    public DSOEncoder(Charset charset) {
        super(charset);
    }

    public DSOEncoder(Encoder delegate) {
        super(delegate);
    }

    /**
     * Encodes a field/value pair. Element 0 is the target, written with isFieldFirst true, and
     * element 1 is the source, written with a type code. The array must hold at least two
     * elements, and any further elements are ignored. Example, writing S for SEPARATOR: a field
     * target with id 7 and a Value source give S, 7, S, then 101, S and the encoded value.
     */
    public String encodeDSOAssignment(Assignment[] assignments) throws ARException {
        //create a StringBuilder to store the whole assignment-pair
        StringBuilder sbf = new StringBuilder();

        //add leftAssign
        sbf.append(encodeDSOAssignment(assignments[0], true));

        //add rightAssign
        sbf.append(encodeDSOAssignment(assignments[1], false));

        return sbf.toString();
    }

    /**
     * Uses the same dispatch as encodeAssignment, with one difference. An AssignFieldOperand on
     * the field side is written by encodeDSOAssignmentField as its field id only, without the
     * server, form and qualification layout. With isFieldFirst true, no type code is written. An
     * assignment of none of the listed types, or null, yields an empty string.
     */
    public String encodeDSOAssignment(Assignment assignment, boolean isFieldFirst) throws ARException {
        StringBuilder sbf = new StringBuilder();
        if (assignment instanceof Value) {
            //add for Value
            if (!isFieldFirst) {
                sbf.append(VALUE_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeValue((Value) assignment));
        } else if (assignment instanceof ArithmeticExpression) {
            //add for ArithmeticExpression
            if (!isFieldFirst) {
                sbf.append(EXPRESS_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeArithmeticAssignment((ArithmeticExpression) assignment));
        } else if (assignment instanceof AssignFieldOperand) {
            //add for AssignFieldOperand
            if (!isFieldFirst) {
                sbf.append(ANOTHER_FIELD_ASSIGNMENT).append(SEPARATOR);
                sbf.append(encodeAssignFieldOperand((AssignFieldOperand) assignment));
            } else {
                sbf.append(encodeDSOAssignmentField((AssignFieldOperand) assignment));
            }
        } else if (assignment instanceof CurrencyAssignOperand) {
            //add for CurrencyAssignOperand
            if (!isFieldFirst) {
                sbf.append(ANOTHER_FIELD_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeAssignFieldOperand((CurrencyAssignOperand) assignment));
        } else if (assignment instanceof FunctionResult) {
            //add for FunctionResult
            if (!isFieldFirst) {
                sbf.append(FUNCTION_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            FunctionResult func = (FunctionResult) assignment;
            sbf.append(encodeFunctionAssignment(func));
        } else if (assignment instanceof DirectSqlResult) {
            //add for DirectSqlResult
            if (!isFieldFirst) {
                sbf.append(DIRECT_SQL_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            DirectSqlResult dsl = (DirectSqlResult) assignment;
            sbf.append(encodeDirectSqlAssignment(dsl));
        } else if (assignment instanceof RunProcessResult) {
            //add for RunProcessResult
            if (!isFieldFirst) {
                sbf.append(PROCESS_ASSIGNMENT).append(SEPARATOR);
            }
            RunProcessResult rpr = (RunProcessResult) assignment;
            sbf.append(encodeRunProcessAssignment(rpr));
        } else if (assignment instanceof DDEResult) {
            //add for DDEResult
            if (!isFieldFirst) {
                sbf.append(DDE_ASSIGNMENT).append(SEPARATOR);
            }
            DDEResult ddeAssign = (DDEResult) assignment;
            sbf.append(encodeDDEAssignment(ddeAssign));
        } else if (assignment instanceof FilterApiResult) {
            //add for FilterApiResult
            if (!isFieldFirst) {
                sbf.append(FILTER_API_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            FilterApiResult fac = (FilterApiResult) assignment;
            sbf.append(encodeFilterApiAssignment(fac));
        }

        return sbf.toString();
    }

    /**
     * Writes a field reference: the server name and form name, each as length, separator, text;
     * then a tag saying which reference layout follows; then the set-if qualification. Tag 4
     * carries the status history enum value and the user/time type. Tag 6 carries the field id,
     * the part tag and, for the functional part only, the currency code. Tag 1 carries only the
     * field id, so a plain reference to field 8 ends with 1, S, 8, S before the qualification.
     */
    private String encodeAssignFieldOperand(AssignFieldOperand operand) throws ARException {
        StringBuilder buffer = new StringBuilder();
        
        //add ServerName

        buffer.append( getStringByteLen(operand.getServerName()) ).append( SEPARATOR );
        buffer.append( operand.getServerName() ).append( SEPARATOR );
        
        //add FormName
        buffer.append( getStringByteLen(operand.getFormName()) ).append( SEPARATOR );
        buffer.append( operand.getFormName() ).append( SEPARATOR );


        //add FieldReference
        if (operand instanceof StatusHistoryAssignOperand) {
            //Status History Value Indicator tag="4"

            buffer.append( 4 ).append( SEPARATOR );

            // StatusHistoryType enum index and the status history user or time
            StatusHistoryAssignOperand his = (StatusHistoryAssignOperand) operand;
            StatusHistoryValueIndicator statusHistory = his.getStatusHistory();
            // The enum value and the user/time type are joined by a space rather than SEPARATOR,
            // so together they form one separator-delimited token.
            buffer.append( statusHistory.getEnumValue() ).append(" ");
            int userOrTime = statusHistory.getType().getType();
            buffer.append( userOrTime ).append( SEPARATOR );


        } else if (operand instanceof CurrencyAssignOperand) {
            //Currency FieldReference tag="6"

            buffer.append( 6 ).append( SEPARATOR );
            CurrencyAssignOperand currencyAssignOperand = (CurrencyAssignOperand) operand;
            CurrencyPartInfo cur = currencyAssignOperand.getCurrency();

            buffer.append( cur.getFieldId() ).append( SEPARATOR );
            
            buffer.append( cur.getPartTag().getValue() ).append( SEPARATOR );
            
            //the currency code is only written for the functional part
            if (cur.getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL) {
                buffer.append( cur.getCurrencyCode() ).append( SEPARATOR );
            }


        } else {
            //Regular FieldReference tag="1"
            buffer.append( 1 ).append( SEPARATOR );
            buffer.append( operand.getFieldId() ).append( SEPARATOR );
        }
        
        //add setIfQualification
        String qual = EncodeDecodeUtil.encodeQualification(operand.getSetIfQualification(), null, this);
        // If the utility returns null or an empty string, a count of 0 and the separator are
        // written instead, so the qualification slot is never left out.
        if (qual != null && qual.length() != 0) {
            buffer.append(qual);
        } else {
            String quals = new StringBuilder(String.valueOf(0)).append(SEPARATOR).toString();
            buffer.append(quals);
        }

        return buffer.toString();
    }

    /**
     * Writes the field-side form of a field reference, used only by encodeDSOAssignment: a leading
     * separator, the field id and a trailing separator. It writes no server, form or
     * qualification.
     */
    private String encodeDSOAssignmentField(AssignFieldOperand operand) {
        StringBuilder buffer = new StringBuilder();
        buffer.append( SEPARATOR );

        buffer.append( operand.getFieldId() ).append( SEPARATOR );
        return buffer.toString();
    }

    /**
     * Writes the service name with its length, the number of inputs, each input through
     * encodeAssignment with its type code, and then the output index. A null input list is written
     * as a count of 0 with no inputs, the same as an empty list.
     */
    private String encodeFilterApiAssignment(FilterApiResult result) throws ARException {
        StringBuilder buffer = new StringBuilder();

        List<Assignment> list = result.getInputAssignList();

        int size = 0;
        if (list != null) {
            size = list.size();
        }

        // add result.getServiceName
        buffer.append( getStringByteLen(result.getServiceName()) ).append( SEPARATOR );
        buffer.append( result.getServiceName() ).append( SEPARATOR );

        buffer.append( size ).append( SEPARATOR);

        for (int i = 0; i < size; i++) {
            String input = encodeAssignment(list.get(i));
            buffer.append(input);
        }

        // add result.getOutputIndex()
        buffer.append( result.getOutputIndex() ).append( SEPARATOR);
        
        return buffer.toString();
    }

    /**
     * Encodes with the type code prefix; nested operands are written in this form.
     */
    public String encodeAssignment(Assignment assignment) throws ARException
    {
        return encodeAssignment(assignment, false);
    }

    /**
     * Dispatches on the runtime type of the assignment, and isAction true suppresses the leading
     * type code. Unlike encodeDSOAssignment, this method writes an AssignFieldOperand with the
     * full server, form, reference and qualification layout. Unmatched types and null give an
     * empty string.
     */
    public String encodeAssignment(Assignment assignment, boolean isAction)
            throws ARException {
        StringBuilder sbf = new StringBuilder();
        if (assignment instanceof Value) {
            //add for Value
            if (!isAction) {
                sbf.append(VALUE_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeValue((Value) assignment));
        } else if (assignment instanceof ArithmeticExpression) {
            //add for ArithmeticExpression
            if (!isAction) {
                sbf.append(EXPRESS_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeArithmeticAssignment((ArithmeticExpression) assignment));
        } else if (assignment instanceof AssignFieldOperand) {
            //add for AssignFieldOperand
            if (!isAction) {
                sbf.append(ANOTHER_FIELD_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeAssignFieldOperand((AssignFieldOperand) assignment));
        } else if (assignment instanceof CurrencyAssignOperand) {
            //add for CurrencyAssignOperand
            if (!isAction) {
                sbf.append(ANOTHER_FIELD_ASSIGNMENT).append(SEPARATOR);
            }
            sbf.append(encodeAssignFieldOperand((CurrencyAssignOperand) assignment));
        } else if (assignment instanceof FunctionResult) {
            //add for FunctionResult
            if (!isAction) {
                sbf.append(FUNCTION_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            FunctionResult func = (FunctionResult) assignment;
            sbf.append(encodeFunctionAssignment(func));
        } else if (assignment instanceof DirectSqlResult) {
            //add for DirectSqlResult
            if (!isAction) {
                sbf.append(DIRECT_SQL_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            DirectSqlResult dsl = (DirectSqlResult) assignment;
            sbf.append(encodeDirectSqlAssignment(dsl));
        } else if (assignment instanceof RunProcessResult) {
            //add for RunProcessResult
            if (!isAction) {
                sbf.append(PROCESS_ASSIGNMENT).append(SEPARATOR);
            }
            RunProcessResult rpr = (RunProcessResult) assignment;
            sbf.append(encodeRunProcessAssignment(rpr));
        } else if (assignment instanceof DDEResult) {
            //add for DDEResult
            if (!isAction) {
                sbf.append(DDE_ASSIGNMENT).append(SEPARATOR);
            }
            DDEResult ddeAssign = (DDEResult) assignment;
            sbf.append(encodeDDEAssignment(ddeAssign));
        } else if (assignment instanceof FilterApiResult) {
            //add for FilterApiResult
            if (!isAction) {
                sbf.append(FILTER_API_ASSIGNMENT).append(SEPARATOR);
            }

            // make encodedAssignment be SEPARATOR-stringfied
            FilterApiResult fac = (FilterApiResult) assignment;
            sbf.append(encodeFilterApiAssignment(fac));
        }

        return sbf.toString();
    }

    /**
     * Writes service, topic, action, program path, command and item, in that order. Each string
     * slot is length, separator, text. A null string becomes length 0 and empty text, so the
     * record always holds eleven separators.
     */
    private String encodeDDEAssignment(DDEResult result) {
        StringBuilder buffer = new StringBuilder();

        String service = result.getServiceName();
        int serviceLen = (null != service)?getStringByteLen(service):0; //add service length

        String topic = result.getTopic();
        int topicLen = (null != topic)? getStringByteLen(topic):0; //add topic length

        long action = result.getAction();
        String path = result.getPathToProgram();
        int pathLen = (null != path)? getStringByteLen(path):0; //add path length

        String command = result.getCommand();
        int commandLen = (null != command) ? getStringByteLen(command) : 0; //add command length

        String item = result.getItem();
        int itemLen = (null != item)? getStringByteLen(item):0;//add item length

        buffer.append(serviceLen  ).append(SEPARATOR); //service length
        buffer.append((null != service) ? service : "").append(SEPARATOR);

        buffer.append(topicLen  ).append(SEPARATOR); //topic length
        buffer.append((null != topic) ? topic : "").append(SEPARATOR);

        buffer.append(action).append(SEPARATOR);

        buffer.append(pathLen  ).append(SEPARATOR);//path length
        buffer.append((null != path) ? path : "").append(SEPARATOR);

        buffer.append(commandLen).append(SEPARATOR); //command length
        buffer.append((null != command) ? command : "").append(SEPARATOR);

        buffer.append(itemLen).append(SEPARATOR); //item length
        buffer.append((null != item) ? item : "").append(SEPARATOR);

        return buffer.toString();
    }

    /**
     * Writes the command line as its length, a separator, the text and a closing separator.
     */
    private String encodeRunProcessAssignment(RunProcessResult result) {
        StringBuilder buffer = new StringBuilder();
        String command = result.getCommandLine();
        int len = getStringByteLen(command);

        buffer.append(len  ).append(SEPARATOR); //add command string length
        buffer.append(command).append(SEPARATOR);
        return buffer.toString();
    }

    /**
     * Writes server and command as length-prefixed strings. It then writes the column index, the
     * no-match option and the multi-match option as plain numbers, each followed by the separator.
     */
    private String encodeDirectSqlAssignment(DirectSqlResult result) {
        StringBuilder buffer = new StringBuilder();

        String server = result.getServer();
        String command = result.getCommand();

        //The 1st two parameter is string
        buffer.append(getStringByteLen(server) ).append(SEPARATOR);
        buffer.append(server).append(SEPARATOR);

        buffer.append(getStringByteLen(command) ).append(SEPARATOR);
        buffer.append(command).append(SEPARATOR);
        
        //The remaining parameters are int
        buffer.append(result.getColumnIndex()).append(SEPARATOR);
        buffer.append(result.getNoMatchOption()).append(SEPARATOR);
        buffer.append(result.getMultiMatchOption()).append(SEPARATOR);
        return buffer.toString();
    }

    /**
     * Writes the function code, the parameter count, then each parameter through encodeAssignment,
     * so every parameter carries its own type code. A null parameter list gives a count of 0 and
     * no parameters. For example, two Value parameters yield code, S, 2, S, then 101, S and a
     * value, twice.
     */
    private String encodeFunctionAssignment(FunctionResult result) throws ARException {
        StringBuilder buffer = new StringBuilder();
        List<Assignment> list = result.getParameterList();
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        buffer.append(result.getFunctionCode().intValue()).append(SEPARATOR);
        buffer.append(size).append(SEPARATOR);
        for (int i = 0; i < size; i++) {
            String parameter = encodeAssignment(list.get(i));
            buffer.append(parameter);
        }
        return buffer.toString();
    }

    /**
     * Writes the operator code, then the operands: left then right for a binary expression, or the
     * single operand for a unary one. Each operand goes recursively through encodeAssignment with
     * its type code. Any other ArithmeticExpression subtype gets the operator code only.
     */
    private String encodeArithmeticAssignment(ArithmeticExpression assign) throws ARException {
        StringBuilder buffer = new StringBuilder();
        buffer.append(assign.getOperator().intValue()).append(SEPARATOR);
        if (assign instanceof BinaryArithmeticExpressionForAssign) {
            BinaryArithmeticExpressionForAssign bAssign = (BinaryArithmeticExpressionForAssign) assign;

            String leftOperand = encodeAssignment(bAssign.getLeft());
            buffer.append(leftOperand);

            String rightOperand = encodeAssignment(bAssign.getRight());
            buffer.append(rightOperand);

        } else if (assign instanceof UnaryArithmeticExpressionForAssign) {
            UnaryArithmeticExpressionForAssign uAssign = (UnaryArithmeticExpressionForAssign) assign;

            String operand = encodeAssignment(uAssign.getOperand());
            buffer.append(operand);

        }
        return buffer.toString();
    }

}
