/*
 * Declares the operations on PII jobs: start a search from a PiiJobInfo, read one job or a page of
 * all jobs, and read a job's records by page or for one record. It also updates ignore flags from
 * checked and unchecked id sets, runs a PiiJobOperationAction on a job, and creates a new forget
 * job from fresh job info.
 */
package com.zaldetra.arsys.rx.services.gdpr;

import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiIgnoreRecordInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobOperationAction;
import com.zaldetra.arsys.rx.services.gdpr.domain.PiiSearchRecords;
import com.zaldetra.arsys.rx.services.gdpr.domain.valueobject.PiiJobInfoVO;

import java.util.Set;

public interface PiiOperationService extends Service {

    public String performSearch(PiiJobInfo piiJobInfo);

    public PiiJobInfoVO searchByJobIdAndFetchJobInfo(String jobId);

    public PiiJobInfoVO searchAllJobsInfo(int page, int from);

    public PiiSearchRecords searchByJobIdAndFetchRecords(String jobId, int page, int from);

    public PiiSearchRecords searchByJobIdAndRecordIdAndFetchRecords(String jobId, String record);

    public Set<String> updateIgnoreFlag(String jobId, PiiIgnoreRecordInfo ignoreRecords);

    public boolean performActionBasedOnFlag(String jobId, PiiJobOperationAction jobOperationAction);

    public String createNewForgetJobWithNewPiiJobInfo(PiiJobInfo piiJobInfo);
}
