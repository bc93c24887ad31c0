import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The form as the start shows it; runs under a display (Xvfb).
 */
class JApplet1Test
{
	/**
	 * The form is expected to deliver to port 25 on this address, so the server must listen there.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", "smtp"));

	/**
	 * init must run first because it creates the fields that are filled here.
	 */
	static JApplet1 send(String to, String cc)
		{
		JApplet1 applet = new JApplet1();
		applet.init();
		applet.JTextField1.setText(to);
		applet.JTextField2.setText(cc);
		applet.JTextField3.setText("Hello");
		applet.JTextArea1.setText("Body text");
		applet.JButton1.doClick();
		return applet;
		}

	@Test
	void sendFromTheFormReachesToAndCc() throws Exception
		{
		JApplet1 applet = send("to@example.org", "cc@example.org");
		MimeMessage[] got = greenMail.getReceivedMessages();
		// Two copies arrive, one for the To address and one for the Cc address.
		assertEquals(2, got.length);
		// The exact text, trailing space included, is how the form's Cc header arrives.
		assertEquals("cc@example.org <cc@example.org> ", got[0].getHeader("Cc", null));
		assertEquals("Hello", got[0].getSubject());
		MimeMultipart parts = (MimeMultipart) got[0].getContent();
		assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("Body text\r\n"));
		assertEquals("grumpy.gif", parts.getBodyPart(1).getFileName());
		assertEquals("", applet.JTextArea1.getText());
		}

	@Test
	void emptyCcFieldSendsNoCc() throws Exception
		{
		send("to@example.org", "");
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertNull(got[0].getHeader("Cc"));
		}

	@Test
	void failedSendPrintsErrorAndKeepsBody()
		{
		greenMail.stop();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The form reports a failed send by printing, so standard output is captured to check it.
		System.setOut(new PrintStream(out, true));
		JApplet1 applet;
		try
			{
			applet = send("to@example.org", "");
			}
		finally
			{
			// Restored in finally so later tests print to the console even if the send throws.
			System.setOut(console);
			}
		assertTrue(out.toString().contains(" error : "));
		assertEquals("Body text", applet.JTextArea1.getText());
		}
}
