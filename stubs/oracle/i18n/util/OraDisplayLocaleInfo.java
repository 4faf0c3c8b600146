// Replacement for the maker's locale library: hands on to java.util.Locale.
package oracle.i18n.util;

import java.util.Locale;

public class OraDisplayLocaleInfo
{
  private final Locale locale;

  private OraDisplayLocaleInfo(Locale locale)
  {
    this.locale = locale;
  }

  public static OraDisplayLocaleInfo getInstance(Locale locale)
  {
    return new OraDisplayLocaleInfo(locale);
  }

  /** The country's name in this locale, or the code itself when it is unknown. */
  public String getDisplayCountry(String code)
  {
    return new Locale("", code).getDisplayCountry(locale);
  }
}
