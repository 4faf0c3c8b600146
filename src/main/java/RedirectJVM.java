/*
 * Runs a named class in a child JVM and reports whether it succeeded. The command uses the
 * installer's JRE location, the current class path and the installer location property, followed
 * by the target class and its numbered arguments. PerformCmd runs the command and captures its
 * exit code and output. An empty string means success; otherwise an error string combines both
 * streams and the exit code.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
  * The Actionlet runs a target class in a separate JVM and reports its result.
  */
public class RedirectJVM implements OiilQuery
{
 /**
  * Get the setting if found.
  */
 private boolean setProperty(Vector inputVect, Properties props, String name) {
	String settingVal = (String)getItem(inputVect, name);
	if (((null != settingVal)) && (settingVal.length() > 0)) {
		props.setProperty(name, settingVal);
		return(true);
	}
	return (false);
 }

 /**
  * This is the run() method of the actionlet.
  */
  
 public Object performQuery(Vector oiinput) throws OiilQueryException {
  String errorStatus = "ERROR:";
  String  targetClass = (String)getItem(oiinput, "targetClass");
  // The nArgs key is required. If it is missing, parseInt receives null and throws a
  // NumberFormatException out of the query.
  int nArgs = Integer.parseInt((String)getItem(oiinput, "nArgs"));
  
  String ouiLoc = System.getProperty("oracle.installer.oui_loc");
  String cpath = System.getProperty("java.class.path");

  List jvmArgs = new ArrayList();
  jvmArgs.add(System.getProperty("oracle.installer.jre_loc") + "/bin/java");
  jvmArgs.add("-Doracle.installer.oui_loc=" + ouiLoc);
  jvmArgs.add("-cp");
  jvmArgs.add(cpath);
  jvmArgs.add(targetClass);
  // The argument keys start at 1. For example, nArgs=2 reads Arg1 and Arg2, and a key that is
  // absent adds null to the command.
  for (int i = 0; i < nArgs; i++) {
   jvmArgs.add(getItem(oiinput, "Arg"+(i+1)));
  }
  
  String[] args = (String[])
    jvmArgs.toArray(new String[jvmArgs.size()]);
  PerformCmd p = new PerformCmd();
  int exitCode = p.execCommand(args, null);
  // Success needs exit code 0 and no "ERROR:" text in either stream. A child that prints "ERROR:"
  // while exiting with 0 still fails.
  if ((exitCode == 0) && (p.getOut().indexOf(errorStatus) < 0) && (p.getErr().indexOf(errorStatus) < 0))
    return ("");
  else
     return (errorStatus + p.getOut() + ":" + p.getErr() +
       ":ExitCode=" + exitCode);
 } // method performQuery()


 /**
  * Get a setting item from the input vector
  */
 public static Object getItem(Vector inputVect, String name) {
   int index = OiixVectorOps.vectIndexOf(inputVect, name);
   if (index == -1) { // Nothing to retrieve
     return null;
   }
   return (((OiilActionInputElement)inputVect.elementAt(index)).getObject());
 }

 /**
  * This main is used for testing only
  */
 public static void main (String[] args) throws Exception {
  if (args.length < 3) {
     System.out.println("ERROR:RedirectJVM:INVALID ARGUMENTS SPECIFIED:" +
       "Usage: targetClass numArguments Arg1 Arg2 ... ArgN");
     return;
  }

  Vector oiInput = new Vector();
  oiInput.addElement(new OiilActionInputElement("targetClass", args[0]));
  oiInput.addElement(new OiilActionInputElement("nArgs", args[1]));
  // For the arguments "X 2 a b", this loop stores Arg1=a and Arg2=b.
  for (int i = 2; i < args.length; i++) {
    oiInput.addElement(new OiilActionInputElement("Arg"+(i-1), args[i]));
  }

  RedirectJVM oiTxnTest = new RedirectJVM();
  String retVal = (String)oiTxnTest.performQuery(oiInput);
  System.out.println(retVal);
 }
}
