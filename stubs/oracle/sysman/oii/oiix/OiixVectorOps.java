// Stand-in for the installer's look-up in a vector of input elements.
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps
{
  /** Index of the first element with that name, -1 if none. */
  public static int vectIndexOf(Vector v, String name)
  {
    for (int i = 0; i < v.size(); i++)
    {
      if (((OiilActionInputElement) v.elementAt(i)).getName().equals(name))
        return i;
    }
    return -1;
  }
}
