/*
 * Serializable holder for a program name and its argument list. buildRunCommand joins them into
 * one command list suitable for ProcessBuilder.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents the information necessary to run an external process.
 */
public class ExternalProcessData implements Serializable {

    private static final long serialVersionUID = -60770890790067623L;
    private String externalProcessName;
    private List<String> arguments;

    public ExternalProcessData(final String externalProcessName, final List<String> arguments) {
        this.externalProcessName = externalProcessName;
        // Both values are stored by reference; the list is not copied.
        this.arguments = arguments;
    }

    public void setExternalProcessName(final String externalProcessName) {
        this.externalProcessName = externalProcessName;
    }

    public String getExternalProcessName() {
        return this.externalProcessName;
    }

    public void setArguments(final List<String> arguments) {
        this.arguments = arguments;
    }

    public List<String> getArguments() {
        return this.arguments;
    }

    /**
     * Example: name "java" with arguments [-jar, a.jar] gives [java, -jar, a.jar]. A null argument
     * list makes addAll throw a NullPointerException.
     */
    public List<String> buildRunCommand() {
        final List<String> programAndArgs = new ArrayList<String>();
        programAndArgs.add(0, this.externalProcessName);
        // Inserting at index 1 of a one-element list is the same as appending, so the arguments
        // keep their order after the program name.
        programAndArgs.addAll(1, this.arguments);
        return programAndArgs;
    }
}
