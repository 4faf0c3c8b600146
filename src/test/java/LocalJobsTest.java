/*
 * Tests query classes that need no network by calling performQuery directly, with input built by
 * the query helper, which NetworkJobsTest also reuses. Each test checks the returned text: its
 * format, its round trip, or the exact error strings callers depend on. Some tests change JVM-wide
 * state: System.out is swapped and restored around a call, and oracle.installer.jre_loc is set and
 * left set. Files are made only under the per-test temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs that need no server, and the working home that FakeCertificate makes. */
public class LocalJobsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * namesAndValues alternates name and value, so ("value", "zebra") gives one element; an odd
   * count throws at i + 1, and a name that is not a String fails the cast.
   */
  static Object query(OiilQuery query, Object... namesAndValues) throws Exception
  {
    Vector input = new Vector();
    for (int i = 0; i < namesAndValues.length; i += 2)
      input.addElement(new OiilActionInputElement((String) namesAndValues[i], namesAndValues[i + 1]));
    return query.performQuery(input);
  }

  @Test
  public void encryptGivesAFreshKeyAndCiphertextEachTime() throws Exception
  {
    String first = (String) query(new OiEncryptQuery(), "value", "zebra");
    String second = (String) query(new OiEncryptQuery(), "value", "zebra");
    // Expected shape: a possibly negative integer key, a colon, then Base64 text.
    assertTrue(first, first.matches("-?\\d+:[A-Za-z0-9+/=]+"));
    assertFalse(first.contains("zebra"));
    // Both the key and the ciphertext must differ between two calls on the same input.
    assertNotEquals(first.split(":")[0], second.split(":")[0]);
    assertNotEquals(first.split(":")[1], second.split(":")[1]);
  }

  @Test
  public void obfuscateRoundTripsAndRejectsTamperedOrUnknownInput() throws Exception
  {
    // The option is matched regardless of case, since both "ENCRYPT" and "decrypt" are accepted.
    String hex = (String) query(new OiObfuscateQuery(), "cmd_option", "ENCRYPT", "value", "zebra");
    assertTrue(hex, hex.matches("[0-9a-f]+"));
    assertEquals("zebra", query(new OiObfuscateQuery(), "cmd_option", "decrypt", "value", hex));

    // Flipping the last digit between '0' and '1', or setting it to '0' otherwise, keeps the
    // string valid hex of the same length, so the rejection comes from its content and not its
    // format.
    String tampered = hex.substring(0, hex.length() - 1) + (hex.endsWith("0") ? "1" : "0");
    assertTrue(((String) query(new OiObfuscateQuery(), "cmd_option", "decrypt", "value", tampered)).startsWith("ERROR:"));
    // An unknown option gives a bare "ERROR:" with no reason.
    assertEquals("ERROR:", query(new OiObfuscateQuery(), "cmd_option", "reverse", "value", "zebra"));
  }

  @Test
  public void countryCodeAndNumberByName() throws Exception
  {
    assertEquals("DE", query(new OiCountryCode(), "CountryName", "Germany", "CountryOption", "CODE"));
    assertEquals("49", query(new OiCountryCode(), "CountryName", "Germany", "CountryOption", "number"));
    assertEquals("ERROR:Invalid Country Name Specified.",
        query(new OiCountryCode(), "CountryName", "Atlantis", "CountryOption", "code"));
  }

  @Test
  public void countryCodeMainStopsAfterUsage() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes everything main prints reach the buffer before it is read.
    System.setOut(new PrintStream(printed, true));
    try
    {
      OiCountryCode.main(new String[] { "Germany" });
    }
    finally
    {
      // Restoring in finally keeps later tests printing to the real console even if main throws.
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().startsWith("ERROR:OiCountryCode:Invalid Number of Arguments"));
  }

  @Test
  public void redirectJvmRunsTheClassInAChild() throws Exception
  {
    // Points the child launch at the running JVM's home so that a java binary is found.
    System.setProperty("oracle.installer.jre_loc", System.getProperty("java.home"));
    assertEquals("", query(new RedirectJVM(), "targetClass", "OiCountryCode", "nArgs", "2", "Arg1", "Germany", "Arg2", "code"));

    String failed = (String) query(new RedirectJVM(), "targetClass", "OiCountryCode", "nArgs", "2", "Arg1", "Atlantis", "Arg2", "code");
    // The child's printed error comes back wrapped, and its exit code of 0 is appended.
    assertTrue(failed, failed.startsWith("ERROR:ERROR:Invalid Country Name Specified.") && failed.endsWith(":ExitCode=0"));

    // The temporary folder holds no java binary, so the process cannot start; the result has an
    // empty message part and a non-zero exit code.
    System.setProperty("oracle.installer.jre_loc", tmp.getRoot().getPath());
    String noJava = (String) query(new RedirectJVM(), "targetClass", "OiCountryCode", "nArgs", "0");
    assertTrue(noJava, noJava.startsWith("ERROR::") && !noJava.endsWith(":ExitCode=0"));
  }

  @Test
  public void fakeCertificateMakesAWorkingHomeAndRemovesIt() throws Exception
  {
    // Stale content under .dummy checks that mkOracleHome clears an existing home before it builds
    // a new one.
    File stale = new File(tmp.getRoot(), ".dummy/old/file");
    stale.getParentFile().mkdirs();
    stale.createNewFile();

    File home = new File(new FakeCertificate().mkOracleHome(tmp.getRoot().getPath()));
    assertEquals(new File(tmp.getRoot(), ".dummy").getAbsoluteFile(), home);
    assertFalse(stale.exists());
    String cert = new String(Files.readAllBytes(new File(home, "certificates/certca").toPath()));
    assertTrue(cert.startsWith("-----BEGIN CERTIFICATE-----"));

    assertTrue(FakeCertificate.removeDirs(home));
    assertFalse(home.exists());
  }
}
