package SolteTra;

import Components.JProgressBar;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main class of the JVM that InstallerTest starts: runs MAINCLASS with ARGS, then works its
 * windows as a user would and prints what they show. Usage: Driver MAINCLASS STEPS ARGS..., with
 * STEPS separated by commas:
 *   exit, accept   the License window: tick Accept, then press Exit or OK
 *   pick:NAME      the folder picker: enter the subfolder NAME and press Select
 *   close          close the folder picker
 *   browser:PATH   the browser-location dialog: choose PATH, or cancel where PATH is empty
 *   ok             wait for the closing message, printing the progress bar meanwhile; press OK
 *   host           close the applet host's window
 */
public class Driver {

  private static int lastBar = -1;

  public static void main(String[] args) {
    try {
      Class.forName(args[0]).getMethod("main", String[].class)
           .invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
      for (String step : args[1].split(",")) {
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.equals("exit") || step.equals("accept")) {
          License li = await(License.class);
          for (Window w : Window.getWindows())
            if (w.isShowing()) print(w);
          System.out.println("OK enabled: " + li.ok.isEnabled());
          Checkbox accept = find(li, Checkbox.class).get(0);
          EventQueue.invokeAndWait(() -> {
            accept.setState(true);
            accept.dispatchEvent(new ItemEvent(accept, ItemEvent.ITEM_STATE_CHANGED,
                                               accept.getLabel(), ItemEvent.SELECTED));
          });
          System.out.println("OK enabled: " + li.ok.isEnabled());
          press(step.equals("exit") ? li.exit : li.ok);
        } else if (step.startsWith("pick:")) {
          DirDialog d = await(DirDialog.class);
          print(d);
          List list = find(d, List.class).get(0);
          EventQueue.invokeAndWait(() -> list.dispatchEvent(
              new ActionEvent(list, ActionEvent.ACTION_PERFORMED, arg)));
          press(button(d, "Select"));
        } else if (step.equals("close")) {
          DirDialog d = await(DirDialog.class);
          print(d);
          close(d);
        } else if (step.startsWith("browser:")) {
          FileDialog fd = await(FileDialog.class);
          // Its window shows before the toolkit fills it with its buttons: OK, Filter, Cancel.
          while (find(fd, Button.class).size() < 3) Thread.sleep(10);
          if (arg.isEmpty()) {
            press(find(fd, Button.class).get(2));
          } else {
            File f = new File(arg);
            EventQueue.invokeAndWait(() -> {
              fd.setDirectory(f.getParent());
              fd.setFile(f.getName());
            });
            press(find(fd, Button.class).get(0));
          }
        } else if (step.equals("ok")) {
          Components.MsgBox m = await(Components.MsgBox.class);
          print(m);
          press(find(m, Button.class).get(0));
        } else if (step.equals("host")) {
          // The applet still draws its last message into the host's window.
          Thread.sleep(1000);
          for (Frame f : Frame.getFrames())
            if (f.isShowing() && !find(f, Applet.class).isEmpty()) close(f);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      System.exit(99);
    }
  }

  /** The share of the bar's width that its painting fills, in percent. */
  public static int barPercent(Component bar) {
    int w = bar.getWidth();
    BufferedImage img = new BufferedImage(w, bar.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    bar.paint(g);
    g.dispose();
    int filled = 0;
    for (int x = 1; x < w - 1; x++)
      if (img.getRGB(x, 1) != Color.white.getRGB()) filled++;
    return Math.round(100f * filled / (w - 2));
  }

  /** Waits for a showing window of that type, printing each change of the progress bar. */
  private static <T extends Window> T await(Class<T> type) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && type.isInstance(w)) return type.cast(w);
        for (JProgressBar bar : find(w, JProgressBar.class)) {
          if (!bar.isShowing()) continue;
          int p = barPercent(bar);
          if (p != lastBar) System.out.println("bar=" + p);
          lastBar = p;
        }
      }
      Thread.sleep(2);
    }
    throw new IllegalStateException("no " + type.getSimpleName() + " window");
  }

  private static <T> ArrayList<T> find(Component c, Class<T> type) {
    ArrayList<T> found = new ArrayList<>();
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
    return found;
  }

  private static Button button(Container c, String label) {
    for (Button b : find(c, Button.class))
      if (b.getLabel().equals(label)) return b;
    throw new IllegalStateException("no button " + label);
  }

  private static void print(Window w) {
    String name = w.getClass().getSimpleName() + ": ";
    for (Component c : find(w, Component.class)) {
      String text = c instanceof Label ? ((Label) c).getText()
                  : c instanceof Button ? ((Button) c).getLabel()
                  : c instanceof Checkbox ? ((Checkbox) c).getLabel()
                  : c instanceof TextArea ? ((TextArea) c).getText() : "";
      for (String line : text.split("\\R"))
        if (!line.isBlank()) System.out.println(name + line.trim());
    }
  }

  private static void press(Button b) throws Exception {
    EventQueue.invokeAndWait(() -> b.dispatchEvent(
        new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
  }

  private static void close(Window w) throws Exception {
    EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
  }
}
