/*
 * The contract shared by presentations, views or dialogs, that host analysis pages. It covers
 * adding and showing pages and the profile, DSN and analysis type context. It also covers the
 * active page's selection, the parent presentation, and the dependent presentations that are
 * closed along with this one.
 */
package com.ca.mat.views;

import com.ca.mat.views.pages.AnalysisPage;

import org.eclipse.jface.viewers.ISelection;

public interface IAnalysisPagePresentation {

	public abstract boolean isDialog();

	public abstract void addPage(AnalysisPage page, boolean createControl);

	public abstract void showPage(AnalysisPage newPage);

	public abstract AnalysisPage getActivePage();

	public abstract String getDSN();

	public abstract void setDSN(String dsn);

	public abstract void setAnalysisType(int type);

	public abstract String getProfile();

	public abstract void setProfile(String profile);

	public abstract String getActivePageID();

	public abstract int getAnalysisType();

	/**
	 * Registers a presentation to be closed together with this one.
	 */
	public abstract void addViewToCloseUponClosing(IAnalysisPagePresentation view);

	public abstract void removeViewToCloseUponClosing(	IAnalysisPagePresentation view);

	public abstract AnalysisPage getCurrentPage();

	public abstract ISelection getSelection();

	public abstract void setPresentationName(String title);

	public abstract IAnalysisPagePresentation getParent();

	public abstract void closePresentation();

}
