/*
 * Returns the ID of the waiting job whose next operation is shortest; ties keep the earlier job,
 * and an empty queue gives -1.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Selects the job with Shortest Processing Time.
//

class SPT extends Dispatcher {
    public int selectJob(MachineDataPlus md) {
	int selectedJob = -1;
	int minimumProcessTime = Integer.MAX_VALUE;
	for(int i=0; i<md.noWaitings; i++) {
	    JobDataPlus jb = md.waitingList[i];
	    int processTime = jb.jobInfo.operationTime[jb.jobPosition];
	    if (processTime < minimumProcessTime) {
		selectedJob = jb.jobInfo.jobID;
		minimumProcessTime = processTime;
	    }
	}
	return selectedJob;
    }
}
