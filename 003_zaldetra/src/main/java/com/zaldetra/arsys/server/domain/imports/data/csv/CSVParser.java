/*
 * Reads a delimited text file record by record and emits its fields as ParseEvents through
 * fireEvent. parseFile drives the run: it optionally reads a title line, then gets each record
 * from readDataLine and splits it with parseLine. parseLine sends each field to the quoted or the
 * plain handler; they share one StringBuilder and return the index where the field ends. The
 * number of titles sets how many fields a record must gather, so line breaks before the last field
 * stay inside the record. The abort and copy-to-log flags inherited from Parser decide whether
 * records are split or passed on raw.
 */
package com.zaldetra.arsys.server.domain.imports.data.csv;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses CSV files.
 */
public class CSVParser extends Parser {

    protected char separator = ',';
    /**
     * BufferedReader.read returns -1 at end of stream, and casting -1 to char gives 65535, which
     * readDataLine compares against.
     */
    private static final int EOF = 65535;
    /**
     * Opens and closes a quoted field; inside one, two qualifiers in a row stand for one literal
     * qualifier.
     */
    protected char qualifier = '\"';
    protected boolean hasTitles;

    public CSVParser(boolean hasTitles) {
        this.hasTitles = hasTitles;
    }

    /**
     * Parses a CSV line into fields.
     * 
     * @param line
     *        Line to parse.
     * @param lineNumber 
     *        Line number
     * @return Fields stored in a list.
     */
    protected List<String> parseLine(String line, int lineNumber) {
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        
        // A null line, as extractFirstLine gets from an empty file, is parsed as empty and gives
        // an empty list.
        if (line == null) {
            line = "";
        }
        
        // Each pass reads one field; the handler returns the index of the separator that ends it,
        // and the loop increment steps past that separator. Example: "a,,b" gives [a, "", b].
        for (int counter = 0; counter < line.length(); counter++) {
            buffer.setLength(0);
            if (counter < line.length() && line.charAt(counter) == this.qualifier) {
                // Skip the opening qualifier so the quoted handler starts on the first content
                // character.
                counter++;
                counter = handleQuotedField(line, buffer, counter);
            } else {
                counter = handlePlainField(line, buffer, counter);
            }
            result.add(buffer.toString());
        }

        return result;
    }

    /**
     * Example: for "a""b",c starting at index 1, the buffer gets a"b and the method returns 6, the
     * comma. A qualifier followed by any other character is kept as text, and an unclosed field
     * runs to the end of the line and returns its length.
     */
    private int handleQuotedField(String token, StringBuilder buffer, int index) {
        int size = token.length();
        int current;

        for (current = index; current < size; current++) {
            if ((token.charAt(current) == this.qualifier) && ((current + 1) < size)) {
                if (token.charAt(current + 1) == this.qualifier) {
                    // Step onto the second qualifier so that only one qualifier is appended below.
                    current++;
                } else {
                    if (token.charAt(current + 1) == this.separator) {
                        current++;
                        break;
                    }
                }
            } else {
                if ((token.charAt(current) == this.qualifier) && (current + 1 == size)) {
                    break;
                }
            }

            buffer.append(token.charAt(current));
        }

        return current;
    }

    /**
     * Returns the index of the next separator, or the line length when there is none, which ends
     * parseLine's loop.
     */
    private int handlePlainField(String token, StringBuilder buffer, int index) {
        int position = token.indexOf(this.separator, index);

        if (position == -1) {
            buffer.append(token.substring(index));
            return token.length();
        } else {
            buffer.append(token.substring(index, position));
        }

        return position;
    }

    /**
     * Without titles a record is one physical line. With n titles it reads characters until n-1
     * commas outside qualifiers are seen, then appends the rest of the physical line, so earlier
     * line breaks stay inside the record. Counting uses a literal comma, not the configured
     * separator. End of input before that returns null.
     */
    private String readDataLine(BufferedReader fileReader, int nTitles) throws IOException {
        // Starts at 1 because n fields are joined by n-1 separators.
        int tokenCount = 1;
        StringBuilder data = new StringBuilder();
        boolean openQuotes = false;

        if (nTitles == 0) {
            String line = fileReader.readLine();
            return line;
        }

        while (tokenCount < nTitles) {
            char ch = (char) fileReader.read();
            if (EOF == ch) {
                return null;
            }

            data.append(ch);
            if (this.qualifier == ch) {
                // A doubled qualifier inside a quoted value flips the flag twice, so the quote
                // state does not change.
                openQuotes = !openQuotes;
            }

            if ((!openQuotes) && (',' == ch)) {
                tokenCount++;
            }
        }

        // Example with three titles: for x,"p<newline>q",z the loop stops after the second
        // unquoted comma, and this read adds z, so the record keeps the line break.
        String rest = fileReader.readLine();
        if (rest == null) {
            // Data can be empty here only with a single title, where the loop never runs; end of
            // input then ends the records.
            return (data.length() == 0) ? null : data.toString();
        }
        data.append(rest);
        return data.toString();
    }

    public void parseFile(String fileName, String charSet) throws IOException, ARImportException, ARException {
        BufferedReader fileReader = null;

        try {
            fileReader = openFileReader(fileName, charSet);
            String line;
            int lineNumber = 1;
            int nTitles = 0;

            // With no titles, or an empty file, nTitles stays 0 and each physical line is one
            // record.
            if(isHasTitles()) {
                line = fileReader.readLine();
                if((line != null) && (!this.isAbort())) {
                    List<String> dataTokens = parseLine(line, lineNumber);
                    fireEvent(new ParseEvent(3, dataTokens, line));
                    nTitles = dataTokens.size();
                }
            }
            
            line = readDataLine(fileReader, nTitles);

            // Reading continues while not aborted, or after an abort when copy-to-log is set; rows
            // in that mode are passed on raw with null tokens.
            while ((line != null) && ((!this.isAbort()) || ((this.isAbort()) && this.isCopyToLog()))) {
                // Counts records, not physical lines, and starts at 2 whether or not a title line
                // was read.
                lineNumber++;
                if ((this.isAbort()) && (this.isCopyToLog())) {
                    fireEvent(new ParseEvent(1, null, line));
                } else {
                    List<String> dataTokens = parseLine(line, lineNumber);
                    fireEvent(new ParseEvent(1, dataTokens, line));
                }
                line = readDataLine(fileReader, nTitles);
            }
            // Fires after a normal end or an abort, but not when an exception escapes the loop.
            fireEvent(new ParseEvent(2));
        } finally {
            closeFileReader(fileReader);
        }
    }

    public char getQualifier() {
        return this.qualifier;
    }


    /**
     * Sets qualifier to the given value.
     * 
     * @param qualifier Sets qualifier to the given value.
     */
    public void setQualifier(char qualifier) {
        this.qualifier = qualifier;
    }


    public char getSeparator() {
        return this.separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }


    public boolean isHasTitles() {
        return this.hasTitles;
    }

    /**
     * Sets hasTitles to the given value.
     * 
     * @param hasTitles Sets hasTitles to the given value.
     */
    public void setHasTitles(boolean hasTitles) {
        this.hasTitles = hasTitles;
    }

    /**
     * Opens its own reader and splits only the first physical line with the current separator and
     * qualifier.
     */
    public List<String> extractFirstLine(String fileName, String charSet) throws ARImportException, IOException {
        BufferedReader reader = null;

        try {
            reader = openFileReader(fileName, charSet);
            String line = reader.readLine();
            return parseLine(line, 0);
        } finally {
            closeFileReader(reader);
        }
    }
}
