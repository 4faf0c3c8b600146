// Replacement for the maker's network library: registration with no account.
package oracle.sysman.ccr.collector.install;

public class AnonymousRegistrationPrincipal extends OCMRegistrationPrincipal
{
  public AnonymousRegistrationPrincipal()
  {
    super("anonymous", null);
  }
}
