// Replacement for the maker's network library: a setting outside its range.
package oracle.sysman.ccr.collector.install;

public class InvalidValueException extends Exception
{
  public InvalidValueException(String message)
  {
    super(message);
  }
}
