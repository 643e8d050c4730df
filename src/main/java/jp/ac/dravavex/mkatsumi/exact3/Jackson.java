/*
 * Builds a preemptive single-machine schedule for jobs with release times, processing times and
 * tails, and returns the largest completion time plus tail. doJackson orders the jobs by negated
 * tail and starts with the earliest release. At each step the current job either runs to
 * completion or meets a job ordered before it that becomes available sooner; it is preempted only
 * when that job's tail is larger. Job numbers are 1-based and the per-job arrays 0-based, so every
 * access uses job-1. Results stay in schedule, completionTime and preemption until the next
 * doJackson call.
 */
package jp.ac.dravavex.mkatsumi.exact3;

import java.util.Stack;

import jp.ac.dravavex.mkatsumi.util.Contents;
import jp.ac.dravavex.mkatsumi.util.Shell;

public class Jackson{

 /**
  * Capacity of the per-job arrays; doJackson reallocates them only when asked for more jobs than
  * this.
  */
 private int maxJobs ;
 private boolean[] scheduledJob ;
 /**
  * 1-based job numbers in the order the sorter leaves them when keyed on negated tail; the scans
  * below follow this order.
  */
 private int[] sortedTail ;
 /**
  * Remaining processing time per job, reduced when a job is interrupted and set to 0 when it
  * completes.
  */
 private int[] proc ;
 /**
  * Working release times: lifted to the current time when a job finishes, and moved later by
  * preemption or by a job that keeps the machine.
  */
 private int[] head ;
 private int lb ;
 private Shell sorter = new Shell() ;
 private Contents[] stacker ;
 private boolean debugger ;

 /**
  * Snapshots, each an int array of start time, job number, then every job's remaining processing
  * time.
  */
 public  Stack   schedule ;
 public  int[]   completionTime ;
 public  boolean preemption ;


 public Jackson(int nJobs){

  debugger = false ;
  schedule = new Stack() ;
  allocator(nJobs) ;
 }


 private void allocator(int nJ){

 maxJobs = nJ ;
 scheduledJob = new boolean[maxJobs] ;
 sortedTail = new int[maxJobs] ;
 head = new int[maxJobs] ;
 proc = new int[maxJobs] ;
 stacker = new Contents[maxJobs] ;
 completionTime = new int[maxJobs] ;

 } // End of allocator


 /**
  * aTime[0] is read unconditionally, so noJobs must be at least 1, and each input array needs at
  * least noJobs entries.
  */
 public int doJackson(int noJobs, int[] aTime, int[] processTime, int[] qTime){

  int sTime, job, i ;

  // Reallocation replaces completionTime, so an array taken earlier from getCompletionTime no
  // longer receives results.
  if ( noJobs > maxJobs ) allocator(noJobs) ;

  schedule.clear() ;
  preemption = false ;

  // Sort JOBS
  for (i=0; i < noJobs; i++)
      stacker[i] = new Contents(-qTime[i], new Integer(i+1)) ;

  sorter.sort(stacker, noJobs) ;

  for (i=0; i < noJobs; i++)
      sortedTail[i] = ((Integer)stacker[i].element).intValue() ;


  for (i=0; i < noJobs; i++){
	scheduledJob[i] = false ;
        head[i] = aTime[i] ;
        proc[i] = processTime[i] ;
  }

  lb = 0 ;


  if (debugger)
     for (i=0; i < noJobs; i++)  System.out.println(sortedTail[i]) ;


   // Start with the earliest release, keeping the lowest index on ties; with main's data, job 2 is
   // released at 0 and is taken first.
   sTime = aTime[0] ;
   job   = 1 ;

   for(i=1; i < noJobs; i++){
	if ( aTime[i] < sTime ) {
	    sTime = aTime[i] ;
            job   = i + 1 ;
        }
   }

   boolean stackGo = true ;
	int willEnd, minH, tmp ;
	int selected ;

   do{

     // Schedule job
     if ( debugger )
        System.out.println("Start Time = " + sTime + ", by " + job) ;

     // A snapshot is pushed only at the first start, or when a job starts exactly at its own
     // release time.
     if ( stackGo ){
         int[] oneElement = new int[2+noJobs] ;
         oneElement[0] = sTime ;
         oneElement[1] = job ;  
         for(int k=0; k < noJobs; k++) oneElement[2+k] = proc[k] ;
         schedule.push(oneElement) ;
         stackGo = false ;
     }

     willEnd = sTime + proc[job-1] ;

     // Find
     selected = -1 ; 
     minH = willEnd ;

     // Only jobs placed before the current one in sortedTail are scanned; the one with the
     // earliest head before willEnd becomes the interrupter.
     for(i=0; i < noJobs && sortedTail[i] != job; i++){
          tmp = sortedTail[i] - 1 ;
          if ( !scheduledJob[tmp] && head[tmp] < minH ) {
               minH = head[tmp] ;
               selected = tmp + 1 ;
          }
     }

     // No interrupter: the current job completes at willEnd, lb keeps the maximum of completion
     // plus tail, and the unscheduled job with the smallest head goes next.
     if ( selected == -1 ) {

          proc[job-1] = 0 ;
          completionTime[job-1] = willEnd ;
          sTime = willEnd ;
          if ( lb < ( tmp = (willEnd + qTime[job-1]) ) ) lb = tmp ;
          scheduledJob[job-1] = true ;

          for(i=0; i < noJobs; i++){
             // Waiting jobs cannot start before the machine is free, so their heads are lifted to
             // the completion time.
             if (! scheduledJob[i] && head[i] < sTime ) head[i] = sTime ;
          }

                    // Select
          sTime = Integer.MAX_VALUE ;
          job   = -1 ;

          for(i=0; i < noJobs; i++){
             tmp = sortedTail[i] ;
             if (! scheduledJob[tmp-1] && head[tmp-1] < sTime ){
                 sTime = head[tmp-1] ;
                 job = tmp ;
             }
          }

          // job becomes -1 once every job is scheduled, which ends the loop; the check keeps aTime
          // from being read at index -2.
          if ( job != -1 && sTime == aTime[job-1] ) stackGo = true ;

     } else {

          if ( aTime[selected-1] == minH ) stackGo = true ; 

          // Example: the current job started at 0 with 8 left and the interrupter arrives at 4
          // with a larger tail, so 4 units remain and its head moves to 4 plus the interrupter's
          // processing time.
          if ( qTime[selected-1] > qTime[job-1] ) { // Preemption

             proc[job-1] -= (minH - sTime) ;
             head[job-1] = minH + proc[selected-1] ;
             job = selected ;
             sTime = minH ;
             preemption = true ;
   
          } else {

             // The current job keeps the machine. The interrupter's head is pushed to the current
             // job's end, so the next scan does not pick it.
             proc[job-1] -= (minH - sTime) ;
             head[job-1] = minH ;
             head[selected-1] += proc[job-1] ;

             sTime = minH ;
          }
     }
       
   } while (job != -1) ;
 
       // lb is the largest completion time plus tail over all jobs, or 0 if none completed.
       return(lb) ;
 } // End of doJackson



 public Stack getSchedule(){

   return(schedule) ;
 }    

 public int[] getCompletionTime(){

   return(completionTime) ;
 }

 public boolean getPreemption(){

    return (preemption) ;
 }




 public static void main(String[] argv){

  int[] atama, shori, ato ;
  int   i, jobs ;

  jobs = 7 ;
  Jackson jps = new Jackson(jobs) ;

           atama = new int[jobs] ;
           shori = new int[jobs] ;
           ato   = new int[jobs] ;

          atama[0] =  4 ;
          shori[0] =  6 ;
          ato[0] =  20 ;
	
          atama[1] =  0 ;
          shori[1] =  8 ;
          ato[1] =  25 ;

          atama[2] =  9 ;
          shori[2] =  4 ;
          ato[2] =  30 ;

          atama[3] =  15 ;
          shori[3] =  5 ;
          ato[3] =  9 ;

          atama[4] =  20 ;
          shori[4] =  8 ;
          ato[4] =  14 ;

          atama[5] =  21 ;
          shori[5] =  8 ;
          ato[5] =  16 ;

          atama[6] =  40 ;
          shori[6] =  8 ;
          ato[6] =  16 ;


       System.out.println("Best Cmax = " + jps.doJackson(jobs, atama, shori, ato)) ;     
 
       Stack result = jps.getSchedule() ;

       // Popping returns snapshots newest first, so the listing runs from the last recorded start
       // back to time 0.
       while ( !result.empty() ){
           int[] array = (int[])result.pop() ;
           System.out.println("At time " + array[0] + ", start processing of " + array[1]) ;   
           for(int k=0; k < jobs; k++) System.out.print(array[2+k] + " ") ;
           System.out.println() ;
       }

       int[] res = jps.getCompletionTime() ;
       for(i=0; i < jobs; i++) System.out.print(res[i] + " ") ;
       System.out.println() ;
 } 


} // End of Jackson
