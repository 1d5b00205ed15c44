package com.ca.symdump.views.options;

import com.ca.testingtools.core.ProfileNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Read-only text view that shows one document per view instance, keyed by the secondary id of its
 * view site.
 */
public class OptionsView extends ViewPart {
	static final String cacopyright = "Copyright \u00A9 2016 Acme";
	private static final String sourceClass = OptionsView.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "com.ca.symdump.ui.views.optionsview";
	private static final String CONTEXT_HELP_ID = "com.ca.symdump.help.optionsview";
	private TextViewer optionsViewer;
	private String secondary;
	private boolean firstTime = true;

	/**
	 * The constructor.
	 */
	public OptionsView() {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// The secondary id tells apart several open instances of this view; it is only used in the
		// log message here.
		secondary = getViewSite().getSecondaryId();
		buildOptionsViewer(parent);
		log.log(Level.FINE, "view {0}:{1} created", new Object[] { ID, secondary });
	}

	/**
	 *
	 * @param parent
	 */
	private void buildOptionsViewer(Composite parent) {
		optionsViewer = new TextViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		optionsViewer.setEditable(false);
		// These canDoOperation results are discarded, so the calls change nothing; only the
		// enableOperation calls below take effect.
		optionsViewer.canDoOperation(TextViewer.COPY);
		optionsViewer.canDoOperation(TextViewer.PASTE);
		optionsViewer.enableOperation(TextViewer.COPY, true);
		optionsViewer.enableOperation(TextViewer.PRINT, true);
		// set the selection provider for this view
		getSite().setSelectionProvider(optionsViewer);
		// The "additions" group marker lets contributed menu items be placed when the menu is
		// registered with the site below.
		MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		// get the F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(optionsViewer.getControl(), CONTEXT_HELP_ID);
		// id so that it can be targeted for contributions by extensions
		getSite().registerContextMenu(menuMgr, optionsViewer);
		Control control = optionsViewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		optionsViewer.getControl().setFont(JFaceResources.getTextFont());
		// An empty document is set so the viewer has input before setContent is first called.
		optionsViewer.setInput(new Document(""));
	}

	/**
	 * Title, tooltip and part name are taken only from the first call; later calls swap the
	 * document but keep the first title.
	 */
	public void setContent(Document document, String title) {
		if (firstTime) {
			firstTime = false;
			setTitleToolTip(title);
			setContentDescription(title);
			setPartName(title);
		}
		optionsViewer.setInput(document);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		optionsViewer.getControl().setFocus();
	}

	/**
	 * Scrolls so the node's start line is the top visible line, taken as a zero-based line index
	 * of the current document.
	 */
	public void goTop(ProfileNode node) {
		int line = node.getStartLine();
		optionsViewer.setTopIndex(line);
		optionsViewer.setTopIndex(line);
	}
}
