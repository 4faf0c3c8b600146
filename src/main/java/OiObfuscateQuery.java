/*
 * Implements an OiilQuery that reads cmd_option and value from the input vector. An "encrypt"
 * option passes the value to Formatter.normalStringArrayToHexArrayStringMD5, and "decrypt" passes
 * it to Formatter.hexStringMD5ToNormalString; both options are matched case-insensitively.
 * Failures come back as strings, not as thrown exceptions.
 */
import java.util.Vector;

import oracle.sysman.emCfg.support.Formatter;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiObfuscateQuery implements OiilQuery
{
	public static final String ENCRYPT = "encrypt";
	public static final String DECRYPT = "decrypt";
	public static final String CMD_OPTION = "cmd_option";
	public static final String VALUE = "value";

	/**
	 * @throws oracle.sysman.oii.oiil.OiilQueryException
	 *
	 */
	public Object performQuery(Vector argsV) throws OiilQueryException
	{
		// Stays as the result when the option is neither encrypt nor decrypt; for example, "hash"
		// returns "ERROR:".
		String ret = "ERROR:";
		String option = "";
		String value = "";

		// get the command option
		option = (String)retItem(argsV,CMD_OPTION);
		
		// get the value
		value = (String)retItem(argsV,VALUE);
		
		// check which option is required
		if (option.equalsIgnoreCase(ENCRYPT)) 
		{
			try 
			{
				// Formatter takes an array, so the single value is wrapped in a one-element array.
				String[] values = new String[1];
				values[0] = value;
				ret = Formatter.normalStringArrayToHexArrayStringMD5(values);
			}
			catch (Exception ex)
			{		
				// Any exception is returned as "ERROR:" plus its message.
				ret = "ERROR:" + ex.getMessage();
			}
		}
		else 
		{
			if (option.equalsIgnoreCase(DECRYPT))
			{
				try
				{
					ret = Formatter.hexStringMD5ToNormalString(value, null);
				}
				catch (Exception ex)
				{		
					ret = "ERROR:" + ex.getMessage();
				}
			}	
		}
		
		return(ret);
	}

	/**
	 * @param argsV input elements
	 * @param item name of the element to look up
	 * @return the element's value, or null if absent
	 */
	Object retItem(Vector argsV, String item)
	  {
	    // A missing name gives null; cmd_option must be present, because performQuery calls
	    // equalsIgnoreCase on it.
	    int i = OiixVectorOps.vectIndexOf(argsV, item);
	    if (i == -1)
	      return null;
	    OiilActionInputElement el = (OiilActionInputElement)argsV.elementAt(i);
	    return el.getObject();
	  }

	public static void main(String args[]) {

	  Vector params = new Vector();
	  Object ret = null;
	  OiObfuscateQuery o = new OiObfuscateQuery();
	  
	  params.addElement(new OiilActionInputElement(CMD_OPTION,"encrypt"));
	  params.addElement(new OiilActionInputElement(VALUE,"zebra"));
	  try
	  {
		  ret = o.performQuery(params);		
		  System.out.println(ret);
	  }
	  catch (Exception e)
	  {
		  System.out.println(e.getMessage());
	  }
	  
	  // Empties the vector so the second query sees only the decrypt option and value.
	  params.clear();
	  
	  params.addElement(new OiilActionInputElement(CMD_OPTION,"decrypt"));
	  // Passes the encrypt output back in, so the two printed lines show the conversion and its
	  // reversal.
	  params.addElement(new OiilActionInputElement(VALUE,ret));
	  try
	  {
		  ret = o.performQuery(params);		
		  System.out.println(ret);
	  }
	  catch (Exception e)
	  {
		  System.out.println(e.getMessage());
	  }
  }
}
