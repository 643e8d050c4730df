/*
 * Traces a chain of operations back from the one with the largest end time to one starting at time
 * 0. Each step goes to an operation on the same machine or of the same job that ends exactly when
 * the current one starts. findCriticalPath finds the end point, then recursive searches
 * depth-first, trying the machine predecessor before the job predecessor and writing indices into
 * workingArray by level, ended with -1. The chain is pushed from the last operation back, so
 * popping yields it from time 0 forward. HUGE_Exception is thrown when no end point or no such
 * chain exists.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.util.Stack;

public class CriticalPath{

  public Stack obtainedPath ;

  private int elements ;
  private ScheduleData[] givenSchedule ;
  private int[] workingArray ;
  private boolean successFlag ;

 public Stack findCriticalPath(ScheduleData[] givenSchedule) throws HUGE_Exception {

       return findCriticalPath(givenSchedule, givenSchedule.length) ;
 }


 public Stack findCriticalPath(ScheduleData[] schedule, int noElements) throws HUGE_Exception {

  obtainedPath = new Stack() ;
  elements = noElements ;
  givenSchedule = schedule ;
  // Room for one index per element plus the -1 terminator.
  workingArray = new int[elements+1] ;
  successFlag = false ;

  int makespan = 0 ;
  int place = -1 ;
  ScheduleData one ;

  // Ties keep the first element with the largest end time.
  for(int i=0; i < elements; i++){
     one = givenSchedule[i] ;
     if ( makespan < one.endTime ){
          makespan = one.endTime ;
          place = i ;
     }
  }

  // place stays -1 when there are no elements or none ends after 0.
  if ( place == -1 ) throw new HUGE_Exception("Fail to find makespan.") ;

  workingArray[0] = place ;
  // Slot 0 already holds the end point, so predecessors are written from slot 1.
  this.recursive(place, 1) ;

  if ( !successFlag ) throw new HUGE_Exception("No Critical Path Schedule.") ;

  int subscription = 0 ;
  int component ;

  // successFlag means a -1 was written, which ends this copy.
  while(true){
     component = workingArray[subscription++] ;
     if ( component == -1 ) break ;
     obtainedPath.push(givenSchedule[component]) ;
  }
    
  return(obtainedPath) ;
 }



 private void recursive(int place, int level) throws HUGE_Exception {

   // Once a chain is complete, later branches return at once so the filled slots are not
   // overwritten.
   if ( successFlag ) return ;

   int start = givenSchedule[place].startTime ;
   int job = givenSchedule[place].jobNo ;
   int mac = givenSchedule[place].macNo ;
 
   if ( start == 0 ) {

         successFlag = true ;
          
         workingArray[level] = -1 ;
         return ; // End
   }

   // Machine predecessor
   ScheduleData one ;
   // Each scan keeps only the first matching element in array order.
   int caseOne = -1 ;

   for(int i=0; i < elements; i++){
         one = givenSchedule[i] ;
         if ( one.macNo == mac &&
              one.endTime == start ){

              caseOne = i ;
              break ;
         }
   }

   // Job predecessor
   int caseTwo = -1 ;
   for(int i=0; i < elements; i++){
         one = givenSchedule[i] ;
         if ( one.jobNo == job &&
              one.endTime == start ){

              caseTwo = i ;
              break ;
         }
   }

   // A dead end: the caller goes on with its other predecessor, if it has one.
   if ( caseOne == -1 && caseTwo == -1 )
      return ;

   if ( caseOne != -1 && caseTwo == -1 ){

         workingArray[level] = caseOne ;
         recursive(caseOne, level + 1) ;

   } else
     if ( caseOne == -1 && caseTwo != -1 ){

         workingArray[level] = caseTwo ;
         recursive(caseTwo, level + 1) ;

     } else {

         // If the machine branch reaches no start-0 operation, the job branch overwrites slot
         // level and the slots after it, then writes its own -1.
         workingArray[level] = caseOne ;
         recursive(caseOne, level + 1) ;
  
         if ( successFlag ) return ;

         workingArray[level] = caseTwo ;
         recursive(caseTwo, level + 1) ;
     }

 }

} // End of CriticalPath.java
