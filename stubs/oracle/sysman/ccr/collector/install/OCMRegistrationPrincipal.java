// Replacement for the maker's network library: who the collector registers as, written to the
// response file.
package oracle.sysman.ccr.collector.install;

public abstract class OCMRegistrationPrincipal
{
  final String kind;
  final String user;

  OCMRegistrationPrincipal(String kind, String user)
  {
    this.kind = kind;
    this.user = user;
  }

  public String toString()
  {
    return user == null ? kind : kind + ":" + user;
  }
}
