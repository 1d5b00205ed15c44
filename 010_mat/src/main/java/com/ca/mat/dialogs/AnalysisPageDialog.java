/*
 * Hosts one analysis page in a resizable top-level window that stays open beside the tabbed
 * analysis view. showDetachedPage builds a new dialog, copies the DSN, type and profile from the
 * parent presentation, creates the page class by reflection, binds it to a model, places the shell
 * near the cursor and opens it. showPage swaps the visible page inside viewArea by toggling
 * visibility and GridData.exclude, and moves this dialog's selection listener and a fresh context
 * menu onto it. The page's selection is pushed into the workbench window context so command
 * enablement and menus follow this dialog. When the menu service supplies no items, the menus are
 * built from the application model's contributions instead.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.subpages.TextDisplaySubpage;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuContribution;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuSeparatorImpl;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.services.IEvaluationService;

public class AnalysisPageDialog extends TrayDialog implements IAnalysisSubpagePresentation, ISelectionChangedListener 
{

	/**
	 * dsn and analysisType are copied into each page by addPage, so they must be set before pages
	 * are added; showDetachedPage sets them right after create().
	 */
	String	dsn;
	int 		analysisType;
	/**
	 * The page whose control is visible and whose selection provider this dialog listens to; null
	 * until showPage first runs and again after closePresentation.
	 */
	AnalysisPage	activePage;
	Composite 	viewArea;
	Label	subTitleLabel;
	/**
	 * Once non-null, updateTitle no longer rewrites the subtitle label.
	 */
	String  fixedSubtitle;
	protected String profile;
	/**
	 * Built by buildContextMenu during createDialogArea; showPage uses it, so showPage only works
	 * after the dialog's contents have been created.
	 */
	private MenuManager menuMgr;
	
	private IAnalysisPagePresentation parent;

	public AnalysisPageDialog()
	{
		// null parent shell, since we want the dialog to be top-level
		this(null);
	}

	public AnalysisPageDialog(Shell parentShell)
	{
		super(parentShell);

		// Replacing the shell style leaves out any modality flag, so the window does not block its
		// parent while open.
		setShellStyle(SWT.RESIZE | SWT.MAX | SWT.CLOSE);
	}

	public boolean isDialog()
	{
		return false;
	}

	@Override
	public Control createDialogArea(Composite parent)
	{
		// One column: the toolbar row on top, then viewArea taking all remaining space; pages are
		// created as children of viewArea.
		parent.setLayout(new GridLayout(1, false));

		createToolbar(parent);

		GridData gData;
		viewArea = new Composite(parent, SWT.FILL);
		viewArea.setLayout(new GridLayout(1, false));
		gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gData.horizontalIndent = 0;
		gData.verticalIndent = 0;
		viewArea.setLayoutData(gData);

		// Runs last because the context menu is attached to viewArea, which must already exist.
		buildContextMenu();
		
		return viewArea;
	}

	public void createToolbar(Composite parent)
	{
		// Two columns: the subtitle label fills the left side and the menu toolbar sits at the
		// right.
		Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new GridLayout(2, false));
		GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		wrapper.setLayoutData(gData);

		subTitleLabel = new Label(wrapper, SWT.FILL);
		gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gData.horizontalIndent = 5;
		gData.verticalIndent = 0;
		subTitleLabel.setLayoutData(gData);
		// Stays hidden until updateTitle first gives it text.
		subTitleLabel.setVisible(false);

		gData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		ToolBar bar = new ToolBar(wrapper, SWT.NONE);
		gData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		bar.setLayoutData(gData);
		bar.setLayout(new FillLayout(SWT.RIGHT));

		final ToolItem viewMenuItem = new ToolItem(bar, SWT.PUSH);
		viewMenuItem.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.menu"));
		viewMenuItem.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Before the menu is shown, the active page is reported as focused and its
					// selection is published, so handlers evaluate against this dialog rather than
					// the part that last had focus.
					Singletons.getAnalysisManager(viewMenuItem.getDisplay()).analysisPageFocused(getActivePage());
					setGlobalSelection(getActivePage().getSelectionProvider().getSelection());

					Rectangle bounds = viewMenuItem.getBounds();
					// Maps the item's bottom-left corner from toolbar coordinates to display
					// coordinates (null target), so the menu drops just below the button.
					Point menuLocation = viewMenuItem.getDisplay().map(bar, null, new Point(bounds.x, bounds.y + bounds.height));

					IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);

					MenuManager manager = new MenuManager ("menu", "menu:com.ca.mat.views.analysisdetachedview?after=additions");
					
					menuService.populateContributionManager(manager, "menu:com.ca.mat.views.analysisdetachedview?after=additions");
			    	// With no menu-service contributions, items come from the application model,
			    	// and visibility is set at once because this manager has no menu listener of
			    	// its own.
			    	if(manager.getItems().length == 0) 
			    	{
			    		buildContextMenuE42(manager);
			    		updateContextMenuE42(manager);
			    	}

					Menu context = manager.createContextMenu(getShell());
					int i=0;
					// Each item is filled into the new menu at index i, in the manager's order.
					for(IContributionItem item:manager.getItems())
					{
						item.fill(context, i++);
					}
					context.setLocation(menuLocation);
					context.setVisible(true);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) { /* Not needed */ }
			});
	}

	@Override
	public void createButtonsForButtonBar(Composite parent)
	{
		// only an OK button
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
	}

	/**
	 * Opens a new non-blocking dialog parented to the shell of the parent's active page, then
	 * fills it with a page of pageClass bound to the model. If no model is found or reflection
	 * fails, the dialog still opens with no page, and no page is given focus.
	 */
	public IAnalysisSubpagePresentation showDetachedPage(
			Class       pageClass, 
			String 		modelName,
			String 		dsn, 
			int    		type, 
			IAnalysisPagePresentation parent,
			String contextHelpId,
			MATTableModel externalModel,
			boolean deferPageFocus)
	{
		// The new dialog is parented to the shell of the parent's active page control; create()
		// builds the widgets that updateTitle and addPage depend on.
		AnalysisPageDialog dialog = new AnalysisPageDialog(parent.getActivePage().getControl().getShell());
		dialog.create();
		dialog.setDSN(dsn);
		dialog.setAnalysisType(type);
		dialog.setParent(parent);
		dialog.setProfile(parent.getProfile());
		dialog.updateTitle();
		// open() will return immediately, so the focus code after it runs while the window is
		// showing.
		dialog.setBlockOnOpen(false);

		MATTableModel model = externalModel;
		// An externally supplied model takes precedence; otherwise the model is looked up by DSN,
		// model name and type.
		if (model == null) model = Singletons.getAnalysisManager().getModel(dsn, modelName, type);
		if (model != null)
		{
			try
			{
				// pageClass must have a public no-argument constructor and produce an
				// AnalysisPage.
				AnalysisPage page = (AnalysisPage) pageClass.getConstructor().newInstance();
				if (page instanceof AnalysisPageCalculated)
				{
					AnalysisPageCalculated pageCalc = (AnalysisPageCalculated) page;
					pageCalc.showHeader(true);
				}
				// The help ID is set before showPage, which registers the page's context help ID
				// with the help system.
				if (page instanceof AnalysisPageBasic)
				{
					AnalysisPageBasic basicPage = (AnalysisPageBasic) page;
					basicPage.setContextHelpId(contextHelpId);
				}
				else if (TextDisplaySubpage.class.isAssignableFrom(pageClass))
				{
					TextDisplaySubpage textPage = (TextDisplaySubpage) page;

					textPage.setContextHelpId(contextHelpId);
				}
				// addPage creates the control hidden and excluded from layout, showPage makes it
				// visible, and only then is the model set on the existing control.
				dialog.addPage(page, true);
				dialog.showPage(page);
				if (page instanceof AnalysisPageBasic)
				{
					AnalysisPageBasic basicPage = (AnalysisPageBasic) page;
					basicPage.setModel(model);
				}
				else if (TextDisplaySubpage.class.isAssignableFrom(pageClass))
				{
					TextDisplaySubpage textPage = (TextDisplaySubpage) page;
					textPage.setModel(model);
				}

				// Walks up the parent chain to the nearest AnalysisTabbedView and registers this
				// dialog to be closed with it; if there is none, nothing is registered.
				IAnalysisPagePresentation topParent = parent;
				while (topParent != null && !(topParent instanceof AnalysisTabbedView))
				{
					topParent = topParent.getParent();
				}

				if (topParent != null)
				{
					topParent.addViewToCloseUponClosing(dialog);
				}
				
				// deferPageFocus lets the caller report the focused page itself later.
				if ( !deferPageFocus )
				{
					Singletons.getAnalysisManager().analysisPageFocused(page);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}

		
		// A small adjustment is made to prevent window borders from overlapping off the screen.
		
        Point cursor = dialog.getShell().getDisplay().getCursorLocation();
        // Clamp example: display (0,0,1920,1080), cursor (1500,900); 1500+700 exceeds 1920 so x
        // becomes 1220, and 900+400 exceeds 1080 so y becomes 680.
        Rectangle bounds = dialog.getShell().getDisplay().getBounds(); 
        Point size = new Point(700, 400);
        int x = cursor.x;
        if (x + size.x > bounds.x + bounds.width)
        	x = bounds.x + bounds.width - size.x;
        // On a display narrower than 700 pixels, the left edge wins and the window runs past the
        // right edge.
        if (x < bounds.x)
        	x = bounds.x;
        int y = cursor.y; 
        if (y + size.y > bounds.y + bounds.height)
        	y = bounds.y + bounds.height - size.y;
        if (y < bounds.y)
        	y = bounds.y;
		dialog.getShell().setBounds(x, y, size.x, size.y);

		dialog.open();
		
		// Focus is set after open because the control must be showing; activePage is null when no
		// page was added.
		if (dialog.getActivePage() != null)
			dialog.getActivePage().getControl().setFocus();

		
		return dialog;
	}

	@Override
	public IAnalysisPagePresentation getParent()
	{
		return parent;
	}

	private void setParent(IAnalysisPagePresentation parent)
	{
		this.parent = parent;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		// Same 700x400 size that showDetachedPage uses when placing the shell.
		shell.setSize(700, 400);
		// While the dialog is active its page's selection is the workbench "selection"; when it
		// is left or closed, the active part's selection is put back.
		shell.addShellListener(new ShellAdapter()
			{
				@Override
				public void shellActivated(ShellEvent e)
				{
					// Pages without a selection provider publish nothing on activation.
					if (activePage != null && activePage.getSelectionProvider() != null)
						setGlobalSelection(activePage.getSelectionProvider().getSelection());
				}

				@Override
				public void shellDeactivated(ShellEvent e)
				{
					setGlobalSelection(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection());
				}
			});
	}

	/**
	 * With createControl true, the control is built hidden and excluded from layout so it takes no
	 * space until showPage; with false, showPage creates it later.
	 */
	public void addPage(AnalysisPage page, boolean createControl)
	{
		page.setDSN(dsn);
		page.setType(analysisType);

		if (createControl)
		{
			page.createControl(viewArea);
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gData.exclude = true;
			page.getControl().setLayoutData(gData);
			page.getControl().setVisible(false);
		}
	}

	public void showPage(AnalysisPage newPage)
	{

		if (activePage != null)
		{
			// The old page's menu belonged to its own control, so it is cleared, and the control
			// is hidden and excluded so GridLayout gives all space to the new page.
			activePage.setMenu(null);

			activePage.getControl().setVisible(false);
			GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gData.exclude = true;
			activePage.getControl().setLayoutData(gData);
		}

		// Check if we need to create first...
		if (newPage.getControl() == null)
		{
			newPage.createControl(viewArea);
		}

		// Move the selection listener from the old page to the new one
		hookSelectionListener(activePage, newPage);
		activePage = newPage;

		// A new context menu is created from the shared menuMgr for each page that is shown.
		Menu menu=menuMgr.createContextMenu(activePage.getControl());
		activePage.setMenu(menu);

		activePage.getControl().setVisible(true);
		activePage.setPresentation(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(activePage.getControl(), activePage.getContextHelpId());

		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gData.exclude = false;

		activePage.getControl().setLayoutData(gData);

		// Needed because the exclude flags changed; without it the old layout stays in place.
		viewArea.layout();

		// Rerun so the new page's additional title text appears.
		updateTitle();
	}

	public AnalysisPage getActivePage()
	{
		return activePage;
	}

	public String getDSN()
	{
		return dsn;
	}

	public void setDSN(String dsn)
	{
		this.dsn = dsn;
	}

	public void setAnalysisType(int type)
	{
		this.analysisType = type;
	}

	public String getProfile()
	{
		return profile;
	}

	public void setProfile(String profile)
	{
		this.profile = profile;
	}

	@Override
	public String getActivePageID()
	{
		if (activePage != null)
		{
			return activePage.getId();
		}
		return null;
	}

	@Override
	public int getAnalysisType()
	{
		return analysisType;
	}

	/**
	 * Empty: this presentation keeps no list of views to close along with it.
	 */
	@Override
	public void addViewToCloseUponClosing(IAnalysisPagePresentation view)
	{
	}

	@Override
	public void removeViewToCloseUponClosing(IAnalysisPagePresentation view)
	{
	}

	@Override
	public AnalysisPage getCurrentPage()
	{
		return activePage;
	}

	protected void updateTitle()
	{
		// Example: profile "P", dsn "D", type ALL gives "Analysis for: P DSN: D analysis type:
		// ALL"; a type matching none of the four constants shows "unknown".
		if (fixedSubtitle == null)
		{
			String type = "unknown";

			if (analysisType == AnalysisManager.ANALYSIS_TYPE_ALL) type        = "ALL";
			if (analysisType == AnalysisManager.ANALYSIS_TYPE_NORMAL) type        = "NORMAL";
			if (analysisType == AnalysisManager.ANALYSIS_TYPE_ACTIVE) type        = "ACTIVE";
			if (analysisType == AnalysisManager.ANALYSIS_TYPE_WAIT) type        = "WAIT";

			subTitleLabel.setVisible(true);

			String subTitleText = String.format("Analysis for: %1$s DSN: %2$s analysis type: %3$s", profile, dsn, type);

			if (activePage instanceof AnalysisPageBasic)
			{
				String additionalText = ((AnalysisPageBasic) activePage).getAdditionalTitleText();
				// getAdditionalTitleText must return non-null; an empty string adds nothing,
				// anything else is appended after ", ".
				if (!additionalText.equals(""))
				{
					subTitleText += ", " + additionalText;
				}
			}

			subTitleLabel.setText(subTitleText);
		}
	}

	public void overrideSubtitle(String subtitle)
	{
		// After this, updateTitle leaves the label text alone.
		fixedSubtitle = subtitle;
		subTitleLabel.setText(fixedSubtitle);
	}

	public void hookSelectionListener(AnalysisPage oldPage, AnalysisPage newPage)
	{
		// Detaching from the old provider keeps this dialog listening only to the active page;
		// either page may be null or have no provider.
		if ((oldPage != null) && (oldPage.getSelectionProvider() != null))
		{
			oldPage.getSelectionProvider().removeSelectionChangedListener(this);
		}

		if ((newPage != null) && (newPage.getSelectionProvider() != null))
		{
			newPage.getSelectionProvider().addSelectionChangedListener(this);
		}
	}

	@Override
	public void setPresentationName(String name)
	{
		getShell().setText(name);
	}

	@Override
	public ISelection getSelection()
	{
		// Always null; the dialog publishes its selection through setGlobalSelection instead.
		return null;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Each selection change in the active page is forwarded to the workbench context.
		setGlobalSelection(event.getSelection());
	}

	/**
	 * Publishing "selection" into the workbench window's context (where the workbench keeps the
	 * part's selection) lets handlers' enabledWhen and menu visibility expressions see this
	 * dialog's selection, which the workbench would not otherwise track.
	 */
	private void setGlobalSelection(ISelection selection)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IEvaluationService evaluationService = window.getService(IEvaluationService.class);
		window.getService(IEclipseContext.class).set(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		// Forces expressions that depend on the selection variable to be re-evaluated now, so
		// enablement updates immediately.
		evaluationService.requestEvaluation(ISources.ACTIVE_CURRENT_SELECTION_NAME);
	}

	private void buildContextMenu()
	{
		IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
		menuMgr = new MenuManager ("menu", "popup:com.ca.mat.views.analysisview?after=additions");
		// Reuses the analysis view's popup contributions so the dialog offers the same commands.
		menuService.populateContributionManager(menuMgr, "popup:com.ca.mat.views.analysisview");

		// Attached to viewArea and, if a page is already active, to it; showPage later gives each
		// page its own menu from menuMgr.
		final Menu menu = menuMgr.createContextMenu(viewArea);
		viewArea.setMenu(menu);
		if (activePage != null)
			activePage.setMenu(menu);
			
		if(menuMgr.getItems().length == 0) 
		{
			buildContextMenuE42(menuMgr);
			
			// In the fallback case, visibility is recomputed each time the menu is about to show.
			menuMgr.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager manager)
				{
					updateContextMenuE42(manager);
				}
		});
		}
	}

	@SuppressWarnings("restriction")
	private void buildContextMenuE42(MenuManager menuMgr)
	{
		// Reaches the application model through the internal Workbench class; the restriction
		// warning is suppressed for that access.
		org.eclipse.ui.internal.Workbench workbench= ((org.eclipse.ui.internal.Workbench)PlatformUI.getWorkbench());
		MApplication application = workbench.getContext().get(MApplication.class);
		List<MMenuContribution> items = application.getMenuContributions();
		for (MMenuContribution item : items)
		{
			// Only contributions targeting the analysis view are used: separators become JFace
			// Separators, and every other element becomes a push item whose ID and command ID are
			// both the element ID.
			if(item.getParentId().equals("com.ca.mat.views.analysisview"))
			{
				for(MMenuElement menuItem: item.getChildren())
				{
					if(menuItem instanceof MenuSeparatorImpl)
					{
						IContributionItem contribItem=new Separator();
						menuMgr.add(contribItem);;
					}
					else 
					{
						menuItem.getElementId();
						IContributionItem contribItem=
								new CommandContributionItem
								(workbench, menuItem.getElementId(), menuItem.getElementId(), null, null, null, null, menuItem.getLabel(), menuItem.getMnemonics(),menuItem.getTooltip(), CommandContributionItem.STYLE_PUSH);
						menuMgr.add(contribItem);
					}
				}
			}
		}
	}
	private void updateContextMenuE42(IMenuManager manager)
	{
		IContributionItem[] items = manager.getItems();
		// Items are removed and re-added in the same order, then visibility is set: select-all
		// appears only for a TextDisplaySubpage, and other items only while enabled.
		manager.removeAll();
		for (IContributionItem item : items)
		{
			manager.add(item);
				
			if (item.getId() != null && item.getId().equals("org.eclipse.ui.edit.selectAll"))
			{
				item.setVisible(getActivePage() instanceof TextDisplaySubpage);
			}
			else
			{
				item.setVisible(item.isEnabled());
			}
		}
		// Applies the visibility changes to the menu.
		manager.update();
	}

	public void closePresentation()
	{
		// Requires an active page; the page is disposed and cleared before the shell closes.
		activePage.dispose();
		activePage = null;
		close();
	}
}
