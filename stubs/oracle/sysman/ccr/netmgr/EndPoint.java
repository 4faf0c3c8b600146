// Replacement for the maker's network library: the server's URL and the route to it (proxy and
// proxy credentials, if any) that a connection test passed on.
package oracle.sysman.ccr.netmgr;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import HTTPClient.Codecs;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

public class EndPoint
{
  private final URL url;
  private final String proxyHost;
  private final int proxyPort;
  private final String proxyUser;
  private final byte[] proxyPassword;
  private final int timeout;

  /** A null or empty proxyHost means a direct route; a null or empty proxyUser sends no credentials. */
  public EndPoint(URL url, String proxyHost, int proxyPort, String proxyUser, byte[] proxyPassword, int timeout)
  {
    this.url = url;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUser = proxyUser;
    this.proxyPassword = proxyPassword;
    this.timeout = timeout;
  }

  /** The server's URL: the setting collector.endpoint. */
  public static String serverURL()
  {
    return System.getProperty("collector.endpoint", "http://localhost:8765/");
  }

  /** Posts the form to the server's page along this route and returns its answer; one that is not OK
   *  throws with its text, and a failure to reach the server throws with that failure as cause. */
  public String call(String page, NVPair[] form) throws NetworkException
  {
    NVPair[] headers = new NVPair[0];
    if (proxyHost != null && proxyHost.length() > 0 && proxyUser != null && proxyUser.length() > 0)
    {
      String creds = proxyUser + ":" + new String(proxyPassword);
      headers = new NVPair[] { new NVPair("Proxy-Authorization", "Basic " + Codecs.base64Encode(creds)) };
    }
    try
    {
      HTTPConnection con = new HTTPConnection(url);
      con.setCurrentProxy(proxyHost, proxyPort);
      con.setAllowUserInteraction(false);
      // The library's authorization module drops a Proxy-Authorization header given by the caller.
      con.removeModule(Class.forName("HTTPClient.AuthorizationModule"));
      con.setTimeout(timeout);
      HTTPResponse response = con.Post(url.getPath() + page, form, headers);
      byte[] data = response.getData();
      String text = data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
      if (response.getStatusCode() != 200)
        throw new NetworkException(url + page + " answered " + response.getStatusCode() + ": " + text);
      return text;
    }
    catch (IOException | ModuleException | ClassNotFoundException e)
    {
      throw new NetworkException("Cannot reach " + url, e);
    }
  }
}
