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
 * The PropertiesConfigurationFile class provides a programmatic way of
 * accessing and manipulating Java properties configuration files.
 * 
 */
public class PropertiesConfigurationFile extends AbstractConfigurationFile {
    /**
     * Encoding for ISO-8859-1.
     */
    public static final String ISO_8859_1 = "ISO-8859-1";

    /**
     * Default character set.
     */
    protected static final String DEFAULT_CHARSET_NAME = ISO_8859_1;

    /**
     * Default white-space characters (space, tab, carriage-return, newline,
     * form-feed).
     */
    protected static final String DEFAULT_WHITESPACE_CHARACTERS = " \t\r\n\f";

    /**
     * Default comment start token character (hash).
     */
    protected static final String DEFAULT_COMMENT_START_TOKEN = "#";

    /**
     * Default key-value separator characters (equals, colon, space, tab,
     * carriage-return, newline, form-feed).
     */
    protected static final String DEFAULT_KEY_VALUE_SEPARATORS = "=: \t\r\n\f";

    /**
     * Default strict key-value separator characters (equals, colon).
     */
    protected static final String DEFAULT_STRICT_KEY_VALUE_SEPARATORS = "=:";

    /**
     * Character set name.
     */
    private String charsetName_;

    /**
     * Encode charset into Unicode.
     */
    private boolean encodeUnicode_;

    /**
     * Allow multiple values per key.
     */
    private boolean allowMultipleValuesPerKey_;

    /**
     * White-space characters.
     */
    private String whitespaceCharacters_;

    /**
     * Comment start token characters, a list of strings.
     */
    private List<String> commentStartTokens_;

    /**
     * Key-value separator characters.
     */
    private String keyValueSeparators_;

    /**
     * Strict key-value separator characters.
     */
    private String strictKeyValueSeparators_;

    /**
     * Use key separator spacing.
     */
    private boolean useKeySeparatorSpacing_;

    /**
     * Use separator value spacing.
     */
    private boolean useSeparatorValueSpacing_;

    // //////////////////////////////////////////////////////////////////////
    // Public Methods
    // //////////////////////////////////////////////////////////////////////

    /**
     * The PropertiesConfigurationFile constructor creates an empty Java
     * properties configuration file.
     */
    public PropertiesConfigurationFile() {
        // Downcall into our super class.
        super();

        // Initialize members to default values.
        charsetName_ = DEFAULT_CHARSET_NAME;
        encodeUnicode_ = false;
        allowMultipleValuesPerKey_ = false;
        whitespaceCharacters_ = DEFAULT_WHITESPACE_CHARACTERS;
        commentStartTokens_ = new ArrayList<String>();
        commentStartTokens_.add(DEFAULT_COMMENT_START_TOKEN);
        // "#" stays first, so it is the default token for new comments.
        commentStartTokens_.add("!");
        keyValueSeparators_ = DEFAULT_KEY_VALUE_SEPARATORS;
        strictKeyValueSeparators_ = DEFAULT_STRICT_KEY_VALUE_SEPARATORS;
        useKeySeparatorSpacing_ = false;
        useSeparatorValueSpacing_ = false;
    }

    /**
     * The allowsEntryType method determines if the specified configuration file
     * entry type is allowed for the configuration file type.
     * 
     * @param entry
     *        The given entry
     * @return true if the configuration file type supports the entry type
     */
    public boolean allowsEntryType(AbstractEntry entry) {
        // Check if entry is valid.
        boolean allowsEntryType = false;
        // A null entry is never allowed.
        if (entry != null) {
            // Dispatch on entry type.
            switch (entry.getType()) {
            // Type 3 is cast to PropertyEntry elsewhere in this class.
            case 3:

                // Property entries are allowed.
                allowsEntryType = true;
                break;

            // Type 1 is cast to CommentEntry elsewhere in this class.
            case 1:

                // Comment entries are allowed.
                allowsEntryType = true;
                break;

            // Type 2 is the line feed paired with properties and comments.
            case 2:

                // Line feed entries are allowed.
                allowsEntryType = true;
                break;

            case 7:

                // Whitespace entries are allowed.
                allowsEntryType = true;
                break;

            // Any other entry type is rejected for this file format.
            default:
                break;
            }
        }

        // Return if the specified entry type is allowed.
        return allowsEntryType;
    }

    @Override
    public void parse(File file) throws FileNotFoundException, IOException, ParseException {
        // The stream opened here is closed by parse(InputStream) once parsing completes.
        parse(new FileInputStream(file));
    }

    /**
     * The parse method parses the Java properties configuration file into the
     * configuration items the class supports.
     * 
     * @param in
     *        The input stream
     * @throws IOException
     *         If I/O error
     * @throws ParseException
     *         If error parsing input
     */
    public void parse(InputStream in) throws IOException, ParseException {

        // Create a buffered reader for efficiency.
        InputStreamReader isr;
        // A null charset falls back to the platform default. The charset must be set before parse,
        // because it is read only once here.
        String charsetName = getCharsetName();
        if (charsetName == null) {
            isr = new InputStreamReader(in);
        } else {
            isr = new InputStreamReader(in, charsetName);
        }
        BufferedReader br = new BufferedReader(isr);

        // Loop, reading file contents line-by-line.
        String lineText = null;
        // Whitespace and comment tokens are read once per call, so changing them during a parse
        // has no effect on it.
        String whitespaceTokens = getWhitespaceCharacters();
        List commentStartTokens = getCommentStartTokens();
        // Every line read here ends with a LineFeedEntry, so an empty line yields only a line
        // feed. Entries are appended to any existing ones, and nothing is cleared first.
        while ((lineText = br.readLine()) != null) {
            // Check if text read is not empty.
            if (lineText.length() > 0) {
                // Find first non-white-space character offset.
                int textLength = lineText.length();
                int firstNonWhitespaceCharIndex;
                for (firstNonWhitespaceCharIndex = 0; firstNonWhitespaceCharIndex < textLength; firstNonWhitespaceCharIndex++) {
                    // readLine has already stripped the line terminator, so CR and LF in the
                    // whitespace set never match here.
                    if (whitespaceTokens.indexOf(lineText.charAt(firstNonWhitespaceCharIndex)) == -1) {
                        break;
                    }
                }

                // Check if line is only white-space.
                if (firstNonWhitespaceCharIndex == textLength) {
                    // Create and add new whitespace entry to configuration
                    // file.
                    WhitespaceEntry whitespaceEntry = new WhitespaceEntry(lineText);
                    // A whitespace-only line is kept verbatim so it is written back unchanged.
                    entries_.add(whitespaceEntry);
                } else {
                    // Check if first token indicates comment line.
                    boolean commentLineFound = false;
                    Iterator iter = commentStartTokens.iterator();
                    // Indentation before a comment token is not stored in the CommentEntry. Only
                    // the token and the text after it are kept.
                    String remainingText = lineText.substring(firstNonWhitespaceCharIndex);
                    while (!commentLineFound && iter.hasNext()) {
                        // Tokens are tried in list order and the first match wins. A longer token
                        // that shares a prefix must be listed first; with "#" before "#!", the
                        // line "#!x" gives token "#" and body "!x".
                        String startToken = (String) iter.next();
                        if (remainingText.startsWith(startToken)) {
                            // Extract comment from remaining text.
                            commentLineFound = true;
                            String commentText = remainingText.substring(startToken.length());

                            // Create and add new comment entry to configuration
                            // file.
                            CommentEntry commentEntry = new CommentEntry(startToken, commentText);
                            entries_.add(commentEntry);
                            break;
                        }
                    }

                    // Check if not comment line.
                    if (!commentLineFound) {
                        // Parse property from text.
                        PropertyEntry propertyEntry = parseProperty(br, lineText, textLength, firstNonWhitespaceCharIndex);

                        // Add parsed property to configuration file.
                        entries_.add(propertyEntry);
                    }
                }
            }

            // Create and add new line feed entry to configuration file.
            LineFeedEntry lineFeedEntry = new LineFeedEntry();
            entries_.add(lineFeedEntry);
        }

        // Closing the BufferedReader also closes the InputStreamReader and the caller's stream;
        // the second close is harmless. The File overload depends on this to release its
        // FileInputStream.
        br.close();
        isr.close();
    }

    @Override
    public void save(File file) throws FileNotFoundException, IOException {
        // Create the file if it does not exist.
        FTSConfFileHelper.createFile(file);

        // Open output stream and write the text representation.
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        // FileOutputStream truncates an existing file, so the whole content comes from toString()
        // in one write.
        try {
            // Open file for output.
            fos = new FileOutputStream(file);
            // A null charset writes in the platform default, which matches how parse reads a null
            // charset.
            String charsetName = getCharsetName();
            if (charsetName == null) {
                osw = new OutputStreamWriter(fos);
            } else {
                osw = new OutputStreamWriter(fos, charsetName);
            }
            bw = new BufferedWriter(osw);

            // Write text representation to buffered writer stream.
            bw.write(toString());
            // The explicit flush lets write failures reach the caller. Failures during the close
            // calls below are swallowed.
            bw.flush();
        } finally {
            // Close streams if they exist.
            if (bw != null) {
                try {
                    // Closing the BufferedWriter closes the writer and file stream beneath it; the
                    // later closes are harmless repeats.
                    bw.close();
                } catch (Throwable t) {
                    // Eat exception.
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable t) {
                    // Eat exception.
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // Eat exception.
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Comment methods
    // //////////////////////////////////////////////////////////////////////

    /**
     * The addComment method adds a comment to a configuration file.
     * 
     * @param value
     *        comment value
     */
    public void addComment(String value) {
        // Delegates with a null token, so the first configured comment token is used.
        addComment(null, value);
    }

    /**
     * The addComment method adds a comment to a configuration file.
     * 
     * @param commentStart
     *        comment
     * @param value
     *        comment value
     */
    public void addComment(String commentStart, String value) {
        String startToken = commentStart;
        // A null start token means the first configured token, falling back to "#" when the list
        // is empty.
        if (startToken == null) {
            List commentStartTokens = getCommentStartTokens();
            if (commentStartTokens != null && commentStartTokens.size() > 0) {
                startToken = (String) commentStartTokens.get(0);
            } else {
                startToken = DEFAULT_COMMENT_START_TOKEN;
            }
        }
        CommentEntry commentEntry = new CommentEntry(startToken, value);
        entries_.add(commentEntry);
        // The line feed gives the comment its own line when saved; removeComment removes the pair
        // together.
        LineFeedEntry lineFeedEntry = new LineFeedEntry();
        entries_.add(lineFeedEntry);
    }

    /**
     * The removeComment method removes a comment to a configuration file.
     * 
     * @param value
     *        comment value
     */
    public void removeComment(String value) {
        if (value != null) {
            // Comparison is on trimmed text, so "  note" matches a comment body of "note ". Only
            // the first match is removed, and null is a no-op.
            value = value.trim();
            Iterator iter = entries_.iterator();
            boolean foundComment = false;
            while (iter.hasNext() && !foundComment) {
                AbstractEntry entry = (AbstractEntry) iter.next();
                if (entry.getType() == 1) {
                    CommentEntry commentEntry = (CommentEntry) entry;
                    if (commentEntry.getBody().trim().equals(value)) {
                        foundComment = true;
                        iter.remove();

                        // Check for line-feed.
                        if (iter.hasNext()) {
                            AbstractEntry linefeedEntry = (AbstractEntry) iter.next();
                            if (linefeedEntry.getType() == 2) {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Property methods
    // //////////////////////////////////////////////////////////////////////

    /**
     * The addProperty method adds a new key-value pair to the configuration
     * file. If <code>allowsMultipleValuesPerKey</code> is set to true, then
     * multiple key-value pairs may exist for a single key; otherwise, if a
     * key-value pair already exists for the specified key, the value of the
     * existing key-value pair is replaced with the specified value.
     * 
     * @param key
     *        The property key
     * @param value
     *        The property value
     */
    public void addProperty(String key, String value) {
        // Check if multiple values per key are allowed.
        if (getAllowMultipleValuesPerKey()) {
            // Create and add new property entry to configuration file.
            PropertyEntry propertyEntry = new PropertyEntry(key, value);
            // This entry is cloned again by the overload, so it is never stored itself.
            addProperty(propertyEntry);
        } else {
            // Downcall to set.
            setProperty(key, value);
        }
    }

    /**
     * The addProperty method adds a new key-value pair to the configuration
     * file. If <code>allowsMultipleValuesPerKey</code> is set to true, then
     * multiple key-value pairs may exist for a single key; otherwise, if a
     * key-value pair already exists for the specified key, the value of the
     * existing key-value pair is replaced with the specified value.
     * 
     * @param propertyEntry
     *        The property entry
     */
    public void addProperty(PropertyEntry propertyEntry) {
        // Check if property entry parameter is valid.
        if (propertyEntry != null) {
            // Check if multiple values per key are allowed.
            if (getAllowMultipleValuesPerKey()) {
                // Clone property entry and set key-value separator spacing.
                PropertyEntry clonedPropertyEntry = (PropertyEntry) propertyEntry.clone();
                // The list holds the clone, not the argument, and the file's flags are applied to
                // it.
                clonedPropertyEntry.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                clonedPropertyEntry.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                clonedPropertyEntry.setEncodeUnicode(getEncodeUnicode());

                // Add property entry to configuration file.
                entries_.add(clonedPropertyEntry);

                // Create and add new line feed entry to configuration file.
                LineFeedEntry lineFeedEntry = new LineFeedEntry();
                entries_.add(lineFeedEntry);
            } else {
                // Downcall to set.
                setProperty(propertyEntry);
            }
        }
    }

    /**
     * The setProperty method sets the value of the key-value pair for the
     * specified key. If a key-value pair exists with the specified key, the
     * value for that key-value pair is set to the specified property value;
     * otherwise, a new key-value pair is created with the specified key and
     * value.
     * 
     * @param key
     *        The property key
     * @param value
     *        The property value
     */
    public void setProperty(String key, String value) {
        // Create a new property entry and call setProperty().
        PropertyEntry propertyEntry = new PropertyEntry(key, value);
        setProperty(propertyEntry);
    }

    /**
     * The setProperty method sets the value of the key-value pair for the
     * specified key. If a key-value pair exists with the specified key, the
     * value for that key-value pair is set to the specified property value;
     * otherwise, a new key-value pair is created with the specified key and
     * value.
     * 
     * @param specifiedPropertyEntry
     *        The property entry
     */
    public void setProperty(PropertyEntry specifiedPropertyEntry) {
        // Check if property entry parameter is valid.
        if (specifiedPropertyEntry != null) {
            // Initialize found property entry flag, extract key and value.
            boolean foundPropertyEntry = false;
            String specifiedKey = specifiedPropertyEntry.getKey();
            String specifiedValue = specifiedPropertyEntry.getValue();

            // Create a new property entry iterator.
            Iterator iter = iterator();

            // Loop all entries.
            while (iter.hasNext() && !foundPropertyEntry) {
                // Check if the current entry is a property entry.
                AbstractEntry entry = (AbstractEntry) iter.next();
                if (entry.getType() == 3) {
                    // Set the found property entry flag if the entry keys match.
                    PropertyEntry propertyEntry = (PropertyEntry) entry;
                    // Only the first entry with the key is updated; later duplicates keep their
                    // old values. The existing entry keeps its position in the file.
                    if (propertyEntry.getKey().equals(specifiedKey)) {
                        // Set the value of the existing key-value pair to the
                        // specified value.
                        propertyEntry.setValue(specifiedValue);

                        // Set the key-value separator character of the existing
                        // key-value pair to the specified char value.
                        propertyEntry.setSeparator(specifiedPropertyEntry.getSeparator());

                        // Set the configuration file encode unicode flag, use
                        // key separator spacing flag, and use separator and
                        // value spacing flag of the existing property entry to
                        // correspond with that of the configuration file.
                        propertyEntry.setEncodeUnicode(getEncodeUnicode());
                        propertyEntry.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                        propertyEntry.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());

                        // Set the found property entry flag.
                        foundPropertyEntry = true;
                    }
                }
            }

            // Check if a new property entry should be added to the end of the
            // configuration file.
            if (!foundPropertyEntry) {
                // Clone property entry and set, encode unicode, and key-value
                // separator spacing.
                PropertyEntry clonedPropertyEntry = (PropertyEntry) specifiedPropertyEntry.clone();
                // The stored entry is a clone, so later changes to the argument do not reach the
                // file. The file's current flags override the argument's.
                clonedPropertyEntry.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                clonedPropertyEntry.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                clonedPropertyEntry.setEncodeUnicode(getEncodeUnicode());

                // Add property entry to configuration file.
                entries_.add(clonedPropertyEntry);

                // Create and add new line feed entry to configuration file.
                LineFeedEntry lineFeedEntry = new LineFeedEntry();
                entries_.add(lineFeedEntry);
            }
        }
    }

    /**
     * The setProperties method sets properties using properties from the
     * specified Properties object. If the keys from the specified Properties
     * object already exist, the values of existing properties are replaced with
     * the new properties values; if the keys from the specified Properties
     * object do not exist, the specified key-value pairs are added.
     * 
     * @param properties
     *        The Properties object
     */
    public void setProperties(Properties properties) {
        // Initialize local variables.
        String key = null;
        // Properties.keys() covers only the object's own keys, not its defaults, in hash-table
        // order, so new keys are appended in no fixed order. A non-String key throws
        // ClassCastException at the cast.
        PropertyEntry propertyEntry = null;

        // Loop over Properties object enumeration and set properties.
        Enumeration en = properties.keys();

        // Loop all properties in the Properties object.
        while (en.hasMoreElements()) {
            // Extract property key.
            key = (String) en.nextElement();

            // Get the property value for the specified key.
            String value = properties.getProperty(key);

            // Create a new property entry for the key and value.
            propertyEntry = new PropertyEntry(key, value);

            // Downcall to set.
            setProperty(propertyEntry);
        }
    }

    /**
     * The deleteProperty method deletes the specified property entry from the
     * configuration file.
     * 
     * @param specifiedPropertyEntry
     *        The property entry to delete
     */
    public void deleteProperty(PropertyEntry specifiedPropertyEntry) {
        // Check if property entry parameter is valid.
        if (specifiedPropertyEntry != null) {
            // Create a new property entry iterator.
            Iterator iter = entries_.iterator();

            // Loop all entries.
            boolean deletedPropertyEntry = false;
            // Only the first matching entry is removed.
            while (iter.hasNext() && !deletedPropertyEntry) {
                AbstractEntry entry = (AbstractEntry) iter.next();
                // The whole entry is compared with FTSConfFileHelper.nullableEquals, not just its
                // key.
                if (entry.getType() == 3
                        && FTSConfFileHelper.nullableEquals((PropertyEntry) entry, specifiedPropertyEntry)) {
                    deletedPropertyEntry = true;
                    iter.remove();

                    // Check for line-feed.
                    if (iter.hasNext()) {
                        AbstractEntry linefeedEntry = (AbstractEntry) iter.next();
                        if (linefeedEntry.getType() == 2) {
                            iter.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * The deleteProperty method loops over the configuration file a deletes all
     * properties with the specified key.
     * 
     * @param key
     *        The property key to delete
     */
    public void deleteProperty(String key) {
        // Create a new property entry iterator.
        Iterator iter = entries_.iterator();

        // Loop all entries.
        while (iter.hasNext()) {
            AbstractEntry entry = (AbstractEntry) iter.next();
            // Every entry with this key is removed, not just the first.
            if (entry.getType() == 3
                    && FTSConfFileHelper.nullableEquals(((PropertyEntry) entry).getKey(), key)) {
                iter.remove();

                // Check for line-feed.
                if (iter.hasNext()) {
                    // The following line feed is removed only when it comes right after the
                    // property, so no blank line is left behind.
                    AbstractEntry linefeedEntry = (AbstractEntry) iter.next();
                    if (linefeedEntry.getType() == 2) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * The toProperties method creates a Properties object containing all
     * properties specified in the configuration file.
     * 
     * @return The properties
     */
    public Properties toProperties() {
        // Create a properties object.
        Properties properties = new Properties();

        // Loop over all entries in the configuration file.
        for (Iterator iter = iterator(); iter.hasNext();) {
            // If the entry is a property entry, add a key-value pair to the
            // Properties object.
            AbstractEntry abstractEntry = (AbstractEntry) iter.next();
            if (abstractEntry.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) abstractEntry;
                // When a key appears more than once, the last value wins here. getProperty returns
                // the first, so for "a=1" then "a=2" this gives "2" while getProperty("a") gives
                // "1".
                properties.put(propertyEntry.getKey(), propertyEntry.getValue());
            }
        }

        // Return the properties object.
        return properties;
    }

    /**
     * The getProperties method loops over the configuration file and retrieves
     * all properties with the specified key. This is required because Java
     * properties configuration does support keys with multiple values.
     * 
     * @param key
     *        The specified property key
     * @return The properties
     */
    public List<String> getProperties(String key) {
        // Create a string list for properties.
        List<String> properties = new ArrayList<String>();

        // Loop over all entries in the configuration file.
        for (AbstractEntry entry : this) {
            // If the entry is a property entry with the specified key, add it
            // to the string list.
            if (entry.getType() == 3) {
                PropertyEntry propertyEntry = (PropertyEntry) entry;
                // Values come back in file order, duplicates included. The list is empty, never
                // null, when the key is absent.
                if (propertyEntry.getKey().equals(key)) {
                    properties.add(propertyEntry.getValue());
                }
            }
        }

        // Return the properties string list.
        return properties;
    }

    /**
     * The getProperty method retrieves the value for the specified key.
     * 
     * @param key
     *        The specified property key
     * @return The property key-value pair
     */
    public String getProperty(String key) {
        // Initialize properties value and iterator.
        String propertyValue = null;
        // The loop ends at the first matching entry with a non-null value. It returns null when
        // the key is absent.
        Iterator iter = iterator();

        // Loop over entries until property entry is found or end is reached.
        while (iter.hasNext() && propertyValue == null) {
            // Check if entry is a property entry.
            AbstractEntry entry = (AbstractEntry) iter.next();
            if (entry.getType() == 3) {
                // Set the property value if the property entry for the
                // specified key is found.
                PropertyEntry propertyEntry = (PropertyEntry) entry;
                if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(), key)) {
                    propertyValue = propertyEntry.getValue();
                }
            }
        }

        // Return property value.
        return propertyValue;
    }

    /**
     * The getPropertyEntry method retrieves the property entry for the
     * specified key and value.
     * 
     * @param key
     *        The specified property key
     * @param value
     *        The specified property value
     * @return The property entry
     */
    public PropertyEntry getPropertyEntry(String key, String value) {
        // Initialize properties entry and iterator.
        PropertyEntry propertyValue = null;
        Iterator iter = iterator();

        // Loop over entries until property entry is found or end is reached.
        while (iter.hasNext() && propertyValue == null) {
            // Check if entry is a property entry.
            AbstractEntry entry = (AbstractEntry) iter.next();
            if (entry.getType() == 3) {
                // Set the property value if the property entry for the
                // specified key is found.
                PropertyEntry propertyEntry = (PropertyEntry) entry;
                if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(), key)
                        && FTSConfFileHelper.nullableEquals(propertyEntry.getValue(), value)) {
                    // This returns the live entry from the list, so changing it changes the file.
                    propertyValue = propertyEntry;
                }
            }
        }

        // Return property entry.
        return propertyValue;
    }

    /**
     * The commentProperty method comments out the first property with the
     * specified key.
     * 
     * @param commentStart
     *        Comment start token
     * @param key
     *        The property key
     */
    public void commentProperty(String commentStart, String key) {
        // Check if key prarameter valid.
        if (key != null) {
            // Get the property value from the configuration file, look up its
            // property entry and call local method.
            String value = getProperty(key);
            // getPropertyEntry finds the same first entry with this key and value, so the first
            // occurrence is the one commented out.
            if (value != null) {
                commentProperty(commentStart, getPropertyEntry(key, value));
            }
        }
    }

    /**
     * The commentProperty method disables an enabled property entry.
     * 
     * @param commentStart
     *        Comment start token
     * @param searchPropertyEntry
     *        The property entry to disable
     */
    public void commentProperty(String commentStart, PropertyEntry searchPropertyEntry) {
        // Check if propertyEntry parameter is valid.
        if (searchPropertyEntry != null) {
            // Same token rule as addComment: the first configured token, or "#" when the list is
            // empty.
            String startToken = commentStart;
            if (startToken == null) {
                List commentStartTokens = getCommentStartTokens();
                if (commentStartTokens != null && commentStartTokens.size() > 0) {
                    startToken = (String) commentStartTokens.get(0);
                } else {
                    startToken = DEFAULT_COMMENT_START_TOKEN;
                }
            }

            // Create configuration file list iterator.
            ConfigurationFileListIterator iter = getConfigurationFileListIterator();
            boolean foundPropertyEntry = false;
            while (iter.hasNext() && !foundPropertyEntry) {
                AbstractEntry entry = iter.next();
                if (entry.getType() == 3) {
                    PropertyEntry propertyEntry = (PropertyEntry) entry;
                    // The property is replaced in place, so its following line feed stays and the
                    // line keeps its position. The comment body is the property's toString(), so
                    // the original text can be restored later.
                    if (FTSConfFileHelper.nullableEquals(propertyEntry.getKey(), searchPropertyEntry.getKey())
                            && FTSConfFileHelper.nullableEquals(propertyEntry.getValue(), searchPropertyEntry.getValue())) {
                        // Create comment entry needed, and preceed property
                        // entry with comment
                        // start token.
                        CommentEntry commentEntry = new CommentEntry(startToken, propertyEntry.toString());

                        // Replace property entry with comment entry.
                        iter.set(commentEntry);
                        foundPropertyEntry = true;
                    }
                }
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Properties methods
    // //////////////////////////////////////////////////////////////////////

    /**
     * The getCharsetName method returns the charactor set name.
     * 
     * @return The charactor set name
     */
    public String getCharsetName() {
        return charsetName_;
    }

    /**
     * The setCharsetName method sets the charactor set name.
     * 
     * @param charsetName
     *        The charactor set name
     */
    public void setCharsetName(String charsetName) {
        // Read by both parse and save; null means the platform default.
        charsetName_ = charsetName;
    }

    /**
     * The getEncodeUnicode method returns the encode unicode flag.
     * 
     * @return The encode unicode flag
     */
    public boolean getEncodeUnicode() {
        return encodeUnicode_;
    }

    /**
     * The setEncodeUnicode method sets the encode unicode flag.
     * 
     * @param encodeUnicode
     *        The encode unicode flag
     */
    public void setEncodeUnicode(boolean encodeUnicode) {
        // This affects decoding in later parses and entries added or updated later. Unlike the
        // spacing setters, it does not change entries already in the file.
        encodeUnicode_ = encodeUnicode;
    }

    /**
     * The getAllowMultipleValuesPerKey method returns the allow multiple values
     * per key flag.
     * 
     * @return The allow multiple values per key flag
     */
    public boolean getAllowMultipleValuesPerKey() {
        return allowMultipleValuesPerKey_;
    }

    /**
     * The setAllowMultipleValuesPerKey method sets the allow multiple values
     * per key flag.
     * 
     * @param allowMultipleValuesPerKey
     *        The allow multiple values per key flag
     */
    public void setAllowMultipleValuesPerKey(boolean allowMultipleValuesPerKey) {
        allowMultipleValuesPerKey_ = allowMultipleValuesPerKey;
    }

    /**
     * The getWhitespaceCharacters method returns the white-space characters.
     * 
     * @return The white-space characters
     */
    public String getWhitespaceCharacters() {
        return whitespaceCharacters_;
    }

    /**
     * The setWhitespaceCharacters method sets the white-space characters.
     * 
     * @param whitespaceCharacters
     *        The white-space characters
     */
    public void setWhitespaceCharacters(String whitespaceCharacters) {
        // Used to skip indentation, trim keys and find value starts during parsing.
        whitespaceCharacters_ = whitespaceCharacters;
    }

    /**
     * The getCommentStartTokens method returns the comment start token
     * characters.
     * 
     * @return The comment start token characters
     */
    public List<String> getCommentStartTokens() {
        // This is created lazily, so the getter never returns null, even after
        // setCommentStartTokens(null).
        if (commentStartTokens_ == null) {
            commentStartTokens_ = new ArrayList<String>();
        }
        return commentStartTokens_;
    }

    /**
     * The setCommentStartTokens method sets the comment start token characters.
     * 
     * @param commentStartTokens
     *        The comment start token characters
     */
    public void setCommentStartTokens(List<String> commentStartTokens) {
        // The caller's list is stored as is, so later changes to it change parsing and the default
        // comment token.
        commentStartTokens_ = commentStartTokens;
    }

    /**
     * The addCommentStartToken method adds a comment start token character
     * string.
     * 
     * @param commentStartToken
     *        The comment start token character string
     */
    public void addCommentStartToken(String commentStartToken) {
        List<String> commentStartTokens = getCommentStartTokens();
        commentStartTokens.add(commentStartToken);
    }

    /**
     * The removeCommentStartToken method removes a comment start token
     * character string.
     * 
     * @param commentStartToken
     *        The comment start token character string
     */
    public void removeCommentStartToken(String commentStartToken) {
        List<String> commentStartTokens = getCommentStartTokens();
        // Only the first occurrence of a duplicated token is removed.
        commentStartTokens.remove(commentStartToken);
    }

    /**
     * The getStrictKeyValueSeparators method returns the strict key-value
     * separator characters.
     * 
     * @return The strict key-value separator characters
     */
    public String getStrictKeyValueSeparators() {
        return strictKeyValueSeparators_;
    }

    /**
     * The setStrictKeyValueSeparators method sets the strict key-value
     * separator characters.
     * 
     * @param strictKeyValueSeparators
     *        The strict key-value separator characters
     */
    public void setStrictKeyValueSeparators(String strictKeyValueSeparators) {
        // Only one of these characters is consumed after the key's trailing whitespace.
        strictKeyValueSeparators_ = strictKeyValueSeparators;
    }

    /**
     * The getKeyValueSeparators method returns the key-value separator
     * characters.
     * 
     * @return The key-value separator characters
     */
    public String getKeyValueSeparators() {
        return keyValueSeparators_;
    }

    /**
     * The setKeyValueSeparators method sets the key-value separator characters.
     * 
     * @param keyValueSeparators
     *        The key-value separator characters
     */
    public void setKeyValueSeparators(String keyValueSeparators) {
        // Consulted only while parsing; entries already parsed keep their separator.
        keyValueSeparators_ = keyValueSeparators;
    }

    /**
     * The getUseKeySeparatorSpacing method returns the use key-separator
     * spacing flag.
     * 
     * @return The use key-separator spacing flag
     */
    public boolean getUseKeySeparatorSpacing() {
        return useKeySeparatorSpacing_;
    }

    /**
     * The setUseKeySeparatorSpacing method sets the use key-separator spacing
     * flag.
     * 
     * @param useKeySeparatorSpacing
     *        The use key-separator spacing flag
     */
    public void setUseKeySeparatorSpacing(boolean useKeySeparatorSpacing) {
        // Set value.
        useKeySeparatorSpacing_ = useKeySeparatorSpacing;

        // Iterate over entries, setting all property entries with new flag
        // value.
        AbstractEntry entry;
        // Existing property entries are updated too, so the new spacing applies to the whole file
        // on the next save.
        for (Iterator iter = iterator(); iter.hasNext();) {
            entry = (AbstractEntry) iter.next();
            if (entry.getType() == 3) {
                ((PropertyEntry) entry).setUseKeySeparatorSpacing(useKeySeparatorSpacing);
            }
        }
    }

    /**
     * The getUseSeparatorValueSpacing method returns the use
     * separator-value-spacing flag.
     * 
     * @return The use separator-value-spacing flag
     */
    public boolean getUseSeparatorValueSpacing() {
        return useSeparatorValueSpacing_;
    }

    /**
     * The setUseSeparatorValueSpacing method sets the separator-value-spacing
     * flag.
     * 
     * @param useSeparatorValueSpacing
     *        The separator-value-spacing flag
     */
    public void setUseSeparatorValueSpacing(boolean useSeparatorValueSpacing) {
        // Set value.
        useSeparatorValueSpacing_ = useSeparatorValueSpacing;

        // Iterate over entries, setting all property entries with new flag
        // value.
        AbstractEntry entry;
        // Same as key spacing: every existing property entry takes the new flag.
        for (Iterator iter = iterator(); iter.hasNext();) {
            entry = (AbstractEntry) iter.next();
            if (entry.getType() == 3) {
                ((PropertyEntry) entry).setUseSeparatorValueSpacing(useSeparatorValueSpacing);
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Protected methods.
    // //////////////////////////////////////////////////////////////////////

    /**
     * The parseProperty method creates a new property entry from the specified
     * text.
     * 
     * @param br
     *        The buffered reader
     * @param lineText
     *        The line text
     * @param lineTextLength
     *        The text length
     * @param firstNonWhitespaceCharIndex
     *        The first non-whitespace character index
     * @return The property entry
     * @throws IOException
     *         The I/O error
     */
    protected PropertyEntry parseProperty(BufferedReader br, String lineText, int lineTextLength, int firstNonWhitespaceCharIndex)
            throws IOException {
        // Initialize local settings.
        String whitespaceCharacters = getWhitespaceCharacters();
        // This stays '=' when the line has no separator at all, for example a bare "key" line.
        char keyValueSeparator = '=';
        String strictKeyValueSeparators = getStrictKeyValueSeparators();

        // Initialize line variable for possible use below.
        String nextLineText = null;

        // Loop, looking for continued lines (line continues with escaped '\').
        while (continueLine(lineText)) {
            // Read next line of input.
            nextLineText = null;
            // Lines read here are merged into this one property and get no LineFeedEntry of their
            // own. The caller adds a single line feed for the whole merged entry.
            if (br != null) {
                nextLineText = br.readLine();
            }
            // At end of input the continuation joins with an empty string, so a trailing backslash
            // on the last line is simply dropped.
            if (nextLineText == null) {
                nextLineText = "";
            }

            // Extract text, to be appended to previous line, by parsing
            // white-space.
            String textUpToEscapedNewLine = lineText.substring(0, lineTextLength - 1);
            int nextLineStartIndex;
            for (nextLineStartIndex = 0; nextLineStartIndex < nextLineText.length(); nextLineStartIndex++) {
                if (whitespaceCharacters.indexOf(nextLineText.charAt(nextLineStartIndex)) == -1) {
                    break;
                }
            }
            String remainingText = nextLineText.substring(nextLineStartIndex, nextLineText.length());
            // Joining drops the trailing backslash and the leading whitespace of the next line.
            // For example, "a=b \" followed by "   c" becomes "a=b c".
            String combinedText = textUpToEscapedNewLine + remainingText;

            // Re-set local variables.
            lineText = new String(combinedText);
            // firstNonWhitespaceCharIndex stays valid after a join because text is only appended
            // after it.
            lineTextLength = lineText.length();
        }

        // Values and flags for loop.
        int keyValueSeparatorIndex = -1;
        int keyEndIndex = firstNonWhitespaceCharIndex;
        boolean keyValueSeparatorFound = false;

        // Parse text from the first non-white-space character.
        String keyValueSeparators = getKeyValueSeparators();
        // The key ends at the first separator character, and whitespace counts as a separator by
        // default. For "key value" the key is "key", the separator stays ' ' and the value is
        // "value".
        while (keyEndIndex < lineTextLength && !keyValueSeparatorFound) {
            char ch = lineText.charAt(keyEndIndex);
            // A backslash and the character after it are both kept in the key and never end it.
            // For "a\=b=c" the key is "a\=b" and the value is "c".
            if (ch == '\\') {
                // Skip escaped characters.
                keyEndIndex++;
                keyEndIndex++;
                continue;
            } else if (keyValueSeparators.indexOf(ch) != -1) {
                // Set key-value separator flag and find position of key-value
                // separator.
                keyValueSeparator = ch;
                keyValueSeparatorIndex = keyEndIndex;
                keyValueSeparatorFound = true;
            } else {
                keyEndIndex++;
            }
        }

        // Remove trailing white-space from key.
        while (keyEndIndex > firstNonWhitespaceCharIndex) {
            if (keyEndIndex > 0) {
                char ch = lineText.charAt(keyEndIndex - 1);
                if (whitespaceCharacters.indexOf(ch) != -1) {
                    keyEndIndex--;
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // Skip white-space locations.
        int valueStartIndex;
        // The value search starts at the end of the trimmed key, not after the separator. This
        // lets a strict separator that follows whitespace still be found.
        for (valueStartIndex = keyEndIndex; valueStartIndex < lineTextLength; valueStartIndex++) {
            char ch = lineText.charAt(valueStartIndex);
            if (whitespaceCharacters.indexOf(ch) == -1) {
                break;
            }
        }

        // Check if next character is a strict key-value separator character
        // and, if so, use it as the separator.
        if (valueStartIndex < lineTextLength) {
            char ch = lineText.charAt(valueStartIndex);
            // Only one strict separator is consumed, so for "a==b" the key is "a", the separator
            // is '=' and the value is "=b".
            if (strictKeyValueSeparators.indexOf(ch) != -1) {
                keyValueSeparator = ch;
                keyValueSeparatorIndex = valueStartIndex;
                ++valueStartIndex;
            }
        }

        // Skip any remaining white-space.
        for (; valueStartIndex < lineTextLength; valueStartIndex++) {
            char ch = lineText.charAt(valueStartIndex);
            if (whitespaceCharacters.indexOf(ch) == -1) {
                break;
            }
        }

        // Init property values.
        String keyText = lineText.substring(firstNonWhitespaceCharIndex, keyEndIndex);
        // For a line holding only a key, the value is "" and both spacing strings stay null.
        // Spacing strings can be empty but non-null when the separator touches the key or the
        // value.
        String valueText = "";
        String keySeparatorSpacing = null;
        String separatorValueSpacing = null;

        // Extract value string if a value exists.
        if (keyEndIndex < lineTextLength) {
            // Worked example for "key : value": the key scan stops at the space at index 3, the
            // strict pass moves the separator to the colon at 4, and the value starts at 6, so
            // keySeparatorSpacing is " " (3 to 4) and separatorValueSpacing is " " (5 to 6).
            valueText = lineText.substring(valueStartIndex, lineTextLength);
            keySeparatorSpacing = lineText.substring(keyEndIndex, keyValueSeparatorIndex);
            separatorValueSpacing = lineText.substring(keyValueSeparatorIndex + 1, valueStartIndex);
        }

        // Unencode unicode values.
        if (getEncodeUnicode()) {
            // Decoding runs after the key and value are split, so an encoded separator character
            // cannot split the line. Nothing is decoded unless the encode-unicode flag is set
            // before parse.
            keyText = UnicodeHelper.decodeString(keyText);
            valueText = UnicodeHelper.decodeString(valueText);
        }

        // Create and return new property entry for the configuration file.
        PropertyEntry propertyEntry = new PropertyEntry(keyText, valueText, keyValueSeparator, getEncodeUnicode(), getUseKeySeparatorSpacing(), keySeparatorSpacing,
                getUseSeparatorValueSpacing(), separatorValueSpacing);
        return propertyEntry;
    }
}
