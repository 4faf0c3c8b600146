/*
 * Tests network reachability, directly or through a proxy, and keeps the resulting EndPoint. It
 * then checks support credentials against that endpoint to choose a registration principal, and
 * writes a response file from the network configuration and the principal. Calls must follow this
 * order: TestInstallProxyConnection builds oNetworkConfig and oEndPoint, testMetaLinkconnection
 * reads that endpoint, and createOCMResponseFile reads the configuration and principal. The
 * configuration and principal are static, so every instance shares them and later calls overwrite
 * earlier results. Results are strings: "0" for success, otherwise a message.
 */
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import oracle.sysman.ccr.collector.install.AnonymousMailRegistrationPrincipal;
import oracle.sysman.ccr.collector.install.AnonymousRegistrationPrincipal;
import oracle.sysman.ccr.collector.install.ConfigResponse;
import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.InvalidValueException;
import oracle.sysman.ccr.collector.install.LicenseAgreement;
import oracle.sysman.ccr.collector.install.MetaLinkEmailPrincipal;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.collector.install.OCMRegistrationPrincipal;
import oracle.sysman.ccr.netmgr.EndPoint;
import oracle.sysman.ccr.netmgr.NetworkException;
import oracle.sysman.ccr.netmgr.OCMEndPoint;
import oracle.sysman.oii.oiix.OiixFunctionOps;

public class OcmDialogValidation
{
    /**
     * Returned as String.valueOf(PROXY_SUCCESSFUL), that is "0", and callers compare it as a
     * string.
     */
    public static final int PROXY_SUCCESSFUL = 0;
    public static final int PROXY_UNSUCCESSFUL = 1;
    public static final String METALINKSUCCESSFUL = "0";
    public static final String METALINKUNSUCCESSFUL = "2";
    public static final String RESPONSEFILE_CREATION_SUCCESSFUL = "0";
    public static final String RESPONSEFILE_CREATION_UNSUCCESSFUL = "3";
    /**
     * Set to CONNECTION_ERROR or UNKNOWN_HOST_ERROR on those failures; no method here resets it.
     */
    public static int ERROR_CODE = -1; 
    public static final int UNKNOWN_HOST_ERROR = 1;
    public static final int INVALID_VALUE_ERROR = 2;
    public static final int CONNECTION_ERROR = 3;
    public static final int SSL_PEER_ERROR = 4;
    /**
     * Marks "no port given"; a proxy test needs both a non-blank host and a port other than this.
     */
    public static final int INVALID_PORT = -1;

    private LicenseAgreement oLicenceAgree = null;
    private static NetworkConfiguration oNetworkConfig = null;
    private EndPoint oEndPoint = null;
    private static OCMRegistrationPrincipal ocm_registration_principal;

    static
    {
        // Runs once when the class loads, before any instance can call ConfigResponse.
        ConfigResponse.init();
    }
    /**
     * Starts with an anonymous registration principal.
     */
    public OcmDialogValidation()
    {
        // The principal is static, so creating any instance resets it for all instances.
        ocm_registration_principal = new AnonymousRegistrationPrincipal();
    }

    /**
     * Tests the connection, through the proxy when host and port are given.
     *
     * @return success or error
     */
    @SuppressWarnings("deprecation")
    String TestInstallProxyConnection(String host, int port,
                                      final String userid,
                                      final String password,
                                      final boolean noProxyConfigured)
    {
          debug("Testing OCM Connection.");
          
          // Each test starts from a fresh configuration, discarding proxy settings from earlier
          // calls.
          oNetworkConfig = new NetworkConfiguration();
          if (noProxyConfigured)
          {
            // No network test is made here; the configuration is marked no-proxy, the principal is
            // cleared, and "0" is returned.
            setNoProxy();
            return String.valueOf(PROXY_SUCCESSFUL);
          }

          if (host != null)
          {
            try
            {
              debug("Proxy host is not null so setting proxy host.");
              oNetworkConfig.setProxyHost(host);
            }
            catch (UnknownHostException e)
            {
              e.printStackTrace();
              debug(e.getMessage());
              // The result is "java.net.UnknownHostException:" followed by the exception message.
              return new StringBuffer("java.net.UnknownHostException:").append(e.getMessage()).toString();
            }
          }

          if (port != INVALID_PORT)
          {
            try
            {
              debug("Proxy port is not null so setting proxy port.");
              oNetworkConfig.setProxyPort(port);
            }
            catch (InvalidValueException e)
            {
              e.printStackTrace();
              debug(e.getMessage());  
              return e.getMessage();
            }

          }

          // Credentials are set only when both are non-null, so empty strings still count; the
          // password is passed as bytes from getBytes.
          if ((userid != null) && (password != null))
          {
            debug("Setting the Proxy credentials");
            oNetworkConfig.setProxyCreds(userid, password.getBytes());
          }

          // For example, host "" with port 8080 takes the direct test below, even though the host
          // and port were already set on the configuration.
          if ((host != null) && (port != INVALID_PORT)
              && (0 != host.trim().length()))
            {
              try
              {
                debug("Testing the connection using proxy information");
                // A null endpoint means failure; a non-null one is kept for getConnection and
                // later credential checks.
                oEndPoint = oNetworkConfig.testProxyConnection();
                if (oEndPoint == null)
                {
                    debug("Testing the connection using proxy information Unsuccessful");
                    return "Test Connection using the proxy details is Unsuccessful";
                }  
                debug("Testing the connection using proxy information successful");
                return String.valueOf(PROXY_SUCCESSFUL);
              }
              catch (ConnectionException e)
              {
                e.printStackTrace();
                debug(e.getMessage());
                ERROR_CODE = CONNECTION_ERROR;
                return e.getMessage();
              }
            }
          else
          {
            debug("Testing the connection without proxy information");
            try
            {
              // The catch clauses go from narrow to broad because SSLPeerUnverifiedException and
              // UnknownHostException are both IOException subclasses; Java rejects the reverse
              // order.
              oEndPoint = oNetworkConfig.testConnection();
              if (oEndPoint == null)
              {
                debug("Test connection is unsuccessful ..");
                return "Test connection without using proxy details is Unsuccessful.";
              }  
              debug("Test connection is successful ..");
              return String.valueOf(PROXY_SUCCESSFUL);
            }
            catch (SSLPeerUnverifiedException e)
            {
               debug(e.getMessage());
              e.printStackTrace();
              return e.getMessage();
            }
            catch (UnknownHostException e)
            {
              debug(e.getMessage());
              e.printStackTrace();
              ERROR_CODE = UNKNOWN_HOST_ERROR;
              return e.getMessage();
            }
            catch (IOException e)
            {
              debug(e.getMessage());
              e.printStackTrace();
              return e.getMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                debug(e.getMessage());
                return e.getMessage();
            }
          }
    }

    public void setNoProxy()
    {
        oNetworkConfig.setNoProxy();
        ocm_registration_principal = null;
    }
    public EndPoint getConnection()
    {
        return oEndPoint;
    }
    public NetworkConfiguration getNetWorkConfigObject()
    {
        return oNetworkConfig;
    }
    public void debug(final String msg)
    {
      // The property is read on every call, so logging can be switched on or off while the program
      // runs.
      boolean isTrace = "TRUE".equalsIgnoreCase(System.getProperty("oracle.installer.debug"));
      
      if (isTrace)
      {
        OiixFunctionOps.addToLog(msg);
      }
    }
    /**
     * testMetaLinkconnection
     *
     * @param userid My Oracle Support user
     * @param password My Oracle Support password
     * @param noProxyConnection true to skip the online authentication
     * @return "0" on success, otherwise the error message
     */
    public String testMetaLinkconnection(final String userid,
            final String password, final boolean noProxyConnection)
    {
        String authenticatedMetalinkUser = null;
        String strReturn = "";
        debug(new StringBuffer("The value of My Oracle SupportUser ").append(userid).append(" My Oracle SupportPassword ").append("********").toString());
        // Offline path: no authentication happens and "0" is returned. A non-blank userid sets an
        // AnonymousMailRegistrationPrincipal; otherwise the current principal is kept. userid must
        // be non-null, because trim() is called on it.
        if (noProxyConnection || (0 == userid.trim().length()) || (0 == password.trim().length()))
        {
          if (0 != userid.trim().length())
          {
            debug(new StringBuffer("The noProxyConnection is ").append(noProxyConnection).append(" My Oracle SupportUser ").append(userid).append(" My Oracle SupportPassword ").append("********").toString());
            ocm_registration_principal = new AnonymousMailRegistrationPrincipal(userid);
          }
          debug("The My Oracle Support validation was successfull");
          return METALINKSUCCESSFUL;
        }
        else
        {
            try
            {
              debug("Calling authenticateMetalinkUser to validate the My Oracle Support credentials");  
              // Without an endpoint from a prior connection test, nothing is authenticated and the
              // method returns strReturn, which is "" rather than "0", with an anonymous
              // principal.
              if (getConnection() == null)
                  authenticatedMetalinkUser = null;
              else
                  authenticatedMetalinkUser = new OCMEndPoint(getConnection()).authenticateUser(userid,
                        password.getBytes());
            }
            catch (NetworkException e)
            {
                e.printStackTrace();
                debug(e.getMessage());
                strReturn = e.getMessage();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                strReturn = e.getMessage();
            }

            if (authenticatedMetalinkUser != null)
            {
                // Keeps the user, the password bytes and the name that authenticateUser returned,
                // for the response file.
                ocm_registration_principal = new MetaLinkEmailPrincipal(userid, password.getBytes(), authenticatedMetalinkUser);
                debug("Test My Oracle Support successful");
                return METALINKSUCCESSFUL;
            }
            else
            {
                // Any failure resets the shared principal to anonymous and returns the caught
                // message, or "" if nothing was thrown.
                ocm_registration_principal = new AnonymousRegistrationPrincipal();
                debug("Test My Oracle Support unsuccessful");
                return strReturn;
            }
        }
    }
    
    /**
     * @param responseFileName path of the response file to create
     * @param bLicencesAdgreement whether the license was accepted
     * @return "0" on success, otherwise an error message
     */
    public String createOCMResponseFile( String responseFileName, boolean bLicencesAdgreement)
    {
        if (bLicencesAdgreement)
        {
            try
            {
                debug("License Accepted creating the response file");
                // An existing file is deleted first; if it can't be deleted, that message is
                // returned instead of "0".
                if (new File(responseFileName).exists())
                {
                    if (!(new File(responseFileName)).delete())
                    {
                        return responseFileName + " file already exists and not able to delete.";
                    }
                    
                }
                debug(new StringBuffer(" responsefileName ").append(responseFileName).append(" licenseAccepted ").append(bLicencesAdgreement).append(" getNetWorkConfigObject() ").append(getNetWorkConfigObject()).append(" ocm_registration_principal ").append(ocm_registration_principal).toString());
                // Uses the static configuration and principal left by earlier calls; the
                // configuration is null if no connection test has run.
                ConfigResponse.createResponseFile(responseFileName,
                        new LicenseAgreement(true),
                        getNetWorkConfigObject(), ocm_registration_principal);
                return RESPONSEFILE_CREATION_SUCCESSFUL;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                debug(e.getMessage());
                return e.getMessage();
            }
        }
        else
        {
            try
            {
                debug("Creating the response file in disconnected mode");
                // When the license is declined, the file is written with no network configuration
                // or principal, and no earlier file is deleted first.
                ConfigResponse.createResponseFile(responseFileName,
                        new LicenseAgreement(false), null, null);
                return RESPONSEFILE_CREATION_SUCCESSFUL;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                debug(e.getMessage());
                return e.getMessage();
            }
          
        }
    }
    public static void main1(String[] args)
    {
        OcmDialogValidation objvalidate = new OcmDialogValidation();
        System.out.println(objvalidate.TestInstallProxyConnection(null, INVALID_PORT, null, null, false));
        System.out.println(objvalidate.testMetaLinkconnection(args[0], args[1], false));
        System.out.println(objvalidate.TestInstallProxyConnection(null, INVALID_PORT, null, null, false));
    }
    public static void main(String[] args)
    {
        OcmDialogValidation objvalidate = new OcmDialogValidation();
        // Expects user, password and proxy host in args[0..2], with the proxy port fixed at 80;
        // the final call then repeats the test without a proxy.
        System.out.println(objvalidate.TestInstallProxyConnection(args[2], 80, null, null, false));
        System.out.println(objvalidate.testMetaLinkconnection(args[0], args[1], false));
        System.out.println(objvalidate.TestInstallProxyConnection(null, INVALID_PORT, null, null, false));
    }
}
