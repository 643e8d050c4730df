// Stand-in for an applet viewer, which no longer runs on Java 17: it creates the applet, calls
// init() and shows it in a window, and does no more. Run it with
//   java -cp target/classes examples/AppletHost.java

import javax.swing.JFrame;

import jp.ac.dravavex.mkatsumi.huge3.FrameGanttChartApplet;

public class AppletHost {
  public static void main(String[] args) {
    FrameGanttChartApplet applet = new FrameGanttChartApplet();
    applet.init();

    JFrame viewer = new JFrame("FrameGanttChartApplet");
    viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    viewer.getContentPane().add(applet);
    viewer.pack();
    viewer.setVisible(true);
  }
}
