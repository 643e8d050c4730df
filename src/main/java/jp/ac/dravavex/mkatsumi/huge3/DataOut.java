/*
 * Writes job, machine, operation, due-date and optional schedule data to a file in the tagged
 * block format that DataIn reads. putJobData and putMachineData must come before putScheduleData,
 * because each of them clears haveSchedule. putData fills the name tables while it writes the JOB
 * and MACHINE blocks, then uses them to turn 1-based machine and job numbers back into names.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class DataOut {
	JobData[] jobStack;
	MachineData[] machineStack;
	private boolean haveSchedule;
	private ScheduleData[] currentSchedule;
	
	private int noJobs;
	private int noMachines;
		
	private int totalNoOperations;
	private String[] jobNameTable;
	private String[] machineNameTable;

	/**
	 * Clears haveSchedule, so any schedule must be given afterwards.
	 */
	public void putJobData(JobData[] jd) {
		jobStack = jd;
		noJobs = jobStack.length;
		jobNameTable = new String[noJobs];
		haveSchedule = false;
	}
	
	public void putMachineData(MachineData[] md) {
		machineStack = md;
		noMachines = md.length;
		machineNameTable = new String[noMachines];
		haveSchedule = false;
	}
	
	public void putScheduleData(ScheduleData[] sd) {
		haveSchedule = true;
		currentSchedule = sd;
		totalNoOperations = currentSchedule.length;
	}
	
	public void putData(File specifiedFile,String nameOfProblem) throws HUGE_Exception {
		PrintWriter p = null;
		try {
			FileOutputStream f = new FileOutputStream(specifiedFile);
			BufferedOutputStream bos = new BufferedOutputStream(f);
			p = new PrintWriter(bos);
			
			p.println("<SCD1>");
			p.println("<DATANAME>");
			p.println(nameOfProblem);
			// The embedded newline closes one block and opens the next with one println.
			p.println("</DATANAME>\n<JOB>");
			for(int i = 0; i < noJobs; i++) {
				JobData one = jobStack[i];
				// Always writes the four-token RGB form, which DataIn reads back through its RGB
				// case.
				p.println(one.jobName + "\t" + one.redValue + "\t"
					+one.greenValue + "\t" + one.blueValue);
				jobNameTable[i] = one.jobName;
			}
			p.println("</JOB>\n<MACHINE>");
			for(int i = 0; i < noMachines; i++) {
				MachineData one = machineStack[i];
				p.println(one.machineName + "\t" + one.redValue + "\t"
					+one.greenValue + "\t" + one.blueValue);
				machineNameTable[i] = one.machineName;
			}
			p.println("</MACHINE>\n<OPERATION>");
			
			for(int i = 0; i < noJobs; i++) {
				JobData one = jobStack[i];
				int lngth = one.noOperations;
				for(int j = 0; j < lngth; j++) {
					// Machine numbers are 1-based; machineNameTable was filled by the MACHINE loop
					// above in this call.
					int mcid = one.operationSequence[j];
					p.println(one.jobName + "\t"
						+machineNameTable[mcid - 1] + "\t" + one.operationTime[j]);
				}
			}
			
			p.println("</OPERATION>");
			
			// A DUEDATE block is written only if at least one job has a due date.
			boolean find = false;
			for(int i = 0; i < noJobs; i++) {
				if(jobStack[i].haveDueDate) {
					find = true;
					break;
				}
			}
			
			if(find) {
				p.println("<DUEDATE>");
				for(int i = 0; i < noJobs; i++) {
					JobData one = jobStack[i];
					if(one.haveDueDate) {
						p.println(one.jobName + "\t" + one.dueDate);
					}
				}
				p.println("</DUEDATE>");
			}
			
			if(!haveSchedule) {
				p.println("</SCD1>");
				p.close();
				// PrintWriter keeps write and close failures to itself.
				if(p.checkError()) throw new IOException();
				return;
			}
			
			p.println("<SCHEDULE>");
			
			// Writes entries ordered by job and then operation, each found by a linear scan, in
			// the "<machine> <job> <operation> <start>" form that DataIn expects. An operation
			// with no entry is skipped. The end time is not written, because DataIn recomputes it
			// from the processing time.
			for(int s = 0; s < noJobs; s++) {
				for(int k = 0; k < jobStack[s].noOperations; k++) {
					for(int i = 0; i < totalNoOperations; i++) {
						ScheduleData one = currentSchedule[i];
						if(one.jobNo == (s + 1) && one.operationNo == (k + 1)) {
							p.println(machineNameTable[one.macNo - 1] + "\t"
								+ jobNameTable[one.jobNo - 1] + "\t" + one.operationNo + "\t" + one.startTime);
							break;
						}
					}
				}
			}
			p.println("</SCHEDULE>\n</SCD1>");

			p.close();
			if(p.checkError()) throw new IOException();
		} catch(IOException e) {
			throw new HUGE_Exception("IO Exception:" + specifiedFile);
		} finally {
			// Closes the writer when an exception came before the normal close.
			if(p != null) p.close();
		}
	}
}
