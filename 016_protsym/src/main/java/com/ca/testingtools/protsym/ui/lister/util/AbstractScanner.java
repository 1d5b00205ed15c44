package com.ca.testingtools.protsym.ui.lister.util;

import com.ca.testingtools.common.IScanSource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TypedPosition;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

public abstract class AbstractScanner implements IListerTokenScanner {
	static String cacopyright = "Copyright (c) 2016 Acme";

	private Logger log = Logger.getLogger(this.getClass().getName());
	/** The document the scanner works on */
	private IDocument doc;
	/** The range of the document the scanner works on */
	private int rangeOffset;
	private int rangeLength;
	/** the content type */
	private String contentType;
	/** The buffer */
	private String buffer;
	/** The color provider */
	private ColorProvider colorProvider;
	/** Token offset */
	private int tokenOffset;
	/** Token length */
	private int tokenLength;
	/** The lexical token to be return for a keyword word */
	private IToken keywordToken;
	private IToken stringToken;
	/** The lexical token to be return for a comment */
	private IToken commentsToken;
	/**
	 * The lexical token to be returned for everything that is not recognized as
	 * a individual token
	 */
	private IToken defaultToken;
	/** The token buffer positions */
	private List<TypedPosition> bufferPositions;
	/** The current index in the buffer */
	private int bufferIndex;
	// Available Scanners to be set by derived classes
	protected IScanSource scanner = null;
	// Set by Language specific classes
	protected String parseRegex = null;
	protected int wordGroup = 0;

	/**
	 * constructor.
	 */
	public AbstractScanner() {
		colorProvider = new ColorProvider();
		keywordToken = new Token(new TextAttribute(colorProvider.getColor(ColorProvider.KEYWORD_COLOR)));
		commentsToken = new Token(new TextAttribute(colorProvider.getColor(ColorProvider.COMMENT_COLOR)));
		stringToken = new Token(new TextAttribute(colorProvider.getColor(ColorProvider.STRING_COLOR)));
		defaultToken = new Token(new TextAttribute(colorProvider.getColor(ColorProvider.DEFAULT_COLOR)));
	} // ctor

	/**
	 * For "__code" and "__comment" the line is tokenised and the index reset. For any other type
	 * except "__source_code_category" the positions are cleared, so nextToken returns EOF.
	 */
	public void setPartialRange(IDocument document, int offset, int length, String contentType, int partitionOffset) {
		doc = document;
		rangeOffset = offset;
		rangeLength = length;
		this.contentType = contentType;
		try {
			// Both results are discarded; the calls only raise BadLocationException for a bad
			// range.
			if (contentType.equals("__source_code_category")) {
				this.doc.getNumberOfLines(offset, length);
				this.doc.getLineOfOffset(offset);
			} else if (contentType.equals("__code") || contentType.equals("__comment")) {
				this.buffer = doc.get(rangeOffset, rangeLength);
				tokenOffset = 0;
				tokenLength = 0;
				parseBuffer();
				this.bufferIndex = 0;
			} else {
				this.buffer = doc.get(rangeOffset, rangeLength);
				// In this branch tokenOffset is absolute, while the code branch keeps it relative
				// to the buffer.
				tokenOffset = rangeOffset;
				tokenLength = 0;
				this.bufferPositions = new ArrayList<TypedPosition>();
				this.bufferIndex = 0;
			}
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
	}

	public int getTokenLength() {
		return this.tokenLength;
	}

	public int getTokenOffset() {
		return this.tokenOffset;
	}

	public IToken nextToken() {
        TypedPosition tp = null;

        // Comment, non-code and empty lines push bufferIndex past the list size, which ends the
        // scan.
        if (bufferIndex < bufferPositions.size()) {
            tp = getBufferWord(bufferIndex);
            if (tp != null) {
                // Positions are relative to the line buffer, so the range start is added to make
                // them document offsets.
                tokenOffset = tp.getOffset() + rangeOffset;
                tokenLength = tp.getLength();
                bufferIndex++;
                
                return getBufferToken( tp );
            } 
            else
            {
                return Token.EOF;
            }            
        } else {
        	return Token.EOF;
        }

    } // nextToken

    public IToken nextStatement() {
        return null;
    } // nextStatement

	/**
	 * Sets the range to scan, using the document's content type at the offset.
	 */
	public void setRange(IDocument document, int offset, int length) {
		try {
			setPartialRange(document, offset, length, document.getContentType(offset), -1);
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
	}

	/**
	 * Parses the current buffer, sets the content type for comment and
	 * non-executable lines and divides the buffer into token positions.
	 */
	public void parseBuffer() {
		// A comment line overrides the content type passed in; a non-executable line becomes
		// "__other" so it is drawn as one default token.
		if (this.scanner.isCommentLine(this.buffer)) {
			contentType = "__comment";
		} else if (!this.scanner.isExecuteCode(this.buffer)) {
			contentType = "__other";
		}
		this.bufferPositions = getTypedTokens(this.buffer);
		if (this.bufferPositions == null) {
			this.bufferPositions = new ArrayList<TypedPosition>();
			// An index past the end makes the first nextToken return EOF.
			this.bufferIndex = this.bufferPositions.size() + 1;
		}
	}

	/**
	 * Returns the token position at the given index in the current buffer.
	 * 
	 * @param offset
	 *            the index of the token within the buffer
	 * @return the token position
	 */
    public TypedPosition getBufferWord(int offset) {        
        return this.bufferPositions.get (offset);
    }

    public IToken getBufferToken( TypedPosition token )
    {    	
        String word = token.getType().toUpperCase();        
        
        // Comment and other lines yield a single token covering the whole range, then force EOF on
        // the next call.
        if (contentType.equals("__comment") ) {
            bufferIndex = bufferPositions.size() + 1;
            tokenOffset = rangeOffset;
            tokenLength = rangeLength;
            return commentsToken;
            
        } else if(contentType.equals("__other") ) {
            bufferIndex = bufferPositions.size() + 1;
            tokenOffset = rangeOffset;
            tokenLength = rangeLength;
            return defaultToken; 
        } else if (ReservedWordProvider.containsWord(word, this.wordGroup)) {
            return keywordToken;
        } else if(isLiteral(token)) {
            return stringToken;  
        } else {
            return defaultToken;
        }          
    } // getBufferToken

    public boolean isLiteral(TypedPosition tokenPositon) {

        // A token is a literal only if it starts with a quote; match groups are never empty, so
        // charAt(0) is safe.
        if (tokenPositon.getType().charAt(0) == '\'') {
            return true;
        } else {
            return false;
        }
    } // isLiteral
 
    private List<TypedPosition> getTypedTokens( String input ) {    	
        // This uses the scan source's line regex, not the parseRegex field set by subclasses.
        return getTypedTokens(input, this.scanner.getLineRegex() );
    }
    
    private List<TypedPosition> getTypedTokens( String input, String regex ) {       
        
        if (input.length() > 0 && regex.length() > 0 ) {
        	
            List <TypedPosition> tokens = new ArrayList();
            Pattern pattern = Pattern.compile( regex );            
            Matcher matcher = pattern.matcher( input );   
            
            while( matcher.find() ) {
                if (matcher.group().length()>0) {
                    tokens.add( new TypedPosition( matcher.start(), matcher.end() - matcher.start(), matcher.group() ) );
                }                
            }            
            
            // Callers use null, not an empty list, to mean no tokens.
            if (tokens.isEmpty()) {
                return null;
            } else {
                return tokens;
            }                       
        } else {
            return null;
        }
        
    } // getTypedTokens

    protected abstract void setScanSource(IScanSource source);
    protected abstract void setParseRegex(String regex);
    protected abstract void setWordGroup(int group);
} // class AbstractScanner
