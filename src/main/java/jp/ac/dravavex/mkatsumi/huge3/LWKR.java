/*
 * Returns the ID of the waiting job with the least total time over its operations from jobPosition
 * on; ties keep the earlier job, and an empty queue gives -1.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Selects the job with Least Work Remaining.
//

class LWKR extends Dispatcher {
    public int selectJob(MachineDataPlus md) {
	int selectedJob = -1;
	int minimumProcessTime = Integer.MAX_VALUE;
	for(int i=0; i<md.noWaitings; i++) {
	    JobDataPlus jb = md.waitingList[i];
	    int processTime = 0;
	    for(int j=jb.jobPosition; j<jb.jobInfo.noOperations; j++)
		processTime += jb.jobInfo.operationTime[j];
	    if (processTime < minimumProcessTime) {
		selectedJob = jb.jobInfo.jobID;
		minimumProcessTime = processTime;
	    }
	}
	return selectedJob;
    }
}
