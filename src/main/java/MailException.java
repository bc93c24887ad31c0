/**
 * Checked exception that TangoMail raises for connection failures, wrong smtpd reply codes and
 * reply timeouts, carrying a text that JApplet1 prints.
 */
public class MailException extends Exception
{
    public MailException(String what)
    {
	super(what);
    }
}
