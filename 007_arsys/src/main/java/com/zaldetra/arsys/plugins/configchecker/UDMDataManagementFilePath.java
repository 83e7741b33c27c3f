/*
 * Lists SYS:System Settings entries and takes the repository path from the first entry whose
 * status field is 1. It checks that this process can write to that path and reports through
 * notifyUpdate a missing entry, a null path, an unwritable path or a failed query.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UDMDataManagementFilePath extends UDMCheckBase {

    /**
     * Field ID of the repository path, requested and read back by this number.
     */
    private static final int REPO_PATH_FIELD_ID = 304317480;



    public UDMDataManagementFilePath(UdmChecker.UDMChecks name, ServerContext serverContext, CheckResultNotifier notifyUpdate) {
        super(name, serverContext, notifyUpdate);
    }

    @Override
    public void run() throws Exception {

        querySystemSetting();
    }

    private void querySystemSetting()
    {
        ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(new Value(1));
        ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(1));

        // An all-entries 1 = 1 qualifier, sorted on field 1.
        RelationalOperationInfo relOp = new RelationalOperationInfo(1, op1, op2);
        QualifierInfo defaultQualifier = new QualifierInfo(relOp);

        //sort by ID
        SortInfo sortInfo = new SortInfo(1, 1);

        List<SortInfo> sortList = new ArrayList(1);
        sortList.add(sortInfo);

        //request ID, status and repository path
        int[] fieldIds = {
                1,
                7,
                REPO_PATH_FIELD_ID
        };

        try {
            List<Entry> entryList = serverContext.getUser().getListEntryObjects("SYS:System Settings", defaultQualifier,
                    0, 0, sortList, fieldIds, false, null);

            // No entries at all gives the empty-path error, formatted with an empty string as the
            // path.
            if (entryList == null || entryList.size() <= 0) {
                notifyUpdate.addResult(
                        getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_DMFP_EMPTY.toString(), ""), CheckStatus.MessageType.ERROR,
                                Messages.UDM_CHECK_DMFP_HINT.toString()));
                return;
            }

            for (Iterator iterator = entryList.iterator(); iterator.hasNext(); ) {
                Entry entry = (Entry) iterator.next();
                Value valStatus = entry.get(7);
                // Entries with any other status are skipped. If no entry has status 1, the loop
                // ends without adding any result.
                if (valStatus.getIntValue() == 1) {
                    //valid status
                    Value val = entry.get(REPO_PATH_FIELD_ID);
                    String repoPath = val.toString();
                    if (repoPath != null) {
                        logger.debug("Data mng file path: '" + repoPath + "'");
                        File sample = new File(repoPath);
                        // File.canWrite checks the file system of this JVM and also returns false
                        // when the path does not exist.
                        if (sample.canWrite() == false) {
                            notifyUpdate.addResult(
                                    getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_DMFP_WRITE.toString(), repoPath), CheckStatus.MessageType.ERROR,
                                            Messages.UDM_CHECK_DMFP_HINT.toString()));
                        }
                    } else {
                        // Formatting the null path puts the text "null" into the message.
                        notifyUpdate.addResult(
                                getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_DMFP_EMPTY.toString(), repoPath), CheckStatus.MessageType.ERROR,
                                        Messages.UDM_CHECK_DMFP_HINT.toString()));
                    }

                    // Only the first entry with status 1 is checked.
                    break;
                }
            }

        }catch (ARException e)
        {
            notifyUpdate.addResult(
                    getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_DMFP_SETTING.toString(), e.getMessage()), CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_DMFP_HINT.toString()));
        }

    }

}
