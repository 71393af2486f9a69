/*
 * Shows the software license in a top-level window and records whether the user accepted it. The
 * constructor builds welcome and note labels, an Accept checkbox, a read-only text area filled
 * from the swlicense.txt resource, and OK and Exit buttons. OK starts disabled, and
 * itemStateChanged keeps it enabled only while Accept is checked. Pressing either button or
 * closing the window sets destroyed, disposes and calls notifyAll on the instance; isOK becomes
 * true only through OK. run() keeps the window in front until destroyed, after which a caller
 * waiting on this object reads isOK.
 */
package SolteTra;

import Utility.Resource;
import Utility.Translate;
import Utility.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class License extends Frame
        implements ItemListener, ActionListener, WindowListener, Runnable{
   
   /**
    * Font family and size shared by the text area and the bold labels.
    */
   private static final String font = "Helvetica";
   private static final int fontSize = 12;
   private Checkbox accept = null;
   private Button next = null;
   /**
    * Set by every way of closing; run() polls it to end its loop.
    */
   private boolean destroyed = false;
   /**
    * Result read by the caller: stays false unless the OK button was pressed.
    */
   boolean isOK = false;
   Button ok = null;
   Button exit = null;
   
   private void fillLicense(TextArea ta){
      ta.setFont(new Font(font, Font.PLAIN, fontSize));
      ta.setEditable(false);
      
      try{
         String text;
         // Lines are re-joined with the platform line separator, so the resource's own line
         // endings, for example CRLF, do not matter in the text area.
         String sep1=System.getProperty("line.separator");
         
      
         // Loads the whole license text from the classpath into memory through
         // Resource.getResource.
         byte[] licenseData = Resource.getResource("swlicense.txt");
 
                  BufferedReader br = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(licenseData)));
          
         while((text=br.readLine())!=null){
ta.append(text+sep1);
         }
         br.close();
      }catch (Exception e){
         // Errors end up here and are printed, and the text area keeps whatever was appended so
         // far. This covers a missing resource, and also a null byte array from getResource, which
         // makes the ByteArrayInputStream constructor throw.
         System.err.println("ERROR: ["+e+"]");
      }
   }
   
   //--------------------------------------------------
   public void itemStateChanged(ItemEvent ev){
   //--------------------------------------------------
      ok.setEnabled(accept.getState());
   }
   
   //--------------------------------------------------
   public void actionPerformed(ActionEvent ev){
   //--------------------------------------------------
      if (ev.getSource()==ok){
         // Exit leaves isOK false; both buttons then close the window the same way.
         isOK = true;
      }
      destroyed = true;
      dispose();
      // notifyAll needs this object's monitor; it wakes a thread waiting on the License instance.
      synchronized (this){
         this.notifyAll();
      }
   }
   
   //--------------------------------------------------
   public void windowClosing(WindowEvent event) {
   //--------------------------------------------------
      destroyed = true;
      // Closing the window counts as not accepting: isOK is left as is, and it can only be true if
      // OK was pressed, which already closed the window.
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
      toFront();
      try{Thread.sleep(100);}catch (Exception er) {}
      // Brings the window forward every 5 seconds until a button or a close sets destroyed, so
      // noticing the close can lag by up to 5 seconds.
      while (!destroyed) {
         toFront();
         try{Thread.sleep(5000);}catch (Exception e) {}
      }
      dispose();
   }
   
   //--------------------------------------------------
   public License(final String title){
   //--------------------------------------------------
      super(title);
      // BorderLayout places the main panel in the centre, with blank labels west and east acting
      // as side margins.
      setLayout(new BorderLayout());
      setBackground(Color.lightGray);
      
      Panel pMain = new Panel();
      pMain.setLayout(new BorderLayout());
      
      // Stacks the labels top to bottom; the empty Label objects added below act as blank lines.
      Panel pNorth = new Panel(new VerticalFlowLayout());
      
      //Welcome message
      Label lWelcome = new Label(Translate.getTranslation("Welcome to ")
              +SolteTra_2.productName+" "+SolteTra_2.productVersion+
              Translate.getTranslation(" Build ")+SolteTra_2.buildNumber+".");
      // The welcome text joins product name, version and build number from SolteTra_2, and only
      // the fixed words go through Translate. For example, name X, version 2.0 and build 15 give
      // "Welcome to X 2.0 Build 15." before translation of the fixed parts.
      lWelcome.setFont(new Font(font, Font.BOLD, fontSize));
      
      Label lLicenseInfo1 = new Label(Translate.getTranslation("This software is protected by copyright laws and may only be used"));
      Label lLicenseInfo2 = new Label(Translate.getTranslation("in accordance with the following license terms and conditions."));
   
      Label lClickYes = new Label(Translate.getTranslation("Click Accept to accept the terms and conditions."));
      Label lClickNo = new Label(Translate.getTranslation("Otherwise click Exit to quit setup."));
      
      Label lNote = new Label(Translate.getTranslation("NOTE")+" :");
      Label lNoteInfo1 = new Label(Translate.getTranslation(" - The new installed files will overwrite previously installed corresponding ones."));
      Label lNoteInfo2 = new Label(Translate.getTranslation("    Other previously installed files, however, will not be deleted"));
      Label lNoteInfo3 = new Label(Translate.getTranslation(" - Before you continue the installation process, it is recommended to read the README.TXT"));
      Label lNoteInfo4 = new Label(Translate.getTranslation("   file that is placed in the same directory where this install executable file is placed."));
      
      lNote.setFont(new Font(font, Font.BOLD, fontSize));
      lNoteInfo1.setFont(new Font(font, Font.BOLD, fontSize));
      lNoteInfo2.setFont(new Font(font, Font.BOLD, fontSize));
      lNoteInfo3.setFont(new Font(font, Font.BOLD, fontSize));
      lNoteInfo4.setFont(new Font(font, Font.BOLD, fontSize));
      
      
      pNorth.add(new Label());
      pNorth.add(lWelcome);
      pNorth.add(lLicenseInfo1);
      pNorth.add(lLicenseInfo2);
      pNorth.add(lClickYes);
      pNorth.add(lClickNo);
      pNorth.add(new Label());
      pNorth.add(lNote);
      pNorth.add(lNoteInfo1);
      pNorth.add(lNoteInfo2);
      pNorth.add(lNoteInfo3);
      pNorth.add(lNoteInfo4);
            
      Panel pFlPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
      
      // Unchecked at start, matching the disabled OK button.
      accept = new Checkbox(Translate.getTranslation("Accept"), false);
      accept.addItemListener(this);
      pFlPanel.add(accept);
      
      pNorth.add(pFlPanel);
      
      // 15 rows by 83 columns; fillLicense also sets the font and the read-only state.
      TextArea lic = new TextArea(15, 83);
      lic.setEditable(false);
      
      fillLicense(lic);
      
      pMain.add(BorderLayout.CENTER, lic);
      pMain.add(BorderLayout.NORTH, pNorth);
      
      Panel pSouth = new Panel();
      pSouth.setLayout(new BorderLayout());
      
      // OK starts disabled and is enabled only by itemStateChanged while Accept is checked.
      ok = new Button(Translate.getTranslation("OK"));
      ok.setEnabled(false);
      ok.addActionListener(this);
      
      exit = new Button(Translate.getTranslation("Exit"));
      exit.addActionListener(this);
      
      pSouth.add(BorderLayout.NORTH, new Label("  "));
      pSouth.add(BorderLayout.SOUTH, new Label("  "));    
      
      // One row of five equal cells (spacer, OK, spacer, Exit, spacer) keeps the two buttons apart
      // and centred.
      Panel pButtons = new Panel(new GridLayout(1, 5));
      Label lSpace0 = new Label(" ");
      pButtons.add(lSpace0);
      pButtons.add(ok);
      Label lSpace1= new Label(" ");
      pButtons.add(lSpace1);
      pButtons.add(exit);
      Label lSpace2 = new Label(" ");
      pButtons.add(lSpace2);
      
      pSouth.add(BorderLayout.CENTER, pButtons);
            
      pMain.add(BorderLayout.SOUTH, pSouth);
      
      addWindowListener(this);
      
      add("Center",pMain);
      
      add("West", new Label(" "));
      add("East", new Label(" "));
      
      setLocation(60, 40);
      
      // pack sizes the frame to its contents' preferred sizes, which the 15 by 83 text area
      // largely determines.
      pack();
      
      // The icon is set only when SolteTra_2 provides an image.
      if (SolteTra_2.img!=null)
         this.setIconImage(SolteTra_2.img);
   }
}
