/*
 * Parses a tagged scheduling document read from a URL into job, machine and schedule arrays.
 * getData resets the parser state, then passes each trimmed non-blank line to processData, which
 * sends tags to blockStartProcess or blockEndProcess and sends other lines to the section handler
 * chosen by stackP, the index of the open block. JOB and MACHINE lines collect in shared vectors
 * that become arrays when the next block opens. So JOB lines must come before the MACHINE block,
 * and MACHINE lines before the OPERATION block, because the later name lookups rely on both
 * arrays. A SEQUENCE block is turned into start times by arrangeSchedule, and finishDataRead
 * builds the arrays the getters return.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Stack;
import java.util.Vector;

public class DataIn {
	private final int noBlocks = 8;
	/**
	 * Order matters: the index found here becomes stackP, and dataProcess, blockStartProcess and
	 * blockEndProcess switch on it (0 is SCD1 and 7 is SEQUENCE).
	 */
	private final String[] blockData =
		{ "SCD1", "DATANAME", "JOB", "MACHINE", "OPERATION", "DUEDATE", "SCHEDULE", "SEQUENCE"};
	// n of colors
	private final int maxColor = 13;
	
	/**
	 * Parallel to givenName: clr[i] is the interned name of the colour givenName[i].
	 */
	private String[] clr;
	private Color[] givenName;
	private String dataSetName;

	/**
	 * Jobs in reading order, fixed when the MACHINE block opens; jobStack[j] is the job numbered j
	 * + 1 in operations and schedules.
	 */
	JobDataSub[] jobStack;
	JobData[] readJobData;
	MachineData[] machineStack;
	
	/**
	 * Interned names parallel to jobStack, matched by identity in jobNameHunter.
	 */
	private String[] jobNameTable;
	private String[] machineNameTable;
	private int totalNoOperations;
	private boolean haveSchedule;
	/**
	 * Its length is the total operation count; its entries stay null when no SCHEDULE or SEQUENCE
	 * block was read.
	 */
	ScheduleData[] currentSchedule;
	
	/**
	 * Holds JobDataSub or MachineData objects while a JOB or MACHINE block is open, and one token
	 * Stack per line during SEQUENCE.
	 */
	private Vector universalVector;
	private Vector universalNameVector;
	private Vector currentScheduleVector;
	
	/**
	 * Index into blockData of the open block: -1 before <SCD1>, and 0 between inner blocks.
	 */
	private int stackP;
	/**
	 * acceptData is true only inside an inner block, and acceptBlock is false there, so blocks
	 * cannot nest.
	 */
	private boolean acceptData;
	private boolean acceptBlock;
	private int jobIDcounter;
	private int machineIDcounter;
	protected int noJobs;
	protected int noMachines;
	
	private boolean haveSequence;

	public DataIn() {
	    haveSequence = false;
		givenName = new Color[maxColor];
		givenName[0] = new Color(255, 255, 255);
		givenName[1] = new Color(192, 192, 192);
		givenName[2] = new Color(128, 128, 128);
		givenName[3] = new Color(64, 64, 64);
		givenName[4] = new Color(0, 0, 0);
		givenName[5] = new Color(255, 0, 0);
		givenName[6] = new Color(255, 175, 175);
		givenName[7] = new Color(255, 200, 0);
		givenName[8] = new Color(255, 255, 0);
		givenName[9] = new Color(0, 255, 0);
		givenName[10] = new Color(255, 0, 255);
		givenName[11] = new Color(0, 255, 255);
		givenName[12] = new Color(0, 0, 255);

		String[] tmp = {
			"white", "lightGray", "gray", "darkGray", "black",
			"red", "pink", "orange", "yellow", "green", "magenta", "cyan", "blue" };
		
		clr = new String[maxColor];
		
		for(int i = 0; i < maxColor; i++) {
			// Interning lets colorMatching compare names with == instead of equals.
			clr[i] = tmp[i].intern();
		}
		tmp = null;
	}

	public String getData(String specifiedLocation) throws HUGE_Exception {
		URL u = null;
		URLConnection uc = null;
		String oneLine = null;
		InputStream in = null;

		// Resets counters, flags and vectors so one DataIn can read several documents.
		initializeDataBase();

		try {
			u = new URL(specifiedLocation);
			uc = u.openConnection();

			in = uc.getInputStream();
 			BufferedReader din = new BufferedReader(new InputStreamReader(in));
			while ((oneLine = din.readLine()) != null) {
				String str = oneLine.trim();
				// Blank lines are skipped because processData reads charAt(0) and charAt(1).
				if(str.length() > 0) {
					processData(str);
				}
			}
			din.close();
			in.close();

			// Runs only after the whole stream is read, since it sums operations over the complete
			// job list.
			finishDataRead();
		} catch (MalformedURLException e) {
			throw new HUGE_Exception("Malformed URL:" + specifiedLocation);
		} catch (UnknownServiceException e) {
			throw new HUGE_Exception("Unknown Service:" + specifiedLocation);
		} catch (UnknownHostException e) {
			throw new HUGE_Exception("Unknown Host:" + specifiedLocation);
		} catch (IOException e) {
			throw new HUGE_Exception("IO Exception:" + specifiedLocation);
		} finally {
			// Closes the stream when processing threw before the normal close above.
			if(in != null) try { in.close(); } catch(IOException e) {}
		}
		return dataSetName;
	}

	public JobData[] getJobData() {
		return readJobData;
	}
	
	public MachineData[] getMachineData() {
		return machineStack;
	}
	
	public boolean haveSchedule() {
		return haveSchedule;
	}
	
	public ScheduleData[] getScheduleData() {
		return currentSchedule;
	}
	
	private void initializeDataBase() {
		jobIDcounter = 0;
		machineIDcounter = 0;
		stackP = -1;
		acceptData = false;
		acceptBlock = true;
		universalVector = new Vector();
		universalNameVector = new Vector();
		haveSchedule = false;
		currentScheduleVector = new Vector();
	}

	/**
	 * Splits on every character at or below U+0020, so runs of spaces or tabs give no empty
	 * tokens. Tokens are pushed in order, so pop returns the last one first: "J1  red" gives [J1,
	 * red]. The final push always runs, which is safe only because getData trims each line first.
	 */
	private Stack stringDivider(String str) {
		Stack elements = new Stack();
		int headP = 0;
		char[] converted = str.toCharArray();
		int len = converted.length;

		for(int i = 0; i < len; i++) {
			if(converted[i] <= 0x0020 ) {	// space and control characters are delimiters
				if(headP < i) {
					elements.push(str.substring(headP, i));
				}
				headP = i + 1;
			}
		}
		elements.push(str.substring(headP, len));
		return elements;
	}
	
	/**
	 * Matching is case-sensitive: "red" is accepted and "Red" throws.
	 */
	private Color colorMatching(String str) throws HUGE_Exception {
		String key = str.intern();
		for(int i = 0; i < maxColor; i++) {
			if(clr[i] == key) {
				return givenName[i];
			}
		}
		throw new HUGE_Exception("Invalid color:" + str);
	}
	
	/**
	 * Linear search by interned identity; with duplicate names the first entry wins. Returns a
	 * 0-based index and needs jobNameTable, which is set when the MACHINE block opens.
	 */
	private int jobNameHunter(String givenName) throws HUGE_Exception {
		String keyJobname = givenName.intern();
		int jobPosition = -1;
		for(int j = 0; j < noJobs; j++) {
			if(jobNameTable[j] == keyJobname) {
				jobPosition = j;
				break;
			}
		}
		if(jobPosition == -1) {
			throw new HUGE_Exception("Job name not found: " + givenName);
		}
		return jobPosition;
	}
	
	/**
	 * Same lookup as jobNameHunter, over machineNameTable, which is set when the OPERATION block
	 * opens.
	 */
	private int machineNameHunter(String givenName) throws HUGE_Exception {
		String keyMachinename = givenName.intern();
		int machinePosition = -1;
		for(int j = 0; j < noMachines; j++) {
			if(machineNameTable[j] == keyMachinename) {
				machinePosition = j;
				break;
			}
		}
		if(machinePosition == -1) {
			throw new HUGE_Exception("Machine name not found: " + givenName);
		}
		return machinePosition;
	}

/*
	Accepted line formats
	  Try to select from:
	  i) <jobname> <red> <green> <blue>
	  ii) <jobname> white|lightGray|gray|darkGray|black|red|pink|orange|yellow|green|magenta|cyan|blue
	  iii) <jobname>
	    Red, Green and Blue must be integer value between 0 and 255.
*/
	private void jobSectionHandle(String str) throws HUGE_Exception {
		Stack elements = stringDivider(str);
		int n = elements.size();

		int rval;
		int bval;
		int gval;
		String nameOfJob;
		JobDataSub jobElement;
		
		// Job IDs are 1-based: the first JOB line gets 1.
		jobIDcounter++;

		// Three tokens, or more than four, fall to the default case. For example "J1 255 128 0"
		// pops blue 0, green 128, red 255 and then the name J1.
		switch(elements.size()) {
			case 1:
				nameOfJob = (String)elements.pop();
				jobElement = new JobDataSub(jobIDcounter, nameOfJob);
				break;
			case 2:
				String colorname = (String)elements.pop();
				nameOfJob = (String)elements.pop();
				Color tempColor = colorMatching(colorname);
				jobElement =
					new  JobDataSub(jobIDcounter,
						nameOfJob, tempColor.getRed(), tempColor.getGreen(), tempColor.getBlue());
				break;
			case 4:
				bval = Integer.parseInt((String)elements.pop());
				gval = Integer.parseInt((String)elements.pop());
				rval = Integer.parseInt((String)elements.pop());
				nameOfJob = (String)elements.pop();
				jobElement = new  JobDataSub(jobIDcounter, nameOfJob, rval, gval, bval);
				break;
			default:
				throw new HUGE_Exception("Wrong element:" + str);
		}
		universalVector.addElement(jobElement);
		// Interned so that jobNameHunter can find it by identity.
		universalNameVector.addElement(nameOfJob.intern());
	}

	/**
	 * Accepts the same three line formats as jobSectionHandle, with machine IDs counted from 1.
	 */
	private void machineSectionHandle(String str) throws HUGE_Exception {
		Stack elements = stringDivider(str);
		int rval;
		int bval;
		int gval;
		String nameOfMachine;
		MachineData machineElement;

		machineIDcounter++;
		switch(elements.size()) {
			case 1:
				nameOfMachine = (String)elements.pop();
				machineElement = new  MachineData(machineIDcounter, nameOfMachine);
				break;
			case 2:
				String colorname = (String)elements.pop();
				nameOfMachine = (String)elements.pop();
				Color tempColor = colorMatching(colorname);
				machineElement = new  MachineData(machineIDcounter,
					nameOfMachine, tempColor.getRed(), tempColor.getGreen(), tempColor.getBlue());
				break;
			case 4:
				bval = Integer.parseInt((String)elements.pop());
				gval = Integer.parseInt((String)elements.pop());
				rval = Integer.parseInt((String)elements.pop());
				nameOfMachine = (String)elements.pop();
				machineElement = new  MachineData(machineIDcounter, nameOfMachine, rval, gval, bval);
				break;
			default:
				throw new HUGE_Exception("Wrong element:" + str);
		}
		universalVector.addElement(machineElement);
		universalNameVector.addElement(nameOfMachine.intern());
	}

/*
 * requires the names of Job and Machine were already given.
*/
	private void operationSectionHandle(String str) throws HUGE_Exception {
		Stack elements = stringDivider(str);
		if(elements.size() != 3) {
			throw new HUGE_Exception("Wrong <OPERATION> section:" + str);
		}

		// The line is "<job> <machine> <time>", popped from the last token to the first.
		String procTime = (String)elements.pop();
		String machinename = (String)elements.pop();
		String jobname = (String)elements.pop();

		int jobPosition = jobNameHunter(jobname);

		int machinePosition = machineNameHunter(machinename);
		// Operations store 1-based machine numbers, matching the machine IDs.
		machinePosition++;
		JobDataSub oneData = jobStack[jobPosition];
		oneData.addOperationData(machinePosition, Integer.parseInt(procTime));
	}

/*
 * requires the names of Job and Machine were already given.
*/
	private void scheduleSectionHandle(String str) throws HUGE_Exception {
		Stack elements = stringDivider(str);
		if(elements.size() != 4) {
			throw new HUGE_Exception("Wrong <SCHEDULE> section:" + str);
		}

		// The line is "<machine> <job> <operation> <start>", and the operation number is 1-based.
		int startTime = Integer.parseInt((String)elements.pop());
		int operation = Integer.parseInt((String)elements.pop());
		String jobname = (String)elements.pop();
		String machinename = (String)elements.pop();
		
		int jobPosition = jobNameHunter(jobname);
		
		int machinePosition = machineNameHunter(machinename);

		JobDataSub oneJob = jobStack[jobPosition];
		// The job's step must run on the named machine: operation 2 on machine index 0 needs
		// operationSequence[1] == 1.
		int mac = oneJob.jobInfo.operationSequence[operation - 1];
		if(mac != machinePosition + 1) {
			throw new HUGE_Exception("Data conflict: " + str);
		}
		
		int pt = oneJob.jobInfo.operationTime[operation - 1];
		
		// The end is the start plus processing time, so start 5 with time 3 ends at 8; the job
		// number is 1-based.
		ScheduleData oneData =
			new ScheduleData(mac, startTime, startTime + pt, jobPosition + 1, operation);
		currentScheduleVector.addElement(oneData);
	}
	
/*
 * requires the name of Job was given.
*/
	private void duedateSectionHandle(String str) throws HUGE_Exception {
		Stack elements = stringDivider(str);
		if(elements.size() != 2) {
			throw new HUGE_Exception("Wrong <DUEDATE> section:" + str);
		}

		// The line is "<job> <due>".
		String due = (String)elements.pop();
		String jobname = (String)elements.pop();

		int j = jobNameHunter(jobname);

		jobStack[j].addDueDate(Integer.parseInt(due));
	}

	private void dataProcess(String str) throws HUGE_Exception {
		// Rejects data lines at the SCD1 level, where only block tags are allowed.
		if(!acceptData) {
			throw new HUGE_Exception("Data stream not allowed:" + str);
		}
		switch(stackP ) {
			case 1:
				// Each DATANAME line overwrites the previous one, so the last one wins.
				dataSetName = new String(str);
				break;
			case 2:
				jobSectionHandle(str);
				break;
			case 3:
				machineSectionHandle(str);
				break;
			case 4:
				operationSectionHandle(str);
				break;
			case 5:
				duedateSectionHandle(str);
				break;
			case 6:
				scheduleSectionHandle(str);
				break;
			case 7: // <SEQUENCE>
				sequenceSectionHandle(str);
				break;
			default:
				throw new HUGE_Exception("Unkown block :" + str);
		}
	}

	private void blockStartProcess(String str) throws HUGE_Exception {
		if(!acceptBlock) {
			throw new HUGE_Exception("Invalid Block:" + str);
		}
		
		int place = -1;
		
		for(int i = 0; i < noBlocks; i++) {
			// The compared length is the tag text without '<' and '>', or the name length,
			// whichever is larger; regionMatches fails when that runs past the name. "<JOB>"
			// compares 3 characters and matches, ignoring case, while "<JOBS>" compares 4 and
			// fails.
			int maxLen = Math.max(str.length() - 2, blockData[i].length());
			if(str.regionMatches(true, 1, blockData[i], 0, maxLen)) {
				place = i;
				break;
			}
		}

		if(place == -1) {
			throw new HUGE_Exception("Unknown Block Statement: " + str);
		}
		
		// The first tag must be <SCD1>; it leaves acceptData false, so only block tags may follow
		// it.
		if(stackP == -1) {
			if(place != 0) {
				throw new HUGE_Exception("Invalid Block Statement. <SCD1> expected: " + str);
			}
		} else {
			acceptData = true;
			acceptBlock = false;
		}
		stackP = place;

		switch(stackP) {
			case 3:
				// Opening MACHINE fixes the job list, so job lookups work from here on.
				noJobs = universalVector.size();
				jobStack = new JobDataSub[noJobs];
				jobNameTable = new String[noJobs];
				for(int i = 0; i < noJobs; i++) {
					jobStack[i] = (JobDataSub)universalVector.elementAt(i);
					jobNameTable[i] = (String)universalNameVector.elementAt(i);
				}
				universalVector.removeAllElements();
				universalNameVector.removeAllElements();
				break;
			case 4:
				// Opening OPERATION fixes the machine list.
				noMachines = universalVector.size();
				machineStack = new MachineData[noMachines];
				machineNameTable = new String[noMachines];
				for(int i = 0; i < noMachines; i++) {
					machineStack[i] = (MachineData)universalVector.elementAt(i);
					machineNameTable[i] = (String)universalNameVector.elementAt(i);
				}
				universalVector.removeAllElements();
				universalNameVector.removeAllElements();
				break;
			case 6:
				// SCHEDULE and SEQUENCE exclude each other. haveSchedule is set by opening
				// SCHEDULE or by arrangeSchedule when SEQUENCE closes, so either order, or a
				// second SCHEDULE, throws.
				if(haveSchedule) {
					throw new HUGE_Exception("Please use one of <SCHEDULE> or <OPERATION> sections.");
				}
				haveSchedule = true;
				break;

			case 7: // for <SEQUENCE>
			    if(haveSchedule) {
					throw new HUGE_Exception("Please use one of <SCHEDULE> or <OPERATION> sections.");
				}
			    haveSequence = true;
			    // Clears the vector so it holds only SEQUENCE lines.
			    universalVector.removeAllElements(); // reuse 
				break;
	    }
	}

	private void blockEndProcess(String str) throws HUGE_Exception {
		// Uses the same length rule as blockStartProcess, shifted by one for "</". The tag must
		// close the open block; </SCD1> matches at the top level because stackP is 0 there.
		int maxLen = Math.max(str.length() - 3, blockData[stackP].length());
		if(!str.regionMatches(true, 2, blockData[stackP], 0, maxLen)) {
			throw new HUGE_Exception("Mismatch of Block Statement at :" + str);
		}
		
		acceptData = false;
		acceptBlock = true;
		// Closing OPERATION finishes each job's operation lists before SCHEDULE or SEQUENCE read
		// jobInfo.
		if(stackP == 4) {
			for(int i = 0; i < noJobs; i++) {
				jobStack[i].finishAddition();
			}
		} else if (stackP == 7) {
			arrangeSchedule();
		}
		// Returns to the SCD1 level, so the next line must be a block tag.
		stackP = 0;
	}

	private void processData(String str) throws HUGE_Exception {
		if(str.charAt(0) == '<') {
			if(str.charAt(1) == '/') {
				blockEndProcess(str);
			} else {
				blockStartProcess(str);
			}
		} else {
			dataProcess(str);
		}
	}

	private void finishDataRead() throws HUGE_Exception {
		// all is done. cleaning work.
		totalNoOperations = 0;
		for(int i = 0; i < noJobs; i++) {
			totalNoOperations += jobStack[i].jobInfo.noOperations;
		}
		currentSchedule = new ScheduleData[totalNoOperations];
		// A non-empty vector comes from SCHEDULE lines or from arrangeSchedule, and its size must
		// equal the total. For example, jobs with 3 and 2 operations need 5 entries.
		if(currentScheduleVector.size() > 0) {
			if(currentScheduleVector.size() != totalNoOperations) {
				throw new HUGE_Exception("Total number of operations of given schedule is wrong.");
			}
			for(int j = 0; j < totalNoOperations; j++) {
				currentSchedule[j] = (ScheduleData)currentScheduleVector.elementAt(j);
			}
			currentScheduleVector.removeAllElements();
		}
		
		readJobData = new JobData[noJobs];
		for(int i = 0; i < noJobs; i++) {
			readJobData[i] = jobStack[i].jobInfo;
		}
    }
        
    /* handling a line in Sequence section. */
	private void sequenceSectionHandle(String str) {
	    // Element 0 is the machine name, and the rest are job names in processing order on that
	    // machine.
	    Stack elements = stringDivider(str);
	    universalVector.addElement(elements);
	}
	
	/* transforming the stored data of sequence into possible schedule */
	/* active scheduling */
	private void arrangeSchedule() throws HUGE_Exception {
	    // Needs exactly one line per machine.
	    if(universalVector.size() != noMachines) {
	        throw new HUGE_Exception("Illegal number of lines in <SEQUENCE> Section.");
	    }
	    /* checking the max number of jobs */
	    int numberOfMaxJobs = 0;
	    
	    // numberOfMaxJobs becomes the job count of the longest line, which sets the width of
	    // allocation.
	    for(int i = 0; i < noMachines; i++) {
	        Stack oneElement = (Stack)universalVector.elementAt(i);
	        if((oneElement.size() - 1) > numberOfMaxJobs) {
	            numberOfMaxJobs = oneElement.size() - 1;
	        }
	    }
	    
	    /* Try to translate the given sequence into job no. */
	    // At least one column, for the marker below.
	    int[][] allocation = new int[noMachines][Math.max(numberOfMaxJobs, 1)];
	    /* -1 marks a machine that has no sequence line yet */
	    
	    for(int i = 0; i < noMachines; i++) {
	        allocation[i][0] = -1;
	    }
	    
	    for(int i = 0; i < noMachines; i++) {
	        Stack oneElement = (Stack)universalVector.elementAt(i);
	        int sizeOfThisLine = oneElement.size() - 1;
	        String macName = (String)oneElement.elementAt(0);
	        int targetMac = machineNameHunter(macName);
	        
	        for(int j = 0; j < sizeOfThisLine; j++) {
	            String currentJobName = (String)oneElement.elementAt(j + 1);
	            int position = jobNameHunter(currentJobName);
	            // allocation[m][j] is the 1-based number of the j-th job on machine m; unused
	            // cells stay 0, which no job number equals.
	            allocation[targetMac][j] = position + 1;
	        }
	    }
	    
	    /* checking the first element of each machine */
	    for(int i = 0; i < noMachines; i++) {
	        // A -1 left here means a machine had no line, or a line with no jobs. Because the line
	        // count equals noMachines, a repeated machine also leaves some other row marked.
	        if(allocation[i][0] < 0) {
	            throw new HUGE_Exception("Data Error in <SEQUENCE> Section.");
	        }
	    }
	    
	    /* scheduler */
	    // active schedule is obtained.
	    int[] possibleStartTime = new int[noMachines]; // time machine i will be available
	    // possibleStartTime holds when each machine is free; earliestStartTime holds when each
	    // job's next operation may start, or -1 once the job is done.
	    for(int i = 0; i < noMachines; i++) possibleStartTime[i] = 0;
	    int[]  targetOperation = new int[noJobs]; // chasing the allocation of job
	    for(int i = 0; i < noJobs; i++) targetOperation[i] = 0;
	    int[]  indexForAllocation = new int[noMachines];
	    for(int i = 0; i < noMachines; i++) indexForAllocation[i] = 0;
	    int[]  earliestStartTime = new int[noJobs];
	    for(int i = 0; i < noJobs; i++) earliestStartTime[i] = 0;
	    
	    currentScheduleVector.removeAllElements();

		// Each pass schedules, in index order, every job whose next operation is next in its
		// machine's sequence. With J1 on M1(3) then M2(2), J2 on M2(4) then M1(1), and sequences
		// M1: J1 J2 and M2: J2 J1, the first pass gives J1 0–3 and J2 0–4. The second pass gives
		// J1 4–6 and J2 4–5, and the third pass ends the loop.
		l1: while(true) {
		    /* searching for possible minimum Start time */
		    int minimumTime = Integer.MAX_VALUE;
		    boolean allTasksAreAllocated = true;
		    for(int i = 0; i < noJobs; i++) {
		        if(earliestStartTime[i] < 0) continue; // already accomplished
		        if(earliestStartTime[i] < minimumTime) {
		            minimumTime = earliestStartTime[i];
		            allTasksAreAllocated = false;
		        }
		    }

		    // Every job has been marked -1, so all operations are scheduled.
		    if(allTasksAreAllocated) {
				break l1;
			}

		    // if no remaining job can proceed, the sequence is infeasible
		    boolean failure = true;
		    for(int target = 0; target < noJobs; target++) {
		        if(earliestStartTime[target] < 0) continue;
		        JobDataSub oneJob = jobStack[target];
		        int oper = targetOperation[target];
		        int targetMachine =  oneJob.jobInfo.operationSequence[oper];
		        // The bound check keeps the column index inside allocation once a machine's list
		        // is used up.
		        if(indexForAllocation[targetMachine - 1] < numberOfMaxJobs
		                && allocation[targetMachine - 1][indexForAllocation[targetMachine - 1]] == target + 1) {
		            failure = false;
		            
		            int startT;
		            // The start is the later of the machine's free time and the job's ready time.
		            if(possibleStartTime[targetMachine - 1] > earliestStartTime[target]) {
		                startT = possibleStartTime[targetMachine - 1];
		            } else {
		                startT = earliestStartTime[target];
		            }
		            
		            int requiredT = oneJob.jobInfo.operationTime[targetOperation[target]];
		            ScheduleData oneData = 
		                new ScheduleData(
		                    targetMachine, startT, startT + requiredT, target + 1, oper + 1);
		            currentScheduleVector.addElement(oneData);
		            earliestStartTime[target] = startT + requiredT;
		            possibleStartTime[targetMachine - 1] = startT + requiredT;
		            indexForAllocation[targetMachine - 1]++;
		            targetOperation[target]++; // proceeding.
		            /* when all operation is finished */
		            if(oneJob.jobInfo.noOperations == targetOperation[target]) {
		                // -1 removes the job from later searches.
		                earliestStartTime[target] = -1;
		            }
		        }
		    }
		    // No job could move in a full pass. For example, M1: J2 J1 and M2: J1 J2, when J1 must
		    // visit M1 first and J2 must visit M2 first.
		    if(failure) {
				throw new HUGE_Exception("Given Sequence is infeasible.");
			}
		}

	    // Set so that getScheduleData exposes the built schedule and a later SCHEDULE block is
	    // refused.
	    haveSchedule = true;
	}
}
