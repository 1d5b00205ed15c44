/*
 * Builds an in-memory symbol tree and statement/line cross-references from the XML "metadata"
 * entry of a zip archive, or from a supplied stream, and answers qualified-name lookups against
 * them. buildOutline clears the root and recursively turns each element under "symbols" into tree
 * objects through buildTree, indexing variables and labels by bare name in names. It then reads
 * the statement tree, the line-number pairs and the alternate names, and finally stamps each
 * indexed object with the shortest qualified name that getQualifiedName can make unambiguous.
 * getQualifiedObjects splits a qualified name by the language's delimiter and narrows same-named
 * candidates by ancestry. The getInstance methods cache instances per ProtsymFile or per file
 * name.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.Statement;
import com.ca.testingtools.common.StatementType;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ASMVariable;
import com.ca.testingtools.core.CobolVariable;
import com.ca.testingtools.core.Label;
import com.ca.testingtools.core.PLIVariable;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.core.Variable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class Outline {

	static String cacopyright = "Copyright \u00a9 2016 Example Corp";

	private static final String sourceClass = Outline.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	private static final String FORMAT_NUMBER = "%06d:%s";
	private ProtsymFile protsymFile;
	/**
	 * Maps a bare symbol name to every variable or label carrying it; the lists grow when names
	 * repeat, and getQualifiedObjects disambiguates among them.
	 */
	private HashMap<String, ArrayList<TreeObject>> names;
	private HashMap<String, NamedNodeMap> altvars = new HashMap<String, NamedNodeMap>();
	/**
	 * statementXref maps statement number to line number and lineXref maps the reverse; when a
	 * number repeats, only the last pair read is kept.
	 */
	private HashMap<Integer, Integer> statementXref;
	private HashMap<Integer, Integer> lineXref;
	private int language;
	private TreeObject tree;
	private Statement stmtTree;
	private static final TreeObject[] EMPTYTREE = new TreeObject[0];
	private static final String COBOLDELIMITER = " IN | OF ";
	private static final String DEFAULTDELIMITER = "\\.";
	/**
	 * Both are created only when language is 128. PLIpointers is kept for getPLIPointerObjects,
	 * while based is set to null once bases are resolved at the end of buildOutline.
	 */
	private HashMap<Long, PLIVariable> PLIpointers = null;
	private ArrayList<PLIVariable> based = null;


	/**
	 * Cache of stream-built outlines keyed by file name and created lazily; a later request with
	 * the same name returns the first outline and ignores the new stream and language.
	 */
	private static HashMap<String, Outline> files;

	/**
	 * Reads the archive before tagging the root with the file's hash code as its owner.
	 */
	private Outline(ProtsymFile protsymFile) throws TTException {
		tree = new RootObject("root", "ROOT");
		this.protsymFile = protsymFile;
		reLoad();
		tree.setOwner(protsymFile.hashCode());
	}

	private Outline(InputStream inputStream, int language) throws TTException {
		tree = new RootObject("root", "ROOT");
		this.protsymFile = null;
		this.language = language;
		buildOutline(inputStream);
	}

	/**
	 * Any failure, such as an unreadable zip or malformed metadata, is logged and rethrown as a
	 * TTException. If the archive has no "metadata" entry, the language is refreshed but the
	 * existing tree is left as it was.
	 */
	public void reLoad() throws TTException {
		language = protsymFile.getLanguage(); 
		ZipFile zipFile;
		InputStream metadataFile = null;
		try {
			org.eclipse.core.runtime.IPath location = protsymFile.getFile().getLocation();
			File toFile = location.toFile();
			zipFile = new ZipFile(toFile, ZipFile.OPEN_READ);
			ZipEntry zipEntry = zipFile.getEntry("metadata");
			if (zipEntry != null) {
				metadataFile = zipFile.getInputStream(zipEntry);
				if (metadataFile == null) {
					throw new TTException("Missing Metadata Resource");
				}
				try {
					buildOutline(metadataFile);
				} catch (Exception e) {
					log.log(Level.WARNING, e.getClass().getSimpleName(), e);
					throw e;
				}
				zipFile.close();
			}
		} catch (Exception e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
			throw new TTException("Invalid PROTSYM File");
		}
	}

	// Each statement's range ends one byte before the offset of the statement that follows it.
	private void cleanupOffset(Statement statement) {
		ArrayList<Statement> children = getchildren(statement);
		Statement[] stmtarray = children.toArray(new Statement[children.size()]);
		// Starts at 1 so that each statement is compared with its predecessor in depth-first
		// order. A zero offset on either side leaves the earlier statement's last offset
		// unchanged; for example, offsets 100 then 140 give the first statement a last offset of
		// 139.
		for (int i = 1; i < stmtarray.length; i++) {
			int curroffset = stmtarray[i].getOffset();
			if (curroffset != 0) {
				int prioroffset = stmtarray[i-1].getOffset();
				if (prioroffset != 0) {
					stmtarray[i-1].setLastOffset(curroffset - 1);
				}
			}
		}
	}

	/**
	 * Flattens the statement tree depth-first, placing each child directly before its own
	 * descendants and leaving out the starting statement.
	 */
	private ArrayList<Statement> getchildren(Statement statement) {
		ArrayList<Statement> children = new ArrayList<>();
		for (Statement kid : statement.getChildren(null)) {
			children.add(kid);
			children.addAll(getchildren(kid));
		}
		return children;
	}
	
	
	private void buildOutline(InputStream metadata) throws TTException {
		// For language 128, buildTree fills these two collections, so they must exist before the
		// symbols are walked.
		if (language == 128) {
			based = new ArrayList<PLIVariable>();
			PLIpointers = new HashMap<Long, PLIVariable>();
		}
		XMLRequest xml = new XMLRequest(metadata);

		// Removes children left by a previous load so that reLoad rebuilds the tree from scratch.
		for (TreeObject child : tree.getChildren()) {
			tree.removeChildTree(child);
		}
		Element protsym = xml.getFirstMember();
		if (protsym == null) {
			throw new TTException("Invalid Metadata File");
		}
		NodeList nodes = protsym.getElementsByTagName("symbols");
		if (nodes.getLength() < 1) {
			throw new TTException("Invalid Metadata File");
		}
		// Each child node of the first symbols element is cast to Element, so the metadata must
		// have no text nodes there.
		NodeList symbols = nodes.item(0).getChildNodes();
		int length = symbols.getLength();

		names = new HashMap<String, ArrayList<TreeObject>>( length );

		for (int i = 0; i < length; i++) {
			buildTree((Element) symbols.item(i), tree);
		}

		nodes = protsym.getElementsByTagName("statement");
		if (nodes.getLength() > 0) {
			stmtTree = new Statement((Element) nodes.item(0));
		} else {
			// Without a statement element, an empty NOOP root is used so that hasLinenumber,
			// hasStatement and hasOffset still have a tree to query.
			stmtTree = new Statement(StatementType.NOOP, 0,0,0);
		}
		cleanupOffset(stmtTree);

		nodes = protsym.getElementsByTagName("linenumbers");
		if (nodes.getLength() > 0) {
			symbols = nodes.item(0).getChildNodes();
			length = symbols.getLength();
			statementXref = new HashMap<Integer, Integer>(length);
			lineXref = new HashMap<Integer, Integer>(length);
			for (int i = 0; i < length; i++) {
				Element item = (Element) symbols.item(i);
				// Integer.valueOf throws on a non-numeric attribute, which aborts the whole load
				// through reLoad's handler.
				Integer linenum = Integer.valueOf(item.getAttribute("linenumber"));
				Integer stmtnum = Integer.valueOf(item.getAttribute("statementnumber"));
				statementXref.put(stmtnum, linenum);
				lineXref.put(linenum, stmtnum);
			}
		} else {
			statementXref = new HashMap<Integer, Integer>(0);
			lineXref = new HashMap<Integer, Integer>(0);
		}

		nodes = protsym.getElementsByTagName("altvarnames");
		if (nodes.getLength() > 0) {
			symbols = nodes.item(0).getChildNodes();
			altvars = new HashMap<String, NamedNodeMap>(symbols.getLength());
			length = symbols.getLength();
			for (int i = 0; i < length; i++) {
				Element item = (Element) symbols.item(i);
				NamedNodeMap attrs = item.getAttributes();
				altvars.put(XMLFile.getName(item), attrs);
			}
		} else {
			altvars = new HashMap<String, NamedNodeMap>(0);
		}


		// Runs only after the whole tree and the names index exist, because getQualifiedName
		// checks ambiguity against every symbol.
		for (Map.Entry<String, ArrayList<TreeObject>> entry : names.entrySet()) {
			for (TreeObject treeObject : entry.getValue()) {
				treeObject.setAttribute("name", getQualifiedName(treeObject));
			}
		}
		// Resolves each based variable's base by handle, first from the pointer map and otherwise
		// by searching the tree; a handle found in neither leaves the base null.
		if (language == 128) {
			for (PLIVariable child : based) {
				long uniqueid = child.getBasehandle();
				PLIVariable owner = PLIpointers.get(uniqueid);
				if (owner == null) {
					owner = findBase(tree, uniqueid);
				}
				child.setBase(owner);
			}
			based = null;
		}
	}

	/**
	 * Depth-first search that checks the node before its children and returns the first
	 * PLIVariable whose handle matches, or null.
	 */
	private PLIVariable findBase(TreeObject parent, long uniqueid) {
		if (parent instanceof PLIVariable) {
			PLIVariable treeObject = (PLIVariable) parent;
			if (treeObject.getHandle() == uniqueid) {
				return treeObject;
			}
		}
		for (TreeObject child : parent.getChildren()) {
			PLIVariable treeObject = findBase(child, uniqueid);
			if (treeObject != null) {
				return treeObject;
			}
		}
		return null;
	}

	// Returns the symbol that follows the given one in statement order when its gt_dptyp is 11.
	public TreeObject getVarLenTreeobject(TreeObject varLenTreeobject) {

		// Indexes every symbol by statement number (a later symbol with the same number replaces
		// an earlier one in tos) and sorts the numbers. When the given object's name and number
		// match the entry at position j, the symbol at the next sorted position is checked.
		int varLenStmt = varLenTreeobject.getStatementNumber();
		HashMap<Integer, TreeObject> tos = new HashMap<Integer, TreeObject>( names.size() );
		ArrayList<Integer> stmts		 = new ArrayList<Integer>();
		int i=0;
		for (Object obj : names.keySet().toArray()) {
			String key = (String) obj;
			ArrayList<TreeObject> treeList = names.get(key);
			for (TreeObject treeObject : treeList) {
				Integer stmt = treeObject.getStatementNumber();
				tos.put(stmt,  treeObject);
				stmts.add(stmt);
				i++;
			}
		}

		Object[] objstmt = new Object[i];
		objstmt = stmts.toArray();

		Arrays.sort(objstmt);

		for (int j = 0; j < objstmt.length; j++) {
			TreeObject candidate = tos.get(objstmt[j]);
			if (candidate.getName().equals(varLenTreeobject.getName())) {
				if (varLenStmt == (int) objstmt[j] && j + 1 < objstmt.length) {
					TreeObject lenTree = tos.get(objstmt[j+1]);
					int dptyp = (int) Attribute.getValue("gt_dptyp", lenTree.getAttributes());
					if (dptyp == 11) {
						return lenTree;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Creates the tree object for one symbol element, attaches it under parent and recurses into
	 * the element's children. For unrecognised tags the children go straight under parent. Returns
	 * the new object; returns parent when variable construction throws, and null when a
	 * language-16 duplicate is dropped.
	 */
	private TreeObject buildTree(Element currentNode, TreeObject parent) {

		TreeObject treeobject = parent;
		if (currentNode == null) {
			return treeobject;
		}
		String tagname = currentNode.getTagName();
		TreeObject.ObjectType tagtype = TreeObject.getType(tagname);

		switch (tagtype) {
		case VARIABLE:
			try {
				switch (language) {
				case 16:
					treeobject = new ASMVariable(currentNode);
					break;
				case 32:
					treeobject = new CobolVariable(currentNode);
					break;
				case 128:
					treeobject = new PLIVariable(currentNode);
					PLIVariable plitreeobject = (PLIVariable) treeobject;
					Integer hpvltp = (Integer) Attribute.getValue("gt_pvltp", treeobject.getAttributes());
					// When bit 0x10 of gt_pvltp is set, the variable is recorded by handle so that
					// based variables can find it as their base.
					if ((hpvltp & 0x10) != 0) {
						PLIpointers.put(plitreeobject.getHandle(), plitreeobject);
					}
					if (plitreeobject.isBased()) {
						based.add(plitreeobject);
					}

					// Walk up to the enclosing procedure label.
					TreeObject ancestor = parent;
					// If parent is already a Label the loop is skipped. With no Label ancestor,
					// ancestor ends as null and the parent procedure is set to null.
					boolean searching = !(ancestor instanceof Label);
					while (searching && ancestor != null) {
						if (ancestor instanceof Label) {
							searching = false;
						} else {
							ancestor = (TreeObject) ancestor.getParent();
						}
					}
					plitreeobject.setParentProc((Label) ancestor);
				}
			} catch (TTException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
				// If the constructor threw, treeobject is still parent, so the element and its
				// children are skipped; if the exception came after construction, the new object
				// is kept.
				if (treeobject == parent) {
					return parent;
				}
			}
			((Variable) treeobject).setProgramName(protsymFile == null ? "" : protsymFile.getName());
			break;
		case STRUCTURE:
			treeobject = new Structure(currentNode);
			break;
		case LABEL:
			treeobject = new Label(currentNode);
			break;
		default:
			treeobject = parent;
		}

		// In language 16, a first child whose toString matches its parent's is dropped together
		// with its children.
		if (language == 16) {
			if (!parent.hasChildren() && parent.toString().equals(treeobject.toString())) {
				return null;
			}
		}
		parent.addChild(treeobject);
		// Only variables and labels are indexed, so structures are reachable only through the
		// tree.
		switch (treeobject.getType()) {
		case VARIABLE:
		case LABEL:
			String key = treeobject.getName();
			ArrayList<TreeObject> array = names.get(key);
			if (array == null) {
				array = new ArrayList<TreeObject>(1);
				names.put(key, array);
			}
			array.add(treeobject);
			break;
		default:
		}
		NodeList childlist = currentNode.getChildNodes();
		for (int i = 0; i < childlist.getLength(); i++) {
			buildTree((Element) childlist.item(i), treeobject);
		}
		return treeobject;
	}

	public HashMap<String, ArrayList<TreeObject>> getNames() {
		return names;
	}

	/**
	 * Returns the nearest ancestor named qualifier. It stops with null at the root or at any
	 * ancestor whose level value is negative.
	 */
	private TreeObject getParent(String qualifier, TreeObject treeObject) {

		if (treeObject == null) {
			return null;
		}
		TreeObject parent = (TreeObject) treeObject.getParent();
		if (parent == null) {
			return null;
		}
		Integer plevel = (Integer) parent.getValue("level");
		if (plevel < 0) {
			return null;
		}
		if (parent.getName().equals(qualifier)) {
			return parent;
		}
		return getParent(qualifier, parent);

	}

	/**
	 * Starts from the bare name and, while more than one symbol matches, adds the next ancestor.
	 * Language 32 appends " OF parent" and 128 prepends "parent.", so A under B under C becomes "A
	 * OF B" and then "A OF B OF C". A level below 1 gives null; language 16, and FILLER in
	 * language 32, keep the bare name.
	 */
	public String getQualifiedName(TreeObject treeObject) {

		int ilevel = (int) Attribute.getValue("level", treeObject.getAttributes());
		if (ilevel < 1) {
			return null;
		}
		String name = treeObject.getName();
		if (language == 16) {
			return name;
		} else if (language == 32 && "FILLER".equalsIgnoreCase(name)) {
			return name;
		}
		TreeObject[] namelist = getQualifiedObjects(name);
		while (namelist.length > 1) {
			StringBuilder fullname = new StringBuilder(name);
			treeObject = (TreeObject) treeObject.getParent();
			// Reaching the child of the root ends the loop and keeps the name built so far, even
			// if it is still ambiguous.
			if (treeObject.getParent() == null) {
				namelist = new TreeObject[0];
				continue;
			}
			String parentname = treeObject.getName();
			if (parentname != null) {
				switch (language) {
				case 32:
					fullname.append(" OF ");
					fullname.append(parentname);
					break;
				case 128:
					fullname.insert(0, ".");
					fullname.insert(0, parentname);
					break;
				}
			}
			name = fullname.toString();

			namelist = getQualifiedObjects(name);

		}

		return name;
	}


	/**
	 * A positive stmtnum becomes a six-digit zero-padded prefix, so 42 and "X" give "000042:X".
	 * Returns null unless exactly one object matches.
	 */
	public TreeObject getPostedTreeObject(String name, int stmtnum) {
		String key;
		if (stmtnum > 0) {
			key = String.format(FORMAT_NUMBER, stmtnum, name);
		} else {
			key = name;
		}
		TreeObject[] qualifiedObjects = getQualifiedObjects(key);
		return (qualifiedObjects.length == 1) ? qualifiedObjects[0] : null;
	}

	/**
	 * Normalises the name by trimming it, upper-casing it unless language is 128 and collapsing
	 * runs of spaces. It then strips an optional statement prefix and splits the name into parts
	 * ordered innermost first. Language 32 splits on " IN " or " OF " and keeps the order, 128
	 * splits on dots and reverses, and other languages use the whole name. For example, "A OF B"
	 * and "B.A" both yield A then B.
	 */
	public TreeObject[] getQualifiedObjects(final String fullqualifiedname) {

		if (fullqualifiedname == null) {
			return EMPTYTREE;
		}
		String qualifiedname = fullqualifiedname.trim();
		if (qualifiedname.length() == 0) {
			return EMPTYTREE;
		}
		if (language != 128) {
			qualifiedname = qualifiedname.toUpperCase();
		}
		qualifiedname = qualifiedname.replaceAll("[ ]+", " ");


		// An optional "nnnnnn:" prefix selects the symbol by statement number.
		int stmtnum = 0;
		// A prefix with nothing after the colon is not treated as a prefix. A non-numeric prefix
		// leaves stmtnum at 0 but is still removed.
		if (qualifiedname.length() > 7 && qualifiedname.charAt(6) == ':') {
			try {
				stmtnum = Integer.parseInt(qualifiedname.substring(0, 6));
			} catch (NumberFormatException nfe) {
				log.log(Level.INFO, nfe.getClass().getSimpleName(), nfe);
			}
			qualifiedname = qualifiedname.substring(7);
		}

		String[] namelist;

		switch (language) {
		case 32:
			namelist = qualifiedname.split(COBOLDELIMITER);
			break;
		case 128:
			namelist = qualifiedname.split(DEFAULTDELIMITER);
			break;
		default:
			namelist = new String[] {qualifiedname};

		}
		// split returns an empty array when the name is only delimiters, such as "." in language
		// 128; the whole name is then used as the single part.
		if (namelist.length == 0 ) {
			namelist = new String[] {qualifiedname};
		}

		ArrayList<String> qnames = new ArrayList<>(namelist.length);
		if (language == 32) {
			for (String nextname : namelist) {
				if (nextname != null) {
					qnames.add(nextname);
				}
			}
		} else {
			for (int i = namelist.length - 1; i >= 0 ; i--) {
				if (namelist[i] != null) {
					qnames.add(namelist[i]);
				}
			}
		}
		
		if (qnames.size() == 0 ) {
			return EMPTYTREE;
		}
		String candidatename = qnames.get(0);

		// A lone candidate is returned without checking any qualifiers.
		ArrayList<TreeObject> candidates = names.get(candidatename);
		if (candidates == null || candidates.size() == 0) {
			return EMPTYTREE;
		}
		if (candidates.size() > 1) {
			// A duplicate whose statement number matches is returned at once, before any qualifier
			// is checked.
			if (stmtnum != 0) {
				for (TreeObject treeObject : candidates) {
					int stmtnumber = treeObject.getStatementNumber();
					if (stmtnum == stmtnumber) {
						return new TreeObject[] {treeObject};
					}
				}
			}

			// Copied so that removals leave the lists in names untouched. Each remaining qualifier
			// drops candidates with no ancestor of that name, at any depth and in any order, and
			// filtering stops once one or no candidate is left.
			candidates = new ArrayList<TreeObject>(candidates);
			qnames.remove(0);

			for (String qname : qnames) {
				if (candidates.size() <= 1 ) {
					break;
				}
				Iterator<TreeObject> iterator = candidates.iterator();
				while (iterator.hasNext()) {
					TreeObject next = iterator.next();
					TreeObject result = getParent(qname, next);
					if (result == null) {
						iterator.remove();
					}
				}

			}
		}
		return candidates.toArray(new TreeObject[candidates.size()]);
	}

	public TreeObject getTree() {
		return tree;
	}

	public HashMap<Integer, Integer> getStatementXref() {
		return statementXref;
	}

	/**
	 * Returns 0 for a statement number with no recorded line.
	 */
	public int getLineNumber(int pstmt) {
		Integer lineNum = statementXref.get(pstmt);
		if (lineNum == null) {
			return 0;
		}
		return lineNum;
	}

	public int getLanguage() {
		return language;
	}

	public final Statement getStmtTree() {
		return stmtTree;
	}

	public final HashMap<String, NamedNodeMap> getAltVars() {
		return altvars;
	}

	public final HashMap<Integer, Integer> getLineXref() {
		return lineXref;
	}

	/**
	 * Returns 0 for a line with no recorded statement.
	 */
	public int getStatementNumber(int linenumber) {
		Integer statementNumber = lineXref.get(linenumber);
		if (statementNumber == null) {
			return 0;
		}
		return statementNumber;
	}

	public static final Outline getInstance(IFile file) throws TTException {
		ProtsymFile protsymFile = ProtsymFile.getInstance(file);
		if (protsymFile == null) {
			throw new TTException("Invalid Resource");
		}
		return getInstance(protsymFile);
	}

	/**
	 * Reuses the outline cached on the ProtsymFile, and creates and stores one on the first
	 * request.
	 */
	public static final Outline getInstance(ProtsymFile protsymFile) throws TTException {
		if (protsymFile == null) {
			throw new TTException("Invalid PROTSYM File");
		}
		Outline outline = protsymFile.getOutline();
		if (outline == null) {
			outline = new Outline(protsymFile);
			protsymFile.setOutline(outline );
		}
		return outline;
	}

	public static Outline getInstance(InputStream inputStream, String filename, int language) throws TTException {
		if (files == null) {
			files = new HashMap<String, Outline>();
		}
		Outline outline = files.get(filename);
		if (outline == null) {
			outline = new Outline(inputStream, language);
			files.put(filename, outline);
		}
		return outline;
	}

	public Statement hasLinenumber(int linenumber) {
		return stmtTree.hasLinenumber(linenumber);
	}

	public Statement hasStatement(int statementNumber) {
		return stmtTree.hasStatement(statementNumber);
	}

	public Statement hasOffset(byte[] offset, StatementType type) {
		return stmtTree.hasOffset(offset, type);
	}

	public Collection<PLIVariable> getPLIPointerObjects() {
		// Null unless language is 128.
		return (PLIpointers == null ? null : PLIpointers.values());
	}

}
