/*
 * Static helpers the installer uses for files and bundled data. init stores a base path of
 * rootPath plus a ConfigWare subdirectory and creates it, and getResource reads a classpath
 * resource into a byte array. The remaining methods create directories, open file streams or close
 * streams while ignoring errors. Every method that touches files or system properties first asks
 * for privileges in the way SolteTra_2.browser selects. A failure there makes init return without
 * setting path, makes createDirectory and getResource return null, and makes the stream openers
 * throw ResourceException. path and lineSeparator are shared static state set by init.
 */
package Utility;

import SolteTra.SolteTra_2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Resource{
   
   /**
    * Platform name separator, used to join path parts.
    */
   public static String sep = File.separator; 
   public static String pathSeparator = null;
   private static String path = null;
   /**
    * CRLF by default, until init replaces it with the line.separator system property.
    */
   public static String lineSeparator = "\r\n";
   
   //--------------------------------------------------
   public static void init(String rootPath)throws ResourceException
   //--------------------------------------------------
   {
            // Only property-read privilege is requested here, for the line.separator lookup;
            // createDirectory requests its own file privilege.
            try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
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
            // On privilege failure init returns normally and leaves path and lineSeparator
            // unchanged, so callers see no exception.
            return;
         }
      try{
         
         lineSeparator = System.getProperty("line.separator");
         
         // Ensures exactly one separator before the subdirectory: "/opt" and "/opt/" both give
         // "/opt/ConfigWare/".
         if (!rootPath.endsWith(sep))
          rootPath = rootPath+sep;
         
         path = rootPath+"ConfigWare"+sep;
         // createDirectory reports a failed mkdirs by returning null rather than by throwing; path
         // is already set at this point.
         createDirectory(path);
         
      }catch (SecurityException se){
         // Both handlers wrap the cause's text in ResourceException, so callers see one exception
         // type.
         throw new ResourceException(se.toString());
      }catch (Exception e){
         throw new ResourceException(e.toString());
      }
      
   }
   
   //--------------------------------------------------
   public static String getPath()
   //--------------------------------------------------
   {
      // Null until init has succeeded.
      return path;
   }
   
   //--------------------------------------------------
   public static void closeOutputStream(OutputStream o){
   //--------------------------------------------------
      try{
         // Only IOException from close is ignored.
         o.close();
      }catch (java.io.IOException e) {}
   }
   
   //--------------------------------------------------
   public static void closeInputStream(InputStream i){
   //--------------------------------------------------
      try{
         i.close();
      }catch (java.io.IOException e) {}
   }
   
   //--------------------------------------------------
   public static File createDirectory(String fileName)
   //--------------------------------------------------
   {
    
    try {
            // Only file-access privilege is requested before the file system check.
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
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
         
         File f = new File(fileName);
         // An existing path is returned as is, even when it is a plain file rather than a
         // directory, since exists() is true for both.
         if (!f.exists()){
            
            // mkdirs also creates missing parent directories; false means the path could not be
            // made.
            if (!f.mkdirs()){
               System.out.println("Setup cannot create the directory "+f);
               return null;
            }
         }
         
         return f;
   }
   
   //--------------------------------------------------
   public static byte[] getResource(String resourceName) throws ResourceException
   //--------------------------------------------------
   {
   
    try {
        switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
                        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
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
        System.err.println(
            "	 *** Failed! Permission denied by user or other exception while enabling privilege.");
        t.printStackTrace();
        return null;
    }
      // Class resource names use '/', so backslash names work too: "data\swlicense.txt" becomes
      // "/data/swlicense.txt". The leading slash makes the lookup start at the classpath root
      // instead of the Utility package.
      resourceName = resourceName.replace('\\','/');
      InputStream is = null;
      try{
         is = Resource.class.getResourceAsStream("/" + resourceName);
         if (is == null) {
            throw new ResourceException("Resource /"+resourceName+" not found");
         }
         int dataRead = 0;
         // Reads in chunks of up to 20000 bytes, copying only each chunk's actual count, so
         // partial reads are kept exactly. read returns -1 only at end of stream.
         byte[] b = new byte[20000];
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         while ((dataRead = is.read(b)) != -1) {
            baos.write(b, 0, dataRead);
         }
         baos.flush();
         baos.close();
         // Returns the full content; an empty resource yields a zero-length array.
         return baos.toByteArray();
      }catch (IOException i){
         throw new ResourceException(i.getMessage());
      }finally{
         // The stream is closed on every path where it was opened, whether the copy succeeded or
         // threw.
         if (is != null) closeInputStream(is);
      }
   }
   
   //--------------------------------------------------
   public static DataInputStream getInputStream(String fileName)
                                                    throws ResourceException
   //--------------------------------------------------
   {
      // Wraps the file stream for reading primitive values; failures come from getFileInputStream
      // as ResourceException.
      return new DataInputStream(getFileInputStream(fileName));
   }
   
   //--------------------------------------------------
   public static DataOutputStream getOutputStream(String fileName)
                                                    throws ResourceException
   //--------------------------------------------------
   {
      // Wraps the file stream for writing primitive values; failures come from getFileOutputStream
      // as ResourceException.
      return new DataOutputStream(getFileOutputStream(fileName));
   }
   
   //--------------------------------------------------
   public static FileInputStream getFileInputStream(String fileName)
                                                    throws ResourceException
   //--------------------------------------------------
   {
    try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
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
            // Unlike getResource, a privilege failure here is thrown as ResourceException instead
            // of returning null.
            throw new ResourceException(t.toString()); 
         }
      try{
         // A missing or unreadable file raises FileNotFoundException, an IOException, which is
         // rethrown as ResourceException.
         return new FileInputStream(fileName);
      }catch (IOException i){
         throw new ResourceException(i.toString());
      }
   }
   
   
   //--------------------------------------------------
   public static FileOutputStream getFileOutputStream(String fileName)
                                                    throws ResourceException
   //--------------------------------------------------
   {
    try {
            switch (SolteTra_2.browser) {
            case SolteTra_2.NS:
         netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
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
            throw new ResourceException(t.toString()); 
         }
      try{
         // Creates the file or truncates an existing one. Missing parent directories are not
         // created here; createDirectory does that.
         return new FileOutputStream(fileName);
      }catch (IOException i){
         throw new ResourceException(i.toString());
      }
   }
   
}
