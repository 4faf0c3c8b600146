// Replacement for the maker's network library: the installer's connection and registration tests,
// sent through HTTPClient.HTTPConnection with the proxy set by HTTPConnection.setProxyServer.
package oracle.sysman.ccr.netmgr;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import HTTPClient.HTTPConnection;
import HTTPClient.NVPair;

public class OuiTestComms
{
  public static void testConnect(Properties props) throws NetworkException
  {
    endPoint(props).call("test", new NVPair[0]);
  }

  public static void testRegister(String csi, String user, int country, String oracleHome, Properties props)
      throws NetworkException
  {
    endPoint(props).call("register", new NVPair[] {
        new NVPair("csi", csi), new NVPair("user", user), new NVPair("country", String.valueOf(country)) });
  }

  /** The message of the exception, then each cause. */
  public static StringBuffer formatExceptionChain(Throwable e)
  {
    StringBuffer sb = new StringBuffer(String.valueOf(e.getMessage()));
    for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
      sb.append("; caused by ").append(cause);
    return sb;
  }

  private static EndPoint endPoint(Properties props) throws NetworkException
  {
    try
    {
      URL url = new URL(EndPoint.serverURL());
      // A new connection carries the default proxy.
      HTTPConnection defaults = new HTTPConnection(url);
      return new EndPoint(url, defaults.getProxyHost(), defaults.getProxyPort(), props.getProperty("http.proxyUser"),
          props.getProperty("http.proxyPassword", "").getBytes(), Integer.parseInt(props.getProperty("http.proxyTimeout", "10000")));
    }
    catch (IOException e)
    {
      throw new NetworkException("Bad server URL " + EndPoint.serverURL(), e);
    }
  }
}
