/**
 * Stand-in for the PrivilegeManager of Netscape Navigator, the browser that hosted the applet.
 * Outside that browser no privilege is needed to open a socket, so it grants by doing nothing.
 */
package netscape.security;

public class PrivilegeManager
{
    /**
     * Never throws here, unlike Netscape, which throws when the user refuses.
     */
    public static void enablePrivilege(String privilege)
	{
	}
}
