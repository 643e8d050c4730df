package jp.ac.dravavex.mkatsumi.exact3;

/**
 * Branch and bound for one machine where each job has a release time (head), a processing time and
 * a tail; the value minimized is the largest start + processing + tail. Job numbers stored in
 * orders are 1-based.
 */
public class Carlier {
    int noJobs;      // the number of jobs
    int optimalValue;
    // processing time
    int[] procTime;
    
    boolean debugFlag = false;
    boolean printFlag = false;
    
    int[] startTime;
    int[] processOrder;
    int[] optimalOrder;
    
    /**
     * Returns the best value found; its order comes from getOrderCarlier. processTime is kept by
     * reference, not copied. jobs must be at least 1, because the first Schrage step always picks
     * a job. The lower bound starts at 0.
     */
    public int doCarlier(int jobs, int[] aTime, int[] processTime, int[] qTime) {
        noJobs = jobs;
        procTime = processTime;
        
        int LB = 0;  // JPS
        optimalValue = Integer.MAX_VALUE;
        
        startTime = new int[noJobs];
        processOrder = new int[noJobs];
        optimalOrder = new int[noJobs];
        
        if (printFlag) { System.out.println("JPS = " + LB); }
        
        doSchrage(aTime, qTime, LB);
        
        return optimalValue;
    }
    
    /**
     * Holds 1-based job numbers. Each doCarlier call allocates a new array, so an array already
     * returned is not overwritten by later runs.
     */
    public int[] getOrderCarlier() {
        return optimalOrder;
    }
    
    /**
     * One search node: build a Schrage schedule under these heads and tails, keep it if it is
     * better, then branch on the critical job. LB is passed by value, so a raised bound reaches
     * only this call and its descendants. startTime and processOrder are shared fields that every
     * call overwrites.
     */
    private void doSchrage(int[] aTime, int[] qTime, int LB) {
        int endOfBlock = -1, startOfBlock = -1;
        int[] criticalBlock = new int[noJobs];
        int counter = 0;
        
        // create an array showing the status of each job
        boolean[] scheduledJobs = new boolean[noJobs];
        for (int i = 0; i < noJobs; i++) { scheduledJobs[i] = false; }
        
        // search for the minimum release time
        int minT = Integer.MAX_VALUE;
        for (int i = 0; i < noJobs; i++) {
            if (!scheduledJobs[i] && (aTime[i] < minT)) {
                minT = aTime[i];
            }
        }
        
        do {
            int maxTail = -1;
            int jobNo = -1;
            // search for the job bearing the maximum tail time from the jobs released at minT
            for (int i = 0; i < noJobs; i++) {
                // The largest tail among jobs released by minT wins, and the strict > keeps the
                // lowest index on ties. Tails must be non-negative, since maxTail starts at -1.
                if (!scheduledJobs[i] && aTime[i] <= minT && 
                        qTime[i] > maxTail) {
                    maxTail = qTime[i];
                    jobNo = i;
                }
            }
            // With main's data at minT 13, the job with tail 24 (job 2) beats the tail-8 job also
            // released at 13. The next decision time is max(13 + 10, 13) = 23. After the last job,
            // minT2 stays Integer.MAX_VALUE, but the loop ends before it is used.
            startTime[jobNo] = minT;
            scheduledJobs[jobNo] = true;
            // append this job to the process order
            processOrder[counter++] = jobNo + 1;
            // search for the minimum release time from unscheduled jobs
            int minT2 = Integer.MAX_VALUE;
            for (int i = 0; i < noJobs; i++) {
                if (!scheduledJobs[i] && aTime[i] < minT2) {
                    minT2 = aTime[i];
                }
            }
            // compare the minimum release time of unscheduled jobs and the completion time of the job just assigned.
            minT = Math.max(minT + procTime[jobNo], minT2);            
        } while (counter < noJobs);
        
        // calculate the makespan
        int makespan = 0;
        for (int i = 0; i < noJobs; i++) {
            if (startTime[i] + procTime[i] + qTime[i] > makespan) {
                makespan = startTime[i] + procTime[i] + qTime[i];
            }
        }
        if (makespan < optimalValue) {
            optimalValue = makespan;
            if (printFlag) { System.out.println("Better Schedule: " + optimalValue); }
            for (int i = 0; i < noJobs; i++) { optimalOrder[i] = processOrder[i]; }
        }
        if (makespan == LB) return;
        
        if (debugFlag) {
            // print start time
            for (int i = 0; i < noJobs; i++) {
                System.out.println("start time of job[" + (i + 1) + "] = " + startTime[i]
                                   + ", and Completion time = " + (startTime[i] + procTime[i] + qTime[i]));
                if (startTime[i] < aTime[i]) System.out.println("Error: start time ealier than head time.");
            }
            System.out.println("Makespan = " + makespan);
            // print process order
            System.out.println("Process Order");
            for (int i = 0; i < noJobs; i++) {
                System.out.print(processOrder[i] + " -> ");
            }
            System.out.println("");
        }
        
        int endOfBlockPlace = -1, startOfBlockPlace = -1;
        // search i, i.e., the last job in the process order whose
        // completion time + tail equals to the makespan
        for (int i = noJobs - 1; i >= 0; i--) {
            // Scanning from the end picks the last job that reaches the makespan, so the block
            // ends as late as possible.
            int j = processOrder[i] - 1;
            if (makespan == procTime[j] + qTime[j] + startTime[j]) {
                // Job j is set as End of Critical Block
                endOfBlock = j + 1;
                // This j is equivalent to position i, in the processing order.
                endOfBlockPlace = i;
                break;
            }
        }
        // Some job always reaches the makespan, so this branch means inconsistent state; it ends
        // the whole process.
        if (endOfBlockPlace == -1) {
            System.out.println("Error... 2101."); System.exit(1);
        }
        
        // Search for the critical block...
        // i.e., a set of jobs that are
        //  1. in a continuous block in a process order.
        //  2. processed without idle time up to the end of the block
        boolean findTop = false;
        int movingTop = endOfBlock - 1;
        // Walk back while each predecessor finishes no earlier than the current job starts; the
        // first idle gap marks the block start.
        for (int i = endOfBlockPlace; i > 0; i--) {
            int previous = processOrder[i - 1] - 1;
            if (startTime[previous] + procTime[previous] < startTime[movingTop]) {
                startOfBlock = movingTop + 1;
                startOfBlockPlace = i;
                findTop = true;
                break;
            }
            movingTop = previous;
        }
        // This means that the whole jobs in processOrder is a critical block.
        if (!findTop) {
            startOfBlock = processOrder[0];
            startOfBlockPlace = 0;
        }
        
        if (debugFlag) {
            System.out.print("Critical path: 0 -> " + startOfBlock + " ... " + endOfBlock + " -> * ");
        }
        // No operation that can be inserted
        if (endOfBlockPlace == startOfBlockPlace) {
            return;
        }
        
        // search for a critical job...
        // a job having a shorter tail than the last job in a critical block
        // and being nearest to the end of the critical block
        int criticalJob = -1;
        // If no job in the block has a smaller tail than its last job, this Schrage schedule is
        // optimal for this node's heads and tails.
        for (int i = endOfBlockPlace - 1; i >= startOfBlockPlace; i--) {
            int j = processOrder[i] - 1;
            if (qTime[j] < qTime[endOfBlock - 1]) {
                criticalJob = j + 1;
                break;
            }
        }
        
        if (criticalJob == -1) {
            return;
        } else {
            if (debugFlag) { System.out.println("Critical Job = " + criticalJob); }
        }
        
        // collect the jobs following the critical job up to the end of the block (the set J)
        
        boolean startFlag = false;
        counter = 0;
        // J is the jobs after the critical job up to and including the block's last job. The break
        // follows the add, so the last job is kept, and the flag is set after the add, so the
        // critical job stays out.
        for (int i = 0; i < noJobs; i++) {
            if (startFlag) { criticalBlock[counter++] = processOrder[i]; }
            if (processOrder[i] == endOfBlock) break;
            if (processOrder[i] == criticalJob) startFlag = true;
        }
        
        int noCriticalBlocks = counter;
        
        if (debugFlag) {
            System.out.println("Number of elements in critical block:" + counter);
            for (int i = 0; i < noCriticalBlocks; i++) { System.out.print(criticalBlock[i] + " "); }
            System.out.println();
        }
        
        // calculate h(J) for the set J
        int mina = Integer.MAX_VALUE;
        int minq = Integer.MAX_VALUE;
        int sumValue = 0;
        for (int i = 0; i < noCriticalBlocks; i++) {
            int job = criticalBlock[i] - 1;
            if (aTime[job] < mina) mina = aTime[job];
            if (qTime[job] < minq) minq = qTime[job];
            sumValue += procTime[job];
        }
        // A lower bound for every schedule at this node. For example, heads 13 and 18, times 10
        // and 8, and tails 24 and 9 give 13 + 18 + 9 = 40.
        int hJ = mina + sumValue + minq;
        if (debugFlag) {
            System.out.println("h(J) = " + hJ);
        }
        
        if (hJ >= optimalValue) return;    // not to be proceeded
        if (hJ > LB) {
            LB = hJ;
            if (printFlag) { System.out.println("Revised LB = " + LB); }
        }
        
        // Create another schedule named "anotherOrder, ..."
        // that is to put the critical job just after the critical block
        int[] anotherOrder = new int[noJobs];
        // so, let's put the jobs in the order where inserting the critical job immediately after the end of the block
        counter = 0;
        // Every job keeps its relative place except the critical job, which moves to just after
        // the block's last job.
        for (int i = 0; i < noJobs; i++) {
            if (processOrder[i] != criticalJob) {
                anotherOrder[counter++] = processOrder[i];
            }
            if (processOrder[i] == endOfBlock) {
                anotherOrder[counter++] = criticalJob;
            }
        }
        if (debugFlag) {
            for (int j = 0; j < noJobs; j++) {
                System.out.print(anotherOrder[j] + " ");
            }
            System.out.println("");
        }
        // Let's see another schedule's makespan;
        int startT = 0;
        // Each job starts at the later of the previous completion and its release. This overwrites
        // startTime, which then no longer matches processOrder; the branches below read only
        // locals and inputs.
        for (int i = 0; i < noJobs; i++) {
            startT = Math.max(startT, aTime[anotherOrder[i] - 1]);
            startTime[anotherOrder[i] - 1] = startT;
            startT += procTime[anotherOrder[i] - 1];
        }
        // calculate makespan
        startT = 0;
        for (int i = 0; i < noJobs; i++) {
            if (startTime[i] + procTime[i] + qTime[i] > startT) {
                startT = startTime[i] + procTime[i] + qTime[i];
            }
        }
        if (debugFlag) { System.out.println("Another Schedule gives Cmax = " + startT); }
        if (startT < optimalValue) {
            if (printFlag) { System.out.println("Better Schedule: " + startT); }
            optimalValue = startT;
            for (int i = 0; i < noJobs; i++) { optimalOrder[i] = anotherOrder[i]; }
            if (optimalValue == LB) return;
        }
        // calculate an additional schedule ...
        // forcing J_c before the set J by raising its tail
        int[] dummyArray = new int[noJobs];
        // First branch: raise the critical job's tail so Schrage puts it before J. For example,
        // total time 18 and end tail 9 give a tail of at least 27. This is skipped when the job is
        // already first.
        if (processOrder[0] != criticalJob) {
            for (int i = 0; i < noJobs; i++) { dummyArray[i] = qTime[i]; }
            dummyArray[criticalJob - 1] = Math.max(qTime[criticalJob - 1], sumValue + qTime[endOfBlock - 1]);
            doSchrage(aTime, dummyArray, LB);
        } else {
            if (debugFlag) System.out.println("クリティカルジョブはすでに先頭だ");
        }
        // The recursive call has rewritten the shared fields. Stop once the best value meets this
        // node's bound.
        if (optimalValue == LB) return;
        // calculate an additional schedule ...
        // forcing J_c after the set J by raising its release time
        for (int i = 0; i < noJobs; i++) { dummyArray[i] = aTime[i]; }
        // Second branch: the critical job is released no earlier than J's smallest head plus J's
        // total time, so it follows J. dummyArray now holds heads.
        dummyArray[criticalJob - 1] = Math.max(aTime[criticalJob - 1], mina + sumValue);
        doSchrage(dummyArray, qTime, LB);
    }
    
    public static void main(String[] args) {
        Carlier car = new Carlier();
        int jobs = 51;
        // Sized for 51 jobs, but only the first 6 entries are used. The printed order holds
        // 1-based job numbers.
        int[] atama = new int[jobs];
        int[] shori = new int[jobs];
        int[] ato = new int[jobs];
        
        
        // Carlier問題
        jobs = 6;
        atama[0] = 20; shori[0] = 6; ato[0] = 7;
        atama[1] = 13; shori[1] = 10; ato[1] = 24;
        atama[2] = 28; shori[2] = 7; ato[2] = 0;
        atama[3] = 18; shori[3] = 8; ato[3] = 9;
        atama[4] = 13; shori[4] = 5; ato[4] = 8;
        atama[5] = 25; shori[5] = 4; ato[5] = 7;
        System.out.println("Optimal Cmax = " + car.doCarlier(jobs, atama, shori, ato));
        int[] dummyOrder = car.getOrderCarlier();
        for (int i = 0; i < dummyOrder.length; i++) {
            System.out.println("dummyOrder[" + i + "] = " + dummyOrder[i]);
        }
        
    }
}
