package com.ca.testingtools.protsym.ui.lister.cobol;

import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.IListerConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * 
 * Responsible for providing source viewer configuration for COBOL source.
 * 
 * 
 */
public class CobolSourceViewerConfiguration extends TextSourceViewerConfiguration {
	static String cacopyright = "Copyright © 2016 Acme";

	/** The Cobol scanner source */
	private scanCOBOL scanCobol;
	/** The outline */
	private Outline outline;

	public CobolSourceViewerConfiguration() {
		// NOOP
	}

	/**
	 * Constructor - Initializes the preference store, {@link #scanCobol}, and
	 * {@link #outline}.
	 * 
	 * @param preferenceStore
	 *            An instance of {@link IPreferenceStore}
	 * @param scanCobol
	 *            The Cobol scannable source
	 * @param outline
	 *            Instance of {@link Outline}
	 */
	public CobolSourceViewerConfiguration(IPreferenceStore preferenceStore, scanCOBOL scanCobol, Outline outline) {
		super(preferenceStore);
		this.scanCobol = scanCobol;
		this.outline = outline;
	}

	/**
	 * Returns an instance of {@link ITextDoubleClickStrategy} used for content
	 * type.
	 * 
	 * @param sourceViewer
	 *            The source viewe in question
	 * @param contentType
	 *            Partition type and subtype of the zone where double click is
	 *            used for
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		// A new strategy is built on each call, because the strategy keeps per-click state in its
		// fields.
		return new CobolDoubleClickStrategy();
	}

	/**
	 * Returns the configured document partitioning.
	 * 
	 * @param sourceViewer
	 *            The source viewer in question
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		// This name must match the partitioning used by CobolPartitioner's sections, or the
		// repairers get no typed regions.
		return "__source_code_partitioning";
	}

	/**
	 * Returns the configured content types.
	 * 
	 * @param sourceViewer
	 *            The source viewer in question
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return IListerConstants.SOURCE_CONTENT_TYPES;
	}

	/**
	 * Returns an instance of {@link IPresentationReconciler} impacting the
	 * presentation of displayed text.
	 * 
	 * @param sourceViewer
	 *            The source viewe in question
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		// Creates an instance of the CobolScanner
		CobolPresentationRepairer repairer = new CobolPresentationRepairer(new CobolScanner(scanCobol));
		// Sets the new instance of CobolPresentationRepairer to depend on the
		// CobolScanner
		reconciler.setRepairer(repairer, "__code");
		reconciler.setRepairer(repairer, "__comment");

		return reconciler;
	}

	/**
	 * Returns an instance of {@link ITextHover} for use with displayed text.
	 * 
	 * @param sourceViewer
	 *            The source viewe in question
	 * @param contentType
	 *            Partition type and subtype of the zone where text hover is
	 *            requested for
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		// A new hover is built on each call and reads scanCobol and outline, which are null when
		// the no-argument constructor was used.
		CobolTextHover hover = new CobolTextHover(scanCobol, outline);

		return hover;
	}
}
