// Replacement for the maker's network library: the route to the server, direct or through a proxy,
// and the tests of it.
package oracle.sysman.ccr.collector.install;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import HTTPClient.NVPair;
import oracle.sysman.ccr.netmgr.EndPoint;
import oracle.sysman.ccr.netmgr.NetworkException;

public class NetworkConfiguration
{
  private static final int TIMEOUT = 10000;

  String proxyHost;
  int proxyPort = -1;
  String proxyUser;
  private byte[] proxyPassword;

  /** A non-blank name must resolve. */
  public void setProxyHost(String host) throws UnknownHostException
  {
    if (host.trim().length() > 0)
      InetAddress.getByName(host.trim());
    proxyHost = host.trim();
  }

  public void setProxyPort(int port) throws InvalidValueException
  {
    if (port < 1 || port > 65535)
      throw new InvalidValueException("Proxy port " + port + " is not between 1 and 65535");
    proxyPort = port;
  }

  public void setProxyCreds(String user, byte[] password)
  {
    proxyUser = user;
    proxyPassword = password;
  }

  public void setNoProxy()
  {
    proxyHost = null;
    proxyPort = -1;
    proxyUser = null;
    proxyPassword = null;
  }

  /** The direct route; null if the server answers but not OK. */
  public EndPoint testConnection() throws IOException
  {
    return test(new EndPoint(new URL(EndPoint.serverURL()), null, 0, null, null, TIMEOUT));
  }

  /** The route through the proxy; null if the server answers but not OK. */
  public EndPoint testProxyConnection() throws ConnectionException
  {
    try
    {
      return test(new EndPoint(new URL(EndPoint.serverURL()), proxyHost, proxyPort, proxyUser, proxyPassword, TIMEOUT));
    }
    catch (IOException e)
    {
      throw new ConnectionException("Cannot reach " + EndPoint.serverURL() + " through proxy " + proxyHost + ":" + proxyPort + ": " + e, e);
    }
  }

  private static EndPoint test(EndPoint endPoint) throws IOException
  {
    try
    {
      endPoint.call("test", new NVPair[0]);
      return endPoint;
    }
    catch (NetworkException e)
    {
      if (e.getCause() == null)
        return null;
      throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
    }
  }
}
