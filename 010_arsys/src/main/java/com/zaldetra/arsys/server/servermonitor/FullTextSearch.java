/*
 * Checks full text search by running a multi-form search whose qualifier matches any record on the
 * form SMO:SampleData. The qualifier is built once at class load; on the first check it is
 * extended with a clause on the form list that holds that form's schemaId, found by SQL. Both the
 * qualifier and schemaId are static, so every instance shares them after the first successful
 * lookup. Before searching, the check fails early when the server is unlicensed or no server owns
 * the "Full Text Index" operation. An empty result or error 657 triggers a reindex of
 * SMO:SampleData.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;

import java.util.List;
import java.util.Map;

/**
 *
 * This class implements the functionaliry to monitor the full text search
 *
 */

public class FullTextSearch extends ARFunctionalityImpl {

    

    /**
     * Field IDs on the multi-form search form that the qualifier compares against.
     */
    private static final int FIELD_ID_FORM_LIST = 3000;
    private static final int FIELD_ID_MUST_HAVE = 3001;
    private static final int FIELD_ID_MAY_HAVE = 3002;
    private static final int FIELD_ID_MUST_HAVE_NOT = 3003;
    private static final int FIELD_ID_SEARCH_RESULT_OPTION = 3008;
    private static final int FIELD_ID_SEARCH_FILTER = 3009;

    // ('3002'=" " AND '3001'="%%") AND '3003'=" " AND '3008'=0 AND '3009'=" "
    private static QualifierInfo qual;
    static {
        // Each step wraps the previous qual as the left side of a new AND, giving a left-nested
        // chain of five equality clauses.
        RelationalOperationInfo mayHaveNotNULL = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_MAY_HAVE), new ArithmeticOrRelationalOperand(new Value(" ")));
        RelationalOperationInfo anyRecord = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_MUST_HAVE), new ArithmeticOrRelationalOperand(new Value("%%")));
        qual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, new QualifierInfo(mayHaveNotNULL), new QualifierInfo(anyRecord));
        
        RelationalOperationInfo mustHaveNotNULL = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_MUST_HAVE_NOT), new ArithmeticOrRelationalOperand(new Value(" ")));
        qual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qual, new QualifierInfo(mustHaveNotNULL));

        RelationalOperationInfo outputCriteriaZero = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_SEARCH_RESULT_OPTION), new ArithmeticOrRelationalOperand(new Value(0)));
        qual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qual, new QualifierInfo(outputCriteriaZero));
        
        RelationalOperationInfo filterNULL = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_SEARCH_FILTER), new ArithmeticOrRelationalOperand(new Value(" ")));
        qual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qual, new QualifierInfo(filterNULL));


    }

    /**
     * -1 means the schemaId is not yet resolved; the lookup assigns it, and after that every
     * instance skips the lookup.
     */
    private static int schemaId = -1;

    public FullTextSearch(Map<String,String> attributesMap) {
        super(ARMonitoringStatus.ComponentType.FTS,attributesMap);
    }

    @Override
    public void populateProcessName(ARServerUser auser) {
        setProcessName(getPluginServerName(auser,"ARSYS.ARF.FTS", "fts_indexer"));
    }

	@Override
    protected boolean isNeedServiceRestart(ARServerUser auser) {
		// With no "needServiceRestart" property configured, a service restart is always requested;
		// otherwise the base class decides.
		if (null == this.getProperty("needServiceRestart")) {
			return true;
		}
		return super.isNeedServiceRestart(auser);
	}    
    
	@Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser auser) {
        ARMonitoringStatus status = new ARMonitoringStatus();
        status.setComponentType(ARMonitoringStatus.ComponentType.FTS);
        status.setProcessName(getProcessName());
        List result;
        long startTime =System.currentTimeMillis();
        long endTime = 0;
                try {
            status.setStartTime(startTime);

            // Each early return sets the end time itself, because the code after it that would
            // record it is skipped.
            if (!ARMonitorUtil.isARServerLicenseApplied(auser)) {
                endTime = System.currentTimeMillis();
                status.setEndTime(endTime);
                status.setStatus(ARMonitoringStatus.Status.ERROR);
                status.setStatusMessage("Full Text search is not working. AR Server is not licensed");
                return status;
            }
            
            if (!ARMonitorUtil.isAnyServerOwnsSpecifiedOperation(auser,"Full Text Index")) {
                endTime = System.currentTimeMillis();
                status.setEndTime(endTime);
                status.setStatus(ARMonitoringStatus.Status.ERROR);
                status.setStatusMessage("Full Text search is not working. POD owning this operation is not up.");
                return status;
            	
            }

            // The returned qual is checked only for null, since the lookup has already stored it
            // in the static field. A failed lookup leaves schemaId at -1 when it fails before the
            // assignment, so the next check retries.
            if (schemaId == -1) {
                QualifierInfo qual1 = fetchSchemaIdAndUpateQual();
                if (qual1 == null) {
                    endTime = System.currentTimeMillis();
                    status.setEndTime(endTime);
                    status.setStatus(ARMonitoringStatus.Status.ERROR);
                    status.setStatusMessage("Could not find schemaId for SMO:SampleData");
                    return status;
                }
            }

            result = auser.getListEntryObjects("AR System Multi-Form Search", qual, 0, 0, null, null, false, null);

            endTime = System.currentTimeMillis();
            status.setEndTime(endTime);
            // A null result and an empty list are both treated as failure.
            if ((result!= null) && (result.size() > 0)) {
                status.setStatus(ARMonitoringStatus.Status.SUCCESS);
                status.setStatusMessage("Full Text search is working.");
            } else {
                status.setStatus(ARMonitoringStatus.Status.ERROR);
                status.setStatusMessage("Full Text search did not return result.");
                try {
                    // The reindex runs as the admin user; if it fails, the error is only logged
                    // and the status stays ERROR.
                    ARMonitoringServicesHandler.getAdminUser().executeProcess("Application-FTS-Reindex-Form \"SMO:SampleData\" 0");
                } catch (ARException e) {
                    logger.warn("Could not re-index form.", e);
                }
            }

        } catch (Throwable e) {
            endTime = System.currentTimeMillis();
            status.setEndTime(endTime);
            status.setStatus(ARMonitoringStatus.Status.ERROR);
            // Only an ARException carrying code 657 triggers a reindex, and here it runs under the
            // monitoring user rather than the admin user.
            if (e instanceof ARException && isError657((ARException) e)) {
                try {
                    auser.executeProcess("Application-FTS-Reindex-Form \"SMO:SampleData\" 0");
                } catch (ARException ee) {
                    logger.debug("Failure in re-index call.", ee);
                }
            }
            // The exception text is appended directly after the period, with no space.
            String errMsg = "Full Text search is not working." + e.getMessage();
            status.setStatusMessage(errMsg);
            logger.error(errMsg, e);
        }
        return status;
    }

    private boolean isError657(ARException e) {
        // Matches the exception against error code 657 through ARMonitorUtil.
        return ARMonitorUtil.isExpectedErrorCode(e, 657);
    }

    /**
     * Resolves the schemaId of SMO:SampleData and appends a form-list clause to the shared qual.
     * Any failure returns null instead of throwing.
     */
    private QualifierInfo fetchSchemaIdAndUpateQual() {

        try {
            logger.info("Finding schemaId for SMO:SampleData");
            ARServerUser adminUser = ARMonitoringServicesHandler.getAdminUser();
            // Reads the first column of the first row; an empty result throws an index exception,
            // which the generic catch turns into null.
            List<List<Value>> contents = adminUser.getListSQL("select schemaId from arschema where name = 'SMO:SampleData'", 0, true).getContents();
            schemaId = (contents.get(0)).get(0).getIntValue();

            // restrict the search to the form with this schemaId
            RelationalOperationInfo formList = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(FIELD_ID_FORM_LIST), new ArithmeticOrRelationalOperand(new Value(schemaId + ";")));

            // concatenate the form list to the existing qual and return
            qual = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qual, new QualifierInfo(formList));

            // For example, schemaId 42 adds the clause '3000'="42;" to qual, which is also stored
            // in the static field.
            return qual;
        } catch (ARException e) {
            logger.error("Could not fetch schemaId for SMO:SampleData",e);
            return null;
        } catch (Exception e) {
            logger.error("Could not fetch schemaId for SMO:SampleData", e);
            return null;
        }
    }
}
