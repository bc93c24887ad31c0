import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class TangoMailTest
{
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", "smtp"));

    /**
     * Builds a one-entry recipient list; the caller picks the keys, since To and Cc entries use
     * different ones.
     */
    static Vector list(String adrKey, String adr, String nameKey, String name)
	{
	    Hashtable h = new Hashtable();
	    h.put(adrKey, adr);
	    h.put(nameKey, name);
	    Vector v = new Vector();
	    v.addElement(h);
	    return v;
	}

    static TangoMail mailTo(String host)
	{
	    TangoMail mail = new TangoMail(host);
	    mail.setFrom("Alex", "alex@mail.example");
	    mail.addTo(list("toadr", "ann@example.org", "toname", "Ann"));
	    mail.setSubject("Hi");
	    return mail;
	}

    @Test
    void sendsOneMultipartMailToEachToAndCc() throws Exception
	{
	    // mailTo has already added Ann once.
	    TangoMail mail = mailTo("localhost");
	    Vector to = list("toadr", "ann@example.org", "toname", "Ann");
	    to.addAll(list("toadr", "ben@example.org", "toname", "Ben"));
	    // The expected To header lists Ann once, so this second addTo must replace the earlier
	    // list rather than add to it.
	    mail.addTo(to);
	    mail.addCc(list("ccadr", "cy@example.org", "ccname", "Cy"));
	    // The line break is expected to arrive folded to a space.
	    mail.setSubject("two\nlines");
	    mail.setContext("line one");
	    // A line starting with a dot must come through intact, which SMTP allows only if the
	    // sender doubles that dot.
	    mail.setContext(".dot line");
	    mail.sendMail();

	    MimeMessage[] got = greenMail.getReceivedMessages();
	    // Three copies: Ann, Ben and Cy, one each.
	    assertEquals(3, got.length);
	    MimeMessage m = got[0];
	    assertEquals("Ann <ann@example.org>, Ben <ben@example.org>",
			 InternetAddress.toString(m.getRecipients(Message.RecipientType.TO)));
	    assertEquals("Cy <cy@example.org>", InternetAddress.toString(m.getRecipients(Message.RecipientType.CC)));
	    assertEquals("two lines", m.getSubject());
	    MimeMultipart parts = (MimeMultipart) m.getContent();
	    assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("line one\r\n.dot line\r\n"));
	    assertEquals("grumpy.gif", parts.getBodyPart(1).getFileName());
	    // The attachment must match grumpy.gif in the working directory byte for byte.
	    assertArrayEquals(Files.readAllBytes(Paths.get("grumpy.gif")),
			      parts.getBodyPart(1).getInputStream().readAllBytes());
	}

    @Test
    void defaultCcEntrySendsNoCc() throws Exception
	{
	    // mailTo never calls addCc, and no Cc header may appear.
	    mailTo("localhost").sendMail();
	    MimeMessage[] got = greenMail.getReceivedMessages();
	    assertEquals(1, got.length);
	    assertNull(got[0].getHeader("Cc"));
	}

    @Test
    void debugTracesTheDialogue() throws Exception
	{
	    TangoMail mail = mailTo("localhost");
	    mail.setDebug(true);
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    PrintStream console = System.out;
	    System.setOut(new PrintStream(out, true));
	    try
		{
		    mail.sendMail();
		}
	    finally
		{
		    System.setOut(console);
		}
	    // The trace puts a line break between "Sent " and the command it sent.
	    assertTrue(out.toString().contains("<--- SMTPmail Debug : Sent \nRCPT TO: <ann@example.org>"));
	    assertTrue(out.toString().contains("<--- SMTPmail Debug : done --->"));
	}

    @Test
    void wrongReplyCodeIsMailException() throws Exception
	{
	    // Frees port 25 for a hand-made server that answers wrongly.
	    greenMail.stop();
	    try (ServerSocket server = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1")))
		{
		    // Accepts a single connection, sends a 554 greeting, and keeps the socket open for a
		    // second while the client reads it.
		    new Thread(() -> {
			    try (Socket c = server.accept())
				{
				    c.getOutputStream().write("554 no service\r\n".getBytes());
				    Thread.sleep(1000);
				}
			    catch (Exception e)
				{
				}
			}).start();
		    MailException e = assertThrows(MailException.class, () -> mailTo("localhost").sendMail());
		    // The message names the expected greeting code, 220, beside the one received.
		    assertEquals("Wrong smtpd response: Should be 220, is 554", e.getMessage());
		}
	}

    @Test
    void unknownHostIsMailException()
	{
	    // Names under .example are reserved and never resolve, so the failed lookup or connect
	    // must come out as MailException.
	    assertThrows(MailException.class, () -> mailTo("no-such-host.example").sendMail());
	}
}
