/*
 * An Eclipse view that hosts analysis pages, one visible at a time, under a subtitle that shows
 * the profile, DSN and analysis type. Every page control lives in viewArea. Only the active page
 * is visible and included in the grid layout; the others are hidden with GridData.exclude so they
 * take no room. The view is the site's selection provider and forwards selection calls and
 * listeners to the active page's provider, moving each stored listener over when showPage switches
 * pages. It also keeps a list of dependent presentations to close when it is disposed outside
 * application shutdown.
 */
package com.ca.mat.views;

import com.ca.mat.Activator;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.services.IEvaluationService;

public class AnalysisView extends ViewPart implements IMATView, ISelectionProvider, IAnalysisPagePresentation {

	static final String cacopyright = "Copyright \u00A9 2015 Example Corp"; 
	
	public static final String ID = "com.ca.mat.views.analysisview";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.analysisview";
	
	protected Composite viewArea;

	private MenuManager menuMgr;
	
	protected String profile;
	protected String dsn;
	protected String secondaryId;
	/**
	 * Starts as ALL until setAnalysisType changes it; updateTitle turns the value into the label
	 * text.
	 */
	protected int analysisType = AnalysisManager.ANALYSIS_TYPE_ALL;
	private AnalysisPage activePage = null;

	/**
	 * Dependent presentations that dispose closes; addViewToCloseUponClosing keeps it free of
	 * duplicates.
	 */
	private Vector<IAnalysisPagePresentation> viewsToCloseUponClosing;
	/**
	 * Every listener registered on the view. They are kept here so hookSelectionListeners can move
	 * them from one page's provider to the next.
	 */
	private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	boolean detached = false;

	/**
	 * While non-null, updateTitle leaves the subtitle label untouched.
	 */
	String fixedSubtitle;
	
	Label subTitleLabel;
	
	public AnalysisView() {
		viewsToCloseUponClosing = new Vector<IAnalysisPagePresentation>();
	}



	@Override
	public void createPartControl(Composite parent) {
		// The workbench entry point always adds the OK button.
		createPartControl(parent, true);
	}
	
	/**
	 * @param parent
	 * @param addCloseButton whether to add an OK button that closes the view
	 */
	public void createPartControl(Composite parent, boolean addCloseButton) {

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		parent.setLayout(layout);

		// Hidden until the first updateTitle run that has no fixed subtitle.
		subTitleLabel = new Label(parent, SWT.FILL);
		GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gData.horizontalIndent = 5;
		gData.verticalIndent = 0;
		subTitleLabel.setLayoutData(gData);
		subTitleLabel.setVisible(false);

		// Parent of all page controls; it takes the space left below the subtitle.
		this.viewArea = new Composite(parent, SWT.FILL);
		viewArea.setLayout(new GridLayout(1, false));
		gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gData.horizontalIndent = 0;
		gData.verticalIndent = 0;
		viewArea.setLayoutData(gData);
		
		
		menuMgr = new MenuManager();
		// The menu is emptied each time before it is shown, and the "additions" marker is where
		// contributions attach.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.add(new GroupMarker("additions"));
		
		// Registering under AnalysisView.ID, with this view as selection provider, lets workbench
		// menu contributions target the menu and read the current selection through getSelection.
		getSite().registerContextMenu(AnalysisView.ID, menuMgr, this);

		getSite().setSelectionProvider(this);
		
		if(addCloseButton) {
			// Pressing OK hides this view on its page. Making it the shell's default button lets
			// Enter press it.
			final Button button = new Button(parent, SWT.PUSH);
			gData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
			button.setLayoutData(gData);
			button.setText("OK"); //$NON-NLS-1$
			final AnalysisView instance=this;
			button.addSelectionListener(new SelectionListener() {
	
				@Override
				public void widgetSelected(SelectionEvent e) {
					instance.getSite().getPage().hideView(instance);
				}
	
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {}
				
			});
			parent.getShell().setDefaultButton(button);
			
		}
	}

	@Override
	public void addPage(AnalysisPage page, boolean createControl) {
		// The DSN is always passed on. Only when createControl is true is the control built now:
		// hidden, excluded from layout and given the current analysis type. Otherwise showPage
		// creates it lazily.
		page.setDSN(dsn);
		if( createControl){
			
			page.createControl(viewArea);
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gData.exclude = true;
			page.getControl().setLayoutData(gData);
			page.getControl().setVisible(false);
			page.setType(analysisType);
		}
		
	}



	@Override
	public void showPage(AnalysisPage newPage) {
		
		// The previous page loses its context menu, is hidden and is excluded so it no longer
		// takes layout space.
		if(activePage!=null) {
			activePage.setMenu(null);
			activePage.getControl().setVisible(false);
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gData.exclude = true;
			activePage.getControl().setLayoutData(gData);
		}
		if( newPage.getControl()==null) newPage.createControl(viewArea);
		
		// Must run before activePage is replaced, because it needs the old page to unhook the
		// stored listeners.
		hookSelectionListeners(activePage, newPage);
		
		activePage = newPage;
		
		// Each switch creates a fresh context menu on the new page's control from the shared menu
		// manager.
		Menu menu = menuMgr.createContextMenu(activePage.getControl());
		activePage.setMenu(menu);
		
		activePage.getControl().setVisible(true);
		activePage.setPresentation(this);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(activePage.getControl(), activePage.getContextHelpId());

		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gData.exclude = false;
		activePage.getControl().setLayoutData(gData);
		// exclude false brings the page back into the grid; layout() then lets it fill viewArea.
		this.viewArea.layout();
		
		// Runs last because the subtitle can include text taken from the new active page.
		updateTitle();
	}




	@Override
	public final void saveState (IMemento memento)
	{
		/*
		 * note that we do have to close this view whenever the application quits.
		 */
		if( Activator.plugin.closing){
			// A shell whose only child is this view is closed as a whole; otherwise only this view
			// is hidden.
			Shell shell = this.getSite().getShell();
			if(shell.getChildren().length==1){
				shell.close();
			}
			else {
				this.getSite().getPage().hideView(this);
			}
		}
	}
	
	@Override
	public AnalysisPage getActivePage() {
		return activePage; 
	}
	
	@Override
	public String getDSN() {
		return dsn;
	}

	@Override
	public void setDSN(String dsn) {
		// Only the stored value and the title change. Pages already added keep the DSN they were
		// given by addPage.
		this.dsn = dsn;
		updateTitle();
	}

	@Override
	public void setAnalysisType( int type) {
		this.analysisType = type;
		updateTitle();
	}

	
	@Override
	public String getProfile() {
		return profile;
	}

	@Override
	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * Needs createPartControl to have run, since it writes to subTitleLabel. Example: profile
	 * "P1", DSN "D1" and ANALYSIS_TYPE_ACTIVE give "Analysis for: P1 DSN: D1 analysis type:
	 * ACTIVE". A type matching none of the four constants prints "unknown".
	 */
	protected void updateTitle() { 
		
		if( fixedSubtitle==null) {
			String type = "unknown";
			if( analysisType == AnalysisManager.ANALYSIS_TYPE_ALL) type = "ALL";
			if( analysisType == AnalysisManager.ANALYSIS_TYPE_NORMAL) type = "NORMAL";
			if( analysisType == AnalysisManager.ANALYSIS_TYPE_ACTIVE) type = "ACTIVE";
			if( analysisType == AnalysisManager.ANALYSIS_TYPE_WAIT) type = "WAIT";
			
			subTitleLabel.setVisible(true);
			String subTitleText = String.format("Analysis for: %1$s DSN: %2$s analysis type: %3$s", profile, dsn, type);
			if(this.activePage instanceof AnalysisPageBasic) {
				String additionalText = ((AnalysisPageBasic) this.activePage).getAdditionalTitleText();
				// Empty extra text from the page adds nothing; non-empty text is appended after a
				// comma.
				if( !additionalText.equals("")) {
					subTitleText += ", " + additionalText;
				}
			}
			subTitleLabel.setText( subTitleText );
		}
	}
	
	/**
	 * Sets the text directly without setting fixedSubtitle, so the next updateTitle call replaces
	 * it.
	 */
	public void overrideSubtitle( String subtitle) {
		this.subTitleLabel.setText(subtitle);
	}
	
	public void setPresentationName(String title) {
		super.setPartName(title);
	}
	
	@Override
	public void dispose() {
		
		// Skipped during application shutdown. The loop walks a clone because it removes each
		// entry from the list as it goes.
		if( !Activator.plugin.closing){
			for( final IAnalysisPagePresentation presentation : (Vector<IAnalysisPagePresentation>)viewsToCloseUponClosing.clone()) {
				presentation.closePresentation();
				viewsToCloseUponClosing.remove(presentation);
			}
		}
		super.dispose();
	}

	/**
	 * Scans every page of the active window for the primary ID alone or followed by ":", the form
	 * a view reference with a secondary ID takes.
	 */
	public static boolean anyOpen() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		for( IWorkbenchPage page : activeWindow.getPages()) {
			for( IViewReference viewRef : page.getViewReferences()){
				String id = viewRef.getId();
				if( id.equals(AnalysisView.ID)) return true;
				if( id.startsWith(AnalysisView.ID+":")) return true;
			}
		}
		return false;
	}



	@Override
	public String getActivePageID() {
		if( activePage!=null){
			return activePage.getId();
		}
		return null;
	}

	
	/**
	 * Asks the evaluation service to re-evaluate these three property IDs so that expressions
	 * using them are recomputed. It does nothing when the window has no such service.
	 */
	protected void requestRefresh() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEvaluationService evaluationService = window.getService(IEvaluationService.class);
		if(evaluationService!=null) {
			evaluationService.requestEvaluation("com.ca.mat.isExpectedPage");
			evaluationService.requestEvaluation("com.ca.mat.canSwitchModeTo");
			evaluationService.requestEvaluation("com.ca.mat.isFilter");
		}
		
	}

	@Override
	public int getAnalysisType() {
		return analysisType;
	}
	
	
	@Override
	public void setFocus() {
		// With no active page neither the manager is told nor focus moved.
		if( getActivePage()!=null){
			Singletons.getAnalysisManager().analysisPageFocused(getActivePage() );
			viewArea.setFocus();
		}
		
	}

	public void addViewToCloseUponClosing(IAnalysisPagePresentation view) {
		// A view already in the list is not added again.
		if( !viewsToCloseUponClosing.contains(view)) viewsToCloseUponClosing.add(view);
	}

	public void removeViewToCloseUponClosing(IAnalysisPagePresentation view) {
		if( viewsToCloseUponClosing.contains(view)) viewsToCloseUponClosing.remove(view);
	}

	@Override
	public AnalysisPage getCurrentPage() {
		return activePage;
	}

	//#########################################
	// ISelectionProvider Methods
	//#########################################
	
	@Override
	public void addSelectionChangedListener(
			ISelectionChangedListener listener) {
		// The listener is stored for later page switches and also attached right away to the
		// active page's provider, if one exists.
		selectionListeners.add(listener);
		if( this.activePage!=null && this.activePage.getSelectionProvider()!=null){
			activePage.getSelectionProvider().addSelectionChangedListener(listener);
		}
		
	}

	@Override
	public ISelection getSelection() {
		if( this.activePage!=null && this.activePage.getSelectionProvider()!=null){
			return activePage.getSelectionProvider().getSelection();
		}
		// An empty structured selection stands in when there is no active page or it has no
		// provider.
		return new StructuredSelection();
	}

	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
		if( this.activePage!=null && this.activePage.getSelectionProvider()!=null){
			activePage.getSelectionProvider().removeSelectionChangedListener(listener);
		}
		
	}

	@Override
	public void setSelection(ISelection selection) {
		// With no active page or no provider the selection is dropped.
		if( this.activePage!=null && this.activePage.getSelectionProvider()!=null){
			activePage.getSelectionProvider().setSelection(selection);
		}
		
	}
	
	/**
	 * Moves each stored listener from the old page's provider to the new one's; a null page or
	 * provider on either side is skipped.
	 */
	public void hookSelectionListeners( AnalysisPage oldPage, AnalysisPage newPage) {
		for( ISelectionChangedListener listener : selectionListeners) {
			if( oldPage!=null && oldPage.getSelectionProvider()!=null){
				oldPage.getSelectionProvider().removeSelectionChangedListener(listener);
			}
			if( newPage!=null && newPage.getSelectionProvider()!=null){
				newPage.getSelectionProvider().addSelectionChangedListener(listener);
			}
			
		}
	}


	@Override
	public boolean isDialog() {
		return false;
	}



	@Override
	public IAnalysisPagePresentation getParent() {
		return null;
	}



	@Override
	public void closePresentation() {
		// Closing just hides the view on its workbench page.
		this.getSite().getPage().hideView(this);
	}




}
