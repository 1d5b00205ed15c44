package com.ca.mat.views;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.subpages.TextDisplaySubpage;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPartReference;

public class AnalysisDetachedView extends AnalysisView implements IAnalysisSubpagePresentation {

	private IAnalysisPagePresentation parent;
	public static final String ID = "com.ca.mat.views.analysisdetachedview";
	
	/**
	 * showDetachedPage
	 * 
	 * Show a detached view of an analysis page, built on an AnalysisView. 
	 * This is done from a view that is an IAnalysisPagePresentation. 
	 * 
	 * @param pageClass: Class - Page class to instantiate (must subclass AnalysisPage)
	 * @param modelKey: String - name of key into model manager to retrieve model for page
	 * @param dsn		: String - data source name
	 * @param analysisType: int - type of analysis
	 * @param parent		: IAnalysisPagePresentation - parent view
	 * @param docFile		: String - context help id for the page
	 * @param model		: MATTableModel - model for the page, null to look it up
	 * @param defer		: boolean - true to not focus the new page
	 * @return the detached view, or null if it could not be created
	 */
	public IAnalysisSubpagePresentation showDetachedPage(Class pageClass, final String modelKey, 
							final String dsn, final int analysisType, 
							final IAnalysisPagePresentation parent,
							final String docFile, MATTableModel model, boolean defer) {

		final Logger log = Logging.getLogger(Display.getCurrent());

		try {
			
			// The millisecond timestamp makes each secondary id unique, so every call opens a new
			// view instance rather than reusing one for the same page, model and data source.
			String secId = pageClass + "/" + modelKey + "/" + dsn + "/" + analysisType + "/" + 
						(new Date()).getTime();
			
			IViewPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ID, secId, IWorkbenchPage.VIEW_CREATE);
			AnalysisDetachedView view = (AnalysisDetachedView)part;
			view.secondaryId = secId;
			view.setAnalysisType(analysisType);
			view.setDSN(dsn);
			view.setProfile(parent.getProfile());

			// If this view is not yet detached, detach it and fill it.
			if (!view.detached) {
				view.detached = true;

				// The reference may be registered under "ID:secondaryId", so a second lookup with
				// that compound id is tried when the plain lookup finds nothing.
				IViewReference ref = view.getSite().getPage().findViewReference(ID, view.secondaryId);
				if(ref == null && view.secondaryId != null) {
					String viewId = ID + ":" + view.secondaryId;
					ref = view.getSite().getPage().findViewReference(viewId, view.secondaryId);
				}
				part = (IViewPart) ref.getPart(false);
				
				// Detaching works on the e4 model, so the 3.x reference is cast to
				// WorkbenchPartReference to reach its MPart and shared placeholder.
				MPart partmodel = ((WorkbenchPartReference)ref).getModel();
				MPlaceholder placeholder = partmodel.getCurSharedRef();

				EModelService service = view.getSite().getService(EModelService.class);

				Point cursor = Display.getDefault().getCursorLocation();
				Rectangle bounds = Display.getDefault().getBounds();
				Point size = new Point(700, 400);
				// Places the 700x400 window at the cursor, clamped to the display; e.g. cursor x
				// 1800 on a 1920-wide display gives x = 1220. If the window is larger than the
				// display, the left or top edge wins.
				int x = cursor.x;
				if (x + size.x > bounds.x + bounds.width)
					x = bounds.x + bounds.width - size.x;
				if (x < bounds.x)
					x = bounds.x;
				int y = cursor.y;
				if (y + size.y > bounds.y + bounds.height)
					y = bounds.y + bounds.height - size.y;
				if (y < bounds.y)
					y = bounds.y;
				service.detach(placeholder, x, y, size.x, size.y);

				// If caller didn't specify a model, get it now.
				if(model == null) {
					model = Singletons.getAnalysisManager().getModel(dsn, modelKey, analysisType);
				}
				if (model != null) {
					
					// Needs a public no-argument constructor; otherwise the reflective exceptions
					// below are logged and null is returned.
					AnalysisPage pageView = (AnalysisPage)pageClass.getConstructor().newInstance();
					if(pageView instanceof AnalysisPageCalculated) {
						AnalysisPageCalculated pageCalc = (AnalysisPageCalculated) pageView;
						pageCalc.showHeader(true);
					}
					if(pageView instanceof AnalysisPageBasic) {
						AnalysisPageBasic basicPage = (AnalysisPageBasic)pageView;
						basicPage.setContextHelpId(docFile);
					} else {
						// Text pages are handled separately.
						if(TextDisplaySubpage.class.isAssignableFrom(pageClass)) {
							TextDisplaySubpage textPage = (TextDisplaySubpage)pageView;
							textPage.setContextHelpId(docFile);
						}
					}
					// The page is added and shown before its model is set; the context help id is
					// set before adding.
					view.addPage(pageView, true);
					view.updateTitle();
					view.showPage(pageView);
					
					view.setParent(parent);
					
					if (pageView instanceof AnalysisPageBasic) {
						AnalysisPageBasic basicPage = (AnalysisPageBasic)pageView;
						basicPage.setModel(model);
					} else {
						// Text pages are handled separately.
						if(TextDisplaySubpage.class.isAssignableFrom(pageClass)) {
							TextDisplaySubpage textPage = (TextDisplaySubpage)pageView;
							textPage.setModel(model);
						}
					}
					
					// Walks up chains of detached views to the tabbed view that owns them, so
					// closing that view also closes this one. Every parent between must be an
					// AnalysisDetachedView or the cast fails.
					IAnalysisPagePresentation topParent = parent;
					while (topParent != null && !(topParent instanceof AnalysisTabbedView))
						topParent = ((AnalysisDetachedView)topParent).getParent();
					if (topParent != null)
						topParent.addViewToCloseUponClosing(view);
					
					if(! defer) {
						Singletons.getAnalysisManager().analysisPageFocused(pageView);
					}
				} else {
					// Put message to indicate couldn't get model...
					log.log(Level.INFO, "Model not found: {0} : {1} : {2}", new Object[]{dsn, modelKey, Integer.valueOf(analysisType)});
				}

				// Runs whether or not a model was found, bringing the detached shell to the front.
				view.getSite().getShell().forceActive();
			}

			return view;
			
		} catch (PartInitException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (IllegalArgumentException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (SecurityException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (InstantiationException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (IllegalAccessException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (InvocationTargetException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		} catch (NoSuchMethodException ex) {
			log.log(Level.INFO, ex.getClass().getSimpleName(), ex);
		}
		
		return null;
	}
	

	@Override
	public IAnalysisPagePresentation getParent() {
		return parent;
	}
	private void setParent(IAnalysisPagePresentation parent) {
		this.parent = parent;
	}
	
}
