package Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive entry by entry. setFile reads it through once for the folders it needs and
 * its total size, then opens it again for readZipEntryName and readZipEntryData. Entry names
 * come with File.separator in place of '/'.
 */
public class Unzip{
   
   private boolean isApplet = false;
   private String fileName = null;
   private ZipInputStream zis = null;
   private Vector dirTree = null;
   private long totalBytes = 0;
   
   //--------------------------------------------------
   public Unzip(boolean isApplet){
   //--------------------------------------------------
      this.isApplet = isApplet;
   }
   
   //--------------------------------------------------
   public void setFile(String fileName) throws IOException, ResourceException{
   //--------------------------------------------------
      this.fileName = fileName;
      dirTree = new Vector();
      totalBytes = 0;
      zis = open();
      ZipEntry e;
      while ((e = zis.getNextEntry()) != null){
         String name = e.getName();
         // A file entry needs its parent folders, a folder entry also itself; parents come first.
         int end = e.isDirectory() ? name.length() - 1 : name.lastIndexOf('/');
         for (int i = name.indexOf('/'); i != -1 && i <= end; i = name.indexOf('/', i + 1)){
            addDir(name.substring(0, i));
         }
         if (!e.isDirectory()) totalBytes += readZipEntryData(null);
      }
      zis.close();
      zis = open();
   }
   
   //--------------------------------------------------
   private void addDir(String name){
   //--------------------------------------------------
      name = name.replace('/', File.separatorChar);
      if (name.length() > 0 && !dirTree.contains(name)) dirTree.addElement(name);
   }
   
   //--------------------------------------------------
   private ZipInputStream open() throws IOException, ResourceException{
   //--------------------------------------------------
      // In an applet the file is opened through Resource, which asks the browser for the privilege.
      InputStream in = isApplet ? Resource.getFileInputStream(fileName)
                                : new FileInputStream(fileName);
      return new ZipInputStream(in);
   }
   
   //--------------------------------------------------
   public Vector getZipDirTree(){
   //--------------------------------------------------
      return dirTree;
   }
   
   //--------------------------------------------------
   public long getTotalBytes(){
   //--------------------------------------------------
      return totalBytes;
   }
   
   //--------------------------------------------------
   public String readZipEntryName() throws IOException{
   //--------------------------------------------------
      ZipEntry e = zis.getNextEntry();
      if (e == null) return null;
      return e.getName().replace('/', File.separatorChar);
   }
   
   //--------------------------------------------------
   public long readZipEntryData(OutputStream out) throws IOException{
   //--------------------------------------------------
      // Without a stream the bytes are only counted.
      byte[] b = new byte[65536];
      long count = 0;
      int n;
      while ((n = zis.read(b)) != -1){
         if (out != null) out.write(b, 0, n);
         count += n;
      }
      return count;
   }
   
   //--------------------------------------------------
   public void close() throws IOException{
   //--------------------------------------------------
      if (zis != null) zis.close();
   }
}
