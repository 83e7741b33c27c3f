/*
 * Reads a plain-text definition file line by line and builds a FileContent of the object
 * definitions it finds. Each object starts with a "begin ..." line, followed by property lines
 * with fixed-width labels such as "   name           : ", and ends at a line starting with "end".
 * The public parse methods open the file, loop over its lines and hand each line to prefix checks.
 * Helper methods then read further lines from the same reader to finish the current block, so the
 * outer loop picks up right after that block. The abort flag is checked in every reading loop, so
 * setAbort(true) from another caller stops parsing between lines.
 */
package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.Timestamp;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Definition File Parser
 */
public class DefinitionFileParser implements IFileParser {

    /**
     * Stop request read by every line loop. When true, loops end early and the public methods
     * return whatever was collected up to that point.
     */
    boolean abort = false;

    public DefinitionFileParser() {
        super();
    }

    public boolean isAbort() {
        return abort;
    }

    /**
     * Lists only applications. It needs just the "begin application" line and the name line that
     * follows it, so no other block is parsed.
     */
    @Override
    public FileContent parseApplications(String fileName) throws DefinitionException,
                                                  IOException  {
        FileContent returnValue = new FileContent();
        BufferedReader reader = Util.openFile(fileName, null);
        String line = null;
        int linenum = 0;
        String name = null;
        try {
            // On an abort, the loop ends quietly and the partial result is returned rather than an
            // error.
            while (((line = reader.readLine()) != null) && !isAbort()) {
                linenum++;
                // The name is taken from the very next line. If that line lacks the name label,
                // parseName returns null and an item with a null name is still added.
                if (line.startsWith("begin application")) {
                    line = reader.readLine();
                    name = parseName(line);
                    returnValue.addItem(new DefinitionItemData(
                            DefinitionItemType.APPLICATION, name, RelatedType.FULL));
                }
            }
        } catch (Exception e) {
            reader.close();
            // Any failure inside the loop, such as a NumberFormatException from a numeric field,
            // is rethrown as DefinitionException. The reader is closed in finally either way.
            throw new DefinitionException(
                    "Error encountered while parsing definition file for content", e.getCause());
        } finally {
            reader.close();
        }
        return returnValue;
    }

    /**
     * Returns the objects that follow the application block named appName, up to the next "begin
     * application" line or the end of the file. Application entries themselves are dropped from
     * the result.
     */
    @Override
    public FileContent parseObjectsInApplication(String path, String appName) throws DefinitionException,
    IOException  {
        FileContent returnValue = new FileContent();
        BufferedReader reader = Util.openFile(path, null);
        String line = null;
        int linenum = 0;
        String name = null;
        // Turns true on the matching application header and stays true. Every line after that
        // point is dispatched to parseLine.
        boolean appStarted = false;
        try {
            while (((line = reader.readLine()) != null) && !isAbort()) {
                linenum++;
                if (isAbort()) {
                    break;
                }
                // A second application header after the match ends the scan. Headers of other
                // applications seen before the match only have their name compared.
                if (line.startsWith("begin application")) {
                    if( appStarted ) {
                       break;
                    } else {
                        line = reader.readLine();
                        name = parseName(line);
                        // Matching is exact and case-sensitive, for example "Sales" does not match
                        // "sales".
                        if( name.equals( appName) ) {
                            appStarted = true;
                        }
                    }
                }
                // On the header's own iteration, line holds the name line read just above. That
                // line starts with no "begin" prefix, so parseLine ignores it.
                if( appStarted ) {
                    this.parseLine(line, reader, returnValue);
                }
            }
        } catch (Exception e) {
            reader.close();
            throw new DefinitionException(
                    "Error encountered while parsing definition file for content", e.getCause());
        } finally {
            reader.close();
        }
        // Containers of type 2 inside the range are stored under APPLICATION by parseContainer,
        // and this loop removes that entry. The break right after the removal stops the loop from
        // walking the key set once it has changed.
        for( DefinitionItemType t: returnValue.keySet()) {
            if( t.equals(DefinitionItemType.APPLICATION)) {
               returnValue.remove(t);
               break;
            }
        }
        return returnValue;
    }

    
    /**
     * Collects every recognised object in the whole file, with no application filtering.
     */
    @Override
    public FileContent parseObjects(String fileName) throws DefinitionException,
    IOException {
        FileContent returnValue = new FileContent();
        BufferedReader reader = Util.openFile(fileName, null);
            String line = null;
            int linenum = 0;
            try {
                while (((line = reader.readLine()) != null) && !isAbort()) {
                    linenum++;
                    this.parseLine(line, reader, returnValue);
                }
            } catch (Exception e) {
                reader.close();
                throw new DefinitionException(
                        "Error encountered while parsing definition file for content", e.getCause());
            } finally {
                reader.close();
            }
        return returnValue;
    }
    /**
     * Dispatches one line on its "begin ..." prefix. The chosen helper consumes the rest of that
     * block from the reader. Lines matching no prefix, including property lines of blocks already
     * skipped, are ignored.
     */
    private void parseLine(String line, BufferedReader reader, FileContent returnValue )
    throws DefinitionException, IOException {
        String name = null;
        // This check must come before the plain "begin schema" check, because "begin schema" is
        // also a prefix of "begin schema data". Form data reads only the next line and adds an
        // item only when that line carries a name.
        if (line.startsWith("begin schema data")) {
            line = reader.readLine();
            name = parseName(line);
            if (name != null) {
                returnValue.addItem(new DefinitionItemData(
                        DefinitionItemType.FORM_DATA, name, RelatedType.NONE));
            }
        } else if (line.startsWith("begin schema")) {
            DefinitionItemData data = parseTypedItem(
                    DefinitionItemType.FORM, reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin active link")) {
            DefinitionItemData data = parseTypedItem(
                    DefinitionItemType.ACTIVE_LINK, reader, null );;
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin char menu")) {
            DefinitionItemData data = parseTypedItem(
                    DefinitionItemType.MENU, reader, null );
            if( data != null) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin container")) {
            DefinitionItemData data = parseContainer( reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin image")) {
            DefinitionItemData data = parseTypedItem( DefinitionItemType.IMAGE, 
                    reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin distributed mapping")) {
            DefinitionItemData data = parseTypedItem( DefinitionItemType.DISTRIBUTED_MAPPING,
                    reader, null );
            if( data != null ) {
               returnValue.addItem(data);
            }
        } else if (line.startsWith("begin filter")) {
            DefinitionItemData data = parseTypedItem( DefinitionItemType.FILTER, 
                    reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin escalation")) {
            DefinitionItemData data = parseTypedItem( DefinitionItemType.ESCALATION, 
                    reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin distributed pool")) {
            DefinitionItemData data = parseTypedItem( DefinitionItemType.DISTRIBUTED_POOL, 
                    reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if (line.startsWith("begin lock block")) {
            StringBuffer structItems = new StringBuffer();
            while (((line = reader.readLine()) != null)) {
                if( line.startsWith("  struct-item-list: ")) {
                    structItems.append(line.replace("  struct-item-list: ", ""));
                    reader.mark(0);
                } else {
                    // step back so the following line is parsed by the caller
                    try {
                        reader.reset();
                    } catch( IOException e ) {
                        // this is ok.  sometimes the reset buffer is not big enough.
                    }
                    // The collected text from all struct-item-list lines is joined without
                    // separators and decoded into locked items.
                    parseStructItems(structItems, returnValue);
                    break;
                }
            }
        } else if( line.startsWith("begin Data Visualization Definition")||
                line.startsWith("begin Data Visulaization Definition")) {
            DefinitionItemData data = parseFlashboardItem( reader, null );
            if( data != null ) {
                returnValue.addItem(data);
            }
        } else if( line.startsWith("begin Flashboards")|| 
                line.startsWith("begin Flashboards")) {
            DefinitionItemData data = parseFlashboard(reader, null);
            if( data != null ) {
                returnValue.addItem(data);
            }
        } 
    }

    /**
     * Scans to the name line or the block end. A FLASHBOARD item is returned only when a name was
     * seen, otherwise null.
     */
    private DefinitionItemData parseFlashboard(
            BufferedReader reader, DefinitionItemData data) 
            throws IOException {
        int linenum = 0;
        String name = null;
        String line = null;
        boolean end = false;
        while (((line = reader.readLine()) != null) && !isAbort()) {
            if (line.startsWith("   name           : ")) {
                name = parseName(line);
            } else if (line.startsWith("end")) {
                end = true;
                break;
            }
        }

        // The data argument is null at every call site, so the result depends only on whether a
        // name was found.
        if (name != null) {
            data = new DefinitionItemData(
                     DefinitionItemType.FLASHBOARD, name, RelatedType.NONE );
        }
        if( data != null && data.getType() != null ) return data;
        return null;
    }

    /**
     * Reads name, module and subtype until "end". It maps a few module and subtype pairs to item
     * types.
     */
    private DefinitionItemData parseFlashboardItem(
            BufferedReader reader, DefinitionItemData data) 
            throws IOException {
        int linenum = 0;
        String name = null;
        String module = null;
        String subtype = null;
        String line = null;
        boolean end = false;
        while (((line = reader.readLine()) != null) && !isAbort()) {
            if (line.startsWith("   name           : ")) {
                name = parseName(line);
            } else if (line.startsWith("   module         : ")) {
                module = parseModule(line);
            } else if (line.startsWith("   subtype        : ")) {
                subtype = parseSubtype(line);
            } else if (line.startsWith("end")) {
                end = true;
                break;
            }
        }
        // All three values must be present. Only module "Flashboard" with subtype FLASHBOARD,
        // VARIABLE or ALARM gives an item, for example subtype ALARM gives FLASHBOARD_ALARM. Any
        // other pair returns null.
        if( name != null  && module != null && subtype != null) {
            if( "Flashboard".equals(module) ) {
                if( "FLASHBOARD".equals(subtype)) {
                    data = new DefinitionItemData(
                            DefinitionItemType.FLASHBOARD, name, RelatedType.NONE );
                } else if( "VARIABLE".equals(subtype)) {
                    data = new DefinitionItemData(
                            DefinitionItemType.FLASHBOARD_VARIABLE, name, RelatedType.NONE );
                } else if( "ALARM".equals(subtype)) {
                    data = new DefinitionItemData(
                            DefinitionItemType.FLASHBOARD_ALARM, name, RelatedType.NONE );
                }
            }
        }
        if( data != null && data.getType() != null ) return data;
        return null;
    }
    /**
     * Reads a container block in two passes. First it reads up to the name line, then through to
     * "end", setting the type from the numeric "type" line along with the audit fields. A
     * container whose type is never set returns null.
     */
    private DefinitionItemData parseContainer(BufferedReader reader, DefinitionItemData data)
            throws IOException {
        boolean hasName = false;
        boolean end=false;
        String line = null;
        // If "end" comes before any name line, the block is finished and nothing is returned.
        while( ((line = reader.readLine()) != null) && !isAbort()) {
            if( line.startsWith("   name           : ")) {
                hasName = true;
                break;
            } else if( line.startsWith("end") ) {
                end = true;
                break;
            }
        }
        String name = null;
        if( hasName ) {
            name = parseName(line);
        }
        if( name != null) {
            DefinitionItemType type = null;
            data = new DefinitionItemData(type, name, RelatedType.NONE);
            // This second loop consumes the rest of the block through "end", so the caller's loop
            // resumes after the container.
            if( end == false ) {
                int linenum = 0;
                while( ((line = reader.readLine()) != null) && !isAbort()) {
                    if( data.getType()==null) {
                        // Only the first recognised type line counts, for example "   type
                        // : 3" gives PACKING_LIST. An unknown number leaves the type null, so a
                        // later type line can still set it. Non-numeric text throws
                        // NumberFormatException, which reaches the caller's catch.
                        if( line.startsWith("   type           : ")) {
                            int ctype = Integer.parseInt(line.substring("   type           : ".length()));
                            switch( ctype  ) {
                                case 1:
                                    data.setType(DefinitionItemType.ACTIVE_LINK_GUIDE);
                                    break;
                                case 2:
                                    data.setType(DefinitionItemType.APPLICATION);
                                    break;
                                case 3:
                                    data.setType(DefinitionItemType.PACKING_LIST);
                                    break;
                                case 4:
                                    data.setType(DefinitionItemType.FILTER_GUIDE);
                                    break;
                                case 5:
                                    data.setType(DefinitionItemType.WEB_SERVICE);
                                    break;
                                default:
                                    type = null;
                                    break;
                            }
                            // Skips the property checks below for the type line, since it carries
                            // none of those fields.
                            continue;
                        }
                    } 
                    // Each property line overwrites any earlier value of the same field. Lines
                    // with other labels are ignored.
                    if( line.startsWith("   timestamp      : ") ) {
                        data.setTimestamp(parseTimestamp( line ));
                    } else if( line.startsWith("   owner          : ") ) {
                        data.setOwner( parseOwner( line ));
                    } else if( line.startsWith("   last-changed   : ")) {
                        data.setLastChanged( parseLastChanged( line));
                    } else if( line.startsWith("end") ) {
                        end = true;
                        break;
                    }
                }
            }
        }
        if( data != null && data.getType() != null ) return data;
        return null;
    }

    /**
     * Shared reader for blocks whose item type is fixed by the begin line. It finds the name, then
     * fills timestamp, owner and last-changed until "end".
     */
    private DefinitionItemData parseTypedItem(DefinitionItemType type,
            BufferedReader reader, DefinitionItemData data) throws IOException {
        boolean hasName = false;
        boolean end=false;
        String line = null;
        // The first loop stops at the name line, so properties placed before the name are not
        // recorded.
        while( ((line = reader.readLine()) != null) && !isAbort()) {
            if( line.startsWith("   name           : ")) {
                hasName = true;
                break;
            } else if( line.startsWith("end") ) {
                end = true;
                break;
            }
        }
        String name = null;
        if( hasName ) {
            name = parseName(line);
        }
        if( name != null) {
            data = new DefinitionItemData(type, name, RelatedType.NONE);
        }
        
        // Without a name, nothing more is read here. The caller's loop then goes over the block's
        // remaining lines, which match no begin prefix.
        if( data != null &&  end == false ) {
            int linenum = 0;
            while( ((line = reader.readLine()) != null) && !isAbort()) {
                if( line.startsWith("   timestamp      : ") ) {
                    data.setTimestamp(parseTimestamp( line ));
                } else if( line.startsWith("   owner          : ") ) {
                    data.setOwner( parseOwner( line ));
                } else if( line.startsWith("   last-changed   : ")) {
                    data.setLastChanged( parseLastChanged( line));
                } else if( line.startsWith("end") ) {
                    end = true;
                    break;
                }
            }
        }
        // Returns null when no name line was found, and every caller checks for that before
        // adding.
        return data;
    }

    /**
     * Lists form views. It remembers the form named after each "begin vui" line and creates one
     * ViewItemData for each "vui  {" block within it.
     */
    public FileContent parseViews(String fileName) throws DefinitionException, IOException{
        FileContent returnValue = new FileContent();
        BufferedReader reader = Util.openFile(fileName, null);
            String line = null;
            int linenum = 0;
            String schemaName = null;
            try {
                while (((line = reader.readLine()) != null) && !isAbort()) {
                    linenum++;
                    if( line.startsWith("begin vui")) {
                        line = reader.readLine();
                        // The name is cut at a fixed offset, the length of the 20-character label,
                        // without checking the label itself.
                        schemaName = line.substring("   name           : ".length());
                        continue;
                    } else if( line.startsWith("vui  {")&& schemaName != null) {
                        // the view attributes follow in a fixed line order
                        line = reader.readLine(); linenum++;
                        // The id, name, label, a skipped line, locale and type are read in that
                        // exact order. Each optional field is set only when its line carries the
                        // expected label, so a different line order leaves those fields unset.
                        Integer viewId = null;
                        if( line.startsWith("   id             : ")) {
                            viewId =  Integer.parseInt(line.replace("   id             : ", ""));
                        }
                        line=reader.readLine(); linenum++;
                        String name = parseName( line );
                        String label = null;
                        line=reader.readLine(); linenum++;
                        if( line.startsWith("   label          : ")) {
                            label = line.replace("   label          : ", "");
                        }
                        // This line is read and discarded so that the next read lands on the
                        // vui-locale line.
                        line=reader.readLine(); linenum++;
                        String locale = null;
                        line=reader.readLine(); linenum++;
                        if( line.startsWith("   vui-locale     : ")) {
                            locale =  line.replace("   vui-locale     : ", "");
                        }
                        Integer type=null; line=reader.readLine(); linenum++;
                        if( line.startsWith("   vui-type       : ")) {
                            type = Integer.parseInt(line.replace("   vui-type       : ", ""));
                        }

                        if( schemaName != null ) {
                            ViewItemData data = new ViewItemData();
                            data.setName(name);
                            data.setForm(schemaName);
                            if( label != null ) data.setLabel(label);
                            if( locale != null ) data.setLocale(locale);
                            if( type != null ) data.setVuiType(type);
                            if( viewId != null ) data.setViewId(viewId);
                            returnValue.addItem(data);;
                        }
                        continue;
                    } else if( line.startsWith("end")) {
                        // Clears the form so that "vui  {" lines outside a "begin vui" block are
                        // not recorded.
                        schemaName = null;
                    }
                }

            } catch (Exception e) {
                reader.close();
                throw new DefinitionException(
                        "Error encountered while parsing definition file for content", e.getCause());
            } finally {
                reader.close();
            }
        return returnValue;
    }

    /**
     * Can be called while a parse runs, since every loop re-reads the flag before each line.
     */
    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    /**
     * Like the other label helpers, returns the text after the label, or null when the line does
     * not start with that label.
     */
    private String parseLastChanged(String line) {
        String returnValue = null;
        if( line.startsWith("   last-changed   : ")) {
            returnValue = line.replace("   last-changed   : ", "");
        }
        return returnValue;
    }

    private String parseModule(String line ) {
        String returnValue = null;
        if( line.startsWith("   module         : ")) {
            returnValue = line.replace("   module         : ", "");
        }
        return returnValue;

    }
    /**
     * Used to test for a name as well as to extract it. Callers treat null as "not a name line".
     */
    private String parseName(String line) {
        String returnValue = null;
        if( line.startsWith("   name           : ")) {
            returnValue = line.replace("   name           : ", "");
        }
        return returnValue;
    }

    private String parseOwner(String line) {
        String returnValue = null;
        if( line.startsWith("   owner          : ")) {
            returnValue = line.replace("   owner          : ", "");
        }
        return returnValue;
    }

    private String parseSubtype(String line ) {
        String returnValue = null;
        if( line.startsWith("   subtype        : ")) {
            returnValue = line.replace("   subtype        : ", "");
        }
        return returnValue;

    }

    /**
     * Returns a Timestamp built from the numeric text after the label. A value that is not a valid
     * long, such as an empty one, gives null instead of an exception.
     */
    private Timestamp parseTimestamp(String line) {
        if( line.startsWith("   timestamp      : ")) {
            String timeString = line.replace("   timestamp      : ", "");
            if( timeString != null ) {
                try {
                    long time = Long.parseLong(timeString);
                    return new Timestamp(time);
                } catch( NumberFormatException n ) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Decodes backslash-separated tokens from the lock block into locked items. Each entry is a
     * type number, an extra container subtype when the type is 12, one skipped token, and then the
     * name.
     */
    private void parseStructItems(StringBuffer structItems, 
            FileContent returnValue ) {
        if( structItems == null || structItems.length() <= 0 ) return;
        // Everything up to and including the first backslash is discarded before entries are read.
        // Text without any backslash gives no items.
        int index = structItems.indexOf("\\");
        if( index <= -1 ) return;
        // toss first backslash
        structItems.delete(0, index+1);
        // Each pass consumes one entry from the front of the buffer. The loop ends when no
        // backslash remains to start a type token.
        while( (index = structItems.indexOf("\\")) != -1 ) {
            String stype = structItems.substring(0, index);
            int type = Integer.parseInt(stype);
            structItems.delete(0, index+1);
            int ctype = -1;
            // For example, the tokens "12\2\x\Sales\" give type 12, subtype 2, skip "x" and give
            // the name "Sales".
            if( type == 12 ) {
                index = structItems.indexOf("\\");
                if( index == -1 ) return; // not enough char
                String cts = structItems.substring(0, index);
                ctype = Integer.parseInt(cts);
                structItems.delete(0, index+1);
            }
            // A missing delimiter means the entry is cut short, and decoding stops with the items
            // found so far.
            index = structItems.indexOf("\\");
            if( index == - 1 ) {
                return; // not enough char
            }
            structItems.delete(0, index + 1);
            index = structItems.indexOf("\\");
            String name = structItems.substring(0, index);
            structItems.delete(0, index+1);
            DefinitionItemType definitionType = 
                DefinitionItemType.fromConstant( type );
            // A container is mapped through its subtype with the same 1 to 5 table as
            // parseContainer. Any other subtype, including -1 when none was read, drops the entry.
            if( definitionType == DefinitionItemType.CONTAINER ) {
                switch( ctype ) {
                    case 1:
                        definitionType = DefinitionItemType.ACTIVE_LINK_GUIDE;
                        break;
                    case 2:
                        definitionType = DefinitionItemType.APPLICATION;
                        break;
                    case 3:
                        definitionType = DefinitionItemType.PACKING_LIST;
                        break;
                    case 4:
                        definitionType = DefinitionItemType.FILTER_GUIDE;
                        break;
                    case 5:
                        definitionType = DefinitionItemType.WEB_SERVICE;
                        break;
                    default:
                        definitionType = null;
                }
            }

            if( definitionType != null) {
                DefinitionItemData data = new DefinitionItemData( definitionType, name, RelatedType.NONE );
                // Every item from a lock block is flagged as locked, which is what separates these
                // from items found through begin blocks.
                data.setLocked( true );
                returnValue.addItem(data);
            }
        }
    }
}
