/*
 * Tests the query classes that reach the collector server. One CollectorServer is started per
 * class, and its URL is published through the collector.endpoint system property. The same server
 * also answers proxied requests, so tests move the endpoint to a host under the reserved .invalid
 * name, which cannot resolve; there, only the route through localhost:proxyPort can succeed.
 * Before each test, the endpoint is restored and HTTPClient's default proxy is cleared, because
 * tests change both JVM-wide.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import HTTPClient.HTTPConnection;
import oracle.sysman.oii.oiil.OiilQuery;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs that reach the collector server, against the stand-in started on a free port. */
public class NetworkJobsTest
{
  /**
   * These static fields are set once in startServer and shared by every test.
   */
  private static CollectorServer server;
  private static String endpoint;
  private static String proxyPort;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void startServer() throws Exception
  {
    // Port 0 lets the OS pick a free port. The data file path is relative, so tests must run from
    // the project root.
    server = new CollectorServer(0, "stubs/collector-data.properties");
    // The proxy port is the server's own port, because that server answers absolute-URI requests
    // as a proxy.
    proxyPort = String.valueOf(server.getPort());
    endpoint = "http://localhost:" + proxyPort + "/";
    System.setProperty("collector.endpoint", endpoint);
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  @Before
  public void directRoute()
  {
    System.setProperty("collector.endpoint", endpoint);
    // OuiTestComms takes its proxy from a new HTTPConnection's default, so a proxy left over from
    // an earlier test would otherwise reroute direct calls.
    HTTPConnection.setProxyServer(null, 0);
  }

  private static Object query(OiilQuery query, Object... namesAndValues) throws Exception
  {
    return LocalJobsTest.query(query, namesAndValues);
  }

  @Test
  public void connectionTestDirectAndThroughTheProxy() throws Exception
  {
    String home = tmp.getRoot().getPath();
    assertEquals("200", query(new OiTestConnection(), "oracleHome", home));
    // The connection test must not leave a .dummy working home under the given directory.
    assertFalse(new File(home, ".dummy").exists());

    // The endpoint's host does not resolve, so only the proxy can reach it.
    System.setProperty("collector.endpoint", "http://collector.invalid/");
    // These credentials must match the data file's proxy.user and proxy.password, or the server
    // answers 407.
    assertEquals("200", query(new OiTestConnection(), "oracleHome", home, "http.proxyHost", "localhost",
        "http.proxyPort", proxyPort, "http.proxyUser", "proxyuser", "http.proxyPassword", "proxypass"));
    // With no proxy input, the call goes straight to the unresolvable host, and the error text
    // names the exception class.
    String unreachable = (String) query(new OiTestConnection(), "oracleHome", home);
    assertTrue(unreachable, unreachable.startsWith("ERROR:") && unreachable.contains("UnknownHostException"));
  }

  @Test
  public void connectionTestNeedsHomeAndProxyPort() throws Exception
  {
    // An empty home, or a proxy host with no port, is rejected before any request is sent.
    assertEquals("ERROR:ORACLEHOME to Test is unspecified", query(new OiTestConnection(), "oracleHome", ""));
    assertEquals("ERROR:Port must be specified to reach Proxy Server=localhost",
        query(new OiTestConnection(), "oracleHome", tmp.getRoot().getPath(), "http.proxyHost", "localhost"));
  }

  @Test
  public void registrationIsCheckedByTheServer() throws Exception
  {
    String home = tmp.getRoot().getPath();
    // The CSI, user and country must match one csi entry in the data file, compared as
    // user,country.
    assertEquals("200", query(new OiTestRegistration(), "oracleHome", home, "s_metaLink", "jane.doe@example.com",
        "s_csiNumber", "12345678", "i_countryCode", "49"));
    String unknown = (String) query(new OiTestRegistration(), "oracleHome", home, "s_metaLink", "jane.doe@example.com",
        "s_csiNumber", "99999999", "i_countryCode", "49");
    // The server's 404 text is passed through inside the error.
    assertTrue(unknown, unknown.startsWith("ERROR:") && unknown.contains("CSI 99999999 is not known"));
    assertEquals("ERROR:CSI Number to Test Registration is unspecified", query(new OiTestRegistration(),
        "oracleHome", home, "s_metaLink", "jane.doe@example.com", "i_countryCode", "49"));

    System.setProperty("collector.endpoint", "http://collector.invalid/");
    // Registration takes the same proxy route, with credentials, when the endpoint itself cannot
    // resolve.
    assertEquals("200", query(new OiTestRegistration(), "oracleHome", home, "s_metaLink", "jane.doe@example.com",
        "s_csiNumber", "12345678", "i_countryCode", "49", "http.proxyHost", "localhost", "http.proxyPort", proxyPort,
        "http.proxyUser", "proxyuser", "http.proxyPassword", "proxypass"));
  }

  @Test
  public void proxyTestConnectionReportsSuccessInElementZero() throws Exception
  {
    // With no input, success is shown by "0" in element zero of the returned array.
    assertEquals("0", ((String[]) query(new OiProxyTestConnection()))[0]);
  }

  @Test
  public void connectionAccountAndResponseFile() throws Exception
  {
    File rsp = new File(tmp.getRoot(), "ocm.rsp");
    assertEquals("0", query(new OiTestConnectionAndCreateRspFile(), "ocmResponseFile", rsp.getPath(),
        "metalinkUser", "jane.doe@example.com", "metalinkPassword", "welcome1", "proxyHost", "localhost",
        "proxyPort", proxyPort, "proxyUser", "proxyuser", "proxyPassword", "proxypass", "upgradeSecurity", Boolean.FALSE));
    String written = new String(Files.readAllBytes(rsp.toPath()));
    // The user name is written in the case the server returned from its account lookup, not the
    // lower case that was sent.
    assertTrue(written, written.contains("license.accepted=true\n") && written.contains("proxy.host=localhost\n")
        && written.contains("registration=account\nregistration.user=Jane.Doe@example.com\n"));
    // Neither the account password nor the proxy password may reach the file.
    assertFalse(written.contains("welcome1") || written.contains("proxypass"));

    String rejected = (String) query(new OiTestConnectionAndCreateRspFile(), "ocmResponseFile", rsp.getPath(),
        "metalinkUser", "jane.doe@example.com", "metalinkPassword", "wrong", "upgradeSecurity", Boolean.FALSE);
    // A wrong password surfaces the server's 401 status in the result.
    assertTrue(rejected, rejected.contains("401"));
  }

  @Test
  public void upgradeSecurityWritesANoProxyFileOrReportsWhyNot() throws Exception
  {
    System.setProperty("collector.endpoint", "http://collector.invalid/");
    File rsp = new File(tmp.getRoot(), "ocm.rsp");
    assertEquals("0", query(new OiTestConnectionAndCreateRspFile(), "ocmResponseFile", rsp.getPath(),
        "metalinkUser", "a@b.example", "metalinkPassword", "", "upgradeSecurity", Boolean.TRUE));
    String written = new String(Files.readAllBytes(rsp.toPath()));
    // With upgradeSecurity true, the file records no proxy and a mail-only registration, even
    // though the endpoint cannot be reached.
    assertTrue(written, written.contains("proxy=none\n") && written.contains("registration=mail\n"));

    String missing = new File(tmp.getRoot(), "no/such/dir/x.rsp").getPath();
    String status = (String) query(new OiTestConnectionAndCreateRspFile(), "ocmResponseFile", missing,
        "metalinkUser", "a@b.example", "metalinkPassword", "", "upgradeSecurity", Boolean.TRUE);
    // A folder that does not exist gives a status naming the path instead of "0".
    assertTrue(status, status.contains(missing));
  }

  @Test
  public void dialogChecksOnTheirOwn() throws Exception
  {
    OcmDialogValidation dialog = new OcmDialogValidation();
    // An unresolvable proxy host comes back as the exception's text rather than being thrown.
    assertTrue(dialog.TestInstallProxyConnection("collector.invalid", 80, null, null, false)
        .startsWith("java.net.UnknownHostException:"));
    assertEquals("Proxy port 0 is not between 1 and 65535",
        dialog.TestInstallProxyConnection("localhost", 0, null, null, false));

    File rsp = new File(tmp.getRoot(), "disconnected.rsp");
    assertEquals("0", dialog.createOCMResponseFile(rsp.getPath(), false));
    String written = new String(Files.readAllBytes(rsp.toPath()));
    // A response file written with false holds only the licence line and the server line, with no
    // route or registration.
    assertTrue(written, written.startsWith("license.accepted=false\n") && !written.contains("proxy")
        && !written.contains("registration"));
  }
}
