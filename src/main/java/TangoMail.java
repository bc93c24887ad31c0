import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Plain SMTP client on port 25. It sends HELO, MAIL FROM, one RCPT TO per recipient, then DATA
 * with a multipart body and a GIF attachment, then QUIT.
 */
public class TangoMail
{
    StringBuffer sText = new StringBuffer();
    Socket s;
    // Output and Input stream
    PrintWriter pout;
    DataInputStream pin;
    
    /**
     * Each vector starts with one default entry. A Cc entry named "unknown" makes sendMail skip Cc
     * entirely.
     */
    private void initVar()
	{
	    toRecipients.put("toname", "unknown");
	    toRecipients.put("toadr", "root@localhost");
	    ccRecipients.put("ccname", "unknown");
	    ccRecipients.put("ccadr", "root@localhost");
	    toVector.addElement(toRecipients);
	    ccVector.addElement(ccRecipients);
	}
    public TangoMail(String host) 
	{
	    // Remember hostname and initialize receiver/sender list
	    smtpHost = host; 
	    initVar();
	}
    
    public TangoMail() 
	{
	    // Initialize receiver/sender list
	    initVar();
	}
    
    public void setFrom(String realName, 
			String address)
	{
	    fromName = realName;
	    fromAdr = address;
	}

    public void setDebug(boolean how)
	{
	    doDebug = how;
	}
    
    /**
     * This replaces the list rather than adding to it. Each element must be a Hashtable with
     * "toadr" and "toname".
     */
    public void addTo(Vector toRcpts)
	{
	    toVector = toRcpts;
	}

    /**
     * Elements need "ccname" and "ccadr". Only the first element's "ccname" decides whether any Cc
     * is sent.
     */
    public void addCc(Vector ccRcpts)
	{
	    ccVector = ccRcpts;
	}
    
    // sText append
    public void setContext(String text){
     // Calls accumulate: each call appends its text plus a newline to the body.
     sText.append(text + "\n");
    } 

    public void setSubject(String subject) 
	{
	    sSubject = stripLineBreaks(subject);
	}


    public void sendMail() throws MailException
	{    
	    try 
		{
		    // Setup Socket connection
		    try {
                //for netscape 
                PrivilegeManager.enablePrivilege("UniversalConnect");
                // Netscape's security manager requires this privilege before a socket connect.
                s = new Socket(smtpHost, 25);
                // readLine waits for the rest of a line no longer than checkResponse polls
                s.setSoTimeout(timeOut * 200);
            }
            catch (Exception e){
                System.out.println("Exception " + e);
                throw (new MailException("Exception " + e));
            }
		    // SMTP lines end with CRLF (RFC 5321), whatever the platform's line end
		    pout = new PrintWriter(s.getOutputStream(), true) {
			    public void println() { print("\r\n"); flush(); }
			};
		    pin = new DataInputStream(s.getInputStream());
		    // wait for reply
		    checkResponse(220);
		    // greet smtpd
		    sendOut("HELO " + authName, 250);
		    sendOut("MAIL FROM: <" + fromAdr + ">", 250);
		    
		    for (int i = 0; i < toVector.size(); i++)
			{
			    toRecipients = (Hashtable)toVector.elementAt(i);
			    toAdr = (String)toRecipients.get("toadr");
			    sendOut("RCPT TO: <" + toAdr + ">", 250);
			}
		    
		    // C. copy receiver always exist...
		    String sCcName = (String) ((Hashtable) ccVector.elementAt(0)).get("ccname");
		    if (sCcName.compareTo("unknown") != 0) 
			{
			    for (int i = 0; i < ccVector.size(); i++)
				{
				    ccRecipients = (Hashtable)ccVector.elementAt(i);
				    ccAdr = (String) ccRecipients.get("ccadr");		
				    sendOut("RCPT TO: <" + ccAdr + ">", 250);
				}
			}
		    
		    sendOut("DATA", 354);
		    if (doDebug == true)
			System.out.println("<--- SMTPmail Debug : Sending DATA Part --->");
		    pout.println("DATE: "+new Date(System.currentTimeMillis()));
		    pout.println("From: "+standardField(fromName, fromAdr));
		    pout.println("Sender: "+standardField(fromName, fromAdr));
		    for (int i = 0; i < toVector.size(); i++)
			{
			    toRecipients = (Hashtable)toVector.elementAt(i);
			    toName = (String)toRecipients.get("toname");
			    toAdr = (String)toRecipients.get("toadr");
			    pout.println("To: "+standardField(toName, toAdr));
			}
		    
		    if (sCcName.compareTo("unknown") != 0) 
			for (int i = 0; i < ccVector.size(); i++)
			    {
				ccRecipients = (Hashtable)ccVector.elementAt(i);
				ccName = (String) ccRecipients.get("ccname");
				ccAdr = (String) ccRecipients.get("ccadr");
				pout.println("Cc: "+standardField(ccName, ccAdr));
			    }
		    
		    if (fromName.compareTo("unknown") !=0)
			pout.println("Reply-To: "+standardField(fromName, fromAdr));
		    
		    pout.println("Subject: "+sSubject);
		    pout.println("MIME-Version:1.0"); 
		    // The boundary is "sb". Each part opens with "--sb", and "--sb--" closes the message.
		    pout.println("Content-Type: Multipart/mixed; boundary=\"sb\"");
		    pout.println("");
		    pout.println("--sb");
		    pout.println("");
		    if (sText.length() > 0) {
			// Dot-stuffing keeps a body line that starts with "." from being read as the end of
			// DATA.
			pout.println(dotStuff(sText.toString()).replaceAll("\r?\n", "\r\n"));
		    }
		    pout.println("--sb");
		    pout.println("Content-Type: image/gif; name=" + source);
		    pout.println("Content-Disposition: attachment;filename=\"" + source+"\"");
		    pout.println("Content-transfer-encoding: base64");
		    pout.println(""); 
		    MIMEBase64.encode(source,pout);
		    pout.println("");
		    pout.println("--sb");
		    pout.println(""); 
		    pout.println("");
		    pout.println("--sb--");
		    pout.println(""); 
		    
		    // A lone dot ends DATA, and the server must answer 250.
		    pout.println(".");
		    checkResponse(250);
		} 
	    catch (MailException e)
		{
		    closeSocket();
		    throw e;
		}
	    catch (IOException e)
		{
		    closeSocket();
		    if (doDebug == true)		
			System.out.println("<--- SMTPmail Debug : Error " + e.getMessage() + " throw exception.");
		    throw (new MailException("IOException collected: " +
					     e.getMessage()));
		}
	    // Be nice to the smtpd, say good bye ...
	    try {
                // Errors on QUIT are ignored, because the server has already accepted the mail.
                sendOut("QUIT", 221);
            } catch (MailException e) {
            }
	    // ... and close down
	    closeSocket();
	    if (doDebug == true)		
		System.out.println("<--- SMTPmail Debug : done --->");
	}	
    
    // Closes the connection to the smtpd, if one was opened
    private void closeSocket()
	{
	    try
		{
		    if (s != null)
			s.close();
		}
	    catch (IOException e)
		{
		}
	}

    // Formats "name <address> " for a header field
    private String standardField(String realName, String address) {
     // For example, ("Alex", "a@x") gives "Alex <a@x> ", with line breaks turned into spaces.
     return stripLineBreaks(realName + " <" + address + "> "); 
    }

    // Keeps user-supplied text from starting new protocol lines or headers
    private static String stripLineBreaks(String text) {
     if (text == null)
	 return null;
     // Each break becomes a space rather than being removed, so the length stays the same.
     return text.replace('\r', ' ').replace('\n', ' ');
    }

    // Doubles a leading '.' on each line of the DATA part (SMTP transparency)
    private static String dotStuff(String text) {
     // For example, ".a\n.b" becomes "..a\n..b".
     StringBuffer out = new StringBuffer(text.length());
     boolean lineStart = true;
     for (int i = 0; i < text.length(); i++) {
	 char c = text.charAt(i);
	 if (lineStart && c == '.')
	     out.append('.');
	 out.append(c);
	 // Both '\r' and '\n' set lineStart, so a dot right after CRLF is still doubled.
	 lineStart = (c == '\n' || c == '\r');
     }
     return out.toString();
    }

    private void sendOut(String msg, int respValue) 
	throws MailException
	{
	    // Send out command and verify response code
	    pout.println(stripLineBreaks(msg));
	    // doVerify is static and shared by all instances. When it is false, no replies are read
	    // after commands.
	    if (doVerify == true)
		{
		    if (doDebug == true)
			System.out.println("<--- SMTPmail Debug : Sent \n" + msg);
		    checkResponse(respValue);
		}
	}

    /**
     * Returns an empty line at once when no byte is available; once a line has begun, it waits
     * for the rest of it, even when it comes in several segments. The '\n' is dropped but any
     * '\r' is kept.
     */
    private StringBuffer readLine(DataInputStream fin) throws IOException
    {
	int b;
	StringBuffer line = new StringBuffer("");
	// Read a line byte by byte
	while (line.length() > 0 || fin.available() > 0)
	    {
		b = fin.read();
		if (b == -1 || b=='\n') break;
		line.append((char) b);
	    }	
	return line;
    }
    
    
    /**
     * Polls every 200 ms until a non-empty line arrives, up to timeOut tries (20 × 200 ms ≈ 4 s).
     * Only the first line of a multi-line reply is read.
     */
    private void checkResponse(int respValue)
	throws MailException
	{
	    // Check the respValue of smtpd
	    String response="";
	    int timeCount=0;
	    while (true)
		{
		    if (response.length() == 0)
			{
			    try
				{
				    Thread.sleep(200);
				}
			    catch (InterruptedException e)
				{
				    // ignored, just poll again
				}
			    try
				{
				    response = new String (readLine(pin));
				}
			    catch (IOException e)
				{
				    throw (new MailException("IOException while reading from smtpd : " + e.getMessage()));
				}
			    timeCount++;
			    if (timeCount > timeOut)
				throw (new MailException("SMTPmail : Timeout while waiting for smtpd response."));
			}
		    else
			break;
		}	
	    if (doDebug == true)    
		System.out.println("<--- SMTPmail Debug : Response \n" + response);
	    
	    int retval;
	    try {
		// A reply shorter than three characters or not numeric becomes 0, which never matches an
		// expected code.
		retval = Integer.parseInt(response.substring(0, 3));
	    } catch (Exception e) {
		retval = 0;
	    }
	    
	    if (retval == respValue)
		{
		    if (doDebug == true)    
			System.out.println("<--- SMTPmail Debug : Response Ok (" + retval + ")---> ");
		}
	    else
		{
		    if (doDebug == true)    
			System.out.println("<--- SMTPmail Debug : Response NOT Ok (Should be " + 
					   respValue + " but is " + retval + "Troughd exception.");
		    
		    throw (new MailException("Wrong smtpd response: Should be " + respValue +
					     ", is " + retval));
		}
	}
    
    // Private Data:
    private String smtpHost         = "localhost";
    private String fromName         = "unknown";
    private String fromAdr       = "unknown@localhost";	
    private String toName           = "unknown"; 
    private String toAdr         = "unknown@localhost";
    // Cc recipient defaults
    private String ccName = "unknown"; 
    private String ccAdr = "unknown@localhost";
    // Subject of email
    private String sSubject;
    private String authName         = "Tango_Mail";
    private Vector toVector = new Vector();
    //The vector for the Cc 
    private Vector ccVector = new Vector();
	
    private Hashtable toRecipients = new Hashtable();
    private Hashtable ccRecipients = new Hashtable();

    private boolean doDebug         = false; 
    //Static variables
    private static boolean doVerify = true;   
    /**
     * This counts 200 ms polls in checkResponse, not seconds.
     */
    private static int timeOut      = 20;
    // File sent as the attachment
    String source="grumpy.gif";

}
