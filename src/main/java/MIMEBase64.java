import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Writes a file as MIME base64 (RFC 2045), in lines of at most 76 characters.
 */
public class MIMEBase64
{
    public static void encode(String fileName, PrintWriter out)
	throws IOException
	{
	    String text = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(fileName)));
	    // Lines of 76 characters, the RFC 2045 limit; the last may be shorter, and an empty file
	    // prints nothing.
	    for (int i = 0; i < text.length(); i += 76)
		out.println(text.substring(i, Math.min(i + 76, text.length())));
	}
}
