// Stand-in for the installer's log: each line goes to standard error.
package oracle.sysman.oii.oiix;

public class OiixFunctionOps
{
  public static void addToLog(String msg)
  {
    System.err.println(msg);
  }
}
