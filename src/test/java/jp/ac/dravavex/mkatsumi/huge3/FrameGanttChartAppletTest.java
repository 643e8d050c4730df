/*
 * Builds the applet on the event thread and calls init() as a viewer would, then checks its menu
 * bar and tool buttons. It also checks chart frames: a FrameGanttChart made with false opens
 * frames that cannot be closed, while the no-argument one opens closable frames.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The applet, initialised as a viewer would; its chart frames cannot be closed. */
class FrameGanttChartAppletTest {
  @TempDir Path dir;

  @Test void initShowsTheWholeWindowWhoseChartsCannotBeClosed() throws Exception {
    FrameGanttChartApplet applet = edt(() -> {
      FrameGanttChartApplet a = new FrameGanttChartApplet();
      a.init();
      return a;
    });
    JMenuBar mb = find(applet, JMenuBar.class).get(0);
    assertEquals("File", mb.getMenu(0).getText());
    assertEquals("Window", mb.getMenu(1).getText());
    // Collects the label of every button anywhere in the content pane, so the check holds wherever
    // the layout puts the buttons.
    List<String> buttons = find(applet.getContentPane(), AbstractButton.class).stream()
      .map(AbstractButton::getText).toList();
    assertTrue(buttons.containsAll(List.of("Undo", "Best", "Mono", "V-Axis", "Generate",
                                           "Critical Path", "Active?")), buttons.toString());

    String place = write(dir, "sample.txt", SAMPLE);
    FrameGanttChart inApplet = edt(() -> new FrameGanttChart(false));
    FrameGanttChart standalone = edt(() -> new FrameGanttChart());
    assertFalse(edt(() -> inApplet.createInternalFrame(place)).isClosable());
    assertTrue(edt(() -> standalone.createInternalFrame(place)).isClosable());
    edt(() -> { inApplet.dispose(); standalone.dispose(); });
  }
}
