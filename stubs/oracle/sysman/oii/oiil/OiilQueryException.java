// Stand-in for the installer's exception that a failing query may throw.
package oracle.sysman.oii.oiil;

public class OiilQueryException extends Exception
{
}
