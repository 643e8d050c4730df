/*
 * Asks for confirmation before a Gantt chart internal frame closes. On activation, if the chart
 * has a schedule, it enables the parent's undoGo and bestButton controls based on the chart's
 * history and makespan values.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class GanttChartInternalFrameListener extends InternalFrameAdapter {
   private final GanttChartInternalFrame frame;

   GanttChartInternalFrameListener(GanttChartInternalFrame frame) {
      this.frame = frame;
   }
   
   public void internalFrameClosing(InternalFrameEvent event) {
     // Only a YES answer disposes the frame. A NO answer or dismissing the dialog returns without
     // acting.
     int n = JOptionPane.showInternalConfirmDialog(frame,
                "Discard current schedule ?", "Close operation", JOptionPane.YES_NO_OPTION);
     switch (n) {
	case JOptionPane.CLOSED_OPTION:
	    return;

	case JOptionPane.YES_OPTION:
           frame.dispose();
	   return;

	case JOptionPane.NO_OPTION:
	   return;

       default:
	   ;
     }
   }

  public void internalFrameActivated(InternalFrameEvent event) {
      if (!frame.ganttchart.haveSchedule){
         return;
      }

      if (frame.ganttchart.haveHistory()){
         frame.myParent.undoGo.setEnabled(true);
      }

      // Enabled only on a strict improvement, e.g. bestCmax 40 against Cmax 45. Equal values leave
      // the button untouched.
      if (frame.ganttchart.bestCmax < frame.ganttchart.Cmax){
         frame.myParent.bestButton.setEnabled(true);
      }
   }
} // GanttChartInternalFrameListener
