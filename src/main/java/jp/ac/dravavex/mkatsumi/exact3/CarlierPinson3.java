/*
 * Tightens a job-shop model one machine at a time, using the operation graph, heads, tails and
 * arcs inherited from Disjunctive3. Each public routine first copies the heads, processing times
 * and tails of machine m's operations into per-machine arrays whose indexes match belongNode[m].
 * It then runs the shared Jackson solver on them, or compares operations in pairs. Where an upper
 * bound ub shows that an order is forced, it raises heads or tails on the graph nodes and adds
 * true arcs. getInitialData must run before any other call, because it sizes every working array.
 */
package jp.ac.dravavex.mkatsumi.exact3;

import java.util.Stack;

import jp.ac.dravavex.mkatsumi.huge3.JobData;
import jp.ac.dravavex.mkatsumi.util.Contents;
import jp.ac.dravavex.mkatsumi.util.Shell;

public class CarlierPinson3 extends Disjunctive3 {
    /**
     * Head (release) times of the current machine's operations, indexed by position in
     * belongNode[m]; rewritten on every call.
     */
    private int[] aTime;
    private int[] dTime;
    private int[] qTime;
    private Jackson jackson;
    /**
     * Maps a position on the current machine back to its operation number, so results from the
     * solver can be applied to node[].
     */
    private int[] tempArray;
    
    /**
     * Flags, by machine position, the operations that the last doJackson call gathered into the
     * conflicting set.
     */
    public boolean[] conflicted;
    private boolean[] macArray;
    
    private boolean debug = false;
    private boolean debug4 = false;
    
    private int[] tempMacArray;
    
    private Shell sorter = new Shell();
    
    /**
     * Scratch buffer for the Contents entries that are sorted in each time span; noJobs slots are
     * enough because each span lists at most the other operations on one machine.
     */
    private Contents[] stacker;
    
    /**
     * Sized noJobs * noMachines, one slot per operation; printDesiredStartTime reads the slot at
     * operation number minus one.
     */
    public int[] desiredStartTime;
    
    /**
     * Completion times from the most recent doJackson call, indexed by machine position.
     */
    public int[] comp;
    
    /**
     * Holds, for each machine position, either the conflicting operation's number or -1.
     */
    public int[] conflictedOperations;
    
    @Override
    public void getInitialData(int jobs, int macs, int total, JobData[] jb) {
        // The parent call must come first, because noJobs and noMachines used for sizing below are
        // set there.
        super.getInitialData(jobs, macs, total, jb);
        aTime = new int[noJobs]; // 到着時間
        dTime = new int[noJobs]; // 加工時間
        qTime = new int[noJobs]; // ＴＷ
        tempArray = new int[noJobs];
        
        conflicted = new boolean[noJobs];
        macArray = new boolean[noMachines];
        tempMacArray = new int[noMachines];
        jackson = new Jackson(noJobs);
        
        stacker = new Contents[noJobs];
        
        desiredStartTime = new int[noJobs * noMachines];
        conflictedOperations = new int[noJobs];
    }
    
    // マシンm上でJacksonのスケジュールを求め、競合するオペレーションを集める
    public int doJackson(int m) {
        // Runs the solver and then builds the conflicting set by a fixed-point search. It starts
        // from the first operation whose completion time plus tail equals the makespan; that
        // completion becomes lastT and that operation's head becomes startT. Every unmarked
        // operation completing strictly between startT and lastT is then marked, and startT drops
        // to its head if that is earlier. For example, with lastT 25 and startT 12, an operation
        // completing at 18 with head 8 is marked and moves startT to 8. A later pass can then
        // catch an operation completing at 10. The search stops after a pass that marks nothing.
        for (int i = 0; i < noJobs; i++) {
            int opeN = belongNode[m][i];
            tempArray[i] = opeN;
            aTime[i] = node[opeN].getHeadTime();
            dTime[i] = node[opeN].getProcTime();
            qTime[i] = node[opeN].getTailTime();
        }
        int makespan;
        makespan = jackson.doJackson(noJobs, aTime, dTime, qTime);
        
        comp = jackson.getCompletionTime(); // 完了時間のコピー
        
        for (int i = 0; i < noJobs; i++) { conflicted[i] = false; }
        // completionTimeが最大=>Ｔ２, aTimeが最小=>Ｔ１
        int lastT = 0, startT = 0;
        boolean checkFlag = false;
        for (int i = 0; i < noJobs; i++) {
            if (comp[i] + qTime[i] == makespan) {
                lastT = comp[i];
                startT = aTime[i];
                conflicted[i] = true;
                checkFlag = true;
                break;
            }
        }
        // Stops the program if no operation reaches the makespan, because the search below needs a
        // starting operation.
        if (!checkFlag) { System.out.println("error... doJackson 1840"); System.exit(1); }
        
        do {
            checkFlag = false;
            
            for (int i = 0; i < noJobs; i++) {
                if (!conflicted[i] && startT < comp[i] && comp[i] < lastT) {
                    checkFlag = true;
                    conflicted[i] = true;
                    if (aTime[i] < startT) {
                        startT = aTime[i];
                    }
                }
            }
            
        } while (checkFlag);
        
        for (int i = 0; i < noJobs; i++) {
            if (conflicted[i]) {
                conflictedOperations[i] = tempArray[i];
            } else {
                conflictedOperations[i] = -1;
            }
        }
        
        return makespan;
    }
    
    public int[] returnCompletionTime() {
        return comp;
    }
    
    public int[] getConflictOperations() {
        return conflictedOperations;
    }
    
    public void printDesiredStartTime(int m) {
        System.out.print("Mac " + m + ":");
        for (int i = 0; i < noJobs; i++) {
            int op = belongNode[m][i];
            System.out.print(" " + op + "(" + desiredStartTime[op - 1] + ")");
        }
        System.out.println();
    }
    
    public int investigateJackson(int m, int ub) {
        // マシンm上のオペレーションについてJacksonの中断ありスケジュールを求め、
        // ubを超える場合はヘッドを引き上げて真のアークを追加する
        
        Stack res;          // Jacksonのスケジュール
        int sizeOfRes;          // スケジュールの大きさ
        int[] array;            // 分割したJacksonの各タイムスパン内のセットを表す配列
        
        int newStart, newEnd, one;
        int inStack;
        
        boolean headModified = false;
        
        // The solver's schedule is made of time spans, each an int[] in which array[1] is the
        // one-based position of the span's max-tail job and array[k+2] is the amount counted for
        // position k. Returns -1 when the Jackson makespan already reaches ub. Returns 0 when
        // there is no preemption or no head was raised, and 1 when at least one head grew.
        for (int i = 0; i < noJobs; i++) {
            int opeN = belongNode[m][i];            // 当該マシン上のi-ordinal ope=opeN
            tempArray[i] = opeN;
            aTime[i] = node[opeN].getHeadTime();    // Head Time
            dTime[i] = node[opeN].getProcTime();    // Processing Time
            qTime[i] = node[opeN].getTailTime();    // Tail Time
        }
        int makespan;
        // スケジューリングを行って最大完工時間のみ取り出す
        makespan = jackson.doJackson(noJobs, aTime, dTime, qTime);
        
        // A bound at or above ub means no schedule in this branch can improve on ub, so the caller
        // is told so through -1 before anything is changed.
        if (makespan >= ub) return -1;
        
        if (debug4) {
            // 確認のために入力データを全部書き込む
            for (int i = 0; i < noJobs; i++) {
                System.out.println(i + "  " + tempArray[i] + ": " + aTime[i] + ", " + dTime[i] + ", " + qTime[i]);
            }
            System.out.println("--- End of Given Data ---");
        }
        res = jackson.getSchedule();             // 配列処理順序
        // 完了時間を保存
        int[] completionTime = jackson.getCompletionTime();
        sizeOfRes = res.size();                  // 結果の大きさ
        if (debug4) { System.out.println("Jackson sizeOfRes = " + sizeOfRes); }
        
        // 中断が発生しなければ調整は行わない
        if (!jackson.getPreemption()) { return 0; }
        
        // The last span is skipped, since the loop stops at sizeOfRes - 1.
        for (int j = 0; j < sizeOfRes - 1; j++) {
            array = (int[]) res.elementAt(j);
            if (debug4) {
                for (int i = 0; i < noJobs + 2; i++) {
                    System.out.print(array[i] + " ");
                }
                System.out.println();
            }
            // ステップ内でのテールタイムをチェック
            inStack = 0;
            for (int k = 0; k < noJobs; k++) {
                if (array[k + 2] > 0                       // in set J
                && k + 1 != array[1])             // not the max-tail job
                {
                    // Entries are keyed by tail, so the Shell sort orders the candidates of the
                    // span by their tails.
                    stacker[inStack++] = new Contents(qTime[k], new Integer(k));
                }
            }
            sorter.sort(stacker, inStack);      // inStack数分のスタックをソート
            if (debug4) {
                for (int i = 0; i < inStack; i++) {
                    System.out.print(((Integer) stacker[i].element).intValue() + "  ");
                }
                System.out.println();
            }
            // For each suffix of the sorted candidates, the sum adds the max-tail operation's
            // head-plus-processing, the tail of the suffix's first candidate and the suffix's
            // array amounts. A sum at or above ub means the max-tail operation cannot come before
            // all of that suffix.
            for (int k = 0; k < inStack; k++) {
                int sc_idx = ((Integer) stacker[k].element).intValue(); // インデックス
                int sum = node[tempArray[array[1] - 1]].getHeadAndProcTime() + qTime[sc_idx];
                for (int kkk = k; kkk < inStack; kkk++) {
                    one = ((Integer) stacker[kkk].element).intValue();
                    sum += array[one + 2];
                }
                if (debug4) { System.out.println("Left-side value = " + sum); }
                if (sum >= ub) {
                    // 改良処理
                    newEnd = tempArray[array[1] - 1];
                    for (int f = k; f < inStack; f++) {
                        int newStart1 = ((Integer) stacker[f].element).intValue();
                        newStart = tempArray[newStart1];
                        int newEndHead = completionTime[newStart1];
                        // The head only ever grows, and an arc is added only when it grows, so an
                        // operation whose head is already late enough gets no new arc.
                        if (node[newEnd].getHeadTime() < newEndHead) {
                            node[newEnd].setHeadTime(newEndHead);
                            headModified = true;
                            if (!trueArc(newStart, newEnd)) {
                                addTrueArc(newStart, newEnd);
                            }
                        }
                    }
                }
            }
        }
        return headModified ? 1 : 0;
    }
    
    public int investigateDualJackson(int m, int ub) {
        // マシンm上のオペレーションについて、ヘッドとテールを入れ替えた問題で
        // Jacksonの中断ありスケジュールを求め、テールを引き上げて真のアークを追加する
        
        Stack res;          // Jacksonのスケジュール
        int sizeOfRes;          // スケジュールの大きさ
        int[] array;            // 分割したJacksonの各タイムスパン内のセットを表す配列
        
        int newStart, newEnd, one;
        int inStack;
        
        boolean tailModified = false;
        
        // Mirror of investigateJackson: heads and tails are swapped when passed to the solver, so
        // every derived value is a tail. Arcs point the other way, from the max-tail operation to
        // each candidate.
        for (int i = 0; i < noJobs; i++) {
            int opeN = belongNode[m][i];            // 当該マシン上のi-ordinal ope=opeN
            tempArray[i] = opeN;
            aTime[i] = node[opeN].getHeadTime();    // Head Time
            dTime[i] = node[opeN].getProcTime();    // Processing Time
            qTime[i] = node[opeN].getTailTime();    // Tail Time
        }
        // ＨＥＡＤとＴＡＩＬがさかさまになった形、つまりＡＴＩＭＥがＱＴＩＭＥに
        // ＱＴＩＭＥがＡＴＩＭＥに置き換わった形で呼び出される
        int makespan;
        // スケジューリングを行って最大完工時間のみ取り出す
        makespan = jackson.doJackson(noJobs, qTime, dTime, aTime);
        
        if (makespan >= ub) return -1;
        
        if (debug4) {
            // 確認のために入力データを全部書き込む
            for (int i = 0; i < noJobs; i++) {
                System.out.println(i + "  " + tempArray[i] + ": " + qTime[i] + ", " + dTime[i] + ", " + aTime[i]);
            }
            System.out.println("--- End of Given Data ---");
        }
        res = jackson.getSchedule();             // 配列処理順序
        // 完了時間を保存
        int[] completionTime = jackson.getCompletionTime();
        sizeOfRes = res.size();                  // 結果の大きさ
        if (debug4) { System.out.println("Jackson sizeOfRes = " + sizeOfRes); }
        
        // 中断が発生しなければ調整は行わない
        if (!jackson.getPreemption()) { return 0; }
        
        for (int j = 0; j < sizeOfRes - 1; j++) {
            array = (int[]) res.elementAt(j);
            if (debug4) {
                for (int i = 0; i < noJobs + 2; i++) {
                    System.out.print(array[i] + " ");
                }
                System.out.println();
            }
            // ステップ内でのテールタイムをチェック
            inStack = 0;
            for (int k = 0; k < noJobs; k++) {
                if (array[k + 2] > 0                       // in set J
                && k + 1 != array[1])             // not the max-tail job
                {
                    // Keyed by head, because in the swapped problem the heads take the place of
                    // tails.
                    stacker[inStack++] = new Contents(aTime[k], new Integer(k));
                }
            }
            sorter.sort(stacker, inStack);      // inStack数分のスタックをソート
            if (debug4) {
                for (int i = 0; i < inStack; i++) {
                    System.out.print(((Integer) stacker[i].element).intValue() + "  ");
                }
                System.out.println();
            }
            for (int k = 0; k < inStack; k++) {
                int sc_idx = ((Integer) stacker[k].element).intValue(); // インデックス
                // Uses processing-plus-tail here, because the tail of the real problem acts as the
                // head of the swapped one.
                int sum = node[tempArray[array[1] - 1]].getProcAndTailTime() + aTime[sc_idx];
                for (int kkk = k; kkk < inStack; kkk++) {
                    one = ((Integer) stacker[kkk].element).intValue();
                    sum += array[one + 2];
                }
                if (debug4) { System.out.println("Left-side value = " + sum); }
                if (sum >= ub) {
                    // 改良処理
                    newEnd = tempArray[array[1] - 1];
                    for (int f = k; f < inStack; f++) {
                        int newStart1 = ((Integer) stacker[f].element).intValue();
                        newStart = tempArray[newStart1];
                        // Completion here comes from the swapped problem, so it is applied as a
                        // tail.
                        int newEndTail = completionTime[newStart1];
                        if (node[newEnd].getTailTime() < newEndTail) {
                            node[newEnd].setTailTime(newEndTail);
                            tailModified = true;
                            if (!trueArc(newEnd, newStart)) {
                                addTrueArc(newEnd, newStart);
                            }
                        }
                    }
                }
            }
        }
        return tailModified ? 1 : 0;
    }
    
    public int pairRelation(int m, int ub) {
        // マシンm上のオペレーションの各対について、ubから順序が決まる場合は
        // 真のアークを追加し、ヘッドとテールを調整する
        
        boolean mod = false;
        int start = 0;
        int finish = noJobs - 1;
        
        // Each unordered pair is checked once, since j starts at i + 1. Pairs already joined by a
        // true arc in either direction are skipped.
        for (int i = start; i < finish; i++) {
            for (int j = i + 1; j <= finish; j++) {
                int ope1 = belongNode[m][i];
                int ope2 = belongNode[m][j];
                if (trueArc(ope1, ope2) || trueArc(ope2, ope1)) { continue; }
                // If putting ope1 first reaches ub but putting ope2 first stays below it, ope2
                // must precede ope1. For example, with ub 20, suppose getHeadAndProcTime gives 9
                // for ope1 and getProcAndTailTime gives 13 for ope2, so ope1 first gives 22.
                // Suppose ope2 gives 9 and ope1 gives 7, so ope2 first gives 16. Then the arc goes
                // ope2 to ope1, and ope1's head rises to 9 if it was lower.
                if (node[ope1].getHeadAndProcTime() + node[ope2].getProcAndTailTime() >= ub
                && node[ope2].getHeadAndProcTime() + node[ope1].getProcAndTailTime() < ub) {
                    addTrueArc(ope2, ope1);
                    mod = true;
                    int tmp = node[ope2].getHeadAndProcTime();
                    if (tmp > node[ope1].getHeadTime()) { node[ope1].setHeadTime(tmp); }
                    tmp = node[ope1].getProcAndTailTime();
                    if (tmp > node[ope2].getTailTime()) { node[ope2].setTailTime(tmp); }
                } else {
                    // The symmetric case: here ope1 must precede ope2. If both orders reach ub, or
                    // neither does, nothing changes.
                    if (node[ope2].getHeadAndProcTime() + node[ope1].getProcAndTailTime() >= ub
                    && node[ope1].getHeadAndProcTime() + node[ope2].getProcAndTailTime() < ub) {
                        addTrueArc(ope1, ope2);
                        mod = true;
                        int tmp = node[ope1].getHeadAndProcTime();
                        if (tmp > node[ope2].getHeadTime()) { node[ope2].setHeadTime(tmp); }
                        tmp = node[ope2].getProcAndTailTime();
                        if (tmp > node[ope1].getTailTime()) { node[ope1].setTailTime(tmp); }
                    }
                }
            }
        }
        // 1 tells the caller that at least one arc was added, so further passes may tighten more
        // values.
        return (mod) ? 1 : 0;
    }
    
}
