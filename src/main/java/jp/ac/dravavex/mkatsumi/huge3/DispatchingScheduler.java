/*
 * Builds a job-shop schedule by event-driven simulation under a selectable dispatching rule.
 * Callers must run setJobAndMachineData, then setRule, which queues each job at its first machine,
 * then doSchedule. doSchedule starts jobs on idle machines, records each start as a ScheduleData
 * entry, jumps the clock to the next completion and requeues jobs. A job's status is the machine
 * ID it waits for, 0 while processing or -1 when done; a machine's status is -1 when idle,
 * otherwise its remaining processing time.
 */
package jp.ac.dravavex.mkatsumi.huge3;

public class DispatchingScheduler{
  private int currentTime;
  private int currentP;
  private int noJobs;
  private int noMachines;
  private int totalNoOperations;
  JobDataPlus[] jobStack;
  MachineDataPlus[] machineStack;
  ScheduleData[] currentSchedule;
  private final String[] dispatchingRuleList =
        {"SPT","LPT","MWKR","LWKR","MOPNR"};
  private Dispatcher rule;
  public DispatchingScheduler(){}
  public void setJobAndMachineData(JobData[] jd, MachineData[] md){
    // The operation counts of all jobs are summed so that currentSchedule gets one slot per
    // operation.
    totalNoOperations=0;
    noJobs=jd.length; jobStack=new JobDataPlus[noJobs];
    noMachines=md.length; machineStack=new MachineDataPlus[noMachines];
    JobDataPlus jdp;
    for (int i=0;i<noJobs;i++){
      jdp=new JobDataPlus(jd[i]);
      jobStack[i]=jdp;
      totalNoOperations+=jd[i].noOperations;
    }
    MachineDataPlus mdp;
    for (int i=0;i<noMachines;i++){
      mdp=new MachineDataPlus(md[i]);
      machineStack[i]=mdp;
    }
    currentSchedule=new ScheduleData[totalNoOperations];
  }
  public ScheduleData[] getSchedule(){
    return currentSchedule;
  }
  /**
   * Cmax is the largest end time, so every currentSchedule slot must first be filled by
   * doSchedule.
   */
  public int getCmax(){
    int returnValue=0;
    for (int i=0;i<totalNoOperations;i++)
      if (currentSchedule[i].endTime>returnValue)
        returnValue=currentSchedule[i].endTime;
    return returnValue;
  }

  public String[] getList(){
        return dispatchingRuleList;
  }
  /**
   * Positions 0–3 select the rule at that index of dispatchingRuleList; any other value falls
   * through to MOPNR.
   */
  public void setRule(int position){
    switch(position){
      case 0:rule=new SPT();break;
      case 1:rule=new LPT();break;
      case 2:rule=new MWKR();break;
      case 3:rule=new LWKR();break;
      default:rule=new MOPNR();break;
    }
    try{ 
      // Machines are initialized with the job count before any job is added to their lists.
      for (int i=0;i<noMachines;i++) machineStack[i].initialize(noJobs);
      for (int i=0;i<noJobs;i++){
        JobDataPlus jb=jobStack[i]; jb.jobPosition=0; 
        int mID=jb.jobInfo.operationSequence[0]; jb.jobStatus=mID;
        MachineDataPlus mac=returnMachineOfGivenID(mID);
        mac.addJobToList(jb);
      }
    }catch (HUGE_Exception f){
      System.out.println(f.toString());
    }
    // currentP is the next free slot in currentSchedule, and resetting it lets the same data be
    // scheduled again under another rule.
    currentP=0;
  }
  public void doSchedule(){
    currentTime=0;
    try{
      while(true){
        processStartHandling();
        for (int i=0;i<noMachines;i++){
          MachineDataPlus mac=machineStack[i];
          if (mac.machineStatus==-1) continue;
          int endOfProcess=mac.endOfBusyTime;
          // A machine that processStartHandling has just loaded still has endOfBusyTime at or
          // before now, so its operation is recorded once; while it runs, endOfBusyTime stays
          // ahead of currentTime.
          if (endOfProcess<=currentTime) {
            int currentJob=mac.jobOnMachine;
            JobDataPlus jb=returnJobOfGivenID(currentJob);
            // operationNo is 1-based, while jobPosition indexes the 0-based operation arrays.
            int currentOpe=jb.jobPosition+1;
            int currentPrc=jb.jobInfo.operationTime[jb.jobPosition];
            ScheduleData oneItem=new ScheduleData(mac.machineInfo.machineID,
                    currentTime,currentTime+currentPrc,currentJob,currentOpe);
            currentSchedule[currentP++]=oneItem;
            mac.endOfBusyTime=currentTime+currentPrc;
          }
        }
        // The clock jumps to the nearest completion. With 3 and 5 units left, time advances 3,
        // leaving 0 and 2, and processEndHandling finishes the machine at 0.
        int minimumValue=Integer.MAX_VALUE;
        for (int i=0;i<noMachines;i++){
          MachineDataPlus mac=machineStack[i];
          if (mac.machineStatus<=0) continue;
          if (mac.machineStatus<minimumValue) 
                                        minimumValue=mac.machineStatus;
        }
        for (int i=0;i<noMachines;i++){
          MachineDataPlus mac=machineStack[i];
          if (mac.machineStatus<=0) continue; 
          mac.machineStatus-=minimumValue;
        }
        currentTime+=minimumValue;
        processEndHandling();
        boolean flag=false;
        // The loop ends once every job has status -1.
        for (int i=0;i<noJobs;i++){
          if (jobStack[i].jobStatus>-1){
            flag=true;
            break;
          }
        }
        if (!flag) break;
      }
    }catch (HUGE_Exception f){
      System.out.println(f.toString());
    }
      
  }
  private JobDataPlus returnJobOfGivenID(int id) throws HUGE_Exception{
    for (int j=0;j<noJobs;j++)
      if (jobStack[j].jobInfo.jobID==id) return jobStack[j];
    throw new HUGE_Exception("Given jobID:"+id+" not found.");
  }

  private MachineDataPlus returnMachineOfGivenID(int id) throws HUGE_Exception{
    for (int i=0;i<noMachines;i++)
      if (machineStack[i].machineInfo.machineID==id) return machineStack[i];
    throw new HUGE_Exception("Given machineID:"+id+" not found.");
  }

  private void processEndHandling() throws HUGE_Exception{
    boolean conditionChange=false;
    for (int i=0;i<noMachines;i++){
      MachineDataPlus mac=machineStack[i];
      if (mac.machineStatus==0){
        conditionChange=true;
        int id=mac.jobOnMachine;
        JobDataPlus jb=returnJobOfGivenID(id);
        jb.jobPosition++;
        if (jb.jobPosition==jb.jobInfo.noOperations)
          jb.jobStatus=-1;
        else
          jb.jobStatus=jb.jobInfo.operationSequence[jb.jobPosition];
        mac.machineStatus=-1;
      }
    }
    // When a machine frees, all waiting lists are rebuilt by re-adding each job whose status is a
    // machine ID; this needs positive machine IDs, because 0 and -1 mean processing and finished.
    if (conditionChange){
      for (int i=0;i<noMachines;i++)
        machineStack[i].noWaitings=0;
      for (int i=0;i<noJobs;i++){
        JobDataPlus jb=jobStack[i];
        if (jb.jobStatus>0){
          int mID=jb.jobStatus;
          MachineDataPlus mac=returnMachineOfGivenID(mID);
          mac.addJobToList(jb);
        }
      }
    }

  }
  private int dispatchingRule(int mID) throws HUGE_Exception{
    MachineDataPlus mac=returnMachineOfGivenID(mID);
    // With one candidate the rule is skipped; otherwise the rule is given the current time and
    // returns a job ID.
    if (mac.noWaitings==1) return mac.waitingList[0].jobInfo.jobID;
    rule.setTime(currentTime);
    return rule.selectJob(mac);
  }

  private void processStartHandling() throws HUGE_Exception{
    for (int i=0;i<noMachines;i++){
      MachineDataPlus mac=machineStack[i];
      if (mac.machineStatus==-1 && mac.noWaitings>0){
        int selectedJob=dispatchingRule(mac.machineInfo.machineID);
        JobDataPlus jb=returnJobOfGivenID(selectedJob);
        int nextID=jb.jobPosition;
        // The machine status becomes this operation's processing time, which doSchedule counts
        // down, and job status 0 keeps the job out of the waiting lists.
        mac.machineStatus=jb.jobInfo.operationTime[nextID];
        jb.jobStatus=0;
        mac.jobOnMachine=jb.jobInfo.jobID;
      }
    }
  }  

  

}
