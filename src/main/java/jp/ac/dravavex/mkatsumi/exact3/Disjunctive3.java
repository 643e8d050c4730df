/*
 * Builds and maintains a disjunctive graph for a job-shop schedule in which every job visits every
 * machine once. Node 0 is a source, nodes 1..N are operations numbered job by job, and node N+1 is
 * a sink. Arcs are stored twice, as successor lists and as predecessor lists, and
 * addTrueArc/deleteTrueArc update both lists together. calcHead and calcTail run topological
 * passes that set head and tail times and detect cycles. The makespan, critical path, per-machine
 * orders and schedules are all read from those times, so they must be recomputed after arcs
 * change. The scratch arrays tempArray and tempHead are shared by calcHead, calcTail and
 * getCriticalPath, so these must not run interleaved on one instance.
 */
package jp.ac.dravavex.mkatsumi.exact3;

import jp.ac.dravavex.mkatsumi.huge3.JobData;
import jp.ac.dravavex.mkatsumi.huge3.ScheduleData;
import jp.ac.dravavex.mkatsumi.util.Contents;
import jp.ac.dravavex.mkatsumi.util.Shell;

/**
 * Row i of rowView lists the successors of node i, with the count in slot 0. Row i of columnView
 * lists the predecessors of node i+1 in the same layout. Each row holds at most noJobs arcs.
 * belongNode[m] lists the noJobs operation nodes on 0-based machine m in job order, and
 * requiredMachine[node-1] gives a node's 0-based machine.
 */
public class Disjunctive3 {
		
/** 総ジョブ数 */
	protected int noJobs;
	
/** 総機械数 */
	protected int noMachines;
	
/** 総ノード数 */
	protected int totalNoOperations;
	
/** ジョブデータ配列 */
	private JobData[] job;
	
/** ノード配列 */
	public NodeData[] node;
	
/** rowViewにあたる pos -> succ */
	private int[][] rowView;
	
/** columnViewにあたる succ -> pos */
	private int[][] columnView;
	
/** 各機械に対して，必要とするジョブ */
	protected int[][] belongNode;
	
/** 各ジョブに対する利用機械 */
	protected int[] requiredMachine;
	
/** 作業用配列 */
	private int[] tempArray;
	
/** 固定化フラグ */
	protected boolean[] fixFlag;
	
/** 残り枝数保持用 */
	private int[] noRemainingArcs;
	
/** HeadTime保持用（Tail?:-P） */
	private int[] tempHead;
	
/** 相手に問題を渡すときなどに利用 */
	protected int[] globalArray;
	
	private boolean debug = false;
	
/*-------------------------- public ---------------------------*/
/** ジョブデータ取得用 */
	public JobData[] getJobData() {
		return job;
	}
	
/** 初期化 */
	public void getInitialData(int jobs, int macs, int total, JobData[] jb) {
		// The node layout assumes total equals jobs*macs. Operation p (0-based) of job i becomes
		// node i*macs+p+1, and machine numbers in operationSequence are 1-based.
		noJobs = jobs;
		noMachines = macs;
		totalNoOperations = total;
		job = jb;
		
	// ノード配列作成
		node = new NodeData[totalNoOperations+2];
		
	// 各機械で必要とするjobリスト
		belongNode = new int[noMachines][noJobs];
		requiredMachine = new int[totalNoOperations];
		
	// ノード配列にデータ読み込み
		tempArray = new int[totalNoOperations+2];
		// The first noMachines slots of tempArray serve here as per-machine fill counters for
		// belongNode.
		for(int v=0; v<noMachines; v++) {
			tempArray[v] = 0;
		}
		
		node[0] = new NodeData(0,0,0);
		node[0].setFixed();
		int counter=1;
		for(int i=0; i<noJobs; i++) {
			JobData jd = jb[i];
			// A job with any other number of operations would leave belongNode rows short or
			// overfull, so the program exits instead.
			if(jd.noOperations!=noMachines) {
				System.out.println("Each job must visits all machines exactly once.");
				System.exit(1);
			}
			for(int m=0; m<noMachines; m++) {
				int mach = jd.operationSequence[m];
				// Example with 2 jobs and 3 machines: job 0 gets nodes 1..3, job 1 gets nodes 4..6
				// and the sink is node 7; each machine row ends up with one node per job.
				belongNode[mach-1][tempArray[mach-1]] = counter;
				tempArray[mach-1]++;
				requiredMachine[counter-1] = mach-1;
				node[counter++] = new NodeData(0,jd.operationTime[m],0);
				node[counter-1].setMachineNo(mach-1);
			}
		}
		// The sink gets no machine number and no processing time.
		node[totalNoOperations+1] = new NodeData(0,0,0);
		
	// アーク行列初期化
		rowView = new int[totalNoOperations+1][noJobs+1];
		// Rows are sized noJobs+1, a count slot plus up to noJobs arcs. The source's successor row
		// and the sink's predecessor row are filled exactly to that limit.
		columnView = new int[totalNoOperations+1][noJobs+1];
		fixFlag = new boolean[totalNoOperations+2];
		noRemainingArcs = new int[totalNoOperations+1];
		tempHead = new int[totalNoOperations+1];
		
	// アークに関しては1bytesにまとめてもよい
		for(int i=0; i<=totalNoOperations; i++) {
			// Only the counts are reset here; arc slots are written as arcs are added.
			rowView[i][0] = 0;
			columnView[i][0] = 0;
		}
		counter=1;
		for(int i=0; i<noJobs; i++) {
			// The source points to the first operation of each job: nodes 1, 1+M, 1+2M and so on.
			addTrueArc(0,counter);
			counter += noMachines;
		}
		// The last operation of job i is node (i+1)*M, and it points to the sink.
		counter=noMachines;
		for(int i=0; i<noJobs; i++) {
			addTrueArc(counter, totalNoOperations+1);
			counter += noMachines;
		}
		for(int i=0; i<noJobs; i++) {
			// Chains each job's operations in order, e.g. 1→2→3 for the first job when M=3.
			counter=i*noMachines+1;
			for(int j=0; j<noMachines-1; j++) {
				addTrueArc(counter, counter+1);
				counter++;
			}
		}
		
	// 作業用配列２
		globalArray = new int[(totalNoOperations+1)*(totalNoOperations+1)];
	}
	
/** 初期化 */
	public void getInitialData (int jobs, int macs, int total, JobData[]jb, boolean dual) {
		// When dual is set, each job is copied and its operation order reversed, which yields the
		// reversed problem on the same node layout.
		if(!dual) {
			getInitialData(jobs,macs,total,jb);
			return;
		}
	// Dualの場合
		// newJobData作成
		JobData[] newJobData = new JobData[jobs];
		// The copy is deep, so the reversal below leaves the caller's JobData arrays untouched.
		for(int i=0; i<jobs; i++) {
			JobData one = new JobData();
			one.jobID = jb[i].jobID;
			one.jobName = new String(jb[i].jobName);
			one.redValue = jb[i].redValue;
			one.greenValue = jb[i].greenValue;
			one.blueValue = jb[i].blueValue;
			one.noOperations = jb[i].noOperations;
			int[] operationS = new int[one.noOperations];
			int[] operationT = new int[one.noOperations];
			for(int x=0; x<one.noOperations; x++) {
				operationS[x] = jb[i].operationSequence[x];
				operationT[x] = jb[i].operationTime[x];
			}
			one.operationSequence = operationS;
			one.operationTime = operationT;
			one.dueDate = jb[i].dueDate;
			one.arrivalTime = jb[i].arrivalTime;
			
			newJobData[i] = one;
		}
		// newJobData入れ替え
		for(int i=0; i<jobs; i++) {
			JobData x = newJobData[i];
			int no = x.noOperations;
			for(int pre=0; pre<no; pre++) {
				// Swaps ends inward until they meet. For no=3, index 0 is swapped with 2, then
				// pre=1 and post=1 stops the loop.
				int post = (no-pre)-1;
				if(pre>=post) break;
				int tmp = x.operationSequence[pre];
				x.operationSequence[pre] = x.operationSequence[post];
				x.operationSequence[post] = tmp;
				tmp = x.operationTime[pre];
				x.operationTime[pre] = x.operationTime[post];
				x.operationTime[post] = tmp;
			}
		}
		
		System.out.println("Dual version.");

		// The job field now holds the reversed copies, so getCurrentSchedule reports the reversed
		// sequences.
		this.getInitialData(jobs, macs, total, newJobData);
	}

/** グラフにあるデータを新しいグラフにコピーする */
	public void copyGraph(Disjunctive3 newGraph) {
		// newGraph must already be initialized with the same sizes. Only node times, fixed flags
		// and list entries up to each count are copied.
		for(int i=0; i<totalNoOperations+2; i++) {
			newGraph.node[i].setHeadTime(node[i].getHeadTime());
			newGraph.node[i].setTailTime(node[i].getTailTime());
			newGraph.node[i].setFixed(node[i].areYouFixed());
		}
		for(int i=0; i<totalNoOperations+1; i++) {
			int val = rowView[i][0];
			for(int k=0; k<=val; k++) {
				newGraph.rowView[i][k] = rowView[i][k];
			}
			val =  columnView[i][0];
			for(int k=0; k<=val; k++) {
				newGraph.columnView[i][k] = columnView[i][k];
			}
		}
	}
	
/** -----[tempArrayを初期化用の経路記憶情報として利用]----- **/
/** すべての枝が利用されたらならtrueを，サイクルを含んでいるならfalseを返す */
	public boolean calcHead() {
	// 各ノードのピッキング枝数及び暫定Headの初期化
		for(int i=0; i<=totalNoOperations; i++) {
			// Kahn-style pass where noRemainingArcs[i] is the in-degree of node i+1. tempHead is
			// seeded from current heads, so a head can only grow; callers must zero heads first to
			// get fresh values.
			noRemainingArcs[i] = columnView[i][0];
			tempHead[i] = node[i+1].getHeadTime();
		}
		
	// 始点ノードのHeadTime算定と始点ノードからの枝抹消及び始点ノードからの直次を抜き出す
		int tempArrayCounter=0;
		// The source adds no length, so its successors only have their in-degree reduced here.
		for(int k=rowView[0][0]; k>0; k--) {
			int nde = rowView[0][k];
			noRemainingArcs[nde-1]--;
			if(noRemainingArcs[nde-1]==0) {
				tempArray[tempArrayCounter++] = nde;
			}
		}
		
		// tempArray is a LIFO stack of nodes whose predecessors have all been processed. The sink
		// has no successors, so the pass stops when it is popped.
		while(tempArrayCounter>0) {
			int nde = tempArray[--tempArrayCounter];
			if(nde==totalNoOperations+1) {
				break;
			}
			// Example: a node with head 5 and processing time 3 raises each successor's head to at
			// least 8.
			int head = tempHead[nde-1]+node[nde].getProcTime();
			for(int k=rowView[nde][0]; k>0; k--) {
				int tgt = rowView[nde][k];
				if(tgt==0) {
					this.printView();
				}
				if(tempHead[tgt-1]<head) {
					tempHead[tgt-1] = head;
				}
				noRemainingArcs[tgt-1]--;
				if(noRemainingArcs[tgt-1]==0) {
					tempArray[tempArrayCounter++] = tgt;
				}
			}			
		}
	
	// まだ枝が残っているノードがあればfalseをリターンする
		for(int i=0; i<=totalNoOperations; i++) {
			// A remaining in-degree means some arc was never released, so a node lies on a cycle;
			// in that case no head is written.
			if(noRemainingArcs[i]>0) {
				return false;
			}
		}

	// すべての枝が削除されれば，必ずサイクル無しなのでtrueをリターンする
		for(int i=0; i<=totalNoOperations; i++) {
			// Heads are stored only after the graph is proven acyclic.
			node[i+1].setHeadTime(tempHead[i]);
		}
		return true;
	}

/** Tailを計算し，TotalTimeがCmax以上のノードがあればfalseを返す */
	public boolean calcTail(int Cmax) {
	// 各ノードのヘッド枝数及び暫定Headの初期化
		for(int i=0; i<=totalNoOperations; i++) {
			// Mirrors calcHead on reversed arcs. Here noRemainingArcs[i] is the out-degree of node
			// i and tempHead[i] is the tail of node i, both indexed by node number without a
			// shift. Tails are seeded from current values.
			noRemainingArcs[i] = rowView[i][0];
			tempHead[i] = 0;
			tempHead[i] = node[i].getTailTime();
		}
	
	// 終点ノードのHeadTime算定と終点ノードからの枝抹消及び終点ノードからの直次を抜き出す
		int tempArrayCounter=0;
		// Starts from the predecessors of the sink.
		for(int k=columnView[totalNoOperations][0]; k>0; k--) {
			int nde = columnView[totalNoOperations][k];
			noRemainingArcs[nde]--;
			if(noRemainingArcs[nde]==0) {
				tempArray[tempArrayCounter++] = nde;
			}
		}
		
		do {
			int nde = tempArray[--tempArrayCounter];
			// The source ends the pass, since its tail needs no propagation.
			if(nde==0) {
				break;
			}
			// A predecessor's tail is at least this node's tail plus its processing time.
			int tail = tempHead[nde]+node[nde].getProcTime();
			for(int k=columnView[nde-1][0]; k>0; k--) {
				int tgt = columnView[nde-1][k];
				if(tempHead[tgt]<tail) {
					tempHead[tgt] = tail;
				}
				noRemainingArcs[tgt]--;
				if(noRemainingArcs[tgt]==0) {
					tempArray[tempArrayCounter++] = tgt;
				}
			}			
		}
		while(tempArrayCounter>0);
		
	// Tailを設定し，TotalTimeがCmax以上のノードがあればfalseをリターンする
		for(int i=0; i<=totalNoOperations; i++) {
			// Returns at the first node whose total time reaches Cmax, so nodes after it keep
			// their earlier tails. With Cmax = Integer.MAX_VALUE the check almost never fails.
			node[i].setTailTime(tempHead[i]);
			if(node[i].getTotalTime()>=Cmax) {
				return false;
			}
		}
		
		return true;
	}

/** Makespanを返す */
	public int getMakespan() {
		// Valid only after calcHead, because the sink's head is the longest source-to-sink length.
		return node[totalNoOperations+1].getHeadTime();
	}

/** Critical Pathを見つけ出す */
	private void getCriticalPathSub(int place) {
		// Marks with 1 each predecessor that finishes exactly when place can start, i.e. each arc
		// on a longest path.
		int kazu = columnView[place-1][0];
		int val = node[place].getHeadTime();
		for(int i=1; i<=kazu; i++) {
			if(node[columnView[place-1][i]].getHeadAndProcTime()==val) {
				tempArray[columnView[place-1][i]] = 1;
			}
		}
	}

/** Critical Pathを見つけ出す */
	public int[] getCriticalPath() {
		int Cmax = node[totalNoOperations+1].getHeadTime();
		
		// Mark values: 0 is unvisited, 1 is pending expansion and -1 is expanded. Marking requires
		// current heads.
		for(int i=0; i<totalNoOperations+2; i++) {
			tempArray[i] = 0;
		}
		// Works backward from the sink.
		getCriticalPathSub(totalNoOperations+1);
		do {
			boolean atLeastOne = false;
			for(int i=1; i<=totalNoOperations; i++) {
				if(tempArray[i]==1) {
					atLeastOne = true;
					getCriticalPathSub(i);
					tempArray[i] = -1;
				}
			}
			// In a do-while, continue jumps to the always-true test, so marking repeats until no
			// node is pending.
			if(atLeastOne) continue;
			// Walks forward from the source along tight arcs through expanded nodes. tempHead is
			// reused as the path buffer.
			int start = 0;
			int counter = 0;
			do {
				int kazu = rowView[start][0];
				boolean find = false;
				for(int t=1; t<=kazu; t++) {
					int oneNode = rowView[start][t];
					if(tempArray[oneNode]==-1) {
						if(node[start].getHeadAndProcTime()==node[oneNode].getHeadTime()) {
							tempHead[counter++] = oneNode;
							start = oneNode;
							find = true;
							break;
						}
					}
				}
				if(!find) {
					// The walk ends normally at a node whose only successor is the sink; any other
					// dead end exits the program.
					if(kazu==1 && rowView[start][1]==totalNoOperations+1) {
						break;
					}
					System.out.println("Fail to find a critical path.");
					System.exit(1);
				}
			}
			while(start!=totalNoOperations+1);
			
			// The result lists the operation nodes of one critical path in order, without the
			// source and the sink.
			int[] returnArray = new int[counter];
			for(int t=0; t<counter; t++) {
				returnArray[t] = tempHead[t];
			}
			return returnArray;
		}
		while(true);
	}

/** True ArcをrowViewとcolumnViewに追加（一応スレッドセーフにしている） */
/** これを利用する場合，HeadタイムとTailタイムの再計算をすること */
	synchronized public void addTrueArc(int from, int to) {
		// Appends without a duplicate check and exits when either row already holds noJobs arcs.
		// The predecessor row used is to-1.
		int current=rowView[from][0];
		if(current+1>noJobs) {
			System.out.println("Addition from "+from+" to "+to+" exceeds range. (rowView)");
			System.out.println("Stack trace.  Total number = "+current);
			for(int k=0; k<current; k++) {
				System.out.println(rowView[from][k+1]);
			}
			System.exit(1);
		}
		rowView[from][0]++;
		rowView[from][current+1] = to;
		
		current=columnView[to-1][0];
		if(current+1>noJobs) {
			System.out.println("Addition from "+from+" to "+to+" exceeds range. (columnView)");
			System.out.println("Stack trace.  Total number = "+current);
			for(int k=0; k<current; k++) {
				System.out.println(columnView[to-1][k+1]);
			}
			System.exit(1);
		}
		columnView[to-1][0]++;
		columnView[to-1][current+1] = from;
	}

/** True ArcをrowViewとcolumnViewから削除（一応スレッドセーフにしているような気がする） */
/** これを利用する場合，HeadタイムとTailタイムの再計算をすること */
	synchronized public void deleteTrueArc(int from, int to) {
		// Removes the arc by shifting later entries left in both views, and exits if the arc is
		// missing from either view.
		int current=rowView[from][0];
		boolean success=false;
		for(int i=1; i<=current; i++) {
			if(rowView[from][i]==to) {
				success=true;
				for(int j=i; j<current; j++) {
					rowView[from][j] = rowView[from][j+1];
				}
			}
		}
		if(!success) {
			System.out.println("Deletion from "+from+" to "+to+" failed, because such arc not found. (rowView)");
			System.out.println("Stack trace.  Total number = "+current);
			for(int k=0; k<current; k++) {
				System.out.println(rowView[from][k+1]);
			}
			System.exit(1);
		}
		rowView[from][0]--;
		current=columnView[to-1][0];
		success=false;
		for(int i=1; i<=current; i++) {
			if(columnView[to-1][i]==from) {
				success=true;
				for(int j=i; j<current; j++) {
					columnView[to-1][j] = columnView[to-1][j+1];
				}
			}
		}
		if(!success) {
			System.out.println("Deletion from "+from+" to "+to+" failed, because such arc not found. (columnView)");
			System.out.println("Stack trace.  Total number = "+current);
			for(int k=0; k<current; k++) {
				System.out.println(columnView[to-1][k+1]);
			}
			System.exit(1);
		}
		columnView[to-1][0]--;
	}

/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/** True Arcなのかの判断                                **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public boolean trueArc(int from, int to) {
		// Linear scan of from's successor list; from==to only prints a message and the scan still
		// runs.
		if(from==to) {
			System.out.println("Who call this. from = to = "+to);
		}
		
		int i = rowView[from][0];
		while(i>0) {
			if(rowView[from][i]==to) { return true; }
			i--;
		}
		
		return false;
	}
	
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**デバッグ用（トリプル表示）                                **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public void printTriplet() {
		for(int i=0; i<totalNoOperations+2; i++) {
			System.out.println(i+": "+node[i].getHeadTime()+", "+node[i].getProcTime()+", "+node[i].getTailTime()+",  "+node[i].areYouFixed());
		}
	}
	
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**デバッグ用（トリプル表示）                                **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public void printTriplet(int nde) {
		System.out.println(nde+": "+node[nde].getHeadTime()+", "+node[nde].getProcTime()+", "+node[nde].getTailTime()+",  "+node[nde].areYouFixed());
	}

/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**スケジュールを返す                                      **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public ScheduleData[] getCurrentSchedule() {
		// Each entry holds the 1-based machine, start = head, end = start + operation time, and
		// the 1-based job and operation numbers. Node counter+1 matches the job-by-job layout.
		ScheduleData[] sd = new ScheduleData[totalNoOperations];
		int counter=0;
		for(int j=0; j<noJobs; j++) {
			JobData jd = job[j];
			for(int p=0; p<noMachines; p++) {
				int start = node[counter+1].getHeadTime();
				int mac = jd.operationSequence[p];
				int end = start + jd.operationTime[p];
				sd[counter++] = new ScheduleData(mac,start, end, j+1, p+1);
			}
		}
		return sd;
	}	
	
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**現時点でのグラフのViewを保存する                        **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public void saveCurrentGraph (PartialGraph pg) {
		// Stores only list lengths, not entries. viewArray holds N+1 row counts followed by N+1
		// column counts; node times and fixed flags are stored for all N+2 nodes.
		for(int i=0; i<=totalNoOperations; i++) {
			pg.viewArray[i] = rowView[i][0];
		}
		for(int i=0; i<=totalNoOperations; i++) {
			pg.viewArray[i+totalNoOperations+1] = columnView[i][0];
		}
		for(int i=0; i<=totalNoOperations+1; i++) {
			pg.headArray[i] = node[i].headTime;
			pg.tailArray[i] = node[i].tailTime;
			pg.fixedArray[i] = node[i].fixed;
		}
	}

/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**保存していたViewにグラフを戻す                          **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	synchronized public void revertGraph (PartialGraph pg) {
		// Restoring lengths recovers the saved arcs only if arcs were only appended since the
		// save, leaving old entries in place. A row shorter than saved means arcs were deleted,
		// and the program exits. Column counts are not checked.
		for(int i=0; i<=totalNoOperations; i++) {
			if(rowView[i][0]<pg.viewArray[i]) {
				System.out.println("増加："+rowView[i][0]+" -> "+pg.viewArray[i]+" At "+i);
				System.exit(1);
			} 
			rowView[i][0] = pg.viewArray[i];
		}
		for(int i=0; i<=totalNoOperations; i++) {
			columnView[i][0] = pg.viewArray[i+totalNoOperations+1];
		}
		for(int i=0; i<=totalNoOperations+1; i++) {
			node[i].headTime = pg.headArray[i];
			node[i].tailTime = pg.tailArray[i];
			node[i].fixed = pg.fixedArray[i];
		}
	}

/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**隣接マトリックスを出力する                              **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public void printMatrix() {
		// Rebuilds a dense matrix from rowView, indexed [from][to-1]. Each columnView entry must
		// match an arc and the counts must agree; any mismatch exits.
		boolean graph[][] = new boolean[totalNoOperations+1][totalNoOperations+1];
		for(int i=0; i<=totalNoOperations; i++) {
			for(int j=0; j<=totalNoOperations; j++) {
				graph[i][j] = false;
			}
		}
		for(int i=0; i<=totalNoOperations; i++) {
			int end = rowView[i][0];
			for(int j=0; j<end; j++) {
				graph[i][rowView[i][j+1]-1] = true;
			}
		}
		
		for(int i=0; i<=totalNoOperations; i++) {
			int k = columnView[i][0];
			for(int j=0; j<k; j++) {
				if(!graph[columnView[i][j+1]][i]) {
					System.out.println("rowView and columnView mismatch. (position)");
					System.exit(1);
				}
			}
			int count=0;
			for(int j=0; j<=totalNoOperations; j++) {
				if(graph[j][i]) count++;
			}
			if(count!=k) {
				System.out.println("rowView and columnView mismatch (total No.).");
				System.out.println("from rowView: "+count+", while columnView: "+k);
				System.out.println("Position of mismatch: Node "+(i+1));
				System.out.println("Stack of columnView.");
				for(int d=0; d<k; d++) {
					System.out.println(columnView[i][d+1]);
				}
				System.exit(1);
			}
		}
		System.out.println("Matrix has no contradiction.");
	}
	
	/*--------------------- デバッグ用 -------------------*/
	/** rowViewを出力する  **/
	public void printView() {
		// Prints each node's successor list.
		System.out.println("*** rowView ***");
		for(int i=0; i<=totalNoOperations; i++) {
			int k = rowView[i][0];
			System.out.print("Node "+i+": ");
			for(int j=1; j<=k; j++) {
				System.out.print(rowView[i][j]+", ");
			}
			System.out.println();
		}
	}
	/*---------------------*/

/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
/**ゲッター                                               **/
/**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊**/
	public int getHeadTime (int nde) {return node[nde].getHeadTime();}
	public int getProcTime (int nde) {return node[nde].getProcTime();}
	public int getTailTime (int nde) {return node[nde].getTailTime();}
	public int getHeadAndProcTime (int nde) {return node[nde].getHeadAndProcTime();}
	public int getProcAndTailTime (int nde) {return node[nde].getProcAndTailTime();}
	public int getTotalTime (int nde) {return node[nde].getTotalTime();}
	public boolean areYouFixed (int nde) {return node[nde].areYouFixed();}
	/**
	 * Returns the field itself, indexed by node-1.
	 */
	public int[] getRequiredMachine(){return requiredMachine;}
	public int getMachineNo(int nde){return node[nde].getMachineNo();}
	public void setFixed (int nde){node[nde].setFixed();}
	public int[][] getRequiredMachineArray() {return belongNode;}

/** ステージングアーク用 */

/** いま現在の解答（初回は現在の定義の実行可能解）の機械ごとのジョブ順序を取得する */
	public int[][] getOrderMatrix() {
		// Orders each machine's operations by head time using Shell over Contents key/element
		// pairs. This reflects the machine sequence only when heads are current.
		int[][] returnMatrix = new int[noMachines][noJobs];
		
		Contents[] stacker = new Contents[noJobs];
		Shell sorter = new Shell();
		
		for(int m=0; m<noMachines; m++) {
			for(int i=0; i<noJobs; i++) {
				int op = belongNode[m][i];
				stacker[i] = new Contents(node[op].getHeadTime(), new Integer(op));
			}
			sorter.sort(stacker,noJobs);
			for(int i=0; i<noJobs; i++) {
				returnMatrix[m][i] = (Integer)stacker[i].element;
			}
		}
		
		return returnMatrix;
	}
	
/** getOrderMatrixの1機械バージョン */
	public int[] getOrderMatrixAtMachine(int mac) {
		int[] returnMatrix = new int[noJobs];
		
		Contents[] stacker = new Contents[noJobs];
		Shell sorter = new Shell();
		
		for(int i=0; i<noJobs; i++) {
			int op = belongNode[mac][i];
			stacker[i] = new Contents(node[op].getHeadTime(), new Integer(op));
		}
		sorter.sort(stacker,noJobs);
		for(int i=0; i<noJobs; i++) {
			returnMatrix[i] = (Integer)stacker[i].element;
		}
				
		return returnMatrix;
	}

/** getOrderMatrixのフラグ付き版（固定ノードは負の値） */
	public int[][] getOrderMatrixWithFlag() {
		// Node numbers are at least 1, so a negative entry always means a fixed node.
		int[][] returnMatrix = this.getOrderMatrix();
		
		for(int m=0; m<noMachines; m++) {
			for(int i=0; i<noJobs; i++) {
				int op = returnMatrix[m][i];
				if(node[op].areYouFixed()) {
					returnMatrix[m][i] *= -1;
				}
			}
		}
		
		return returnMatrix;
	}

/** getOrderMatrixを出力する */
	private void printOrderToDebug() {
		int[][] received = this.getOrderMatrix();
		for(int m=0; m<noMachines; m++) {
			for(int i=0; i<noJobs; i++) {
				System.out.print(received[m][i]+" ");
			}
			System.out.println();
		}
	}

/** いま現在のスケジュールをアクティブスケジュールに変革する */
	public void makeBeActive() {
		// Forced movement also reorders fixed operations.
		makeBeActive(true);
	}

	/**
	 * Zeroes heads so calcHead recomputes them from scratch instead of keeping earlier maxima.
	 */
	private void initalizeHeadTime() {
		for(int i=0; i<=totalNoOperations+1; i++) {
			node[i].setHeadTime(0);
		}
	}
	
	/**
	 * Active-schedule pass. The local tempHead holds machine ready times and the local tempArray
	 * holds each job's next unscheduled node, or -1; both shadow the fields. Each round picks the
	 * next operation with the earliest possible completion (minValue), then schedules conflicting
	 * work on its machine.
	 */
	public void makeBeActive(boolean forceMovement ) {
		int[] tempHead = new int[noMachines];
		int[] tempArray = new int[noJobs];
		
		for(int m=0; m<noMachines; m++) {
			tempHead[m] = 0;
		}
		for(int i=0; i<noJobs; i++) {
			tempArray[i] = i*noMachines+1;
		}
		
		do {
			int minValue = Integer.MAX_VALUE;
			int who = -1;
			boolean atLeastOne = false;
			
			for(int i=0; i<noJobs; i++) {
				if(tempArray[i]!=-1) {
					atLeastOne=true;
					int ma = requiredMachine[tempArray[i]-1];
					int opStart = tempHead[ma];
					// node-1 not a multiple of noMachines means the node is not the first of its job, so
					// node-1 is its job predecessor.
					if((tempArray[i]-1)%noMachines!=0 && node[tempArray[i]-1].getHeadAndProcTime()>opStart) {
						opStart = node[tempArray[i]-1].getHeadAndProcTime();
					}
					// Example: machine ready at 4, job predecessor done at 6, processing time 2
					// gives a completion of 8.
					int endOfOp = opStart + node[tempArray[i]].getProcTime();
					if(endOfOp<minValue) {
						minValue = endOfOp;
						who = i;
					}
				}
			}
			if(!atLeastOne) {
				break;
			}
			
			// whoが選ばれた
			int ma = requiredMachine[tempArray[who]-1];
			
			// maのチェック
			boolean findd = false;
			for(int t=0; t<noJobs; t++) {
				// The machine's ready time must equal some operation's completion on that machine,
				// unless the machine is still idle at 0.
				if(node[belongNode[ma][t]].getHeadAndProcTime()==tempHead[ma]) {
					findd = true; break;
				}
			}
			if(tempHead[ma]>0 && !findd ) {
				System.out.println("ERROR... 1844");
				System.out.println("tempArray["+who+"]= "+tempArray[who]+", mac = "+ma);
				for(int t=0; t<noJobs; t++) {
					int op = belongNode[ma][t];
					System.out.print(" "+op+"["+node[op].getHeadTime()+","+node[op].getHeadAndProcTime()+"]");
				}
				System.out.println();
				System.out.println("opStart = "+tempHead[ma]);
				System.out.println(" before me "+node[tempArray[who]-1].getHeadAndProcTime());
				System.exit(1);
			}
			
			// もしもいま選ばれたやつのHeadTimeが最小値よりも大きくて（逆説的に小さいやつもいるかもしれない）
			// and 同じマシンで，HeadTime最少のやつを探す
			boolean success=false;
			// If a next operation on the same machine already starts before minValue, it keeps its
			// place; the first such operation in job order is taken.
			for(int t=0; t<noJobs; t++) {
				if(tempArray[t]!=-1 && requiredMachine[tempArray[t]-1]==ma
						&& node[tempArray[t]].getHeadTime()<minValue) {
					success=true;
					tempHead[ma] = node[tempArray[t]].getHeadAndProcTime();
					tempArray[t]++;
					// Advancing past a job's last node ends that job. With M=3, node 3 becomes 4
					// and (4-1)%3==0, so the job is set to -1.
					if((tempArray[t]-1)%noMachines==0) {
						tempArray[t]=-1;
					}
					break;
				}
			}
			
			if(!success) {
				// A fixed operation without forceMovement falls through to the break below, which
				// ends the whole pass.
				if(!node[tempArray[who]].areYouFixed() || forceMovement) {
					int opStart = tempHead[ma];
					int me = tempArray[who];
					int[] ord = getOrderMatrixAtMachine(ma);
					int place = -1;
					for(int u=0; u<noJobs; u++) {
						if(ord[u]==me) {
							place=u; break;
						}
					}
					if(place==-1) {
						System.out.println("Error... 1343");
						System.exit(1);
					}
					// newPlace is the slot right after the operation whose completion equals the
					// machine ready time; 0 means the front when the machine is idle.
					int newPlace = 0;
					
					if(opStart!=0) {
						boolean find = false;
						for(int k=0; k<place; k++) {
							if(node[ord[k]].getHeadAndProcTime()==opStart) {
								newPlace = k+1;
								find=true;
								break;
							}
						}
						if(!find) {
							System.out.println("Error... 1356");
							System.out.println("me = "+me+", at mac = "+ma);
							for(int u=0; u<noJobs; u++) {
								System.out.print(" "+ord[u]+"["+node[ord[u]].getHeadTime()+","+node[ord[u]].getHeadAndProcTime()+"]");
							}
							System.out.println();
							System.out.println("opStart = "+opStart);
							System.out.println(" before me "+node[me-1].getHeadAndProcTime());
							System.exit(1);
						}
					}
					
					if((me-1)%noMachines!=0 && node[me-1].getHeadAndProcTime()>opStart) {
						opStart = node[me-1].getHeadAndProcTime();
					}
					tempHead[ma] = opStart + node[me].getProcTime();
					
					// HeadTimeを未来に移す
					deleteTrueArc(ord[place-1],me);
					if(place != noJobs-1) {
						deleteTrueArc(me, ord[place+1]);
						if(!trueArc(ord[place-1],ord[place+1])) {
							addTrueArc(ord[place-1], ord[place+1]);
						}
					}
					
					// outputをセットしてループ
					if(newPlace==0) {
						addTrueArc(me, ord[0]);
					}
					else {
						if(!trueArc(ord[newPlace-1],me)) {addTrueArc(ord[newPlace-1], me);}
						addTrueArc(me,ord[newPlace]);
					}
					// Heads are rebuilt after each move because the arcs changed; a cycle exits
					// the program.
					initalizeHeadTime();
					if(!this.calcHead()) {
						System.out.println("Error... 1253 Cyclic graph");
						System.exit(1);
					}
					tempArray[who]++;
					if((tempArray[who]-1)%noMachines==0) {
						tempArray[who]=-1;
					}
					continue;
				}
			}
			else {
				continue;
			}
			break;
		}
		while(true);
		
		// 状況を連接枝にセットして，処理終了
		this.reInitializeDisjunctiveArcs(getOrderMatrixWithFlag());
		this.calcHead();
		// Refreshes tails with no makespan bound.
		calcTail(Integer.MAX_VALUE);
	}
	
/** 希望する機械ジョブ順序グラフを枝に登録する（ノード番号で指定，負の値は固定ノード） */
	public void reInitializeDisjunctiveArcs(int[][] order) {
		// Rows of order hold node numbers in machine sequence, negative for fixed nodes. Arcs use
		// absolute values, and fixed flags are applied after the node reset.
		for(int i=0; i<=totalNoOperations; i++) {
			rowView[i][0] = 0;
			columnView[i][0] = 0;
		}
		for(int i=0; i<noJobs; i++) {
			addTrueArc(0,i*noMachines+1);
			addTrueArc((i+1)*noMachines,totalNoOperations+1);
		}
		for(int i=0; i<noJobs; i++) {
			int counter=i*noMachines+1;
			for(int j=0; j<noMachines-1; j++) {
				addTrueArc(counter, counter+1);
				counter++;
			}
		}

		// node初期化
		for(int i=0; i<=totalNoOperations+1; i++) {
			node[i].setHeadTime(0);
			node[i].setTailTime(0);
			node[i].setFixed(false);
		}
		// The source is always fixed.
		node[0].setFixed();
		
		// 機械順序通りに枝を生成
		for(int m=0; m<noMachines; m++) {
			for(int i=0; i<noJobs-1; i++) {
				addTrueArc(Math.abs(order[m][i]),Math.abs(order[m][i+1]));
			}
		}
		// 負の値を見て，ノードを固定する
		for(int m=0; m<noMachines; m++) {
			for(int i=0; i<noJobs; i++) {
				if(order[m][i]<0) {
					node[-order[m][i]].setFixed(true);
				}
			}
		}
	}
	
/** 各機械のジョブ順序グラフを枝から削除する */
	public void reInitializeDisjunctiveArcs() {
		// Leaves only source, sink and job-chain arcs and resets all node times and flags.
		for(int i=0; i<=totalNoOperations; i++) {
			rowView[i][0] = 0;
			columnView[i][0] = 0;
		}
		for(int i=0; i<noJobs; i++) {
			addTrueArc(0,i*noMachines+1);
			addTrueArc((i+1)*noMachines,totalNoOperations+1);
		}
		for(int i=0; i<noJobs; i++) {
			int counter=i*noMachines+1;
			for(int j=0; j<noMachines-1; j++) {
				addTrueArc(counter, counter+1);
				counter++;
			}
		}
		for(int i=0; i<=totalNoOperations+1; i++) {
			node[i].setHeadTime(0);
			node[i].setTailTime(0);
			node[i].setFixed(false);
		}
		node[0].setFixed();
	}
	
/** rowViewを一次元配列にまとめて返す（問題を他に渡すときに利用） */
	synchronized public int[] marshalProblem() {
		// Layout is [count, successors...] for each node 0..N. globalArray, sized (N+1)^2, has
		// room for every row, and the result is trimmed to the used length.
		int counter=0;
		for(int i=0; i<=totalNoOperations; i++) {
			int elements = rowView[i][0];
			for(int j=0; j<=elements; j++) {
				globalArray[counter++] = rowView[i][j];
			}
		}
		// 切り詰め作業文
		int[] returnArray = new int[counter];
		for(int i=0; i<counter; i++){
			returnArray[i] = globalArray[i];
		}
		return returnArray;
	}
	
/** 他からもらった問題をメインな配列に移し替える */
	public void unmarshalProblem(int[] givenProblem) {
		// Expects the marshalProblem layout. Any zero value exits, and that includes a zero count,
		// so every node 0..N must have a successor. columnView is rebuilt with predecessors in
		// ascending node order.
		int counter=0;
		for(int i=0; i<=totalNoOperations; i++) {
			int cnt = givenProblem[counter];
			for(int j=0; j<=cnt; j++) {
				rowView[i][j] = givenProblem[counter++];
				if(rowView[i][j]==0) {
					System.out.println("ゼロ発見");
					System.exit(1);
				}
			}
		}
		for(int i=0; i<=totalNoOperations; i++) {
			columnView[i][0] = 0;
		}
		for(int i=0; i<=totalNoOperations; i++) {
			int cnt = rowView[i][0];
			for(int j=1; j<=cnt; j++) {
				int val = rowView[i][j];
				columnView[val-1][0]++;
				int current = columnView[val-1][0];
				columnView[val-1][current] = i;					
			}
		}
	}

/** ステージングアーク用のスケジュールの返却に利用する */
	public int[] getTransformedSchedule() {
		// Element node-1 holds that operation's head time.
		int[] sd = new int[totalNoOperations];
		for(int i=0; i<totalNoOperations; i++) {
			sd[i] = node[i+1].getHeadTime();
		}
		return sd;
	}
	
/** ステージングアーク用の一般的なスケジュールへの変換に利用する */
	public ScheduleData[] getHUGESchedule(int[] transformed) {
		// Inverse of getTransformedSchedule: builds the schedule from the given start times, read
		// in the same node order.
		ScheduleData[] sd = new ScheduleData[totalNoOperations];
		int counter=0;
		for(int j=0; j<noJobs; j++) {
			JobData jd = job[j];
			for(int p=0; p<noMachines; p++) {
				int start = transformed[counter];
				int mac = jd.operationSequence[p];
				int end = start + jd.operationTime[p];
				sd[counter++] = new ScheduleData(mac,start, end, j+1, p+1);
			}
		}
		return sd;
	}
	
}
