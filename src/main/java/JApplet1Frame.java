import javax.swing.JFrame;

/**
 * Start outside a browser: does the browser's part for JApplet1 (init and start) and shows it
 * in a window of the applet's design size. Closing the window ends the program.
 */
public class JApplet1Frame
{
	public static void main(String args[])
		{
		JApplet1 applet = new JApplet1();
		// Browser order: init before start, and both before the frame shows the applet.
		applet.init();
		applet.start();
		JFrame frame = new JFrame("JApplet1");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(426,266);
		frame.setVisible(true);
		}
}
