import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;

/**
 * Stand-in for the installer's part: creates a query class by name, hands it the elements given as
 * name=value (name:Boolean=value passes a Boolean) in order, and prints the result, an array
 * element by element.
 */
public class RunQuery
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.out.println("Usage: RunQuery CLASS [name=value | name:Boolean=value ...]");
      return;
    }
    Vector input = new Vector();
    for (int i = 1; i < args.length; i++)
    {
      String[] pair = args[i].split("=", 2);
      if (pair.length < 2)
      {
        System.out.println("Not name=value: " + args[i]);
        return;
      }
      if (pair[0].endsWith(":Boolean"))
        input.addElement(new OiilActionInputElement(pair[0].substring(0, pair[0].length() - 8), Boolean.valueOf(pair[1])));
      else
        input.addElement(new OiilActionInputElement(pair[0], pair[1]));
    }
    OiilQuery query = (OiilQuery) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    Object result = query.performQuery(input);
    if (result instanceof Object[])
    {
      for (Object element : (Object[]) result)
        System.out.println(element);
    }
    else
      System.out.println(result);
  }
}
