// Stand-in, for compiling only, for the privilege manager that Netscape's Java VM gave signed
// applets. It never reaches the build output: at run time its absence is what tells the installer
// that it is not inside that browser.
package netscape.security;

public class PrivilegeManager {
   public static void enablePrivilege(String target) {}
}
