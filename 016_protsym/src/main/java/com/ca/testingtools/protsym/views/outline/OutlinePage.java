package com.ca.testingtools.protsym.views.outline;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.protsym.ProtsymFile;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class OutlinePage extends ContentOutlinePage implements
		IPropertyChangeListener {

	/** The copyright. */
	static String cacopyright = "Copyright © 2016 Example Corp";

	/** The source class. */
	private static final String sourceClass = OutlinePage.class.getName();

	// The log and the base level...
	/** The log. */
	Logger log = Logger.getLogger(sourceClass);

	/** The base level. */
	Level baseLevel = log.getLevel();

	// -------------------------------------------------------------------------

	private ListerEditor editor;
	private Object input;
	private IDocumentProvider provider;
	private IScanSource scansource;
	private TreeViewer viewer;
	private HashMap<String, String> attributes;
	private Action showlineAction;
	private final ProtsymFile file;


	/** The Constant CONTEXT_HELP_ID. */
	private static final String CONTEXT_HELP_ID = "com.ca.testingtools.help.outlinepageview"; //$NON-NLS-1$

	/**
	 * Constructs a new outline view for a given document provider and
	 * lister editor.
	 * 
	 * @param listerDocumentProvider
	 *            the document provider
	 * @param listerEditor
	 *            the lister editor
	 * @throws TTException
	 *             if the protsym file of the editor's resource cannot be
	 *             obtained
	 */
	public OutlinePage(IDocumentProvider listerDocumentProvider,
			ListerEditor listerEditor) throws TTException {
				
		provider = listerDocumentProvider;
		editor = listerEditor;
		scansource = editor.getScansource();
		// Registering with the shared protsym file ties this page's lifetime to it; dispose must
		// remove the listener so the file does not keep a closed page alive.
		file = ProtsymFile.getInstance(editor.getResource());
		file.addPropertyChangeListener(this);

	}

	/**
	 * Creates the control.<br>
	 * Instantiate the tree, set up listeners
	 * 
	 * @param parent
	 *            the parent
	 */
	@Override
	public void createControl(Composite parent) {

		// Create the tree to display the outline information...
		super.createControl(parent);

		// The viewer exists only after super.createControl, so every setup step below depends on
		// this order.
		this.viewer = getTreeViewer();
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new outlineLabelProvider());
		viewer.addSelectionChangedListener(this);
		getSite().setSelectionProvider(viewer);

		// Context-sensitive help for this view...
		IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench()
				.getHelpSystem();
		helpSystem.setHelp(viewer.getControl(), CONTEXT_HELP_ID);


		// Actions are built before the double-click hook, because the double-click listener calls
		// showlineAction and would fail if it were still null.
		makeActions();
		registerContextMenu();

		hookDoubleClickAction();

		// Set the input - if we have one...
		if (this.input != null)
			viewer.setInput(this.input);
	}

	/**
	 * Returns the attributes.
	 *
	 * @return the attributes
	 */
	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * @return the editor
	 */
	public ListerEditor getEditor() {
		return editor;
	}

	/**
	 * Returns this page's tree viewer.
	 *
	 * @return this page's tree viewer, or <code>null</code> if
	 *         <code>createControl</code> has not been called yet
	 */
	@Override
	public TreeViewer getTreeViewer() {
		return super.getTreeViewer();
	}

	/**
	 * Fires a selection changed event.<br>
	 * When a node on tree is selected, then we set and "highlight" the
	 * corresponding line on our "statement source" view...<br>
	 * <br>
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		ISelection selection = event.getSelection();
		TreeObject treeObject = (TreeObject) ((IStructuredSelection) selection)
				.getFirstElement();

		if (treeObject != null) {

			int line = treeObject.getLineNumber();
			// A node with line 0 borrows the line of its nearest ancestor that has one, so
			// sub-items still move the editor to their owning statement.
			if (line == 0)
				line = getStatementOwner(treeObject);
			if (line > 0) {

				// TreeObject line numbers are 1-based while IDocument lines are 0-based, so a
				// stored line of 12 maps to document line 11; a result of 0 or less means no line
				// is known and nothing is selected.
				line--; // Line numbering starts at 0!

				try {

					// Note: unless the full line option is set, only the
					// "statement source" part of the line is selected, not
					// the entire line.

					IRegion region = editor.getDocument()
							.getLineInformation(line);

					// Use the fullLine functionality?
					if (useFullLine)
						editor.setHighlightRange(region.getOffset(),
								region.getLength(), true);
					else {

						// Otherwise...
						// Build a region that starts at the appropriate
						// "offset" and goes for typically
						// the width of a "statement source" field vs. the
						// entire line in an entity.
						int srcStart = this.scansource.getSourceOffset();
						// The source field is clipped to what the line actually holds: with offset
						// 8, field length 72 and a 50-character line, only 42 characters are
						// selected.
						int maxwidth = this.scansource.getSourceLength();
						int regionwidth = region.getLength() - srcStart;
						if (maxwidth > regionwidth)
							maxwidth = regionwidth;
						// Selection starts at the source offset inside the line rather than at
						// column 0, so only the statement source field is highlighted.
						editor.selectAndReveal(region.getOffset() + srcStart,
								maxwidth);
					}

				} catch (BadLocationException ble) {
					// Do nothing, which basically means we won't "cursor" to
					// the area of interest!
				}
			}
		} else
			super.selectionChanged(event);
	}

	/**
	 * Defines the given named attribute to have the given value.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @param value
	 *            The value of the attribute.
	 */
	public void setAttribute(String name, String value) {

		// A null value removes the attribute instead of storing null, so the map never holds null
		// values.
		if (value == null)
			unsetAttribute(name);
		else {
			// The map is created lazily on the first non-null value, so getAttributes returns null
			// until then.
			if (attributes == null)
				this.attributes = new HashMap<String, String>();
			attributes.put(name, value);
		}
	}

	/**
	 * Sets the input.
	 *
	 * @param editorInput
	 *            the new input
	 */
	public void setInput(Object editorInput) {

		this.input = editorInput;
		// Before createControl there is no viewer, so the input is only kept for createControl to
		// apply later.
		if (this.viewer != null)
			this.viewer.setInput(editorInput);
	}

	/**
	 * Removes the named attribute from this outline view.
	 * 
	 * @param name
	 *            The name of the attribute.
	 */
	protected void unsetAttribute(String name) {

		if (this.attributes != null) {
			attributes.remove(name);
		}
	}

	/**
	 * Gets the statement owner.
	 *
	 * @param treeObject
	 *            the tree object
	 * @return the statement owner
	 */
	private int getStatementOwner(TreeObject treeObject) {
		// Walks up until an ancestor carries a non-zero line; reaching the top of the tree without
		// one yields 0, which callers treat as "no line".
		TreeObject parent = (TreeObject) treeObject.getParent();
		if (parent == null)
			return 0;
		int line = parent.getLineNumber();
		if (line == 0)
			return getStatementOwner(parent);
		return line;
	}

	/**
	 * Hook double click action.
	 */
	private void hookDoubleClickAction() {

		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {

				// Double-click runs the Show Source Line action only while it is enabled, so it
				// behaves exactly like the menu command.
				if (showlineAction.isEnabled())
					showlineAction.run();
			}
		});
	}

	/**
	 * Builds actions associated with this outline. The actions are:
	 * <ol>
	 * <li>Show Source Line - pops up dialog with source code for highlighted
	 * statement.</li>
	 * </ol>
	 */
	private void makeActions() {

		showlineAction = new Action() {
			@Override
			public synchronized void run() {

				IStructuredSelection selection = (IStructuredSelection) viewer
						.getSelection();
				Object object = selection.getFirstElement();
				if (object instanceof TreeObject) {

					TreeObject treeObject = (TreeObject) object;
					int line = treeObject.getLineNumber();
					if (line == 0)
						line = getStatementOwner(treeObject);
					if (line > 0) {
						// Unboxing assumes every node with a resolvable line carries a
						// statement_sub_number attribute; without one this cast fails before the
						// dialog opens.
						int subStatement = (Integer) Attribute.getValue(
								"statement_sub_number",
								treeObject.getAttributes());
						line--;
						// A BadLocationException, for example a line number beyond the document
						// end, is swallowed and no dialog is shown.
						try {
							IRegion region = editor.getDocument()
									.getLineInformation(line);

							int srcStart = scansource.getSourceOffset();
							int maxwidth = scansource.getSourceLength();
							int regionwidth = region.getLength() - srcStart;
							if (maxwidth > regionwidth)
								maxwidth = regionwidth;
							// Entries with a positive statement_sub_number get a fixed message
							// instead of line text.
							String linetxt = subStatement > 0 ? "No Source Definition is Available"
									: editor.getDocument().get(
											region.getOffset() + srcStart,
											maxwidth);

							MessageDialog
									.openInformation(
											getSite().getShell(),
											"Source Text",
											HexUtil.Squeeze(linetxt));
						} catch (BadLocationException ble) {
						}
					}
				}
			}
		};
		showlineAction.setText("Show Source Line");
	}

	/**
	 * Initializes and builds up the list of items to make up this view's
	 * pop-up-menu. Contributions are registered under the content outline id.
	 */
	private void registerContextMenu() {

		// The separators name the slots where other plug-ins add menu items under the content
		// outline id; they must exist before the menu is registered.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.add(new Separator(
				"org.eclipse.ui.views.ContentOutline"));
		menuMgr.add(showlineAction);
		menuMgr.add(new Separator("additions"));
		Menu contextMenu = menuMgr.createContextMenu(getControl());
		this.getControl().setMenu(contextMenu);
		getSite().registerContextMenu(
				"org.eclipse.ui.views.ContentOutline", menuMgr, viewer);
	}

	/**
	 * The label provider for the outline.
	 */
	public class outlineLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {

			if (element instanceof TreeObject)
				return ((TreeObject) element).getName();
			return super.getText(element);
		}
	}

	/**
	 * Content provider for the tree view.
	 */
	protected class ContentProvider implements ITreeContentProvider {

		/** Position category for outline elements. */
		protected static final String OUTLINE_ELEMENTS = "__outline_elements";

		/** position updater for outline elements. */
		protected IPositionUpdater positionUpdater = new DefaultPositionUpdater(
				OUTLINE_ELEMENTS);

		/** The root node. */
		private TreeObject root = null;

		/**
		 * Dispose.
		 */
		@Override
		public void dispose() {
		}

		/**
		 * Gets the children for a given node.
		 *
		 * @param parent
		 *            the parent
		 * @return the children
		 */
		@Override
		public Object[] getChildren(Object parent) {

			if (parent instanceof TreeObject) {
				TreeObject treeObject = (TreeObject) parent;
				return treeObject.getChildren();
			}
			return new Object[0];
		}

		/**
		 * Returns the elements.
		 *
		 * @param parent
		 *            the parent
		 * @return the elements
		 */
		@Override
		public Object[] getElements(Object parent) {

			// The top-level elements are the children of the editor's tree root, not of the viewer
			// input; before any input the root is null and the tree is empty.
			return getChildren(root);
		}

		/**
		 * Gets the parent for a given node.
		 *
		 * @param child
		 *            the child
		 * @return the parent
		 */
		@Override
		public Object getParent(Object child) {

			if (child instanceof TreeObject) {
				TreeObject treeObject = (TreeObject) child;
				// The root itself is reported as having no parent, which keeps the viewer from
				// climbing above the top-level elements.
				if (treeObject.equals(root))
					return null;
				return treeObject.getParent();
			}
			return null;
		}

		/**
		 * Checks if has children for a given node.
		 *
		 * @param parent
		 *            the parent object
		 * @return true, if the parent node has children
		 */
		@Override
		public boolean hasChildren(Object parent) {

			if (parent instanceof TreeObject)
				return ((TreeObject) parent).hasChildren();
			return false;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

			// A null new input leaves the previous root in place instead of clearing it.
			if (newInput != null)
				fillTree(provider.getDocument(newInput));
		}

		/**
		 * Fills the tree with information from the given document.
		 * 
		 * @param document
		 *            the document
		 */
		private void fillTree(IDocument document) {
			if (document != null) {
				// The outline position category and its updater are registered on the document
				// every time new input arrives; the root is then taken from the editor, not built
				// from the document.
				document.addPositionCategory(OUTLINE_ELEMENTS);
				document.addPositionUpdater(positionUpdater);
				root = editor.getTree();
			}
		}

	}

	/**
	 * Show-in is not supported by this page.
	 *
	 * @param context
	 *            the show-in context
	 * @return always <code>false</code>
	 */
	public boolean show(ShowInContext context) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Only the outline property of this page's own protsym file triggers a refresh; events
		// from other files sharing the listener mechanism are ignored.
		if (file.equals(evt.getSource())
				&& "com.ca.testingtools.property.outline".equals(evt.getProperty())) {
			// need to get back into the gui thread
			Display display = this.getSite().getShell().getDisplay();
			// The change may be fired from a non-UI thread, and the tree can only be touched on
			// the display thread; syncExec blocks the caller until the refresh is done.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					viewer.refresh();
					
				}
			});
		}

	}

	/**
	 * Dispose of this OutlinePage
	 */
	@Override
	public void dispose() {
		
		// Unregisters before the superclass disposes the viewer, so a late property event cannot
		// refresh a disposed tree.
		file.removePropertyChangeListener(this);
		super.dispose();
	}

	/** Outline view id. */
	public static final String ID = "com.ca.testingtools.protsym.views.outlineview";

	/**
	 * Presentation debugging flag!
	 */
	private static final boolean useFullLine = Boolean
			.parseBoolean(Platform
					.getDebugOption("com.ca.testingtools.protsym/option/fullline"));

}
