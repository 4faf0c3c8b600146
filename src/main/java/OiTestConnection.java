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
  * The Actionlet purpose is to test a configuration or settings provided by a User
  * to reach a Proxy Server.
  */
public class OiTestConnection implements OiilQuery
{
 // The following are the setting keys for the proxy server
 public static final String ORACLEHOME = "oracleHome";
 public static final String PROXYHOST      = "http.proxyHost";
 public static final String PROXYPORT      = "http.proxyPort";
 public static final String USER           = "http.proxyUser";
 public static final String PASSWORD       = "http.proxyPassword";
 public static final String TIMEOUT        = "http.proxyTimeout";
 
 public static final String HTTP_OK = "200";
 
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
  * This is the run() method of the actionlet.
  */
 public Object performQuery(Vector oiinput) throws OiilQueryException {
  String errorStatus = "ERROR:";
  Properties proxyInfo = new Properties();
 
  // The oracle home is the only required setting. Without it nothing else is read and the proxy
  // setting on HTTPConnection stays as it was.
  if (!setProperty(oiinput, proxyInfo, ORACLEHOME)) {
     return (errorStatus + "ORACLEHOME to Test is unspecified");
  }

  // An absent or empty timeout falls back to "10000".
  if (!setProperty(oiinput, proxyInfo, TIMEOUT)) {
     proxyInfo.setProperty(TIMEOUT, "10000");
  }
  
  // A proxy host needs a port, and a proxy user needs a password. Either gap returns an error
  // before any connection is tried.
  if (setProperty(oiinput, proxyInfo, PROXYHOST)) {
     if (!setProperty(oiinput, proxyInfo, PROXYPORT)) {
     	return (errorStatus + "Port must be specified to reach Proxy Server=" + proxyInfo.getProperty(PROXYHOST));
     }
     // A port that is not a number makes parseInt throw NumberFormatException out of performQuery.
     HTTPConnection.setProxyServer(proxyInfo.getProperty(PROXYHOST),
              Integer.parseInt(proxyInfo.getProperty(PROXYPORT)));
     
     if (setProperty(oiinput, proxyInfo, USER)) {
         if (!setProperty(oiinput, proxyInfo, PASSWORD)) {
     	return (errorStatus + "Password must be supplied to authenticate User=" + proxyInfo.getProperty(USER));
         }
     }
  }
  else {
     // The proxy is set on the HTTPConnection class rather than on one connection, so the no-proxy
     // case clears it explicitly with an empty host and port 0.
     proxyInfo.setProperty(PROXYHOST,"");
     proxyInfo.setProperty(PROXYPORT, "");
     HTTPConnection.setProxyServer("", 0);
  }
  String retVal = testConnection(proxyInfo);
  // The working home is removed after the test whether it passed or failed.
  FakeCertificate.removeDirs(new File(get_OracleHome()));
  // Only the exact text "200" counts as success. Anything else is returned with the "ERROR:"
  // prefix.
  if (retVal.equals(HTTP_OK))
    return (HTTP_OK);
  else
    return (errorStatus + retVal);
 } // method performQuery()


 /**
  * This is the code to test for proxy setup with the given settings.
  */
 private String testConnection(Properties proxyInfo) {

  // The finally block sets ORACLE_HOME to the given source home, not to the value it had before
  // this call. performQuery has already made sure that value is non-empty.
  String originalORACLEHOME = proxyInfo.getProperty(ORACLEHOME);
  try {              
    set_OracleHome(proxyInfo.getProperty(ORACLEHOME));
    
    System.setProperty("ORACLE_HOME", get_OracleHome());
    OuiTestComms.testConnect(proxyInfo);      

   }
   catch (NetworkException exp) {
    // Only a NetworkException becomes a returned message. Any other exception propagates, after
    // ORACLE_HOME has been set in the finally block.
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
   // Arguments are positional: the home and timeout are required, and each later one needs all the
   // ones before it.
   if (args.length < 2) {
      System.out.println("ERROR:OiTestConnection:Invalid Number of Arguments. Usage: ORACLE_HOME TIMEOUT [PROXY_HOST PROXY_PORT [PROXY_USER PROXY_PASSWORD]]");
      return;
   }

   Vector oiInput = new Vector();
   addItem(oiInput, "oracleHome", args[0]);
   addItem(oiInput, "http.proxyTimeout", args[1]);
   
   if (args.length > 2) {
     addItem(oiInput, "http.proxyHost", args[2]);
   }
   
   if (args.length > 3) {
     addItem(oiInput, "http.proxyPort", args[3]);
   }
   
   if (args.length > 4) {
     addItem(oiInput, "http.proxyUser", args[4]);
   }

   if (args.length > 5) {
     addItem(oiInput, "http.proxyPassword", args[5]);
   }

   OiTestConnection oiTxnTest = new OiTestConnection();

   String retVal = (String)oiTxnTest.performQuery(oiInput);
   System.out.println(retVal);
 }
}
