/*
 * Gantt chart panel that lets the user move one operation to a new start time and then repairs the
 * rest of the schedule. The Move button sets phase 1 (pick a box), a press on a box sets phase 2
 * (pick a time), and a press on the chart sets phase 3 (await Accept or Cancel). Accept runs
 * reschedule and returns to phase 0, while Cancel steps back one phase. Each accepted move first
 * pushes a copy of every schedule entry onto modifyHistory for Undo. addUIComponents must run
 * before addEditHandling or any mouse input, since the handlers use those components.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JTextField;

public class EditableGanttChart extends GanttChartBase{
  /**
   * 0 viewing, 1 choosing a box, 2 choosing a start time, 3 waiting for Accept or Cancel.
   */
  int phase;
  final String SELECTABOX="Select a box";
  final String CLICKSTARTTIME="Click start time of this operation";
  /**
   * Holds ScheduleData copies, totalNoOperations of them per accepted move, with the newest on
   * top.
   */
  Stack modifyHistory=new Stack();
  JTextField universalField;
  JButton moveGo,acceptGo,cancelGo,undoGo;
  /**
   * Start time picked in phase 2 and applied by reschedule on Accept.
   */
  int newST;
  /**
   * earliestStartTime is the end of the same job's previous operation, or 0 for operation 1;
   * currentST is the selected operation's present start; both size the bar drawn in phase 2.
   */
  int earliestStartTime,currentST;
  /**
   * Index of the selected operation in both scheduleStack and boxStack.
   */
  int moveIndex;
  Rectangle savedBox;
  boolean moveEnableFlag=true;
  boolean cancelEnableFlag=false;
  boolean acceptEnableFlag=false;
  boolean undoEnableFlag=false;
  
  public EditableGanttChart(){
    super();
    addMouseMotionListener(new MouseMotionAdapter(){
      public void mouseMoved(MouseEvent e){
        if (haveSchedule==false) return;
        // Hover text is shown only in phases 0 and 1, so it never overwrites the prompts of later
        // phases.
        if (phase>1) return;
        Point here=e.getPoint();
        boolean withinArea=false;
        for (int i=0;i<totalNoOperations;i++){
          ScheduleData one=scheduleStack[i];
          if (boxStack[i].contains(here)){
            int job=one.jobNo;
            int ope=one.operationNo;
            int str=one.startTime;
            int mac=one.macNo;
            int est=0;
            // The EST of operation n is the end time of operation n-1 of the same job, and
            // operation 1 may start at 0.
            if (ope!=1){
              for (int j=0;j<totalNoOperations;j++){
                ScheduleData another=scheduleStack[j];
                if (another.jobNo==job && another.operationNo==ope-1) 
                  est=another.endTime;
              }
            }
            withinArea=true;
            String tail2=new String();
            // Job and machine numbers are 1-based, so the arrays are indexed with job-1 or mac-1.
            if (jobStack[job-1].haveDueDate){
              int due=jobStack[job-1].dueDate;
              tail2=new String(" [Due Date:"+String.valueOf(due)+"]");
            }
            String tail=new String("  Operation No:"
                    +String.valueOf(ope)+"  Start:"
                    +String.valueOf(str)+"  End:"
                    +String.valueOf(one.endTime)+"  (EST:"
                    +String.valueOf(est)+")");
            if (targetIsJob)
              universalField.setText("Job:"+jobNameArray[job-1]+tail+tail2);
            else
              universalField.setText("Machine:"+machineNameArray[mac-1]+tail+tail2);
            break;
          }
        }
        // Off every box, phase 1 shows the selection prompt again and other phases clear the
        // field.
        if (withinArea==false){
          if (phase==1)
                universalField.setText(SELECTABOX);
          else
            universalField.setText("");
        }
        return;   
      }
    });
    addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent e){
        if (haveSchedule==false) return;
        switch(phase){
          case 1:
            mouseDownToSelectBox(e);
            break;
          case 2:
            mouseDownToSpecifyStartTime(e);
            break;
        }
      }

      public void mouseEntered(MouseEvent e){
        if (haveSchedule==false) return;
        switch(phase){
          case 0:
            universalField.setText("");
            break;
          case 1:
            universalField.setText(SELECTABOX);
            break;
          case 2:
            universalField.setText(CLICKSTARTTIME);
            break;
        }
      }
      
      public void mouseClicked(MouseEvent event){
        if (haveSchedule==false) return;
        if (phase!=0) return;
        // Only a left-button click in phase 0 reaches writeTrajectory.
        if ( (event.getModifiers()&MouseEvent.BUTTON1_MASK) != 0) 
                writeTrajectory(event);
        return;
      }
    }); 
  }

  public void addUIComponents(JTextField tf,JButton mv,JButton ac,JButton cn, JButton un){
    universalField=tf;
    moveGo=mv; acceptGo=ac;
    cancelGo=cn; undoGo=un;
  }
  
  
  /**
   * Clearing haveSchedule makes every mouse handler return at once.
   */
  public void removeData(){
    moveGo.setEnabled(false);
    acceptGo.setEnabled(false);
    cancelGo.setEnabled(false);
    undoGo.setEnabled(false);
    haveSchedule=false;
    repaint();
    return;
  }
  public void paintComponent(Graphics g){
    super.paintComponent(g);
    // In phase 2 this draws a sunken outline round the chosen box and a 2-pixel bar under the time
    // axis from EST to the current start; for example, EST 4, start 10 and 3 pixels per unit give
    // an 18-pixel bar beginning 12 pixels right of leftMachineAxis.
    if (monoView || phase!=2){
      return;
    }else{
      g.setColor(Color.black);
      g.draw3DRect(savedBox.x,savedBox.y,savedBox.width,savedBox.height,false);
      int pointX=leftMachineAxis+(int)(baseTimePixel*earliestStartTime);
      int pointY=req_height-underTimeAxis+1;
      int boxWidth=(int)((currentST-earliestStartTime)*baseTimePixel);
      g.fillRect(pointX,pointY,boxWidth,2);
      return;
    }
    
  }
  
  private void mouseDownToSelectBox(MouseEvent event){
    Point here=event.getPoint();
    for (int i=0;i<totalNoOperations;i++){
      ScheduleData one=scheduleStack[i];
      if (boxStack[i].contains(here)){
        int job=one.jobNo;
        int ope=one.operationNo;
        int str=one.startTime;
        int est=0;
        if (ope!=1){
          for (int j=0;j<totalNoOperations;j++){
            ScheduleData another=scheduleStack[j];
            if (another.jobNo==job && another.operationNo==ope-1) {
              est=another.endTime;
              break;
            }
          }
        }
        // The operation already starts at its EST, so it can only move later.
        if (est==str){
          universalField.setText("Forward movement impossible. Backward only.");
        }else{
          universalField.setText(CLICKSTARTTIME);
        }
        // The selection is stored for paintComponent and the next click, and the repaint shows the
        // highlight.
        phase=2;
        moveIndex=i;
        earliestStartTime=est;
        currentST=str;
        savedBox=boxStack[i];
        repaint();
        phase=2;
        moveIndex=i;
        earliestStartTime=est;
        currentST=str;
        savedBox=boxStack[i];
        repaint();
        return;   
      }
    }
  }
  private void mouseDownToSpecifyStartTime(MouseEvent event){
    int m=event.getModifiers();
    boolean noOverlap=false,mustEST=false;
    // Shift snaps to a nearby end time, Ctrl forces the earliest start time
    if ( (m & MouseEvent.SHIFT_MASK) !=0) noOverlap=true;
    if ( (m & MouseEvent.CTRL_MASK) !=0) mustEST=true;
    int x=event.getX();
    // A click left of EST plus half a unit clamps to EST; otherwise x maps to a time, e.g.
    // leftMachineAxis 50, 4 pixels per unit and x 86 give 36/4+0.5, truncated to 9.
    int halfPixel=(int)(baseTimePixel/2);
    int start=leftMachineAxis
            +(int)(baseTimePixel*earliestStartTime)+halfPixel;
    int selectedTime=earliestStartTime;
    if (x<start){
      selectedTime=earliestStartTime;
    }else{
      selectedTime=(int)((x-leftMachineAxis)/baseTimePixel+0.5);
    }
    // Snapping works only below 5 pixels per unit: pxl is tolerance in time units, and the first
    // operation on the same machine, the moved one included, whose end lies strictly within pxl
    // sets the start, never below EST; here Ctrl is ignored.
    if (noOverlap&&baseTimePixel<5){
      int pxl=(int)(tolerance/baseTimePixel);
      ScheduleData one=scheduleStack[moveIndex];
      int machine=one.macNo;
      for (int i=0;i<totalNoOperations;i++){
        one=scheduleStack[i];
        if (one.macNo!=machine) continue;
        int endT=one.endTime;
        if (selectedTime-pxl<endT && endT<selectedTime+pxl){
          selectedTime=Math.max(endT,earliestStartTime);
          break;
        }
      }
    }else if (mustEST){
      selectedTime=earliestStartTime;
    }
    universalField.setText("Start this operation at "
        +String.valueOf(selectedTime)
        +"  (Push 'Accept' or 'Cancel' Button)");
    // Phase 3 ignores further presses and hover updates until Accept or Cancel.
    phase=3;
    acceptGo.setEnabled(true);
    newST=selectedTime;
  }


  /**
   * Places the moved operation at newST, then repairs the schedule by marking operations fixed or
   * unfixed and placing the unfixed ones one at a time.
   */
  private void reschedule(){
    int overlapIndex=-1;
    boolean fixedBox[]=new boolean[totalNoOperations];
    // The snapshot is pushed before any entry changes, so Undo returns to the state before this
    // move.
    for (int i=0;i<totalNoOperations;i++){
      ScheduleData oneBox=scheduleStack[i];
      ScheduleData forSave=new ScheduleData(oneBox.macNo,oneBox.startTime,
          oneBox.endTime,oneBox.jobNo,oneBox.operationNo);
      modifyHistory.push(forSave);
    }
    for (int i=0;i<totalNoOperations;i++) fixedBox[i]=false;
    ScheduleData oneBox=scheduleStack[moveIndex];
    int mach=oneBox.macNo;
    // The last other operation on the same machine that spans newST (start ≤ newST < end) is the
    // one bumped behind the moved operation.
    for (int i=0;i<totalNoOperations;i++){
      if (i==moveIndex) continue;
      ScheduleData anotherBox=scheduleStack[i];
      if (anotherBox.macNo==mach&&anotherBox.startTime<=newST
          &&anotherBox.endTime>newST) overlapIndex=i;
    }
    int len=oneBox.endTime-oneBox.startTime;
    oneBox.startTime=newST;
    oneBox.endTime=newST+len;
    fixedBox[moveIndex]=true;
    // The bumped operation keeps its length and starts where the moved one now ends; moving to 10
    // with length 4 bumps it to 14.
    if (overlapIndex!=-1){
      ScheduleData anotherBox=scheduleStack[overlapIndex];
      len=anotherBox.endTime-anotherBox.startTime;
      anotherBox.startTime=oneBox.endTime;
      anotherBox.endTime=anotherBox.startTime+len;
      fixedBox[overlapIndex]=true;
    }
    // Every other operation starting at or before newST keeps its place.
    for (int i=0;i<totalNoOperations;i++){
      if (fixedBox[i]) continue; 
      oneBox=scheduleStack[i];
      if (oneBox.startTime<=newST) fixedBox[i]=true;
    }
    oneBox=scheduleStack[moveIndex];
    int jobNumber=oneBox.jobNo;
    int operationNumber=oneBox.operationNo;
    // Later operations of the moved job are unfixed even if they start before newST, because they
    // must follow it.
    for (int i=0;i<totalNoOperations;i++){
      if (i==moveIndex) continue;
      ScheduleData anotherBox=scheduleStack[i];
      if (anotherBox.jobNo==jobNumber&&anotherBox.operationNo>operationNumber){
        fixedBox[i]=false;
      }
    }
    boolean stopFlag=true;
    for (int i=0;i<totalNoOperations;i++){
      if (fixedBox[i]==false){
        stopFlag=false;
        break;
      }
    }
    if (stopFlag) return;
    
    // Each pass takes the unfixed operation with the earliest start (lowest index on ties) and
    // puts it at the later of its predecessor's end and the latest end of fixed operations on its
    // machine, so it goes after everything placed there, never into a gap.
    do{
      int earliestEvent=Integer.MAX_VALUE;
      int index=-1;
      for (int i=0;i<totalNoOperations;i++){
        if (fixedBox[i]) continue;
        oneBox=scheduleStack[i]; 
        if (oneBox.startTime<earliestEvent){
          earliestEvent=oneBox.startTime; index=i;
        }
      }
      int time1=0;
      oneBox=scheduleStack[index]; 
      int targetJob=oneBox.jobNo;
      int targetOpe=oneBox.operationNo;
      int targetMac=oneBox.macNo;
      // For operation 1, time1 stays 0 and only its machine bounds it.
      if (targetOpe!=1){
        int index1=-1;
        for (int i=0;i<totalNoOperations;i++){
          ScheduleData anotherBox=scheduleStack[i];
          if (anotherBox.jobNo==targetJob&&anotherBox.operationNo==targetOpe-1){
            time1=anotherBox.endTime;
            index1=i;
          }
        }
        // With the predecessor still unfixed, this operation moves one unit later and stays
        // unfixed; one at 10 with its predecessor at 12 creeps to 11, 12, … until the predecessor
        // is placed.
        if (fixedBox[index1]==false) {
          time1=-1; 
          oneBox.startTime++;
          oneBox.endTime++; 
        }
      }
      if  (time1>-1){
        int time2=0;
        for (int i=0;i<totalNoOperations;i++){
          ScheduleData anotherBox=scheduleStack[i];

          if (fixedBox[i] && anotherBox.macNo==targetMac 
                  && anotherBox.endTime>time2){
            time2=anotherBox.endTime;
            }
        }
        int maxValue=(time1>time2)?time1:time2;
        oneBox=scheduleStack[index]; 
        len=oneBox.endTime-oneBox.startTime;
        oneBox.startTime=maxValue;
        oneBox.endTime=maxValue+len;
        fixedBox[index]=true;
      }
      stopFlag=true;
      for (int i=0;i<totalNoOperations;i++){
        if (fixedBox[i]==false){
          stopFlag=false;
          break;
        }
      }
    }while(stopFlag==false)
      ;
    return;
  }
  
  
  private boolean haveHistory(){
    if (modifyHistory.empty()) return false;
    return true;
  }
  /**
   * Pops totalNoOperations saved entries and copies every field into the scheduleStack entries in
   * place, so one Undo consumes one accepted move's snapshot.
   */
  private void rescue(){
    if (modifyHistory.empty()) return;
    for (int i=0;i<totalNoOperations;i++){
      ScheduleData oneBox=(ScheduleData)modifyHistory.pop();
      ScheduleData orgBox=scheduleStack[i];
      orgBox.jobNo=oneBox.jobNo;
      orgBox.macNo=oneBox.macNo;
      orgBox.operationNo=oneBox.operationNo;
      orgBox.startTime=oneBox.startTime;
      orgBox.endTime=oneBox.endTime;
    }
  }
  /**
   * At first only Move is enabled, and the handlers below advance or rewind the phase.
   */
  public void addEditHandling(){
    moveGo.setEnabled(true);
    acceptGo.setEnabled(false);
    cancelGo.setEnabled(false);
    undoGo.setEnabled(false);
    moveGo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        universalField.setText(SELECTABOX);
        cancelGo.setEnabled(true);
        moveGo.setEnabled(false);
        phase=1;
        undoGo.setEnabled(false);
      }
    });
    // Accept applies newST through reschedule, marks the boxes changed and repaints; Undo is
    // enabled because a snapshot was just pushed.
    acceptGo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        universalField.setText("");
        phase=0;
        cancelGo.setEnabled(false);
        acceptGo.setEnabled(false);
        reschedule();
        boxChanged=true;
        repaint();
        undoGo.setEnabled(true);
        moveGo.setEnabled(true);        
      }
    });
    cancelGo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // Cancel steps back: from 1 to 0 ends the move, from 2 to 1 repaints away the highlight,
        // and from 3 to 2 discards the chosen time by disabling Accept.
        phase--;
        switch(phase){
          case 0:
            universalField.setText("");
            cancelGo.setEnabled(false);
            acceptGo.setEnabled(false);
            moveGo.setEnabled(true);
            undoGo.setEnabled(haveHistory());
            break;
          case 1:
            universalField.setText(SELECTABOX);
            repaint();
            acceptGo.setEnabled(false);
            break;
          case 2:
            universalField.setText(CLICKSTARTTIME);
            acceptGo.setEnabled(false);
            break;
        }
      }
    });
    
    // Undo stays enabled while snapshots remain, so several accepted moves can be undone in turn.
    undoGo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        rescue();
        boxChanged=true;
        repaint();
        undoGo.setEnabled(haveHistory());
      }
    });
    
  }
  
  /**
   * Returns the array itself, so changes made by reschedule and Undo are visible to the caller.
   */
  public ScheduleData[] getCurrentSchedule(){return scheduleStack;}
    
}
