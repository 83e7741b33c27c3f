/*
 * Contract for evaluators that each report their ProcessCode and compute a Value from a workflow
 * executor context and string arguments, possibly failing with ARException.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

public abstract interface ProcessEvaluator
{
  public abstract ProcessCode getProcessCode();

  public abstract Value execute(WorkflowExecutorContext executorContext, List<String> arguments)
    throws ARException;
}
