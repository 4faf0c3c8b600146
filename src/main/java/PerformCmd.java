import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Runs a command and keeps what it wrote to standard output and standard error.
 */
public class PerformCmd
{
  private String out = "";
  private String err = "";

  /**
   * @param command the program and its arguments
   * @param env the environment as name=value, or null to inherit this one
   * @return the exit code; non-zero, with the reason in getErr(), when the command cannot start
   */
  public int execCommand(String[] command, String[] env)
  {
    try
    {
      Process p = Runtime.getRuntime().exec(command, env);
      p.getOutputStream().close();
      // stderr is read on its own thread so that neither stream can fill up and block the child.
      Thread errReader = new Thread(() -> err = read(p.getErrorStream()));
      errReader.start();
      out = read(p.getInputStream());
      errReader.join();
      return p.waitFor();
    }
    catch (Exception e)
    {
      err = e.toString();
      return -1;
    }
  }

  private static String read(InputStream in)
  {
    try (InputStream stream = in)
    {
      return new String(stream.readAllBytes(), Charset.defaultCharset());
    }
    catch (IOException e)
    {
      return e.toString();
    }
  }

  public String getOut()
  {
    return out;
  }

  public String getErr()
  {
    return err;
  }
}
