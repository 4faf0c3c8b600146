/*
 * Runs an installer check in three stages and returns a status string. It reads the proxy, My
 * Oracle Support and response-file inputs from the action vector and tests the proxy connection
 * through OcmDialogValidation. If that passes, it tests the support credentials, and if those pass
 * it creates the OCM response file. The query returns SUCCESS only when all three stages pass;
 * otherwise it returns the status text of the first stage that failed. main fills a sample vector
 * to drive the query, and debug writes to the installer log only while the debug system property
 * is set.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiTestConnectionAndCreateRspFile implements OiilQuery
{

// The following are the input token for the OCM parameters

  public static final String METALINK_USER = "metalinkUser"; 
  public static final String METALINK_PASWWORD = "metalinkPassword";
  public static final String PROXY_HOST = "proxyHost";
  public static final String PROXY_PORT = "proxyPort";
  public static final String PROXY_USER = "proxyUser";
  public static final String PROXY_PASWWORD = "proxyPassword";
  public static final String ACCEPTED_LICENSE = "b_acceptedLicense";
  public static final String OCM_REPONSEFILE = "ocmResponseFile";
  public static final String DONT_PROXY_FOR = "upgradeSecurity";
  public static final String SUCCESS = "0";
  public static final String UNSUCESSFUL = "4";


  /**
   * Each stage runs only after the one before it has passed. For example, a proxy test that
   * returns anything other than "0" is returned unchanged, and neither the credential test nor the
   * response-file step is reached.
   */
  public Object performQuery(Vector api_vOiInput)
  throws OiilQueryException
  {
       
    String metalinkUser = (String) retItem( api_vOiInput, METALINK_USER );
    String metalinkPassword = (String) retItem( api_vOiInput, METALINK_PASWWORD);
    String proxyHost = (String) retItem(api_vOiInput, PROXY_HOST);
    String pport = (String) retItem(api_vOiInput, PROXY_PORT);
    // INVALID_PORT stands for no port. A port that is not a number ends the query with the parse
    // error.
    int proxyPort = OcmDialogValidation.INVALID_PORT;
    try{
    // Only the emptiness check trims the port, while the parse uses the raw string. So "   "
    // counts as no port, but " 80 " ends the query with a parse error.
    if (pport != null && (pport.trim()).length()!= 0)
      proxyPort = Integer.parseInt(pport);
    else
      proxyPort = OcmDialogValidation.INVALID_PORT;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // The parse failure comes back as the exception's text in the return value, not as a thrown
      // OiilQueryException.
      return e.toString();
    }
    String proxyUser = (String) retItem(api_vOiInput, PROXY_USER);
    String proxyPassword = (String) retItem(api_vOiInput, PROXY_PASWWORD);
    String ocmResponseFile = (String)retItem(api_vOiInput, OCM_REPONSEFILE);
    // The response-file step is always asked for with this flag set to true.
    boolean responseFileFlag = true;
    // The upgradeSecurity key must be present and hold a Boolean. A missing key yields null, and
    // unboxing null throws a NullPointerException out of the query.
    boolean upgradeSecurity =(Boolean) retItem(api_vOiInput, DONT_PROXY_FOR);

    OcmDialogValidation ocmdialogValidation = new OcmDialogValidation();
    String status = ocmdialogValidation.TestInstallProxyConnection(proxyHost,proxyPort,proxyUser,proxyPassword,upgradeSecurity);
    if(status.equals(SUCCESS))
    {
    
      debug("OiTestConnectionAndCreateRspFile: Test Connection is successful, so checking My Oracle Support credentials");
      status = ocmdialogValidation.testMetaLinkconnection(metalinkUser,metalinkPassword,upgradeSecurity);
      // The credential result is compared with OcmDialogValidation's own success constant, not
      // with this class's SUCCESS value.
      if(status.equals(OcmDialogValidation.METALINKSUCCESSFUL))
      {
       String status1 = ocmdialogValidation.createOCMResponseFile(ocmResponseFile, responseFileFlag);
       // Any result other than the creation-success constant is passed back to the caller as it
       // stands.
       if(status1.equals(OcmDialogValidation.RESPONSEFILE_CREATION_SUCCESSFUL))
       {
	return SUCCESS;
       }
       else
       {
	return status1;
       }
    }
    else
    {
      debug("OiTestConnectionAndCreateRspFile: My Oracle Support Authentication is Unsuccessful, creating the responsefile in disconnected mode");  
      return status ;
   }    
    
   }
   else
   {
     debug("OiTestConnectionAndCreateRspFile: testing the connection is unsuccessful so creating the responsefile in disconnected mode");
     return status;
   }
  }
				     

  /**
  * Retrieve the item that corresponds to the key under which it was placed in the API vector
  * @param api_vInput The Input parameters vector from the UIX to the OUI API.
  * @param ahKey      Key of the value to be retreived.
  * @return      Returns the Object located at the specified key or NULL if that key cannot be found.
  */

  Object retItem( Vector api_vInput, String ahKey )
  {
    int iKeyIndex = OiixVectorOps.vectIndexOf( api_vInput, ahKey );
    if ( iKeyIndex == -1 )
    {
      return( null );
    }
    return( ( (OiilActionInputElement) api_vInput.elementAt( iKeyIndex ) ).getObject() );
  }

  public static void main(String[] args)

  {

    // Setting this property is what makes debug write its messages to the installer log during the
    // trial run.
    System.setProperty("oracle.installer.debug","TRUE");

    String[] input = {"/scratch/ocm1.rsp",
                      "TRUE",
                      "user@test.example",
                      "",
                      "",
                      "",
                      "",
                      "",
                      "FALSE"
                      };
    Vector api_vOiInput = new Vector();
    Object retVal = null;
    OiTestConnectionAndCreateRspFile query = new OiTestConnectionAndCreateRspFile();
    // Fewer than four entries would leave the support password index out of range, so the run
    // stops with exit code 1.
    if (input.length < 4)
    {
       System.out.println("Invalid number of arguments");
       System.exit(1);
    }
    api_vOiInput.addElement(new OiilActionInputElement("ocmResponseFile", input[0]));
    api_vOiInput.addElement(new OiilActionInputElement("metalinkUser", input[2]));
    api_vOiInput.addElement(new OiilActionInputElement("metalinkPassword", input[3]));
    
    // The proxy entries are added only when the array is long enough to hold them. With the nine
    // entries above, every block runs.
    if(input.length >= 6)
    {
      api_vOiInput.addElement(new OiilActionInputElement("proxyHost", input[4]));
      api_vOiInput.addElement(new OiilActionInputElement("proxyPort", input[5]));
    }
    if(input.length >= 8)
    {
      api_vOiInput.addElement(new OiilActionInputElement("proxyUser", input[6]));
      api_vOiInput.addElement(new OiilActionInputElement("proxyPassword", input[7]));
    }
    if(input.length >= 9)
    {
      // Any text other than TRUE (case-insensitive) becomes Boolean.FALSE, so the Boolean cast in
      // performQuery always succeeds here.
      if(input[8].equalsIgnoreCase("TRUE"))
	api_vOiInput.addElement(new OiilActionInputElement("upgradeSecurity", Boolean.TRUE));
      else
	api_vOiInput.addElement(new OiilActionInputElement("upgradeSecurity", Boolean.FALSE));
      api_vOiInput.addElement(new OiilActionInputElement("proxyUser", input[6]));
      api_vOiInput.addElement(new OiilActionInputElement("proxyPassword", input[7]));
    }
    
    try {
       retVal = query.performQuery(api_vOiInput);
      System.out.println("The return value is :" + retVal);
    } catch (Exception e) {
      // Only the exception message is printed, so an exception with no message prints "null".
      System.out.println(e.getMessage());
      
    }
    
    }
    
  public void debug(String msg) {

    String debugFlag = System.getProperty("oracle.installer.debug");

    // The flag comparison ignores case, so "true" and "TRUE" both turn logging on. A missing
    // property turns it off.
    if ("TRUE".equalsIgnoreCase(debugFlag))

      OiixFunctionOps.addToLog(msg);

  }


}
