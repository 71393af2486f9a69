/*
 * Lets the user browse folders. setCurrentDir shows the folder's path in the label and fills the
 * list with its sorted entries, keeping only subfolders when dirsOnly is set. A double click on
 * the list or the Up button reaches actionPerformed, and a drive pick reaches itemStateChanged;
 * each one calls setCurrentDir again. getSelectedDir returns the highlighted entry under the
 * current folder, or the current folder when nothing is highlighted. setCurrentDir has to run once
 * before any of these, because current starts as null.
 */
package Components;

import Utility.Translate;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;

/**
 * A folder browser: the current folder's path above the list of its subfolders. A double click
 * enters a subfolder, Up goes to the parent and, on a PC, the drive list switches drives. The
 * Select button is laid out here; its listener is the caller's.
 */
public class FileTree extends Panel implements ActionListener, ItemListener{
   
   private boolean dirsOnly = true;
   /**
    * Stays null until the first setCurrentDir; actionPerformed and getSelectedDir both read it.
    */
   private File current = null;
   private Label path = new Label();
   private List list = new List(12);
   /**
    * Stays null unless isPC, so itemStateChanged can only fire on a PC.
    */
   private Choice drives = null;
   private Button up = null;
   private Button select = null;
   
   //--------------------------------------------------
   public FileTree(boolean dirsOnly, boolean isPC){
   //--------------------------------------------------
      this.dirsOnly = dirsOnly;
      setLayout(new BorderLayout());
      
      Panel pNorth = new Panel(new BorderLayout());
      pNorth.add("Center", path);
      if (isPC){
         drives = new Choice();
         File[] roots = File.listRoots();
         // Each root's path, such as "C:\", is the item text that itemStateChanged hands straight
         // to setCurrentDir.
         for (int i = 0; i < roots.length; i++) drives.add(roots[i].getPath());
         drives.addItemListener(this);
         pNorth.add("West", drives);
      }
      add("North", pNorth);
      
      // An AWT List fires an action on a double click or Enter, with the item's text as the action
      // command, which actionPerformed resolves.
      list.addActionListener(this);
      add("Center", list);
      
      Panel pSouth = new Panel(new FlowLayout(FlowLayout.CENTER));
      up = new Button(Translate.getTranslation("Up"));
      up.addActionListener(this);
      pSouth.add(up);
      select = new Button(Translate.getTranslation("Select"));
      // No listener is added to Select here; the caller reaches it through getSelectButton.
      pSouth.add(select);
      add("South", pSouth);
   }
   
   //--------------------------------------------------
   public void actionPerformed(ActionEvent ev){
   //--------------------------------------------------
      if (ev.getSource() == up){
         // At a root such as "/" there is no parent, so Up does nothing.
         if (current.getParentFile() != null) setCurrentDir(current.getParent());
      }else{
         // The command is an entry name, resolved against the current folder. If that name is not
         // a folder (a file when dirsOnly is false, or removed since listing), the view stays as
         // it is.
         File f = new File(current, ev.getActionCommand());
         if (f.isDirectory()) setCurrentDir(f.getPath());
      }
   }
   
   //--------------------------------------------------
   public void itemStateChanged(ItemEvent ev){
   //--------------------------------------------------
      setCurrentDir(drives.getSelectedItem());
   }
   
   //--------------------------------------------------
   public void setCurrentDir(String dir){
   //--------------------------------------------------
      current = new File(dir).getAbsoluteFile();
      path.setText(current.getPath());
      // The list is cleared before reading, so an unreadable folder shows an empty list and not
      // the previous folder's entries.
      list.removeAll();
      // An unreadable folder lists nothing.
      String[] names = current.list();
      if (names == null) return;
      // The sort uses String order, which is case-sensitive, so "Zeta" comes before "alpha".
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++){
         if (!dirsOnly || new File(current, names[i]).isDirectory()) list.add(names[i]);
      }
   }
   
   //--------------------------------------------------
   public String getSelectedDir(){
   //--------------------------------------------------
      String picked = list.getSelectedItem();
      // Example: current is /home/u and "docs" is highlighted, giving /home/u/docs; with nothing
      // highlighted, /home/u itself.
      return picked == null ? current.getPath() : new File(current, picked).getPath();
   }
   
   //--------------------------------------------------
   public Button getSelectButton(){
   //--------------------------------------------------
      return select;
   }
}
