package com.ca.testingtools.protsym.ui.lister.asm;

import com.ca.testingtools.common.scanASM;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.IListerConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

public class AsmSourceViewerConfiguration extends TextSourceViewerConfiguration {
	static String cacopyright = "Copyright © 2016 Acme";

	/** The ASM scanner source */
	private scanASM scanAsm;
	/** The outline */
	private Outline outline;

	public AsmSourceViewerConfiguration() {
		// NOOP
	}

	/**
	 * Constructor - Initializes the preference store, {@link #scanAsm},
	 * and {@link #outline}.
	 * 
	 * @param preferenceStore
	 *            An instance of {@link IPreferenceStore}
	 * @param scanAsm
	 *            The ASM scannable source
	 * @param outline
	 *            Instance of {@link Outline}
	 */
	public AsmSourceViewerConfiguration(IPreferenceStore preferenceStore, scanASM scanAsm, Outline outline) {
		super(preferenceStore);
		this.scanAsm = scanAsm;
		this.outline = outline;
	}

	/**
	 * Returns the configured document partitioning.
	 * 
	 * @param sourceViewer
	 *            The source viewer in question
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		// The partitioning name has to match the one the partitioner registers, or the reconciler
		// and repairers find no typed regions.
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
		// The reconciler is given the same partitioning name, so it reads the partitions built
		// under that name.
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		// One repairer and one scanner are shared by the code and comment content types.
		AsmPresentationRepairer repairer = new AsmPresentationRepairer(new AsmScanner(scanAsm));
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
		// A new hover is built on each call and reads scanAsm and outline, which are null when the
		// no-argument constructor was used.
		AsmTextHover hover = new AsmTextHover(scanAsm, outline);

		return hover;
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
		return new AsmDoubleClickStrategy();
	}
}
