// Replacement for the maker's formatter: the values' UTF-8 bytes (joined by newlines) as hex,
// behind the hex MD5 sum of those bytes, and back after checking the sum.
package oracle.sysman.emCfg.support;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

public class Formatter
{
  public static String normalStringArrayToHexArrayStringMD5(String[] values) throws Exception
  {
    byte[] data = String.join("\n", values).getBytes(StandardCharsets.UTF_8);
    return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data)) + HexFormat.of().formatHex(data);
  }

  /** charsetName null means UTF-8. Throws on text that is not hex or fails the MD5 check. */
  public static String hexStringMD5ToNormalString(String hex, String charsetName) throws Exception
  {
    byte[] all = HexFormat.of().parseHex(hex);
    if (all.length < 16)
      throw new IllegalArgumentException("Too short for an MD5 checked value");
    byte[] data = Arrays.copyOfRange(all, 16, all.length);
    if (!MessageDigest.isEqual(Arrays.copyOf(all, 16), MessageDigest.getInstance("MD5").digest(data)))
      throw new IllegalArgumentException("MD5 check failed");
    return new String(data, charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName));
  }
}
