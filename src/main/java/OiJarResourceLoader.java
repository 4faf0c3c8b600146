import java.util.ResourceBundle;

/**
 * Looks up the project's settings by key in the bundle resource/OiJarResourceLoader.properties.
 */
public class OiJarResourceLoader
{
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("resource.OiJarResourceLoader");

  public static Object getObject(String key)
  {
    return BUNDLE.getObject(key);
  }
}
