// Replacement for the maker's network library: a connection test that could not reach the server.
package oracle.sysman.ccr.collector.install;

public class ConnectionException extends Exception
{
  public ConnectionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
