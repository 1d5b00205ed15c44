/*
 * Shows server response messages to the user, either in error dialogs or as text on a "messages"
 * item of a view's status line. displayMessageforEditorView is the main entry point. It makes sure
 * the status item exists and blanks it, then looks at the response's return code and function
 * return code. From those it picks between one combined dialog built by displayErrorMessage and a
 * single short text on the status line. displayErrorMessage builds its text in static fields, so
 * that state is shared by all callers. displayErrorDialogs instead opens one dialog per message
 * using only locals.
 */
package com.ca.fmp.ims.view;

import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.MessagesType;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.ui.IViewSite;

/*
 * Class houses common methods for displaying server response messages
 */
public class Common
{
    public final static String EMPTY_SPACE_IN_CHAR = " ";
    public static String LINE_SEPARATOR = "\r\n";
    public final static int EMPTY_SPACE_TO_INSERT = 0x20;
    /**
     * Working lists and strings for displayErrorMessage. That method reassigns them at its start,
     * so they only hold the contents of the most recent call.
     */
    static ArrayList<String> shortText = new ArrayList<String>();
    static ArrayList<String> messageID = new ArrayList<String>();
    static List<String> messageText = new ArrayList<String>();
    static String messageIDFinal = "";
    static String messageTextFinal = "";
    /**
     * Only set inside displayErrorMessage's loop. With an empty message list it keeps the previous
     * call's value, or "" before any call.
     */
    static String title = "";
    
    /*
     * Constructor
     */
    public Common()
    {
        super();
    }
    
    /**
     * Main method for Testing purpose.
     * 
     * @param args
     */
    public static void main(String[] args)
    {
    }
    
    /*
     * * Method to create error dialogs.
     * @param aMessage Messages object to be displayed
     */
    public static void displayErrorDialogs(MessagesType aMessage)
    {
        int i;
        
        // Each message opens its own dialog, so N messages produce N dialogs in a row.
        for (i = 0; i < aMessage.getMessage().size(); i++)
        {
            // These locals shadow the static fields of the same names, which this method leaves
            // untouched. Null IDs and short texts become "" so the title never reads "null".
            String shortText ="";
            if(aMessage.getMessage().get(i).getShortText() != null)
                 shortText =  aMessage.getMessage().get(i).getShortText();
            String messageID  = "";
            if(aMessage.getMessage().get(i).getMessageId() != null)
                messageID =  aMessage.getMessage().get(i).getMessageId();
            
            List<String> messageText = aMessage.getMessage().get(i).getMessageText();
            
            try{
            // Shows the first entry of each message's text list; any exception, such as an
            // out-of-range index, is swallowed and that dialog is skipped.
            TT_ErrorDialog.openError(null, "Error", messageID+": "+shortText, new Throwable(messageText.get(0)));
            }
            catch(Exception e){
            	
            }
        }
        
    }
    
	/**
	 * Passes false for displayFRCZero, so a response with both codes zero leaves the status line
	 * blank.
	 */
	public static void displayMessageforEditorView(GUIResponseType returnMessage, IViewSite viewSite) {
		
		displayMessageforEditorView(returnMessage, viewSite, false);
		
	}
    
    
	public static void displayMessageforEditorView(GUIResponseType returnMessage, IViewSite viewSite, boolean displayFRCZero) {
    	
		/*Initially clear the status line*/
    	if(viewSite!= null){
    		// The item is found by its id "messages". It is added only when absent, so repeated
    		// calls reuse one status item per view site.
    		if((StatusLineContributionItem) viewSite.getActionBars().getStatusLineManager().find("messages")  == null){
    			viewSite.getActionBars().getStatusLineManager().add(new StatusLineContributionItem("messages"));
    		}
    		((StatusLineContributionItem)viewSite.getActionBars().getStatusLineManager().find("messages")).setText(EMPTY_SPACE_IN_CHAR);
    	}
		/*A non-zero return code shows all messages in an error dialog*/
		if (returnMessage != null) {
			// A non-zero overall return code takes precedence over the function return code.
			if(returnMessage.getReturnCode()!= 0){
				displayErrorMessage(returnMessage.getMessages());	
			}
			else if(returnMessage.getFunctionRC()!= 0){
				// This message id, compared case-insensitively, always goes to a dialog even when
				// it is the only message.
				if(returnMessage.getMessages().getMessage().get(0).getMessageId().equalsIgnoreCase("CAWL108E")){
					displayErrorMessage(returnMessage.getMessages());	
				}
				else if(returnMessage.getMessages().getMessage().size() > 1)
					displayErrorMessage(returnMessage.getMessages());
				else{
					if(viewSite!= null){
						// A single message with a non-zero function return code shows only its
						// short text on the status line, with no dialog.
						String messageText=returnMessage.getMessages().getMessage().get(0).getShortText();
						((StatusLineContributionItem)viewSite.getActionBars().getStatusLineManager().find("messages")).setText(messageText);
					}
				}
			}
			else if(displayFRCZero){
				// Only reached when both codes are zero and the caller asked for it. A missing
				// message list or empty messages is caught, and the status line stays blank.
				if(viewSite!= null){
					try{
						String messageText=returnMessage.getMessages().getMessage().get(0).getShortText();
						((StatusLineContributionItem)viewSite.getActionBars().getStatusLineManager().find("messages")).setText(messageText);
					}catch(NullPointerException npe){}catch(IndexOutOfBoundsException ioobe){}
				}
			}
		}
    }
    
    /*
     * Method to show all messages in a single error dialog
     */
    private  static void displayErrorMessage(MessagesType msgs){
    	
        int i;
        
        shortText = new ArrayList<String>();
        messageID = new ArrayList<String>();
        messageText = new ArrayList<String>();
        messageIDFinal = new String();
        messageTextFinal = new String();
        
        // The first pass copies each message's ID, short text and text list into three parallel
        // lists indexed alike.
        for (i = 0; i < msgs.getMessage().size(); i++) {
            shortText.add(msgs.getMessage().get(i).getShortText());
            messageID.add(msgs.getMessage().get(i).getMessageId());
            if (msgs.getMessage().get(i).getMessageText() != null)
                messageText.add(msgs.getMessage().get(i).getMessageText()+"\n");
            else
                messageText.add("");
        } 
        // Joins the lists line by line. For IDs A and B with short texts s and t, messageIDFinal
        // becomes "A : s\nB : t\n".
        for (i = 0; i < messageID.size(); i++) {
            messageIDFinal = messageIDFinal + messageID.get(i) + " : "
            + shortText.get(i)+"\n";
            title = "Error";
            // strip the list brackets and the appended newline
            messageTextFinal = messageTextFinal + messageText.get(i).substring(1, messageText.get(i).length()-2)+"\n";
        }
        // Both strings were rebuilt from scratch above, so no text from an earlier call leaks into
        // this dialog.
        TT_ErrorDialog.openError(null, title, messageIDFinal, new Throwable(messageTextFinal));
    }
    
}
