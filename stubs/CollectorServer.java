/*
 * Loads the data file into a Properties table once, then serves every request on the loopback
 * address through handle, which checks proxy credentials first, merges form fields from the body
 * and then the query string (so a query value replaces a body value of the same name), picks the
 * page by the last path segment and answers in plain UTF-8 text with a trailing newline.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the configuration-collector server, on com.sun.net.httpserver. It answers the pages
 * "test" (connection test), "account" (user and password checked against the data file) and
 * "register" (CSI known, belongs to the user, country matches). Requests sent to it as a proxy
 * (absolute URI) are answered the same way, and need the data file's proxy credentials if it names
 * them (407 otherwise).
 */
public class CollectorServer
{
  private final Properties data = new Properties();
  private final HttpServer server;

  public CollectorServer(int port, String dataFile) throws IOException
  {
    try (InputStream in = new FileInputStream(dataFile))
    {
      data.load(in);
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException
  {
    String proxyUser = data.getProperty("proxy.user");
    String expected = "Basic " + Base64.getEncoder().encodeToString(
        (proxyUser + ":" + data.getProperty("proxy.password", "")).getBytes(StandardCharsets.UTF_8));
    if (ex.getRequestURI().isAbsolute() && proxyUser != null
        && !expected.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization")))
    {
      ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
      reply(ex, 407, "Proxy credentials required");
      return;
    }
    Map<String, String> form = new HashMap<>();
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String query = ex.getRequestURI().getRawQuery();
    for (String pair : (body + "&" + (query == null ? "" : query)).split("&"))
    {
      String[] nv = pair.split("=", 2);
      if (nv.length == 2)
        form.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
    }
    String path = ex.getRequestURI().getPath();
    String page = path.substring(path.lastIndexOf('/') + 1);
    if (page.equals("test"))
      reply(ex, 200, "OK");
    else if (page.equals("account"))
    {
      String account = account(form.get("user"));
      if (account != null && data.getProperty("account." + account).equals(form.get("password")))
        reply(ex, 200, account);
      else
        reply(ex, 401, "Unknown account or wrong password");
    }
    else if (page.equals("register"))
    {
      String csi = data.getProperty("csi." + form.get("csi"));
      if (csi == null)
        reply(ex, 404, "CSI " + form.get("csi") + " is not known");
      else if (!csi.split(",")[0].equalsIgnoreCase(form.get("user")))
        reply(ex, 403, "CSI " + form.get("csi") + " does not belong to " + form.get("user"));
      else if (!csi.split(",")[1].equals(form.get("country")))
        reply(ex, 403, "Country " + form.get("country") + " does not match CSI " + form.get("csi"));
      else
        reply(ex, 200, "OK");
    }
    else
      reply(ex, 404, "No such page: " + path);
  }

  /** The account name as the data file holds it, matched in any case; null if none. */
  private String account(String user)
  {
    for (String key : data.stringPropertyNames())
    {
      if (key.startsWith("account.") && key.substring(8).equalsIgnoreCase(user))
        return key.substring(8);
    }
    return null;
  }

  private static void reply(HttpExchange ex, int status, String text) throws IOException
  {
    byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody())
    {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    String dataFile = args.length > 1 ? args[1] : "stubs/collector-data.properties";
    CollectorServer server = new CollectorServer(port, dataFile);
    System.out.println("Collector server stand-in on http://localhost:" + server.getPort() + "/ with " + dataFile);
  }
}
