/*
 * Mutable record for one node holding head, processing and tail times, a machine number and a
 * fixed flag, with getters, setters and sums of the times.
 */
package jp.ac.dravavex.mkatsumi.exact3;

public class NodeData {

 public int  headTime, procTime, tailTime, atMachine ;
 public boolean	fixed ;

 /**
  * Leaves all times and the machine number at 0 and fixed false.
  */
 public NodeData() {}
 public NodeData(int h, int p, int t) {

   headTime	= h ;
   procTime	= p ;
   tailTime	= t ;
   fixed	= false ;
 }

 public void setHeadTime(int p) {

        headTime = p ;
 }


 public int  getHeadTime() {

        return(headTime) ;
 }
 
 public void setProcTime(int p) {

        procTime = p ;
 }

    
 public int  getProcTime() {

        return(procTime) ;
 }
 

 public void setTailTime(int t) {

        tailTime = t ;
 }


 public int  getTailTime() {

 	return(tailTime) ;
 }


 public int  getHeadAndProcTime() {

	return(headTime + procTime) ;
 }

 public int  getProcAndTailTime() {

	return(procTime + tailTime) ;
 }


 /**
  * Sum of all three times, e.g. head 2, processing 3 and tail 4 give 9.
  */
 public int  getTotalTime() {

	return(headTime + procTime + tailTime) ;
 }

 public void setFixed() {

 	fixed = true ;
 }


 public void setFixed(boolean signal) {

        fixed = signal ;
 }

 
 public boolean  areYouFixed() {

        return(fixed) ;
 }


 public void setMachineNo(int no) {

	atMachine = no ;
 }


 public int  getMachineNo() {

        return(atMachine) ;
 }

} // End of Class
