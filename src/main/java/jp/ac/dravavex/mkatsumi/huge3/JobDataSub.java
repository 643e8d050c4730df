/*
 * Builds a JobData step by step. A constructor sets the ID, name and color, addOperationData
 * appends machine and time pairs to two vectors while counting them, and finishAddition copies the
 * vectors into the job's arrays. finishAddition must come after all additions, because the arrays
 * are sized from noOperations at that call.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.util.Vector;

//
// class of data structure for job information.
//

class JobDataSub {   
    // instance data //
    JobData jobInfo;  // job data.

    Vector  operationSequenceVector;
    Vector  operationTimeVector;

    // constructor // 
    JobDataSub(int id, String name) {
	jobInfo = new JobData(id);
	jobInfo.noOperations = 0;
	jobInfo.haveDueDate = false;
	jobInfo.arrivalTime = 0;
	jobInfo.jobName = new String(name);
	operationSequenceVector = new Vector();
	operationTimeVector = new Vector();
	// Each color channel is a random integer from 0 to 255: Math.random() is below 1, so 256 times
	// it floors to at most 255.
	jobInfo.redValue   = (int)Math.floor(Math.random()*256.);
	jobInfo.greenValue = (int)Math.floor(Math.random()*256.);
	jobInfo.blueValue  = (int)Math.floor(Math.random()*256.);
    }

    JobDataSub(int id, String name, int red, int green, int blue) {
	jobInfo = new JobData(id);
	jobInfo.noOperations = 0;
	jobInfo.haveDueDate = false;
	jobInfo.arrivalTime = 0;
	jobInfo.jobName = new String(name);
	jobInfo.redValue = red;
	jobInfo.greenValue = green;
	jobInfo.blueValue = blue;
	operationSequenceVector = new Vector();
	operationTimeVector = new Vector();
    }

    // instance methods //
    void addDueDate(int dd) {
	jobInfo.haveDueDate = true;
	jobInfo.dueDate = dd;
    }

    void addOperationData(int macID, int procTime) {
	jobInfo.noOperations++;
	operationSequenceVector.addElement(new Integer(macID));
	operationTimeVector.addElement(new Integer(procTime));
    }

    void finishAddition() {
	int opeNo = jobInfo.noOperations;
	jobInfo.operationSequence = new int[opeNo];
	jobInfo.operationTime = new int[opeNo];

	// Move to array from vector.
	for (int i=0; i<opeNo; i++) {
	    jobInfo.operationSequence[i] = 
		((Integer)(operationSequenceVector.elementAt(i))).intValue();
	    jobInfo.operationTime[i] =
		((Integer)(operationTimeVector.elementAt(i))).intValue();
	}
	// The vectors are emptied after the copy, while noOperations keeps its count.
	operationSequenceVector.removeAllElements();
	operationTimeVector.removeAllElements();
    }
}
