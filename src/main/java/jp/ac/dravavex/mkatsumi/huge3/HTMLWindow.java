/*
 * Shows a modal dialog that browses HTML pages starting at a given URL and lets the user pick a
 * link ending in .txt. The constructor loads the start page into a read-only editor pane, or shows
 * the load error in a text area instead. hyperlinkUpdate follows activated links and pushes the
 * current URL onto urlHistory, and the Back button pops it. Choosing a .txt link stores it in
 * selectedURL and hides the dialog, so the caller reads selectedURL once the dialog is hidden;
 * Close hides it without changing selectedURL.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

//
// The dialog window to rehearse information from URL.
//

public class HTMLWindow extends JDialog implements HyperlinkListener {
    private Font   demoFont   = new Font("Serif", Font.PLAIN, 14);
	JEditorPane    quotePane;

	public  String selectedURL = new String();
	String         currentURL;
	JButton        backButton = new JButton("Back");
	JButton        closeButton = new JButton("Close");
	/**
	 * Holds the URLs of pages left by following a link, most recent on top; the Back button
	 * reloads and pops the top entry.
	 */
	Stack          urlHistory = new Stack();

	public HTMLWindow(JFrame parent, String startURL) {
		super(parent, "Schedule Data", true);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		quotePane = null;
		JScrollPane quoteScrollPane = null;
		currentURL = new String(startURL);

		try {
			URL url = new URL(startURL);
			quotePane = new JEditorPane(url);
			quotePane.setEditable(false);
			quotePane.addHyperlinkListener(this);
			quoteScrollPane = new JScrollPane(quotePane);
			quoteScrollPane.setPreferredSize(new Dimension(400, 175));
			quoteScrollPane.setFont(demoFont);

		} catch (MalformedURLException e) {
			quoteScrollPane = new JScrollPane(new JTextArea("Malformed URL: " + e));
			quoteScrollPane.setFont(demoFont);
        } catch (IOException e) {
			quoteScrollPane = new JScrollPane(new JTextArea("IO Exception: " + e));
			quoteScrollPane.setFont(demoFont);
		}
		container.add("Center", quoteScrollPane);

		JPanel bottomBase = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottomBase.add(backButton);
		backButton.setEnabled(false);
		bottomBase.add(closeButton);
		container.add("South", bottomBase);

		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (urlHistory.size() > 0) {
					Document doc = quotePane.getDocument();
					try {
						// The entry is taken off only once its page has loaded.
						quotePane.setPage((String) urlHistory.peek());
						currentURL = (String) urlHistory.pop();
					} catch (IOException ioe) {
						quotePane.setDocument(doc);
						getToolkit().beep();
					}
				}
				// Back is disabled as soon as the history is empty.
				if (urlHistory.size() == 0)
					backButton.setEnabled(false);
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		pack();
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String url = event.getURL().toString();
			int lengthOfUrl = url.length();
			// Compares the last four characters without regard to case, so a URL ending in "B.TXT"
			// matches; a URL shorter than four characters gives a negative offset, which makes
			// regionMatches return false.
			if (".txt".regionMatches(true, 0, url, lengthOfUrl-4, 4)) {
				selectedURL = new String(url);
				setVisible(false);
			} else {
				// The old document is kept so it can be restored if setPage fails; history is
				// pushed only after the new page loads, so a failed link leaves history and Back
				// unchanged.
				Document doc = quotePane.getDocument();
				try {
					quotePane.setPage(url);
					urlHistory.push(currentURL);
					currentURL = new String(url);
					backButton.setEnabled(true);
				} catch (IOException ioe) {
					quotePane.setDocument(doc);
					getToolkit().beep();
				}
			}
		}
	}
}
