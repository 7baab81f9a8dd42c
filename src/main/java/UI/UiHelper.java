/*
 * Shared UI helpers: wrapping text into lines that fit a font and width, choosing a small, medium
 * or large image by screen size, and turning an exception into a localised message shown through a
 * callback. Only pickImage uses instance state. The width and height thresholds are set by the
 * three-argument constructor, while the no-argument one leaves both at zero.
 */
package UI;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.PIMException;

import unnamed.ActivationException;
import unnamed.ActivationRequest;
import unnamed.ApplicationSecurityException;
import unnamed.BackupDeleteException;
import unnamed.Log;
import unnamed.Messages;
import unnamed.NoDataException;
import unnamed.SettingsStore;

public class UiHelper {
    int height;
    int width;

    // the arguments are ignored, fixed size thresholds are used
    public UiHelper(int widthHint, int heightHint, int flags) {
        // With these values a 240x300 screen gets medium images and a 176x208 screen gets small
        // ones.
        width = 240;
        height = 320;
    }

    /**
     * Leaves both thresholds at zero, so pickImage then always returns the large image.
     */
    public UiHelper() {
    }
    
	// word wrapping for space separated languages, character wrapping otherwise
	public static String[] wrapText(Font aFont,String OriginalString, int maxWidth) 
	{
		String returnString[];
		String tempLine="", tempWord="";
		Vector strings = new Vector();
		String temp = null;
		try {
			// A failed read counts as an empty setting, which selects word wrapping.
			temp = SettingsStore.read("MIDletLanguage");
		}
		catch (Exception e) {
			temp = "";
		}
		if(temp.equals("")||temp.equals("en")||temp.equals("in"))
		{
			// A line break inside a word starts a word of its own, so the break starts a new line.
			OriginalString=ActivationRequest.replace(ActivationRequest.replace(OriginalString, "\n", " \n"), "  \n", " \n");
			while(true)
			{
				int pos= OriginalString.indexOf(" ");
				int len = OriginalString.length();
				// No space, or a space only as the last character, means the rest of the text is
				// the final word; the check at the end of the loop then adds the last line and
				// stops.
				if((pos==-1)||(pos==(len-1)))
				{
					if(len>0)
					{
						tempWord=OriginalString.substring(0,len);
						OriginalString="";
					}
				}
				else
				{
					tempWord=OriginalString.substring(0,pos);
					OriginalString=OriginalString.substring(pos+1,len);
				}
				if(tempWord!=null)
				{
					if(aFont.stringWidth(tempLine+" ")+aFont.stringWidth(tempWord)>=(maxWidth-10))
					{
						if(aFont.stringWidth(tempWord)>=(maxWidth-10))
						{
							temp=tempWord;
							// Drops characters from the end of the word until it fits within
							// maxWidth minus 8, but keeps at least one character so the loop
							// always makes progress.
							while((aFont.stringWidth(tempLine+" ")+aFont.stringWidth(tempWord))>=(maxWidth-8))
							{
								if(tempWord.length()==1)
									break;
								tempWord=tempWord.substring(0, tempWord.length()-1);
							}
							if(tempLine.length()>0)
								tempLine=tempLine+" "+tempWord;
							else
								tempLine=tempWord;
							strings.addElement(tempLine);
							tempLine="";
							// The cut-off tail goes back in front of the remaining text, to be
							// read as the next word.
							temp=temp.substring(tempWord.length(), temp.length());
							temp=temp+" "+OriginalString;
							OriginalString=temp;
							// the rest of the split word still has to be wrapped
							pos=0;
						}
						else
						{
							strings.addElement(tempLine);
							tempLine=ActivationRequest.replace(tempWord,"\n", "");
						}
					}
					else if(tempWord.indexOf("\n")!=-1)
					{	
						strings.addElement(tempLine);
						tempLine=ActivationRequest.replace(tempWord,"\n", "");
					}
					else
					{
						if(tempLine.equals(""))
							tempLine=tempWord;
						else
							tempLine=tempLine+" "+tempWord;
					}
				}
				if((pos==-1)||(pos==(len-1)))
				{
					strings.addElement(tempLine);
					break;
				}
			}
		}
		else
		{
			int len = OriginalString.length();
			int i = 0;
			while(i<len)
			{
				tempLine=tempLine+OriginalString.charAt(i);
				// The character that pushes the line past maxWidth minus 30 stays on the line that
				// is emitted.
				if(aFont.stringWidth(tempLine)>(maxWidth - 30))
				{
					strings.addElement(tempLine);
					tempLine="";
				}
				i++;
			}
			// This holds after every run of the loop, so the last partial line is always added,
			// and an empty input yields one empty line.
			if(i==len)
			{
				strings.addElement(tempLine);
			}
		}
		returnString = new String[strings.size()];
		strings.copyInto(returnString);
		return (returnString);
		} 
	// large icons from the height threshold on, medium from the width threshold on, else small
	public final Image pickImage(IconPathTriplet iconPathTriplet, int screenWidth,int screenHeight) throws IOException {
	    // Each threshold is tested against both dimensions, so a landscape screen gets the same
	    // size as its portrait form.
	    if(screenWidth >=height || screenHeight >= height) {
	        return Image.createImage(iconPathTriplet.large);
	    }
	    if(screenWidth >= width || screenHeight >=width) {
	        return Image.createImage(iconPathTriplet.medium);
	    }
	    return Image.createImage(iconPathTriplet.small);
	}
	public static void showException(Exception e, UICallbacks taskExecutor,String message)
	{
	    Log.trace("Exception thrown - " + e.toString());
	    String data[] = new String[1];
	    data[0] = "";
	    // The message is used only to format the PIMException text; a null message becomes an
	    // empty string.
	    if(message != null)
	    {
	        data[0] = message;
	    }
	    // The first matching type wins. An unmatched type, and a NoDataException whose data type
	    // is neither 1 nor 2, keeps the toString text.
	    String s = e.toString();
	    if(e instanceof IOException)
	    {	s = Messages.get("IOException");
	    } else
	    if(e instanceof SecurityException)
	    {
	    	s = Messages.get("PIMSecurityException");
	    } else
	    if(e instanceof ApplicationSecurityException)
	    {
	    	s = Messages.format("SecurityException", new String[] {
           		Messages.get("AppName")});
	    } else
	    if(e instanceof BackupDeleteException)
	    	s = Messages.get("BackupDeleteFailure");
	    else
	    if(e instanceof PIMException)
	    	s = Messages.format("PIMException", data);
	    else
	    if(e instanceof NoDataException)
	    {
	        int dataType = ((NoDataException) e).dataType;
	        if(dataType == 2)
		    {
			    s = Messages.get("NoDataE");
		    }
		    else if(dataType == 1)
		    {
			    s = Messages.get("NoDataC");
		    }
	    } else
	    if(e instanceof ActivationException)
	    {
	    	s = Messages.get("NetworkError");
	    }
	    taskExecutor.showError(s);
	}

}
