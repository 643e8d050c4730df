package jp.ac.dravavex.mkatsumi.huge3;

//
// Changes the schedule q' from the schedule q by moving jobs to
//   right side.
//

public class RightShift {
    // Instance data and methods.
    private int            noJobs;
    private int            noMachines;
    private ScheduleData[] returnSchedule;
    private int[]          latestFinish; 
    private int[]          focusedOperation;
    private int[]          endTimeArray;

    // constructor.
    public RightShift(int jobs, int machines) {
	this.noJobs     = jobs;
	this.noMachines = machines;
	latestFinish = new int[noMachines];
	focusedOperation = new int[noJobs];
	endTimeArray = new int[noJobs];
    }

    /**
     * Rebuilds the schedule from the last operation backwards so each one ends as late as possible
     * without moving Cmax. Entries come back in placement order, latest first.
     */
    public ScheduleData[] doRightShift(ScheduleData[] sd) {
	// initialize the returnSchedule.
 	int totalNoOperations = sd.length;
	returnSchedule = new ScheduleData[totalNoOperations];
	int returnScheduleCounter = 0;
	
	// Compute schedule's Cmax and set focusedOperation. 
        int cmax = 0;
	for(int i=0; i<noJobs; i++)
	    focusedOperation[i] = -1;
 	// jobNo must lie in 1..noJobs and macNo in 1..noMachines. focusedOperation ends as each job's
 	// highest operation number, and Cmax is read from the endTimes met as that number rises.
 	for (int z=0; z<totalNoOperations; z++) {
	    ScheduleData one = sd[z];
	    int jo = one.jobNo;
	    int op = one.operationNo;
	    if (focusedOperation[jo-1] < op) {
		focusedOperation[jo-1] = op;
		if (one.endTime > cmax) cmax = one.endTime;
	    }
	}
	
	// Initialize of latestFinish[].
	for(int m=0; m<noMachines; m++)
	    latestFinish[m] = cmax;

      	// Initialize of endTimeArray[].
	for(int i=0; i<noJobs; i++)
	    endTimeArray[i] = cmax;

	// main loop of right shift.
	while (true) {
	    // looking for the job/operation to have max end time.
	    int maxV = -1;
	    int place = -1;
	    int reqM = -1;
            int zIndex = -1;
	    for (int z=0; z<totalNoOperations; z++) {
		ScheduleData one = sd[z];
		int jo = one.jobNo;
		int op = one.operationNo;
		// Among each job's latest unplaced operation, the greatest original endTime is placed
		// next. Ties keep the earlier entry in sd.
		if((op == focusedOperation[jo-1]) && (one.endTime > maxV)) {
		    place = jo;
		    reqM = one.macNo;
		    maxV = one.endTime;
		    zIndex = z;
		}
	    }
	    
            // If we can't select a job/operation, then go out of loop. 
            if(zIndex == -1) break;
				
	    // make a schedule data and put it into returnSchedule.
	    int ending = endTimeArray[place-1];
	    // An operation ends no later than its job's next start or its machine's next start. With
	    // those at 50 and 40 and a duration of 10, it runs 30..40.
	    if (ending > latestFinish[reqM-1])
		ending = latestFinish[reqM-1];
	    // The original duration is kept.
	    int starting = ending -
		(sd[zIndex].endTime - sd[zIndex].startTime);
	    ScheduleData oneSd = new ScheduleData(reqM, starting, ending,
						  place, sd[zIndex].operationNo);
	    returnSchedule[returnScheduleCounter++] = oneSd;
	    
	    // Update a mark and related data.
	    latestFinish[reqM-1] = starting;
	    endTimeArray[place-1] = starting;
	    focusedOperation[place-1]--;
 	}

	// Each operation must be placed exactly once. Operation numbers per job must be consecutive,
	// or the loop stops early and the program exits with status 1.
	if (returnScheduleCounter != totalNoOperations) {
            System.out.println("RightShift makes a wrong schedule.");
	    System.exit(1);
	}
	return returnSchedule;
    }
}
