package com.zaldetra.arsys.api;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Adds application special commands, qualification and assignment parsing and formatting, image
 * objects, client-managed transactions and workflow debugging to the user context. Administrators
 * call special commands directly. Other users go through the *RemedyApplicationCommand active-link
 * process.
 */
public class ARServerUser extends ApiUserContextBase 
{
    private static final Logger logger = Logger.getLogger(ARServerUser.class);

    private String m_transactionHandle = null;

    /**
     * Keyed by command name. Element 0, when it is a String, is the format option appended after
     * the name.
     */
    private static Map<String, Object[]> applicationCommands = new HashMap<>();	
    /**
     * Commands listed here keep a last argument that holds spaces unquoted.
     */
    private static List<String> appCmdsWithLastArgAsIs = new ArrayList<>();

    /**
     * intValue gives the number sent to the server. Every call in this class passes Unknown.
     */
    public enum ExecuteProcessActionType {
        Unknown(0),
        SetFields(2),
        RunProcess(3);

        private int value;

        ExecuteProcessActionType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    /**
     * this will enclose dollar tokens with quotes <br/>
     * this function will double quotes the text and look for $<word>$ and
     * will enclose with quotes
     * @param text the input string
     * @return the token-sanitized string.
     */
    private static String quoteDollarTokens(String text)
    {
        // Quotes are doubled before the whole text is passed to quote, so a "b" becomes a ""b""
        // inside the result.
        String s = quote(text.replace("\"", "\"\""));

        //lets find $token$ and enclose in quotes

        Pattern p = Pattern.compile("(\\$[\\w,\\s]*\\$)");
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();

        while(m.find())
        {
            m.appendReplacement(sb,"\"\\1\"");
        }

        // appendTail copies the text after the last match, or the whole string when nothing
        // matched.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Generates a GUID without a prefix.
     * @return the generated guid
     */
    public String generateGUID() throws ARException
    {
        return generateGUID(null);
    }

    /**
     * Generates a GUID with the given prefix through the Application-Generate-GUID special command.
     */
    public String generateGUID(String prefix) throws ARException
    {
        return executeSpecialCommand("Application-Generate-GUID", prefix).getOutput();
    }

    /**
     * Confirm if the current logged in user is a member of the given group
     * @param groupId the group id
     * @return true if the user is a member of the given group, otherwise false
     */
    public boolean isMemberOfGroup(int groupId) throws ARException
    {
        ProcessResult result = this.executeSpecialCommand("Application-Confirm-Group", groupId);		
        // This is true only when the status is 0 and the output is exactly "1". Any other status
        // gives false, not an exception.
        if(result.getStatus() == 0)
        {
            return result.getOutput().equals("1") ? true : false;
        }
        return false;
    }

    /**
     * Takes an input string representing an AR System assignment action and converts it into an AssignInfo
     * object.
     *
     * If the assignment text parses as a DDE action, the AssignInfo wraps that DDEAction.
     *
     * @param schema the parent schema of the assignment
     * @param fieldId the field Id
     * @param serverName the server name
     * @param assignText the assignment text
     * @return the parsed assignment text as an AssignInfo instance, or null if the text is null or empty
     */
    public AssignInfo parseAssignment(String schema, int fieldId, String serverName, String assignText) throws ARException
    {
        // Null or empty assignment text gives null, without a server call.
        if(assignText == null || assignText.length() == 0)
            return null;

        // A DDE action is recognised locally, so DDE text never reaches the server parser.
        DDEAction action = DDEAction.parse(assignText);
        if (action != null)
            return new AssignInfo(action);

        String s = this.executeSpecialCommand("Application-Parse-Val-SField", schema, fieldId, serverName, assignText).getOutput();

        return decodeAssignment(s);
    }

    /**
     * Takes an input string representing an AR System qualification statement and converts
     * it into the internal QualifierInfo object required within AR System.
     *
     * Returns null when the server major version is 4 or lower.
     */
    public QualifierInfo parseQualification(String schema, String qualText) throws ARException
    {
        return parseQualification(schema, null, qualText);
    }

    public QualifierInfo parseQualification(String schema, String relatedSchema, String qualText) throws ARException
    {
        String encodedQual;

        // For a server with major version 4 or lower, null is returned before any server call is
        // made.
        if (getServerVersionMajor() <= 4)
            return null;

        if (this.isAdministrator()){
            ProcessResult result;
            if(relatedSchema != null)
                result = this.executeSpecialCommand("Application-Parse-Qual-L", schema, relatedSchema, qualText);
            else
                result = this.executeSpecialCommand("Application-Parse-Qual", schema, qualText);
            encodedQual = result.getOutput();
        }
        else {
            // Non-administrators go through an active-link process call instead of the special
            // command. The LinkedHashMap keys are argument positions, and insertion order is kept
            // as written.
            Map<Integer, Object> params = new LinkedHashMap<>();

            // Position 3 selects the operation: 20 when a related schema is given, 2 otherwise.
            // Schema names are passed through quoteDollarTokens, while the qualification text at
            // position 0 is passed unchanged.
            params.put(3, (relatedSchema != null) ? 20 : 2);
            params.put(2,quoteDollarTokens(schema));
            if(relatedSchema != null)
                params.put(1, quoteDollarTokens(relatedSchema));
            params.put(0, qualText);

            ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                    ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
            encodedQual = result.getOutput();
        }

        // do decode
        return decodeQualification(encodedQual);
    }

    public Object parseFilterQualification(String schema, String qualText) throws ARException
    {
        String encodedQualification;

        if (isAdministrator())
            encodedQualification = this.executeSpecialCommand("Application-Parse-Qual-Filter", schema, qualText).getOutput();
        else {
            Map<Integer, Object> params = new LinkedHashMap<>();

            params.put(3, 3);
            params.put(2,quoteDollarTokens(schema));
            params.put(0, qualText);

            ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                    ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
            encodedQualification = result.getOutput();
        }

        // do decoding
        return decodeQualification(encodedQualification);
    }

    public String formatQualification(String schema, Object qualification) throws ARException
    {
        String encodedQualification = null;

        if (qualification instanceof String)
            encodedQualification = (String)qualification;
        else
            encodedQualification = encodeQualification((QualifierInfo)qualification);

        // Null or empty encoded text is returned as is, without a server call.
        if(encodedQualification == null || encodedQualification.length() == 0)
            return encodedQualification;

        String results;
        try
        {
            if (isAdministrator())
                results = this.executeSpecialCommand("Application-Format-Qual-Filter", schema, encodedQualification).getOutput();
            else {
                Map<Integer, Object> params = new LinkedHashMap<>();

                params.put(3, 10);
                params.put(2,quoteDollarTokens(schema));
                params.put(0, encodedQualification);

                ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
                results = result.getOutput();
            }
        } catch (ARException e)
        {
            logger.error("Could not format qualification", e);
            results = String.format("encoded(%s)", encodedQualification);
        }

        return results;
    }


    public QualifierInfo parseSetIfQualification(String schema, String fieldName, String qualText) throws ARException
    {
        String encodedQualifierInfo;
        String setifQualText = qualText;

        // setifQualText loses the "encoded:" prefix here, but the calls below are made with
        // qualText.
        if(setifQualText.startsWith("encoded:"))
            setifQualText = setifQualText.substring("encoded:".length());

        if (isAdministrator())
            encodedQualifierInfo = this.executeSpecialCommand("Application-Parse-Qual-SField", schema, fieldName, qualText).getOutput();
        else {

            Map<Integer, Object> params = new LinkedHashMap<>();

            params.put(3, 4);
            params.put(2,quoteDollarTokens(schema));
            params.put(1, quoteDollarTokens(fieldName));
            params.put(0, qualText);

            ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                    ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
            encodedQualifierInfo = result.getOutput();
        }

        // do decode
        return decodeQualification(encodedQualifierInfo);
    }

    public String formatSetIfQualification(String schema, String fieldName, Object qualification)
        throws ARException
	{
        String encodedQualification = null;

        final String ENCODED_STR = "encoded:";

        if (qualification instanceof String) {
            encodedQualification = (String) qualification;

            // formatSetIfQualification and formatAssignment return text starting with "encoded:"
            // when formatting fails, so that prefix is stripped before re-encoding.
            if(encodedQualification.startsWith(ENCODED_STR))
                encodedQualification = encodedQualification.substring(ENCODED_STR.length());
        }
        else if (qualification instanceof QualifierInfo) {
            encodedQualification = encodeQualification((QualifierInfo)qualification);
        }
         else if (qualification instanceof Object[])
			 encodedQualification = encodeQualification((QualifierInfo) ARTypeMgr.getInstance().
					 ObjectFromVariant(QualifierInfo.class, qualification, this));

        if(encodedQualification == null || encodedQualification.length() <= 0)
            return "";

        String plainQualification;

        try
        {
            if (isAdministrator())
                plainQualification = this.executeSpecialCommand("Application-Format-Qual-SField", schema, fieldName, encodedQualification).getOutput();
            else
            {
                Map<Integer, Object> params = new LinkedHashMap<>();

                // Unlike the other formatters, the positions here start at 4 and skip 1. The
                // operation number is at 4, schema at 3, field name at 2 and the encoded text at
                // 0.
                params.put(4, 11);
                params.put(3,quoteDollarTokens(schema));
                params.put(2, quoteDollarTokens(fieldName));
                params.put(0, encodedQualification);

                ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
                plainQualification = result.getOutput();
            }
        }
        catch(Exception e) {
            logger.info("Could not convert qualification, will fallback to using encoded String", e);
            plainQualification = "encoded:" + encodedQualification;
        }

        return plainQualification;
	}

    public String formatAssignment(String schema, int fieldId, String serverNameMap, Object assignObj) throws ARException
    {
        String assign = null;
        if (assignObj instanceof String)
            assign = (String)assignObj;
        else
        {
            // An AssignInfo of type 6 is formatted locally from its DDE action, with no server
            // call. Any other non-String object is cast to AssignInfo here, outside the try, so a
            // wrong type throws ClassCastException to the caller.
            if (assignObj instanceof AssignInfo && (((AssignInfo)assignObj).getAssignType() == 6))
                return ((AssignInfo)assignObj).getDde().format();
            else
                assign = encodeAssignment((AssignInfo)assignObj);
        }

        String results;
        try
        {
            if (isAdministrator())
                results = this.executeSpecialCommand("Application-Format-Val-SField", schema, fieldId, serverNameMap, assign).getOutput();
            else {
                Map<Integer, Object> params = new LinkedHashMap<>();

                params.put(4, 12);
                params.put(3, quoteDollarTokens(schema));
                params.put(2, quoteDollarTokens(Integer.toString(fieldId)));
                params.put(1, quoteDollarTokens(serverNameMap));
                params.put(0, assign);

                ProcessResult result = this.executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0), null, params);
                results = result.getOutput();
            }

            // When the formatted text still holds field ids, the server is asked to map them to
            // names. If that call fails, the id-based text is kept.
            if (Util.isFieldIdPresent(results))
            {
                try
                {
                    results = this.executeSpecialCommand("Application-Map-Ids-To-Names", schema, results).getOutput();
                } catch (ARException e) { }
            }
        } catch (Exception e)
        {
            results = String.format("encoded:(%s)", assign);
        }
        return results;
    }

    /**
     * Runs a special application command. All arguments but the last have their quotes doubled
     * and their $token$ parts quoted; the last argument is quoted when it holds a space, is not
     * quoted yet and the command is not one that takes its last argument as is.
     * @param command the special command name
     * @param args Arguments as object array.
     */
    public ProcessResult executeSpecialCommand(String command, Object... args) throws ARException
    {
        // A command with no entry, or an entry whose first element is not a String, runs with an
        // empty format option.
        Object[] o = applicationCommands.get(command);
        String formatOption = "";
        if (o != null && o[0] != null && o[0] instanceof String)
        {
            formatOption = (String)o[0];
        }

        int numberOfArgs = 0;
        // With one argument, numberOfArgs is 0 and only the last-argument rule below applies. With
        // null args nothing is rewritten.
        if (args != null)
            numberOfArgs = args.length - 1;

        // This loop changes the args array in place, so a caller that passes its own Object[] sees
        // the rewritten values afterwards. Only the non-last arguments go through here: null
        // becomes "", a non-String becomes its toString() unquoted, and a String goes through
        // quoteDollarTokens.
        for (int i = 0; i < numberOfArgs; i++)
        {
            if (args[i] == null)
                args[i] = "";
            else
            {
                if (!(args[i] instanceof String))
                    args[i] = args[i].toString();
                else
                    args[i] = quoteDollarTokens((String)args[i]);
            }
        }

        if(args != null && args.length > 0)
        {
            if (args[args.length - 1] == null)
                args[args.length - 1] = "";
            else
            {
                if (args[args.length - 1] instanceof String)
                {
                    // supporting spaces in the args already if enclosed in quotes
                    if (!isQuoted((String)args[args.length - 1]))
                    {
                        String temp = (String)args[args.length - 1];
                        // The value is trimmed before the space test, so " ab " stays as is and "a
                        // b" gets quoted. A non-String last argument is left for String.format to
                        // render.
                        if (temp.trim().indexOf((char)' ') >= 0)
                        {
                            //supporting some special commands and retaining space as is for last arg
                            if (!appCmdsWithLastArgAsIs.contains(command))
                                args[args.length - 1] = quote((String)args[args.length - 1]);
                        }
                    }
                }
            }
        }

        // The command name and the table's format option are joined first, and that result is then
        // used as the format string for args. Args therefore reach the command text only through
        // format specifiers in the option, and a '%' in the command name would be read as a
        // specifier. With no table entry the option is empty.
        return this.executeProcess(String.format(String.format("%s %s", command, formatOption), args));
    }

    ///// Impl. Backed by ApiProxy

    public HashMap<Integer, ObjectOperationTimes> getObjectChangeTimes() throws ARException
    {
        HashMap<Integer, ObjectOperationTimes> objectChangeTimes = null;

        getApiRecorder().recordCall("ARGetObjectChangeTimes", "goct");

        ApiProxyI proxy = null;
        try
        {
            // Only a ProxyJRpc carries out the call. Another ApiProxyI throws ARException(2, 98).
            // When neither check matches, null is returned.
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                objectChangeTimes = ((ProxyJRpc)proxy).ARGetObjectChangeTimes(this);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        }
        finally
        {
            // Being in finally, the result is recorded and the proxy released even when the call
            // throws.
            getApiRecorder().recordResult(this.getLastStatus(), objectChangeTimes);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return objectChangeTimes;
    }

    /* For Image objects */

    public Image getImage(String imageName) throws ARException
    {
        return getImage(imageName, (ImageCriteria)null);
    }

    public Image getImage(String imageName, ImageCriteria criteria) throws ARException
    {

        Image image = null;

        getApiRecorder().recordCall("ARGetImage", "gi", imageName);
        checkServerVersion();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                image = ((ProxyJRpc)proxy).ARGetImage(this, imageName, criteria);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        }
        finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        // This runs after the finally block, so the name, flag reset, recording and hash code
        // happen only on success. The name is taken from the request argument.
        image.setName(imageName);
        image.resetChangeFlags();
        getApiRecorder().recordResult(this.getLastStatus(), image);
        image.calculateHashCodeOnGet(criteria);

        return image;
    }

    /**
     * Throws unless the server is version 7.5 or later.
     */
    private void checkServerVersion() throws ARException
    {
        // This requires version 7.5 or later: 7.1 fails, while 7.5 and 8.0 pass. Callers run it
        // after recordCall and before a proxy is taken, so a rejected call is still recorded.
        if (getServerVersionMajor() < 7 || (getServerVersionMajor() == 7 && getServerVersionMinor() < 5))
        {
            throw new ARException(2, 288, "");
        }
    }

    public List<Image> getListImageObjects(String fromImageName) throws ARException
    {
        return getListImageObjects(fromImageName, 0);
    }

    public List<Image> getListImageObjects(String fromImageName, long changedSince) throws ARException
    {
        ImageCriteria ic = new ImageCriteria();
        ic.setRetrieveAll(true);
        return getListImageObjects(fromImageName, changedSince, ic);
    }

    public List<Image> getListImageObjects(String fromImageName, long changedSince, ImageCriteria criteria) throws ARException
    {
        List<Image> imageList = null;
        setCurrentObj(17);

        getApiRecorder().recordCall("ARGetListImage", "gli", fromImageName, changedSince);
        checkServerVersion();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                imageList = ((ProxyJRpc)proxy).ARGetListImageObjects(this, fromImageName, changedSince, criteria);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        }
        finally {
            getApiRecorder().recordResult(this.getLastStatus(), imageList);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        // Null entries in the returned list are skipped. A null or empty list is returned as is.
        if (imageList != null && !imageList.isEmpty())
        {
            for (Image aByImageList : imageList) {
                if (aByImageList != null)
                {
                    aByImageList.calculateHashCodeOnGet(criteria);
                }
            }
        }

        return imageList;
    }

    public List<Image> getListImageObjects() throws ARException
    {
        return getListImageObjects(getListImage());
    }

    public List<Image> getListImageObjects(List<String> imageNames) throws ARException
    {
        ImageCriteria ic = new ImageCriteria();
        ic.setRetrieveAll(true);
        return getListImageObjects(imageNames, ic);
    }

    public List<Image> getListImageObjects(List<String> imageNames, ImageCriteria criteria) throws ARException
    {
        return getListImageObjects(imageNames, 0, criteria);
    }

    public List<Image> getListImageObjects(List<String> imageNames, long changedSince, ImageCriteria criteria) throws ARException
    {
        List<Image> imageList = null;
        setCurrentObj(17);

        getApiRecorder().recordCall("ARGetMultipleImages", "gmi", changedSince, imageNames);
        checkServerVersion();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                imageList = ((ProxyJRpc)proxy).ARGetMultipleImages(this, changedSince, imageNames, criteria);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        }
        finally {
            // Here the proxy is released before the result is recorded, the reverse of the other
            // image calls.
            ProxyManager.getProxyManager().releaseProxy(proxy, this);

            getApiRecorder().recordResult(this.getLastStatus(), imageList);
        }

        if (imageList != null && !imageList.isEmpty())
        {
            for (Image aByImageList : imageList) {
                if (aByImageList != null)
                {
                    aByImageList.calculateHashCodeOnGet(criteria);
                }
            }
        }

        return imageList;
    }

    public void setImage(Image image) throws ARException
    {
        setImage(image, null, null);
    }

    public void setImage(Image image, String newImageName) throws ARException
    {
        setImage(image, newImageName, null);
    }

    void setImage(Image image, String newImageName, String imageRevHistory) throws ARException
    {
        getApiRecorder().recordCall("ARSetImage", "si", image, newImageName, imageRevHistory);
        checkServerVersion();
        // Change flags are computed before sending and reset only after the call returns. If the
        // call throws, the flags stay set.
        image.calculateChangeFlagsOnSet();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).ARSetImage(this, image, newImageName, imageRevHistory);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        } finally{
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy,this);
        }

        image.resetChangeFlags();
    }

    public void createImage(Image image) throws ARException
    {
        createImage(image, null, null);
    }

    public void createImage(Image image, String oldImageName) throws ARException
    {
        createImage(image, oldImageName, null);
    }

    void createImage(Image image, String oldImageName, String imageRevHistory) throws ARException
    {
        getApiRecorder().recordCall("ARCreateImage", "ci", image, oldImageName, imageRevHistory);
        checkServerVersion();
        // The new name and change-flag parameter 0 are cleared before the flags are computed, so
        // they are not sent with a create.
        image.setNewName(null);
        image.getChangeFlags().setParameter(0L, false);
        image.calculateChangeFlagsOnSet();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).ARCreateImage(this, image, oldImageName, imageRevHistory);
            else if (isProxy(proxy))
            {
                throw new ARException(2, 98);
            }
        }
        finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy,this);
        }

        image.resetChangeFlags();
    }

    public void deleteImage(String imageName, boolean includeReferences) throws ARException
    {
        deleteImage(imageName, includeReferences, null, null);
    }

    public void deleteImage(String imageName, boolean includeReferences,
                            String imageRevHistory) throws ARException
    {
        deleteImage(imageName, includeReferences, imageRevHistory, null);
    }

    void deleteImage(String imageName, boolean includeReferences,
                     String imageRevHistory, String extraRefText) throws ARException
    {
        getApiRecorder().recordCall("ARDeleteImage", "di", imageName, includeReferences, imageRevHistory, extraRefText);
        checkServerVersion();
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).ARDeleteImage(this, imageName, includeReferences, imageRevHistory, extraRefText);
            else if (isProxy(proxy)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy,this);
        }
    }

    public List<String> getListImage() throws ARException
    {
        return getListImage(null, 0, null);
    }

    public List<String> getListImage(List<String> imageNames)throws ARException
    {
        return getListImage(imageNames, 0, null);
    }

    public List<String> getListImage(long changedSince) throws ARException
    {
        return getListImage((List<String>)null, changedSince, null);
    }

    public List<String> getListImage(String whereClause) throws ARException
    {
        return  getListImage((List<String>)null, 0, whereClause);
    }

    public List<String> getListImage(List<String> imageNames, long changedSince,
                                     String whereClause) throws ARException {

        List<String> imageNameList = null;

        getApiRecorder().recordCall("ARGetListImage", "gli", imageNames, changedSince, whereClause);
        checkServerVersion();

        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                imageNameList = ((ProxyJRpc)proxy).ARGetListImage(this, imageNames, changedSince, whereClause);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus(), imageNameList);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return imageNameList;
    }

    public void deleteAlert(String alertGUID) throws ARException
    {
        getApiRecorder().recordCall("deleteAlert", "dae", alertGUID);
        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).ARDeleteAlert(this, alertGUID);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /* ==============Client Managed Transactions============== */

    /**
     * Saves the client managed transaction Id within the ARServerUser instance
     */
    private void storeTransactionHandle(String transactionId)
    {
        m_transactionHandle = transactionId;
    }

    /**
     * Returns the current transaction id for the transaction
     * @return the transaction id
     */
    public String getTransactionHandle()
    {
        return m_transactionHandle;
    }

    public String beginClientManagedTransaction() throws ARException
    {
        getApiRecorder().recordCall("ARBeginClientManagedTransaction", "bcmt");
        checkServerVersion();
        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                m_transactionHandle = ((ProxyJRpc)proxy).ARBeginClientManagedTransaction(this);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
            // The handle is stored only when the server call did not throw. If neither proxy check
            // matches, the previous handle is stored again.
            storeTransactionHandle(m_transactionHandle);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus(), m_transactionHandle);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return m_transactionHandle;
    }

    public void endClientManagedTransaction(int commitFlag) throws ARException
    {
        getApiRecorder().recordCall("AREndClientManagedTransaction", "ecmt", commitFlag);
        checkServerVersion();
        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).AREndClientManagedTransaction(this, commitFlag);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
            // The handle is cleared only after the end call returns. If the call throws, the old
            // handle stays in place.
            storeTransactionHandle((String)null);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * The handle is stored locally only, after the version check, with no server call.
     */
    public void setClientManagedTransaction(String transactionId) throws ARException
    {
        checkServerVersion();
        storeTransactionHandle(transactionId);
    }

    /**
     * This clears the local handle without ending anything on the server.
     */
    public void removeClientManagedTransaction() throws ARException
    {
        checkServerVersion();
        storeTransactionHandle((String)null);
    }

    /* ========= CLIENT MANAGED TRANSACTIONS END ================*/


    /* Debugging */

    public int[] wfdExecute(int debugMode) throws ARException
    {
        int[] fieldIdList = null;
        getApiRecorder().recordCall("ARWFDExecute", "dbex", debugMode);
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                fieldIdList = ((ProxyJRpc)proxy).ARWfdExecute(this, debugMode);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return fieldIdList;
    }

    public WfdDebugLocation wfdGetDebugLocation(int timeoutMsec) throws ARException
    {
        WfdDebugLocation wfdLoc = null;
        getApiRecorder().recordCall("ARWFDGetDebugLocation", "dbdl", timeoutMsec);

        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                wfdLoc = ((ProxyJRpc)proxy).ARWfdGetDebugLocation(this, timeoutMsec);
            else if (isProxy(proxy))
                throw new ARException(2, 98);

        } finally {
            getApiRecorder().recordResult(this.getLastStatus(), wfdLoc);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return wfdLoc;
    }

    public int wfdGetDebugMode() throws ARException
    {
        // The result stays 0 when neither proxy check matches.
        int debugMode = 0;
        getApiRecorder().recordCall("ARWFDGetDebugMode", "dbgm");
        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                debugMode = ((ProxyJRpc)proxy).ARWfdGetDebugMode(this);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus(), debugMode);

            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return debugMode;
    }

    public void wfdSetDebugMode(int debugMode) throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetDebugMode", "dbsm", debugMode);
        ApiProxyI proxy = null;
        try
        {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxy))
                ((ProxyJRpc)proxy).ARWfdSetDebugMode(this, debugMode);
            else if (isProxy(proxy))
                throw new ARException(2, 98);
        } finally {
            getApiRecorder().recordResult(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /* ======END DEBUGGING=======*/

}
