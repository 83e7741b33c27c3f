package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that rewrite one field id in place across qualifications, assignments and
 * workflow text. Each method returns true when anything was changed.
 */
public class ChangeIdUtil {

	private static final Object SERVICE_NAME_WEBSERVICE = "ARSYS.ARF.WEBSERVICE";

	private static final int WS_OPERATION_DOC = 6;
	private static final int WS_OUTPUT_MAP = 10;

	/* public patterns */
	public static final Pattern wsFieldIdPattern= Pattern.compile("(?<=arFieldId=\").*?(?=\")");
	/**
	 * Matches any text between two consecutive double quotes, quotes excluded. That includes text
	 * between a closing quote and the next opening one.
	 */
	public static final Pattern fbFieldIdPattern= Pattern.compile("(?<=\").*?(?=\")");
	/**
	 * Captures text between two backslashes, backslashes excluded.
	 */
	public static final Pattern fbQualFieldIdPattern= Pattern.compile("(?<=\\\\).*?(?=\\\\)"); // Ex: '\777920601\'

	/**
	 * Non-greedy, so each single-quoted span is matched separately.
	 */
	public static final Pattern fromDSOQualPatter = Pattern.compile("\\'.*?\\'");
	/**
	 * Non-greedy match of a $...$ span, delimiters included.
	 */
	public static final Pattern toDSOQualPatter = Pattern.compile("\\$.*?\\$");
	public static final Pattern directSqlQualPatter = Pattern.compile("\\$.*?\\$");
	public static final Pattern toFTSObjPropPattern = Pattern.compile("\\;.*?\\;");
	/**
	 * Same expression as fbQualFieldIdPattern.
	 */
	public static final Pattern fieldDispProp = Pattern.compile("(?<=\\\\).*?(?=\\\\)");

	public static boolean changeIdInQual(Qualification qual, int fieldId, int newId, Boolean isPrimaryForm) {
		return adjustIdInQual(qual, fieldId, newId, isPrimaryForm);
	}

	/**
	 * Without a form flag, every matching field operand is rewritten regardless of its type.
	 */
	public static boolean changeIdInQual(Qualification qual,int fieldId, int newId) {
		return adjustIdInQual(qual, fieldId, newId, null);
	}

	/**
	 * @param qual			Qualification to change
	 * @param fieldId		The field ID to change ID for
	 * @param newId			The new field ID
	 * @param isPrimaryForm If the object is primary or alternate form.
	 * @param idChanged		Not used
	 * @return				boolean indicating if change took place
	 *
	 */
	public static boolean changeIdInQual(Qualification qual, int fieldId, int newId, Boolean isPrimaryForm,
			boolean idChanged) {
		return adjustIdInQual(qual, fieldId, newId, isPrimaryForm);
	}

	/**
	 * Adjust the field id in the qualification
	 * @param qual
	 * @param fieldId
	 * @param newId
	 * @param isPrimaryForm
	 * @return true if the id was changed
	 */
	private static boolean adjustIdInQual(Qualification qual, int fieldId, int newId,
			Boolean isPrimaryForm) {
		// A null qualification, or any other type, fails every instanceof check and yields false.
		// Callers can pass an absent set-if qualification.
		if (qual instanceof BinaryLogicalQualification)
			return adjustIdInQual((BinaryLogicalQualification)qual, fieldId, newId, isPrimaryForm);
		else if (qual instanceof NegateQualification)
			return adjustIdInQual((NegateQualification)qual, fieldId, newId, isPrimaryForm);
		else if (qual instanceof RelationalQualification)
			return adjustIdInQual((RelationalQualification)qual, fieldId, newId, isPrimaryForm);

		return false;
	}

	private static boolean adjustIdInQual(BinaryLogicalQualification qual, int fieldId, int newId,
			Boolean isPrimaryForm) {
		boolean idChanged = false;

		// Both sides are always visited, with no short circuit, so every occurrence in the tree is
		// rewritten and not only the first one.
		if(adjustIdInQual(qual.getLeftOperand(), fieldId, newId, isPrimaryForm))
			idChanged = true;
		if(adjustIdInQual(qual.getRightOperand(), fieldId, newId, isPrimaryForm))
			idChanged = true;

		return idChanged;
	}

	private static boolean adjustIdInQual(NegateQualification qual, int fieldId, int newId,
			Boolean isPrimaryForm) {
		return adjustIdInQual(qual.getOperand(), fieldId, newId, isPrimaryForm);
	}

	private static boolean adjustIdInQual(RelationalQualification qual, int fieldId, int newId,
			Boolean isPrimaryForm) {
		boolean idChanged = false;

		if(adjustIdInQual(qual.getLeftOperand(), fieldId, newId, isPrimaryForm))
			idChanged = true;
		if(adjustIdInQual(qual.getRightOperand(), fieldId, newId, isPrimaryForm))
			idChanged = true;

		return idChanged;
	}

	private static boolean adjustIdInQual(ArithmeticOrRelationalOperand operand, int fieldId, int newId,
			Boolean isPrimaryForm) {
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			return adjustIdInQual((BinaryArithmeticExpressionForQual)operand, fieldId, newId, isPrimaryForm);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			return adjustIdInQual((UnaryArithmeticExpressionForQual)operand, fieldId, newId, isPrimaryForm);
		} else if (operand instanceof CurrencyFieldOperand) {
			return adjustIdInCurrencyFieldOperand((CurrencyFieldOperand)operand, fieldId, newId, isPrimaryForm);
		} else if (operand instanceof FieldOperand) {
			return adjustIdInFieldOperand((FieldOperand) operand, fieldId, newId, isPrimaryForm);
		}

		return false;
	}

	private static boolean adjustIdInFieldOperand(FieldOperand fieldOperand, int fieldId, int newId, Boolean isPrimaryForm) {
		boolean idChanged = false;
		if (fieldOperand.getFieldId() == fieldId) {
			// A null isPrimaryForm rewrites the id whatever the operand type. True rewrites only
			// FieldCurrent operands and false only Field operands. Any other type is left
			// unchanged, and the null check comes first so the Boolean is never unboxed when null.
			if (isPrimaryForm == null) {
				fieldOperand.setFieldId(newId);
				idChanged = true;
			} else if (fieldOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.FieldCurrent
					&& isPrimaryForm) {
				fieldOperand.setFieldId(newId);
				idChanged = true;
			} else if (fieldOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field
					&& !isPrimaryForm) {
				fieldOperand.setFieldId(newId);
				idChanged = true;
			}
		}
		return idChanged;
	}

	private static boolean adjustIdInCurrencyFieldOperand(CurrencyFieldOperand fieldOperand, int fieldId, int newId,
			Boolean isPrimaryForm) {
		boolean idChanged=false;
		// The match is made on the operand's own field id, but the new id is written to its
		// currency part. The same null, true and false rule as for plain field operands applies.
		if(fieldOperand.getFieldId()==fieldId){
			if (isPrimaryForm == null) {
				fieldOperand.getCurrencyPart().setFieldId(newId);
				idChanged=true;
			} else if (fieldOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.CurrencyFieldCurrent
					&& isPrimaryForm) {
				fieldOperand.getCurrencyPart().setFieldId(newId);
				idChanged=true;
			} else if (fieldOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.CurrencyField
					&& !isPrimaryForm) {
				fieldOperand.getCurrencyPart().setFieldId(newId);
				idChanged=true;
			}
		}
		return idChanged;
	}

	private static boolean adjustIdInQual(BinaryArithmeticExpressionForQual operand, int fieldId, int newId,
			Boolean isPrimaryform) {
		boolean idChanged=false;
		if(adjustIdInQual(operand.getLeft(), fieldId, newId, isPrimaryform))
			idChanged=true;
		if(adjustIdInQual(operand.getRight(), fieldId, newId, isPrimaryform))
			idChanged=true;

		return idChanged;
	}

	private static boolean adjustIdInQual(UnaryArithmeticExpressionForQual operand, int fieldId, int newId,
			Boolean isPrimaryform) {
		return adjustIdInQual(operand.getOperand(), fieldId, newId, isPrimaryform);
	}

	/**
	 * No form flag is passed, and the assignment's own target field id is updated as well.
	 */
	public static boolean changeIdInAssignment(Assignment assignment, int fieldId, int newId){
		return changeIdInAssignment(assignment, fieldId, newId, null, true);
	}

	/**
	 * @param assignment			Assignment object to change
	 * @param fieldId				The field ID to change ID for
	 * @param newId					The new field ID
	 * @param isPrimary				If the object is primary or alternate form.
	 * @param updateAssignmentFieldId
	 * @return						boolean indicating if change took place
	 */
	public static boolean changeIdInAssignment(Assignment assignment, int fieldId, int newId, Boolean isPrimary, boolean  updateAssignmentFieldId){
		boolean idChanged=false;
		if(assignment instanceof AssignFieldOperand){
			// A currency assignment is also an AssignFieldOperand, so it has to be tested inside
			// this branch. The generic handler would set the operand's own id rather than its
			// currency part.
			if(assignment instanceof CurrencyAssignOperand){
				CurrencyAssignOperand currencyAssignOperand = (CurrencyAssignOperand) assignment;
				if(updateAssignmentFieldId){
					// The id is compared on the operand but written to the currency part.
					if(currencyAssignOperand.getFieldId()==fieldId){
						currencyAssignOperand.getCurrencyPart().setFieldId(newId);
						idChanged=true;
					}
				}

				if(changeQualAndRunTimeFieldOperand(fieldId, newId, (AssignFieldOperand)assignment, isPrimary))
					idChanged=true;
			} else{//else for if(assignment instanceof CurrencyAssignOperand)
				AssignFieldOperand assignFieldOperand = (AssignFieldOperand) assignment;
				if(changeIdInAssignFieldOperand(fieldId, newId, assignFieldOperand,isPrimary,updateAssignmentFieldId))
					idChanged=true;
			}
		}else if(assignment instanceof ArithmeticExpression){
			ArithmeticExpression arithmeticExpression = (ArithmeticExpression) assignment;
			if(processWorkflowArithmeticExpressionRelationships(arithmeticExpression, fieldId, newId, isPrimary, updateAssignmentFieldId)){
				idChanged = true;
			}
		}else if(assignment instanceof DirectSqlResult){
			DirectSqlResult sqlResult = (DirectSqlResult) assignment;
			if (changeIdInDirectSqlResult(fieldId, newId, sqlResult)) {
				idChanged = true;
			}
		}else if(assignment instanceof FunctionResult){
			FunctionResult functionResult = (FunctionResult) assignment;
			List<Assignment> parameterList = functionResult.getParameterList();
			// Function parameters are always updated with updateAssignmentFieldId true, whatever
			// the caller passed.
			for (Assignment assignParam : parameterList) {
				if (changeIdInAssignment(assignParam, fieldId, newId,isPrimary, true)) {
					idChanged = true;
				}
			}
		}else if(assignment instanceof RunProcessResult){
			RunProcessResult processResult = (RunProcessResult) assignment;
			if (changeIdInRunProcessResult(fieldId, newId, processResult)) {
				idChanged = true;
			}
		}else if(assignment instanceof DDEResult){
			DDEResult ddeResult=(DDEResult) assignment;
			if (changeIdInDDEResult(fieldId, newId, ddeResult)) {
				idChanged = true;
			}
		}else if(assignment instanceof FilterApiResult){
			FilterApiResult apiResult = (FilterApiResult) assignment;
			if (changeIdInFilterApiResultAssignment(apiResult,fieldId, newId, isPrimary, updateAssignmentFieldId)) {
				idChanged=true;
			}
		}

		return idChanged;
	}

	/**
	 * @param apiResult
	 * @param fieldId
	 * @param newId
	 * @param isPrimary
	 * @param updateAssignmentFieldId
	 * @return
	 */
	private static boolean changeIdInFilterApiResultAssignment(FilterApiResult apiResult, int fieldId, int newId,
			Boolean isPrimary, boolean updateAssignmentFieldId) {
		boolean idChanged = false;
		// check if web service plugin
		if(apiResult.getServiceName() != null && apiResult.getServiceName().equals(SERVICE_NAME_WEBSERVICE)){
			List<Assignment> assignList = apiResult.getInputAssignList();
			if (assignList != null && assignList.size() > WS_OUTPUT_MAP) {

				Assignment assignment = assignList.get(WS_OPERATION_DOC);

				// Field ids inside the web service operation document are not updated here
			}
		} else {
			List<Assignment> inputAssignList = apiResult.getInputAssignList();
			for (Assignment inputAssign : inputAssignList) {
				if (changeIdInAssignment(inputAssign, fieldId, newId,isPrimary, updateAssignmentFieldId)) {
					idChanged = true;
				}
			}
		}
		return idChanged;
	}

	private static boolean changeIdInAssignFieldOperand(int fieldId, int newId,
			AssignFieldOperand assignFieldOperand, Boolean isPrimaryForm,
			boolean updateAssignmentFieldId) {
		boolean idChanged=false;
		// The assignment's own target id is changed only on request. Its set-if qualification and
		// runtime names are always processed.
		if(updateAssignmentFieldId){
			if(assignFieldOperand.getFieldId()==fieldId){
				assignFieldOperand.setFieldId(newId);
				idChanged=true;
			}
		}
		if(changeQualAndRunTimeFieldOperand( fieldId, newId, assignFieldOperand , isPrimaryForm) )
			idChanged=true;
		return idChanged;
	}

	/**
	 * @param fieldId
	 * @param newId
	 * @param assignFieldOperand
	 * @param isPrimaryForm
	 * @return
	 */
	private static boolean changeQualAndRunTimeFieldOperand(int fieldId, int newId,
			AssignFieldOperand assignFieldOperand, Boolean isPrimaryForm) {
		boolean idChanged=false;
		Qualification setIfQual=assignFieldOperand.getSetIfQualification();
		if(changeIdInQual(setIfQual, fieldId, newId,isPrimaryForm))
			idChanged = true;
		// Form and server names are rewritten only when isPrimaryForm is null or true. The set-if
		// qualification is handled for any value.
		if ((isPrimaryForm == null || isPrimaryForm) && changeIdInRuntimeValues( assignFieldOperand, fieldId, newId))
			idChanged = true;
		return idChanged;
	}

	private static boolean changeIdInDirectSqlResult(int fieldId, int newId, DirectSqlResult sqlResult) {
		boolean idChanged = false;
		String sql = sqlResult.getCommand();
		String tmpSql= replaceFieldIdFromString(sql, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		// Change is detected by comparing text before and after, so a command with no matching id
		// is left untouched.
		if(!sql.equals(tmpSql)){
			idChanged=true;
			sqlResult.setCommand(tmpSql);
		}
		return idChanged;
	}

	private static boolean changeIdInRunProcessResult(int fieldId, int newId, RunProcessResult processResult) {
		boolean idChanged = false;
		String cmdLine = processResult.getCommandLine();
		String tmpCmdLine=replaceFieldIdFromString(cmdLine, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if(!tmpCmdLine.equals(cmdLine)){
			processResult.setCommandLine(tmpCmdLine);
			idChanged=true;
		}
		return idChanged;
	}

	private static boolean changeIdInDDEResult(int fieldId, int newId, DDEResult ddeResult) {
		boolean  idChanged = false;
		String serviceName= ddeResult.getServiceName();
		String tmpServiceName=replaceFieldIdFromString(serviceName, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		// Each DDE string is rewritten and compared on its own. Any one change makes the result
		// true.
		if(!serviceName.equals(tmpServiceName)){
			ddeResult.setServiceName(tmpServiceName);;
			idChanged=true;
		}

		String topic= ddeResult.getTopic();
		String tmpTopic=replaceFieldIdFromString(topic, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if(!topic.equals(tmpTopic)){
			ddeResult.setTopic(tmpTopic);
			idChanged=true;
		}

		String item= ddeResult.getItem();
		String tmpItem=replaceFieldIdFromString(item, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if(!item.equals(tmpItem)){
			ddeResult.setItem(tmpItem);
			idChanged=true;
		}

		String path= ddeResult.getPathToProgram();
		String tmpPath=replaceFieldIdFromString(ddeResult.getPathToProgram(), ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if(!path.equals(tmpPath)){
			ddeResult.setPathToProgram(tmpPath);
			idChanged=true;
		}
		String cmd= ddeResult.getCommand();
		String tmpCmd=replaceFieldIdFromString(ddeResult.getCommand(), ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if(!cmd.equals(tmpCmd)){
			ddeResult.setCommand(tmpCmd);
			idChanged= true;
		}
		return idChanged;
	}

	private static boolean changeIdInRuntimeValues( AssignFieldOperand assignFieldOperand, int fieldId, int newId) {
		boolean idChanged = false;
		String runTimeServerVal = assignFieldOperand.getServerName();
		String runTimeFormVal = assignFieldOperand.getFormName();
		// Only whole field references to the id are replaced, not other occurrences of its digits.
		String tmpFormVal = replaceFieldIdFromString(runTimeFormVal, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if (StringUtils.isNotEmpty(runTimeFormVal) && !runTimeFormVal.equals(tmpFormVal)) {
			assignFieldOperand.setFormName(tmpFormVal);
			idChanged = true;
		}
		String tmpServerVal = replaceFieldIdFromString(runTimeServerVal, ARRegexPattern.arFieldIdPattern, fieldId, newId);
		if (StringUtils.isNotEmpty(runTimeServerVal) && !runTimeServerVal.equals(tmpServerVal)) {
			assignFieldOperand.setServerName(tmpServerVal);
			idChanged = true;
		}
		return idChanged;
	}

	/**
	 * @param arithmeticExpression
	 * @param fieldId
	 * @param newId
	 * @param isPrimary
	 * @param updateAssignmentFieldId
	 * @return
	 */
	private static boolean processWorkflowArithmeticExpressionRelationships(
			ArithmeticExpression arithmeticExpression,int fieldId, int newId, Boolean isPrimary,
			boolean updateAssignmentFieldId) {
		boolean idChanged =false;
		if(arithmeticExpression instanceof UnaryArithmeticExpressionForAssign){
			Assignment operand = ((UnaryArithmeticExpressionForAssign) arithmeticExpression).getOperand();
			// The operand under a unary operator is recursed into whatever its kind.
			if(operand != null){
				if(changeIdInAssignment(operand, fieldId, newId,isPrimary, updateAssignmentFieldId)){
					idChanged=true;
				}
			}
		}else if(arithmeticExpression instanceof UnaryArithmeticExpressionForQual){
			ArithmeticOrRelationalOperand operand=((UnaryArithmeticExpressionForQual) arithmeticExpression).getOperand();
			if(operand instanceof ArithmeticExpression){
				if(changeIdInAssignment((ArithmeticExpression) operand, fieldId, newId,isPrimary, updateAssignmentFieldId)){
					idChanged=true;
				}
			}
		}else if(arithmeticExpression instanceof BinaryArithmeticExpressionForAssign){
			BinaryArithmeticExpressionForAssign binaryExpreAssign=(BinaryArithmeticExpressionForAssign) arithmeticExpression;
			if( binaryExpreAssign.getRight()!=null){
				if(changeIdInAssignment(binaryExpreAssign.getRight(), fieldId, newId,isPrimary, updateAssignmentFieldId) ){
					idChanged=true;
				}
			}
			if( binaryExpreAssign.getLeft()!=null ){
				if(changeIdInAssignment(binaryExpreAssign.getLeft(), fieldId, newId,isPrimary, updateAssignmentFieldId) ){
					idChanged=true;
				}
			}
		}else if(arithmeticExpression instanceof BinaryArithmeticExpressionForQual){
			BinaryArithmeticExpressionForQual binaryExpreAssign=(BinaryArithmeticExpressionForQual) arithmeticExpression;
			// Only operands that are themselves arithmetic expressions are passed on. The cast is
			// needed because changeIdInAssignment takes an Assignment.
			if( binaryExpreAssign.getRight()!=null && binaryExpreAssign.getRight() instanceof ArithmeticExpression){
				if(changeIdInAssignment((ArithmeticExpression) binaryExpreAssign.getRight(), fieldId, newId,isPrimary, updateAssignmentFieldId) ){
					idChanged=true;
				}
			}
			if( binaryExpreAssign.getLeft()!=null && binaryExpreAssign.getLeft() instanceof ArithmeticExpression){
				if(changeIdInAssignment((ArithmeticExpression) binaryExpreAssign.getLeft(), fieldId, newId,isPrimary, updateAssignmentFieldId) ){
					idChanged=true;
				}
			}
		}
		return idChanged;
	}



	public static boolean updateAssignmentPairs(List<FieldAssignmentPair> assignmentPairs, int fieldId, int newId,Boolean isPrimary, boolean updateAssignmentFieldId) {

		boolean idChanged = false;

		for (FieldAssignmentPair pair : assignmentPairs) {

			FieldOperand fieldOperand = pair.getFieldOperand();

			// In some cases need to update the FieldOperand (ACTION_ASSIGN)
			// In some cases don't want to update it (ACTION_CALLGUIDE, ACTION_OPENGUIDE)
			if (fieldOperand.getFieldId() == fieldId) {
				fieldOperand.setFieldId(newId);
				idChanged = true;
			}

			// The assigned value is walked with the caller's flags whether or not the field
			// operand matched.
			Assignment assignment = pair.getAssignment();
			if (changeIdInAssignment(assignment, fieldId, newId, isPrimary, updateAssignmentFieldId)) {

				// The same instance is written back to the pair after being changed in place.
				pair.setAssignment(assignment);
				idChanged = true;
			}
		}

		return idChanged;
	}

	public static boolean updateAssignmentPairs(List<FieldAssignmentPair> assignmentPairs, int fieldId, int newId,boolean updateFieldOperand, boolean updateAssignment, Boolean isPrimary) {
		boolean idChanged=false;

		// Autoboxing yields the cached Boolean.TRUE, so the identity test holds for an empty list.
		if(assignmentPairs == null || Boolean.TRUE == assignmentPairs.isEmpty())
			return idChanged;

		for(FieldAssignmentPair pair : assignmentPairs){

			FieldOperand fieldOperand= pair.getFieldOperand();

			//In some cases need to update the FieldOperand (ACTION_ASSIGN)
			//In some cases don't want to update it (ACTION_CALLGUIDE, ACTION_OPENGUIDE)
			if(updateFieldOperand){
				// Only the field operand's own id is touched here. Ids inside the assigned value
				// depend on updateAssignment.
				if(fieldOperand.getFieldId()==fieldId){
					fieldOperand.setFieldId(newId);
					idChanged=true;
				}
			}

			Assignment assignment = pair.getAssignment();
			if(changeIdInAssignment(assignment, fieldId, newId,isPrimary, updateAssignment) ){
				//pair is not bean, reset assignment
				pair.setAssignment(assignment);
				idChanged=true;
			}
		}

		return idChanged;
	}

	/**
	 * Replaces every occurring field id in a given string (defStr)
	 *
	 * @param defStr string value to process
	 * @param pattern pattern to use in the process
	 * @param fieldId the field id to replace in the string
	 * @param newId the new field id to put in its place
	 * @return string after processing
	 */
	public static String replaceFieldIdFromString(String defStr, Pattern pattern, int fieldId, int newId){
		StringBuffer buffer = new StringBuffer();
		// Null or empty input is returned as it is.
		if(defStr == null || defStr.length() == 0){
			return defStr;
		}
		String newIdStr = String.valueOf(newId);
		if(pattern == ARRegexPattern.arFieldIdPattern){
			// appendReplacement reads "$" as a group reference, so the dollar signs are escaped to
			// come out literally. With newId 8 the match becomes "$8$".
			newIdStr = "\\$" + newIdStr + "\\$";
		}
		Matcher m = pattern.matcher(defStr);
		while (m.find()) {
			String match = m.group();
			if(match == null){
				continue;
			}
			try{
				String fieldStr = match;
				if(pattern == ARRegexPattern.arFieldIdPattern){
					// An arFieldIdPattern match carries one delimiter character at each end; only
					// the text between them is parsed as the id.
					fieldStr = match.substring(1, match.length()-1);
				}
				int fid = Integer.parseInt(fieldStr);
				// Zero and negative ids are never replaced, even when fieldId is the same value.
				// Matches that fail here or fail to parse are not appended, so appendTail or the
				// next appendReplacement copies them unchanged.
				if(fid > 0 && fid == fieldId){
					m.appendReplacement(buffer, newIdStr);
				}
			}
			catch(NumberFormatException e){	}
		}
		m.appendTail(buffer);

		return buffer.toString();
	}

	/**
	 * Replaces the field id in a given string written as 'id' (field)
	 *
	 * @param  field		value to process
	 * @param   fieldId 	the field id to replace in the string
	 * @param newId the new field id to put in its place
	 * @return string after processing
	 */
	public static String replacefieldIdString(String field, int fieldId, int newId) {
		Matcher m = fromDSOQualPatter.matcher(field);
		while (m.find()) {
			String matchStr = m.group();
			String tmp = matchStr;
			String tmpMatch = matchStr;
			// The surrounding quotes are dropped and the inside is trimmed before comparing. With
			// fieldId 7 and newId 8, "' 7 '" becomes "' 8 '" and keeps its spaces.
			matchStr = matchStr.substring(1, matchStr.length()-1).trim();
			if (matchStr.equals(String.valueOf(fieldId))) {
				tmp = tmp.replace(matchStr, String.valueOf(newId));
				// Every copy of the quoted text in the string is replaced at once. The matcher
				// keeps scanning the original input, not the reassigned field.
				field = field.replace(tmpMatch, tmp);
			}
		}
		return field;
	}

	/**
	 * Replaces the field id in a given string as '$id$' (field value)
	 *
	 * @param  field		value to process
	 * @param   fieldId 	the field id to replace in the string
	 * @param newId the new field id to put in its place
	 * @return string after processing
	 */
	public static String replacefieldIdValueString(String field, int fieldId, int newId) {
		Matcher m = directSqlQualPatter.matcher(field);
		while (m.find()) {
			String matchStr = m.group();
			String tmpMatch = matchStr;
			String tmp = matchStr;
			// An exact match swaps the whole id. Otherwise the id is replaced inside the $...$ text
			// where no other digit touches it, so with fieldId 7 and newId 8, "$a7b$" becomes
			// "$a8b$" while "$536870917$" is left alone.
			matchStr = matchStr.substring(1, matchStr.length()-1).trim();
			if (matchStr.equals(String.valueOf(fieldId))) {
				tmp = tmp.replace(matchStr, String.valueOf(newId));
				field = field.replace(tmpMatch, tmp);
			} else if (matchStr.contains(String.valueOf(fieldId))) {
				String replaced = matchStr.replaceAll("(?<!\\d)" + fieldId + "(?!\\d)", String.valueOf(newId));
				tmp = tmp.replace(matchStr, replaced);
				field = field.replace(tmpMatch, tmp);
			}
		}
		return field;
	}

	/**
	 * Replaces the field display property in a given string as '\id\'
	 *
	 * @param field value to process
	 * @param fieldId the field id to replace in the string
	 * @param newId id to replace in the string
	 * @return string after processing
	 */
	public static String replacefieldIdAttachment(String field, int fieldId, int newId) {
		// The backslashes are outside the match and no trim is applied, so the text between two
		// backslashes must equal the id exactly.
		Matcher m = fieldDispProp.matcher(field);
		while (m.find()) {
			String matchStr = m.group();
			String tmpMatch = matchStr;
			String tmp = matchStr;
			if (matchStr.equals(String.valueOf(fieldId))) {
				tmp = tmp.replace(matchStr, String.valueOf(newId));
				field = field.replace("\\" + tmpMatch + "\\", "\\" + tmp + "\\");
			}
		}
		return field;
	}
}
