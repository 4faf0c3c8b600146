import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import oracle.i18n.util.OraDisplayLocaleInfo;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Maps a country display name to its code or its phone prefix, read from a bundled properties
 * resource.
 */
public class OiCountryCode implements OiilQuery
{
	private static final String COUNTRY_NAME = "CountryName";
	private static final String OUTPUT_OPTION = "CountryOption";
	private static final String COUNTRY_CODE = "code";
	private static final String COUNTRY_NUMBER = "number";
	
	private Properties codes;
	private Properties codeNumbers;

	public OiCountryCode()
	{
		super();
		
		codes = new Properties(); 
		codeNumbers = new Properties();
	}

	/**
	 * @throws oracle.sysman.oii.oiil.OiilQueryException
	 *
	 */
	public Object performQuery(Vector argsV) throws OiilQueryException
	{
		String ret = "ERROR:";
		// Reloaded on every call; setProperty overwrites existing keys, so repeated loads add no
		// duplicates.
		loadCountries();
		
		// get the country name
		String countryName = (String)retItem(argsV,COUNTRY_NAME);
		
		// should we return country codes or country phone prefixes?
		Properties selectedProps;
		// The option must be present. Only "code", in any case, selects codes; any other value
		// selects prefixes.
		if (((String)retItem(argsV, OUTPUT_OPTION)).toUpperCase().equals(COUNTRY_CODE.toUpperCase()))
		{
			selectedProps = codes;
		}
		else
		{
			selectedProps = codeNumbers;
		}
		
		// look up name and return correct country code or number
		ret = selectedProps.getProperty(countryName);		
		// An unknown name and an empty value get the same error text.
		if ( (ret == null) || (ret.length() == 0) )
		{
			ret = "ERROR:Invalid Country Name Specified.";
		}

		return(ret);
	}

	/**
	 * @param argsV input elements
	 * @param item name of the element to look up
	 * @return the element's value, or null if absent
	 */
	public static Object retItem(Vector argsV, String item)
	{
		int i = OiixVectorOps.vectIndexOf(argsV, item);
		
		if (i == -1)
			return null;
		
		OiilActionInputElement el = (OiilActionInputElement)argsV.elementAt(i);
		return el.getObject();
	}
	
	/**
	 * Load all country names into the code and number properties
	 */
  private void loadCountries()
  {
    BufferedInputStream bis = null;
    String countriesText = null;
    StringBuffer sb = new StringBuffer();
    
    try 
    {
      URL countries = this.getClass().getResource("resource/country_codes.properties");
      if (countries == null)
      {
        sb.append("No codes info is available on this platform.");
      }
      else
      {
        bis = new BufferedInputStream(countries.openStream());
        byte[] buffer = bis.readAllBytes();
        countriesText = new String(buffer,0,buffer.length);
      }
    }
    catch (IOException e)
    {
    } 
    finally
    {
      try
      {
        if (bis != null)
          bis.close();
      } catch (IOException e1)
      {
      }
    }
    
	// nothing to load when the resource is missing or unreadable
	if (countriesText == null)
		return;
    
	// tokenize breaking apart the lines 
	String[] codeLines = countriesText.split("\\n");
	String[] codesItems;
	String[] codeDetails;
	
	// Expected line form is CODE=PREFIX/NAME. Example: "AB=123/Some Name" maps "Some Name" to "AB"
	// in codes and to "123" in codeNumbers.
	int i = 0;
	
	while (i < codeLines.length)
	{
		// split into code and details
		codesItems = codeLines[i].split("=");
		
		// skip comment lines
		if (codesItems[0].indexOf("#") < 0)
		{
			// get the details
			codeDetails = codesItems[1].split("\\/");
			
			// get language translation for country
      String localized = OraDisplayLocaleInfo.getInstance(Locale.getDefault()).getDisplayCountry(codesItems[0]);
			// A localized name replaces the file's name whenever the locale returns something
			// other than the bare code, so the keys depend on the default locale.
			if (!localized.equals(codesItems[0]))
				codeDetails[1] = localized;
			
			// truncate longer names down to a maximum of 36 characters
			if (codeDetails[1].length() > 36)
				codeDetails[1] = codeDetails[1].substring(0,36); 
			
			// insert into properties
			codes.setProperty(codeDetails[1],codesItems[0]);
			// Keys are the localized name cut to 36 characters, so a query must pass the name in
			// that same form.
			codeNumbers.setProperty(codeDetails[1],codeDetails[0]);
		}
		
		++i;
	}
  }

	/**
	 * Arguments are the country name, then "code" or "number".
	 */
	public static void main(String args[]) throws Exception
  {

	  // check parameters
	  if (args.length < 2)
	  {
		  System.out.println("ERROR:OiCountryCode:Invalid Number of Arguments. Usage: CountryName number | code");
		  return;
	  }

	  // create the arguments vector
	  Vector params = new Vector();
	  params.addElement(new OiilActionInputElement(COUNTRY_NAME, args[0]));
	  params.addElement(new OiilActionInputElement(OUTPUT_OPTION, args[1]));
	  
	  // perform operation
	  String ret;
	  OiCountryCode o = new OiCountryCode();
	  ret = (String)o.performQuery(params);
	  
	  // display
	  System.out.println(ret);
  }
}
