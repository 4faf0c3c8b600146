/*
 * Implements an OiilQuery that runs a connection test without a proxy through a new
 * OcmDialogValidation. On success, the first slot of a six-element result array is "0". Otherwise
 * it copies prompt labels and proxy fields from the input vector into a Properties object and
 * creates a Frame, and the array comes back with every slot null. Input elements are found by name
 * through retItem.
 */
import java.awt.Frame;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiProxyTestConnection implements OiilQuery
{
    public static final String SUCCESS ="0";
    public static final String UNSUCESSFUL ="4";

    
    public OiProxyTestConnection()
    {
    }
    
    /**
     * This method performs the query
     * 
     * @param Vector of configuration information
     * @return Array of Strings whose first element is "0" when the connection test succeeded
     */
    public Object performQuery(Vector argsV) throws OiilQueryException
    {
      // Only slot 0 is ever assigned, so slots 1 to 5 are always null.
      String[] result = new String[6];
      // Constructing this resets the shared static registration principal in OcmDialogValidation
      // to anonymous.
      OcmDialogValidation objvalidate = new OcmDialogValidation();
    
      // The empty user and password are non-null, so empty proxy credentials are still set on the
      // configuration before the direct test.
      debug("OiTestConnectionAndCreateRspFile: Accepted License, checking the connection");
      
      // An empty host and INVALID_PORT make TestInstallProxyConnection run its direct, non-proxy
      // test.
      if (objvalidate.TestInstallProxyConnection("", OcmDialogValidation.INVALID_PORT, "", "", false).equals(String.valueOf(OcmDialogValidation.PROXY_SUCCESSFUL)))
      {
        result[0] = SUCCESS;
      }
      else
      {
         Properties args = new Properties();
         // Properties rejects null values, so each name read on this failure path must be present
         // in argsV; a missing one makes retItem return null and setProperty throw
         // NullPointerException.
         args.setProperty("cs_dialogProxy",(String)retItem(argsV,"cs_dialogProxy"));
         args.setProperty("proxyDescription",(String)retItem(argsV,"proxyDescription"));
         args.setProperty("cs_proxyServerPrompt",(String)retItem(argsV,"cs_proxyServerPrompt"));
         args.setProperty("cs_proxyPortPrompt",(String)retItem(argsV,"cs_proxyPortPrompt"));
         args.setProperty("cs_proxyUserPrompt",(String)retItem(argsV,"cs_proxyUserPrompt"));
         args.setProperty("cs_proxyPasswordPrompt",(String)retItem(argsV,"cs_proxyPasswordPrompt"));
         args.setProperty("cs_proxyTest",(String)retItem(argsV,"cs_proxyTest"));
         args.setProperty("cs_continue",(String)retItem(argsV,"cs_continue"));
         args.setProperty("cs_proxyFailureMsg",(String)retItem(argsV,"cs_proxyFailureMsg"));
         // The input names differ from the keys stored: s_serverName, s_portNumber, s_userName and
         // s_proxyPassword become proxyHost, proxyPort, proxyUser and proxyPassword.
         args.setProperty("proxyHost",(String)retItem(argsV,"s_serverName"));
         args.setProperty("proxyPort",(String)retItem(argsV,"s_portNumber"));
         args.setProperty("proxyUser",(String)retItem(argsV,"s_userName"));
         args.setProperty("proxyPassword",(String)retItem(argsV,"s_proxyPassword"));

         new Frame();
      }        
      return result;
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
      /*
       * Manual test: runs the query with debug logging on and only the prompt labels supplied.
       */
      
      public static void main(String args[]) 
      {
          // Turns on tracing so that debug messages from this class and OcmDialogValidation reach
          // OiixFunctionOps.addToLog.
          System.setProperty("oracle.installer.debug", "TRUE");
          Vector params = new Vector();
          Object ret = null;
          
          OiProxyTestConnection o = new OiProxyTestConnection();
          // Only the six prompt labels are supplied, so this run completes only when the direct
          // connection test succeeds.
          params.addElement(new OiilActionInputElement("cs_dialogProxy",""));
          params.addElement(new OiilActionInputElement("proxyDescription",""));
          params.addElement(new OiilActionInputElement("cs_proxyServerPrompt","Proxy Server"));
          params.addElement(new OiilActionInputElement("cs_proxyPortPrompt","Proxy Port"));
          params.addElement(new OiilActionInputElement("cs_proxyUserPrompt","Proxy User"));
          params.addElement(new OiilActionInputElement("cs_proxyPasswordPrompt","Proxy Password"));

          try
          {
                        
              ret = o.performQuery(params);
              System.out.println("The return value is :"+ret);
          }
          catch (Exception e)
          {
              e.printStackTrace();
              System.out.println(e.getMessage());
          }
      }
      
      public void debug(final String msg)
      {
        // Read on every call, matching OcmDialogValidation.debug; any value other than "TRUE", in
        // any case, suppresses the log.
        boolean isTrace = "TRUE".equalsIgnoreCase(System.getProperty("oracle.installer.debug"));
        
        if (isTrace)
        {
          OiixFunctionOps.addToLog(msg);
        }
      }
}
