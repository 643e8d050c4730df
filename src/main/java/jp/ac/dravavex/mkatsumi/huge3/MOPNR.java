/*
 * Returns the ID of the waiting job with the most operations still to do (noOperations minus
 * jobPosition); ties keep the earlier job, and -1 means none exceeds zero.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Selects the job with Most Operations Remaining.
//

class MOPNR extends Dispatcher {
    public int selectJob(MachineDataPlus md) {
	int selectedJob = -1;
	int maximumOperationsRemaining = 0;
	for(int i=0; i<md.noWaitings; i++) {
	    JobDataPlus jb = md.waitingList[i];
	    int operationsRemaining = jb.jobInfo.noOperations - jb.jobPosition;
	    if (operationsRemaining > maximumOperationsRemaining) {
		selectedJob = jb.jobInfo.jobID;
		maximumOperationsRemaining = operationsRemaining;
	    }
	}
	return selectedJob;
    }
}
