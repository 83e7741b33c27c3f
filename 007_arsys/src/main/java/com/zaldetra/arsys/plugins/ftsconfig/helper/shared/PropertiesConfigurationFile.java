/*
 * Reads and writes a properties-style text file as an ordered list of entries kept in the
 * inherited entries_ list: comments, property lines, whitespace-only lines and a line-break entry
 * after each line, so saving can reproduce the layout. parse reads line by line, classifies each
 * line and hands property lines to parseProperty, which joins continuation lines and splits key,
 * separator and value. The query and edit methods walk that same list and pick entries by type
 * code, with type 1 cast to CommentEntry and type 3 to PropertyEntry. save writes whatever
 * toString() renders, so edits show up only when the file is saved. Charset, comment tokens,
 * separators and whitespace settings are read during parse, so they must be set before parsing to
 * affect it.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Entries are appended in file order, and the edit methods change them in place where they can, so
 * comments and blank lines around a property keep their position.
 */
public class PropertiesConfigurationFile extends AbstractConfigurationFile {
    public static final String ISO_8859_1 = "ISO-8859-1";
    
    protected static final String DEFAULT_CHARSET_NAME = ISO_8859_1;
    /**
     * These characters are skipped before a key, trimmed after a key and skipped around the
     * separator; a line made only of them becomes a WhitespaceEntry.
     */
    protected static final String DEFAULT_WHITESPACE_CHARACTERS = " \t\r\n\f";
    protected static final String DEFAULT_COMMENT_START_TOKEN = "#";
    /**
     * Whitespace is a separator here as well, so the key scan stops at the first space or tab, not
     * only at '=' or ':'.
     */
    protected static final String DEFAULT_KEY_VALUE_SEPARATORS = "=: \t\r\n\f";
    /**
     * After the key and any spaces, one of these strict characters is taken as the real separator
     * even if a space ended the key.
     */
    protected static final String DEFAULT_STRICT_KEY_VALUE_SEPARATORS = "=:";
    
    /**
     * A null charset makes both parse and save use the platform default encoding.
     */
    private String charsetName_ = DEFAULT_CHARSET_NAME;
    /**
     * When true, parseProperty decodes key and value through UnicodeHelper, and the flag is copied
     * onto every entry this class creates or updates.
     */
    private boolean encodeUnicode_ = false;
    /**
     * When false, addProperty acts like setProperty and overwrites the first entry with the key
     * instead of appending another one.
     */
    private boolean allowMultipleValuesPerKey_ = false;
    
    private String whitespaceCharacters_ = DEFAULT_WHITESPACE_CHARACTERS;
    /**
     * Order matters: parse tries the tokens in list order and takes the first prefix that matches,
     * and addComment and commentProperty use the first token when none is given.
     */
    private List<String> commentStartTokens_ = new ArrayList<String>();
    private String keyValueSeparators_;
    private String strictKeyValueSeparators_;
    private boolean useKeySeparatorSpacing_;
    private boolean useSeparatorValueSpacing_;
    
    
    public PropertiesConfigurationFile() {
        super();
        // The defaults are "#" and "!", with "#" first, so it is the token used when no token is
        // given.
        commentStartTokens_.add("#");
        commentStartTokens_.add("!");
        keyValueSeparators_ = "=: \t\r\n\f";
        strictKeyValueSeparators_ = "=:";
        useKeySeparatorSpacing_ = false;
        useSeparatorValueSpacing_ = false;
    }
    
    @Override
    public boolean allowsEntryType(AbstractEntry entry) {
        // Accepts entry types 1, 2, 3 and 7. Any other type, or a null entry, gives false.
        boolean result = false;
        if (entry != null) {
            int type = entry.getType();
            if (type == 1) {
                result = true;
            } else if (type == 2) {
                result = true;
            } else if (type == 7) {
                result = true;
            } else if (type == 3) {
                result = true;
            }
        }
        return result;
    }
    
    @Override
    public void parse(File file) throws FileNotFoundException, IOException, ParseException {
        // The stream is handed to parse(InputStream), which closes the reader chain over it after
        // the last line is read.
        FileInputStream fis = new FileInputStream(file);
        parse(fis);
    }
    
    /**
     * New entries are appended to entries_ without clearing it, so parsing twice, or parsing after
     * adding entries, makes the list grow.
     */
    public void parse(InputStream inputStream) throws IOException, ParseException {
        InputStreamReader isr;
        String charsetName = getCharsetName();
        if (charsetName == null) {
            isr = new InputStreamReader(inputStream);
        } else {
            isr = new InputStreamReader(inputStream, charsetName);
        }
        BufferedReader reader = new BufferedReader(isr);
        
        String whitespaceCharacters = getWhitespaceCharacters();
        List<String> commentStartTokens = getCommentStartTokens();
        String line;
        // Each line read adds its content entry, if any, and then one LineFeedEntry. An empty line
        // adds only the LineFeedEntry, and the last line gets one even when the input does not end
        // with a line break.
        while ((line = reader.readLine()) != null) {
            if (line.length() > 0) {
                int length = line.length();
                int keyStart;
                for (keyStart = 0; keyStart < length; keyStart++) {
                    // Finds the first character that is not in the whitespace set; keyStart equals
                    // length when the whole line is whitespace.
                    if (whitespaceCharacters.indexOf(line.charAt(keyStart)) == -1) {
                        break;
                    }
                }
                // The WhitespaceEntry stores the full line, so the exact whitespace is written
                // back on save.
                if (keyStart == length) {
                    // Whitespace line
                    entries_.add(new WhitespaceEntry(line));
                } else {
                    Iterator<String> commentStartTokensIter = commentStartTokens.iterator();
                    // The indentation is cut off before the tokens are tested, so a comment's
                    // leading whitespace is not kept. For example, "  # note" gives
                    // CommentEntry("#", " note").
                    String subline = line.substring(keyStart);
                    boolean foundComment = false;
                    // Stops at the first token that prefixes the line, so when one token is a
                    // prefix of another, the one earlier in the list wins.
                    while (!foundComment && commentStartTokensIter.hasNext()) {
                        String currentCommentStartToken = commentStartTokensIter.next();
                        if (subline.startsWith(currentCommentStartToken)) {
                            String comment = subline.substring(currentCommentStartToken.length());
                            entries_.add(new CommentEntry(currentCommentStartToken, comment));
                            foundComment = true;
                        }
                    }
                    if (!foundComment) {
                        // parseProperty may read more lines from the same reader to join
                        // continuations, so a property split over several lines still gets only
                        // one LineFeedEntry here.
                        entries_.add(parseProperty(reader, line, length, keyStart));
                    }
                }
            }
            // If the line length is 0, then the only thing on the line was a \n
            entries_.add(new LineFeedEntry());
        }
        // Closing the BufferedReader also closes the InputStreamReader and the caller's stream;
        // the second close call just repeats that.
        reader.close();
        isr.close();
    }

    @Override
    public void save(File file) throws FileNotFoundException, IOException {
        // Runs before the output stream is opened on the file.
        FTSConfFileHelper.createFile(file);
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try {
            fos = new FileOutputStream(file);
            String charsetName = getCharsetName(); 
            if (charsetName == null) {
                osw = new OutputStreamWriter(fos);
            } else {
                osw = new OutputStreamWriter(fos, charsetName);
            }
            writer = new BufferedWriter(osw);
            // The whole content is rendered by toString() and written in one call, so the output
            // is exactly the current entry list in order.
            writer.write(toString());
            writer.flush();
        } finally {
            // Each close is guarded on its own, so a failure closing the writer still lets the
            // stream be closed. An exception from write or flush still propagates after the
            // finally block.
            if (writer != null) {
                try {writer.close();} catch (Throwable t) {}
            }
            if (osw != null) {
                try {osw.close();} catch (Throwable t) {}
            }
            if (fos != null) {
                try {fos.close();} catch (Throwable t) {}
            }
        }
    }

    public void addComment(String comment) {
        addComment(null, comment);
    }

    /**
     * With a null token, uses the first configured token, or "#" when the list is empty. The
     * comment goes at the end of the file, followed by its own LineFeedEntry.
     */
    public void addComment(String commentStartToken, String comment) {
        String innerCommentStartToken = commentStartToken;
        if (innerCommentStartToken == null) {
            List<String> commentStartTokens = getCommentStartTokens();
            if (commentStartTokens != null && commentStartTokens.size() > 0) {
                innerCommentStartToken = commentStartTokens.get(0);
            } else {
                innerCommentStartToken = DEFAULT_COMMENT_START_TOKEN;
            }
        }
        entries_.add(new CommentEntry(innerCommentStartToken, comment));
        entries_.add(new LineFeedEntry());
    }

    /**
     * Compares trimmed bodies, so "  note " matches a stored " note". Only the first match is
     * removed, along with the entry right after it when that entry is of type 2. A null argument
     * does nothing.
     */
    public void removeComment(String comment) {
        if (comment != null) {
            comment = comment.trim();
            
            Iterator<AbstractEntry> iter = entries_.iterator();
            boolean found = false;
            while (iter.hasNext() && !found) {
                AbstractEntry current = iter.next();
                if (current.getType() == 1) {
                    CommentEntry commentEntry = (CommentEntry) current;
                    if (commentEntry.getBody().trim().equals(comment)) {
                        iter.remove();
                        found = true;
                        if (iter.hasNext()) {
                            current = iter.next();
                            if (current.getType() == 2) {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the value of every type-3 entry whose key equals the argument, in file order. The
     * result is an empty list when there is no match.
     */
    public List<String> getProperties(String key) {
        List<String> result = new ArrayList<String>();
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (propertyEntry.getKey().equals(key)) {
                    String value = propertyEntry.getValue();
                    result.add(value);
                }
            }
        }
        return result;
    }
    
    /**
     * Although multiple mappings for the same key are allowed, this will only
     * return the first match.
     */
    public String getProperty(String key) {
        // The loop ends as soon as result is non-null, so a matching entry with a null value does
        // not stop the search, and a later entry with the same key can supply the result.
        String result = null;
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext() && result == null) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(),key)) {
                    result = propertyEntry.getValue();
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the stored entry itself, the first whose key and value both match under
     * nullableEquals, or null when there is none; changes to it change the file.
     */
    public PropertyEntry getPropertyEntry(String key, String value) {
        PropertyEntry result = null;
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext() && result == null) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(),key) && 
                    FTSConfFileHelper.nullableEquals(propertyEntry.getValue(),value)) {
                    result = propertyEntry;
                }
            }
        }
        return result;
    }
    
    /**
     * Multi-valued entries
     */
    public void addProperty(String key, String value) {
        // When multiple values are not allowed, this goes through setProperty, which overwrites
        // the first entry with this key.
        if (getAllowMultipleValuesPerKey()) {
            addProperty(new PropertyEntry(key, value));
        } else {
            setProperty(key, value);
        }
    }
    
    /**
     * Multi-valued entries
     */
    public void addProperty(PropertyEntry property) {
        if (property != null) {
            if (getAllowMultipleValuesPerKey()) {
                // Stores what property.clone() returns, not the argument. The file-level spacing
                // and unicode settings are applied to it before it is appended with its
                // LineFeedEntry.
                PropertyEntry propertyEntryClone = property.clone();
                propertyEntryClone.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                propertyEntryClone.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                propertyEntryClone.setEncodeUnicode(getEncodeUnicode());
                entries_.add(propertyEntryClone);
                entries_.add(new LineFeedEntry());
            } else {
                setProperty(property);
            }
        }
    }
    
    public void setProperty(String key, String value) {
        setProperty(new PropertyEntry(key, value));
    }
    
    /**
     * Updates only the first entry with the key, in place, so it keeps its position. For example,
     * with "a=1" and a later "a=2", setProperty("a","3") yields "a=3" and "a=2". Value and
     * separator come from the argument, and the spacing and unicode flags come from this file.
     * With no match, a clone is appended at the end with a LineFeedEntry.
     */
    public void setProperty(PropertyEntry property) {
        if (property != null) {
            boolean found = false;
            String key = property.getKey();
            String value = property.getValue();
            Iterator<AbstractEntry> iter = iterator();
            while (iter.hasNext() && !found) {
                AbstractEntry current = iter.next();
                if (current.getType() == 3) {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    if (propertyEntry.getKey().equals(key)) {
                        propertyEntry.setValue(value);
                        propertyEntry.setSeparator(property.getSeparator());
                        propertyEntry.setEncodeUnicode(getEncodeUnicode());
                        propertyEntry.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                        propertyEntry.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                        found = true;
                    }
                }
            }
            if (!found) {
                PropertyEntry propertyEntryClone = property.clone();
                propertyEntryClone.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                propertyEntryClone.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                propertyEntryClone.setEncodeUnicode(getEncodeUnicode());
                entries_.add(propertyEntryClone);
                entries_.add(new LineFeedEntry());
            }
        }
    }
    
    /**
     * Keys must be Strings or the cast fails. New keys are appended in the Properties enumeration
     * order, which follows no fixed order.
     */
    public void setProperties(Properties properties) {
        String key = null;
        String value = null;
        Enumeration<Object> keys = properties.keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = properties.getProperty(key);
            setProperty(new PropertyEntry(key, value));
        }
    }

    /**
     * Matches whole entries through nullableEquals, so the result depends on PropertyEntry's
     * equality. Only the first match is removed, along with the entry after it when that entry is
     * of type 2.
     */
    public void deleteProperty(PropertyEntry property) {
        if (property != null) {
            Iterator<AbstractEntry> iter = entries_.iterator();
            boolean found = false;
            while (iter.hasNext() && !found) {
                AbstractEntry current = iter.next();
                if (current.getType() == 3) {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    if (FTSConfFileHelper.nullableEquals(propertyEntry, property)) {
                        iter.remove();
                        found = true;
                        if (iter.hasNext()) {
                            current = iter.next();
                            if (current.getType() == 2) {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Unlike the overload above, the scan keeps going after a match. Each match is removed
     * together with the entry after it when that entry is of type 2.
     */
    public void deleteProperty(String key) {
        Iterator<AbstractEntry> iter = entries_.iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(), key)) {
                    iter.remove();
                    if (iter.hasNext()) {
                        current = iter.next();
                        if (current.getType() == 2) {
                            iter.remove();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Later duplicate keys overwrite earlier ones in the result, so the last value in file order
     * wins.
     */
    public Properties toProperties() {
        Properties result = new Properties();
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                result.put(propertyEntry.getKey(), propertyEntry.getValue());
            }
        }
        return result;
    }
    
    public String getCharsetName() {
        return charsetName_;
    }
    
    public void setCharsetName(String charsetName) {
        charsetName_ = charsetName;
    }
    
    public boolean getEncodeUnicode() {
        return encodeUnicode_;
    }
    
    public void setEncodeUnicode(boolean encodeUnicode) {
        encodeUnicode_ = encodeUnicode;
    }
    
    public boolean getAllowMultipleValuesPerKey() {
        return allowMultipleValuesPerKey_;
    }
    
    public void setAllowMultipleValuesPerKey(boolean allowMultipleValuesPerKey) {
        allowMultipleValuesPerKey_ = allowMultipleValuesPerKey;
    }
    
    public String getWhitespaceCharacters() {
        return whitespaceCharacters_;
    }
    
    public void setWhitespaceCharacters(String whitespaceCharacters) {
        whitespaceCharacters_ = whitespaceCharacters;
    }
    
    /**
     * Recreates an empty list when the field was set to null, so callers and the parser never
     * receive null.
     */
    public List<String> getCommentStartTokens() {
        if (commentStartTokens_ == null) {
            commentStartTokens_ = new ArrayList<String>();
        }
        return commentStartTokens_;
    }
    
    public void setCommentStartTokens(List<String> commentStartTokens) {
        // Keeps a reference to the given list, so addCommentStartToken and removeCommentStartToken
        // change the caller's list too.
        commentStartTokens_ = commentStartTokens;
    }

    public void addCommentStartToken(String commentStartToken) {
        getCommentStartTokens().add(commentStartToken);
    }

    public void removeCommentStartToken(String commentStartToken) {
        getCommentStartTokens().remove(commentStartToken);
    }

    public String getStrictKeyValueSeparators() {
        return strictKeyValueSeparators_;
    }

    public void setStrictKeyValueSeparators(String strictKeyValueSeparators) {
        strictKeyValueSeparators_ = strictKeyValueSeparators;
    }

    public String getKeyValueSeparators() {
        return keyValueSeparators_;
    }

    public void setKeyValueSeparators(String keyValueSeparators) {
        keyValueSeparators_ = keyValueSeparators;
    }
    
    public boolean getUseKeySeparatorSpacing() {
        return useKeySeparatorSpacing_;
    }
    
    /**
     * Sets the default for entries created later and also pushes the value onto every property
     * entry already in the list.
     */
    public void setUseKeySeparatorSpacing(boolean useKeySeparatorSpacing) {
        useKeySeparatorSpacing_ = useKeySeparatorSpacing;
        
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                propertyEntry.setUseKeySeparatorSpacing(useKeySeparatorSpacing);
            }
        }
    }
    
    public boolean getUseSeparatorValueSpacing() {
        return useSeparatorValueSpacing_;
    }
    
    /**
     * Like setUseKeySeparatorSpacing, this changes both the default for new entries and every
     * existing property entry.
     */
    public void setUseSeparatorValueSpacing(boolean useSeparatorValueSpacing) {
        useSeparatorValueSpacing_ = useSeparatorValueSpacing;
        
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                propertyEntry.setUseSeparatorValueSpacing(useSeparatorValueSpacing);
            }
        }
    }
    
    /**
     * Uses the first value found for the key and then comments out the first entry with that key
     * and value. A null key or a missing property does nothing.
     */
    public void commentProperty(String commentStartToken, String key) {
        if (key != null) {
            String value = getProperty(key);
            if (value != null) {
                commentProperty(commentStartToken, getPropertyEntry(key, value));
            }
        }
    }
    
    /**
     * The token is chosen the same way as in addComment: the argument, else the first configured
     * token, else "#".
     */
    public void commentProperty(String commentStartToken, PropertyEntry property) {
        if (property != null) {
            String innerCommentStartToken = commentStartToken;
            if (innerCommentStartToken == null) {
                List<String> commentStartTokens = getCommentStartTokens();
                if (commentStartTokens != null && commentStartTokens.size() > 0) {
                    innerCommentStartToken = commentStartTokens.get(0);
                } else {
                    innerCommentStartToken = DEFAULT_COMMENT_START_TOKEN;
                }
            }
            
            ConfigurationFileListIterator iter = getConfigurationFileListIterator();
            boolean found = false;
            while (iter.hasNext() && !found) {
                AbstractEntry current = iter.next();
                if (current.getType() == 3) {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(),property.getKey()) &&
                        FTSConfFileHelper.nullableEquals(propertyEntry.getValue(),property.getValue())) {
                        // Replaces the property in place through the list iterator, so the entry's
                        // rendered text follows the token on the same line and the LineFeedEntry
                        // after it stays.
                        iter.set(new CommentEntry(innerCommentStartToken, propertyEntry.toString()));
                        found = true;
                    }
                }
            }
        }
    }
    
    /**
     * line is the first physical line and keyStart the index of its first non-whitespace
     * character. More lines are read from reader while the text continues; a null reader joins
     * only empty text.
     */
    protected PropertyEntry parseProperty(BufferedReader reader, String line, int length, int keyStart) 
        throws IOException 
    {
        String currentLine = line;
        int valueEnd = length;
        int separatorIndex;
        
        String whitespaceCharacters = getWhitespaceCharacters();
        char separator = '=';
        String strictKeyValueSeparators = getStrictKeyValueSeparators();
        
        // Each pass drops the last character of the text so far, strips the next line's leading
        // whitespace and appends the rest. At end of input, an empty string is joined, which still
        // shortens the text, so the loop ends.
        while (continueLine(currentLine)) {
            String nextLine = null;
            
            if (reader != null) {
                nextLine = reader.readLine();
            }
            if (nextLine == null) {
                nextLine = "";
            }
            
            String loppedLine = currentLine.substring(0, valueEnd - 1);
            
            // Advance past whitespace
            int startIndex;
            for (startIndex = 0; startIndex < nextLine.length(); startIndex++) {
                if (whitespaceCharacters.indexOf(nextLine.charAt(startIndex)) == -1) {
                    break;
                }
            }
            
            nextLine = nextLine.substring(startIndex, nextLine.length());
            currentLine = new String(loppedLine + nextLine);
            valueEnd = currentLine.length();
        }
        
        // Key
        separatorIndex = -1;
        int keyEnd = keyStart;
        boolean done = false;
        String keyValueSeparators = getKeyValueSeparators();
        while (keyEnd < valueEnd && !done) {
            char currentChar = currentLine.charAt(keyEnd);
            // Skipping the backslash and the character after it keeps an escaped separator inside
            // the key, so "a\=b=c" splits after "a\=b".
            if (currentChar == '\\') {
                // Skip the backslash and the escaped character after it
                keyEnd++;
                keyEnd++;
                continue;
            }
            // Stops at the first separator character, which may be whitespace, and records it and
            // its index. A key-only line runs to valueEnd and leaves separatorIndex at -1.
            if (keyValueSeparators.indexOf(currentChar) != -1) {
                separator = currentChar;
                separatorIndex = keyEnd;
                done = true;
                continue;
            }
            keyEnd++;
        }
        
        // Skip trailing whitespace
        while (keyEnd > keyStart && keyEnd > 0 && whitespaceCharacters.indexOf(currentLine.charAt(keyEnd - 1)) != -1) {
            keyEnd--;
        }
        
        int valueStart = keyEnd;
        
        // Skip leading whitespace
        while (valueStart < valueEnd && whitespaceCharacters.indexOf(currentLine.charAt(valueStart)) != -1) {
            valueStart++;
        }
        
        // Now we want to check again to see if the next character is a separator
        if (valueStart < valueEnd) {
            char currentChar = currentLine.charAt(valueStart);
            if (strictKeyValueSeparators.indexOf(currentChar) != -1) {
                separator = currentChar;
                separatorIndex = valueStart;
                valueStart++;
            }
        }
        
        // Skip leading whitespace between separator and value
        while (valueStart < valueEnd && whitespaceCharacters.indexOf(currentLine.charAt(valueStart)) != -1) {
            valueStart++;
        }
        
        String key = currentLine.substring(keyStart, keyEnd);
        String value = "";
        String keySeparatorSpacing = null;
        String separatorValueSpacing = null;
        
        // A line with only a key, such as "flag", has keyEnd equal to valueEnd. It keeps the value
        // "" and null spacings, and the default separator '=' is reported.
        if (keyEnd < valueEnd) {
            value = currentLine.substring(valueStart, valueEnd);
            keySeparatorSpacing = currentLine.substring(keyEnd, separatorIndex);
            separatorValueSpacing = currentLine.substring(separatorIndex + 1, valueStart);
        }
            
        // Decoding happens after the split, so escape sequences are resolved only once the key and
        // value boundaries are fixed.
        if (getEncodeUnicode()) {
            key = UnicodeHelper.decodeString(key);
            value = UnicodeHelper.decodeString(value);
        }
            
        // The captured spacings are stored with the entry alongside the file's spacing flags.
        return new PropertyEntry(key, value, separator, getEncodeUnicode(), getUseKeySeparatorSpacing(), keySeparatorSpacing, getUseSeparatorValueSpacing(), separatorValueSpacing);
    }
    
}
