package Utility;

/**
 * Thrown by Resource when a file or resource cannot be reached.
 */
public class ResourceException extends Exception{
   
   //--------------------------------------------------
   public ResourceException(String message){
   //--------------------------------------------------
      super(message);
   }
}
