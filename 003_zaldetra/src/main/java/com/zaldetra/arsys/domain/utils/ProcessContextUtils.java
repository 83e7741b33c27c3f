/*
 * Builds the pseudo form name for a process context and splits attachment reference strings,
 * either a single {ProcessContextAttachment:key;filename} or a bracketed list of entries that also
 * carry an index. It also manages the ProcessExecutorContext that ThreadLocalContext stores under
 * the class-name key, with init installing a context and reset releasing it and the two values
 * kept alongside it.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.process.ProcessExecutorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProcessContextUtils {

	/**
	 * Prefix that marks a single attachment reference; parseAttachmentValue relies on its trailing
	 * ':' being the first colon in the value.
	 */
	public static final String PROCESS_CONTEXT_ATTACHMENT_KEY = "{ProcessContextAttachment:";
	public static final String PROCESS_CONTEXT_KEY = ProcessExecutorContext.class.getName();
	public static final String PROCESS_RECORD_DEFINITIONS_KEY = "processRecordDefinitions";
	public static final String PROCESS_CONTEXT_ID_BY_PROCESS_INSTANCE_KEY = "processContextIdsByProcessInstanceId";

	public static String getPseudoProcessContextFormName(String processName){
		StringBuilder processContextFormNameBuilder = new StringBuilder();

		if( processName != null ){
			String pseudoContextFormPrefix = JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName()+":";
			// The prefix is skipped when it appears anywhere in the name, so an already-prefixed
			// name is returned unchanged; a null name yields an empty string.
			if( !processName.contains(pseudoContextFormPrefix)){
				processContextFormNameBuilder.append(pseudoContextFormPrefix);
			}
			processContextFormNameBuilder.append(processName);
		}

		return processContextFormNameBuilder.toString();
	}

	public static boolean isContextAttachment(String value){
		if(StringUtils.isBlank(value)){
			return false;
		}
		return (value.startsWith(PROCESS_CONTEXT_ATTACHMENT_KEY));
	}

	public static boolean isContextListOfAttachment(String value){
		if(StringUtils.isBlank(value)){
			return false;
		}
		// Accepts a list whose first entry follows '[' directly or after a double quote.
		return (value.startsWith("[" + PROCESS_CONTEXT_ATTACHMENT_KEY)
				|| value.startsWith("[\"" + PROCESS_CONTEXT_ATTACHMENT_KEY));
	}

	/**
	 * From string like this "{ProcessContextAttachment:[key];[filename]}"
	 * Return the [key] value part.
	 */
	public static String getContextAttachmentKey(String propValue){
		String[] valueArray = parseAttachmentValue(propValue);
		if( valueArray != null && valueArray.length == 2){
			return valueArray[0];
		}
		return null;
	}

	/**
	 * From string like this "{ProcessContextAttachment:[key];[filename]}"
	 * Return the [filename] value part.
	 */
	public static String getContextAttachmentName(String propValue){
		String[] valueArray = parseAttachmentValue(propValue);
		if( valueArray != null ){
			// A value with no ';' yields one part, which is treated as the file name;
			// getContextAttachmentKey returns null in that case.
			if(valueArray.length == 1){
				return valueArray[0];
			}else if( valueArray.length == 2){
				return valueArray[1];
			}
		}
		return null;
	}

	private static String[] parseAttachmentValue(String propValue){
		if( StringUtils.isBlank(propValue)){
			return null;
		}

		// The value must contain a ':' followed later by a '}', otherwise substring throws
		// StringIndexOutOfBoundsException.
		String value = propValue.substring(propValue.indexOf(":"));
		if( value == null){
			return null;
		}
		value = value.substring(1, value.indexOf("}"));
		if( value == null){
			return null;
		}
		// Limit 2 keeps later semicolons in the file name: {ProcessContextAttachment:k1;a;b} gives
		// [k1, a;b].
		return value.split(";", 2);
	}

	/**
	 * From string like this ex:
	 * [{ProcessContextAttachment:[key];[filename];[index]}, {ProcessContextAttachment:[key];[filename];[index]}]
	 * Return a list of key.
	 */
	public static List<String> getContextAttachmentKeys(String propValue){
		return parseListContextAttachmentValue(propValue).get("keys");
	}

	/**
	 * From string like this ex:
	 * [{ProcessContextAttachment:[key];[filename];[index]}, {ProcessContextAttachment:[key];[filename];[index]}]
	 * Return a list of index.
	 */
	public static List<String> getContextAttachmentIndexes(String propValue){
		return parseListContextAttachmentValue(propValue).get("indexes");
	}

	/**
	 * From string like this ex:
	 * [{ProcessContextAttachment:[key];[filename];[index]}, {ProcessContextAttachment:[key];[filename];[index]}]
	 * parse and return a map("keys" -> [key]; "fileNames" -> [filename]; "indexes" -> [index] )
	 */
	public static Map<String, List<String>> parseListContextAttachmentValue(String inputValue){
		// A null input makes the StringBuilder constructor throw NullPointerException.
		StringBuilder value = new StringBuilder(inputValue);
		List<String> keys = new ArrayList<String>();
		List<String> fileNames = new ArrayList<String>();
		List<String> indexes = new ArrayList<String>();
		Map<String, List<String>> parsedTokens = new HashMap<String, List<String>>();
		int contextAttachmentIndex = 0;
		String processContextAttachmentToken = "ProcessContextAttachment:";
		// Each pass reads one entry and then restarts the search in the text after that entry's
		// second ';', so entries are consumed left to right; an entry lacking two ';' or a later
		// '}' throws StringIndexOutOfBoundsException.
		while( (contextAttachmentIndex = value.indexOf(processContextAttachmentToken)) != -1){
			String remainingString = value.substring(contextAttachmentIndex + processContextAttachmentToken.length());
			String key = remainingString.substring(0, remainingString.indexOf(";"));
			keys.add(key);
			remainingString = remainingString.substring(remainingString.indexOf(";")+1);
			String fileName = remainingString.substring(0, remainingString.indexOf(";"));
			fileNames.add(fileName);
			remainingString = remainingString.substring(remainingString.indexOf(";")+1);
			// Example: [{ProcessContextAttachment:k1;a.txt;0}] yields key k1, file name a.txt and
			// index 0.
			String index = remainingString.substring(0, remainingString.indexOf("}"));
			indexes.add(index);
			value = new StringBuilder(remainingString);
		}

		// All three lists are always put, so getContextAttachmentKeys and
		// getContextAttachmentIndexes get an empty list, not null, when no entry is found.
		parsedTokens.put("keys", keys);
		parsedTokens.put("fileNames", fileNames);
		parsedTokens.put("indexes", indexes);
		return parsedTokens;
	}

	public static int getProcessExecutorContextSize(){
		return ThreadLocalContext.getContextSize(PROCESS_CONTEXT_KEY);
	}

	public static ProcessExecutorContext getProcessExecutorContext(){
		return (ProcessExecutorContext) ThreadLocalContext.getContext(PROCESS_CONTEXT_KEY);
	}

	public static boolean initProcessExecutorContext(){
		boolean contextInit;
		ProcessExecutorContext existingProcessExecutorContext = getProcessExecutorContext();
        // A fresh context replaces the stored one only when none exists or the existing one has no
        // updated entries; the return value tells the caller whether that replacement happened.
        if(existingProcessExecutorContext == null || existingProcessExecutorContext.getProcessUpdatedEntries().isEmpty()){
        	contextInit = true;
            ThreadLocalContext.setContext(PROCESS_CONTEXT_KEY, new ProcessExecutorContext());
        } else{
        	contextInit = false;
        }
        return contextInit;
	}

	public static void resetProcessExecutorContext(){
		ThreadLocalContext.resetContext(PROCESS_CONTEXT_KEY);
        // The context is read again after the reset, so the values under the two shared keys are
        // removed only once getContext returns null.
        ProcessExecutorContext processContext = getProcessExecutorContext();
        if (processContext == null) { // no context left on this thread: drop the shared values
        	ThreadLocalContext.removeValue(PROCESS_CONTEXT_ID_BY_PROCESS_INSTANCE_KEY);
        	ThreadLocalContext.removeValue(PROCESS_RECORD_DEFINITIONS_KEY);
        }
	}
}
