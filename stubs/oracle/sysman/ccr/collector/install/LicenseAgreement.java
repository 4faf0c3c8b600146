// Replacement for the maker's network library: whether the licence was accepted.
package oracle.sysman.ccr.collector.install;

public class LicenseAgreement
{
  final boolean accepted;

  public LicenseAgreement(boolean accepted)
  {
    this.accepted = accepted;
  }
}
