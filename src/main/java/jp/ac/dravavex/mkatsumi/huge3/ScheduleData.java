/*
 * Records one scheduled operation: which machine runs which operation of which job, with its start
 * and end times, all set by the five-argument constructor.
 */
package jp.ac.dravavex.mkatsumi.huge3;

//
// A class of data structure for schedule information. 
//

public class ScheduleData implements ScheduleDataI {
    public int      macNo;
    public int      startTime;
    public int      endTime;
    public int      jobNo;
    public int      operationNo;

    public ScheduleData() {}

    public ScheduleData(int mac, int st, int et, int job, int ope) {
	this.macNo = mac;
	this.startTime = st;
	this.endTime = et;
	this.jobNo = job;
	this.operationNo = ope;
    }
}
