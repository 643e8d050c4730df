/*
 * Draws a scrollable Gantt chart on a Swing panel. setAllData copies the job, machine and schedule
 * data and derives colours, names, the operation count and a default time scale. The zoom and axis
 * setters change the scale fields and set boxChanged. paintComponent then recomputes the makespan,
 * sizes the panel and rebuilds one rectangle per operation in boxStack. It draws the axes, bars
 * and due-date marks and, after a left click has picked a bar through writeTrajectory, a line
 * joining that job's or machine's operations in start-time order. Job and machine numbers in
 * schedule entries are 1-based, with row n sitting n rows above the time axis, while the colour
 * and name arrays are 0-based.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Gantt chart.
 */
public class GanttChartBase extends JPanel {
  
  /*---------------------------- 定数・変数 ----------------------------*/
  
  protected double baseTimePixel = 20.0;    // １単位時間に対しdraw()で使う画素数。
  protected int baseMachinePixel = 40;      // １機械に対しdraw()で使う画素数。
  protected int betweenMachinePixel = 5;    // 機械あるいはジョブカテゴリ間に設ける空間（各機械で使い回す）。
  protected int underTimeAxis = 30;         // ラベルを除く時間軸の下にあるマージンの幅（つまり，時間軸と諸々のスペースとの間にあるギャップ）。
  protected int leftMachineAxis = 50;       // ラベルを除く機械軸の左にあるマージンの幅（つまり，機械軸と諸々のスペースとの間にあるギャップ）。
  protected int topMargin = 20;   // ウィンドウの一番上と機械軸との間にあるマージンの幅（つまり，機械軸とウィンドウの一番上との間にあるギャップ）。
  protected int rightMargin = 20; // ウィンドウの一番右と時間軸との間にあるマージンの幅（つまり，時間軸とウィンドウの一番右との間にあるギャップ）。
  protected int leastLinePixel = 10;// これ以下の画素の時には，細かい目盛の横実線は画かない。
  protected int tolerance = 10;
  protected int FixedLength = 6;    // 縦軸ラベルの固定文字数。
  /**
   * Panel size needed at the current scale, computed in paintComponent and returned by
   * getPreferredSize; both stay zero until the first paint with a schedule.
   */
  protected int req_width;
  protected int req_height;
  /**
   * The y position of the time axis, req_height minus underTimeAxis; rows stack upward from here.
   */
  protected int availHeight;
  /**
   * Length of the time axis, set by getCmax to the makespan rounded up past the next multiple of
   * 5.
   */
  protected int maxTime;
  /**
   * The job number when targetIsJob is true, otherwise the machine number, of the bar last
   * clicked; it is meaningful only while trajectoryFlag is true.
   */
  protected int trajectoryID;
  protected boolean trajectoryFlag = false;
  protected boolean targetIsJob = true;
  protected boolean haveSchedule = false;
  protected boolean monoView = false;
  /**
   * Set by any change to scale, axis or schedule; paintComponent clears it after recomputing Cmax
   * and rebuilding boxStack.
   */
  protected boolean boxChanged = false;
  
  protected JobData[] jobStack;
  protected MachineData[] machineStack;
  protected ScheduleData[] scheduleStack;

  protected Color[] jobColor;
  protected Color[] machineColor;
  protected String[] jobNameArray;
  protected String[] machineNameArray;
  protected int Cmax;
  protected int noJobs, noMachines;
  protected int totalNoOperations;

  /**
   * One rectangle per schedule entry at the same index as scheduleStack, so a hit on boxStack[i]
   * identifies scheduleStack[i].
   */
  protected Rectangle[] boxStack;

  /**
   * Row count, labels and colours of whichever axis setVerticalIsMachine chose.
   */
  private int noVerticalItems;
  private String[] verticalNameArray;
  private Color[] verticalColor;
  
  /**
   * コンストラクタ
   */
  public GanttChartBase() {
    super();
    setOpaque(true);
    setBackground(Color.white);
  }
  
  /**
   * Registers the left-click handler; unless this is called, clicks never select a trajectory.
   */
  public void addTrajectoryHandling() {
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0){ //左ボタンが押された
          writeTrajectory(event);
        }
      }
    });
  }
  
  
  /**
   * マウスクリックによる軌跡表示
   * @param event マウスイベント
   */
  protected void writeTrajectory(MouseEvent event) {
    // Hit-tests the click against the bars as reviseBox last laid them out; the first containing
    // box wins, and a click on no bar clears the trajectory. No repaint is requested here.
    Point here = event.getPoint();
    trajectoryFlag = false;
    for (int i = 0; i < totalNoOperations; i++) {
      ScheduleData one = scheduleStack[i];
      if (boxStack[i].contains(here)) {
            // あるスケジュールの内部がクリックされた
            // どのジョブ(機械)の部分だったかを調べる
        trajectoryFlag = true;
        trajectoryID = targetIsJob ? one.jobNo : one.macNo;
        return;
      }
    }
  }

  /**
   * ガントチャートの縦軸に何をとるかを変更する。
   * @param flag trueなら機械軸
   */
  public void setVerticalIsMachine(boolean flag) {
    // With flag true the rows are machines and bars are coloured by job; with false the rows are
    // jobs and bars are coloured by machine. Setting boxChanged makes the next paint rebuild
    // boxStack for the new row numbers.
    targetIsJob = flag;
    if (flag) {
      noVerticalItems = noMachines;
      verticalNameArray = machineNameArray;
      verticalColor = jobColor;
    } else {
      noVerticalItems = noJobs;
      verticalNameArray = jobNameArray;
      verticalColor = machineColor;
    }
    boxChanged = true;
    repaint();
  }
  
  /**
   * 白黒の表示にするかしないか。
   * @param flag trueなら白黒表示
   */
  public void setMonoMode(boolean flag) {
    monoView = flag;
    repaint();
  }

  /**
   * スケジュールデータを削除する
   */
  public void removeData() {
    // Only hides the chart; the arrays remain, so paintComponent paints just the background.
    haveSchedule = false; // スケジュールはなくなる
    repaint();
  }
  
  /**
   * ガントチャート全体の時間軸の拡大（時間軸への引き延ばし）
   */
  public void horizontalUp() {
    double btpq = baseTimePixel;
    btpq *= 1.2;
    // Scales by 1.2 and drops the fraction once the result is at least 5 pixels: 20 becomes 24.0
    // and then 24, while 4.0 becomes 4.8 and keeps it, so small scales can still grow.
    baseTimePixel = btpq >= 5.0 ? (int)btpq : btpq;
    boxChanged = true;
    repaint();    
  }
  
  /**
   * ガントチャート全体の時間軸の縮小
   */
  public void horizontalDown() {
    double btpq = baseTimePixel;
    btpq /= 1.2;
    // 20/1.2 = 16.67 is truncated to 16, while below 5 the fraction is kept, e.g. 5/1.2 = 4.17.
    baseTimePixel = btpq >= 5.0 ? (int)btpq : btpq;
    boxChanged = true;
    repaint();
  }
  
  /**
   * ガントチャート全体の機械軸の拡大（機械軸への延ばし）
   */
  public void verticalUp() {
    // Row height grows by 2 and the gap widens with it: at 22 the gap becomes 3, at 32 it becomes
    // 5.
    baseMachinePixel += 2;
    if (baseMachinePixel > 20)
      betweenMachinePixel = 3;
    if (baseMachinePixel > 30)
      betweenMachinePixel = 5;
    boxChanged = true;
    repaint();
  }
  
  /**
   * ガントチャート全体の機械軸の縮小
   */
  public void verticalDown() {
    // Starting from the even default of 40, rows never shrink below 10; going down, 30 gives a gap
    // of 3 and 20 a gap of 1.
    if (baseMachinePixel > 10){
      baseMachinePixel -= 2;
      if (baseMachinePixel < 32)
        betweenMachinePixel = 3;
      if (baseMachinePixel < 22)
        betweenMachinePixel = 1;
      boxChanged = true;
      repaint();
    }
  }
  
  /**
   * 初期データとしてジョブ，機械，スケジュールを登録する
   * @param jd ジョブデータの配列
   * @param md 機械データの配列
   * @param sd スケジュールデータの配列
   */
  public void setAllData(JobData[] jd, MachineData[] md, ScheduleData[] sd) {
    // The job and machine arrays are kept by reference, but each schedule entry is rebuilt as a
    // new ScheduleData, so later changes to the entries of sd do not move bars.
    noJobs = jd.length;
    noMachines = md.length;
    jobStack = jd;
    machineStack = md;
    totalNoOperations = 0;
    jobColor = new Color[noJobs];
    machineColor = new Color[noMachines];
    jobNameArray = new String[noJobs];
    machineNameArray = new String[noMachines];
    
    for (int i = 0 ;i < noJobs; i++) {
      JobData job = jd[i];
      jobColor[i] = new Color(job.redValue, job.greenValue, job.blueValue);
      jobNameArray[i] = job.jobName;
      // The operation count sizes boxStack and bounds every loop over scheduleStack; it comes from
      // the jobs' noOperations, not from sd.length.
      totalNoOperations += job.noOperations;
    }
    for (int j = 0 ;j < noMachines; j++) {
      MachineData mac = md[j];
      machineColor[j] = new Color(mac.redValue, mac.greenValue, mac.blueValue);
      machineNameArray[j] = mac.machineName;
    }
    
    boxStack = new Rectangle[totalNoOperations];
    scheduleStack = new ScheduleData[sd.length];
    for (int i = 0 ;i < sd.length; i++) {
      ScheduleData one = sd[i];
      scheduleStack[i] = new ScheduleData(one.macNo, one.startTime, one.endTime,
                            one.jobNo, one.operationNo);
    }
    
    // Must come before the scale below, because getCmax sets maxTime, the divisor.
    Cmax = getCmax();

    // 横方向の表示単位をデフォルトに設定しておく
    int sze = getSize().width;
    // Fits the whole time axis into the current width: 450 wide with maxTime 25 gives
    // (450-50-20)/25 = 15.2, truncated to 15; below 1 pixel per unit the fraction is kept.
    double btp = (double)(sze - leftMachineAxis - rightMargin)/maxTime;
    if (btp >= 1.0)
      baseTimePixel = (int)btp;
    else
      baseTimePixel = btp;
    
    boxChanged = true;
    haveSchedule = true;
    // Starts with machines on the vertical axis; this call also fills the row arrays and repaints.
    setVerticalIsMachine(true);  // 縦軸変更フラグの立設
  }

  /**
   * Find maximum C time and maximum item time from schedule stack.
   */
  protected int getCmax() {
    // Returns the largest end time over the first totalNoOperations entries, or 0 when there are
    // none.
    int value = 0;
    for (int k = 0; k < totalNoOperations; k++) {
      if (scheduleStack[k].endTime > value)
        value = scheduleStack[k].endTime;
    }
    // Always strictly above the makespan: 23 gives 25, and 25 gives 30, which leaves room after
    // the last bar.
    maxTime = (value/5 + 1)*5;  // "+1": 境界に対してスペースを設ける
    return value;
  }
  
  /**
   * 変更されたスケジュールを登録する。
   * 全体の変更を示すには便利だが，
   * スケジュールの修正をするにはまったく向いていない。
   * @param sd 改訂されたスケジュールデータの配列
   */
  public void setRevisedSchedule(ScheduleData[] sd) {
    // Stores the given entries themselves, not copies, and needs sd to hold at least
    // totalNoOperations entries; no repaint is requested.
    for (int k = 0; k < totalNoOperations; k++) {
      scheduleStack[k] = sd[k];
    }
    Cmax = getCmax();
    boxChanged = true;
  }

  /**
   * ﾎﾞｯｸｽの形状情報を作成する
   */
  public void reviseBox() {
    // Depends on req_height from the current paint, which is why paintComponent calls it only
    // after recomputing that value.
    for (int k = 0; k < totalNoOperations;k++) {
      ScheduleData oneComp = scheduleStack[k];
      int macNo = oneComp.macNo;
      int startTime = oneComp.startTime;
      int endTime = oneComp.endTime;
      int jobNo = oneComp.jobNo;
      
      int pointX = leftMachineAxis + (int)(baseTimePixel * startTime);
      // Row n spans availHeight - n*baseMachinePixel to availHeight - (n-1)*baseMachinePixel, and
      // the bar is inset by the gap. With height 170, axis margin 30, row 40 and gap 5, machine 1
      // gets y = 140 + 5 - 40 = 105 and height 30, inside 100..140.
      int pointY = req_height - underTimeAxis + betweenMachinePixel;
      if (targetIsJob) 
        pointY -= baseMachinePixel * macNo;
      else
        pointY -= baseMachinePixel * jobNo;
      // Width is (end - start) scaled and truncated, while x truncates start separately, so
      // adjacent bars can differ by a pixel.
      int boxWidth = (int)((endTime - startTime) * baseTimePixel);
      int boxHeight = baseMachinePixel - 2*betweenMachinePixel;
      boxStack[k] = new Rectangle(pointX, pointY, boxWidth, boxHeight);
    }
  }

  // For subclass extension.
  protected void updatedSchedule() {}

  /**
   * 表示する
   * @param g グラッフィクオブジェクト
   */
  public void paintComponent(Graphics g) {
    // Paint the background.
    super.paintComponent(g);
    
    // Nothing but the background is painted until setAllData has run.
    if (!haveSchedule)
      return;
    
    // Recomputes the makespan before sizing, since a revised schedule may change maxTime and so
    // the required width.
    if (boxChanged) {
      Cmax = getCmax();  // to update a schedule
      this.updatedSchedule();
    }
    
    // Height holds one row per vertical item between the margins; width spans maxTime at the
    // current scale.
    req_height = underTimeAxis + topMargin + baseMachinePixel*noVerticalItems;
    //妥当と思われる最大幅を算出する（最大ステップ数に相当）
    req_width = leftMachineAxis + (int)(baseTimePixel*maxTime) + rightMargin;
    
    // 必要な整理操作
    setSize(req_width, req_height);
    // Calling setSize and then revalidate lets an enclosing scroll pane pick up the new
    // getPreferredSize.
    revalidate();        // スクロールを使う場合に必須

    availHeight = req_height - underTimeAxis;

    if (boxChanged) {
      boxChanged = false;
      reviseBox();
    }

    Font f = new Font("Monospaced", Font.PLAIN, 12);
    g.setFont(f);
    FontMetrics fm = g.getFontMetrics();
    
    // 横軸画き
    g.setColor(Color.black);
    int currentPixel, count;

    // Fine scale, at least leastLinePixel pixels per unit: a tick every unit, 5 pixels long every
    // fifth unit, and a label every 5 units.
    if ((int)baseTimePixel >= leastLinePixel) {
      currentPixel = leftMachineAxis;
      count = 0;
      int dep;
      do {
        dep = ((count++)%5 == 0) ? 5 : 2;
        g.drawLine(currentPixel, availHeight, currentPixel, availHeight + dep);
        // Each step truncates, so at fractional scales the tick positions drift slightly from
        // exact multiples.
        currentPixel = (int)(currentPixel + baseTimePixel);
        
      } while (currentPixel <= req_width - rightMargin);
      
      currentPixel = leftMachineAxis;
      count = 0;
      dep = 2;
      do {
        g.drawString(Integer.toString(count),
                   currentPixel - dep, availHeight + 17);
        currentPixel = (int)(currentPixel + 5.0*baseTimePixel);
        count += 5;
        // Labels shift left by 2 for one digit and by 5 from 10 on, so they sit roughly centred on
        // the tick.
        if (count > 9)
          dep = 5;
      } while (currentPixel <= req_width - rightMargin);
      
    } else {
      // Coarse scale: one tick per Tunit units, where Tunit is the number of units covering about
      // 5*leastLinePixel pixels, rounded down to a multiple of 5. At 4 pixels per unit, 50/4 =
      // 12.5 gives Tunit 10. Because the scale is below 10 here, Tunit is at least 5.
      int Tunit = 5*((int)((5*leastLinePixel)/baseTimePixel)/5); // 目盛の単位を5の倍数に丸める
      // At 0.3 pixels per unit the first rounding turns 166 into 165, and this one turns it into
      // 150.
      if (Tunit > 50)       // 50を超えたら50の倍数に丸める
        Tunit = 50*(Tunit/50);
      int pixelWidth = (int)(Tunit*baseTimePixel);
      currentPixel = leftMachineAxis;
      count = 0;
      int dep = 5;
      do {
        g.drawLine(currentPixel, availHeight, currentPixel, availHeight + dep);
        count++;
        // Positions are computed from count rather than by adding steps, so truncation does not
        // accumulate.
        currentPixel = leftMachineAxis + 
                       (int)(count*(double)Tunit*baseTimePixel);
      } while (currentPixel <= req_width - rightMargin);

      currentPixel = leftMachineAxis;
      count = 0;
      dep = 2;
      do {
        g.drawString(Integer.toString(count*Tunit),
                     currentPixel - dep, availHeight + 17);
        count++;
        currentPixel = leftMachineAxis + 
                       (int)(count*(double)Tunit*baseTimePixel);
        // Shifts the label further left as it gains digits.
        if (count*Tunit > 999)
          dep = 15;
        else if (count*Tunit > 99)
          dep = 10;
        else if (count*Tunit > 9)
          dep = 5;
      } while (currentPixel <= req_width - rightMargin);
    }
    
    // 縦軸画き
    for (int i = 0; i < noVerticalItems; i++) {
      // Draws the label of row i+1, padded or cut to FixedLength, with its baseline near the row
      // centre; the names line up only because the font is monospaced.
      g.drawString(FixedLetters(verticalNameArray[i]), 4,
                   availHeight - baseMachinePixel*(i+1) + (int)(0.5*baseMachinePixel) + 6);
    }
    
    for (int k = 0; k < totalNoOperations; k++) {
      ScheduleData oneComp = scheduleStack[k];
      int macNo = oneComp.macNo;
      int startTime = oneComp.startTime;
      int endTime = oneComp.endTime;
      int jobNo = oneComp.jobNo;
      int pointX = boxStack[k].x;
      int pointY = boxStack[k].y;
      int boxWidth = boxStack[k].width;
      int boxHeight = boxStack[k].height;

      // Colour mode fills bars, coloured by the dimension other than the rows (by job on a machine
      // chart), with the 1-based numbers shifted to 0-based indices.
      if (!monoView) {
        if (targetIsJob)
          g.setColor(jobColor[jobNo-1]);
        else
          g.setColor(machineColor[macNo-1]);
        g.fillRect(pointX, pointY, boxWidth, boxHeight);
      } else {
        g.drawRect(pointX, pointY, boxWidth, boxHeight); // 白黒なら枠と名前を描く。
        int length;
        if (targetIsJob)
          length = fm.stringWidth(jobNameArray[jobNo-1]);
        else
          length = fm.stringWidth(machineNameArray[macNo-1]);
        int height = fm.getHeight();
        int startPointX = pointX + (boxWidth/2 - length/2);
        // Centres the text baseline vertically: a box 30 high with font height 15 and descent 3
        // gives pointY + 30 - 7 - 3 = pointY + 20.
        int startPointY = pointY + boxHeight - (boxHeight - height)/2 - fm.getDescent();
        if (targetIsJob)
          g.drawString(jobNameArray[jobNo-1], startPointX + 1, startPointY);
        else
          g.drawString(machineNameArray[macNo-1], startPointX + 1, startPointY);
      }
    }
    
    g.setFont(f);           // モノスペースを使わないと
                            // 縦軸文字のfixed化がうまくいかない

    g.setColor(Color.black);
    g.drawLine(leftMachineAxis, availHeight, req_width-rightMargin, availHeight);   // 横軸
    g.drawLine(leftMachineAxis, availHeight, leftMachineAxis, topMargin);           // 縦軸

    // 納期の描画
    if (!targetIsJob) {
      // 白黒でも縦線で描画
      g.setColor(Color.black);
      // With job rows, draws a black line at each due date, from 2 pixels above to 2 pixels below
      // that job's bar band; this is drawn even in monochrome.
      for (int i = 0; i < noJobs; i++) {
        if (jobStack[i].haveDueDate) {
          int due = jobStack[i].dueDate;
          int position = leftMachineAxis + (int)(baseTimePixel * due);
          int base = (availHeight + betweenMachinePixel - 
                                  baseMachinePixel*(i+1)) - 2;
          int hgt = (base + baseMachinePixel - 2*betweenMachinePixel) + 4;
          g.drawLine(position, base, position, hgt);
        }
      }
    } else {
      // With machine rows in colour, draws a 2-pixel-wide mark in the job's colour from 20 to 29
      // pixels below the time axis; monochrome machine charts show no due dates.
      if (!monoView) {
        // カラーで時間軸の下に縦線
        for (int i = 0; i < noJobs; i++) {
          if (jobStack[i].haveDueDate) {
            int due = jobStack[i].dueDate;
            Color clr = new Color(jobStack[i].redValue, jobStack[i].greenValue,
                                  jobStack[i].blueValue);
            g.setColor(clr);
            int position = leftMachineAxis + (int)(baseTimePixel * due);
            g.drawLine(position, availHeight + 20, position, availHeight + 29);
            g.drawLine(position + 1, availHeight + 20, position + 1,
                       availHeight + 29);
          }
        }
      }
    }

    // 軌跡の表示
    if (!monoView && trajectoryFlag) {
      // Gathers {start time, schedule index} for each operation of the selected job or machine;
      // with fewer than 2 there is nothing to join.
      Vector trajectoryVector = new Vector();
      for (int i = 0; i < totalNoOperations; i++) {
        ScheduleData one = scheduleStack[i];
        if ((targetIsJob && one.jobNo == trajectoryID)
         || (!targetIsJob && one.macNo == trajectoryID)) {
          int[] timeAndPosition = new int[2];
          timeAndPosition[0] = one.startTime;  // 当該オペレーションの開始時間
          timeAndPosition[1] = i; // ﾎﾞｯｸｽ位置を示すために必要
          trajectoryVector.addElement(timeAndPosition);
        }
      }
      if (trajectoryVector.size() < 2)
        return;
      if (targetIsJob)
        g.setColor(jobColor[trajectoryID-1]);
      else
        g.setColor(machineColor[trajectoryID-1]);
      int vectorp = -1;
      int currentp = -1;
      // Repeated-minimum selection: each pass takes the earliest remaining start, the first one on
      // ties, and removes it.
      int strt = Cmax;
      int lngh = trajectoryVector.size();
      for (int i = 0; i < lngh; i++) {
        int[] two = (int[])trajectoryVector.elementAt(i);
        if (two[0] < strt) {
          strt = two[0];
          vectorp = i;
          currentp = two[1];
        }
      }
      ScheduleData one = scheduleStack[currentp];
      int endT = one.endTime;
      int endX = targetIsJob ? one.macNo : one.jobNo;
      trajectoryVector.removeElementAt(vectorp);
      lngh = trajectoryVector.size();
      // Each segment runs from the previous operation's end time on its row to the next
      // operation's start time on its row, both at the row centre.
      do {
        strt = Cmax;
        for (int i = 0; i < lngh; i++) {
          int[] two = (int[])trajectoryVector.elementAt(i);
          if (two[0] < strt) {
            strt = two[0];
            vectorp = i;
            currentp = two[1];
          }
        }
        one = scheduleStack[currentp];
        int startT = one.startTime;
        int startX = targetIsJob ? one.macNo : one.jobNo;
        int end_x = leftMachineAxis + (int)(baseTimePixel * endT);
        // Row centre: with availHeight 140 and row height 40, row 1 gives 140 - 0 - 20 = 120, the
        // middle of 100..140.
        int end_y = availHeight - baseMachinePixel*(endX-1) - baseMachinePixel/2;
        int start_x = leftMachineAxis + (int)(baseTimePixel * startT);
        int start_y = availHeight - baseMachinePixel*(startX-1) - baseMachinePixel/2;
        g.drawLine(end_x, end_y, start_x, start_y);
        // The operation just drawn becomes the origin of the next segment.
        endT = one.endTime;
        endX = startX;
        trajectoryVector.removeElementAt(vectorp);
        lngh = trajectoryVector.size();
      } while (lngh > 0);
    }
  }
  
  /**
   * 縦軸ラベルの文字数を固定化するメソッド
   * @param from 変換対象となる文字列
   * @return 変換された文字列
   */
  public String FixedLetters(String from) {
    // Right-aligns to exactly FixedLength characters: "M1" becomes four spaces followed by "M1",
    // "Machine10" becomes "Machin", and an empty string becomes six spaces.
    char[] chars = new char[FixedLength];
    int currentLength = from.length();
    if (currentLength < FixedLength) {
      int difference = FixedLength - currentLength;
      for (int i = 0; i < difference; i++)
        chars[i] = ' ';
      for (int i = difference; i < FixedLength; i++)
        chars[i] = from.charAt(i - difference);
      
    } else {
      for (int i = 0; i < FixedLength; i++)
        chars[i] = from.charAt(i);
    }
    
    return new String(chars, 0, FixedLength);
  }

  /**
   * 親パネルのレイアウトマネージャが使う
   * @return 適する表示幅を white board に教える
   */
  public Dimension getPreferredSize() {
    // Stays zero until the first paint with a schedule sets req_width and req_height.
    return new Dimension(req_width, req_height);
  }
}
