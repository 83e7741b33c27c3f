package com.zaldetra.arsys.artools.arrls;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.JoinFieldMapping;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.OverlaidInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.ViewFieldMapping;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation for setting RLS algorithm for the base forms.
 * The constructor takes an instance of the <code>ARServerUser</code> in order to set RLS algorithm on the base forms.
 */ 
public class RLSUtility {

    private final static String AR_AUTODISCOVERY_FORM_NAME = "AR System:RLS Autodiscovery";
    private final static Set<String> supportedUnionList = new HashSet<String>(){{
        add("SMT:UnionSmartIT_TicketConsole");
        add("SHR:Union_OverviewConsole");
        add("SMT:Social_WorklogView");
    }};
    private final static int FORM_NAME_FIELD_ID = 49804;
    private final static int STATUS_FIELD_ID = 7;
    private final static int REPEAT_COUNT_VALUE = 4;

    private ARServerUser serverUser = null;
    private static ARLogger logger = ARLogger.getLogger("artools");

    /**
     * Constructs the <code>RLSUtility</code> with an instance of <code>ARServerUser</code>.
     * Sets the design mode to 1 in order to perform the Create/Update/Delete operation on the AR Objects which are in overlay mode.
     *
     * @param serverUser An instance of <code>ARServerUser</code>
     **/
    public RLSUtility(ARServerUser serverUser){
        this.serverUser = serverUser;
        // Calls made through this serverUser from now on use overlay group 1. Field creation
        // switches to group 0 for a moment and then restores this.
        serverUser.setOverlayGroup("1");
        serverUser.setDesignOverlayGroup("1");
    }

    /**
     * Performs the change of RLS algorithm for the list of formnames provided in <code>formNames</code> file.
     *
     * @param inputFile The file containing names of the forms for which the RLS algorithm needs to be changed.
     * @param algorithmName The name of the algorithm to change to.
     *
     * @throws ARToolsException
     */ 
    public void performOperation(
            String inputFile,
            String algorithmName
    ) throws ARToolsException{
        long startTime = System.currentTimeMillis();
        try {
            try {
                logger.info("Start Performing RLS algorithm change for the form names recorded in form "+AR_AUTODISCOVERY_FORM_NAME+".");
                performOperationOnFormsFromDatabase(algorithmName);
                logger.info("End Performing RLS algorithm change for the form names recorded in form "+AR_AUTODISCOVERY_FORM_NAME+".");
            } catch (ARException ex) {
                List<StatusInfo> statusList = ex.getLastStatus();
                if (statusList != null && statusList.size() > 0 && statusList.get(0).getMessageNum() == 303){ //NOTIF_OBJECT_DOES_NOT_EXIST
                        logger.warn("Exception while setting RLS algorithm to forms recorded in "+AR_AUTODISCOVERY_FORM_NAME+"." + AR_AUTODISCOVERY_FORM_NAME + " form does not exist.", ex);
                } else {
                    logger.error("Exception while setting RLS algorithm to forms recorded in "+AR_AUTODISCOVERY_FORM_NAME, ex);
                }
            }
            try {
                logger.info("Start Performing RLS algorithm change for the form names provided in input file "+inputFile);
                performOperationOnForms(readFormNamesFromFile(inputFile), algorithmName);
                logger.info("End Performing RLS algorithm change for the form names provided in input file ");
            } catch (ARToolsException ey) {
                throw ey;
            }
        } finally {
            long endTime = System.currentTimeMillis();
            logger.info("Time taken for changing the RLS algorithm for the forms is "+(endTime-startTime)+" msecs.");
        }
    }

    /**
     * Performs the change of RLS algorithm for the list of formnames provided in <code>AR System:RLS Autodiscovery</code> form.
     *
     * @param algorithmName The name of the algorithm to change to.
     *
     * @throws ARException, ARToolsException
     */
    public void performOperationOnFormsFromDatabase(
        String algorithmName
    ) throws ARException, ARToolsException{
        try {
            List<Entry> allEntriesObjFromRLSDb = getRLSSubqueryEligibleFormDetailsFromDatabase();
            if (allEntriesObjFromRLSDb.size() > 0){
                Map<String, List<Entry>> rlsSubqueryEligibleFormNamesNew =
                    getRLSSubqueryEligibleFormNamesFromDatabase(allEntriesObjFromRLSDb);
                for(Map.Entry<String,List<Entry>> entry : rlsSubqueryEligibleFormNamesNew.entrySet()){
                    String formName = entry.getKey();
                    List<Entry> entryList = entry.getValue();
                    performOperationOnForm(formName, algorithmName);
                    logger.info("Close Form Records with formname "+formName+" in "+AR_AUTODISCOVERY_FORM_NAME + ".");
                    // Records are closed only after performOperationOnForm returns. An
                    // ARToolsException there ends the whole loop, and the records of that form and
                    // of every later form stay at status 0. Union forms catch their own
                    // ARException, so their records are closed even when the union change failed.
                    closeFormRecord(entryList);
                }
            } else {
                logger.info("No forms found for RLS operation change in database stored in form :"+AR_AUTODISCOVERY_FORM_NAME+".");
            }
        } catch (ARException ex) {
            throw ex;
        }
    }

    /**
     * This API is used to set the entry of <code>AR System:RLS Autodiscovery</code> form for form/union for which RLS algorithm is changed.
     * @param records entries to be closed.
     */
    private void closeFormRecord(List<Entry> records) {

        // Keep only the entry id of each entry
        List<Entry> statusEntries = new ArrayList<>();
        for (Entry entry : records) {
            // The new entry carries only the entry id and the status put in setFormEntriesStatus, so
            // setEntry writes just the status.
            Entry closeEntry = new Entry();
            closeEntry.setEntryId(entry.getEntryId());
            statusEntries.add(closeEntry);
        }
        // Setting the status to 4 moves the record out of the status 0 query, so a later run does
        // not pick it up again.
        setFormEntriesStatus(statusEntries, REPEAT_COUNT_VALUE);
    }

    /**
     * Method to update status of the entries.
     * @param statusEntries The entries to be updated.
     * @param status The status to update.
     */
    private void setFormEntriesStatus(List<Entry> statusEntries, int status) {
        // A failure on one entry is logged, and the remaining entries are still updated.
        for (Entry entry : statusEntries) {
            try {
                if (logger.isDebugEnabled()) logger.debug("Setting status for entryId "+entry.getEntryId()+" as "+status);
                entry.put(STATUS_FIELD_ID, new Value(status));
                serverUser.setEntry(AR_AUTODISCOVERY_FORM_NAME, entry.getEntryId(), entry, new Timestamp(0L), 0);
            } catch (ARException e) {
                logger.error("Exception while setting the status for the entry in "+AR_AUTODISCOVERY_FORM_NAME,e);
            }
            }

    }

    private int identifyAlgorithm(String algorithmName){

        // Any name that is not one of the four listed maps to 3, the same value as "Subquery". A
        // null name throws NullPointerException, because a switch on a String dereferences it.
        int algorithm = 3;
        switch (algorithmName) {
            case "Default" : algorithm = 0;
                break;
            case "RLS_Split" : algorithm = 1;
                break;
            case "Combined_Likes" : algorithm = 2;
                break;
            case "Subquery" : algorithm = 3;
                break;

        }
        return algorithm;
    }

    /**
     * This method will return a list of field ids in join base form which need to be checked for Join/View Forms.
     *
     * @param embedForm - The form which will be checked for Join/View Forms.
     * @return The data field ids 2, 4, 112 and 60000 to 60999 present on the form.
     */
    List<Integer> getFieldIdsForJoinBaseForms(String embedForm) throws ARToolsException{

        List<Integer> lst = new ArrayList<Integer>();
        try{
            List<Integer> fieldIds = serverUser.getListField(embedForm, 1, 0L);
            for (int i=0; i < fieldIds.size() ; i++){
                // The list keeps ids 2, 4 and 112 and the whole range 60000 to 60999, both ends
                // included.
                if((fieldIds.get(i) == 2 || fieldIds.get(i) == 4
                    || fieldIds.get(i) == 112 || (fieldIds.get(i) >= 60000L && fieldIds.get(i) <= 60999L))){
                    lst.add(fieldIds.get(i));
                }
            }
        }
        catch(ARException e){
            throw new ARToolsException(e);
        }
        return lst;
    }

  /**
   * Method with the main logic of changing the RLS algorithm for the forms.
   *
   * @param formNames A list of formnames.
   * @param algorithmName Algorithm name to change it to.
   */
    private void performOperationOnForms(
            List<String> formNames,
            String algorithmName
    ) throws ARToolsException{
        for (int i = 0; i < formNames.size(); i++){
            String formName = formNames.get(i);
            performOperationOnForm(formName, algorithmName);
        }
    }

  /**
   * Method performing the change of RLS algorithm for a form.
   *
   * @param formName The name of the form for which the RLS algorithm needs to be changed.
   * @param algorithmName The name of the algorithm.
   */
    private void performOperationOnForm(
          String formName,
          String algorithmName
    ) throws ARToolsException{
        int algorithmValue = identifyAlgorithm(algorithmName);
        // Only the three names in supportedUnionList take the union path. The order is fixed:
        // member forms are updated first, then the rebuild service runs for the implementation
        // area, and the union's own properties are set last.
        if (supportedUnionList.contains(formName)) {
            try {
                logger.info("Performing change of RLS operation on Union " + formName);
                String implName = getImplementationAreaForUnion(formName);
                List<String> formsForUnionList = getFormListForUnion(implName);
                performOperationOnForms(formsForUnionList, algorithmName);

                executeServiceToTriggerRebuildOfForms(implName);
                setRLSProperties(formName,algorithmValue);
            } catch (ARException ex) {
                logger.warn("Exception while changing RLS operation on Union:"+formName, ex);
            }
        } else {
            // For a join form this list holds the form itself followed by its distinct leaf base
            // forms. Each of them gets the overlay check and the property update.
            List <String> formForRLSChangesList = identifyFormsForRLSChanges(formName);
            for (int j = 0; j < formForRLSChangesList.size(); j++) {
                setRLSProperties(formForRLSChangesList.get(j),algorithmValue);
            }
        }
    }

  /**
   * Method to execute service(action request) on the form named <code>Union_ConfigurationConsole</code>.
   *
   * @param implementationArea The name of the the implementation area for which the service needs to be run.
   */
    private void executeServiceToTriggerRebuildOfForms(String implementationArea) throws ARException {

        String formName = "SHR:Union_ConfigurationConsole";
        String query = null;
        Entry inputValue = new Entry();
        String serviceName = "RebuildSecurityUnionSvc";
        // The service name and the implementation area are passed as input field values, and no
        // output fields are requested.
        inputValue.put(1000000076, new Value(serviceName));//FLD_SERVICE_NAME
        inputValue.put(304356071, new Value(implementationArea));
        int[] fieldList = {};
        try {
            serverUser.executeService(formName,query,inputValue,fieldList);
        } catch (ARException ex) {
            throw ex;
        }
    }

  /**
   * Method to read the input from the file.
   *
   * @param inputFile The list of formnames are picked up from the input file.
   * @return A list of formnames.
   */
    private List<String> readFormNamesFromFile(String inputFile)
    throws ARToolsException{
        BufferedReader br = null;
        File fileIn = new File(inputFile);
        String nextLine = "";
        List <String> arrayList = new ArrayList<>();

        try {
            br = new BufferedReader(new FileReader(fileIn));
            while ((nextLine = br.readLine()) != null) {
                // Only empty lines are skipped. Lines holding only spaces are kept as form names,
                // and the order and duplicates of the file are kept.
                if (!nextLine.isEmpty()) {
                    arrayList.add(nextLine);
                }
            }
        } catch (FileNotFoundException ex) {
            // A missing file is reported with the RLS_CMD_FILE_NOT_FOUND message, and other read
            // errors wrap the IOException.
            throw new ARToolsException(RLSMessages.RLS_CMD_FILE_NOT_FOUND.toDefMsg(), ex);
        } catch (IOException ey) {
            throw new ARToolsException(ey);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    // An IOException on close also becomes an ARToolsException.
                    throw new ARToolsException(ex);
                }
            }
        }
        return arrayList;
    }

  /**
   * The form will be searched and if it is a join form
   * new list will be generated with its base forms.
   */
    List<String> identifyFormsForRLSChanges(String formname)
    throws ARToolsException{

        List<String> formList = new ArrayList<>();
        formList.add(formname);
        try {
            Form form = serverUser.getForm(formname);
            // A form of type 2 is handled as a join form, as the JoinForm cast in getLeafBaseForm
            // shows. Other types return a list holding only the given form.
            if (form.getFormType() == 2){
                List<Integer> fieldIdsForJoinBaseForms = getFieldIdsForJoinBaseForms(formname);
                for (int k = 0; k < fieldIdsForJoinBaseForms.size();k++){
                    String nearestBaseForm = getLeafBaseForm(formname,fieldIdsForJoinBaseForms.get(k));
                    // The check skips a base form that several join fields lead to, so it is added
                    // only once.
                    if (!formList.contains(nearestBaseForm))
                        formList.add(nearestBaseForm);
                }
            }
        } catch(ARException ex) {
            throw new ARToolsException(ex);
        }
        return formList;
    }

  /**
   * Method to get the new list of forms.
   *
   * @param formNames A list of formnames.
   * @return The new list of formnames.
   */
    List<String> identifyFormsForRLSChanges(
            List<String> formNames
    ) throws ARToolsException{

        List<String> formList = new ArrayList<>();
        for (int i = 0; i < formNames.size(); i++){
            String formName = formNames.get(i);
            formList.add(formName);
            try {
                Form form = serverUser.getForm(formName);
                if (form.getFormType() == 2){
                    List<Integer> fieldIdsForJoinBaseForms = getFieldIdsForJoinBaseForms(formName);
                    for (int k = 0; k < fieldIdsForJoinBaseForms.size(); k++){
                        String nearestBaseForm = getLeafBaseForm(formName, fieldIdsForJoinBaseForms.get(k));
                        // The check runs against the list built across all input names, so a base
                        // form shared by several joins appears only once.
                        if (!formList.contains(nearestBaseForm)){
                            formList.add(nearestBaseForm);
                        }
                    }
                }
            } catch(ARException ex) {
                throw new ARToolsException(ex);
            }
        }
        return formList;
    }

  /**
   * Loops through the join forms, following the field mapping, till it gets the nearest base form.
   */
    String getLeafBaseForm(String formname,int fieldId)
    throws ARToolsException{

        String nearestBaseForm = null;
        try{
            // The walk goes through nested join forms until it reaches a form whose type is not 2.
            // It returns that form's name.
            while(true){
                Form form = serverUser.getForm(formname);
                Field field = serverUser.getField(formname,fieldId);
                if (form.getFormType() == 2){
                    logger.info("Getting base form for "+formname+" for fieldId: "+ fieldId);
                        JoinForm jform = (JoinForm) form;
                        // Index 0 in the join mapping points to member A and any other index to
                        // member B. The mapped field id becomes the field to follow in that
                        // member.
                        if (((JoinFieldMapping)field.getFieldMap()).getIndex() == 0){
                            formname = jform.getMemberA();
                            fieldId = ((JoinFieldMapping)field.getFieldMap()).getFieldID();
                        }
                        else {
                           formname = jform.getMemberB();
                           fieldId = ((JoinFieldMapping)field.getFieldMap()).getFieldID();
                        }
                } else {
                    nearestBaseForm = form.getName();
                    break;
                }
           }
        }
       catch(ARException ex) {
            throw new ARToolsException(ex);
        }
        return nearestBaseForm;
    }

  /**
   * Method to create the overlay of the form if needed and update its RLS algorithm property.
   *
   * @param formName The name of the form for which property to be updated.
   * @param algorithmValue The value to map to.
   */
    void setRLSProperties(String formName,int algorithmValue)
    throws ARToolsException{

        try {
            Form form = serverUser.getForm(formName);
            ObjectPropertyMap properties = form.getProperties();
            // An overlay is created when property 90015 is absent or 0, before the RLS properties
            // are written.
            if (!properties.containsKey(90015) ||
              properties.get(90015).getIntValue() == 0)
                createOverlay(formName);
            // The form is fetched again inside this call, so the property update works on the
            // definition as it stands after createOverlay.
            setRLSPropertiesForForm(formName,algorithmValue);
        }
        catch(ARException e){
            throw new ARToolsException(e);
        }
    }

  /**
   * Method to create the overlay for the form.
   *
   * @param formname Name of the form for overlay.
   */
    void createOverlay(String formname)
    throws ARToolsException{

        try {
            OverlaidInfo overlaidInfo = new OverlaidInfo(
                formname,
                1,
                null,
                0,
                null,
                21,
                0
            );
            serverUser.createOverlay(overlaidInfo);
            logger.info("Overlay created for :"+formname);
        } catch(ARException e){
            throw new ARToolsException(e);
        }
    }

    /**
     * Replaces bit p of n with the low bit of b and leaves the other bits alone. For example,
     * modifyBit(13, 3, 0) gives 5, since binary 1101 becomes 0101. Only bit 0 of b is used: b = 2
     * clears the bit.
     */
    int modifyBit(int n, int p, int b)
    {
      int mask = 1 << p;
      return (n & ~mask) | ((b << p) & mask);
    }

  /**
   * Method to update the RLS algorithm property for the form,
   * clearing bit 3 of properties 60069 and 60070,
   * and setting the QBE join column property for the supported union forms.
   *
   * @param formname Name of the form for which properties to be updated.
   * @param algorithmValue The value of algorithm.
   */
    void setRLSPropertiesForForm(String formname, int algorithmValue)
    throws ARToolsException{

        try {
            Form form = serverUser.getForm(formname);
            ObjectPropertyMap properties = form.getProperties();
            // The whole update is skipped when property 60078 already holds this algorithm value.
            // A rerun therefore does not rewrite the form, the 60081 join column value or the bits
            // in 60069 and 60070.
            if (!properties.containsKey(60078) ||
            properties.get(60078).getIntValue() != algorithmValue){

                /* Field modifications */
                    logger.info("Modifying: "+formname);
                    if (formname.equals("SHR:Union_OverviewConsole")){
                        try {
                            // Any ARException from this lookup is taken to mean the field is
                            // absent, and the field is then created.
                            serverUser.getField("SHR:Union_OverviewConsole", 302017300);
                        } catch (ARException arEx){
                          Field fi = new com.zaldetra.arsys.api.CharacterField();
                          fi.setForm("SHR:Union_OverviewConsole");
                          fi.setFieldID(302017300);
                          fi.setName("EntryId");
                          fi.setFieldOption(2);
                          fi.setCreateMode(2);
                          ViewFieldMapping vfm = new ViewFieldMapping();
                          vfm.setFieldName("REQUEST_ID");
                          fi.setFieldMap(vfm);
                          try{
                            // The field is created with overlay group 0. The finally block
                            // restores group 1, which the constructor set for every other call,
                            // even when createField fails.
                            serverUser.setOverlayGroup("0");
                            serverUser.setDesignOverlayGroup("0");
                            serverUser.createField(fi, true);
                          } catch (ARException ex){
                              throw new ARToolsException(ex);
                          } finally {
                            serverUser.setOverlayGroup("1");
                            serverUser.setDesignOverlayGroup("1");
                          }
                        }

                      // Change value
                      Value value = new Value("302017300;300968800");
                      properties.put(60081, value);
                    } else if (formname.equals("SMT:Social_WorklogView")) {

                        Value value = new Value("1;1000001563");
                        properties.put(60081, value);

                    }else if (formname.equals("SMT:UnionSmartIT_TicketConsole")) {
                      try {
                        serverUser.getField("SMT:UnionSmartIT_TicketConsole", 302017300);
                      } catch (ARException arEx) {
                        Field fi = new com.zaldetra.arsys.api.CharacterField();
                        fi.setForm("SMT:UnionSmartIT_TicketConsole");
                        fi.setFieldID(302017300);
                        fi.setName("EntryId");
                        fi.setFieldOption(2);
                        fi.setCreateMode(2);
                        ViewFieldMapping vfm = new ViewFieldMapping();
                        vfm.setFieldName("REQUEST_ID");
                        fi.setFieldMap(vfm);
                        try {
                          serverUser.setOverlayGroup("0");
                          serverUser.setDesignOverlayGroup("0");
                          serverUser.createField(fi, true);
                        } catch (ARException ex) {
                          throw new ARToolsException(ex);
                        } finally {
                          serverUser.setOverlayGroup("1");
                          serverUser.setDesignOverlayGroup("1");
                        }
                      }
                      /* Change value */
                      Value value = new Value("302017300;300968800");
                      properties.put(60081, value);
                    }

                if (properties.containsKey(60069)){
                    Value value = properties.get(60069);
                    int tempIsOptimizationEnabled = value.getIntValue();
                    // Only bit 3 is cleared, and the other option bits in the value are kept.
                    tempIsOptimizationEnabled = modifyBit(tempIsOptimizationEnabled, 3, 0);
                    Value finalValue = new Value(tempIsOptimizationEnabled);
                    properties.put(60069, finalValue);
                }

                if (properties.containsKey(60070)){
                    Value value = properties.get(60070);
                    int tempIsOptimizationEnabled = value.getIntValue();
                    tempIsOptimizationEnabled = modifyBit(tempIsOptimizationEnabled, 3, 0);
                    Value finalValue = new Value(tempIsOptimizationEnabled);
                    properties.put(60070, finalValue);
                }

                // Only forms of type 1 get this property
                if (form.getFormType() == 1)
                    properties.put(60080, new Value(1));
                /* Algo Values */
                Value value = new Value(algorithmValue);
                // The algorithm value is written last, after the other property changes, and
                // setForm saves all of them in one call.
                properties.put(60078, value);

                serverUser.setForm(form);
            }
        } catch(ARException e){
            throw new ARToolsException(e);
        }
    }

    /**
     *
     * Method to get entries related to forms for which RLS operation change is required.
     *
     * @return List<Entry> A list of Entry objects.
     */
    private List<Entry> getRLSSubqueryEligibleFormDetailsFromDatabase() throws ARException{

        String embedForm = AR_AUTODISCOVERY_FORM_NAME;
        QualifierInfo qualifier = null;

        /* Build Qualifier based on Status field and value 0*/
        ArithmeticOrRelationalOperand lop1 = new ArithmeticOrRelationalOperand(OperandType.FIELDID,STATUS_FIELD_ID); //Status field id 7
        /* Value */
        ArithmeticOrRelationalOperand rop1 = new ArithmeticOrRelationalOperand(new Value(0)); //value
        RelationalOperationInfo relationalOpInfo1 = new RelationalOperationInfo(1, lop1, rop1);
        QualifierInfo qualInfo1 = new QualifierInfo(relationalOpInfo1);

        /* Build Qualifier based on Repeat Count field and value 4*/
        ArithmeticOrRelationalOperand lop2 = new ArithmeticOrRelationalOperand(OperandType.FIELDID,49803); //field id
        /* Value */
        ArithmeticOrRelationalOperand rop2 = new ArithmeticOrRelationalOperand(new Value(4)); //value
        RelationalOperationInfo relationalOpInfo2 = new RelationalOperationInfo(2, lop2, rop2);
        QualifierInfo qualinfo2 = new QualifierInfo(relationalOpInfo2);

        // Nested qual
        qualifier = new QualifierInfo(1, qualInfo1, qualinfo2);
        List<Entry> arEntryList = null;

        OutputInteger  noOfMatch = new OutputInteger();

        int fldIds[] = {
                            STATUS_FIELD_ID, FORM_NAME_FIELD_ID
                        };


        arEntryList = serverUser.getListEntryObjects(embedForm, qualifier,
                0, 0, null , fldIds, false, noOfMatch);

        // The first call, with start 0 and limit 0, may return fewer entries than the match count.
        // Later chunks reuse the size of that first batch as the chunk size. For example, with
        // 2500 matches and a first batch of 1000, the chunks start at 1000 and then 2000. The loop
        // also stops on an empty chunk, so it ends even if the count and the rows disagree.
        int totalEntriesOfClients = noOfMatch.getValue().getIntValue();
        if(arEntryList.size() < totalEntriesOfClients)
        {
            List<Entry> entryList = arEntryList;
            int maxCount = arEntryList.size();
            int currentIndex = 1;
            do{
                // The start index is the chunk size times the chunk number, so chunks follow each
                // other without gaps after the first batch.
                entryList = getNextChunk(embedForm, qualifier, maxCount * currentIndex, maxCount, fldIds);
                arEntryList.addAll(entryList);
                currentIndex++;
            } while(arEntryList.size() < totalEntriesOfClients && entryList.size() > 0);
        } else {
            logger.info("Fetched all (i.e."+totalEntriesOfClients+") records in one batch");
        }
        return arEntryList;
    }

    /**
     *
     *
     * Method to get all form names related to entries.
     *
     * @param  <code>allEntriesObjFromRLSDb</code> - list of all entries of <code>AR System:RLS Autodiscovery</code> form.
     *
     * @return Map                                 - map of form name to list of entries of <code>AR System:RLS Autodiscovery</code> form.
     */
    private Map<String, List<Entry>> getRLSSubqueryEligibleFormNamesFromDatabase(List<Entry> allEntriesObjFromRLSDb) throws ARException
    {
       // Entries are grouped by the value of field 49804. Each form name is handled once however
       // many records name it. HashMap iteration order is not the order the entries were read in.
       Map<String, List<Entry>> rlsSubquerySupportedFormNames = new HashMap<>();
        for (Entry entry: allEntriesObjFromRLSDb){
            String formName = entry.get(FORM_NAME_FIELD_ID).getValue().toString();
            List<Entry> entryList = rlsSubquerySupportedFormNames.get(formName);
            if(entryList == null){
                entryList = new ArrayList<>();
                rlsSubquerySupportedFormNames.put(formName, entryList);
            }
            entryList.add(entry);
        }
        logger.info("Form Names from Database" + rlsSubquerySupportedFormNames.keySet());
        return rlsSubquerySupportedFormNames;
    }

    /**
     * Method to fetch records of <code>AR System:RLS Autodiscovery</code> from the filtered start index.
     *
     *
     * @param  embedForm          The name of the form
     * @param  qualifier          The QBE
     * @param  startIndex         Starting index from which the records are to be fetched.
     * @param  maxCount           Number of records to be fetched in one call.
     * @param  fldIds             Array indicating the fields of the form <code>AR System:RLS Autodiscovery</code> that should be returned as part of the retrieved entries.
     *
     * @return List<Entry>        List of entries fetched from <code>AR System:RLS Autodiscovery</code> form.
     */
    private List<Entry> getNextChunk(String embedForm, QualifierInfo qualifier, int startIndex, int maxCount, int fldIds[]) throws ARException{

        return serverUser.getListEntryObjects(embedForm, qualifier,
                startIndex, maxCount, null , fldIds, false, null);
    }


    private List<String> getFormListForUnion(String unionImplName){
        List<String> list = getFormListForImplementationArea(unionImplName);
        return list;
    }
    private String getImplementationAreaForUnion(String unionName){
        String implArea = "";
        String formName = "SHR:Union_DataSource_UsedBy";
        try {
            ArithmeticOrRelationalOperand lop1 = new ArithmeticOrRelationalOperand(OperandType.FIELDID,304357071);
            /* Value */
            ArithmeticOrRelationalOperand rop1 = new ArithmeticOrRelationalOperand(new Value(unionName)); //value
            RelationalOperationInfo relationalOpInfo1 = new RelationalOperationInfo(1, lop1, rop1);
            QualifierInfo qualInfo1 = new QualifierInfo(relationalOpInfo1);

            int fldList[] = {304356071};
            OutputInteger noOfMatch = new OutputInteger();

            List<Entry> unionConfigs = serverUser.getListEntryObjects(formName, qualInfo1,
                    0, 0, null, fldList, false, noOfMatch);
            if (unionConfigs == null || unionConfigs.isEmpty()) {
                logger.warn("No entry found for Union form " + unionName + " in " + formName +
                        ".Therefore the RLS algorithm will not be set for " + unionName);
                return implArea;
            }
            // The implementation area is taken from the first matching entry only.
            Entry entry = unionConfigs.get(0);
            implArea = entry.get(304356071).toString();
            logger.info("Implementation Area Name: " + implArea);
        } catch (ARException ex){
            logger.warn("Exception while fetching underlying forms for Union form " + unionName +
                    "." + formName + ".Therefore the RLS algorithm will not be set for " + unionName, ex);
        }
        return implArea;
    }

    private List<String> getFormListForImplementationArea(String implArea){
        List<String> list = new ArrayList<>();
        String formName = "SHR:Union_DataSource_Forms";
        try {
            ArithmeticOrRelationalOperand lop1 = new ArithmeticOrRelationalOperand(OperandType.FIELDID,304356071);
            /* Value */
            ArithmeticOrRelationalOperand rop1 = new ArithmeticOrRelationalOperand(new Value(implArea)); //value
            RelationalOperationInfo relationalOpInfo1 = new RelationalOperationInfo(1, lop1, rop1);
            QualifierInfo qualInfo1 = new QualifierInfo(relationalOpInfo1);

            int fldList[] = {302241300};
            OutputInteger noOfMatch = new OutputInteger();

            List<Entry> unionDSConfig = serverUser.getListEntryObjects(formName, qualInfo1,
                0, 0, null, fldList, false, noOfMatch);
            // Each entry adds the value of field 302241300 to the list. A failed query leaves the
            // list empty after logging a warning.
            for (Entry entry: unionDSConfig){
                list.add(entry.get(302241300).toString());
            }
            logger.info("Entries related to Union form: " + list);
        } catch (ARException ex){
            logger.warn("Exception while fetching underlying forms for Union form.", ex);
        }
        return list;
    }
}
