import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;
import oracle.sysman.util.crypt.Crypt;

/**
 * Encrypts a value under a fresh random key and returns "key:ciphertext"; the key is needed to
 * reverse it.
 */
public class OiEncryptQuery implements OiilQuery
{
	public static final String VALUE = "value";

	/**
	 * @throws oracle.sysman.oii.oiil.OiilQueryException
	 *
	 */
	public Object performQuery(Vector argsV) throws OiilQueryException
	{
		String ret = "ERROR:";
		String key = "";
		String value = "";

		// get parameters
		value = (String)retItem(argsV,VALUE);

		// encrypt value, return with the key
		try
		{
			// The key is the decimal text of a random long's absolute value.
			// Math.abs(Long.MIN_VALUE) stays negative, so the key may begin with "-".
			Random rand = new SecureRandom();
			
			// Get a random number to use as the key
			key = Long.toString(Math.abs(rand.nextLong()));
			
			// Generate the cipher text
			String cipherText = new Crypt().encrypt(value, key);

			// The key has no ":", so the first ":" always separates key from ciphertext.
			ret = key + ":" + cipherText;
		}
		catch (Exception ex)
		{		
			// Failures come back as a string with the "ERROR:" prefix rather than being thrown.
			ret = "ERROR:" + ex.getMessage();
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
	    int i = OiixVectorOps.vectIndexOf(argsV, item);
	    if (i == -1)
	      return null;
	    OiilActionInputElement el = (OiilActionInputElement)argsV.elementAt(i);
	    return el.getObject();
	  }

	public static void main(String args[]) {

	  Vector params = new Vector();
	  Object ret = null;
	  OiEncryptQuery o = new OiEncryptQuery();
	  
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
  }
}
