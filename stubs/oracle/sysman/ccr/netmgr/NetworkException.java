// Replacement for the maker's network library: a failed exchange with the server.
package oracle.sysman.ccr.netmgr;

public class NetworkException extends Exception
{
  public NetworkException(String message)
  {
    super(message);
  }

  public NetworkException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
