/*
 * Shows one dump report as read-only text for a DumpTreeNode, with a context menu that extensions
 * can add to, F1 help, and toolbar buttons for copying and for sending a selected hex address to a
 * watch command. createPartControl must run first: it registers the property listeners, reads the
 * secondary id and builds the viewer. setContent then supplies the document. Its first call fixes
 * the abend, node and titles and registers the view with the abend, and every call scrolls to the
 * node's start line. When the same node object is selected in a DumpTreeView, selectionChanged
 * brings this instance back into view, and dispose undoes the registrations.
 */
package com.ca.symdump.views.report;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.tree.DumpTreeView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Of the four listener callbacks, only selectionChanged(IWorkbenchPart, ISelection) has a body;
 * propertyChange, propertyChanged and selectionChanged(SelectionChangedEvent) return without
 * acting.
 */
public class ReportView extends ViewPart
		implements IPropertyListener, IPropertyChangeListener, ISelectionListener, ISelectionChangedListener {
	static final String cacopyright = "Copyright \u00A9 2016 Acme";
	private static final String sourceClass = ReportView.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	/**
	 * Logger.getLevel returns null when no level was set on this logger itself, so baseLevel is
	 * null whenever the level is inherited from a parent logger.
	 */
	Level baseLevel = log.getLevel();

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "com.ca.symdump.ui.views.reportsview";
	private static final String CONTEXT_HELP_ID = "com.ca.symdump.help.reportview";
	private TextViewer reportViewer;
	/**
	 * abend and node stay null until the first setContent call (or a setter) assigns them; dispose
	 * checks abend for null for this reason.
	 */
	private Abend abend;
	private DumpTreeNode node;
	private String secondary;
	/**
	 * Ensures the titles and the abend registration in setContent happen once per view instance,
	 * even though the document may be replaced many times.
	 */
	private boolean firstTime = true;
	/**
	 * Static, so every ReportView instance shares one preference store, created lazily by
	 * getChunk.
	 */
	private static ScopedPreferenceStore store = null;

	/*
	 * The constructor.
	 */
	public ReportView() {
	}

	public void createPartControl(Composite parent) {
		// Both listeners added here are removed again in dispose.
		addPropertyListener(this);
		addPartPropertyListener(this);
		// The secondary id tells apart several open instances of this view ID, and
		// selectionChanged passes it to showView so that this exact instance is shown.
		secondary = getViewSite().getSecondaryId();
		buildReportViewer(parent);
		log.log(Level.FINE, "view {0}:{1} created", new Object[] { ID, secondary });
	}

	/**
	 *
	 * @param parent
	 */
	private void buildReportViewer(Composite parent) {
		reportViewer = new TextViewer(parent,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		// we want it to be immutable
		reportViewer.setEditable(false);
		reportViewer.addPostSelectionChangedListener(this);
		// enable standard operations
		reportViewer.canDoOperation(TextViewer.COPY);
		reportViewer.canDoOperation(TextViewer.PASTE);
		// Copy and print are enabled; paste is only queried, since the viewer is made non-editable
		// above.
		reportViewer.enableOperation(TextViewer.COPY, true);
		reportViewer.enableOperation(TextViewer.PRINT, true);
		// set the selection provider for this view
		getSite().setSelectionProvider(reportViewer);

		// The "additions" group marker is the slot where menu contributions registered against
		// this view are inserted.
		MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		// get the F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(reportViewer.getControl(), CONTEXT_HELP_ID);
		// id so that it can be targeted for contributions by extensions
		getSite().registerContextMenu(menuMgr, reportViewer);
		Control control = reportViewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		reportViewer.getControl().setFont(JFaceResources.getTextFont());
		// An empty document gives the viewer valid input before setContent supplies the real
		// report.
		reportViewer.setInput(new Document(""));

		// ---- fix the tool bar
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		IContributionItem copyAllButton = new ControlContribution("Copy (Ctrl+C)") {
			@Override
			protected Control createControl(Composite parent) {

				Button button = new Button(parent, SWT.NONE);
				button.setToolTipText("Copy (Ctrl+C)");
				// The bundle is resolved from this anonymous class, so the icon path is looked up
				// inside the plug-in that contains ReportView.
				Bundle bundle = FrameworkUtil.getBundle(this.getClass());
				URL url = FileLocator.find(bundle, new Path("icons/copy_16.png"), null);
				Image image = ImageDescriptor.createFromURL(url).createImage();
				button.setImage(image);
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Copies whatever text is currently selected in the viewer to the
						// clipboard.
						reportViewer.doOperation(TextViewer.COPY);
					}
				});
				return button;
			}
		};
		IContributionItem selectAllButton = new ControlContribution("Select All (Ctrl+A)") {
			@Override
			protected Control createControl(Composite parent) {

				Button button = new Button(parent, SWT.NONE);
				button.setToolTipText("Select All (Ctrl+A)");
				Bundle bundle = FrameworkUtil.getBundle(this.getClass());
				URL url = FileLocator.find(bundle, new Path("icons/select_all_16.png"), null);
				Image image = ImageDescriptor.createFromURL(url).createImage();
				button.setImage(image);
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						reportViewer.doOperation(TextViewer.SELECT_ALL);
					}
				});
				return button;
			}
		};
		IContributionItem addAddressToWatchViewButton = new ControlContribution("Add Address to Watch View") {
			@Override
			protected Control createControl(Composite parent) {

				Button button = new Button(parent, SWT.NONE);
				button.setToolTipText("Add Address to Watch View");
				Bundle bundle = FrameworkUtil.getBundle(this.getClass());
				URL url = FileLocator.find(bundle, new Path("icons/Add_Watch_View_16.png"), null);
				Image image = ImageDescriptor.createFromURL(url).createImage();
				button.setImage(image);
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						try {
							// The regex needs at least one hex digit, space or underscore, so an
							// empty selection fails and shows the warning. For example, "0001A2F0"
							// and "1A_2F 30" pass, while "0x1A" fails because of the 'x'.
							String addr = reportViewer.getTextWidget().getSelectionText();
							// TODO need a more stringent check
							if (addr.matches("[0-9A-Fa-f _]+")) {
								// The handler service comes from the workbench adapter and hs
								// comes from this view's site; the command itself runs through the
								// site service.
								final IHandlerService handlerService = getHandlerService();
								IHandlerService hs = getSite().getService(IHandlerService.class);
								ICommandService commandService = getCommandService();
								Command addAddressCommand = commandService
										.getCommand("com.ca.symdump.commands.addaddresstowatch");
								handlerService.createExecutionEvent(addAddressCommand, new Event());
								try {
									// The address is not passed as a parameter. This view's site
									// selection provider is reportViewer, so the selected text is
									// what the workbench sees as this view's selection.
									hs.executeCommand("com.ca.symdump.commands.addaddresstowatch", null);
								} catch (Exception e1) {
								}
							} else {
								String message = String.format("The request to view address %s is not available ",
										addr);
								// A null parent shell lets JFace choose the dialog's parent.
								MessageDialog.openWarning(null, "Request Address", message);
							}
						} catch (Exception e1) {
						}
					}
				});
				return button;
			}
		};

		// Of the contributions created above, only the copy and add-address buttons are placed on
		// the toolbar, in that order.
		toolBarManager.add(copyAllButton);
		toolBarManager.add(addAddressToWatchViewButton);
		// the first time the context menu is shown, drop entries with a duplicate text
		menu.addMenuListener(new MenuListener() {
			private boolean buttonShown = true;

			@Override
			public void menuShown(MenuEvent e) {
				if (buttonShown == true) {
					Menu menu = (Menu) e.getSource();
					// HashMap.put returns the earlier item for a repeated label, so the first item
					// with each text is kept and later ones are disposed. For items "Copy",
					// "Print", "Copy", the third is removed.
					Map<String, MenuItem> menuMap = new HashMap<String, MenuItem>();
					for (MenuItem item : menu.getItems()) {
						if (menuMap.put(item.getText(), item) != null) {
							item.dispose();
						}
					}
					// Deduplication runs only on the first showing, so duplicates that appear in
					// later showings are left in place.
					buttonShown = false;
				}
			}

			public void menuHidden(MenuEvent e) {
			}
		});

	}

	/*
	 * For Add Address
	 */
	private ICommandService getCommandService() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Returns the workbench-level command service, or null when the adapter lookup finds none.
		Object serviceObject = workbench.getAdapter(ICommandService.class);
		if (serviceObject != null) {
			return (ICommandService) serviceObject;
		} else {
			return null;
		}
	}

	/*
	 * For Add Address
	 */
	private IHandlerService getHandlerService() {
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null) {
			// Same lookup for the handler service, and it also yields null when no workbench is
			// available.
			Object serviceObject = wb.getAdapter(IHandlerService.class);
			if (serviceObject != null) {
				return (IHandlerService) serviceObject;
			}
		}
		return null;
	}

	/**
	 * Requires createPartControl to have run, so that reportViewer exists, and a non-null node;
	 * later calls keep the first abend and node but still scroll to the node passed in.
	 */
	public void setContent(Document document, DumpTreeNode node) {
		if (firstTime) {
			firstTime = false;
			this.abend = node.getAbend();
			this.node = node;
			DumpTreeNode rootNode = node.getRoot();
			String partName = rootNode.getText();
			String toolTip = rootNode.getText();
			setTitleToolTip(toolTip);
			setContentDescription(partName);
			setPartName(partName);
			// Registers with the abend; dispose removes the registration when abend is non-null.
			abend.addView(this);
		}
		reportViewer.setInput(document);
		goTop(node);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		reportViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		removePropertyListener(this);
		removePartPropertyListener(this);
		// abend is null if setContent and setAbend were never called.
		if (abend != null)
			abend.removeView(this);
		super.dispose();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// test whether the selection is from the DumpTreeView
		if (part instanceof DumpTreeView) {
			if (selection instanceof TreeSelection) {
				TreeSelection sel = (TreeSelection) selection;
				// Only the first selected element counts, and it is compared by identity (==), not
				// by equals.
				Object obj = sel.getFirstElement();
				// test if it is the same node and show secondary view if this
				// is the case
				if (node == obj) {
					// showView with the same ID and secondary id returns the instance already open
					// instead of creating a new one.
					try {
						// VIEW_VISIBLE makes the view visible without activating it
						getSite().getPage().showView(ID, secondary, IWorkbenchPage.VIEW_VISIBLE);
					} catch (PartInitException e) {
					}
				}

			}
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
	}

	public void propertyChanged(Object source, int propId) {
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void goTop(DumpTreeNode node) {
		int line = node.getStartLine();
		// TextViewer.setTopIndex takes a zero-based line index, so a start line of 40 puts
		// document line index 40 at the top of the visible area.
		reportViewer.setTopIndex(line);
		reportViewer.setTopIndex(line);
	}

	public Abend getAbend() {
		return abend;
	}

	public void setAbend(Abend abend) {
		// Only stores the reference; no addView call is made here, but dispose will still call
		// removeView on this abend.
		this.abend = abend;
	}

	public DumpTreeNode getNode() {
		return node;
	}

	public void setNode(DumpTreeNode node) {
		// Replaces the node that selectionChanged compares against by identity.
		this.node = node;
	}

	public String getSecondary() {
		return secondary;
	}

	private int getChunk() {
		if (store == null) {
			store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");
		}
		// Reads "chunksize" from the instance-scope "com.ca.testingtools" preferences; getInt
		// yields 0 when neither a value nor a default is set.
		return store.getInt("chunksize");
	}
}
