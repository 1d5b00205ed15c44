package com.ca.symdump;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Constructs an in memory DumpTree from the dump tree xml.
 * 
 */
public abstract class TreeBuild {
    static final String cacopyright = "Copyright © 2016 CA";

    protected Logger log;
    protected static final String IN1T = "in1t";
    protected static final String OPEN = "open";
    protected static final String TERM = "term";
    protected String errorMessage; // from DumpTree xml document or from buildTree
    protected int errorLevel;

    /**
     * Constructor to set the logger.
     */
    public TreeBuild() {
        // Uses the runtime class name, so each subclass logs under its own logger.
        String name = this.getClass().getName();
        log = Logger.getLogger(name);
        this.errorMessage = "OK";
        this.errorLevel = 0;
    }
    
    
    /**
     * Retrieve the dump tree for the abend.
     * 
     * @param    abend Abend
     * @return   DumpTreeNode
     * @throws   TTException
     */
    public DumpTreeNode getTree(Abend abend) throws TTException {

        return buildTree(abend);
    }

    
    protected abstract DumpTreeNode buildTree(Abend abend) throws TTException;

    protected DumpTreeNode buildTree(XMLRequest xml) throws TTException {

        DumpTreeNode rootNode   = null;
        DumpTreeNode parentNode = null;
        DumpTreeNode treeNode   = null;

        String miscdata;
        String [] columns;
        String objectAddr;
        String [] parts;
        String node;
        
        int nodecount = 0;
        int level =1;
        
        
        ArrayList<SymdumpHeaderMap> headers = null;

        this.errorLevel = xml.getErrorLevel();
        if (this.errorLevel != 0) {
            this.errorMessage = String.format("ErrorLevel=%d Text=%s",
                                this.errorLevel, xml.getErrorMessage());                

            log.log(Level.WARNING, this.errorMessage, xml);
            // A non-zero error level from the server stops the build with a TTException carrying
            // the level and text.
            throw new TTException(this.errorMessage);
        }

        Element element = xml.getCommand();
        NodeList lines = element.getElementsByTagName("Line");

        if (lines.getLength() == 0) {
            this.errorMessage = "No Dump Tree returned from server";
            // Status 8 is set on the request as well, so it too shows the failure.
            xml.setStatus(8, this.errorMessage);
            log.log(Level.WARNING, this.errorMessage);
            throw new TTException(this.errorMessage);
        }

        log.log(Level.FINE, "Entering Tree Build", xml);
        Element line;
        char first;
        String recstring;

        for (int index = 0; index < lines.getLength(); index++) {
            line = (Element) lines.item(index);
            recstring = XMLFile.getStr(line);
            
            log.log(Level.FINE, recstring);            

            // Assumes every Line holds at least one character; an empty line would throw here.
            first = recstring.charAt(0);
            
            switch (first) {
                case 'H':
                    headers = SymdumpHeaderMap.buildHeaderMap(recstring, null);
                    break;

                case 'D':
                	
                    // Data lines before any 'H' header line are skipped.
                    if (headers == null) {
                        break;
                    }

              	objectAddr = line.getAttribute("OBJADDR");
                    columns = SymdumpHeaderMap.getColumns(headers, recstring);
                    
                    miscdata = columns[0];
                    if (columns.length < 2) {
                        break;
                    }

                    // strip dashes from the first column; if nothing is left
                    // the third column is used instead.
                    miscdata = miscdata.replaceAll("-", "").trim();
                    
                    // "| " is folded to "|" so that splitting on '|' gives the levels; for "A|B|C"
                    // the name is C and the level 2.
                    node = columns[1].replaceAll("\\| ", "|");
                    
                    // the last part is the name, the number of separators the level.
                    parts = node.split("\\|");
                    int partslevel = parts.length -1;
                    if (miscdata.length() == 0 && columns.length > 2) {
                        miscdata = columns[2].trim();
                    }

                    treeNode = buildNode(objectAddr, parts[parts.length - 1], miscdata);
                    treeNode.setNodeNumber(nodecount++);
                    treeNode.setLevel(partslevel);
                    // The first data line becomes the root whatever its level.
                    if (rootNode == null) {
                        rootNode   = treeNode;
                        parentNode = treeNode;
                        level = partslevel;
                        break;
                    }

                    level = parentNode.getLevel();
                    // When the new node is not deeper than the last node, findParent walks up to
                    // the nearest node with a lower level to attach it to.
                    if (level >= partslevel) {
                        parentNode = findParent(parentNode, partslevel);
                    }
                    parentNode.addChild(treeNode);

                    // Each node becomes the parent candidate for the next line, so a deeper line
                    // attaches directly under it.
                    parentNode = treeNode;
                    level = partslevel;
                    break;

            default:                
                break;
            }
        }

        log.log(Level.FINE, "Exiting Tree Build. {0} nodes added.", new Integer(nodecount));
        return rootNode;
    }

    /**
     * a Factory method to generate the appropriate tree node for different services.
     * 
     * @param objectAddr object address
     * @param name node name
     * @param miscdata additional data for the node
     * @return DumpTreeNode
     */
    protected abstract DumpTreeNode buildNode(String objectAddr, String name, String miscdata);


    /**
     * Construct a dump tree from an xml input stream.
     * @param in
     * @return the root node
     * @throws TTException
     */
    protected DumpTreeNode buildTree(InputStream in) throws TTException {
        XMLRequest xml = new XMLRequest(in);
        return buildTree(xml);
    }
    
    /**
     * Given a node and a level, walks up the tree and returns the first
     * ancestor whose level is lower than the given level.
     * 
     * @param parentNode
     * @param level
     * @return DumpTreeNode parent.
     */
    protected DumpTreeNode findParent(DumpTreeNode parentNode, int level) {
        // Recursion ends at a node with a lower level; a level at or below the root's would reach
        // a null parent.
        if (parentNode.getLevel() >= level) {
            return findParent(parentNode.getParent(), level);
        } else {
            return parentNode;
        }
    }
}
