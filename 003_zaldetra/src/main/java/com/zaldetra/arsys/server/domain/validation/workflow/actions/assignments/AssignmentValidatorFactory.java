/*
 * Maps assignment types to their validators through one shared instance. init must run before
 * getAssignmentValidator, because the lookup reads the map that init builds, and until then the
 * map is null. A lookup walks the interfaces of the assignment's class and returns the validator
 * registered for the first one found, or null when none matches.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

public class AssignmentValidatorFactory {

	private Map<Class<?>, AssignmentValidator> assignmentValidatorMap;
	
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static AssignmentValidatorFactory assignmentValidatorFactory = new AssignmentValidatorFactory();
	
    public static AssignmentValidatorFactory getInstance() {
        return assignmentValidatorFactory;
     }

    public void init(){
		// Each call to init replaces the map with a new one holding the same eight entries.
		assignmentValidatorMap = new HashMap<Class<?>, AssignmentValidator>();
		assignmentValidatorMap.put(Value.class, new ValueAssignmentValidator());
		assignmentValidatorMap.put(AssignFieldOperand.class, new  AssignFieldOperandValidator());
		assignmentValidatorMap.put(ArithmeticExpression.class, new ArithmaticAssignmentValidator());
		assignmentValidatorMap.put(RunProcessResult.class, new ProcessAssignmentValidator());
		assignmentValidatorMap.put(DDEResult.class, new DDEAssignmentValidator());
		assignmentValidatorMap.put(DirectSqlResult.class, new DirectSQLAssignmentValidator());
        assignmentValidatorMap.put(FilterApiResult.class, new FilterApiAssignmentValidator());
		assignmentValidatorMap.put(FunctionResult.class, new FunctionAssignmentValidator());
    }

  public AssignmentValidator getAssignmentValidator(Class<? extends Assignment> assignmentClass) {

    Set<Class<?>> supportedActions = assignmentValidatorMap.keySet();
    // the validator is chosen by the first implemented interface that has a registered validator
    List<Class<?>> assignmentActionClasses = ClassUtils.getAllInterfaces(assignmentClass);
    for (Class<?> assignmentActionClass : assignmentActionClasses) {
      if (supportedActions.contains(assignmentActionClass)) {
        return assignmentValidatorMap.get(assignmentActionClass);
      }
    }
    // Null tells callers such as the arithmetic validator to skip the operand. Only interfaces are
    // matched, so a key that is a class, or the passed type itself, is never found.
    return null;
  }
}
