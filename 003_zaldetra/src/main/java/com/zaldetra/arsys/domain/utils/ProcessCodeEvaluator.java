/*
 * Resolves the leading argument of a command string to a ProcessCode, using a public scan for
 * where that first argument ends.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.constants.ProcessCode;

public class ProcessCodeEvaluator {

	public static ProcessCode getProcessCodeFromCommand(String command){
		ProcessCode code = null;
		
		if(command != null){
			command = command.trim();
			// A null or empty trimmed command yields -1 here, so no lookup happens and code stays
			// null.
			int index = getEndIndexOfNextArg(command);
			if(index > 0){
				String process = command.substring(0,index);
				code = ProcessCode.getProcessCode(process);
			}
		}
		return code;
	}
	
	/**
	 * Finds the end position of the next argument in the command
	 * 
	 * @return the end index of the current argument
	 */
	public static int getEndIndexOfNextArg(String command) {
		int index = -1;
		if( command == null || command.length() == 0){
			return index;
		}
		command = command.trim();

		if(command.startsWith("\"")){
			command = command.substring(1);
			index = command.indexOf('"');
			if(index == -1){
				index = command.length();
			}else{
				// Adding 1 maps the position back to the trimmed input: for "ab" c the closing
				// quote sits at 3, so the caller's substring(0,3) keeps the opening quote only.
				index = index + 1;
			}
		}else if(command.startsWith("'")){
			command = command.substring(1);
			index = command.indexOf('\'');
			if(index == -1){
				index = command.length();
			}else{
				index = index + 1;
			}
		}else if(command.startsWith("-") && command.length() > 1 && (Character.isLetter(command.charAt(1)) )){
			index = 1;
		}else{
			index = command.indexOf(' ');
			if(index == -1){
				index = command.length();
			}
		}
		return index;
	}
	
}
