/*
 * Reads a handler's file line by line and collects regex matches from each line. Subclasses turn a
 * type code into a regex and group list in parseFor, then call parse. The pattern and matcher
 * fields are replaced on every parse call.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractFileHandler implements IFileHandler {

    /**
     * To store archive file.
     */
    protected File file = null;

    /**
     * To log Information.
     */
    private static ARLogger logger = ARLogger.getLogger(ARXFileHandler.class);

    /**
     * Represents the compiled version of a regular expression.
     */
    private Pattern pattern = null;

    /**
     * Engine that performs match operations string text.
     */
    private Matcher matcher = null;

    public abstract List<String> parseFor(int type, String regx, int[] groupNo) throws Exception;

    /**
     * Only the first match on each line counts, and matching works one line at a time, so DOTALL
     * never spans lines.
     */
    protected List<String> parse(String regx, int[] groupNo) throws IOException {
        logger.debug("Parsing file " + file + "");
        List<String> strs = new ArrayList<String>();
        pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(fis)));
        String ln = null;
        // The result of ready() is ignored.
        br.ready();
        pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

        while ((ln = br.readLine()) != null) {

            matcher = pattern.matcher(ln);

            if (matcher.find()) {
                String str = "";
                for (int i = 0; i < groupNo.length; i++) {
                    // The chosen groups are joined with no separator: groups {1,3} on SCHEMA "X"
                    // give SCHEMA"X" after trimming.
                    str = str + matcher.group(groupNo[i]);
                }
                strs.add(str.trim());
            }
        }
        br.close();
        fis.close();
        logger.debug("Parsing file completed.");
        return strs;
    }

    public File getFile() {
        return file;
    }

    /**
     * This only stores the file; nothing is read until parse runs.
     */
    public void setFile(File file) throws IOException {
        this.file = file;
    }

}
