/*
 * Loads a user-supplied file into an in-memory list of trimmed, non-blank lines and answers
 * exact-match membership queries against it. The file must be set through the base class and
 * readInclusionList called before contains or getSize reflect any entries.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * InclusionListProvider class is responsible for providing implementation to
 * store the entries specified in the file by user.
 * 
 */

public class InclusionListProvider extends AbstractFileHandler {

    private List<String> inclusionList = null;

    public InclusionListProvider() {
        super();
        inclusionList = new LinkedList<String>();
    }

    /**
     * Each call appends to the existing list, so reading twice keeps duplicate entries.
     */
    public void readInclusionList() throws IOException {

        FileInputStream fileInputStream = new FileInputStream(getFile());

        BufferedReader inptuStream = new BufferedReader(new InputStreamReader(new DataInputStream(fileInputStream)));

        String line = null;

        while (true) {

            line = inptuStream.readLine();

            if (line == null)
                break;

            // Blank or whitespace-only lines are skipped; other lines are stored trimmed.
            if (line.trim().equals(""))
                continue;

            inclusionList.add(line.trim());
        }

        inptuStream.close();
    }

    public int getSize() {
        return inclusionList.size();
    }

    /**
     * Returns null; lookups go through contains instead.
     */
    @Override
    public List<String> parseFor(int type, String pattern, int[] regExpIndex) {
        return null;
    }

    /**
     * Exact, case-sensitive match against the trimmed entries, so callers must pass values trimmed
     * the same way.
     */
    public boolean contains(String content) {

        if (inclusionList.contains(content)) {
            return true;
        } else {
            return false;
        }
    }
}
