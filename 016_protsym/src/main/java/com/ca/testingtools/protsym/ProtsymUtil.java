package com.ca.testingtools.protsym;

import com.ca.testingtools.core.IConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ProtsymUtil {
	private static final String sourceClass = ProtsymUtil.class.getName();
	static Logger log = Logger.getLogger(sourceClass);
	
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	/**
	 * UNKNOWN counts as not ProtSym in isProtsym, but getType never returns it.
	 */
	public enum ProtsymType { COBOL, PLI, ASM, UNKNOWN, INVALID
	}

	/**
	 * To prevent any inheriting
	 */
	private ProtsymUtil() {
	}
	
	/**
	 * Decides if this is a ProtSym file. 
	 * 
	 * @param res
	 * @return True if one of the supported ProtSym types. False otherwise.
	 */
	public static boolean isProtsym(IResource res) {
		switch (getType(res)) {
			case UNKNOWN:
			case INVALID: {
				return (false);
			}
			default: {
				return (true);
			}
		}	
	}

	/**
	 * Determine ProtSym type of the file from its extension.
	 * 
	 * @param resource
	 * 
	 * @return        ProtsymType
	 * 
	 */
	public static ProtsymType getType(IResource resource) {
		// This instanceof check also rejects null, since null is never an instance of IResource.
		if (!(resource instanceof IResource)) {
			return (ProtsymType.INVALID);
		}

		boolean res = resource.exists();

		if (!res) {
			return (ProtsymType.INVALID);
		}

		if (!(resource instanceof IFile)) {
			return (ProtsymType.INVALID);
		}

		IFile file = (IFile)resource;

		res = file.isAccessible();

		if (!res) {
			return (ProtsymType.INVALID);
		}

		String extension = file.getFileExtension();
		// binarySearch needs FILE_EXTENSION_LIST in sorted order, or it may miss an extension that
		// is present. The match is case sensitive, so "icob" is INVALID.
		if (Arrays.binarySearch(IConstants.FILE_EXTENSION_LIST, extension) >= 0) {
			if (extension.equals("iCOB")) {
				return (ProtsymType.COBOL);
			} else if (extension.equals("iPLI")) {
				return (ProtsymType.PLI);
			} else if (extension.equals("iASM")) {
				return (ProtsymType.ASM);
			}
		}
		return ProtsymType.INVALID;
	}
	
	public static boolean isZip(IFile file) {
		boolean intertest = false;
		try {
			// Any IOException, including a file that is not a zip, counts as not a zip. A zip with
			// either a "listing" or a "metadata" entry counts.
			ZipFile zipfile = new ZipFile( file.getLocation().toFile(), ZipFile.OPEN_READ );
			ZipEntry zipEntry = zipfile.getEntry("listing");
			intertest = ( zipEntry != null );
			if ( !intertest )
				zipEntry = zipfile.getEntry("metadata");
			intertest = ( zipEntry != null );
			zipfile.close();
		} catch (IOException e) {
			intertest = false;
		}
		return intertest;
	}

	/**
	 * Returns the resource name, cut at its extension for ProtSym files.
	 * 
	 * @param res
	 * @return
	 */
	public static String getShortName( IResource res ) {
		String name = res.getName();
		
		if ( ProtsymUtil.isProtsym( res ) ) {
			String extension = res.getFileExtension();
			// lastIndexOf keeps the dot, so "PROG.iCOB" becomes "PROG.".
			int index = name.lastIndexOf(extension);
			name = name.substring(0, index);
		}
		return name;
	}
	
	/**
	 * Finds the ProtSym file of the member in its dataset folder.
	 * 	
	 * @param member
	 * @return
	 */
	public static IFile getProtsym( Member member ) {
		IFolder folder = getFolder( member.getDataset().getName() );
		if ( folder == null )
			return null;
		// The trailing dot stops "PROG" from matching "PROG2.iCOB". When several files match, the
		// first one listed is returned.
		String membername = member.getName()+".";
		try {
			for ( IResource resource : folder.members() ) {
				if ( resource.getName().startsWith(membername)
				&&  resource.getType() == IResource.FILE ) {
					return (IFile) resource;
				}
			}
		} catch (CoreException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		return null;
	}

	/**
	 * Returns the hidden workspace project that holds ProtSym files.
	 * 
	 * @return
	 */
	public static IProject getProject() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject( ".PROTSYM" );
		return project;
	}

	/**
	 * Returns the folder for the dataset, creating project and folder if needed.
	 * 	
	 * @param dsn
	 * @return
	 */
	public synchronized static IFolder getFolder( String dsn ) {
		IProject project = getProject();
		IFolder folder = null;
		try {
			if ( !project.exists() ) {
				project.create(null);
				project.open(null);
				// The project is opened before setHidden, and a project that already exists but is
				// closed is opened by the next check.
				project.setHidden(true);
			}
			
			if ( !project.isOpen() ) {
				project.open(null);
			}
			
			folder = project.getFolder(dsn);
			if ( !folder.exists() )
				folder.create(true, true, null);
		} catch (CoreException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			folder = null;
		}
		return folder;
	}
}
