// Replacement for the maker's network library: registration under a checked support account. The
// password is not kept, so it never reaches the response file.
package oracle.sysman.ccr.collector.install;

public class MetaLinkEmailPrincipal extends OCMRegistrationPrincipal
{
  public MetaLinkEmailPrincipal(String user, byte[] password, String authenticatedUser)
  {
    super("account", authenticatedUser);
  }
}
