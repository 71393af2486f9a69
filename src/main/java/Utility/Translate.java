package Utility;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives each text the user sees in the user's language. The tables are properties files named
 * translation_LANGUAGE.properties at the classpath root, keyed by the English text (blanks in a
 * key written as "\ "); without a table or an entry the text is given back as it is.
 */
public class Translate{
   
   //--------------------------------------------------
   public static String getTranslation(String text)
   //--------------------------------------------------
   {
      try{
         return ResourceBundle.getBundle("translation").getString(text);
      }catch (MissingResourceException e){
         return text;
      }
   }
}
