/*
 * Builds the main window of a Gantt-chart scheduling tool: a menu bar, edit and view buttons above
 * a desktop pane, and a message field with schedule and scale controls below it. Each chart lives
 * in a GanttChartInternalFrame that one of the createInternalFrame methods adds to the desktop.
 * Those methods drop any frame whose load fails and select each new one. Nearly every button
 * handler looks up the desktop's selected frame, returns or reports when none is selected, and
 * forwards the request to that frame's ganttchart. The allowClose flag is handed to each frame
 * when it is created, so it must be set before frames are opened.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class FrameGanttChart extends JFrame
{
  /**
   * Holds every chart frame and is created in the constructor; all handlers ask it for the
   * selected frame.
   */
  protected JDesktopPane desktop = null;

  /**
   * Popup offering Machine or Job as the vertical axis, opened by the V-Axis button.
   */
  protected JPopupMenu verticalAxis = new JPopupMenu("Vertical Axis");
  protected int selectedVerticalAxis = 0;

  protected final String[] twoAxis = {"Horizontal", "Vertical"};
  protected int selectedAxis;

  public JMenuItem fileRead = new JMenuItem("Open File ...");
  public JMenuItem urlRead  = new JMenuItem("Open URL ...");
  public JMenuItem fileWrite = new JMenuItem("Save ...");
  protected JMenuItem print = new JMenuItem("Print");
  public  JMenuItem exit = new JMenuItem("Exit");

  protected JButton monoORcolor  = new JButton("Mono");
  protected JButton axisButton = new JButton("V-Axis");
  protected JMenuItem vMachine   = new JMenuItem("Machine");
  protected JMenuItem vJob       = new JMenuItem("Job");

  /**
   * Filled in the constructor from DispatchingScheduler.getList(), so an item's index is the rule
   * index passed to generateScheduleByDispatching.
   */
  protected JComboBox ruleChoice = new JComboBox();
  protected JButton hPixelUp   = new JButton(new ImageIcon(getClass().getResource("images/east.gif"),"Horizontal Pixel Up"));
  protected JButton hPixelDown = new JButton(new ImageIcon(getClass().getResource("images/west.gif"), "Horizontal Pixel Down"));
  protected JButton vPixelUp   = new JButton(new ImageIcon(getClass().getResource("images/south.gif"),"Vertical Pixel Up"));
  protected JButton vPixelDown = new JButton(new ImageIcon(getClass().getResource("images/north.gif"), "Vertical Pixel Dow"));
  protected JButton ruleGo   = new JButton("Generate");
  protected JButton undoGo   = new JButton("Undo");
  protected JButton bestButton = new JButton("Best");
  protected JButton criticalPath = new JButton("Critical Path");
  protected JButton activeSchedule = new JButton("Active?");

  /**
   * Read-only status line where handlers report progress, selections and errors.
   */
  protected JTextField universalField = new JTextField();

  protected Font messageFont = new Font("Monospaced", Font.PLAIN, 14);

  /**
   * Start page handed to HTMLWindow when the user chooses Open URL; the system property startURL
   * overrides it.
   */
  protected String startURL =
    System.getProperty("startURL", "http://data.example/open/HUGE/data/index.html");
  /**
   * Last URL picked through the Open URL window.
   */
  protected String dataURL;

  protected JInternalFrame focusedFrame = null;
  protected JMenu wm = new JMenu("Window");
  protected GanttChartInternalFrame tempGCIF;

  /**
   * Frame from the latest Open File or Open URL action; it becomes null when that load failed.
   */
  public GanttChartInternalFrame currentFrame = null;

  /**
   * Snapshot of the desktop's frames, refreshed each time the Window menu opens and read later by
   * that menu's item handlers.
   */
  JInternalFrame[] frameArray;

  // This variable is used to switch the property of GanttChartInternalFrame.
  protected boolean allowClose = true;

  // Default constructor (internal frames may be closed)
  public FrameGanttChart()
  {
    // Builds the whole interface and wires every handler; no chart frame exists yet, and pack at
    // the end sizes the window around the 700 by 330 desktop.
    super("HUGE Version 3.1");

    // set Frame position
    int inset = 20;
    setLocation(inset,inset);

    // The title-bar close button therefore leaves the window open; the Exit item ends the program
    // and first asks for confirmation while charts are open.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // menubar
    JMenuBar mb = new JMenuBar();
    setJMenuBar(mb);

    JMenu m = new JMenu("File");
    m.setMnemonic('F');

    m.add(fileRead);
    m.add(urlRead);
    m.add(fileWrite);

    // For items SAVE and PRINT (call back the existence of active frame)
    m.addMenuListener( new MenuListener() {
        // Runs each time the File menu opens: Save and Print are enabled only while at least one
        // chart frame exists, iconified ones included. Their handlers still check for a selected
        // frame, because frames can exist with none of them selected.
        public void menuSelected(MenuEvent e){
          fileWrite.setEnabled(!noInternalFrame());
          print.setEnabled(!noInternalFrame());
        }
        public void menuDeselected(MenuEvent e){}
        public void menuCanceled(MenuEvent e){}
      } );

    fileRead.setMnemonic('F');
    urlRead.setMnemonic('U');
    fileWrite.setMnemonic('S');

    fileRead.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser filechooser = new JFileChooser();
          int returnVal = filechooser.showOpenDialog(FrameGanttChart.this);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            String selected = filechooser.getSelectedFile().toString();
            universalField.setText("Reading from the specified file: "+selected);
            // The path gets a file: prefix so the frame loads it as a location string; a failed
            // load makes createInternalFrame return null, which leaves currentFrame null.
            currentFrame =
              createInternalFrame(new String("file:"+selected));
          }
        }
      });

    urlRead.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          HTMLWindow hw = new HTMLWindow(FrameGanttChart.this, startURL);
          hw.setVisible(true);
          // The selection is read as soon as setVisible returns; an empty selectedURL means
          // nothing was chosen.
          if(hw.selectedURL.length() > 0){
            dataURL = new String(hw.selectedURL);
            universalField.setText("Data File: " + dataURL);
            currentFrame = createInternalFrame(dataURL);
          } else {
            universalField.setText("Data File not selected.");
          }
        }
      }
      );

    fileWrite.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Only the selected frame is saved; the cast relies on the desktop holding only frames
          // added by createInternalFrame.
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) {
            JOptionPane.showMessageDialog(FrameGanttChart.this,
                                          "No Active Gantt Chart.",
								 "Error message",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          JFileChooser filechooser = new JFileChooser();
          int returnVal = filechooser.showSaveDialog(FrameGanttChart.this);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            universalField.setText("Writing into the specified file...");
            gcif.saveToThisFile(filechooser.getSelectedFile());
          }
        }
      });

    m.addSeparator();
    m.add(print);
    print.setMnemonic('P');
    print.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) {
            JOptionPane.showMessageDialog(FrameGanttChart.this,
                                          "No Active Gantt Chart.",
								 "Error message",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          PrinterJob printJob = PrinterJob.getPrinterJob();
          // The chart frame itself is the Printable and lays out the printed pages; nothing is
          // printed if the user cancels the print dialog.
          printJob.setPrintable(gcif);
          if (printJob.printDialog()) {
            // A print failure is written to the stack trace and the message field.
            try { printJob.print(); }
            catch (Exception ex) {
              ex.printStackTrace();
              universalField.setText("Error: " + ex);
            }
          }
        }
      });

    m.addSeparator();
    m.add(exit);
    exit.setMnemonic('E');
    exit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(!noInternalFrame()){
            // Yes ends the program at once; No or closing the dialog keeps it running with all
            // charts intact.
            int response = JOptionPane.showConfirmDialog(FrameGanttChart.this,
                                                         "Discard current schedule(s) ?",
                                                         "Exit operation",
                                                         JOptionPane.YES_NO_OPTION);
            switch(response){
              case JOptionPane.YES_OPTION:
                System.exit(0);
              case JOptionPane.NO_OPTION: // do nothing
              default: break;
            }
          } else {
            System.exit(0);
          }
        }
      }
    );

    mb.add(m);

    // Menu for Window Control
    wm.setMnemonic('W');
    wm.addMenuListener( new MenuListener(){
        public void menuSelected(MenuEvent e){
          // The menu is rebuilt on every opening, so it lists exactly the frames present now, with
          // one item per frame labelled by its problem name.
          wm.removeAll();
          frameArray = desktop.getAllFrames();
          for(int i = 0; i<frameArray.length; i++){
            String currentN =
              ((GanttChartInternalFrame)frameArray[i]).getProblemName();
            JMenuItem currentM = new JMenuItem(currentN);
            wm.add(currentM);
            // JMenuItem(currentN) } corresponds to FRAME[i]
            currentM.addActionListener( new ActionListener(){
                public void actionPerformed(ActionEvent e){
                  // The action command is the item's label, so the frame is found again by problem
                  // name; if two frames share a name, the first match in getAllFrames order is
                  // chosen.
                  String titleString = e.getActionCommand();
                  for(int i = 0; i<frameArray.length; i++){
                    String now =
                      ((GanttChartInternalFrame)frameArray[i]).getProblemName();
                    if(now.equals(titleString)){
                      // An iconified frame is restored before it is selected so that it shows; a
                      // vetoed change is ignored.
                      if(frameArray[i].isIcon()){
                        try{
                          frameArray[i].setIcon(false);
                          frameArray[i].setSelected(true);
                        } catch(PropertyVetoException pve){}
                      } else {
                        try{
                          frameArray[i].setSelected(true);
                        } catch(PropertyVetoException pve){}
                      }
                      return;
                    }
                    // else continue loop;
                  } // end loop i
                } // end actionPerformed
              } // end ActionListener
            ); // end addActionListener
            // For items in MENU "Window"
          } // end for
        }                                                     // Window
        public void menuDeselected(MenuEvent e){}
        public void menuCanceled(MenuEvent e){}
      }
    );
    mb.add(wm);

    // header panel
    JPanel topTopLeft = new JPanel( new FlowLayout(FlowLayout.LEFT) );

    JPanel topLeft = new JPanel( new GridLayout(1,2,3,2) );
    topLeft.setBorder(BorderFactory.createTitledBorder("Edit Schedule"));
    topLeft.add(undoGo);
    topLeft.add(bestButton);
    topTopLeft.add(topLeft);

    JPanel topRight = new JPanel( new GridLayout(1,2,3,2) );
    topRight.setBorder(BorderFactory.createTitledBorder("View"));
    topRight.add(monoORcolor);
    topRight.add(axisButton);
    topTopLeft.add(topRight);

    getContentPane().add("North", topTopLeft);

    //desktop panel
    desktop = new JDesktopPane();
    desktop.setPreferredSize( new Dimension(700,330) );
    getContentPane().add(desktop, "Center");
    // Outline drag mode moves only a frame outline during a drag, so the chart is repainted once
    // at the drop rather than at every step.
    desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

    // footer panel
    JPanel bottomLeft = new JPanel(new BorderLayout() );

    //message field
    bottomLeft.add(universalField, "North");
    universalField.setEditable(false);
    universalField.setOpaque(true);
    universalField.setBackground(Color.white);
    universalField.setFont(messageFont);

    // button panel, option
    JPanel bottomPanelSub1 = new JPanel( new FlowLayout(FlowLayout.LEFT) );

    JPanel bottomPanelSub2 = new JPanel( new GridLayout(1,2,3,2) );
    bottomPanelSub2.setBorder(BorderFactory.createTitledBorder("Initial Schedule"));
    // The scheduler is built here only to read the rule names for the combo box.
    DispatchingScheduler dsp = new DispatchingScheduler();
    String[] dispatchingRuleList = dsp.getList();
    for(int i=0; i < dispatchingRuleList.length; i++){
      ruleChoice.addItem(dispatchingRuleList[i]);
    }
    bottomPanelSub2.add(ruleChoice);
    bottomPanelSub2.add(ruleGo);
    bottomPanelSub1.add(bottomPanelSub2);

    JPanel bottomPanelSubX = new JPanel( new GridLayout(1,2,3,2 ) );
    bottomPanelSubX.setBorder(BorderFactory.createTitledBorder("Miscellaneous Tools"));
    bottomPanelSubX.add(criticalPath);
    bottomPanelSubX.add(activeSchedule);
    bottomPanelSub1.add(bottomPanelSubX);

    bottomLeft.add(bottomPanelSub1, "South");

    // button panel, menu
    JPanel bottomPanelSub3 = new JPanel( new BorderLayout() );

    JPanel bottomPanelSub4 = new JPanel( new GridLayout( 2, 1) );
    // The two vertical-scale buttons stack in the centre, and the horizontal-scale buttons sit on
    // either side of them.
    bottomPanelSub4.add(vPixelDown);
    bottomPanelSub4.add(vPixelUp);
    bottomPanelSub3.add(bottomPanelSub4, "Center");
    bottomPanelSub3.setBorder(BorderFactory.createTitledBorder("Scale Up/Down"));
    bottomPanelSub3.add(hPixelUp, "East");
    bottomPanelSub3.add(hPixelDown, "West");

    JPanel bottomPanel = new JPanel( new BorderLayout() );
    bottomPanel.add(bottomLeft, "Center");
    bottomPanel.add(bottomPanelSub3, "East");
    getContentPane().add(bottomPanel, "South");

    // Popup Menu for the Button "V-Axis"
    verticalAxis.add(vMachine);
    verticalAxis.add(vJob);

    // set EDIT-buttons
    undoGo.setEnabled(false);
    bestButton.setEnabled(false);

    undoGo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) {
            universalField.setText("No active frame!!");
            return;
          }
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          // step4 runs as the undo action; afterwards Undo stays enabled only while haveHistory
          // reports that earlier states remain.
          gcif.ganttchart.step4();
          undoGo.setEnabled(gcif.ganttchart.haveHistory());
        }
      });

    bestButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) {
            universalField.setText("No active frame!!");
            return;
          }
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.showBestSchedule();
          // Best disables itself once the best schedule is shown.
          bestButton.setEnabled(false);
        }
      });

    monoORcolor.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          // With no selected frame the click does nothing and the label stays as it is.
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          // The label carries the toggle state: "Mono" means this click puts the selected chart
          // into mono mode and relabels the button "Color". The label is not read back from the
          // chart, so it reflects the last toggle made on any frame.
          String st = monoORcolor.getText();
          if(st.equals("Mono")){
            monoORcolor.setText("Color");
            gcif.ganttchart.setMonoMode(true);
          }else{
            monoORcolor.setText("Mono");
            gcif.ganttchart.setMonoMode(false);
          }
        }
      });

    axisButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          // The popup opens 30 pixels right of and below the button's corner; the chosen item
          // applies to whichever frame is selected at that moment.
          verticalAxis.show(axisButton, 30, 30);
        }
      });

    vMachine.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.setVerticalIsMachine(true);
        }
      });

    vJob.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.setVerticalIsMachine(false);
        }
      });

    hPixelUp.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.horizontalUp();
        }
      });

    vPixelUp.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.verticalUp();
        }
      });

    hPixelDown.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.horizontalDown();
        }
      });

    vPixelDown.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          gcif.ganttchart.verticalDown();
        }
      });

    ruleGo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          // The combo index follows the order of DispatchingScheduler.getList(), so index 0 picks
          // the first rule name listed.
          gcif.generateScheduleByDispatching(ruleChoice.getSelectedIndex());
        }
      }); // end ruleGo.addActionListener

    criticalPath.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          // Without a schedule there is nothing to trace, so the click is ignored silently.
          if(!gcif.ganttchart.haveSchedule) return;
          CriticalPath cp = new CriticalPath();
          try{
            // The path is stored in the chart and showCriticalPath is raised before repaint, so
            // the next paint draws it; on HUGE_Exception neither the stored path nor the flag is
            // changed.
            gcif.ganttchart.criticalPathStack =
              cp.findCriticalPath(gcif.ganttchart.scheduleStack);
            gcif.ganttchart.showCriticalPath = true;
            gcif.ganttchart.repaint();
          }catch(HUGE_Exception ex){
            universalField.setText("Fail to find the critical path.");
          }
        }
      });

    activeSchedule.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          JInternalFrame jif = desktop.getSelectedFrame();
          if (jif == null) return;
          GanttChartInternalFrame gcif = (GanttChartInternalFrame) jif;
          if(!gcif.ganttchart.haveSchedule) return;
          // The schedule is checked against this frame's job and machine data; when it is not
          // active, getReason supplies the text shown.
          ActiveSchedule as = new ActiveSchedule(gcif.jd, gcif.md);
          if(as.areYouActive(gcif.ganttchart.scheduleStack)){
            universalField.setText("This schedule is active.");
          }else{
            universalField.setText(as.getReason());
          }
        }
      });

    pack();
  }

  // Constructor for FrameGanttChart (option)
  public FrameGanttChart(boolean closeFlag){
    // this() runs first, so the flag is in place before any frame can be created and reaches every
    // frame through createInternalFrame.
    this();
    allowClose = closeFlag;
  }

  /**
   * Loads a chart from a location string such as the file: paths built by Open File or a chosen
   * URL. When the load fails the frame is never added and null is returned. Otherwise the frame is
   * shown, added and selected, so the toolbar acts on it.
   */
  public GanttChartInternalFrame createInternalFrame(String placeOfSource){
    GanttChartInternalFrame frame = new GanttChartInternalFrame(placeOfSource, this, allowClose);
    if(!frame.loadSuccess()){ frame = null; return frame; }
    frame.setVisible(true);
    desktop.add(frame);
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException pe) { }
    return frame;
  }

  // Creates a frame from job and machine data
  public GanttChartInternalFrame createInternalFrame(JobData[] jd,
                                                     MachineData[] md,
                                                     String name){
    // Follows the same steps as the location variant, but builds the chart from in-memory job and
    // machine data under the given name.
    GanttChartInternalFrame frame = new GanttChartInternalFrame(jd, md, name, this, allowClose);
    if(!frame.loadSuccess()){ frame = null; return frame; }
    frame.setVisible(true);
    desktop.add(frame);
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException pe){}
    return frame;
  }

  // Creates a frame from job, machine and schedule data
  public GanttChartInternalFrame createInternalFrame(JobData[] jd,
                                                     MachineData[] md,
                                                     ScheduleData[] sd,
                                                     String name){
    // Also passes schedule data to the frame; the show, add and select steps are the same.
    GanttChartInternalFrame frame = new GanttChartInternalFrame(jd, md, sd, name, this, allowClose);
    if(!frame.loadSuccess()){ frame = null; return frame; }
    frame.setVisible(true);
    desktop.add(frame);
    try {
      frame.setSelected(true);
    } catch (PropertyVetoException pe){}
    return frame;
  }

  // Check the existence of active frame
  protected boolean noInternalFrame(){
    // All frames count, iconified ones too, so a desktop holding only minimised charts is not
    // empty.
    JInternalFrame[] arrayOfFrames = desktop.getAllFrames();
    return (arrayOfFrames.length == 0);
  }

  // Reset button enabling state in editing mode
  public void resetEditing(){
    // Disables both edit buttons and clears the status text, returning them to how the constructor
    // left them.
    undoGo.setEnabled(false);
    bestButton.setEnabled(false);
    universalField.setText(""); // Clear message
  }

  public static void main(String[] arg) {
    // Runs as a standalone window whose internal frames may be closed.
    FrameGanttChart frame = new FrameGanttChart();
    frame.setVisible(true);
  }
} // class FrameGanttChart
