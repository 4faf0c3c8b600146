// Replacement for the maker's network library: account checks on the server along a tested route.
package oracle.sysman.ccr.netmgr;

import HTTPClient.NVPair;

public class OCMEndPoint
{
  private final EndPoint endPoint;

  public OCMEndPoint(EndPoint endPoint)
  {
    this.endPoint = endPoint;
  }

  /** Returns the account name as the server holds it; rejected credentials throw with its reason. */
  public String authenticateUser(String user, byte[] password) throws NetworkException
  {
    return endPoint.call("account", new NVPair[] {
        new NVPair("user", user), new NVPair("password", new String(password)) });
  }
}
