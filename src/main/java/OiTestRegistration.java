import HTTPClient.HTTPConnection;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.ccr.netmgr.NetworkException;
import oracle.sysman.ccr.netmgr.OuiTestComms;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
  * The Actionlet purpose is to test the registration settings provided by a User,
  * optionally through a Proxy Server.
  */
public class OiTestRegistration implements OiilQuery
{
 // The following are the setting keys for the proxy server
 public static final String PROXYHOST      = "http.proxyHost";
 public static final String PROXYPORT      = "http.proxyPort";
 public static final String USER           = "http.proxyUser";
 public static final String PASSWORD       = "http.proxyPassword";
 public static final String TIMEOUT        = "http.proxyTimeout";

 // The following are for the registration validation
 public static final String METALINK       = "s_metaLink";
 public static final String CSINUMBER      = "s_csiNumber";
 public static final String ICOUNTRYCODE   = "i_countryCode";
 public static final String ORACLEHOME = "oracleHome";
 
 public static final String HTTP_OK = "200";
 
  private String errorStatus = "ERROR:";

 /**
  * Default oracle home, replaced once a source oracle home is given.
  */
  private String home = "/scratch/DUMMY";

 /**
  * Get the setting if found.
  */
 private boolean setProperty(Vector inputVect, Properties props, String name) {
	// An absent key or an empty value leaves props unchanged and returns false, so callers can
	// treat both cases as "not given".
	String settingVal = (String)retItem(inputVect, name);
	if (((null != settingVal)) && (settingVal.length() > 0)) {
		props.setProperty(name, settingVal);
		return(true);
	}
	return (false);
 }

 /**
  * This is the run() method of the actionlet.
  */
 public Object performQuery(Vector oiinput) throws OiilQueryException {
  Properties registrationInfo = new Properties();

  // The timeout is the only optional setting with a default. An absent or empty value becomes
  // "10000".
  if (!setProperty(oiinput, registrationInfo, TIMEOUT)) {
     registrationInfo.setProperty(TIMEOUT, "10000");
  }
  // The required settings are checked in this order, and the first one missing decides the error
  // text returned.
  if (!setProperty(oiinput, registrationInfo, ORACLEHOME)) {
     return (errorStatus + "OracleHome to Test Registration is unspecified");
  }    
  if (!setProperty(oiinput, registrationInfo, METALINK)) {
     return (errorStatus + "My Oracle Support User for Test Registration is unspecified");
  }
  if (!setProperty(oiinput, registrationInfo, CSINUMBER)) {
     return (errorStatus + "CSI Number to Test Registration is unspecified");
  }
  if (!setProperty(oiinput, registrationInfo, ICOUNTRYCODE)) {
     return (errorStatus + "Country Code to Test Registration is unspecified");
  }
  // With no proxy host, the proxy setting on the HTTPConnection class is not changed here and
  // keeps whatever value it already had.
  if (setProperty(oiinput, registrationInfo, PROXYHOST)) {
     if (!setProperty(oiinput, registrationInfo, PROXYPORT)) {
     	return (errorStatus + "Port must be specified to reach Proxy Server=" + registrationInfo.getProperty(PROXYHOST));
     }
     // A port that is not a number makes parseInt throw NumberFormatException out of performQuery.
     HTTPConnection.setProxyServer(registrationInfo.getProperty(PROXYHOST), 
              Integer.parseInt(registrationInfo.getProperty(PROXYPORT)));
              
     // A proxy user with no password returns an error before the registration test runs.
     if (setProperty(oiinput, registrationInfo, USER)) {
         if (!setProperty(oiinput, registrationInfo, PASSWORD)) {
     	  return (errorStatus + "Password must be supplied to authenticate User=" + registrationInfo.getProperty(USER));
         }
     }
  }
  String retVal;
  try {
    retVal = testRegistration(registrationInfo);
  } finally {
    // The working home is removed after the test whether it passed, failed or threw.
    FakeCertificate.removeDirs(new File(get_OracleHome()));
  }
  // Only the exact text "200" counts as success. Anything else is returned with the "ERROR:"
  // prefix.
  if (retVal.equals(HTTP_OK))
    return (HTTP_OK);
  else
     return (errorStatus + retVal);
 } // method performQuery()


 /**
  * If a source oracle home is given, creates a working oracle home from it.
  */
 private void set_OracleHome(String source) {
 	if (null != source  && (source.length() > 0)) {
 		home = (new FakeCertificate()).mkOracleHome(source);
 	}
 }
 
 
 /**
  * Returns the current working oracle home.
  */
 private String get_OracleHome() {
 	return home;
 	}

 
 /**
  * Tests the registration with the given settings.
  */
 private String testRegistration(Properties registrationInfo) {

  // The finally block sets ORACLE_HOME to the given source home, not to its value before this
  // call. performQuery has already made sure that value is non-empty.
  String originalORACLEHOME = registrationInfo.getProperty(ORACLEHOME);
  try {
  	set_OracleHome(registrationInfo.getProperty(ORACLEHOME));
          String oraHomeProp = get_OracleHome();
          // ORACLE_HOME points at the working home while testRegister runs. The same path is also
          // passed to testRegister directly.
          System.setProperty("ORACLE_HOME", oraHomeProp);

          String myOracleSupport = registrationInfo.getProperty(METALINK);
          // A country code that is not a number throws NumberFormatException. It is not caught
          // here and propagates out of performQuery, which still removes the working home.
          int countryCode = Integer.parseInt(registrationInfo.getProperty(ICOUNTRYCODE));
          OuiTestComms.testRegister(registrationInfo.getProperty(CSINUMBER), myOracleSupport, countryCode, oraHomeProp, registrationInfo);
   }
   catch (NetworkException exp) {
     // Only a NetworkException becomes a returned message, taken from its formatted exception
     // chain.
     return (OuiTestComms.formatExceptionChain(exp).toString());
   }
   finally {
	  System.setProperty("ORACLE_HOME", originalORACLEHOME);
   }
   return (HTTP_OK);
 }  

 /**
  * Get a setting item from the input vector
  */
 public static Object retItem(Vector inputVect, String name) {
   // Returns null both when the key is absent and when its stored value is null.
   int index = OiixVectorOps.vectIndexOf(inputVect, name);
   if (index == -1) { // Nothing to retrieve
     return null;
   }
   return (((OiilActionInputElement)inputVect.elementAt(index)).getObject());
 }



 /**
  * Add a setting to the input vector
  */
 private static void addItem(Vector input, String key, String value) {
  String finalValue = null;
  // Null, empty, "NO_DATA" and "<Value Unspecified>" (any case) are all stored as null, so
  // setProperty treats them as missing. The key is still added.
  if ((value != null) && (value.length() > 0) && (!value.equalsIgnoreCase("NO_DATA")) && (!value.equalsIgnoreCase("<Value Unspecified>"))){
   finalValue = value;
  }
  input.addElement(new OiilActionInputElement(key, finalValue));
 }

  
 /**
  * This main is used for testing only
  */
 public static void main (String[] args) throws Exception {
  // The first five arguments are required. The proxy arguments are positional, and each needs all
  // the ones before it.
  if (args.length < 5) {
     System.out.println("ERROR:OiTestRegistration:Invalid Number of Arguments. Usage: ORACLE_HOME TIMEOUT METALINK CSI_NUMBER ICOUNTRY_CODE [PROXY_HOST PROXY_PORT [PROXY_USER PROXY_PASSWORD]]");
     return;
  }

  Vector oiInput = new Vector();
  addItem(oiInput, "oracleHome", args[0]);
  addItem(oiInput, "http.proxyTimeout", args[1]);
  addItem(oiInput, "s_metaLink", args[2]);
  addItem(oiInput, "s_csiNumber", args[3]);
  addItem(oiInput, "i_countryCode", args[4]);

  if (args.length > 5) {
    addItem(oiInput, "http.proxyHost", args[5]);
  }

  if (args.length > 6) {
    addItem(oiInput, "http.proxyPort", args[6]);
  }

  if (args.length > 7) {
    addItem(oiInput, "http.proxyUser", args[7]);
  }

  if (args.length > 8) {
    addItem(oiInput, "http.proxyPassword", args[8]);
  }

  OiTestRegistration oiTxnTest = new OiTestRegistration();
  String retVal = (String)oiTxnTest.performQuery(oiInput);
  System.out.println(retVal);
 }
}
