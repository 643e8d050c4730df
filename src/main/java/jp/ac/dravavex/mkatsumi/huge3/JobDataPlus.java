package jp.ac.dravavex.mkatsumi.huge3;

//
// A class for enriched data of job. 
//

public class JobDataPlus {
    // instance data members //
    JobData jobInfo;        // job data.
    /**
     * Index of the job's current operation. Dispatchers read operationTime at this index, so it
     * must stay below noOperations while the job waits.
     */
    int     jobPosition;    // position of operation in operationSequence.
    int     jobStatus;      // JOB_WAITTING, JOB_ONMACHINE, JOB_ALLDONE.

    public JobDataPlus(JobData jd) {
	this.jobInfo = jd;
    }
}
