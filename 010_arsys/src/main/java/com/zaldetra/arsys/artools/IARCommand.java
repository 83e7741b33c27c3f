/*
 * Contract for a named command whose parameters arrive as a command string, an argument array or a
 * ParameterMap. Each execute variant returns a boolean, and the command also exposes its schema,
 * usage text, reference and output writer.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARServerUser;

public interface IARCommand
{

	void setName(String name);

	String printUsage();

	String getSchema();

	ParameterMap processCommand(String commandString) throws ARToolsException;

	ParameterMap processCommand(String[] args) throws ARToolsException;

	ParameterMap getParameterMap();
	
	ParameterMap acceptParameters() throws ARToolsException;

	boolean execute(ParameterMap parameterMap) throws ARToolsException;

	boolean execute(String commandString) throws ARToolsException;

    boolean execute(String[] args) throws ARToolsException;

	boolean isSupported(ARServerUser serverUser) throws ARToolsException;

	String getName();

	ARCommandReference getReference();
	OutputWriter getOutputWriter();
	
}
