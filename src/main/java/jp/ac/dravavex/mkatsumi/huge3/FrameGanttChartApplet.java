/*
 * Embeds the root pane of a FrameGanttChart built with closing disabled, so the interface runs
 * inside an applet.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.BorderLayout;

import javax.swing.JApplet;

public class FrameGanttChartApplet extends JApplet {
	
  public void init() {
    this.getContentPane().setLayout(new BorderLayout());

    // Internal frames may not be closed
    this.getContentPane().add(new FrameGanttChart(false).getRootPane(), BorderLayout.CENTER);
    
  }
}
