package SolteTra;

/**
 * One package file named in install.ini: its name (after the copy, its path in the install
 * folder), its size as install.ini gives it, and whether it is a zip archive to extract.
 */
public class InstallFile {

  private String  name;
  private long    size;
  private boolean zipped;

  public InstallFile(String name, long size, boolean zipped) {
    this.name = name;
    this.size = size;
    this.zipped = zipped;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getSize() {
    return size;
  }

  public boolean isZipped() {
    return zipped;
  }
}
