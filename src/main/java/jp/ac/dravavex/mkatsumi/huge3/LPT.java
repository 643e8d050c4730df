/*
 * Returns the ID of the waiting job whose next operation is longest; ties keep the earlier job,
 * and -1 means no job or all times zero.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// Selects the job with Longest Processing Time.
//

class LPT extends Dispatcher {
    public int selectJob(MachineDataPlus md) {
	int selectedJob = -1;
	int maximumProcessTime = 0;
	for(int i=0; i<md.noWaitings; i++) {
	    JobDataPlus jb = md.waitingList[i];
	    int processTime = jb.jobInfo.operationTime[jb.jobPosition];
	    if (processTime > maximumProcessTime) {
		selectedJob = jb.jobInfo.jobID;
		maximumProcessTime = processTime;
	    }
	}
	return selectedJob;
    }
}
