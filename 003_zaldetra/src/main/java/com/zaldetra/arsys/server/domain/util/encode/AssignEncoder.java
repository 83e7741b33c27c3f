/*
 * Serializes workflow assignment trees into the separator-delimited text format inherited from
 * Encoder, with strings written as a byte length followed by the text. encodeAssignment is the
 * dispatcher: it picks a numeric type code from the runtime class of the assignment, then hands
 * off to a per-kind helper. Helpers for arithmetic, function, filter API and value expressions
 * call back into encodeAssignment for their operands, so nested expressions are written
 * depth-first, each with its own type code. Lists and maps are written as an element count
 * followed by that many encoded entries, so a reader knows how many nested records to consume.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.CustomActionResult;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Encode Assignment related object to string.
 * 
 */
public class AssignEncoder extends  Encoder {
	public AssignEncoder(){
		super();
	}
	public AssignEncoder(Charset charset){
		super(charset);
	}
	public AssignEncoder(Encoder encoder){
		super(encoder);
	}

	public String encodeAssignment(Assignment af) throws ARException {
		return encodeAssignment(af,false);
	}

	/**
	 * Each branch writes a type code and separator, then the body, except when isPushFields is
	 * true, where only the body is written. Field and currency operands share code 102. An
	 * assignment matching none of the types, including null, yields an empty string. For example,
	 * a RunProcessResult gives 103, SEPARATOR, then the length-prefixed command line.
	 */
	public String encodeAssignment(Assignment af, boolean isPushFields) throws ARException {
		StringBuilder sbf = new StringBuilder();
		if(af instanceof Value) {
			if(!isPushFields) {
				sbf.append(101);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeValue((Value)af));
		} else if(af instanceof ArithmeticExpression) {
			if(!isPushFields) {
				sbf.append(104);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeArithmeticAssignment((ArithmeticExpression) af));
		} else if(af instanceof AssignFieldOperand) {
			if(!isPushFields) {
				sbf.append(102);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeAssignFieldOperand((AssignFieldOperand)af));
		} else if(af instanceof CurrencyAssignOperand) {
			if(!isPushFields) {
				sbf.append(102);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeAssignFieldOperand((CurrencyAssignOperand)af));
		} else if(af instanceof FunctionResult) {
			if(!isPushFields) {
				sbf.append(105);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeFunctionAssignment((FunctionResult)af));
		} else if(af instanceof DirectSqlResult) {
			if(!isPushFields) {
				sbf.append(107);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeDirectSqlAssignment((DirectSqlResult)af));
		} else if(af instanceof RunProcessResult) {
			if(!isPushFields) {
				sbf.append(103);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeRunProcessAssignment((RunProcessResult)af));
		} else if(af instanceof FilterApiResult) {
			if(!isPushFields) {
				sbf.append(108);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeFilterApiAssignment((FilterApiResult)af));
		} else if(af instanceof JavaBeanExpression) {
			if(!isPushFields) {
				sbf.append(110);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeJavaBeanExpression((JavaBeanExpression)af));
		} else if(af instanceof CustomActionResult) {
			if(!isPushFields) {
				sbf.append(111);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeCustomActionAssignment((CustomActionResult)af));
		} else if(af instanceof ValueExpression) {
			if(!isPushFields) {
				sbf.append(112);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeValueExpression((ValueExpression)af));
		} else if(af instanceof DDEResult) {
			if(!isPushFields) {
				sbf.append(106);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeDDEAssignment((DDEResult)af));
		} else if(af instanceof FilterApiResult) {
			if(!isPushFields) {
				sbf.append(108);
				sbf.append(SEPARATOR);
			}
			sbf.append(encodeFilterApiAssignment((FilterApiResult)af));
		}
		return sbf.toString();
	}

	/**
	 * Writes server and form as length-prefixed strings, then a kind marker with its data, then
	 * the set-if qualification and the two match options. The marker is 4 for status history, 6
	 * for currency and 1 for a plain field id.
	 */
	private String encodeAssignFieldOperand(AssignFieldOperand operand) throws ARException {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getStringByteLen(operand.getServerName()));
		buffer.append(SEPARATOR);
		buffer.append(operand.getServerName());
		buffer.append(SEPARATOR);
		buffer.append(getStringByteLen(operand.getFormName()));
		buffer.append(SEPARATOR);
		buffer.append(operand.getFormName());
		buffer.append(SEPARATOR);

		// attach nature
		if(operand instanceof StatusHistoryAssignOperand) {
			buffer.append(4);
			buffer.append(SEPARATOR);

			StatusHistoryValueIndicator statusHistory = ((StatusHistoryAssignOperand)operand).getStatusHistory();
			// The status enum value and the user-or-time type share one separator-terminated
			// token, joined by a single space.
			buffer.append(statusHistory.getEnumValue());
			buffer.append(" ");
			int userOrTime = statusHistory.getType().getType();
			buffer.append(userOrTime);
			buffer.append(SEPARATOR);
		} else if(operand instanceof CurrencyAssignOperand) {
			buffer.append(6);
			buffer.append(SEPARATOR);
			
			CurrencyPartInfo cur = ((CurrencyAssignOperand)operand).getCurrency();
			buffer.append(cur.getFieldId());
			buffer.append(SEPARATOR);
			buffer.append(cur.getPartTag().getValue());
			buffer.append(SEPARATOR);
			// The currency code is written only for the functional part tag; every other part ends
			// after the tag.
			if(cur.getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL){
				buffer.append(cur.getCurrencyCode());
				buffer.append(SEPARATOR);
			}
		} else {
			buffer.append(1);
			buffer.append(SEPARATOR);
		buffer.append(operand.getFieldId());
		buffer.append(SEPARATOR);
		}

		// The qualification comes back already separator-terminated, so it is appended without
		// adding a separator.
		String qual = EncodeDecodeUtil.encodeQualification(operand.getSetIfQualification(), null, this);
		if(qual == null || qual.length() == 0) {
			// An absent qualification is written as the token 0 with a separator, so a reader
			// always finds a qualification token at this position.
			qual = new StringBuilder(String.valueOf(0)).append(SEPARATOR).toString();
		}
		
		buffer.append(qual);
		
		buffer.append(operand.getNoMatchOption());
		buffer.append(SEPARATOR);
		buffer.append(operand.getMultiMatchOption());
		buffer.append(SEPARATOR);
		return buffer.toString();
	}

	/**
	 * Writes the length-prefixed service name, the input count and each input encoded with its
	 * type code, then the output index. A null input list is written as count 0 with no inputs.
	 */
	private String encodeFilterApiAssignment(FilterApiResult result) throws ARException {
		StringBuilder buffer = new StringBuilder();
		List<Assignment> list = result.getInputAssignList();
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		buffer.append(getStringByteLen(result.getServiceName()));
		buffer.append(SEPARATOR);
		buffer.append(result.getServiceName());
		buffer.append(SEPARATOR);
		buffer.append(size);
		buffer.append(SEPARATOR);
		for(int i = 0; i < size; i++) {
			String input = encodeAssignment(list.get(i));
			buffer.append(input);
		}
		buffer.append(result.getOutputIndex());
		buffer.append(SEPARATOR);
		return buffer.toString();
	}

	/**
	 * Each of the five strings is written as a length and its text. A null string becomes length 0
	 * followed by empty text, so the field count stays fixed. The numeric action is written
	 * between topic and path.
	 */
	private String encodeDDEAssignment(DDEResult result) {
		StringBuilder buffer = new StringBuilder();
		String service = result.getServiceName();
		int serviceLen = service == null ? 0 : getStringByteLen(service);
		String topic = result.getTopic();
		int topicLen = topic == null? 0 : getStringByteLen(topic);
		long action = result.getAction();
		String path = result.getPathToProgram();
		int pathLen = path == null ? 0 : getStringByteLen(path);
		String command = result.getCommand();
		int commandLen = command == null? 0 : getStringByteLen(command);
		String item = result.getItem();
		int itemLen = item == null ? 0 : getStringByteLen(item);
		buffer.append(serviceLen);
		buffer.append(SEPARATOR);
		buffer.append(service == null ? "" : service);
		buffer.append(SEPARATOR);
		buffer.append(topicLen);
		buffer.append(SEPARATOR);
		buffer.append(topic == null ? "" : topic);
		buffer.append(SEPARATOR);
		buffer.append(action);
		buffer.append(SEPARATOR);
		buffer.append(pathLen);
		buffer.append(SEPARATOR);
		buffer.append(path == null ? "" : path);
		buffer.append(SEPARATOR);
		buffer.append(commandLen);
		buffer.append(SEPARATOR);
		buffer.append(command == null ? "" : command);
		buffer.append(SEPARATOR);
		buffer.append(itemLen);
		buffer.append(SEPARATOR);
		buffer.append(item == null ? "" : item);
		buffer.append(SEPARATOR);
		return buffer.toString();
	}

	/**
	 * Writes only the command line, prefixed by its byte length.
	 */
	private String encodeRunProcessAssignment(RunProcessResult result) {
		StringBuilder buffer = new StringBuilder();
		String command = result.getCommandLine();
		int len = getStringByteLen(command);
		buffer.append(len);
		buffer.append(SEPARATOR);
		buffer.append(command);
		buffer.append(SEPARATOR);
		return buffer.toString();
	}

	/**
	 * Writes server and SQL command as length-prefixed strings, then column index, no-match option
	 * and multi-match option.
	 */
	private String encodeDirectSqlAssignment(DirectSqlResult result) {
		StringBuilder buffer = new StringBuilder();
		String server = result.getServer();
		String command = result.getCommand();
		buffer.append(getStringByteLen(server));
		buffer.append(SEPARATOR);
		buffer.append(server);
		buffer.append(SEPARATOR);
		buffer.append(getStringByteLen(command));
		buffer.append(SEPARATOR);
		buffer.append(command);
		buffer.append(SEPARATOR);
		buffer.append(result.getColumnIndex());
		buffer.append(SEPARATOR);
		buffer.append(result.getNoMatchOption());
		buffer.append(SEPARATOR);
		buffer.append(result.getMultiMatchOption());
		buffer.append(SEPARATOR);
		return buffer.toString();
	}

	/**
	 * Writes the function code, the parameter count, then each parameter encoded through
	 * encodeAssignment with its own type code. A null parameter list gives count 0, so the record
	 * is only the code and a 0.
	 */
	private String encodeFunctionAssignment(FunctionResult result) throws ARException {
		StringBuilder buffer = new StringBuilder();
		List<Assignment> list = result.getParameterList();
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		buffer.append(result.getFunctionCode().intValue());
		buffer.append(SEPARATOR);
		buffer.append(size);
		buffer.append(SEPARATOR);
		for(int i = 0; i < size; i++) {
			String parameter = encodeAssignment(list.get(i));
			buffer.append(parameter);
		}
		return buffer.toString();
	}

	/**
	 * Writes the operator code, then the operands: left then right for binary, one operand for
	 * unary. Each operand carries its own type code. Any other subtype writes only the operator.
	 */
	private String encodeArithmeticAssignment(ArithmeticExpression assign) throws ARException {
		StringBuilder buffer = new StringBuilder();
		buffer.append(assign.getOperator().intValue());
		buffer.append(SEPARATOR);
		if(assign instanceof BinaryArithmeticExpressionForAssign) {
			BinaryArithmeticExpressionForAssign bAssign = (BinaryArithmeticExpressionForAssign) assign;
			String leftOperand = encodeAssignment(bAssign.getLeft());
			buffer.append(leftOperand);
			String rightOperand = encodeAssignment(bAssign.getRight());
			buffer.append(rightOperand);
		} else if(assign instanceof UnaryArithmeticExpressionForAssign) {
			UnaryArithmeticExpressionForAssign uAssign = (UnaryArithmeticExpressionForAssign) assign;
			String operand = encodeAssignment(uAssign.getOperand());
			buffer.append(operand);
		}
		return buffer.toString();
	}

	/**
	 * Writes the pair count, then for each pair a target prefix followed by the assignment. A null
	 * list is written as 0 with a separator. The count includes pairs whose target matches neither
	 * branch, and those pairs contribute only their assignment.
	 */
	public String encodeWorkflowVariableAssignments(
			List<WorkflowVariableAssignmentPair> workflowVariables) throws ARException {
		StringBuilder sbf = new StringBuilder();
		if(workflowVariables != null) {
			sbf.append(workflowVariables.size());
			sbf.append(SEPARATOR);
			for(WorkflowVariableAssignmentPair pair : workflowVariables) {
				Expression targetExpression = pair.getAssignTarget();
				if (targetExpression instanceof JavaBeanExpression) {
					JavaBeanExpression javaBean = (JavaBeanExpression) targetExpression;
					// A JavaBean target is written as its own assign type value, then its bean
					// encoding.
					sbf.append(javaBean.getAssignType().getValue());
					sbf.append(SEPARATOR);
					sbf.append(encodeJavaBeanExpression(javaBean));
				}
				else if (targetExpression instanceof WorkflowVariable)
				{
					// A workflow-variable target uses the WorkflowVariable assign type value, then
					// the variable name with its length prefix.
					sbf.append(com.zaldetra.arsys.domain.assignment.Assignment.AssignType.WorkflowVariable.getValue());
					sbf.append(SEPARATOR);
					WorkflowVariable workflowVar = (WorkflowVariable) targetExpression;
					int len=getStringByteLen(workflowVar.getName());
					sbf.append(len);
					sbf.append(SEPARATOR);
					sbf.append(workflowVar.getName());
					sbf.append(SEPARATOR);
				}
				// any other target type adds no target prefix
				
				sbf.append(EncodeDecodeUtil.encodeAssignment(pair.getAssignment(), this, false));
				
			}
		}
		else
		{
			sbf.append(0);
			sbf.append(SEPARATOR);
		}
		return sbf.toString();		
	}

	/**
	 * Wraps three parts, each behind a byte-length prefix: the encoded input variable assignments,
	 * the action type name and the encoded output field mapping. The lengths let a reader skip
	 * each part as a block. Unlike the other parts, the output mapping has no separator written
	 * after it.
	 */
	private String encodeCustomActionAssignment(CustomActionResult result) throws ARException {
		StringBuilder buffer = new StringBuilder();

		List<WorkflowVariableAssignmentPair> inputAssignments = result.getInputAssignments();
		List<FieldAssignmentPair> outputAssignments = result.getOutputAssignments();
		
		String encodeInputAssignments = encodeWorkflowVariableAssignments(inputAssignments);
		
		String actioTypeName = result.getActionTypeName();

		// The output mapping is produced by EncodeDecodeUtil rather than this encoder, with null
		// as its second argument.
		String encodeOutputAssignments = EncodeDecodeUtil.encodeFieldMapping(outputAssignments, null);
				
		buffer.append(getStringByteLen(encodeInputAssignments));
		buffer.append(SEPARATOR);		
		buffer.append(encodeInputAssignments);
		buffer.append(SEPARATOR);
		buffer.append(getStringByteLen(actioTypeName));
		buffer.append(SEPARATOR);		
		buffer.append(actioTypeName);
		buffer.append(SEPARATOR);		
		buffer.append(getStringByteLen(encodeOutputAssignments));
		buffer.append(SEPARATOR);		
		buffer.append(encodeOutputAssignments);		

		return buffer.toString();
	}

	/**
	 * Writes the entry count, then each key run through encode and each value through
	 * encodeAssignment with its type code. A null map is written as 0 with a separator. Entries
	 * are written in the map's own iteration order.
	 */
	public String encodeAssignmentMap(Map<String, Assignment> callbackKeyValues) throws ARException {
		StringBuilder sbf = new StringBuilder();
		if (callbackKeyValues == null) {
			sbf.append(0);
			sbf.append(SEPARATOR);
		} else {
			sbf.append(callbackKeyValues.size());
			sbf.append(SEPARATOR);
			for (Map.Entry<String, Assignment> callbackKeyValue : callbackKeyValues.entrySet()) {
				sbf.append(encode(callbackKeyValue.getKey()));
				sbf.append(SEPARATOR);
				sbf.append(encodeAssignment(callbackKeyValue.getValue()));
			}
		}
		return sbf.toString();
	}

	/**
	 * Encodes the inner assignment with its type code, then prefixes the whole result with its
	 * byte length, so the nested record can be read as one block.
	 */
	private String encodeValueExpression(ValueExpression result) throws ARException {
		StringBuilder buffer = new StringBuilder();
		com.zaldetra.arsys.domain.assignment.Assignment assignment = result.getValueAssignment();
		String encodeAssignment = encodeAssignment(assignment);

		buffer.append(getStringByteLen(encodeAssignment));
		buffer.append(SEPARATOR);		
		buffer.append(encodeAssignment);

		return buffer.toString();
	}

}
