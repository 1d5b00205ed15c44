package com.ca.testingtools.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Test helper of all parts (015's test-jar): waits for a window, finds its widgets as a user sees them and presses its
 * buttons. It runs inside a part's bundle: a workbench test copies it into its bundle folder along with its
 * check (OsgiRuntime.bundleCopy), so that the check's SWT is its own.
 */
public final class Widgets {

	private Widgets() {
	}

	/** Waits up to 60 s for the shown window with that title, other than the given one (if any). */
	public static Shell shell(Display display, String title, Shell other) throws InterruptedException {
		Shell[] found = new Shell[1];
		// Counts only the time slept, 100 ms per round, so the time spent in syncExec adds to the
		// 60 s.
		for (int wait = 0; found[0] == null; wait += 100) {
			if (wait > 60000) {
				throw new IllegalStateException("no window " + title);
			}
			Thread.sleep(100);
			// Runs the search on the display's thread. The caller must be another thread, since it
			// sleeps between rounds.
			display.syncExec(() -> {
				for (Shell shell : display.getShells()) {
					// If several shells match, the last one in getShells() order wins.
					if (title.equals(shell.getText()) && shell.isVisible() && shell != other) {
						found[0] = shell;
					}
				}
			});
		}
		return found[0];
	}

	/** Presses the shown button with that text (mnemonic left out) in the window. */
	public static void press(Shell shell, String text) {
		// The empty event goes straight to the listeners; no mouse or key input is made, and the
		// button's enabled state is not checked.
		findShown(shell, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The first control of that type, at or below the given one, whose text (of a button or a label, mnemonic left
	 * out) is the given text; any of that type if the text is null.
	 */
	public static Control find(Control control, Class<?> type, String text) {
		return find(control, type, text, false);
	}

	/** As find, among the shown controls only. */
	public static Control findShown(Control control, Class<?> type, String text) {
		return find(control, type, text, true);
	}

	private static Control find(Control control, Class<?> type, String text, boolean shown) {
		// Depth first: the control itself, then each child in order, so the first match in that
		// order is returned.
		if (type.isInstance(control) && (!shown || control.isVisible()) && (text == null || text.equals(text(control)))) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, type, text, shown);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Control control) {
		if (control instanceof Button) {
			// Every "&" is removed, as mnemonic markers are.
			return ((Button) control).getText().replace("&", "");
		}
		if (control instanceof Label) {
			return ((Label) control).getText().replace("&", "");
		}
		return null;
	}
}
