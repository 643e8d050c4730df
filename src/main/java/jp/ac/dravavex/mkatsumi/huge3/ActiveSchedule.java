/*
 * Checks a schedule and returns false when some operation could have started earlier in a
 * machine's idle time. For each machine, areYouActive walks its operations by increasing start
 * while tracking ready, the end of the one before. At each idle gap it asks findEarliestStartTime
 * when each remaining operation there could start: the job's arrival for operation 1, otherwise
 * the previous operation's end. The first operation able to start earlier ends the check and
 * leaves a readable reason for getReason.
 */
package jp.ac.dravavex.mkatsumi.huge3;

public class ActiveSchedule{

   private JobData[] jd ;
   private MachineData[] md ;

   private boolean[] alreadyChecked ;
   public String message ;

   public ActiveSchedule(JobData[] jobD, MachineData[] machineD){

      jd = jobD ;
      md = machineD ;
   }


   /**
    * The predecessor is searched from the end of the array, so the last match wins; with none
    * found, it prints a line and calls System.exit(1).
    */
   private int findEarliestStartTime(ScheduleData[] sd, int place){

          if ( sd[place].operationNo == 1 ) 
              return jd[sd[place].jobNo-1].arrivalTime ;
          else
              for(int i=(sd.length-1); i >= 0 ; i--){
                   if ( sd[i].jobNo == sd[place].jobNo &&
                        sd[i].operationNo == (sd[place].operationNo - 1) )
                       return(sd[i].endTime) ;
              }
          //may be failure
          System.out.println("BUG... ") ;
          System.exit(1) ; 
 
          return(0) ;
   }


   /**
    * Names are read from md and jd, so mac and jobNo must be 1-based and within those arrays.
    */
   private void setMessage(ScheduleData[] sd, int mac, int place, int tim){

      message = new String("At machine " + md[mac-1].machineName + ": "  +
                  "Operation " + sd[place].operationNo + " of Job " + 
                  jd[sd[place].jobNo - 1].jobName +
                  " can be started at " + tim) ;
   }


  public boolean areYouActive(ScheduleData[] sd){

      int itsPlace, itsEndTime, ready ;
      int start, procT, est ;
      int minStart ;
      ScheduleData one ;

      int noElements = sd.length ;

      // Fresh flags on each call; an operation is marked once it has been passed in start order on
      // its machine.
      alreadyChecked = new boolean[noElements] ;
      for(int i=0; i < noElements; i++) alreadyChecked[i] = false ;

      int noMachines = md.length ;

    for(int m=1; m <= noMachines ; m++){

        ready = 0 ;

        // Each pass takes the unmarked operation on machine m with the smallest start, the first
        // on ties, and the loop ends when none is left.
        do{

           minStart = Integer.MAX_VALUE ;
           itsEndTime = -1 ;
           itsPlace = -1 ;

          for(int i=0; i < noElements; i++){

             if (!alreadyChecked[i]){
                 one = sd[i] ;
                 if ( one.macNo == m && one.startTime < minStart ){
                      minStart = one.startTime ;
                      itsEndTime = one.endTime ;
                      itsPlace = i ;
                 }
              }
          }
 
         if ( minStart != Integer.MAX_VALUE ){ 

             // Only when the machine is idle before minStart can an operation have been placed
             // earlier.
             if ( ready < minStart ) {

                 for(int i=0; i < noElements; i++){

                     if ( !alreadyChecked[i] && sd[i].macNo == m ) {
                         est = findEarliestStartTime(sd, i) ;
                         if ( est < minStart ) {
                           // The next operation itself could have begun in the gap, at the later
                           // of ready and its predecessor's end.
                           if ( i == itsPlace ) {
                                if ( est < minStart ) {
                                      setMessage(sd, m, i, Math.max(ready, est)) ;
                                      return false ;
                                }
                           } else {
                                procT = sd[i].endTime - sd[i].startTime ;
                                start = Math.max(ready, est) ;

                                // Another operation fits wholly in the gap: with ready 5, minStart
                                // 12, est 3 and processing 6, start is 5 and 12 - 5 = 7 >= 6.
                                if ( minStart - start >= procT ){

                                      // i can insert up to spare time. Fail.
                                      setMessage(sd, m, i, start) ;
                                      return false ;
                                }
                           }
                     }
                   }    
                 }

             }
 
             // Advance the machine's free time to the end of the operation just passed.
             ready = itsEndTime ;
             alreadyChecked[itsPlace] = true ;
         }

       } while (minStart < Integer.MAX_VALUE) ;

    } // end of for(m);


   return true ;
  }


  /**
   * message is set only on a false result, so after a true result it still holds an earlier
   * reason, or null if there was none.
   */
  public String getReason(){

      return message ;
  }

} // End of ActiveSchedule.java
