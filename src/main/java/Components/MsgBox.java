/*
 * Shows a two-line message with an OK button in a frame of its own. run displays the frame and
 * raises it to the front every five seconds until done runs. done is reached from OK or from
 * closing the window; it marks the box destroyed, disposes the frame and wakes every thread
 * waiting on this object's monitor.
 */
package Components;

import Utility.Translate;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A message of two lines with an OK button. Callers wait on this object's monitor; OK and window
 * close dispose the frame and notifyAll.
 */
public class MsgBox extends Frame implements ActionListener, Runnable{
   
   /**
    * Set by done on the event thread and read by run's loop on the thread that runs this box.
    */
   private boolean destroyed = false;
   
   //--------------------------------------------------
   public void actionPerformed(ActionEvent ev){
   //--------------------------------------------------
      done();
   }
   
   //--------------------------------------------------
   private void done(){
   //--------------------------------------------------
      destroyed = true;
      // The frame is disposed before waking the waiters, so a woken caller finds it already gone.
      dispose();
      // notifyAll needs the monitor held; calling it without the monitor throws
      // IllegalMonitorStateException.
      synchronized (this){
         this.notifyAll();
      }
   }
   
   //--------------------------------------------------
   public void run() {
   //--------------------------------------------------
      show();
      toFront();
      try{Thread.sleep(100);}catch (Exception er) {}
      // The loop keeps the message above other windows and ends within about five seconds after
      // done.
      while (!destroyed) {
         toFront();
         try{Thread.sleep(5000);}catch (Exception e) {}
      }
      dispose();
   }
   
   //--------------------------------------------------
   public MsgBox(String title, String line1, String line2){
   //--------------------------------------------------
      super(title);
      setLayout(new BorderLayout());
      setBackground(Color.lightGray);
      
      Panel pLines = new Panel(new GridLayout(2, 1));
      Label l1 = new Label(line1, Label.CENTER);
      l1.setFont(new Font("Helvetica", Font.BOLD, 12));
      pLines.add(l1);
      pLines.add(new Label(line2, Label.CENTER));
      add("Center", pLines);
      
      Panel pButtons = new Panel(new FlowLayout(FlowLayout.CENTER));
      // The only button in the box; Driver presses it as the first Button it finds.
      Button ok = new Button(Translate.getTranslation("OK"));
      ok.addActionListener(this);
      pButtons.add(ok);
      add("South", pButtons);
      
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent event){
            // Closing the window counts the same as pressing OK, so waiters are woken in both
            // cases.
            done();
         }
      });
      setLocation(150, 250);
   }
}
