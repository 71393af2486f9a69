/*
 * Installs productName into a folder the user picks, running either as a browser applet or
 * standalone inside a Frame built by main. start launches run on a new thread. run gets file
 * privileges, then calls buildFrame, which shows the License and DirDialog windows in turn and
 * waits on each. It reads install.ini through Resource, copies the listed package files into
 * Resource.getPath(), and unzips the archives. It then writes the launcher, config and uninstall
 * files, and finishInstall reports the result before drawFinish opens the product or exits. The
 * threads share static state: the labels and progress bar made by getProgressDialog, the
 * browser/mthd/permission privilege setup from getBrowserName, and the finished and closing flags.
 */
package SolteTra;

import Components.JProgressBar;
import Components.MsgBox;

import Utility.CopyThread;
import Utility.Resource;
import Utility.Translate;
import Utility.Unzip;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * The same class serves as applet and application; init builds the UI and start hands all slow
 * work to a separate thread so the caller's thread returns at once.
 */
public class SolteTra_2 extends Applet implements Runnable {

  static final String productName    = "ConfigWare";
  static final String productVersion = "1.40";
  /**
   * Set to "Unknown" by getBuildNumber before reading, and later cut by createConfigFiles to the
   * text after its first space.
   */
  static           String   buildNumber = "";
  /**
   * Used in the launcher script and the SMPath property; main may switch it to wjview and
   * createConfigFiles to javaw.
   */
  static           String   javaCmd   = "java";
  /**
   * 0 means no browser was detected; every privilege switch then matches no case and does nothing,
   * which is always the case standalone because getBrowserName returns early.
   */
  public static byte browser = 0;
  public static final byte NS = 1;
  public static final byte IE = 2;
  public static final byte SUN = 3;
  public static boolean PC = false;
  private static Setup setup = null;
     static Thread    thread          = null;
  private static Frame     frame = null;
  /**
   * Becomes true only at the end of a clean extractFile; finishInstall and drawFinish choose the
   * success or cancel path from it.
   */
  private static boolean   finished        = false;
     static boolean   isApplet = true;
  /**
   * Guards finishInstall so its body runs once, even when both a window close and the install
   * thread reach it.
   */
  private static Boolean   closing       = new Boolean(false);
  private static Label             title         = null;
  private static Label             upLabel       = null;
  private static Label             downLabel     = null;
  private static JProgressBar      pb            = null;
  private static SolteTra_2 wb = null;
  /**
   * Ends the repaint loop in drawFinish; set by destroy() or by a closing drawFinish call.
   */
  private static boolean   destroyed = false;
  /**
   * Holds one AllPermission instance as the single argument for mthd, which getBrowserName sets to
   * AccessController.checkPermission and the SUN cases invoke statically with a null receiver.
   */
  public static Object[] permission = new Object[1];
  public static Method mthd = null;
  public static Image      img = null;
  /**
   * Chosen in a FileDialog by the standalone run only and written to config.nms by
   * createConfigFiles when usable.
   */
  private static String browserPath = null;
  // copy thread 
  private static Thread cth1 = null;
  private static Thread cth2 = null;

  Panel            panel;
  /**
   * Copied from the License dialog's answer; false also marks a cancelled folder choice or a
   * failed buildFrame.
   */
  private boolean               isOK          = false;
  /**
   * Tells finishInstall whether a cancelled install may delete the whole install folder.
   */
  private boolean               newFolder     = false;
  /**
   * Filled from install.ini in run; bringInstallFiles later replaces each name with its full
   * destination path.
   */
  private InstallFile[] installFiles = null;

  public static void main(String[] args) {
    // Must be cleared before init so that getBrowserName skips browser detection and init builds
    // the UI with browser still 0.
    isApplet = false;
    frame = new Frame(productName + " " + productVersion
                     + " Installation");
    // The icon is looked up by a relative name, so it is found only in the current working
    // directory.
    img = Toolkit.getDefaultToolkit().getImage("dframeIcon.gif");
    if ( img != null ) { 
      frame.prepareImage(img, frame);
      frame.setIconImage(img);
    }

	// Under a VM whose java.vendor contains Microsoft, the launcher scripts use wjview instead of
	// java.
	if (System.getProperty("java.vendor").indexOf("Microsoft") != -1)
      javaCmd = "wjview";
    frame.setLayout(new BorderLayout());
    wb = new SolteTra_2();
    // No browser calls init and start here, so main calls them itself: init before the applet is
    // added and shown, start last to launch run.
    wb.init();
    frame.add("Center", wb);
    frame.setSize(500, 300);
    frame.setLocation(200, 200);
    frame.setVisible(true);
    frame.show();
    frame.toFront();
    wb.start();
  }

  public void init() {
    getBrowserName();
    // run and every method that touches files or properties repeat this same privilege switch
    // before their own work.
    try {
     switch (browser) {
      case NS:
        PrivilegeManager.enablePrivilege("UniversalFileAccess");
        PrivilegeManager.enablePrivilege("UniversalThreadAccess");
        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        break;
      case IE:
        PolicyEngine.assertPermission(PermissionID.SYSTEM);
        break;
      case SUN:
        mthd.invoke(null, permission);
        break;
     }
    } catch (Throwable t) {
      System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
      t.printStackTrace();
      return;
    }

    if (System.getProperty("os.name").startsWith("Windows"))
      PC = true;
    setup = new Setup(productName + " " + productVersion,
 					  "Installation");
    this.setLayout(new BorderLayout());
    // Must precede the setText calls: getProgressDialog is what creates title, upLabel, downLabel
    // and pb.
    panel = getProgressDialog();
    title.setText("");
    upLabel.setText("");
    downLabel.setText("");
    this.add("Center", setup);
    this.add("South", panel);
  }

  public void start() {
    // run does all copying and dialogs on this new thread, so the applet or main thread is never
    // blocked by the install.
    new Thread(this).start();
  }

  public void buildFrame() throws Exception {
    getBuildNumber();
    License li = new License(productName + " " + productVersion
                             + " Installation");
	// The License thread is started while this thread holds li's monitor, so li cannot take the
	// monitor to notify until wait has released it, and the signal cannot be missed.
	synchronized (li) {
      Thread lth = new Thread(li);
      lth.start();
      try {
          li.wait();
      } catch (Exception e) {}
	}
    isOK = li.isOK;
    li = null;
    // A declined licence ends through finishInstall with finished still false; newFolder is still
    // false then, so nothing is deleted.
    if (!isOK) {
      finishInstall();
      return;
    }
    try {
      DirDialog dir = new DirDialog(Translate.getTranslation("Select Install Folder Name:"));
      dir.setLocation(250, 250);
      dir.setSize(350, 350);
      dir.toFront();
	  // Same start-then-wait handshake as the License dialog, here on the folder chooser.
	  synchronized (dir) {
       (new Thread(dir)).start();
       dir.wait();
	  }
      String installPath = dir.getDirectory();
      dir = null;
      // A null directory means the chooser was cancelled, which ends the install like a declined
      // licence.
      if (installPath == null) {
        isOK = false;
        finishInstall();
        return;
      }
      // The applet records the chosen path in an ini file in user.home; the standalone run instead
      // asks where the browser executable is.
      if(isApplet)
        setVersionDir(installPath);
      else
        getBrowserPath();
      // The cancel path removes the install folder only when this run made it.
      newFolder = !new File(installPath, productName).exists();
      // Sets the base that Resource.getPath() returns afterwards; every later path in this class
      // is built from it.
      Resource.init(installPath);
    }catch (Exception e) {
      e.printStackTrace();
      // The exception goes back to run, which turns it into a cancel by clearing isOK.
      throw e;
    }
  }
  
  /**
   * Reads the first line-like text of buildVersion.ini, from the working directory standalone or
   * from the code base as an applet; any failure leaves "Unknown".
   */
  private void getBuildNumber(){
    InputStream   fis = null;
    String        fileName = "buildVersion.ini";
	
    buildNumber = "Unknown";
    try{
	  if(!isApplet)
          fis = new FileInputStream(fileName);
	  else{
          URL codeBase = getCodeBase();
          fis = new URL(codeBase, fileName).openStream();
	  }
      if(fis == null) return;
      // One read of available()+10 bytes. On an empty file read returns -1, new String then
      // throws, and the catch leaves buildNumber as "Unknown".
      byte[] b = new byte[fis.available() + 10];
      int n = fis.read(b);
      // Example: a file holding "Build 123\n" gives "Build 123" after trim; createConfigFiles
      // later keeps only "123".
      buildNumber = new String(b, 0, n); 
      buildNumber = buildNumber.trim();
      fis.close();
      fis = null; // release the object
      b = null;
    } catch (Exception e) { if (fis != null) Resource.closeInputStream(fis); }
  }

  public void run() {
    try {
     switch (browser) {
      case NS:
        PrivilegeManager.enablePrivilege("UniversalFileAccess");
        PrivilegeManager.enablePrivilege("UniversalThreadAccess");
        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        break;
      case IE:
        PolicyEngine.assertPermission(PermissionID.SYSTEM);
        break;
      case SUN:
        mthd.invoke(null, permission);
        break;
     }
    } catch (Throwable t) {
      System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
      t.printStackTrace();
      return;
    }
    try {
      buildFrame();
    } catch (Exception ev) { isOK=false; }
    if (!isOK) {
      finished = false;
      // As an applet with isClosing false, drawFinish repaints "Canceled" every 1.5 s until
      // destroy(); standalone it draws once and exits with status 1.
      drawFinish("Canceled", false);
      return;
    }
    // Bring the init file from JAR
    try {
	  Properties    prop = new Properties();
	  // install.ini lists numOfFiles, then nameN, sizeN and zippedN for N from 1 to numOfFiles;
	  // with numOfFiles=2 the loop reads name1 and name2.
	  byte[] initData = Resource.getResource("install.ini");
	  ByteArrayInputStream iInput = new ByteArrayInputStream(initData);
	  prop.load(iInput);
	  iInput.close();
	  initData = null;
	  iInput = null;
      // A missing key makes getProperty return null and trim throw; the catch below then sets
      // finished to false.
      int nFiles = Integer.parseInt(prop.getProperty("numOfFiles").trim());
      installFiles = new InstallFile[nFiles];
      // bring file names and sises
      for (int i = 1; i <= installFiles.length; i++) {
        String  fileName = prop.getProperty("name" + i).trim();
        long    fileSize = Long.parseLong
        			(prop.getProperty("size" + i).trim());
        // Boolean.valueOf gives true only for "true" in any letter case; any other text marks the
        // file as not zipped.
        Boolean unzip    = Boolean.valueOf
        				(prop.getProperty("zipped" + i).trim());
	installFiles[i - 1] = new InstallFile(fileName, fileSize,
							unzip.booleanValue());
      }
      // copy the package files into the install folder
      bringInstallFiles();
      for (int i = 0; i < installFiles.length; i++) {
        if (installFiles[i].isZipped()) extractFile(installFiles[i].getName());
	  }
      // Standalone writes the directories, config files, launcher, uninstall script and shortcuts;
      // the applet writes only an uninstall script.
      if(!isApplet)
          createConfigFiles();
      else
          createUninstallForWb();
    } catch (Exception e) {
      finished = false;
      e.printStackTrace();
    }
    // Runs after both success and error. finished becomes true only inside extractFile and false
    // again on any error, so an install with no zipped file ends on the Canceled path.
    finishInstall();
  }

  /**
   * Probes three security classes in turn (PolicyEngine as IE, AccessController as SUN,
   * PrivilegeManager as NS); the first probe that completes decides browser.
   */
  private static void getBrowserName() {
    if (!isApplet) return;    // We want a browser name if we ARE in applet.
	// if Microsoft Java
  	try
    {
	  // Class.forName returns a class or throws, so a missing class falls into the empty catch and
	  // the next probe runs.
	  Class c =Class.forName("com.ms.security.PolicyEngine");
  	  if (c != null)
	  {
		browser = IE;
		System.err.println("Browser = IE");
 		return;
	  }
 	}
   	catch (Throwable t) { ; }
 
  	try
  	{		 
  	  Class   c = Class.forName("java.security.AccessController"),
		  		permClass  = null;
   	  if (c != null)
      { 
	    // browser is set before the permission lookup; if that lookup fails, the catch falls
	    // through to the NS probe, which overwrites browser when PrivilegeManager exists.
	    browser = SUN;
		permClass =Class.forName("java.security.AllPermission");
		if (permClass != null)		
		{
		  // The AllPermission instance becomes the argument passed to checkPermission(Permission)
		  // on every SUN privilege call.
		  permission[0] = permClass.newInstance();
          permClass =Class.forName("java.security.Permission");
          Class[] types = { permClass };
          mthd = c.getMethod("checkPermission", types);
	  	  return;
		} else throw new RuntimeException("Security classes not found");
	  }
  	}	catch( Throwable t ){ ; }
  	
	try
  	{		 
	  Class c =Class.forName("netscape.security.PrivilegeManager");
  	  if(c!=null)
  	  {
  	    browser = NS;
		System.err.println("Browser = NS");
		return;
  	  }
 	}
   	catch( Throwable t ){ ; }
	
	
	// Reaching this point leaves browser at 0, so all privilege switches do nothing.
	System.out.println("\t *** Unknown browser.");
  }

/**
 * Copies each package file from the code base URL (applet) or the working directory (standalone)
 * into Resource.getPath(), updating the labels and progress bar per file.
 */
public void bringInstallFiles()throws IOException{
        try {
            switch (browser) {
                case NS:
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                    PrivilegeManager.enablePrivilege("UniversalThreadAccess");
                    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                    break;
                case IE:
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                    break;
                case SUN:
                    mthd.invoke(null, permission);
                    break;
            }
        } catch (Throwable t) {
            System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
            t.printStackTrace();
            return;
        }

    InputStream      is = null;
    String           s = null;
  	FileOutputStream os;
  	os = null;    
    if(isApplet){
        title.setText(Translate.getTranslation("Downloading package files... "));
        showStatus(Translate.getTranslation("Downloading package files... "));
    }else
        title.setText(Translate.getTranslation("Copying  package files... "));
    if(isApplet)
        upLabel.setText(Translate.getTranslation("Please wait while the files are being downloaded..."));
    else
        upLabel.setText(Translate.getTranslation("Please wait while the files are being copying ..."));
    try {
    for (int i = 0; i < installFiles.length; i++) {
      String name = installFiles[i].getName(); 
      // Names are joined straight onto Resource.getPath(), so that path is expected to end with a
      // separator.
      s = Resource.getPath() + name;
      os = new FileOutputStream(s); 
      // The new full path lets finishInstall's prefix test tell copied files from ones still
      // holding their source name.
      installFiles[i].setName(s);
      if (os == null)
        throw new IOException(Translate.getTranslation("Unable to open file") + ": " + s);
      is = null;
	  if(isApplet){
          URL codeBase = getCodeBase();
      	  URL url = new URL(codeBase, name);
		  is = url.openStream();
	  } else is = new FileInputStream(name);
      if (is == null)
        throw new IOException("Can not open file: " + name );
      byte[] byt = null;
      int i1 = 0;
      byt = new byte[65536];
	  if(isApplet)
          downLabel.setText(Translate.getTranslation("          Downloading ") + name + "  ...");
      else
          downLabel.setText(Translate.getTranslation("          Copying ") + name + "  ...");
      long len = installFiles[i].getSize();
      // The bar's range is the size from install.ini, not the real stream length; each chunk of up
      // to 65536 bytes advances it, so a 200000-byte file takes at least four reads.
      pb.setParams(0, len, 0, true);
      try {
        // The short sleeps here and in the loop give the UI time to repaint the labels and
        // progress bar.
        Thread.currentThread().sleep(50);
      } catch (Exception e) {}
      while ((i1 = is.read(byt)) != -1) {
        os.write(byt, 0, i1);
		try {
		  Thread.currentThread().sleep(2);
		} catch (Exception e) {}
		pb.incBar(i1);
      }
      // setFull fills the bar even when the declared size and the bytes read differ.
      pb.setFull();
      try {
        Thread.currentThread().sleep(100);
      } catch (Exception e) {}

      os.flush();
      os.close();
      os = null;
      is.close();
      is = null;
    }
    } finally {
      // Closes only the streams left open by a failed copy; a clean pass has already closed them
      // and set them to null.
      if (os != null) Resource.closeOutputStream(os);
      if (is != null) Resource.closeInputStream(is);
    }
  }
  /**
   * Unzips one copied archive into Resource.getPath(): directories first, then each file entry,
   * advancing the bar by the bytes written.
   */
  void extractFile(String aName) throws Exception {
    String slash = File.separator;
    Unzip unz = null;
    FileOutputStream outFile = null;
    try {
      switch (browser) {
        case NS:
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          PrivilegeManager.enablePrivilege("UniversalThreadAccess");
          PrivilegeManager.enablePrivilege("UniversalPropertyRead");
          break;
        case IE:
          PolicyEngine.assertPermission(PermissionID.SYSTEM);
          break;
        case SUN:
          mthd.invoke(null, permission);
          break;
       }
      } catch (Throwable t) {
        System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
       return;
     }
    try {
	  // Forces a repaint so the new labels show before extraction begins.
	  this.update(this.getGraphics());
	  paint(this.getGraphics());
	  try {
		Thread.currentThread().sleep(3);
      } catch (Exception e) {}
      title.setText(Translate.getTranslation("Extracting program files...."));
      if(isApplet)
          showStatus(Translate.getTranslation("Extracting program files...."));
      upLabel.setText(Translate.getTranslation("Please wait while the files are being extracted..."));
      downLabel.setText("");
      long curSz = 0;
      unz = new Unzip(isApplet);
      unz.setFile(aName);
      String entryName;
      // create the directory tree
	  CreateDirTree(unz.getZipDirTree());
	  // The bar runs over the archive's total uncompressed bytes, advanced by the count
	  // readZipEntryData returns for each entry.
	  long total = unz.getTotalBytes();
	  pb.setParams(0, total, 0, true);
      downLabel.setText(Translate.getTranslation("          Creating directory tree."));
      String pa = Resource.getPath();
      while((entryName = unz.readZipEntryName()) != null) {
		// Entries ending in the platform separator are directory entries, already handled by
		// CreateDirTree.
		if (entryName.endsWith(slash)) continue;
	    try {
		  Thread.currentThread().sleep(20);
		} catch (Exception e) {}
		downLabel.setText(Translate.getTranslation("          Extracting file")
						  + ": " + entryName);
	    // create output file
	    if (!isWithinPath(pa, entryName))
	      throw new IOException(Translate.getTranslation("Invalid entry name") + ": " + entryName);
    	  outFile = Resource.getFileOutputStream(pa + entryName);
		    curSz = unz.readZipEntryData(outFile);
			pb.incBar(curSz);
		  Resource.closeOutputStream(outFile);
		  outFile = null;
	  }
	  pb.setFull();
      unz.close();
      try {
        Thread.currentThread().sleep(500);
      } catch (Exception e) {}
    } catch (IOException e1) {
        System.err.println("Error extracting files: [" + e1 + "]");
        throw new Exception(e1.toString());
    } catch (Exception e) {
        System.err.println("Error extracting files: [" + e + "]");
        throw (e);
    } finally {
      if (outFile != null) Resource.closeOutputStream(outFile);
      if (unz != null) unz.close();
    }
    // Reached only when every entry was written without an exception; the early return after a
    // privilege failure skips it.
    finished = true;
  }

  /**
   * Creates each directory from the archive's list under Resource.getPath(); names outside the
   * folder or that cannot be resolved are logged and skipped rather than aborting.
   */
  private static void CreateDirTree(Vector dirs) {
    try {
      switch (browser) {
        case NS:
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          break;
        case IE:
          PolicyEngine.assertPermission(PermissionID.SYSTEM);
          break;
        case SUN:
          mthd.invoke(null, permission);
          break;
       }
      } catch (Throwable t) {
        System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
       return;
    }
    String path = Resource.getPath();
    for (int i = 0; i < dirs.size(); i++) {
      String dirName = (String)dirs.elementAt(i);
      try {
        if (!isWithinPath(path, dirName)) {
          System.err.println("Error: Invalid directory name " + dirName + ".");
          continue;
        }
      } catch (IOException e) {
        System.err.println("Error: Can not resolve the directory " + dirName + ".");
        continue;
      }
      File f = new File(path + dirName);
      // mkdirs creates any missing parents, and an already existing directory is left alone.
      if(!f.exists() && !f.mkdirs())
        System.err.println("Error: Can not create the directory " + f.toString() + ".");
	}
  }

  /**
   * Resolves both paths canonically, so ".." parts and links are resolved before comparing; a null
   * or empty base means the current directory.
   */
  private static boolean isWithinPath(String base, String name) throws IOException {
    String b = (base == null) ? "" : base;
    String root = new File(b.length() == 0 ? "." : b).getCanonicalPath();
    String target = new File(b + name).getCanonicalPath();
    // The trailing separator stops a sibling from matching: with root /opt/app, /opt/app2/x starts
    // with "/opt/app" but not with "/opt/app/".
    String prefix = root.endsWith(File.separator) ? root : root + File.separator;
    return target.equals(root) || target.startsWith(prefix);
  }

  /**
   * Builds the bottom progress panel and assigns the static title, upLabel, downLabel and pb,
   * which every later status update writes to.
   */
  static Panel getProgressDialog() {
    Panel p = new Panel();
    p.setBackground(new Color(10, 10, 90));
    p.setLayout(new BorderLayout(0,0));
    p.setCursor(new Cursor(Frame.WAIT_CURSOR));
    p.setFont(new Font("Helvetica", Font.PLAIN,14));
    title = new Label("", Label.CENTER);
    title.setForeground(Color.white);
    p.add("North", title);
    Container c1 = new Panel();
    c1.setLayout(new BorderLayout());
    upLabel = new Label("", Label.CENTER);
    upLabel.setForeground(Color.white);
    c1.add("North", upLabel);
    downLabel = new Label("", Label.LEFT);
    downLabel.setForeground(Color.white);
    c1.add("South", downLabel);
    p.add("Center", c1);
    Container c2 = new Panel(new BorderLayout());
    pb = new JProgressBar();
    c2.add(pb, "Center");
    c2.add("South", new Label(" "));
    c2.add("East", new Label("     "));
    c2.add("West", new Label("     "));
    p.add("South", c2);
    
    p.setFont(new Font("Helvetica", Font.PLAIN, 12));
    return p;
  }

  /**
   * Sends a window close to finishInstall, whose closing guard makes any second call return at
   * once.
   */
  public void windowClosing(WindowEvent e) {
    finishInstall();
  }
  public void windowOpened(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}

  private void finishInstall() {
    // The first caller sets closing and goes on; every later caller returns here.
    synchronized(closing) {
	  if (closing) return;
	  else closing = new Boolean(true);
	}
    // Clears the progress widgets so drawFinish paints its message on an empty panel.
    panel.removeAll();

    try {
      switch (browser) {
        case NS:
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          PrivilegeManager.enablePrivilege("UniversalThreadAccess");
          PrivilegeManager.enablePrivilege("UniversalPropertyRead");
          break;
        case IE:
          PolicyEngine.assertPermission(PermissionID.SYSTEM);
          break;
        case SUN:
          mthd.invoke(null, permission);
          break;
       }
      } catch (Throwable t) {
        System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
       return;
    }

    String state = null;
    MsgBox msgBox = null;
    if (isApplet)
      showStatus(Translate.getTranslation("Done"));
    // finished is false for any cancel, decline or error, so all of them show the not-completed
    // message.
    if(!finished) {
      state = Translate.getTranslation("Canceled");
      msgBox = new MsgBox(Translate.getTranslation(productName + " " +
								   productVersion + " Install"),
          Translate.getTranslation("Installation of " + productName + " " + productVersion +
									" was not completed."),
          Translate.getTranslation("All temporary files were removed."));
      // A folder that was there before keeps its files; one this run made is deleted recursively.
      if (newFolder) remove(Resource.getPath());
    } else {
	  // The applet's message adds "and starting." because drawFinish then opens index.html in the
	  // browser.
	  String end = "", cfg= "";
      if(isApplet)
          end = " and starting.";
      else
          end = ".";
      String mess = Translate.getTranslation(productName + " " + productVersion + " was successfully copied to your local drive" + end);
      if(isApplet)
          cfg = Translate.getTranslation("To start ConfigWare next time open ") +
                     Resource.getPath() + "index.html.";
      else if(DirDialog.isPC)
          cfg = Translate.getTranslation("To start ConfigWare next time use ConfigWare shortcut or run ") + Resource.getPath() + "configware.bat";
      else
          cfg = Translate.getTranslation("To start ConfigWare next time run ") + Resource.getPath() + "configware";
      msgBox = new MsgBox(Translate.getTranslation(productName + " " + 
								   productVersion + " Install"), mess, cfg);
      state = Translate.getTranslation("Finished");
    }
	msgBox.setSize(700, 110);
	// Start-then-wait handshake as with License: this thread blocks until the message box
	// notifies.
	synchronized (msgBox) {
      new Thread(msgBox).start();
      try {
        msgBox.wait();
      } catch (Exception e) {}
    }
    msgBox = null;
    // Only archives are deleted once extracted. Unzipped package files stay in the folder, and so
    // do the package files that were never copied and still hold their source names.
    if (installFiles != null)
	for (int i = 0; i < installFiles.length; i++) {
	  try {
		if (installFiles[i].isZipped() && installFiles[i].getName().startsWith(Resource.getPath()))
		  new File(installFiles[i].getName()).delete();
	  } catch (Exception e) {}
    }
    // As an applet, the browser status line shows Finished or Canceled.
    if (isApplet)
      showStatus(state);
    // isClosing true makes drawFinish paint once, then open the product or exit.
    drawFinish(state, true);
  }

  /**
   * Paints text large on the cleared panel, then on success opens index.html (applet) or exits
   * with 0, and on failure standalone exits with 1.
   */
  private void drawFinish(String text, boolean isClosing) {
    // With isClosing false an applet repaints every 1.5 s until destroy() sets destroyed;
    // standalone always breaks after the first paint.
    while (!destroyed){
        if(isClosing) // when closing, the message is drawn only once
            destroyed = true;
      else
        panel.removeAll();
      panel.setBackground(new Color(10, 10, 90));
      Graphics g = panel.getGraphics();
      g.setColor(Color.white);
      g.setFont(new Font("Helvetica", Font.BOLD, 50));
      g.drawString(text, 130, 60);
      try {           // show the finishing message it short time
        Thread.currentThread().sleep(1500);
      } catch (Exception e) {}
      if(!isApplet) break;
    }
    // finished is true only after a clean extraction, so only then is the product opened or is
    // exit status 0 used.
    if (finished) {   // Run configware
        if(isApplet){
            AppletContext ac = getAppletContext();
            try { 
		     // The local index.html is turned into a file URL so the browser can show it through
		     // showDocument.
		     URL u = new File(Resource.getPath() + "index.html").toURI().toURL();
		     try {		// show the finishing message it short time
			   Thread.currentThread().sleep(1000);
      		 } catch (Exception e) {}
			 showStatus(Translate.getTranslation("Opening ConfigWare for the first time ..."));
		     ac.showDocument(u);
            }catch(Exception e){
                e.printStackTrace();
            }
		} else {
			try {		// show the finishing message it short time
			  Thread.currentThread().sleep(1500);
		    } catch (Exception e) {}
		   frame.setVisible(false);
		   frame.dispose();
		   // On Windows the Shortcuts.exe output threads are waited on before exit, so its output
		   // is fully pumped first.
		   if (DirDialog.isPC) {
				while((cth1 != null && cth1.isAlive()) || (cth2 != null && cth2.isAlive())) {
				   try {
					  Thread.currentThread().sleep(100);
				   } catch (Exception e) {}
				}
  		    }
		   System.exit(0);
		}

    } else if(!isApplet){
          try {
              Thread.currentThread().sleep(1500);
          } catch (Exception e) {}
		frame.setVisible(false);
		frame.dispose();
		  System.exit(1);
	}
  }
// Remove files from a folder
  void remove(String dirPath) {
    // Deletes dirPath's contents depth-first, then dirPath itself; dirPath must end with a
    // separator because child names are appended to it directly.
    if (dirPath == null) return;
    try {
      switch (browser) {
        case NS:
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          PrivilegeManager.enablePrivilege("UniversalThreadAccess");
          PrivilegeManager.enablePrivilege("UniversalPropertyRead");
          break;
        case IE:
          PolicyEngine.assertPermission(PermissionID.SYSTEM);
          break;
        case SUN:
          mthd.invoke(null, permission);
          break;
       }
      } catch (Throwable t) {
        System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
       return;
    }
    try {
      File    folder = new File(dirPath);
      String  fileNames[] = folder.list();
      // list() returns null when dirPath is no directory; the resulting exception is printed and
      // nothing is deleted.
      for(int i=0; i < fileNames.length; i++) {
        File choice = new File(dirPath + fileNames[i]);
        if (choice.isDirectory()) remove(choice.getCanonicalPath() +
                                                File.separator);
        choice.delete();
      }
      folder.delete();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  public void destroy() {
    // Stops the repaint loop in drawFinish.
    destroyed = true;
  }

  /**
   * Overwrites configware.ini in user.home with the install path as its only line; write errors
   * are silently ignored.
   */
  private void setVersionDir(String path) {
    try{
        switch(browser){
            case NS:
                    PrivilegeManager.enablePrivilege("UniversalFileAccess");
                    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                    break;
            case IE:
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                    break;
            case SUN:
                    mthd.invoke(null, permission);
                    break;
        }
    }catch(Throwable t){
        System.err.println("\t *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
        return;
    }
    String     userHome = System.getProperty("user.home");
    String     fullP    = userHome + File.separator + "configware.ini"; 
    File       dsFile   = new File(fullP);
    try {
        BufferedWriter bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dsFile)));
        bf.write(path);
        bf.newLine();
        bf.flush();
        bf.close();
    } catch (Exception ei) {
    }
  }
  
  private void getBrowserPath() {
    // If the dialog is cancelled, getDirectory and getFile return null and browserPath becomes
    // text containing "null", which createConfigFiles rejects.
    FileDialog fd = new FileDialog(frame, Translate.getTranslation("Select the location of your browser path and exe file"), FileDialog.LOAD);
    fd.setLocation(200,200);
    fd.setModal(true);
    fd.show();
    browserPath = fd.getDirectory() + fd.getFile();
  }
  
  /**
   * Writes an uninstall script that deletes the whole install folder.
   */
  private void createUninstallForWb() throws IOException{
    // Create a uninstall file;
    String path = Resource.getPath();
    String fileName = path + "uninstall";
    if (DirDialog.isPC)
		fileName += ".bat";
    File ff = new File(fileName);
    BufferedWriter bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ff)));
      if (DirDialog.isPC) {
	    bf.write("@echo off");
        bf.newLine();
		bf.write("cd \"" + Resource.getPath() + "\"");
        bf.newLine();
		// Leaving the folder first means the deleting shell is not sitting in the folder it
		// removes.
		bf.write("cd ..");
        bf.newLine();
		// Remove directory
		bf.write("rd /s /q \"" + Resource.getPath() + "\"");
        bf.newLine();
      } else {
        // Single quotes in the path are closed, escaped and reopened: a'b becomes 'a'\''b', so the
        // shell sees one word.
        bf.write("rm -rf '" + Resource.getPath().replace("'", "'\\''") + "'");
        bf.newLine();
      }
    bf.flush();
    bf.close();	
  };
  
  /**
   * Creates the data directories and default config files, the launcher and uninstall scripts,
   * then the desktop shortcuts or execute bits.
   */
  private void createConfigFiles() throws IOException {
    // create files
      Properties prop   = null;
      //Create path to configuration directory; Create path to nms config files if not exists;
      String path       = Resource.getPath();
      File dsFile       = new File(path + "Nms");
      if(!dsFile.exists()) dsFile.mkdirs();
      dsFile       = new File(path + "Nms" + File.separator + 
                                              "Configuration");
      if(!dsFile.exists()) dsFile.mkdirs();
      dsFile       = new File(path + "Nms" + File.separator + "Log");
      if(!dsFile.exists()) dsFile.mkdirs();
      dsFile       = new File(path + "StatisticMonitor");
      if(!dsFile.exists()) dsFile.mkdirs();
        File dsFile1 = new File(path + "StatisticMonitor" + File.separator + "DATA");
        if(!dsFile1.exists()) dsFile1.mkdirs();
      dsFile       = new File(path + "Nms" + File.separator + "retries.ini");
  
      BufferedWriter bf = null;
      // retries.ini and timeout.ini are written only when absent, so values already in the folder
      // survive a reinstall.
      if (!dsFile.exists()) {
          bf            = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dsFile)));
          bf.write("3");
          bf.flush();
          bf.close();
      }
      dsFile       = new File(path + "Nms" + File.separator + "timeout.ini");
  
      if (!dsFile.exists()) {
          bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dsFile)));
          bf.write("5");
          bf.flush();
          bf.close();
      }
      prop = new Properties();
      FileOutputStream fos = null;
      File did2ip = new File(path + "StatisticMonitor" + File.separator + "did2ip.ini");
      // An empty Properties is saved, so these files get only the comment header and the timestamp
      // that save writes.
      if (!did2ip.exists()) {
          fos = new FileOutputStream(did2ip);
          prop.save(fos, "Device to IP mapping");
          fos.flush();
          fos.close();
      }
      File devList = new File(path + "Nms" + File.separator + "dev_list.nms");
      if (!devList.exists()) {
          fos = new FileOutputStream(devList);
          prop.save(fos, "Device List");
          fos.flush();
          fos.close();
      }
      dsFile       = new File(path + "Nms" + File.separator + "config.nms");
      // config.nms, unlike the files above, is always rewritten; prop is still empty here, so it
      // holds only the keys put below.
      fos          = new FileOutputStream(dsFile);
      
      if(browserPath != null)
        if(browserPath.lastIndexOf("null") == -1 && browserPath.compareTo("") != 0)
            prop.put("browserPath", browserPath);
      
      prop.put("addComps", "01");
      prop.put("path", path + "Nms" + File.separator);
      // "Build 123" becomes "123"; a value without a space, such as "Unknown", is kept as it is.
      if (buildNumber.compareTo("") != 0 ) {
          int ind = buildNumber.indexOf(' ');
          if (ind != -1) buildNumber = buildNumber.substring(ind + 1);
      }
      prop.put("buildNumber", buildNumber);
      // Create property for starting SM
		if (DirDialog.isPC && javaCmd.compareTo("java") == 0) javaCmd = "javaw";
		prop.put("SMPath", javaCmd + " -cp " + path + "configware.jar" + " StatisticMonitor.ExitWindow");
	    prop.save(fos, "Configuration File");
      fos.flush();
      fos.close();	
      // Create configware file:
      String fileName = path + "configware";
	    if (DirDialog.isPC)
			fileName += ".bat";
      File ff = new File(fileName);
      String startCmd = "";
      bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ff)));
      if (DirDialog.isPC) {
        bf.write("@echo off");
        bf.newLine();
      }
      bf.write("cd \"" + path + "\"");
      bf.newLine();
      if (DirDialog.isPC)
		startCmd = "start ";
	  // Windows gives start javaw -cp "<path><name>.jar" WebBased.WebBased, with the jar name
	  // being productName in lower case; Unix adds a trailing & so the script returns at once.
	  startCmd += javaCmd + " -cp " + "\"" + path + productName.toLowerCase() + ".jar" + "\"" + " WebBased.WebBased";
      if (!DirDialog.isPC) startCmd += " &";
      bf.write(startCmd);
      bf.newLine();
      bf.flush();
      bf.close();	
      
      
      // Create a uninstall file;
      fileName = path + "uninstall";
  	if (DirDialog.isPC)
    		fileName += ".bat";
      File fe = new File(fileName);
      String shortcutsCmd = "";
      bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fe)));
    if (DirDialog.isPC) {
		bf.write("@echo off");
        bf.newLine();
		bf.write("cd \"" + Resource.getPath() + "\"");
        bf.newLine();
	    // The Windows uninstall script first runs Shortcuts.exe with the install path (forward
	    // slashes) and shortcuts.ini plus remove, then deletes the folder.
	    shortcutsCmd = "\"" + Resource.getPath();
		shortcutsCmd += "Shortcuts.exe\" ";
	    shortcutsCmd += "\"" + path.replace('\\', '/') + "\"";
		shortcutsCmd += " shortcuts.ini ";
		bf.write(shortcutsCmd + "remove");
        bf.newLine();
		bf.write("cd ..");
        bf.newLine();
		// Remove directory
		bf.write("rd /s /q \"" + Resource.getPath() + "\"");
        bf.newLine();
      } else {
        bf.write("rm -rf '" + Resource.getPath().replace("'", "'\\''") + "'");
        bf.newLine();
      }
      bf.flush();
      bf.close();	
      
      // create shortcuts here
    if (DirDialog.isPC) {
      // executable file
      String[] cmdarray = new String[3];      
      // Shortcuts.exe is taken from the working directory, unlike the uninstall script, which uses
      // the copy inside the install folder.
      cmdarray[0] = System.getProperty("user.dir");
      cmdarray[0] = cmdarray[0].replace('\\', '/') + "/Shortcuts.exe";
	  cmdarray[1] = "\"" + path.replace('\\', '/') + "\"";
	  cmdarray[2] = "shortcuts.ini";
	  ff = null;
	  devList = null;
	  did2ip = null;
	  dsFile = null;
	  dsFile1 = null;
	  prop = null;
	  Process pp = null;
      pp = Runtime.getRuntime().exec(cmdarray);
	  cmdarray[0] = null;
      cmdarray[1] = null;
      cmdarray[2] = null;
      cmdarray = null;
  
      // Both process streams are pumped, since a child whose pipe fills up can block; drawFinish
      // waits for these threads before exiting.
      cth1 = new CopyThread(pp.getInputStream(), System.out);
      cth2 = new CopyThread(pp.getErrorStream(), System.out);
      cth1.start();
      cth2.start();
    } else {
      String[] cmdarray = new String[3];      
	  // chmod +x makes the launcher and the uninstall script executable; neither process is waited
	  // on.
	  cmdarray[0] = "chmod";
	  cmdarray[1] = "+x";
      cmdarray[2] = Resource.getPath() + "configware";
	  ff = null;
	  devList = null;
	  did2ip = null;
	  dsFile = null;
	  dsFile1 = null;
	  prop = null;
      Runtime.getRuntime().exec(cmdarray);
      cmdarray[2] = Resource.getPath() + "uninstall";

      Runtime.getRuntime().exec(cmdarray);
      cmdarray[0] = null;
      cmdarray[1] = null;
      cmdarray[2] = null;
      cmdarray = null;
    }
  }  
}
