/*
 * Serves files from stubs/data-site over HTTP on a loopback port, points the startURL system
 * property at its index.html, and builds a FrameGanttChart before each test. After each test it
 * clears the property, stops the server and disposes the window. The test opens an HTMLWindow on
 * that URL and polls for each page's links with links. It follows them by calling hyperlinkUpdate,
 * then checks the back button and selectedURL and builds a chart frame from the chosen .txt URL.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** File > Open URL on the stand-in data site, served on a free port of this machine. */
class HTMLWindowTest {
  HttpServer site;
  String start;
  FrameGanttChart window;

  @BeforeEach void serve() throws Exception {
    Path root = Path.of("stubs", "data-site");
    // Port 0 lets the system pick a free port, so the real one is read back after start.
    site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    site.createContext("/", exchange -> {
      // Dropping the leading slash maps a request path onto root, e.g. /index.html becomes
      // stubs/data-site/index.html.
      Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
      byte[] body = Files.readAllBytes(file);
      // Only .html files are sent as text/html, so the pane parses them as HTML; data files go out
      // as plain text.
      exchange.getResponseHeaders().set("Content-Type",
          file.toString().endsWith(".html") ? "text/html" : "text/plain");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    site.start();
    start = "http://127.0.0.1:" + site.getAddress().getPort() + "/index.html";
    // Set before FrameGanttChart is built, because the test expects window.startURL to equal it.
    System.setProperty("startURL", start);
    window = edt(() -> new FrameGanttChart());
  }

  @AfterEach void stop() throws Exception {
    System.clearProperty("startURL");
    site.stop(0);
    edt(() -> window.dispose());
  }

  /** The links of the page once it has loaded (JEditorPane loads HTML in the background). */
  static List<URL> links(HTMLWindow hw, String page) throws Exception {
    // Polls up to 200 times, 50 ms apart, so a page gets about ten seconds to load.
    for (int tries = 0; tries < 200; tries++) {
      List<URL> found = edt(() -> {
        List<URL> urls = new ArrayList<>();
        if (!(hw.quotePane.getDocument() instanceof HTMLDocument)) return urls;
        HTMLDocument doc = (HTMLDocument) hw.quotePane.getDocument();
        // The base must end with the wanted page, so links still shown from the previous page are
        // not returned for the new one.
        if (doc.getBase() == null || !doc.getBase().toString().endsWith(page)) return urls;
        // Each A tag's href is resolved against the base, so relative links become absolute URLs.
        for (HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A); a.isValid(); a.next())
          urls.add(new URL(doc.getBase(), (String) a.getAttributes().getAttribute(HTML.Attribute.HREF)));
        return urls;
      });
      if (!found.isEmpty()) return found;
      Thread.sleep(50);
    }
    throw new AssertionError(page + " did not load");
  }

  static URL ending(List<URL> urls, String tail) {
    // orElseThrow fails the caller when no URL has that ending, so a bare call also works as a
    // check.
    return urls.stream().filter(u -> u.toString().endsWith(tail)).findFirst().orElseThrow();
  }

  static void activate(HTMLWindow hw, URL url) throws Exception {
    // Sends an ACTIVATED event straight to the listener, as a click on the link would.
    edt(() -> hw.hyperlinkUpdate(
        new HyperlinkEvent(hw.quotePane, HyperlinkEvent.EventType.ACTIVATED, url)));
  }

  @Test void linksNavigateBackReturnsAndATxtLinkOpensItsChart() throws Exception {
    assertEquals(start, window.startURL);
    HTMLWindow hw = edt(() -> new HTMLWindow(window, window.startURL));
    List<URL> index = links(hw, "/index.html");
    assertEquals(3, index.stream().filter(u -> u.getPath().endsWith(".txt")).count());
    assertFalse(hw.backButton.isEnabled());

    activate(hw, ending(index, "/about.html"));
    assertTrue(hw.backButton.isEnabled());
    // Following an .html link navigates without choosing data, so selectedURL stays empty.
    assertEquals("", hw.selectedURL);
    // Checks that the about page links back to the index.
    ending(links(hw, "/about.html"), "/index.html");

    edt(() -> hw.backButton.doClick());
    // Back returns to the first page, so there is no history left.
    assertFalse(hw.backButton.isEnabled());
    URL data = ending(links(hw, "/index.html"), "/sequence.txt");
    activate(hw, data);
    assertEquals(data.toString(), hw.selectedURL);

    GanttChartInternalFrame f = edt(() -> window.createInternalFrame(hw.selectedURL));
    // The frame title is the data file name without .txt.
    assertEquals("sequence", f.getTitle());
    assertEquals("M1 J1 1 0-2; M1 J2 2 5-9; M1 J3 1 2-5; M2 J1 2 2-5; M2 J2 1 0-2; M2 J3 2 5-6",
                 describe(f.ganttchart.getCurrentSchedule()));
  }
}
