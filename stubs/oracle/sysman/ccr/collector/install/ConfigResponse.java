// Replacement for the maker's network library: writes the collector's response file as plain
// key=value lines. No password is written.
package oracle.sysman.ccr.collector.install;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import oracle.sysman.ccr.netmgr.EndPoint;

public class ConfigResponse
{
  private static String serverURL;

  /** Reads the server URL setting. */
  public static void init()
  {
    serverURL = EndPoint.serverURL();
  }

  /** config and principal may be null: nothing is written of them then. A missing folder throws. */
  public static void createResponseFile(String file, LicenseAgreement license, NetworkConfiguration config,
                                        OCMRegistrationPrincipal principal) throws IOException
  {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
    {
      w.write("license.accepted=" + license.accepted + "\n");
      w.write("server.url=" + serverURL + "\n");
      if (config != null)
      {
        if (config.proxyHost == null || config.proxyHost.length() == 0)
          w.write("proxy=none\n");
        else
        {
          w.write("proxy.host=" + config.proxyHost + "\nproxy.port=" + config.proxyPort + "\n");
          if (config.proxyUser != null && config.proxyUser.length() > 0)
            w.write("proxy.user=" + config.proxyUser + "\n");
        }
      }
      if (principal != null)
      {
        w.write("registration=" + principal.kind + "\n");
        if (principal.user != null)
          w.write("registration.user=" + principal.user + "\n");
      }
    }
  }
}
