package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.IMenuService;

/**
 * This abstract class provides some basic implementation for an Analysis page which 
 * merely consists of a single table.
 * 
 */
public abstract class AnalysisPageBasic extends AnalysisPage implements IDoubleClickListener {
	static final String cacopyright = "Copyright © 2015 Example Vendor";

	/** The table viewer for displaying the <type> -based rows */
	private IMATTableViewer viewer;

	
	/** The type of report shown in this page */
	protected int type;
	/** A DSN associated with this page */
	protected String dsn;
	/** A wrapper for this page contents */
	private Composite wrapper;
	private ISelection selection;

	/** A listener of selection changed for this page's table */
	private ISelectionChangedListener selectionChangeListener;
	/** A listener of help requested for this page's table */
	private HelpListener helpListener;
	/** a focus listener for this page's table */
	private FocusListener focusListener;

	/**
	 * Creates the derived page's table.
	 */
	public final void createControl(Composite parent) {
		// The style is given as the raw constant 4 instead of an SWT name.
		wrapper = new Composite(parent, 4);
		GridLayout gridLayout = new GridLayout(1, false);
		wrapper.setLayout(gridLayout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		wrapper.setLayoutData(data);
		
		createHeaderPart(wrapper);
		
		viewer = MATTableViewerFactory.createNew(wrapper);
		setUpViewer(viewer);
		// Synchronization and help are registered only when the viewer survived setUpViewer.
		if (!viewer.getControl().isDisposed()) {
			Singletons.getViewerSynchronizationManager().addViewer(getViewerMementoType(), viewer);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), getContextHelpId());
		}
		
		viewer.addSelectionChangedListener(selectionChangeListener=new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// The last selection is cached here, but this class never reads it.
				selection = event.getSelection();
			}
		});
		
		viewer.addHelpListener(helpListener=new HelpListener() {
			public void helpRequested(HelpEvent e) {
			}
		});
		
		final AnalysisPageBasic inst = this;
		viewer.getControl().addFocusListener(focusListener=new FocusListener() {

			public void focusGained(FocusEvent e) {
				Singletons.getAnalysisManager().analysisPageFocused(inst);				
			}

			public void focusLost(FocusEvent e) {
				
			}
		});
		viewer.addDoubleClickListener(this);
		
		// The same focus listener is also attached to the wrapper, so focusing either the wrapper
		// or the table reports this page to the analysis manager.
		wrapper.addFocusListener(focusListener);
	}
	

	/**
	 * creates and adds widgets to the header part of this page
	 * @param Parent
	 */
	public void createHeaderPart(Composite Parent) {
		
	}

			
	/**
	 * Does nothing before createControl or after disposal. Setting the model that is already shown
	 * is skipped, which keeps the current selection. A null model is passed through to the viewer.
	 */
	public void setModel(MATTableModel model) {
		if (viewer!=null && !viewer.getControl().isDisposed()) {
			if (model != null && model.equals(viewer.getCATableModel())) {
				return;
			}

			this.viewer.setCATableModel(model);
			// The first row is selected after every model change.
			viewer.getTable().select(0);
		}
	}


	/**
	 * Throws NullPointerException after dispose, because viewer is set to null there.
	 */
	public MATTableModel getModel() {
		return viewer.getCATableModel();
	}
	

	/**
	 * This method provides a callback for the deriving class to set up the table viewer.
	 * @param viewer
	 */
	protected abstract void setUpViewer(IMATTableViewer viewer);
	
	/**
	 * 
	 * @return the viewer
	 */
	public final IMATTableViewer getViewer() {
		return viewer;
	}

	@Override
	public Control getControl() {
		return wrapper;
	}

	
	public void setMenu(Menu popup) {
		viewer.getControl().setMenu(popup);
	}
	
	/**
	 * @see com.ca.mat.views.pages.AnalysisPage#dispose()
	 */
	public void dispose() {
		
		// The focus listeners are not removed here; they go away when the control is disposed by
		// super.dispose().
		if (viewer != null) {
			// remove listeners and nulify them
			viewer.removeSelectionChangedListener(selectionChangeListener);
			viewer.removeHelpListener(helpListener);
			selectionChangeListener = null;
			helpListener = null;
		}
		// Called even when viewer is null, for example if dispose runs before createControl.
		Singletons.getViewerSynchronizationManager().removeViewer(viewer);
		viewer = null;
		super.dispose();
	}

	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	/**
	 * 
	 * @see com.ca.mat.views.pages.AnalysisPage#setDSN(java.lang.String)
	 */
	public final void setDSN(String dsn) {
		this.dsn = dsn;
	}
	
	/**
	 * 
	 * @see com.ca.mat.views.pages.AnalysisPage#getDSN()
	 */
	public final String getDSN() {
		return dsn;
	}

	/**
	 * 
	 * @see com.ca.mat.views.pages.AnalysisPage#getType()
	 */
	public final int getType() {
		return type;
	}

	/**
	 * 
	 * @see com.ca.mat.views.pages.AnalysisPage#setType(int)
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 
	 * @see com.ca.mat.views.pages.AnalysisPage#getContextHelpId()
	 */
	public abstract String getContextHelpId();
	
	/**
	 * Has no effect.
	 */
	public void setContextHelpId(String contextHelpId) {
		
	}
	

	// To return the section ID 
	 public abstract String getId();
	
	protected abstract String getViewerMementoType();



	/**
	 * Returns the navigation command ID that to be associated with the analysis page if applicable
	 *   (code view, CSA, CSA thread, etc.)
	 * @return null if not applicable and direct navigation feature should not be displayed
	 */
	protected String getAutonavigationCommandId() {
		return null;
	}
	
	
	/**
	 * 
	 * @return a string that describes any additional text to be appended to the Model header
	 */
	public String getAdditionalTitleText() {
		return "";	}

	/**
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event) {
		// Pages without a navigation command ignore double-clicks.
		if (getAutonavigationCommandId() == null) {
			return;
		}
		// The page is reported as focused before the command runs, so the command acts on this
		// page.
		Singletons.getAnalysisManager().analysisPageFocused(this);
		final IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		final ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = comm.getCommand(getAutonavigationCommandId());

		IMenuService ms = PlatformUI.getWorkbench().getService(IMenuService.class);
		// A popup menu is populated from contributions here, but the result of the isVisible
		// lookup below is not used.
		MenuManager manager = new MenuManager("menu", "popup:com.ca.mat.views.analysisdetachedview?after=additions");
		ms.populateContributionManager(manager, "popup:com.ca.mat.views.analysisview");
		IContributionItem contribItem = manager.find(command.getId());
		if (contribItem != null) {
			contribItem.isVisible();
		}

		try {
			// Disabled commands are skipped silently, and execution errors are only logged at
			// FINE.
			if (command.isEnabled()) {
				service.executeCommand(getAutonavigationCommandId(), null);
			}
		} catch (Exception e) {
			Logger log = Logging.getLogger(Display.getCurrent());
			log.log(Level.FINE,"Autonavigation failed",e);
		}
	}
	
}
