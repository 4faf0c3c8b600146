// Replacement for the maker's network library: registration with only a mail address.
package oracle.sysman.ccr.collector.install;

public class AnonymousMailRegistrationPrincipal extends OCMRegistrationPrincipal
{
  public AnonymousMailRegistrationPrincipal(String email)
  {
    super("mail", email);
  }
}
