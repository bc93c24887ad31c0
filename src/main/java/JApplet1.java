import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet with To, Cc and Subj fields, a body area and a Send button. Every control is placed by
 * fixed pixel bounds.
 */
public class JApplet1 extends JApplet
{
	//{{DECLARE_CONTROLS
	JButton JButton1;
	JTextField JTextField1;
	JTextField JTextField2;
	JTextField JTextField3;
	JTextArea JTextArea1;
	JLabel JLabel1;
	JLabel JLabel2;
	JLabel JLabel3;
	//}}
	
	class SymAction implements ActionListener
		{
		/**
		 * Only JButton1 is dispatched here; any other source added to this listener is ignored
		 * until it gets its own branch.
		 */
		public void actionPerformed(ActionEvent event)
			{
			Object object = event.getSource();
			if (object == JButton1)
				JButton1_actionPerformed(event);
			}
		}
	
	public void init()
		{
		//{{CONNECTION
		// Layout for the applet frame
		getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
		// With a null layout each control below needs setBounds, or it stays zero-sized and is not
		// shown.
		getContentPane().setLayout(null);
		
		// Set design size of applet frame
		setSize(426,266);
		
		// Instantiate control and set layout
		JButton1 = new JButton();
		JButton1.setText("Send");
		JButton1.setActionCommand("Send");
		getContentPane().add(JButton1);
		JButton1.setBounds(156,204,98,26);
		JButton1.setFont(new Font("Dialog", Font.BOLD, 12));
		
		// Instantiate control and set layout
		JTextField1 = new JTextField();
		JTextField1.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(JTextField1);
		JTextField1.setBounds(120,24,195,27);
		JTextField1.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JTextField1.setBackground(Color.white);
		
		// Instantiate control and set layout
		JTextField2 = new JTextField();
		JTextField2.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(JTextField2);
		JTextField2.setBounds(120,60,195,27);
		JTextField2.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JTextField2.setBackground(Color.white);
		
		// Instantiate control and set layout
		JTextField3 = new JTextField();
		JTextField3.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(JTextField3);
		JTextField3.setBounds(120,96,195,27);
		JTextField3.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JTextField3.setBackground(Color.white);
		
		// Instantiate control and set layout
		JTextArea1 = new JTextArea();
		JTextArea1.setMargin(new Insets(0, 0, 0, 0));
		getContentPane().add(JTextArea1);
		JTextArea1.setBounds(120,144,194,37);
		JTextArea1.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JTextArea1.setBackground(Color.white);
		
		// Instantiate control and set layout
		JLabel1 = new JLabel();
		JLabel1.setText("To");
		getContentPane().add(JLabel1);
		JLabel1.setBounds(24,24,70,29);
		JLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
		JLabel1.setForeground(new Color(-10066279));
		
		// Instantiate control and set layout
		JLabel2 = new JLabel();
		JLabel2.setText("Cc");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(24,60,70,29);
		JLabel2.setFont(new Font("Dialog", Font.BOLD, 12));
		JLabel2.setForeground(new Color(-10066279));
		
		// Instantiate control and set layout
		JLabel3 = new JLabel();
		JLabel3.setText("Subj");
		getContentPane().add(JLabel3);
		JLabel3.setBounds(24,96,70,29);
		JLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
		JLabel3.setForeground(new Color(-10066279));
		//}}
		
		//{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		JButton1.addActionListener(lSymAction);
		//}}
		}
	
	/**
	 * Sends one recipient taken from the To field, and one from the Cc field when it holds an
	 * address; an empty Cc field keeps TangoMail's default Cc entry, which sends no Cc.
	 */
	void JButton1_actionPerformed(ActionEvent event)
		{
		// to avoid exception...
		try
			{
			TangoMail mail = new
					TangoMail("smtp.example");
			mail.setFrom("Alex Example", "alex@mail.example");
			Hashtable hsh = new Hashtable ();
			String toAdr = JTextField1.getText();
			// The keys "toadr" and "toname" must match the ones sendMail reads from each recipient
			// Hashtable.
			hsh.put("toadr",toAdr);
			hsh.put("toname","alex");
			Vector v = new Vector();
			v.addElement(hsh);
			mail.addTo(v);
			String ccAdr = JTextField2.getText();
			if (ccAdr.length() > 0)
				{
				Hashtable cc = new Hashtable ();
				cc.put("ccadr",ccAdr);
				cc.put("ccname",ccAdr);
				Vector vcc = new Vector();
				vcc.addElement(cc);
				mail.addCc(vcc);
				}
			mail.setSubject(JTextField3.getText());
			mail.setContext(JTextArea1.getText());
			mail.sendMail();
			// The body is cleared only when sendMail returns without throwing, so a failed send
			// keeps the typed text.
			JButton1_actionPerformed_Interaction1(event);
			}
		catch (MailException e)
			{
			// Failures go to the console only; the applet shows nothing to the user.
			System.out.println(" error : " + e.getMessage());
			}
		}
	
	void JButton1_actionPerformed_Interaction1(ActionEvent event)
		{
		try
			{
			JTextArea1.setText("");
			}
		catch (Exception e)
			{
			
			}
		}
	}
