package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Implementation class for def parser.
 */
public class DefParserImpl extends AbstractParser {

    /**
     * The log for this class.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DefParserImpl.class);

    /**
     * Buffered reader for the def file.
     */
    private BufferedReader fileReader;

    /**
     * Def parser helper instance.
     */
    private final DefParserHelper parserHelper;

    /**
     * Buffer length.
     */
    private int bufferLength;

    /**
     * Parses the object as long as the parse exception is not encountered.
     */
    private boolean errorParsingObject;

    /**
     * String builder instance.
     */
    private final StringBuilder completeStr;

    /**
     * Line reader string builder instance.
     */
    private final StringBuilder lineSB;

    /**
     * Pattern for replacing control A characters contained in the line.
     */
    private final Pattern pattern;

    /**
     * Def next tag.
     */
    private TagValuePair nextTag;

    /**
     * String containing the continuation character.
     */
    private static String continuationString;
    static {
        continuationString = new StringBuilder().append(DefCharacter.CONT_CHAR.val()).toString();
    }

    /**
     * Parameterized constructor for DefParserImpl.
     *
     * @param listener
     *            The ParseListener.
     */
    DefParserImpl(final ParseListener listener) {
        super(listener);
        parserHelper = DefParserHelper.getInstance();
        completeStr = new StringBuilder();
        lineSB = new StringBuilder();
        pattern = Pattern.compile("\u0001");
    }

    @Override
    public void parse(final ParserContext context) throws ARException {

        listener.reset();
        listener.setImportFormat(context.getType());

        // The buffer length.
        bufferLength = context.getBuffer().length;

        // Initialize the next tag value pair with null.
        nextTag = null;

        // read def file content from data
        byte[] bytes = context.getBuffer();

        listener.setCharset(context.getCharset());

        // open the file for reading
        fileReader = openFile(bytes, null);
        TagValuePair pair = null;
        try {
            while ((pair = getNextTagValuePair()) != null) {
                fireParseEvent(context.getCallContext(), pair, context.getCharset());
            }
        } catch (IOException e) {
            String errorMsg = "Exception encountered while parsing def file: ";
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error(MessageFormat.format(errorMsg, e.getMessage()), e);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Exception encountered while parsing def file:", e);
            }
            throw new ARException(2, 402);
        } finally {
            closeReader(fileReader);
        }
    }

    /**
     * Returns the next tag value pair from def file.
     *
     * @return The TagValuePair.
     * @throws ARException
     *             If an error occurred.
     * @throws IOException
     *             If an I/O error occurred.
     *
     */
    private TagValuePair getNextTagValuePair() throws ARException, IOException {

        TagValuePair pair = null;
        if (nextTag != null) {
            pair = nextTag;
            nextTag = null;
        } else {
            final String line = getNextLine();

            pair = parseLine(line);
        }

        TagValuePair newPair = pair;
        while (true) {
            if (newPair == null || noContinuedTag(newPair.tag)) {
                break;
            }

            boolean implicitCont = implicitlyContinuedTag(newPair.tag);
            boolean conditionalCont = conditionallyContinuedTag(newPair.tag);
            int npValLen = newPair.getValue().length();
            String next;
            // A value ending in the continuation character is continued on the next line
            if (npValLen > 0 && newPair.getValue().substring(npValLen - 1).equals(continuationString)
                    && !implicitCont && !conditionalCont) {
                next = getNextLine();
                newPair = parseLine(next);
                if (newPair != null && newPair.tag.equals(pair.tag) && newPair.getValue().length() > 0) {

                    StringBuilder sb_temp = pair.getValue();
                    pair.getValue().deleteCharAt(sb_temp.length() - 1).append(newPair.getValueAsString());
                } else {
                    pair.getValue().deleteCharAt(pair.getValue().length() - 1);
                    nextTag = newPair;
                    break; // exit
                }
            } else if (implicitCont) {
                boolean eolContinuation = false;
                int expVersion = ParseUtil.getExportVersion();
                // Only for export versions up to 3
                if (expVersion != 0 && expVersion <= 3 && npValLen > 2
                        && newPair.getValue().substring(npValLen - 1).equals(continuationString)) {
                    eolContinuation = true;
                }

                // if its one of these tags, it is continued on the next line
                next = getNextLine();
                newPair = parseLine(next);
                if (newPair == null) {
                    continue;
                } else if (newPair.tag.equals(pair.tag)) {
                    if (eolContinuation) {
                        StringBuilder sb_temp = pair.getValue();
                        pair.getValue().deleteCharAt(sb_temp.length() - 1);
                    }
                    pair.getValue().append(newPair.getValueAsString());
                } else {
                    nextTag = newPair;
                    break; // exit
                }
            } else if (conditionalCont) {
                next = getNextLine();
                newPair = parseLine(next);
                if (newPair == null) {
                    continue;
                } else if (checkContinuationCondition(newPair, pair)) {
                    int i = newPair.getValue().indexOf(DefItemLabel.FILE_SEPARATOR.toString());
                    if ((i + 1 > 0) && (i + 1 <= newPair.getValue().length())) {
                        pair.append(newPair.getValue().substring(i + 1));
                    }
                } else {
                    nextTag = newPair;
                    break; // exit
                }
            } else {
                break; // exit
            }
        }
        return pair;
    }

    /**
     * (Continuation Condition) Returns true if the new TagValuePair's value String represents a part of the previous TagValuePair's value String;
     * false otherwise. For the character menu, a continuing value starts with the separator; for other tags, both values must share the same
     * portion before the separator.
     *
     * @param newPair
     *            The new TagValuePair from which to begin the continuance
     * @param oldPair
     *            The old TagValuePair to continue
     * @return The <code>boolean</code> indicating if the continuance should continue
     */
    private boolean checkContinuationCondition(TagValuePair newPair, TagValuePair oldPair) {
        if (newPair.tag.equals(oldPair.tag)) {
            if (newPair.tag.equals(DefItemLabel.CHAR_MENU.toString().trim())) {
                if ((newPair.getValue().substring(0, 1)).equals(DefItemLabel.FILE_SEPARATOR.toString())) {
                    return true;
                }
            } else {
                String newIndex = null;
                String oldIndex = null;

                int i = oldPair.getValue().indexOf(DefItemLabel.FILE_SEPARATOR.toString());
                if ((i > 0) && (i <= oldPair.getValue().length())) {
                    oldIndex = oldPair.getValue().substring(0, i);
                }

                i = newPair.getValue().indexOf(DefItemLabel.FILE_SEPARATOR.toString());
                if ((i > 0) && (i <= newPair.getValue().length())) {
                    newIndex = newPair.getValue().substring(0, i);
                }
                if (null != oldIndex && null != newIndex && oldIndex.equals(newIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * (Tag Identification) Returns the <code>boolean</code> indicating if the tag value is one of those which may legitimately contain additional
     * TagValuePairs for which the continuation condition applies.
     *
     * @param tag
     *            the <code>String</code> representation of the tag value
     * @return the <code>boolean</code> indicating if the tag value may legitimately continue
     */
    private boolean conditionallyContinuedTag(String tag) {
        DefItemLabel dil = DefItemLabel.getDefItem(tag);
        if (dil == null) {
            return false;
        }
        switch (dil) {
        case CHAR_MENU:
        case PUSH_FIELD:
        case SET_FIELD:
            return true;
        default:
            return false;
        }
    }

    /**
     * (Tag Identification) Returns the <code>boolean</code> indicating if the tag value is one of those which should be aggregated into one
     * TagValuePair if there are more than one of them. For example, a filter qualification spread over several lines is aggregated into one
     * TagValuePair.
     *
     * @param tag
     *            the <code>String</code> representation of the tag value
     * @return the <code>boolean</code> indicating if the tag value should be aggregated
     */
    private boolean implicitlyContinuedTag(String tag) {
        DefItemLabel dil = DefItemLabel.getDefItem(tag);
        if (dil == null) {
            return false;
        }
        switch (dil) {
        case ACTLINK_QRY:
        case SVC_IN_FLD_MAP:
        case SVC_OUT_FLD_MAP:
        case ALLOW_CODES:
        case CHANGE_DIARY:
        case COMMAND:
        case CONTENT:
        case DATA:
        case DATA_MAPPING:
        case DIRECT_SQL:
        case DEFAULT:
        case DESCRIPTION:
        case DISPLAY_PROPLIST:
        case TBLFLD_QUERY:
        case ESCALATION_QRY:
        case FILTER_QRY:
        case FUNC_CODES:
        case GET_LIST_FLDS:
        case HELP:
        case IMAGE_CONTENT:
        case JOIN_QRY:
        case MAPPING:
        case MSG_TEXT:
        case NOT_TEXT:
        case OBJECT_PROP:
        case OPEN_DLG_INPUT:
        case OPEN_DLG_OUTPUT:
        case OPEN_DLG_QUERY:
        case OPEN_DLG_MSG_TEXT:
        case RTN_MAPPING:
        case SORT_LIST:
        case VALUE:
        case ARCHIVEINFO_QRY:
        case ASSN_SPECIFIC_LIST:
        case ADD_ASSN_SPECIFIC_LIST:
        case ASSN_PRIMARY_FORM_QUAL:
        case ASSN_SECONDARY_FORM_QUAL:
        case ASSN_ASSOCIATION_FORM_QUAL:
            return true;
        default:
            return false;
        }
    }

    /**
     * Reads the next line of the def file..
     *
     * @return The next line in the file.
     * @throws IOException
     *             If an I/O error occurred.
     */
    private String readLine() throws IOException {
        markLine();

        // clear the line buffer
        final int length = lineSB.length();
        if (length > 0) {
            lineSB.delete(0, length);
        }

        for (int cint = fileReader.read(); cint != -1; cint = fileReader.read()) {
            final char c = (char) cint;
            lineSB.append(c);
            if (c == '\n') {
                break;
            }
        }

        if (lineSB.length() > 0) {

            return lineSB.toString();

        } else {
            return null;
        }
    }

    /**
     * Reads the next line of the def file by skipping empty lines in the file.
     *
     * @return The next line in the file.
     * @throws IOException
     *             If an I/O error occurred.
     */
    private String getNextLine() throws IOException {

        // clear the buffer of the complete line
        final int len = completeStr.length();
        if (len > 0) {
            completeStr.delete(0, len);
        }

        String line;

        line = readLine(); // whole line

        // skipping blank lines
        if (line != null && (line.length() == 1 || line.equals("\r\n"))) {
            for (; line != null && (line.length() == 1 || line.equals("\r\n")); line = readLine()) {
            }
        }

        if (line == null) {
            return null;
        }

        completeStr.append(line);

        /*
         * Lines that are empty, start with Ctrl-A or start with the continuation character belong to the current entry and are appended. Any
         * other line starts the next entry: trailing line breaks are stripped from the current entry and the reader is rewound to that line.
         *
         * If the definition is corrupt this can read till the end of the def file.
         *
         */

        String next = readLine();
        while (next != null) {

            int length = next.length();
            char firstChar = 0;

            if (length > 0) {
                firstChar = next.charAt(0);
            }
            if (length == 0 || firstChar == 1) {
                completeStr.append(next);
                next = readLine();
            } else if (firstChar == DefCharacter.CONT_CHAR.val()) {
                completeStr.append(next);
                next = readLine();
            } else {
                while (completeStr.length() > 0
                        && (completeStr.charAt(completeStr.length() - 1) == '\r' || completeStr.charAt(completeStr.length() - 1) == '\n')) {
                    completeStr.deleteCharAt(completeStr.length() - 1);
                }
                rewind();
                break;
            }
        }
        if (completeStr.length() > 0) {
            // Replace all Control-A characters with line feeds
            return pattern.matcher(completeStr.toString()).replaceAll("\n");
        } else {
            LOGGER.debug("completeStr is empty, so line is null");
            return null;
        }
    }

    /**
     * Marks the file location to mark the current position in the stream.
     *
     * @throws IOException
     *             If an I/O error occurs.
     */
    private void markLine() throws IOException {
        fileReader.mark(bufferLength); // put mark at the begin of the line
    }

    /**
     * Rewinds the file to the last marked position.
     *
     * @throws IOException
     *             If an I/O error occurs.
     */
    private void rewind() throws IOException {
        fileReader.reset();
    }

    /**
     * Fires/notifies parse event to the <code>ParserListener</code>.
     *
     * @param callContext
     *            Context of the client call.
     * @param pair
     *            TagValuePair instance.
     * @param charset
     *            Charset for the def file.
     * @throws ARException
     *             If the def parser encounters an error.
     */
    private void fireParseEvent(final CallContext callContext, final TagValuePair pair, final Charset charset) throws ARException {

        if (pair != null) {

            String tag = pair.tag;
            String value = pair.getValueAsString();
            Object parsedObject = value;
            ParseEvent event = null;

            DefStructLabel struct = DefStructLabel.getDefItem(tag);

            // Lock blocks are not supported
            if (struct != null && DefStructLabel.LOCK_BLOCK.equals(struct)) {
                throw new ARException(2, 9920);
            }

            if (struct == null) {

                DefItemLabel item = DefItemLabel.getDefItem(tag);
                if (item == null) {

                    DefClauseLabel clause = DefClauseLabel.getDefItem(tag);
                    boolean defClause = clause == null;

                    if (!defClause) {
                        event = clause;
                    }

                } else {

                    event = item;

                    try {

                        if (!errorParsingObject) { // just to check if exception occured
                            if (listener.isParseValue(item)) {
                                parsedObject = parseValue(item, value, charset, listener);
                            } else {
                                parsedObject = value;
                            }
                        }
                    } catch (Throwable e) {

                        handleException(callContext, e);
                    }
                }
            } else {
                event = struct;
            }

            if (event != null) {
                if (!errorParsingObject) {
                    try {
                        listener.handleEvent(event, parsedObject);
                    } catch (Throwable e) {
                        handleException(callContext, e);
                    }
                } else {
                    if ((event instanceof DefStructLabel) && ((DefStructLabel) event == DefStructLabel.END)) {
                        errorParsingObject = false;
                    }
                }
            }
        }
    }

    /**
     * Handles the exception encountered while parsing the object.
     *
     * @param callContext
     *            Context of the client call.
     * @param e
     *            The exception thrown by the parser.
     */
    private void handleException(final CallContext callContext, final Throwable e) {

        if (e instanceof ARException) {
            callContext.addMessages(((ARException) e).getLastStatus());

            MetadataDef curObject = listener.getCurrentObject();
            LOGGER.error(new StringBuilder("Error parsing").append(getObjectDetail(curObject)).toString(), e);
            LOGGER.error(e.getMessage());
            errorParsingObject = true;
        } else {

            callContext.addMessage(2, 412, e.getMessage() + ":" + e.getCause());
            MetadataDef curObject = listener.getCurrentObject();

            if (curObject != null) {
                callContext.addMessage(2, 412, curObject.getName());
            }
            LOGGER.error(new StringBuilder("Error parsing").append(getObjectDetail(curObject)).toString());
            LOGGER.error(new StringBuilder(String.valueOf(e.getMessage())).append(":").append(e.getCause()).toString());
            errorParsingObject = true;
        }

    }

    /**
     * Returns the object detail.
     *
     * @param curObject
     *            The instance of the object.
     * @return The detail string of the object.
     */
    private String getObjectDetail(final MetadataDef curObject) {

        String ret = "";
        if (curObject != null) {
            if (curObject instanceof Form) {
                ret = " Form ";
            } else if (curObject instanceof Filter) {
                ret = " Filter ";
            } else if (curObject instanceof ActiveLink) {
                ret = " ActiveLink ";
            } else if (curObject instanceof Escalation) {
                ret = " Escalation ";
            } else if (curObject instanceof Container) {
                ret = " Container ";
            } else if (curObject instanceof Menu) {
                ret = " Menu ";
            } else if (curObject instanceof DSOPool) {
                ret = " DSOPool ";
            } else if (curObject instanceof DSOMap) {
                ret = " DSOMapping ";
            } else if (curObject instanceof ImageObject) {
                ret = " Image ";
            }
            ret = new StringBuilder(ret).append(curObject.getName()).toString();
        }
        return ret;
    }

    /**
     * Parses the value field of event and returns the correct value depending upon its type.
     *
     * @param item
     *            The ardef item label.
     * @param value
     *            The item string.
     * @param charset
     *            The character set to be used while parsing strings contained in item. Can be <code>null</code>.
     * @param listener
     *            The <code>ParseListener</code>.
     * @return The updated parsed object.
     * @throws ARException
     *             If the parsing is not successful.
     */

    private Object parseValue(DefItemLabel item, String value, Charset charset, ParseListener listener) throws ARException {

        Object parsedObject = value;

        switch (item) {

        // The following ardefitems have value in the form of qualification.
        case ACTLINK_QRY:
        case TBLFLD_QUERY:
        case FILTER_QRY:
        case JOIN_QRY:
        case VIEW_QRY:
        case ARCHIVEINFO_QRY:
        case AUDITINFO_QRY:
        case ASSN_PRIMARY_FORM_QUAL:
        case ASSN_SECONDARY_FORM_QUAL:
        case ASSN_ASSOCIATION_FORM_QUAL:
            Qualification qual = this.parserHelper.loadQualification(value, charset);
            parsedObject = qual;
            break;

        // The following ardefitems have value in the form of IndexInfo.
        case ADD_INDEX:
        case INDEX:
            IndexInfo info = this.parserHelper.loadIndexList(value, charset);
            parsedObject = info;
            break;

        // The following ardefitems have value in the form of a map of container owner type to owner names.
        case ADD_CTNR_OWNER:
        case CONTAINER_OWNER:
            Map<Integer, List<String>> owners = this.parserHelper.loadContainerOwners(value, charset);
            parsedObject = owners;
            break;

        // The following ardefitems have value in the form of group id
        case ADD_CTNR_SUBADM:
        case ADD_SCHEMA_SUBADM:
        case CONTAINER_SUBADM:
        case REFERENCE_GROUPS:
        case SCHEMA_SUBADM:
            Collection<Integer> groups = this.parserHelper.loadSubAdminGroupList(value, charset);
            parsedObject = groups;
            break;
        // The following ardefitems have value in the form of permission info.
        case ADD_PERMISSION:
        case PERMISSION:

            final MetadataDef metaDataDef = listener.getCurrentObject();
            // if the content of this tag is of type active link then treat it so
            if (metaDataDef != null && metaDataDef instanceof ActiveLink) {
                Integer[] groupIds = parserHelper.loadActiveLinkPermission(value, charset);
                parsedObject = groupIds;
            } else {
                int[] perm = parserHelper.loadPermission(value, charset);
                parsedObject = perm;
            }
            break;
        // The following ardefitems have value in the form of service input field mapping info.
        case SVC_IN_FLD_MAP:
            List<FieldAssignmentPair> inMappings = this.parserHelper.decodeFieldMapping((String) parsedObject, charset);
            parsedObject = inMappings;
            break;

        // The following ardefitems have value in the form of service output field mapping info.
        case SVC_OUT_FLD_MAP:
            List<FieldAssignmentPair> outMappings = this.parserHelper.decodeFieldMapping((String) parsedObject, charset);
            parsedObject = outMappings;
            break;

        // The following ardefitems have value in the form of currency allow and function code info.
        case ALLOW_CODES:
        case FUNC_CODES:
            List<CurrencyField.CurrencyDetail> curList = this.parserHelper.decodeCurrencyDetail(value, charset);
            parsedObject = curList;
            break;

        // The following ardefitems have value in the form of change diary value.
        case CHANGE_DIARY:
            DiaryListValue diary = this.parserHelper.loadDiaryListValue(value, charset);
            parsedObject = diary;
            break;

        // The following ardefitems have value in the form of display property list.
        case DISPLAY_PROPLIST:
            DisplayProperty dprops[] = this.parserHelper.loadDisplayProperties(value.replaceAll("\u0002", "\r"), charset);
            parsedObject = dprops;
            break;

        // The following ardefitems have value in the form of display instance value.
        case DISPLAY_INSTANCE:
            FieldDisplayPropertyMap dInstance = this.parserHelper.loadDisplayInstance(item, value, charset);
            parsedObject = dInstance;
            break;

        // The following ardefitems have value in the form of enumeration item values.
        case ENUM_VALUE:
            String[] eItemVal = this.parserHelper.loadEnumItemVal(value, charset);
            parsedObject = eItemVal;
            break;

        // The following ardefitems have value in the form of a numbered enumeration item.
        case ENUM_VALUE_NUM:
            EnumItem eItemNum = this.parserHelper.loadEnumItemNum(value, charset);
            parsedObject = eItemNum;
            break;

        // The following ardefitems have value in the form of get list fields.
        case GET_LIST_FLDS:
            List<EntryListFieldInfo> getlistfield = this.parserHelper.loadGetListFields(value, charset);
            parsedObject = getlistfield;
            break;

        // The following ardefitems have value in the form of object properties.
        case OBJECT_PROP:
        case SMOPROP_LIST:
            ObjectPropertyMap map = this.parserHelper.loadObjectProperties(value, charset);
            parsedObject = map;
            break;

        // The following ardefitems have value in the form of sort info.
        case SORT_LIST:
            List<SortInfo> sortInfo = this.parserHelper.loadSortList(value);
            parsedObject = sortInfo;
            break;
        // The following ardefitems have value in the form of value.
        case VALUE:
            Value val = this.parserHelper.decodeValue(value, charset);
            parsedObject = val;
            break;

        // The following ardefitems have value in the form of archive info.
        case ARCHIVEINFO:
        case ARCHIVEINFO_FROM:
            ArchiveInfo archive = this.parserHelper.loadArchiveInfo(item, value, charset);
            parsedObject = archive;
            break;

        // The following ardefitems have value in the form of time.
        case ARCHIVEINFO_TIME:
            EscalationTime arcTime = this.parserHelper.loadArchiveTimeInfo(item, value, charset);
            parsedObject = arcTime;
            break;

        // The following ardefitems have value in the form of associations To Follow.
        case ASSN_TO_FOLLOW:

            parsedObject = new AssociationsToFollow();
            break;

        // The following ardefitems have value in the form of association cardinality
        case ASSN_SEL_TYPE:

            boolean failureC = false;
            try {
                Integer t = Integer.parseInt((String) parsedObject);
                AssociationSelectionType cardinality = AssociationSelectionType.getEnumValue(t);
                if (null == cardinality) {
                    failureC = true;
                }
                parsedObject = t;
            } catch (NumberFormatException e) {
                failureC = true;
            }

            if (failureC) {
                String exceptionMsg = new StringBuilder(DefItemLabel.ASSN_CARDINALITY.toString()).append(parsedObject).toString();
                throw new ARException(2, 402, exceptionMsg);
            }
            break;

        // The following ardefitems have value in the form of set values
        case ASSN_SPECIFIC_LIST:
        case ADD_ASSN_SPECIFIC_LIST:

            Set<String> spcficAssociations = this.parserHelper.decodeStrings((String) parsedObject, charset);
            parsedObject = spcficAssociations;
            break;

        case ARCHIVEINFO_MODIFIEDTIME_QUALIFIER:
            Integer modTimeQual = Integer.parseInt((String) parsedObject);
            parsedObject = modTimeQual;
            break;

        case ARCHIVEINFO_MODIFIEDTIME_QUALIFIER_FIELD:
            Integer modTimeQualField = Integer.parseInt((String) parsedObject);
            parsedObject = modTimeQualField;
            break;

        case ARCHIVEINFO_APPEAR_IN_ARCHIVE_POLICY:
            Integer enable = Integer.parseInt((String) parsedObject);
            parsedObject = enable;
            break;

        // The following def items have values in the form of auditInfo.
        case AUDITINFO:
        case AUDITINFO_FORM:
            AuditInfo audit = this.parserHelper.loadAuditInto(item, value, charset);
            parsedObject = audit;
            break;

        default:
            break;
        }
        return parsedObject;
    }

    /**
     * Opens the def file in a reader.
     *
     * @param bytes
     *            Contains the contents of def file in bytes.
     * @param charSet
     *            The character set to be applied to the string in the file.
     * @return The reader for the def file.
     * @throws ARException
     *             If the character set is not supported.
     */
    private BufferedReader openFile(final byte[] bytes, String charSet) throws ARException {

        InputStream inStream = new ByteArrayInputStream(bytes);

        InputStreamReader streamReader = null;
        BufferedReader fReader = null;
        String localCharSet = "UTF-8";
        if (charSet != null && charSet.trim().length() > 0) {
            localCharSet = charSet;
        }

        try {
            streamReader = new InputStreamReader(inStream, localCharSet);
            fReader = new BufferedReader(streamReader);
            return fReader;
        } catch (UnsupportedEncodingException encodingException) {
            String errorMsg = "Exception encountered while parsing def file:";
            LOGGER.error(MessageFormat.format(errorMsg, encodingException), encodingException);
            throw new ARException(2, 412);
        }
    }

    /**
     * Parses the line and extracts the tag and value from it.
     *
     * @param line
     *            The line to read.
     * @return The tag value pair.
     * @throws ARException
     *             If the line does not contain any tag.
     */
    private TagValuePair parseLine(final String line) throws ARException {

        if (line != null) {

            String tag = "";
            String value = "";

            if (line.startsWith(DefItemLabel.FILE_COMMENT.toString()) || line.length() == 0) {
                tag = DefItemLabel.FILE_COMMENT.toString();
                value = "";
            } else {
                final int index = line.indexOf(":");
                if (index == -1) {
                    tag = line.trim();
                    value = "";
                } else {
                    int i = index + 2; // skip ": "
                    if (i < line.length()) {
                        tag = line.substring(0, i).trim();
                        value = line.substring(i);
                    } else if (i == line.length()) {
                        if (line.startsWith(DefItemLabel.COMMIT_CHANGES.toString())) {
                            // the commit changes tag has no value
                            tag = DefItemLabel.COMMIT_CHANGES.toString().trim();
                        } else {
                            // other tag without a value
                            tag = line.trim();
                            value = "";
                        }
                    } else {
                        // tag without a value in the format 'tag:'
                        tag = line.trim();
                        value = "";
                    }
                }
            }

            return new TagValuePair(tag, value);

        } else {
            return null;
        }
    }

    /**
     * Closes the file reader.
     *
     * @param fileReader
     *            The reader to close.
     */
    private void closeReader(final Reader fileReader) {
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException e) {

                String errorMsg = "Exception encountered while closing  file steam: ";
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error(MessageFormat.format(errorMsg, e));
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Exception encountered while closing the file steam:", e);
                }
            }
        }
    }

    /**
     * (Tag Identification) Returns the <code>boolean</code> indicating if the tag value is one of those which may never continue on another
     * TagValuePair separate from the one that it is already on
     *
     * @param tag
     *            the <code>String</code> representation of the tag value
     * @return the <code>boolean</code> indicating if the tag value can never continue
     */
    private boolean noContinuedTag(String tag) {
        DefItemLabel dil = DefItemLabel.getDefItem(tag);
        if (dil == null) {
            return false;
        }
        switch (dil) {
        case ENUM_VALUE:
        case ENUM_VALUE_NUM:
            // An ampersand at the end of an enumeration line is not
            // a line continuation character.
            return true;
        case NAME:
        case OBJECT:
            return true;
        default:
            return false;
        }
    }

    /**
     * Inner class for storing the value pair of tag and value contained in a def file.
     */
    private class TagValuePair {
        /**
         * The label/tag of the item.
         */
        private final String tag;

        /**
         * The string containing value for the tag.
         */
        private final StringBuilder valueTag = new StringBuilder();

        /**
         * Parameterized constructor for TagValuePair.
         *
         * @param tag
         *            The label string.
         * @param value
         *            The value string.
         */
        TagValuePair(String tag, String value) {
            this.tag = tag;
            this.append(value);
        }

        /**
         * Append the next line value to the current value
         *
         * @param value
         *            The value to append; ignored if <code>null</code>.
         */
        public void append(String value) {
            if (value != null) {
                this.valueTag.append(value);
            }
        }

        /**
         * Returns the value string for the tag.
         *
         * @return The value string.
         */
        public String getValueAsString() {
            return this.valueTag.toString();
        }

        public StringBuilder getValue() {
            return valueTag;
        }
    }
}
