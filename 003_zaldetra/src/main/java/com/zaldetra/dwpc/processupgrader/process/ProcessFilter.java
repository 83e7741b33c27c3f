/*
 * Decides which process and step pairs a run should handle, and records finished ones so a later
 * run can skip them. An optional name set limits work to the named processes. An optional ignore
 * file lists, one per line, either a bare process name or a 'name/step' entry. The same file is
 * reopened for appending completed entries. Entries written during a run are not added to the
 * in-memory list, so they only affect later runs.
 */
package com.zaldetra.dwpc.processupgrader.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessFilter implements AutoCloseable {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessFilter.class);
	
    /**
     * With no name set and no ignore file, accept returns true for every pair and recordCompletion
     * writes nothing.
     */
    public static ProcessFilter acceptAll() {
        return new ProcessFilter();
    }

	private final File ignoreFile;
	private final List<String> ignoredProcessNamesSteps = new ArrayList<>();
	private Set<String> onlyAcceptedProcessNames;
    private PrintWriter printWriter;
	
	private ProcessFilter() {
		this.ignoreFile = null;
	}

	public ProcessFilter(Set<String> onlyAcceptedProcessNames, File ignoreFile) throws IOException {
		this.onlyAcceptedProcessNames = onlyAcceptedProcessNames;
		this.ignoreFile = ignoreFile;
		if (ignoreFile != null) {
			load();
			openWriter();
		}
	}

    @Override
    public void close() throws IOException {
        if (this.printWriter != null) {
            this.printWriter.close();
            this.printWriter = null;
        }
    }
	
	private void load() throws IOException {
		// A missing file only logs a warning; the append writer opened next creates it.
		if (!this.ignoreFile.exists()) {
			LOGGER.warn("Specified ignore file ({}) not found.", this.ignoreFile.getAbsolutePath());
			return;
		}
        try (Reader reader = new BufferedReader(new FileReader(this.ignoreFile, StandardCharsets.UTF_8))) {
            IOUtils.readLines(reader).forEach(line -> {
            	// Text from the first '#' to the end of the line is dropped and blank results are
            	// skipped, so 'Alpha/2 # done' becomes 'Alpha/2'.
            	String lineWithoutComment = line.replaceFirst("#.*$", "");
				String cleanLine = lineWithoutComment.trim();
				if (!cleanLine.isEmpty()) {
					this.ignoredProcessNamesSteps.add(cleanLine);
				}
			});
        }
        LOGGER.debug("Loaded ignore file ({}).", this.ignoreFile.getAbsolutePath());
    }

    private void openWriter() throws IOException {
        // Appends in UTF-8 with auto-flush on println, so each completion reaches the file as soon
        // as it is recorded.
        this.printWriter = new PrintWriter(
                new FileWriter(this.ignoreFile, StandardCharsets.UTF_8, true),
                true);
    }

	public boolean accept(String processName, String step) {
		if (this.onlyAcceptedProcessNames != null
			&& !this.onlyAcceptedProcessNames.contains(processName)) {
			return false;
		}
		if (this.ignoreFile == null) {
			return true;
		}
		// A bare process name skips all of that process's steps; otherwise only the exact
		// 'name/step' entry matches.
		if (this.ignoredProcessNamesSteps.contains(processName)) {
			return false;
		}
		String processNameStep = toProcessNameStep(processName, step);
		return !this.ignoredProcessNamesSteps.contains(processNameStep);
	}

	private static String toProcessNameStep(String processName, String step) {
	    // A null step becomes empty, so process 'P' with no step maps to 'P/'.
	    return processName + "/" + (step == null ? "" :  step);
    }

	/**
	 * Mark the process as processed.
     *
     * @param processName the process name
     * @param step the process step
	 */
    public void recordCompletion(String processName, String step) {
        if (this.printWriter != null) {
            this.printWriter.println(toProcessNameStep(processName, step));
        }
    }

}
