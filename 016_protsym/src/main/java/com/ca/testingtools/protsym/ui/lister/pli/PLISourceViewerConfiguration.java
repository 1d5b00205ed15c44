/*
 * Wires up a PLI source viewer. It names the partitioning and the content types, builds a
 * reconciler whose one repairer colors both code and comment regions, and creates hovers that look
 * up symbols in the outline. The scanPLI and outline passed in are shared by the scanner and by
 * each hover.
 */
package com.ca.testingtools.protsym.ui.lister.pli;

import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.IListerConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public class PLISourceViewerConfiguration extends TextSourceViewerConfiguration {

	static String cacopyright = "Copyright \u00a9 2016 Acme";
	private scanPLI scanPLI;
	private Outline outline;

	public PLISourceViewerConfiguration(IPreferenceStore preferenceStore, scanPLI scanPli, Outline outline) {
		super(preferenceStore);

		this.scanPLI = scanPli;
		this.outline = outline;
	} // constructor

	/**
	 * This must match the partitioning the reconciler is given, because the reconciler asks the
	 * document for regions under this name.
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		return "__source_code_partitioning";
	}

	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return IListerConstants.SOURCE_CONTENT_TYPES;
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		// One repairer and one scanner serve both content types. Types with no repairer registered
		// are left as they are.
		PLIPresentationRepairer repairer = new PLIPresentationRepairer(new PLIScanner(this.scanPLI));
		reconciler.setRepairer(repairer, "__code");
		reconciler.setRepairer(repairer, "__comment");

		return reconciler;
	} // getPresentationReconciler

	/**
	 * A new hover is built on each call, whatever the content type.
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		PLITextHover hover = new PLITextHover(this.scanPLI, this.outline);
		return hover;
	}
} // PLISourceViewerConfiguration
