package jp.ac.dravavex.mkatsumi.huge3;

//
// A class for enriched data of machine. 
//

public class MachineDataPlus {
    MachineData    machineInfo;     // basic information for this machine.
    int            machineStatus;   // MACHINE_WAIT, MACHINE_BUSY.
    int            jobOnMachine;    // job ID being processed.
    int            endOfBusyTime;   // finish time of jobOnMachine.
    JobDataPlus[]  waitingList;     // job queue waiting to be selected.
    int            noWaitings;      // number of jobs in waitingList.

    public MachineDataPlus(MachineData md) {
	this.machineInfo = md;
    }

    /**
     * Must run before addJobToList. sze caps the jobs waiting at once, and one more throws
     * ArrayIndexOutOfBoundsException.
     */
    void initialize(int sze) {
	machineStatus = -1;
	waitingList = new JobDataPlus[sze];
	noWaitings = 0;
	endOfBusyTime = 0;
    }

    void addJobToList(JobDataPlus jb) {
        // Appends at noWaitings; nothing here removes entries.
        waitingList[noWaitings++] = jb;
    }
}
