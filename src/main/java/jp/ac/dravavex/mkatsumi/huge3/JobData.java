package jp.ac.dravavex.mkatsumi.huge3;

//
// A class of data structure for job information. 
//

public class JobData implements JobDataI {
    public int      jobID;              // job  ID.
    public String   jobName;            // job name.
    public int      redValue;           // Red   value of job color.
    public int      greenValue;         // Green value of job color.
    public int      blueValue;          // Blue  value of job color.
    public int      noOperations;       // number of operations.
    /**
     * Both arrays hold noOperations entries. Index i pairs the machine of operation i with its
     * time.
     */
    public int[]    operationSequence;  // operation machining sequence.
    public int[]    operationTime;      // operation machining time.
    public boolean  haveDueDate;        // whether job has a due date.
    /**
     * Meaningful only when haveDueDate is true.
     */
    public int      dueDate;            // due date of job.
    public int      arrivalTime;        // arrival time of job.

    public JobData() {}

    /**
     * Only the ID is set here. Other fields keep Java defaults until filled in.
     */
    public JobData(int id) {
	this.jobID = id;
    }
}
