package Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one stream to another until its end, on a thread of its own; used to drain the output
 * of a child process.
 */
public class CopyThread extends Thread{
   
   private InputStream in = null;
   private OutputStream out = null;
   
   //--------------------------------------------------
   public CopyThread(InputStream in, OutputStream out){
   //--------------------------------------------------
      this.in = in;
      this.out = out;
   }
   
   //--------------------------------------------------
   public void run(){
   //--------------------------------------------------
      byte[] b = new byte[4096];
      int n;
      try{
         while ((n = in.read(b)) != -1){
            out.write(b, 0, n);
            out.flush();
         }
      }catch (IOException e){}
      // The output stream is the caller's (System.out), so only the input is closed.
      Resource.closeInputStream(in);
   }
}
