// Stand-in for the installer's query interface: the installer creates a query class by name and
// calls performQuery with its input elements.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilQuery
{
  Object performQuery(Vector argsV) throws OiilQueryException;
}
