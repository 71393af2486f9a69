// Example host for the applet install: it does a browser's part for SolteTra_2 and no more.
// From the project folder, with the code base folder holding the package files:
//   java -cp target/soltetra-installer-1.40.jar -Djava.security.policy=examples/applet.policy \
//        examples/AppletHost.java <code base folder>
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

  private final URL base;

  AppletHost(URL base) {
    this.base = base;
  }

  public static void main(String[] args) throws Exception {
    Applet applet = new SolteTra.SolteTra_2();
    applet.setStub(new AppletHost(new File(args[0]).getAbsoluteFile().toURI().toURL()));
    Frame frame = new Frame("Applet host");
    frame.add(applet);
    frame.setSize(500, 300);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
      }
    });
    applet.init();
    frame.setVisible(true);
    applet.start();
  }

  // AppletStub: code base and document base are the given folder.
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  // AppletContext: the status line and the documents to open go to standard output; the rest is
  // a browser without those features.
  public void showStatus(String status) { System.out.println("status: " + status); }
  public void showDocument(URL url) { System.out.println("showDocument: " + url); }
  public void showDocument(URL url, String target) { showDocument(url); }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
