/*
 * Registers one evaluator for each of eight client-side function codes. Every such function
 * evaluates to an empty value and accepts its parameters without checks. The factory is created
 * lazily, as a single shared instance, on the first getInstance call.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.function.AbstractFunctEvaluatorFactory;

import java.util.List;

/**
 * Client Function Evaluator Factory Class
 */
public final class ClientFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {
	
	private static ClientFunctionEvaluatorFactory theInstance = null;
	private FunctionCode[] clientFunctionCodes = {
			FunctionCode.Hover,
			FunctionCode.Template,
			FunctionCode.DroppedColumnIndex,
			FunctionCode.DroppedRowIndex,
			FunctionCode.MapGet,
			FunctionCode.ListGet,
			FunctionCode.ListSize,
			FunctionCode.VisibleRows};
	
	public static ClientFunctionEvaluatorFactory getInstance() {
		if (theInstance == null) {
			theInstance = new ClientFunctionEvaluatorFactory();
		}
		return theInstance;
	}
	
	private ClientFunctionEvaluatorFactory() {
		// One evaluator object serves every code; its function code is set to each entry
		// immediately before that entry is registered.
		ClientFunctionEvaluatorImpl evaluator = new ClientFunctionEvaluatorImpl();
		for (FunctionCode code: clientFunctionCodes) {
			evaluator.setFunctionCode(code);
			registerEvaluator(evaluator);
		}
	}
	
	private class ClientFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

		private FunctionCode functionCode;

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			return new ValueImpl(); // Force result to be EMPTY
		}

		@Override
		public void validateParams(List<Value> params) throws ARException {
			// Performs no validation, so any parameter list, including an empty one, is accepted.
			return;
		}

		@Override
		public FunctionCode getFunctionCode() {
			return functionCode;
		}

		public void setFunctionCode(FunctionCode code) {
			functionCode = code;
		}

	}

}
