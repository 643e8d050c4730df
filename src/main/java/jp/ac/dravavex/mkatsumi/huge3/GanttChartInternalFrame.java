/*
 * Wraps one GanttChart in an internal window, with a scroll pane and a bottom row of Cmax labels.
 * Each constructor runs initialStep1 to build the chart and layout, then loads jobs and machines
 * either from a file through DataIn or from given arrays. It then offsets the window using a
 * counter shared by all frames and, if loading worked, runs initialStep3 to set the title and the
 * close and activation listeners. Later calls save the data through DataOut, replace the schedule
 * with one from DispatchingScheduler, or print the chart as a single page.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class GanttChartInternalFrame extends JInternalFrame
                                     implements Printable{

  /*--------------------------- インスタンス変数 -------------------------*/
  
  static int count = 0;                     // ドキュメントの枚数
  /**
   * count is shared by all frames, so each new frame opens 10 pixels further right and down than
   * the one before.
   */
  static final int xOffset = 10, yOffset = 10;

  public GanttChart  ganttchart;             // ガントチャート
  public String sourcePlace;                 // ソースファイルの場所
  public JobData[] jd;                       // ジョブデータ
  public MachineData[] md;                   // 機械データ
  
  public String problemName = new String("No name problem"); // Assume default name.

  FrameGanttChart myParent;
  private boolean successLoadFile;

  JLabel currentField = new JLabel();      // current Cmax field
  JLabel bestField = new JLabel();         // best Cmax field

  /*---------------------------- コンストラクタ --------------------------*/
  public GanttChartInternalFrame(String placeOfData, FrameGanttChart parent,
                                 boolean flag) {
    // flag decides only whether the window is closable.
    super("", true, flag, true, true);
                /*
                 * Parameters: title, resizable, closable,
                 * maximizable, iconifiable.
                 */
    
    // frame property settings
    initialStep1(parent);

    // read data file
    successLoadFile = additionalProcedure(placeOfData);

    // count is incremented before the check and undone on failure, so a failed load leaves the
    // next frame's offset unchanged. Such a frame gets no title or close listener, and callers can
    // test loadSuccess.
    count++;
    setLocation(xOffset * count, yOffset * count);
    
    if (!successLoadFile){
      count--;
      return;
    }

    initialStep3();
  }

  public GanttChartInternalFrame(String placeOfData, FrameGanttChart parent) {
    super("", true, true, true, true);
    
    initialStep1(parent);

    successLoadFile = additionalProcedure(placeOfData);
    
    count++;
    setLocation(xOffset * count, yOffset * count);

    if (!successLoadFile){
      count--;
      return;
    }
    
    initialStep3();
  }

  public GanttChartInternalFrame(JobData[] jobD, MachineData[] machineD,
                                 String name, FrameGanttChart parent) {
    super("", true, true, true, true);
    
    initialStep1(parent);

    // load data
    successLoadFile = true;
    jd = jobD;
    md = machineD;
    problemName = name;
    // The data arrive directly, so successLoadFile stays true and initialStep3 always runs.
    ganttchart.setAllData(jd, md, problemName);
    
    count++;
    setLocation(xOffset * count, yOffset * count);

    if (!successLoadFile){
      count--;
      return;
    }
    
    initialStep3();
  }

  public GanttChartInternalFrame(JobData[] jobD, MachineData[] machineD,
                                 String name, FrameGanttChart parent,
                                 boolean flag) {
    super("", true, flag, true, true);
    
    initialStep1(parent);

    // load data
    successLoadFile = true;
    jd = jobD;
    md = machineD;
    problemName = name;
    ganttchart.setAllData(jd, md, problemName);

    count++;
    setLocation(xOffset * count, yOffset * count);

    if (!successLoadFile){
      count--;
      return;
    }

    initialStep3();
  }

  public GanttChartInternalFrame(JobData[] jobD, MachineData[] machineD,
                                 ScheduleData[] scheD,
                                 String name, FrameGanttChart parent) {
    this(jobD, machineD, name, parent);
    // Chains to the constructor without a schedule, then hands the schedule to the chart that
    // constructor built.
    ganttchart.setScheduleData(scheD);
  }

  public GanttChartInternalFrame(JobData[] jobD, MachineData[] machineD,
                                 ScheduleData[] scheD,
                                 String name, FrameGanttChart parent,
                                 boolean flag) {
    this(jobD, machineD, name, parent, flag);
    ganttchart.setScheduleData(scheD);
  }

  protected void initialStep1(FrameGanttChart parent) {
    // The icon is looked up relative to this class's package.
    setFrameIcon(new ImageIcon(getClass().getResource("images/huge.gif")));
    myParent = parent;

    // Must run before any data loading, since additionalProcedure and the array constructors call
    // into ganttchart.
    ganttchart = new GanttChart(parent, this);     // ganttchart instance

    setSize(420, 260); // Size of internal frame.

    getContentPane().setLayout(new BorderLayout());
    JScrollPane scroller = new JScrollPane(ganttchart); // scroller for ganttchart.
    scroller.setPreferredSize(new Dimension(400, 240));
    getContentPane().add("Center", scroller);

    // A GridLayout with a nonzero row count ignores the column count, so all six labels sit side
    // by side in one row.
    JPanel bottomPanelSub31 = new JPanel(new GridLayout(1,2));
    bottomPanelSub31.add(new JLabel(" Cmax : "));
    bottomPanelSub31.add(currentField);
    bottomPanelSub31.add(new JLabel(" "));
    bottomPanelSub31.add(new JLabel("(Best :"));
    bottomPanelSub31.add(bestField);
    bottomPanelSub31.add(new JLabel(")"));

    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add("West", bottomPanelSub31);

    getContentPane().add("South", bottomPanel);
    // pack resizes the frame to its components' preferred sizes, replacing the 420x260 set above.
    pack();

  }

  protected void initialStep3() {
    setTitle(problemName);   // set title
    
    // ここではフレーム単位の定義
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);//全部無視

    // With default closing disabled, only a Yes answer disposes the frame; No or dismissing the
    // dialog keeps it open.
    addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosing(InternalFrameEvent e) { //閉じる場合
        int response = JOptionPane.showInternalConfirmDialog(
                           GanttChartInternalFrame.this,
                           "Discard current schedule ?",
                           "Close operation",
                           JOptionPane.YES_NO_OPTION);
        switch(response){
        case JOptionPane.CLOSED_OPTION: break;
        case JOptionPane.YES_OPTION : dispose(); break;
        case JOptionPane.NO_OPTION : break;
        default : break;
        }
      }

      // On activation, enables the parent's undo and best buttons when this chart has history or a
      // best Cmax below the current one; it never disables them.
      public void internalFrameActivated(InternalFrameEvent e) {
        if (ganttchart.haveSchedule == false)
          return;

        if (ganttchart.haveHistory())
          myParent.undoGo.setEnabled(true);
        if (ganttchart.bestCmax < ganttchart.Cmax)
          myParent.bestButton.setEnabled(true);
      }
    }); //addInternalFrameListener
  }
  
  /**
   * Return the result of reading the data file.
   * @return true if data file is successfully read.
   */
  public boolean loadSuccess() {
    return successLoadFile;
  }

  private boolean additionalProcedure(String placeOfData) {
    DataIn di = new DataIn();
    try { // ガントチャートに登録
      // getData returns the problem name; a read error is shown in the parent's status field and
      // reported as false.
      problemName = di.getData(placeOfData);
    } catch(HUGE_Exception g) {
      myParent.universalField.setText("Error: " + g);
      return false;
    }

    // ガントチャートにジョブ・機械データの取り込み
    jd = di.getJobData();
    md = di.getMachineData();

    // 初期スケジュールが読み込めれば登録する
    if (di.haveSchedule())
      ganttchart.setAllData(jd, md, di.getScheduleData(), problemName);
    else
      ganttchart.setAllData(jd, md, problemName);

    return true;
  }

  public void saveToThisFile(File placeOfWriting) {
    DataOut dao = new DataOut();    // ガントチャートのデータからファイルに記録する
    dao.putJobData(jd);
    dao.putMachineData(md);
    // The schedule is written only while the chart holds one; the status field then shows either
    // the error or "Saved.".
    if (ganttchart.haveSchedule)
      dao.putScheduleData(ganttchart.getCurrentSchedule());
    try {
      dao.putData(placeOfWriting, problemName);
    } catch(HUGE_Exception g) {
      myParent.universalField.setText(g.toString());
      return;
    }
    myParent.universalField.setText("Saved.");
  }

  public void generateScheduleByDispatching(int ruleID) {
    // Builds a new schedule from this frame's jobs and machines with the given rule and replaces
    // the chart's schedule with it.
    DispatchingScheduler dsp = new DispatchingScheduler();
    dsp.setJobAndMachineData(jd, md);
    dsp.setRule(ruleID);
    dsp.doSchedule();
    ganttchart.setScheduleData(dsp.getSchedule());
  }

  public String getProblemName() {
    return problemName;
  }
  
  public int print(Graphics g, PageFormat pf, int pi)
         throws PrinterException {
    // Only page index 0 exists; the origin moves to the printable area's corner and the whole
    // chart is painted there with no scaling.
    if (pi >= 1) {
      return Printable.NO_SUCH_PAGE;
    }
    g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
    ganttchart.printAll(g);
    return Printable.PAGE_EXISTS;
  }

}
