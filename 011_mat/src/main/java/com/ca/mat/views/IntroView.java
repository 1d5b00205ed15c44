/*
 * A start view that shows a centered splash image from the plugin's image registry and leaves its
 * part name empty. While being built, it registers a part listener on the active window. From then
 * on, each activated part sets the window's title to the product name, a dash and that part's
 * title.
 */
package com.ca.mat.views;

import com.ca.mat.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class IntroView extends ViewPart implements IMATView {

	static final String cacopyright = "Copyright \u00A9 2015 Example Corp"; 

	Label label;
	
	public static final String ID = "com.ca.mat.views.introview";

	private static final String TITLE = "Example Corp Mainframe Application Tuner";
	 
	@Override
	public void createPartControl(Composite parent) {

		parent.setLayout(new GridLayout( 1, true));
		label = new Label(parent, SWT.CENTER);
		// Looks up the "com.ca.mat.splash" entry in the plugin's image registry.
		label.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.splash"));
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.CENTER;
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		label.setLayoutData(gridData);
		this.setPartName("");
		
		// The listener is added only if the active window has a part service; of its callbacks
		// only partActivated does anything.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()!=null) {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(new IPartListener()
				{

					@Override
					public void partOpened(IWorkbenchPart part) {
					}
	
					@Override
					public void partDeactivated(IWorkbenchPart part) {
					}
	
					@Override
					public void partClosed(IWorkbenchPart part) {
					}
	
					@Override
					public void partBroughtToTop(IWorkbenchPart part) {
					}

					@Override
					public void partActivated(IWorkbenchPart part) {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setText(TITLE+
								"-"+part.getTitle());
					}
					
				});
		}
		DateTime dt = new DateTime(parent, SWT.CALENDAR);
		dt.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		dt.setVisible(false);
	}

	@Override
	public void setFocus() {
		// set focus to my widget.  For a label, this doesn't
		// make much sense.  But for more complex sets of
		// widgets you would decide which one gets the focus.
		label.setFocus();
	}

}
