/*
 * Registers, downloads, caches and opens source listings, keyed by dataset name (DSN) and CSECT.
 * The caches are static maps, so every instance shares them. Open listing pages are also keyed by
 * the Display that was captured when the instance was built. showListing tries three paths in
 * order: focus a page that is already open, build a detached page from cached content, or start a
 * download job behind a standby dialog. createModel parses a downloaded file into rows and caches
 * them. Verb models are cached per CSECT with their compile time and size. getVerbs checks those
 * two values against the TUNLISTS rows and sends a new request when they differ.
 */
package com.ca.mat.managers;

import com.ca.mat.MATException;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.ListingServerCallback;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.dialogs.RegisterListingDialog;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.rowmodels.ListingContentRowModel;
import com.ca.mat.rowmodels.ListingMetadataRowModel;
import com.ca.mat.rowmodels.tuntables.TunListSRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.subpages.ListingSubpage;
import com.ca.mat.xml.XMLParserUtil;
import com.ca.testingtools.common.XMLRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ListingManager {
    
    static final String cacopyright = "Copyright © 2015 Example Vendor";
    
    /**
     * These are language codes as found in listing metadata. In the code here, only
     * LANGUAGE_TYPE_PL1E changes how parseLine reads statement numbers.
     */
    public static final String LANGUAGE_TYPE_ASSEMBLER = "ASM";
    public static final String LANGUAGE_TYPE_COBOL = "COB";
    public static final String LANGUAGE_TYPE_PL1 = "PL1";
    public static final String LANGUAGE_TYPE_PL1E = "PL1E";
    public static final String LANGUAGE_TYPE_IBMC = "IBMC";
    public static final String LANGUAGE_TYPE_NATURAL = "NAT";
    public static final String LANGUAGE_TYPE_FORTRAN = "FOR";		
    public static final String LANGUAGE_TYPE_SASC = "SASC";
    public static final String LANGUAGE_TYPE_ADCYCLE = "AD/CYC";
    public static final String LANGUAGE_TYPE_IDEAL = "IDEAL";

    /**
     * The logger belongs to the Display captured in the constructor.
     */
    Logger log;
    
    /** Map<DSN, Map<CSECT, ListingMetadataRowModel>> */
    static Map<String, Map<String, ListingMetadataRowModel>> listingMeta = new HashMap<String, Map<String, ListingMetadataRowModel>>();
    
    /** Map<DSN, Map<CSECT, MATTableModel>> */
    static Map<String, Map<String, MATTableModel>> listingContent = new HashMap<String, Map<String, MATTableModel>>();
    
    /** Map<DSN, Map<CSECT, Map<Display, ListingSubpage>>> */
    static ConcurrentMap<String, ConcurrentMap<String, Map<Display, ListingSubpage>>> listingPages = new ConcurrentHashMap<String, ConcurrentMap<String, Map<Display, ListingSubpage>>>();
    
    /** Map<CSECT, MATTableModel> */
    static Map<String, MATTableModel> listingVerbs = new HashMap<String, MATTableModel>();
    /** Map<CSECT, {compileTime, size}> */
    static Map<String, String[]> listingVerbsDescriptors = new HashMap<String, String[]>();
    
    // use weak ref so Display values freed for GC when no longer referenced
    private WeakReference<Display> displayWeakRef;

    /**
     * Display.getCurrent() returns null when it is called off the SWT UI thread. In that case the
     * weak reference holds null, and every Display-keyed lookup below uses a null key.
     */
    public ListingManager() {
    	this.displayWeakRef = new WeakReference<Display>(Display.getCurrent());
        this.log = Logging.getLogger(displayWeakRef.get());        
    } 
    
    /**
     * The connection check comes first, so no dialog opens without a server. If only one of
     * profile and dsn is null, the prefilled constructor still runs and receives that null.
     */
    public void startListingRegistration(Shell shell, String module, String csect, String profile, String dsn, String language) {
    
    	// Check connection
        if (Singletons.getServerProxy(displayWeakRef.get()).getConnectedServer() == null) {
        	MessageDialog.openInformation(shell, "No server connection", "You need to be connected to a server to register a listing.");
        	return;
        }
        RegisterListingDialog dialog = null;
        if ((profile == null) && (dsn == null)) {
            dialog = new RegisterListingDialog(shell); 
        } else {
        	dialog = new RegisterListingDialog(shell, module, csect, profile, dsn, language);
        }
        dialog.open();

    }
    
    /**
     * This IDEAL variant always opens a prefilled dialog and has no empty-dialog path.
     */
    public void startListingRegistrationIdeal(Shell shell, String system, String program, String objectVersion, String sourceVersion, String profile, String dsn) {
    
    	// Check connection
        if (Singletons.getServerProxy(displayWeakRef.get()).getConnectedServer() == null) {
        	MessageDialog.openInformation(shell, "No server connection", "You need to be connected to a server to register a listing.");
        	return;
        }
        RegisterListingDialog dialog = new RegisterListingDialog(shell, system, program, objectVersion, sourceVersion, profile, dsn);
        	
        dialog.open();

    }
    
    public void showListing(IAnalysisPagePresentation view, String module, String csect, Integer statement, String dsn, Display display) {

        // The active workbench window's shell is the parent of both the information message and
        // the standby dialog.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	
    	// Check connection
        if (Singletons.getServerProxy(display).getConnectedServer() == null) {
        	MessageDialog.openInformation(shell, "No server connection", "You need to be connected to a server to retrieve a listing.");
        	return;
        }

        // Check if a listing page for this SIP analysis and CSECT is already open, focus it if so
        ConcurrentMap<String, Map<Display, ListingSubpage>> pagesSubMap = listingPages.get(dsn);
        if (pagesSubMap != null) {
            	Map<Display, ListingSubpage> pagesSubSubMap = pagesSubMap.get(csect);
            	if (pagesSubSubMap != null) {
            		ListingSubpage listingPage = pagesSubSubMap.get(displayWeakRef.get());
            		// A disposed page counts as absent, so a page the user closed falls through
            		// and a fresh one is built. Its stale map entry stays until addListingPage
            		// overwrites it or the cache is cleared.
            		if (listingPage != null && !listingPage.getControl().isDisposed()) {
            			listingPage.getControl().setFocus();
            			listingPage.setSelectedStatement(statement);
            			return;
            		}
            	}
        }
        
        // Check if listing is already cached for this CSECT, create new listing page if so
    	if (listingContent.get(dsn) != null) {
    		Map<String, MATTableModel> listingSubMap = listingContent.get(dsn);
    		if (listingSubMap.get(csect) != null) {
                MATTableModel model = listingSubMap.get(csect);
               // Create listing page

                 String uniqueId = dsn;
                 
                //modify the help context id in order to point to the page level help
                 IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(ListingSubpage.class, "", uniqueId,
                                 					AnalysisManager.ANALYSIS_TYPE_ALL, view, "com.ca.mat.help.listing",  model);
                 // The title and subtitle name the CSECT. The subtitle adds language, date and
                 // time only when metadata for this DSN/CSECT was parsed earlier.
                 detachedView.setPresentationName(String.format("Listing for CSECT %s", csect));
                 if ( (listingMeta.get(dsn) != null) && (listingMeta.get(dsn).get(csect) != null)) {
                     ListingMetadataRowModel metadata = listingMeta.get(dsn).get(csect);
                     detachedView.overrideSubtitle(String.format("Csect: %s Language: %s From: %s %s", csect, metadata.getLanguage(), metadata.getDate(), metadata.getTime()));
                 } else {
                     detachedView.overrideSubtitle(String.format("Listing for CSECT %s", csect));
                 }
                 // The presentation may return no current page. In that case the CSECT and
                 // statement selection are skipped, but the page is still left open.
                 ListingSubpage page = (ListingSubpage) detachedView.getCurrentPage();
                 if (page != null && page instanceof ListingSubpage) {
                     page.setCsect(csect);
                     page.setSelectedStatement(statement);
                 }
                 // This path does not call addListingPage, so the new page gets no entry in
                 // listingPages here.
                 return;
	    	}
    	}
        
        // Display busy dialog and start a job to load a listing
        final StandbyDialog dialog = new StandbyDialog(shell,
                String.format("Loading listing for csect %s", csect));
        // The callback carries csect, dsn, statement, view, dialog and display, so the
        // asynchronous reply can be tied back to this request and its standby dialog.
        ServerCallback callback = new ListingServerCallback(csect, dsn, statement, view, dialog, display);
        Job job = Singletons.getServerProxy(display).downloadListing(module, csect, callback);
        dialog.setJob(job);
        dialog.open();
        
        // The standby dialog is registered as a dependent of the connected server, and it is
        // looked up again at this point.
        Singletons.getServerProxy(display).addDependentDialog(Singletons.getServerProxy(display).getConnectedServer(), dialog);
        
    }

    
    /**
     * Only the first row is read. It is stored under the CSECT it reports itself, which may differ
     * from the one requested, and it replaces any earlier entry. An empty model, or a first row
     * that is not ListingMetadataRowModel, leaves the cache unchanged.
     */
    public void listingMetadataParsed(MATTableModel model, String dsn) {
        if (model.isEmpty())
            return;
        final MATTableRow row = model.getRows()[0];
        if (row instanceof ListingMetadataRowModel) {
            final ListingMetadataRowModel metadataRow = (ListingMetadataRowModel) row;
            if (listingMeta.get(dsn) == null) {
                listingMeta.put(dsn, new HashMap<String, ListingMetadataRowModel>());
            }
            Map<String, ListingMetadataRowModel> subMap = listingMeta.get(dsn);
            subMap.put(metadataRow.getCsect(), metadataRow);
        }      
    }
    
    /**
     * Each file line becomes one row, numbered from 0, and loc1/loc2/language from the metadata
     * decide where the statement number sits. After a read error the model, partial or empty, is
     * still cached under dsn/csect. The file is removed from temp-file tracking but not deleted
     * here.
     */
    public MATTableModel createModel(String dsn, String csect, ListingMetadataRowModel metadataRow, File file) {
        final MATTableModel model = new MATTableModel();
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(file));
            Integer lineNum = 0;
            int loc1 = metadataRow.getLoc1();
            int loc2 = metadataRow.getLoc2();
            String lang = metadataRow.getLanguage();
            while(reader.ready()) {
                final String nextLine = reader.readLine();
                final ListingContentRowModel row = parseLine(model, lineNum, nextLine, loc1, loc2, lang);
                model.addRow(row);
                lineNum++;
            }
            reader.close();
        } catch(final FileNotFoundException e) {
            log.log(Level.WARNING, "Listing file not found: "+file.getName(), e);
        } catch(final IOException e) {
            log.log(Level.WARNING, "Listing file I/O error: "+file.getName(), e);
        }
        // The inner CSECT map is created on the first listing for a DSN. A second createModel for
        // the same DSN/CSECT replaces the cached model.
        if (listingContent.get(dsn) == null)
            listingContent.put(dsn, new HashMap<String, MATTableModel>());
        final Map<String, MATTableModel> subMap = listingContent.get(dsn);
        subMap.put(csect, model);  
        
        Singletons.getTempFilesManager(displayWeakRef.get()).unregisterTempFile(file);
        
        return model;
    }
    
    /**
     * The statement number is read from columns [loc1, loc2) of the line. With loc1=0 and loc2=6,
     * the line "   12  MOVE A TO B" gives "   12 ", which trims to 12. Lines that do not parse
     * give a null statement rather than an error.
     */
    private ListingContentRowModel parseLine(MATTableModel model, Integer lineNum, String lineText, int loc1, int loc2, String lang) {
        Integer statement = null;
        // The test is strictly greater, so a line exactly loc2 characters long is also treated as
        // having no statement.
        if (lineText.length()>loc2) {
            String sub = lineText.substring(loc1, loc2);
            // For PL1E, only the part before the first dot counts. "  3.1 " becomes "  3", which
            // gives 3. A field without a dot becomes empty, which gives null.
            if (lang.equals(LANGUAGE_TYPE_PL1E)) {
                if (!sub.isEmpty() && sub.contains(".")) {
                    sub = sub.split("\\.")[0];
                } else {
                    sub = "";
                }
            }
            if (!sub.isEmpty()) {
                try {
                    statement = Integer.valueOf(sub.trim());
                } catch(NumberFormatException e) {
                    // Invalid statement
                }
            }
        }
        // Every line produces a row, holding its line number and raw text even when the statement
        // is null.
        return new ListingContentRowModel(model, statement, lineNum, lineText);
    }
    
    /**
     * Calling putIfAbsent and then get means concurrent callers share the same outer and middle
     * maps instead of replacing each other's. The innermost map is a plain HashMap. A later page
     * for the same dsn/csect/Display replaces the earlier one.
     */
    public void addListingPage(String dsn, String csect, ListingSubpage page) {
        listingPages.putIfAbsent(dsn, new ConcurrentHashMap<String, Map<Display, ListingSubpage>>());
        ConcurrentMap<String, Map<Display, ListingSubpage>> subMap = listingPages.get(dsn);
        subMap.putIfAbsent(csect, new HashMap<Display, ListingSubpage>());
        Map<Display, ListingSubpage> subSubMap = subMap.get(csect);
        subSubMap.put(displayWeakRef.get(), page);   
    }
    
    /**
     * Returns null when nothing was parsed for the DSN or for the CSECT.
     */
    public ListingMetadataRowModel getMetadata(String dsn, String csect) {
        if (listingMeta.get(dsn) == null)
            return null;
        return listingMeta.get(dsn).get(csect);
    }
    
    /**
     * Drops content, open-page and metadata entries for one DSN. Verb caches are keyed only by
     * CSECT and are left alone.
     */
    public void clearCache(String dsn) {
        listingContent.remove(dsn);
        listingPages.remove(dsn);
        listingMeta.remove(dsn);
    }
    
    /**
     * Only the verb model is removed. listingVerbsDescriptors keeps the entry, so
     * getListingCompileDate and getListingSize still answer for this CSECT.
     */
    public void clearCachedListing(String csect) {
        listingVerbs.remove(csect);
    }
    
    /**
     * Clears every cache except listingVerbsDescriptors.
     */
    public void clearCacheAll() {
        listingContent.clear();
        listingPages.clear();
        listingMeta.clear();
        listingVerbs.clear();
    }

    /**
     * The descriptor array holds compile time at index 0 and size at index 1. The getters below
     * and getVerbs read those indexes.
     */
    public void listingVerbsParsed(String csect, String compileTime, String size, MATTableModel model) {
        listingVerbs.put(csect, model);
        listingVerbsDescriptors.put(csect, new String[] {compileTime, size});
    }
    
    /**
     * Returns true when any row of the TUNLISTS static model has this CSECT, and false when that
     * model is not loaded. Every row is cast to TunListSRowModel.
     */
    public boolean hasListing(String csect) {
        final MATTableModel tunlists = Singletons.getAnalysisManager(displayWeakRef.get()).getStaticModel("TUNLISTS");
        if (tunlists == null) {
            return false;
        } else {
            for (final MATTableRow row : tunlists.getRows()) {
                final TunListSRowModel tunlistsRow = (TunListSRowModel)row;
                if (csect.equals(tunlistsRow.getCsect()))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Returns null when no verbs were ever parsed for the CSECT.
     */
    public String getListingCompileDate(String csect) {
        if (listingVerbsDescriptors.containsKey(csect))
            return listingVerbsDescriptors.get(csect)[0];
        return null;
    }

    public String getListingSize(String csect) {
        if (listingVerbsDescriptors.containsKey(csect))
            return listingVerbsDescriptors.get(csect)[1];
        return null;
    }

    /**
     * For the first TUNLISTS row whose CSECT matches, the cached verbs are returned only if their
     * stored compile time and size equal that row's. For example, a cached size of "1200" against
     * a row size of "1300" triggers a new request. Until the reply replaces the entry, the old
     * model is still returned, or null when nothing is cached.
     */
    public MATTableModel getVerbs(String csect) {
        final MATTableModel tunlists = Singletons.getAnalysisManager(displayWeakRef.get()).getStaticModel("TUNLISTS");
        if (tunlists == null) {
            return null;
        } else {
            for (final MATTableRow row : tunlists.getRows()) {
                final TunListSRowModel tunlistsRow = (TunListSRowModel)row;
                if (csect.equals(tunlistsRow.getCsect())) {
                    // Look in cache and check the original timestamp and size
                    if (listingVerbs.get(csect) != null) {
                        String listingCompileTime = listingVerbsDescriptors.get(csect)[0];
                        String listingSize = listingVerbsDescriptors.get(csect)[1];
                        if (listingCompileTime.equals(tunlistsRow.getCompileDate()) && listingSize.equals(tunlistsRow.getSize()))
                            return listingVerbs.get(csect);
                    }
                    // The reply is handled asynchronously, so the check just after this may still
                    // see the previous cache entry. If no entry exists, the loop goes on to later
                    // rows.
                    requestListing(csect); // Async request
                    if (listingVerbs.get(csect) != null)
                        return listingVerbs.get(csect);
                }
            }
        }
        return null;
    }
    
    /**
     * Fetches the "OFFSET STATEMENT MAP" model for the DSN and keeps only rows whose listId equals
     * program. filterBy takes, for each column, an array of accepted values.
     */
    public MATTableModel getVerbsIdeal(String dsn, String program) {
        MATTableModel model = Singletons.getAnalysisManager(displayWeakRef.get()).getModel(dsn, "OFFSET STATEMENT MAP", AnalysisManager.ANALYSIS_TYPE_ALL);
        Map<String, Object[]> args = new HashMap<String, Object[]>();
        args.put("listId", new Object[] {program});
        model = model.filterBy(args);
        return model;
    } 
    
    /**
     * The reply attachment is parsed by XMLParserUtil, and parse failures are only logged. On
     * cancel or abort, the attached temp file is deleted.
     */
    public void requestListing(final String csect) {
        Object lock = new Object();
        final ServerProxy serverProxy = Singletons.getServerProxy(displayWeakRef.get());
        ServerCallback callback = new ServerCallback() {
            public void processReply(XMLRequest reply, MATServer server) {
                try {
                    XMLParserUtil.parseXMLAttachment(reply, server);
                } catch(Exception e) {
                    log.log(Level.WARNING, "Failed to read listings from server", e);
                }
            }
            
			@Override
			public void cancel(XMLRequest reply, MATServer server) {
				deleteTempFile(reply);
			}
            
			@Override
			public boolean abort(XMLRequest reply, MATException e, MATServer server) {
				deleteTempFile(reply);
				return false;
			}
			
        };
        serverProxy.listListing(csect, 2, callback, false, true);
    }
    
    /**
     * The attached file is deleted and then removed from temp-file tracking. A null reply, or a
     * reply without an attachment, does nothing.
     */
    private void deleteTempFile(XMLRequest reply) {
		if (reply != null) {
			if (reply.hasAttachedFile()) {
				reply.getAttachedFile().delete();
				Singletons.getTempFilesManager(displayWeakRef.get()).unregisterTempFile(reply.getAttachedFile());
			}
		}
	}
    
    /**
     * Requests the TUNLISTS item at global scale, which hasListing and getVerbs read as a static
     * model from the analysis manager. Unlike requestListing, cancel and abort here also
     * disconnect from the server before deleting the temp file.
     */
    public void retrieveTunlists() {
		final ServerProxy serverProxy = Singletons.getServerProxy(displayWeakRef.get());
    	ServerCallback callback = new ServerCallback() {
            public void processReply(XMLRequest reply, MATServer server) {
                try {
                	XMLParserUtil.parseXMLAttachment(reply, server);
				} catch (Exception e) {
					log.log(Level.WARNING, "Failed to read listings from server", e);
				} 
            }
            
			@Override
			public void cancel(XMLRequest reply, MATServer server) {
				serverProxy.disconnect(server);
				deleteTempFile(reply);
			}
            
			@Override
			public boolean abort(XMLRequest reply, MATException e, MATServer server) {
				serverProxy.disconnect(server);
				deleteTempFile(reply);
				return false;
			}
			
        };
		serverProxy.list(ServerProxy.ITEM_TYPE_TUNLISTS, ServerProxy.SCALE_GLOBAL, callback, false);
    }
	
}
