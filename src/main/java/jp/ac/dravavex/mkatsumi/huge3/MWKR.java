/*
 * Returns the ID of the waiting job with the most total time over its remaining operations; ties
 * keep the earlier job, and -1 comes back when no job has time above zero.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Selects the job with Most Work Remaining.
//

class MWKR extends Dispatcher {
    public int selectJob(MachineDataPlus md) {
	int selectedJob = -1;
	int maximumProcessTime = 0;
	for(int i=0; i<md.noWaitings; i++) {
	    JobDataPlus jb = md.waitingList[i];
	    int processTime = 0;
	    for(int j=jb.jobPosition; j<jb.jobInfo.noOperations; j++)
		processTime += jb.jobInfo.operationTime[j];
	    if (processTime > maximumProcessTime) {
		selectedJob = jb.jobInfo.jobID;
		maximumProcessTime = processTime;
	    }
	}
	return selectedJob;
    }
}
