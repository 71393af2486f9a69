/*
 * Shows a top-level window in which the user picks a directory from a FileTree, and hands the
 * choice to another thread. The constructor requests privileges and picks a start directory: a
 * previous install path when running as an applet, otherwise the user's home. It also wires the
 * tree's select button to actionPerformed. run() shows the window and keeps bringing it to the
 * front until destroyed is set. The select button or closing the window stores dir (the selection
 * or null), sets destroyed, disposes and calls notifyAll on the instance, so a thread waiting on
 * this object can then read getDirectory().
 */
package SolteTra;

import Components.FileTree;

import Utility.Translate;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DirDialog
        extends Frame
        implements  ActionListener, WindowListener, Runnable{
   /**
    * Set in the constructor when os.name starts with "Windows" and passed to FileTree. It is
    * static and only ever set to true, so once one instance sets it, later instances see true as
    * well.
    */
   static boolean isPC = false;
   private FileTree tree = null;
   private Button select = null;
   /**
    * Result for the caller: the tree's selected directory after the select button is pressed, or
    * null after the window is closed or before either happens.
    */
   private String dir = null;
   /**
    * Set by both ways of ending the dialog; run() polls it to leave its front-keeping loop.
    */
   private boolean destroyed = false;
   
   //--------------------------------------------------
   public void actionPerformed(ActionEvent event)
   //--------------------------------------------------
   {
        // Requests file, thread and property privileges in the way SolteTra_2.browser selects.
        // Throwable is caught so that any error from the vendor-specific calls ends the handler
        // before the selection is read. If browser matches no case, nothing is requested and
        // handling continues.
        try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
         netscape.security.PrivilegeManager.enablePrivilege("UniversalThreadAccess");
         netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
               break;
                                  case SolteTra_2.IE:
                                       com.ms.security.PolicyEngine.assertPermission
                                            (com.ms.security.PermissionID.SYSTEM);
                                        break;
            case SolteTra_2.SUN:
                           // Invokes the static method held in SolteTra_2.mthd with
                           // SolteTra_2.permission as its argument.
                           SolteTra_2.mthd.invoke(null, SolteTra_2.permission);
               break;
            }
         } catch (Throwable t) {
            System.err.println("	 *** Failed! Permission denied by user or other exception while enabling privilege." );
            t.printStackTrace(); 
            return;
         }
      // Only the select button ends the dialog; events from any other source just repaint it.
      if(event.getSource()==select){
         setVisible(false);
         // The selection is read after hiding and before dispose. dir is stored before destroyed
         // is set, so a thread that wakes or polls finds the result already in place.
         dir = tree.getSelectedDir();
         destroyed = true;
         dispose();
         // notifyAll must run while holding this object's monitor, or it throws
         // IllegalMonitorStateException; a waiting thread must likewise synchronize on the dialog.
         synchronized (this){
            this.notifyAll();
         }
      }else{
         repaint();
      }
   }
   
   //--------------------------------------------------
   public String getDirectory()
   //--------------------------------------------------
   {
      // Null until the select button is pressed, and null again if the window was closed instead.
      return dir;
   }
   
   //--------------------------------------------------
   public void setDirectory(String file)
   //--------------------------------------------------
   {
      // Moves the tree to the given path; uses the tree built by the constructor.
      tree.setCurrentDir(file);
   }
   
   //--------------------------------------------------
   private String getPrevVersionDir(){
   //--------------------------------------------------
      
    try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
         netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
               break;
                                  case SolteTra_2.IE:
                                       com.ms.security.PolicyEngine.assertPermission
                                            (com.ms.security.PermissionID.SYSTEM);
                                        break;
            case SolteTra_2.SUN:
                           SolteTra_2.mthd.invoke(null, SolteTra_2.permission);
               break;
            }
         } catch (Throwable t) {
            System.err.println("	 *** Failed! Permission denied by user or other exception while enabling privilege." );
            t.printStackTrace(); 
            return null;
         }
      // Outside an applet the home directory is returned directly and configware.ini is never
      // read.
      String defaultDir = System.getProperty("user.home");
      if (!SolteTra_2.isApplet)
         return defaultDir;
      // the previous install directory is the first line of configware.ini in the user's home
      String fileName = defaultDir+File.separator+"configware.ini";
      File f = new File (fileName);
      if (f.exists()){
         // Any failure while reading is swallowed and falls through to return null. This includes
         // an empty file, where readLine returns null and trim throws.
         try (BufferedReader br = new BufferedReader
                    (new InputStreamReader(new FileInputStream(f)))){
            String myLine = br.readLine().trim();
            
            // The first line is used only if it names a path that exists now. For example, a line
            // "  /opt/app " is trimmed to "/opt/app" and returned only when that path is present.
            f = new File(myLine);
            if (f.exists()){
               
               return myLine;
            }
         }catch (Exception e) {}
      }
      // Null tells the constructor to fall back to the home directory.
      return null;
   }
   
   //--------------------------------------------------
   public void windowClosing(WindowEvent event) {
   //--------------------------------------------------
      dir = null;
      // Closing the window cancels: dir has been cleared to null, then the waiting thread is woken
      // the same way the select button does.
      destroyed = true;
      dispose();
      synchronized (this){
         this.notifyAll();
      }
   }
   
   //--------------------------------------------------
   public void windowOpened(WindowEvent event) {}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void windowActivated(WindowEvent event){ }
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void windowDeiconified(WindowEvent event) {}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void windowDeactivated(WindowEvent event) {}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void windowIconified(WindowEvent event){}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void windowClosed(WindowEvent event){}
   //--------------------------------------------------
   
   //--------------------------------------------------
   public void run() {
   //--------------------------------------------------
      
      show();
      // show() makes the frame visible; the short sleep lets it appear before the loop starts.
      toFront();
      try{Thread.sleep(100);}catch (Exception er) {}
      // Re-raises the window every 5 seconds while it is open. After destroyed is set, the loop
      // can take up to 5 seconds to notice before the final dispose.
      while (!destroyed) {
         toFront();
         try{Thread.sleep(5000);}catch (Exception e) {}
      }
      dispose();
   }
   
   //--------------------------------------------------
   public DirDialog (String title){
      // The title is passed through Translate before it becomes the frame title; the wait cursor
      // stays until construction finishes.
      super(Translate.getTranslation(title));
      setCursor(new Cursor(Frame.WAIT_CURSOR));
      addWindowListener(this);
      
      setBackground(Color.lightGray);
      setSize(300,300);
    try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
         netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
               break;
                                  case SolteTra_2.IE:
                                       com.ms.security.PolicyEngine.assertPermission
                                            (com.ms.security.PermissionID.SYSTEM);
                                        break;
            case SolteTra_2.SUN:
                           SolteTra_2.mthd.invoke(null, SolteTra_2.permission);
               break;
            }
         } catch (Throwable t) {
            System.err.println("	 *** Failed! Permission denied by user or other exception while enabling privilege." );
            t.printStackTrace(); 
            // On privilege failure the constructor returns here, before the tree and the select
            // button are made.
            return;
         }
      
      // Start directory: the previous install path if one is found, else user.home.
      String startDir = getPrevVersionDir();
      if (startDir==null){
         startDir = System.getProperty("user.home");
      }
      
      String os=System.getProperty("os.name");
      if(os.startsWith("Windows"))
         isPC = true;
      
      // FileTree supplies its own select button, which is fetched and listened to here instead of
      // creating one.
      tree = new FileTree(true, isPC);
      tree.setCurrentDir(startDir);
      add("Center", tree);
      select = tree.getSelectButton();
      select.addActionListener(this);
      setLocation(250,250);
      
      setCursor(Cursor.getDefaultCursor());
      if (SolteTra_2.img!=null)
         setIconImage(SolteTra_2.img);
      
      // pack() resizes the frame to the preferred size of its contents, replacing the 300x300 set
      // above.
      pack();
   }
}
