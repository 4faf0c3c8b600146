/*
 * Sets up a scratch directory named .dummy and copies a certificate from the classpath into it.
 * The directory goes under the user's home directory or a given path, and any earlier copy is
 * removed first. removeDirs does that removal by emptying directories depth-first. mkOracleHome
 * looks up the subdirectory and resource names through OiJarResourceLoader, then writes the
 * resource bytes to a file named certca. It returns the directory's absolute path on every path,
 * whether or not the copy worked.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class FakeCertificate
{
    private static final String  DUMMY = ".dummy";
    
    FakeCertificate()
    {
        
    }
    /**
     * Recursively delete all subdirectories. Non-directory files are deleted. 
     * 
     * @param dir directory to delete
     * @return false if the directory could neither be deleted nor listed
     */
    public static boolean removeDirs(File dir)
    {
      // delete() removes only files and empty directories, so a non-empty directory falls through
      // to be emptied first.
      if (!dir.delete())
      {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory.
        if (files == null)
          return false;
        
        for (int i=0; i<files.length; i++)
        {
          if (!files[i].isDirectory())
          {
            files[i].delete();
          } else {
            removeDirs(files[i]);
          }
        }
        // Once emptied, the directory itself can go; true is returned whatever this delete
        // reports.
        dir.delete();
      }
      
      return true;
    }

    public String mkOracleHome(String dir)
    {
      BufferedInputStream bis = null;
      FileOutputStream fos = null;
      File fakeHome;
      
      if ((null == dir) || (dir.length() == 0))
      {
        fakeHome = new File(System.getProperty("user.home") + File.separator + DUMMY);
      } else {
        
        // For example "/tmp/.dummy" is used as is, while "/tmp/work" becomes "/tmp/work/.dummy".
        if (dir.endsWith(DUMMY))
          fakeHome = new File(dir);
        else
          fakeHome = new File(dir + File.separator + DUMMY);
      }
      
      if (fakeHome.exists())
        removeDirs(fakeHome);
      
      fakeHome.mkdirs();
      
      String certificateDir = (String) OiJarResourceLoader.getObject("FakeCertificate_dir");
      String certificateName = (String) OiJarResourceLoader.getObject("FakeCertificate_cert");
      try {
          // A missing resource gives a null URL, so openStream throws and the catch below returns
          // the path with no certificate.
          URL certificateUrl = this.getClass().getResource("resource/" + certificateDir + "/" + certificateName);
          bis = new BufferedInputStream(certificateUrl.openStream());
          
          File certsubdir = new File(fakeHome, certificateDir);          
          if (!certsubdir.mkdirs())
            return fakeHome.getAbsolutePath();
          
          
          fos = new FileOutputStream(certsubdir + File.separator  + "certca");

          byte[] buffer = bis.readAllBytes();
          
          fos.write(buffer, 0, buffer.length);
            
        }catch (Exception e)
        {
          return fakeHome.getAbsolutePath();
        }finally {
            // The finally block runs on the early returns too, so both streams are closed on every
            // path.
            try {
                if (bis != null)
                    bis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
      
      return fakeHome.getAbsolutePath();
    }
}
