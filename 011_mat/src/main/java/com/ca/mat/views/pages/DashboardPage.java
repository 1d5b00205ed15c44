/*
 * Shows a dashboard control in place of a table, and hands its creation, updates and control to an
 * IDashboard built lazily. The highChart flag picks the implementation on first use. Each new
 * model is passed on together with the stored data set name, profile and analysis type.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.dashboard.Dashboard;
import com.ca.mat.dashboard.DashboardH;
import com.ca.mat.dashboard.IDashboard;
import com.ca.mat.managers.AnalysisManager;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class DashboardPage extends AnalysisPage {
    
    static final String cacopyright = "Copyright \u00a9 2015 Acme";
    
    public static final String ID = "com.ca.mat.pages.dashboard";
    
    public static final String CONTEXT_HELP_ID = "com.ca.mat.help.dashboard";
    
    private IPageTextViewer viewer;
    private String dsn;
    private String profile;
    /**
     * Never changed, because setType stores nothing, so getType reports ANALYSIS_TYPE_ALL.
     */
    private int type = AnalysisManager.ANALYSIS_TYPE_ALL;
    private Browser browser;
    private IDashboard dashboard;
    private MATTableModel model;
    
    /**
     * Read only when the dashboard is first created, so debugSwitchToHighChart has an effect only
     * if it is called before the first call that builds the dashboard.
     */
    boolean highChart = false;
    
    @Override
    public void setDSN(String dsn) {
        this.dsn = dsn;
    }
    
    public void setProfile(String profile) {
        this.profile = profile;
    }
    
    // for debug use only
    public void debugSwitchToHighChart() {
        highChart = true;
    }
    
    @Override
    public void createControl(Composite parent) {
        getDashboardInstance().createDashboard(parent);
    }
    
    public void setModel(MATTableModel new_model) {
        // The update is skipped when the same model reference is passed again; after an update the
        // control's parent is laid out, which assumes createControl has already placed the
        // control.
        if (model != new_model) {
            model = new_model;
            getDashboardInstance().updateDashboard(model, dsn, profile, type);
            getDashboardInstance().getControl().getParent().layout();
        }
    }

    private IDashboard getDashboardInstance() {
        if (dashboard == null) {
            if (highChart) {
                dashboard = new DashboardH();
            } else {
                dashboard = new Dashboard();
            }
        }
        return dashboard;
    }
    
    @Override
    public Control getControl() {
        return getDashboardInstance().getControl();
    }
    
    @Override
    public void setType(int new_type) {
        
        /* the type is not stored */
        
    }
    
    @Override
    public void setMenu(Menu popup) {
        getControl().setMenu(popup);
    }
    
    @Override
    public void dispose() {
        super.dispose();
    }
    
    @Override
    public String getId() {
        return ID;
    }
    
    @Override
    public String getDSN() {
        return dsn;
    }
    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public String getContextHelpId() {
        return CONTEXT_HELP_ID;
    }
    
    @Override
    public ISelectionProvider getSelectionProvider() {
        // This page offers no selection.
        return null;
    }
}
