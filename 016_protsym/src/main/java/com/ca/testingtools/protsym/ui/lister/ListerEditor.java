/*
 * Shows a protsym listing read-only in an Eclipse text editor, with assembler, COBOL or PL/I
 * highlighting chosen from a language code in the file's property store. init resolves the input
 * to a workspace file and loads its ProtsymFile and property store. createPartControl then runs
 * setupEditor before the superclass builds the viewer, so the viewer configuration and document
 * partitioner are set before the viewer exists. setupEditor also loads the Outline, whose
 * statement cross-reference maps statement numbers to 1-based document lines. The positioning
 * methods use that map to select a line and move one pointer annotation onto it on the UI thread,
 * while the save, edit and dirty queries all report that nothing can change.
 */
package com.ca.testingtools.protsym.ui.lister;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.Statement;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.scanASM;
import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.ResourceProperty;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.protsym.Decorator;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ProtsymFile;
import com.ca.testingtools.protsym.ui.lister.asm.AsmPartitioner;
import com.ca.testingtools.protsym.ui.lister.asm.AsmScanner;
import com.ca.testingtools.protsym.ui.lister.asm.AsmSourceViewerConfiguration;
import com.ca.testingtools.protsym.ui.lister.cobol.CobolPartitioner;
import com.ca.testingtools.protsym.ui.lister.cobol.CobolScanner;
import com.ca.testingtools.protsym.ui.lister.cobol.CobolSourceViewerConfiguration;
import com.ca.testingtools.protsym.ui.lister.pli.PLIPartitioner;
import com.ca.testingtools.protsym.ui.lister.pli.PLIScanner;
import com.ca.testingtools.protsym.ui.lister.pli.PLISourceViewerConfiguration;
import com.ca.testingtools.protsym.views.outline.OutlinePage;
import com.ca.testingtools.ui.views.datawatch.WatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Lister Editor Implementation
 */
@SuppressWarnings("unchecked")
public class ListerEditor extends TextEditor implements IShowInSource, IDocumentListener
{
    final static String cacopyright = "Copyright © 2016 Example Corp";

    private static final String sourceClass = ListerEditor.class.getName();

    private Logger log = Logger.getLogger(sourceClass);

    /**
     * Language code read with getHex from the store key gt_m_lang; setupEditor switches on it to
     * choose the highlighting setup.
     */
    private int lang;

    private Image image;

    /**
     * Created in the constructor and later used for the document, the annotation model and the
     * outline page.
     */
    private IDocumentProvider provider;
    
    /**
     * Held only for callers through the getter and setter; nothing in this class reads it.
     */
    private IMemoryManager memoryManager = null;

    /**
     * Set in init only after the ProtsymFile loads; if it stays null, createPartControl registers
     * no document listener.
     */
    private IDocument document;

    /**
     * Becomes true once ProtsymFile.getInstance succeeds in init; getAdapter builds an outline
     * page only when it is true.
     */
    private boolean protsym = false;

    private IResource resource;

    /**
     * Scanner taken from the ProtsymFile in setupEditor; each language setup reuses it only when
     * it has that language's scanner type.
     */
    private IScanSource scansource;

    /**
     * Stays null when Outline.getInstance fails, and then getTree returns null and the positioning
     * methods do nothing.
     */
    private Outline outline;

    private ResourceProperty store;

    /**
     * Read from the store key laststatement, or from records when that value is 0.
     */
    private int laststatement = 0;

    /**
     * Statement last found by PositionPoint; it is kept when a later lookup finds nothing, so the
     * pointer goes back to it.
     */
    private Statement positionStatement = null;

    /**
     * The one pointer annotation; each positioning call replaces it and removes the earlier one if
     * the annotation model still holds it.
     */
    private Annotation currentIP = null;

    private ProtsymFile protsymFile;

    private String toolTip;

    /**
     * Message remembered by PositionPoint and used when positionStatement is called without text.
     */
    private String positionText;
    /**
     * Filled in init from the store key name; setupEditor uses its own local of the same name, so
     * getName returns the store value.
     */
    private String name;

    private static final String CONTEXT_HELP_ID = "com.ca.testingtools.help.editorlister";

    /**
     * The unique ID
     **/
    public final static String ID = "com.ca.testingtools.protsym.lister";

    public ListerEditor()
    {

        // The provider is installed here because init is called later and reads the document from
        // it.
        provider = new ListerDocumentProvider();
        setDocumentProvider(provider);
        doGetSelection();
    }

    public IDocument getDocument()
    {
        return document;
    }

    /**
     * Initializes the editor when the input adapts to a file and loads the protsym properties for it.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // When the input does not adapt to IFile, neither super.init nor the store loading runs.
        resource = (IResource) input.getAdapter(IFile.class);

        if (resource instanceof IFile)
        {
            super.init(site, input);
            try
            {
                protsymFile = ProtsymFile.getInstance(resource);
                protsym = true;
                store = protsymFile.getStore();

                // The document is fetched only after the ProtsymFile loads, so document stays null
                // if getInstance throws.
                document = provider.getDocument(input);
                String DSN = store.getString("dsn");
                name = store.getString("name");
                String time = store.getString("time");
                // For example, dsn X, name Y and time Z give the tooltip "X(Y) Z".
                toolTip = String.format("%s(%s) %s", DSN, name, time);
            }
            catch (TTException e)
            {
                log.log(Level.WARNING, e.getClass().getSimpleName(), e);
                // The load failure is logged and passed on as a PartInitException so that the
                // workbench does not open the editor.
                throw new PartInitException(HexUtil.getErrorText(e, false), e);
            }
        }
    }

    /**
     * Add editor actions and internal functionality.
     */
    public void createPartControl(Composite parent)
    {
        setHelpContextId(CONTEXT_HELP_ID);

        // This must run before super.createPartControl, because the viewer takes its configuration
        // from setSourceViewerConfiguration when the viewer is created.
        setupEditor();

        super.createPartControl(parent);

        if (document != null)
        {
            // documentChanged runs setupEditor again for every change to this document.
            document.addDocumentListener(this);
        }
        // viewer's control gets set in super.createPartControl(parent);
        ISourceViewer viewer = getSourceViewer();
        // The viewer is made read-only to match isEditable and isEditorInputReadOnly.
        viewer.setEditable(false);

    }

    /**
     * Returns the source viewer configuration.
     */
    public SourceViewerConfiguration getSourceConfiguration()
    {
        return getSourceViewerConfiguration();
    }

    /**
     * Installs COBOL highlighting. It reuses the file's scanner when that is a scanCOBOL and
     * otherwise builds one from the store key gt_m_cty. It then sets the viewer configuration and
     * attaches a partitioner to the document under both partitioning names.
     */
    private void createCobolPartControl()
    {

        IScanSource sc = getScansource();

        if (!(sc instanceof scanCOBOL))
        {
            sc = new scanCOBOL(store.getString("gt_m_cty"));
        }
        setSourceViewerConfiguration(new CobolSourceViewerConfiguration(getPreferenceStore(), (scanCOBOL) sc, outline));
        CobolScanner scanner = new CobolScanner(sc);
        CobolPartitioner partitioner = new CobolPartitioner(scanner);

        if (document instanceof IDocumentExtension3)
        {
            IDocumentExtension3 docExt3 = (IDocumentExtension3) document;
            // Any partitioner already registered is disconnected first, so it no longer tracks the
            // document once it has been replaced.
            IDocumentPartitioner oldpart = docExt3.getDocumentPartitioner("__source_code_partitioning");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__source_code_partitioning", partitioner);
            oldpart = docExt3.getDocumentPartitioner("__dflt_position_category");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__dflt_position_category", partitioner);

        }
        else
        {
            // Documents without IDocumentExtension3 only have their current partitioner
            // disconnected before the new one connects.
            IDocumentPartitioner oldpart = document.getDocumentPartitioner();
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
        }
        partitioner.connect(document, false, this);
    }

    /**
     * Same steps as the COBOL setup, using scanASM built from the store key gt_m_aty and the
     * assembler scanner, partitioner and configuration.
     */
    private void createAsmPartControl()
    {

        IScanSource sa = getScansource();

        if (!(sa instanceof scanASM))
        {
            sa = new scanASM(store.getString("gt_m_aty"));
        }
        setSourceViewerConfiguration(new AsmSourceViewerConfiguration(getPreferenceStore(), (scanASM) sa, outline));
        AsmScanner scanner = new AsmScanner(sa);
        AsmPartitioner partitioner = new AsmPartitioner(scanner);

        if (document instanceof IDocumentExtension3)
        {
            IDocumentExtension3 docExt3 = (IDocumentExtension3) document;
            IDocumentPartitioner oldpart = docExt3.getDocumentPartitioner("__source_code_partitioning");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__source_code_partitioning", partitioner);
            oldpart = docExt3.getDocumentPartitioner("__dflt_position_category");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__dflt_position_category", partitioner);

        }
        else
        {
            IDocumentPartitioner oldpart = document.getDocumentPartitioner();
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
        }
        partitioner.connect(document, false, this);
    }

    /**
     * Same steps as the COBOL setup, using scanPLI and the PL/I scanner, partitioner and
     * configuration.
     */
    private void createPLIPartControl()
    {

        IScanSource pa = getScansource();

        if (!(pa instanceof scanPLI))
        {
            // Reads the same store key, gt_m_aty, that the assembler setup reads.
            pa = new scanPLI(store.getString("gt_m_aty"));
        }
        setSourceViewerConfiguration(new PLISourceViewerConfiguration(getPreferenceStore(), (scanPLI) pa, outline));
        PLIScanner scanner = new PLIScanner(pa);
        PLIPartitioner partitioner = new PLIPartitioner(scanner);

        if (document instanceof IDocumentExtension3)
        {
            IDocumentExtension3 docExt3 = (IDocumentExtension3) document;
            IDocumentPartitioner oldpart = docExt3.getDocumentPartitioner("__source_code_partitioning");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__source_code_partitioning", partitioner);
            oldpart = docExt3.getDocumentPartitioner("__dflt_position_category");
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
            docExt3.setDocumentPartitioner("__dflt_position_category", partitioner);

        }
        else
        {
            IDocumentPartitioner oldpart = document.getDocumentPartitioner();
            if (oldpart != null)
            {
                oldpart.disconnect();
            }
        }
        partitioner.connect(document, false, this);
    }

    protected void createActions()
    {
        super.createActions();
        // Setting these actions to null takes shifting and quick diff off the read-only listing.
        setAction("ShiftRight", null);
        setAction("ShiftLeft", null);
        setAction("QuickDiff.Toggle", null);
    }

    protected String[] collectContextMenuPreferencePages()
    {
        return new String[] { "org.eclipse.ui.preferencePages.GeneralTextEditor", //$NON-NLS-1$
            "org.eclipse.ui.editors.preferencePages.Annotations", //$NON-NLS-1$
            "org.eclipse.ui.editors.preferencePages.Accessibility" }; //$NON-NLS-1$
    }

    /**
     * This and the following overrides keep the listing read-only, so text cannot be typed,
     * overwritten or diffed.
     */
    public boolean isEditable()
    {
        return false;
    }

    public boolean isEditorInputModifiable()
    {
        return false;
    }

    public boolean isPrefQuickDiffAlwaysOn()
    {
        return false;
    }

    public boolean isOverwriteModeEnabled()
    {
        return false;
    }

    public boolean isEditorInputReadOnly()
    {
        return true;
    }

    /**
     * <code>Adapters</code> Like other Workbench parts, text editors pass their contents to various other mechanisms that are part of the Workbench, via the IAdaptable mechanism.
     */
    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter)
    {
        // An outline page is built only for file inputs whose protsym data loaded. If building it
        // throws TTException, the code falls through to the superclass adapter.
        if (adapter.equals(IContentOutlinePage.class))
        {
            IEditorInput input = getEditorInput();
            if (input instanceof IFileEditorInput && protsym)
            {
                try
                {
                    OutlinePage page = new OutlinePage(provider, this);
                    page.setInput(input);
                    return page;
                }
                catch (TTException e)
                {
                }
            }
        }
        return super.getAdapter(adapter);
    }

    /**
     * override to make this accessible for the ruler canvas
     */
    @Override
    public IOverviewRuler getOverviewRuler()
    {
        return super.getOverviewRuler();
    }

    /**
     * With no dirty state, the workbench never asks to save or save-as the listing.
     */
    public boolean isDirty()
    {
        return false;
    }

    public boolean isSaveAsAllowed()
    {
        return false;
    }

    public boolean isSaveOnCloseNeeded()
    {
        return false;
    }

    public IScanSource getScansource()
    {
        return scansource;
    }

    public TreeObject getTree()
    {
        // Returns null when no outline was loaded.
        return (outline == null) ? null : outline.getTree();
    }

    /** Moves the cursor to the given statement and marks it with the reason **/
    public void positionCursoratStatement(final int stmtNumber, String reason)
    {
        final Integer lineNumber = (outline == null) ? null : outline.getStatementXref().get(stmtNumber);
        if (lineNumber != null)
        {
            try
            {
                IRegion region = document.getLineInformation(lineNumber - 1);
                final int offset = region.getOffset();
                final int length = region.getLength();

                final IAnnotationModel am = provider.getAnnotationModel(getEditorInput());
                Position pos = null;

                if (am != null)
                {
                    // getPosition returns null when the model no longer holds currentIP, and in
                    // that case the old pointer is not removed.
                    pos = am.getPosition(currentIP);
                }
                final Annotation oldIP = (pos != null) ? currentIP : null;

                final Position position = new Position(offset, length);
                // The new pointer carries the reason as its hover text and is marked as not
                // persistent.
                currentIP = new Annotation("com.ca.testingtools.lister.pointer", false, reason);

                Display display = Display.getDefault();
                if (display != null)
                {
                    // syncExec makes the calling thread wait until the UI thread has done the
                    // selection and the annotation swap.
                    display.syncExec(new Runnable()
                    {

                        public void run()
                        {
                            selectAndReveal(offset, length);

                            if (oldIP != null)
                            {
                                // oldIP can only be non-null when am was non-null, so this call
                                // has a model to work on.
                                am.removeAnnotation(oldIP);
                            }
                            if (am != null)
                            {
                                am.addAnnotation(currentIP, position);
                            }
                        }

                    });

                }
            }
            catch (BadLocationException e)
            {
                // A line number outside the document is logged at INFO, and the cursor does not
                // move.
                log.log(Level.INFO, e.getClass().getSimpleName(), e);
            }
        }
    }

    /*
     * Interface org.eclipse.ui.part.IShowInSource
     */
    public ShowInContext getShowInContext()
    {
        // Passes the ProtsymFile as the Show In input with no selection.
        return new ShowInContext(protsymFile, null);
    }

    protected void setTitleImage(Image titleImage)
    {
        // A decorated image is built only once and built again only after it has been disposed.
        // Until then every call reuses the cached image, whatever titleImage is passed.
        if (resource != null && (image == null || image.isDisposed()))
        {
            image = new Decorator().decorateImage(titleImage, resource);
        }
        if (image != null)
        {
            super.setTitleImage(image);
        }
        else
        {
            // Falls back to the plain image when there is no resource or decoration gives nothing.
            super.setTitleImage(titleImage);
        }
    }

    public ResourceProperty getStore()
    {
        return store;
    }

    /**
     * Only sets the drag-and-drop preference default to false; the superclass drag-and-drop setup
     * is not run.
     */
    protected void initializeDragAndDrop(ISourceViewer viewer)
    {
        IPreferenceStore store = getPreferenceStore();
        // disable text drag and drop by default
        store.setDefault("textDragAndDropEnabled", false);
    }

    @Override
    public void dispose()
    {
        if (image != null)
        {
            // The decorated title image is disposed together with the editor.
            image.dispose();
        }
        super.dispose();

        // tell the data watch view that this file's editor has gone
        IWorkbenchPage page = getSite().getPage();
        // The watch view gets a change event named WatchData.watchID, with the ProtsymFile hash
        // code as the old value and null as the new value, so it can drop data tied to this file.
        IViewPart viewPart = page.findView("com.ca.testingtools.ui.views.watchdataview");
        if (viewPart instanceof WatchData && protsymFile != null)
        {
            WatchData view = (WatchData) viewPart;
            PropertyChangeEvent event = new PropertyChangeEvent(this, WatchData.watchID, protsymFile.hashCode(), null);
            view.propertyChange(event);
        }
    }

    /**
     * Rebuilds the label, title image, language data, outline and highlighting from the
     * ProtsymFile. It is called at part creation, on input change and on every document change.
     * Without a ProtsymFile, only the resource name and a null image are applied.
     */
    private void setupEditor()
    {

        String name = resource.getName();
        image = null;
        if (protsymFile != null)
        {
            final Decorator dec = new Decorator();
            // The decorator's text replaces the plain resource name as the tab label.
            name = dec.decorateText("", resource);
            image = dec.decorateImage(null, resource);

            lang = store.getHex("gt_m_lang");
            scansource = protsymFile.getScansource();
            laststatement = store.getInt("laststatement");
            if (laststatement == 0)
            {
                // When laststatement is 0, records is used instead.
                laststatement = store.getInt("records");
            }
            try
            {
                // If the outline cannot be loaded, it stays null, and later statement positioning
                // does nothing.
                outline = Outline.getInstance(protsymFile);
            }
            catch (TTException e)
            {
                log.log(Level.INFO, e.getClass().getSimpleName(), e);
            }
            // 0X10 selects the assembler setup, 0X20 COBOL and 0X80 PL/I; any other code leaves
            // the default viewer configuration.
            switch (lang)
            {
            case 0X10:
                createAsmPartControl();
                break;
            case 0X20:
                createCobolPartControl();
                break;
            case 0X80:
                createPLIPartControl();
                break;
            default:
                break;
            }

        }
        setPartName(name);
        setTitleImage(image);

    }

    @Override
    protected void handleEditorInputChanged()
    {
        // The setup is rebuilt before the superclass handles the changed input.
        setupEditor();
        super.handleEditorInputChanged();
    }

    public void documentAboutToBeChanged(DocumentEvent event)
    {
    }

    public void documentChanged(DocumentEvent event)
    {
        // Each change rebuilds the whole setup, including a fresh partitioner and viewer
        // configuration.
        setupEditor();
    }

    
    
    public IResource getResource()
    {
        return resource;
    }

    public String getTitleToolTip()
    {
        return toolTip;
    }

    /**
     * position at the statement containing the given offset in the document, remembering the text as the message to show
     * 
     * @param offSet
     * @param text
     */
    public void PositionPoint(int offSet, String text)
    {

        Statement statement = (outline == null) ? null : outline.getStmtTree().hasOffset(offSet, null);
        if (statement != null)
        {
            positionText = text;
            positionStatement = statement;
        }
        // Passing null text makes positionStatement use the remembered positionText.
        positionStatement(positionStatement, null);

    }

    /** changes the position to the relative statement **/
    public void positionStatement(Statement statement, String text)
    {
        // A null statement is ignored.
        if (statement != null)
        {
            positionStatement(statement.getStatement(), text);
        }
    }

    /** changes the position to the relative statement **/
    public void positionStatement(final int stmtNumber, String text)
    {
        // Explicit text is used first; otherwise the text remembered by PositionPoint is used.
        final String message = (text != null) ? text : positionText;
        // Same lookup and annotation swap as positionCursoratStatement, with the same 1-based to
        // 0-based line conversion.
        final Integer lineNumber = (outline == null) ? null : outline.getStatementXref().get(stmtNumber);
        if (lineNumber != null)
        {
            try
            {
                IRegion region = document.getLineInformation(lineNumber - 1);
                final int offset = region.getOffset();
                final int length = region.getLength();

                final IAnnotationModel am = provider.getAnnotationModel(getEditorInput());
                Position pos = null;

                if (am != null)
                {
                    pos = am.getPosition(currentIP);
                }
                final Annotation oldIP = (pos != null) ? currentIP : null;

                final Position position = new Position(offset, length);
                currentIP = new Annotation("com.ca.testingtools.lister.pointer", false, message);

                Display display = Display.getDefault();
                if (display != null)
                {
                    display.syncExec(new Runnable()
                    {

                        public void run()
                        {
                            selectAndReveal(offset, length);

                            if (oldIP != null)
                            {
                                am.removeAnnotation(oldIP);
                            }
                            if (am != null)
                            {
                                am.addAnnotation(currentIP, position);
                            }
                        }

                    });

                }
            }
            catch (BadLocationException e)
            {
                // An out-of-range line is logged at WARNING, and the pointer stays where it was.
                log.log(Level.WARNING, e.getClass().getSimpleName(), e);
            }
        }
    }

    public IWorkbenchPartSite getSite()
    {
        return super.getSite();
    }

    public IEditorInput getEditorInput()
    {
        return super.getEditorInput();
    }
    
    public IMemoryManager getMemoryManager()
    {
        return memoryManager;
    }
    
    public void setMemoryManager(IMemoryManager memoryManager)
    {
        this.memoryManager = memoryManager;
    }

    public Statement getPositionStatement()
    {
        return positionStatement;
    }

    public Outline getOutline()
    {
        return outline;
    }

    public String getName()
    {
        return name;
    }

}
