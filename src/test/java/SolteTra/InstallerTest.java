/*
 * Each test puts package files in pkg and then runs Driver in a separate JVM whose working folder
 * is pkg and whose user.home is home. The step list tells Driver which windows to work and how.
 * Each test then checks the merged output log, the exit status and the files left behind. A test
 * can change the command line through classPath and options before calling run. The tests expect
 * status 0 for a finished install and 1 for one that was cancelled or failed.
 */
package SolteTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each run starts the installer in a JVM of its own, in the folder that holds the package files,
 * with Driver working its windows; the test then reads what it showed, its exit status and the
 * files it left.
 */
class InstallerTest {

  private static final String MAIN = "SolteTra.SolteTra_2";

  @TempDir Path tmp;
  private Path pkg;
  private Path home;
  /**
   * Holds the compiled main and test classes so that the child JVM can load Driver; tests append a
   * translation folder or the host folder, or put an ini folder in front.
   */
  private String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
                           + new File("target/test-classes").getAbsolutePath();
  private final List<String> options = new ArrayList<>();

  @BeforeEach
  void folders() throws IOException {
    pkg = Files.createDirectories(tmp.resolve("pkg"));
    // home holds a subfolder sub, the name that "pick:sub" enters; getParent returns home itself.
    home = Files.createDirectories(tmp.resolve("home/sub")).getParent();
  }

  /** Writes the package archive from names and contents; a name ending in / is a folder entry. */
  private void archive(String... entries) throws IOException {
    // The archive is always named configware.zip in pkg, so a second call replaces the first;
    // failedInstallKeepsWhatWasThere moves the first one aside before the second call.
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pkg.resolve("configware.zip")))) {
      // Entries come in name and content pairs.
      for (int i = 0; i < entries.length; i += 2) {
        zip.putNextEntry(new ZipEntry(entries[i]));
        zip.write(entries[i + 1].getBytes());
      }
    }
  }

  private String run(int status, String mainClass, String steps, String... args) throws Exception {
    // The child uses the same Java as the test. Turning off GTK file dialogs gives the FileDialog
    // whose OK, Filter and Cancel buttons Driver counts and presses.
    List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-Duser.home=" + home, "-Dsun.awt.disableGtkFileDialogs=true", "-cp", classPath));
    cmd.addAll(options);
    cmd.addAll(List.of("SolteTra.Driver", mainClass, steps));
    cmd.addAll(List.of(args));
    File log = tmp.resolve("out.log").toFile();
    // Stderr is merged into the log, so a stack trace from Driver's exit 99 shows up in a failing
    // assertion.
    Process p = new ProcessBuilder(cmd).directory(pkg.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    boolean ended = p.waitFor(60, TimeUnit.SECONDS);
    // A run that hangs is killed before the log is read; ended is checked before exitValue, which
    // needs a finished process.
    p.destroyForcibly();
    String out = Files.readString(log.toPath());
    assertTrue(ended, "still running:\n" + out);
    assertEquals(status, p.exitValue(), out);
    return out;
  }

  private static Properties load(Path file) throws IOException {
    Properties props = new Properties();
    try (Reader r = Files.newBufferedReader(file)) {
      props.load(r);
    }
    return props;
  }

  @Test
  void licenseExitCancels() throws Exception {
    Files.writeString(pkg.resolve("buildVersion.ini"), "77");
    Path tables = Files.createDirectories(tmp.resolve("tables"));
    // The key and value use the format that Translate reads; user.language=de selects this table.
    Files.writeString(tables.resolve("translation_de.properties"), "Exit=Beenden\n");
    // The table folder becomes a class path root, where ResourceBundle.getBundle("translation")
    // looks for it.
    classPath += File.pathSeparator + tables;
    options.addAll(List.of("-Duser.language=de", "-Duser.country=DE"));
    String out = run(1, MAIN, "exit,ok");
    // The strings joined by "\n" must appear as consecutive lines, for example OK turning enabled
    // only after Accept is ticked.
    for (String shown : new String[] {"Frame: ConfigWare 1.40\nFrame: Installation", "bar=0",
        "License: ConfigWare 1.40 Software License Agreement", "License: Welcome to ConfigWare 1.40 Build 77.",
        "License: Beenden", "OK enabled: false\nOK enabled: true",
        "MsgBox: Installation of ConfigWare 1.40 was not completed."})
      assertTrue(out.contains(shown), shown + " in\n" + out);
  }

  @Test
  void installsStandalone() throws Exception {
    Files.writeString(pkg.resolve("buildVersion.ini"), "77");
    // An empty file is enough, because only its path is expected to end up in config.nms.
    Path browser = Files.createFile(tmp.resolve("firefox"));
    // Nested folders and no folder entries; a quarter of the bytes, then half, then a quarter.
    archive("configware.jar", "1".repeat(1000), "lib/ext/tools.jar", "2".repeat(2000),
            "help/index.html", "3".repeat(1000));
    // A blank in the folder's name; the uninstall script must not take it for two folders.
    Files.createDirectories(home.resolve("my sub"));
    // "my" sits beside "my sub"; if the blank split the path, the uninstall would remove "my",
    // which the check at the end rules out.
    Files.createDirectories(home.resolve("my"));
    String out = run(0, MAIN, "accept,pick:my sub,browser:" + browser + ",ok");
    Path root = home.resolve("my sub/ConfigWare");
    assertTrue(out.contains("MsgBox: ConfigWare 1.40 was successfully copied to your local drive.\n"
                            + "MsgBox: To start ConfigWare next time run " + root + "/configware"), out);
    // The sizes 1000, 2000 and 1000 out of 4000 put the bar at 25% after the first file and 75%
    // after the second; the pattern allows one percent either way.
    assertTrue(Pattern.compile("^bar=(2[456]|7[456])$", Pattern.MULTILINE).matcher(out).find(), out);
    assertEquals("1".repeat(1000), Files.readString(root.resolve("configware.jar")));
    assertEquals("2".repeat(2000), Files.readString(root.resolve("lib/ext/tools.jar")));
    assertEquals("3".repeat(1000), Files.readString(root.resolve("help/index.html")));
    assertFalse(Files.exists(root.resolve("configware.zip")));
    for (String made : new String[] {"Nms/Configuration", "Nms/Log", "Nms/dev_list.nms",
        "StatisticMonitor/DATA", "StatisticMonitor/did2ip.ini"})
      assertTrue(Files.exists(root.resolve(made)), made);
    assertEquals("3", Files.readString(root.resolve("Nms/retries.ini")));
    assertEquals("5", Files.readString(root.resolve("Nms/timeout.ini")));
    Properties config = load(root.resolve("Nms/config.nms"));
    assertEquals(browser.toString(), config.getProperty("browserPath"));
    assertEquals("77", config.getProperty("buildNumber"));
    assertTrue(Files.readString(root.resolve("configware")).contains(root + "/configware.jar"));
    assertTrue(Files.isExecutable(root.resolve("configware")) && Files.isExecutable(root.resolve("uninstall")));
    // Runs the uninstall script from home; it must exit 0 and remove the install folder.
    assertEquals(0, new ProcessBuilder("sh", root.resolve("uninstall").toString()).directory(home.toFile())
                                                                                 .start().waitFor());
    assertFalse(Files.exists(root));
    assertTrue(Files.exists(home.resolve("my")));
  }

  @Test
  void browserDialogCancelledLeavesBrowserPathOut() throws Exception {
    // "docs/" is an explicit folder entry with no content; "browser:" with nothing after it
    // cancels the browser dialog.
    archive("docs/", "", "docs/guide.txt", "guide", "configware.jar", "jar");
    run(0, MAIN, "accept,pick:sub,browser:,ok");
    Path root = home.resolve("sub/ConfigWare");
    assertEquals("guide", Files.readString(root.resolve("docs/guide.txt")));
    assertFalse(load(root.resolve("Nms/config.nms")).containsKey("browserPath"));
  }

  @Test
  void closingTheFolderPickerCancels() throws Exception {
    archive("configware.jar", "jar");
    String out = run(1, MAIN, "accept,close,ok");
    // With nothing recorded yet, the picker opens at user.home, which Driver prints as a whole
    // line.
    assertTrue(out.contains("DirDialog: " + home + "\n"), out);
    assertTrue(out.contains("MsgBox: Installation of ConfigWare 1.40 was not completed."), out);
    assertFalse(Files.exists(home.resolve("sub/ConfigWare")));
  }

  @Test
  void entryLeadingOutOfTheInstallFolderCancels() throws Exception {
    // "../outside.txt" would resolve to a file next to the install folder; the install must refuse
    // it and leave neither that file nor the install folder.
    archive("configware.jar", "jar", "../outside.txt", "outside");
    String out = run(1, MAIN, "accept,pick:sub,browser:,ok");
    assertTrue(out.contains("MsgBox: Installation of ConfigWare 1.40 was not completed."), out);
    assertFalse(Files.exists(home.resolve("sub/outside.txt")));
    assertFalse(Files.exists(home.resolve("sub/ConfigWare")));
  }

  @Test
  void failedInstallKeepsWhatWasThere() throws Exception {
    Path ini = Files.createDirectories(tmp.resolve("ini"));
    // The ini folder goes first on the class path, so its install.ini is found before any other.
    classPath = ini + File.pathSeparator + classPath;
    String twoFiles = "numOfFiles=2\nname1=%s\nsize1=3\nzipped1=true\nname2=%s\nsize2=3\nzipped2=true\n";
    archive("../outside.txt", "outside");
    Files.move(pkg.resolve("configware.zip"), pkg.resolve("extra.zip"));
    // extra.zip now holds the entry that escapes the folder, and configware.zip holds a plain jar.
    archive("configware.jar", "jar");
    Path root = Files.createDirectories(home.resolve("sub/ConfigWare"));
    // A file the user already had in the install folder must survive the failed install.
    Files.writeString(root.resolve("notes.txt"), "mine");

    // The second archive fails after the first was extracted, in a folder the user already had.
    Files.writeString(ini.resolve("install.ini"), String.format(twoFiles, "configware.zip", "extra.zip"));
    String out = run(1, MAIN, "accept,pick:sub,browser:,ok");
    assertTrue(out.contains("MsgBox: Installation of ConfigWare 1.40 was not completed."), out);
    assertEquals("mine", Files.readString(root.resolve("notes.txt")));
    assertFalse(Files.exists(root.resolve("configware.zip")) || Files.exists(root.resolve("extra.zip")));

    // Copying fails on the first file: the package files beside the installer stay.
    Files.writeString(ini.resolve("install.ini"), String.format(twoFiles, "missing.zip", "configware.zip"));
    run(1, MAIN, "accept,pick:sub,browser:,ok");
    assertTrue(Files.exists(pkg.resolve("configware.zip")));
    assertFalse(Files.exists(root.resolve("missing.zip")));
  }

  @Test
  void installsAsAppletInTheExampleHost() throws Exception {
    archive("index.html", "<html>ConfigWare</html>", "configware.jar", "jar");
    Path host = Files.createDirectories(tmp.resolve("host"));
    // Compiles the example host against the same class path; the compiler returns 0 on success.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-d", host.toString(), "-cp", classPath, "examples/AppletHost.java"));
    classPath += File.pathSeparator + host;
    // The policy path is made absolute because the child JVM runs in pkg.
    options.add("-Djava.security.policy=" + Paths.get("examples/applet.policy").toAbsolutePath());
    // pkg is the host's code base argument; the steps include no browser dialog here.
    String out = run(0, "AppletHost", "accept,pick:sub,ok,host", pkg.toString());
    Path root = home.resolve("sub/ConfigWare");
    // There is no buildVersion.ini in this package, so the build shows as Unknown.
    assertTrue(out.contains("License: Welcome to ConfigWare 1.40 Build Unknown."), out);
    assertTrue(out.contains("MsgBox: To start ConfigWare next time open " + root + "/index.html."), out);
    assertTrue(out.contains("showDocument: " + root.resolve("index.html").toFile().toURI()), out);
    assertEquals("<html>ConfigWare</html>", Files.readString(root.resolve("index.html")));
    // configware.ini in home records the chosen parent folder as its only line.
    assertEquals(List.of(home.resolve("sub").toString()), Files.readAllLines(home.resolve("configware.ini")));
    assertTrue(Files.exists(root.resolve("uninstall")));
    for (String absent : new String[] {"configware", "Nms", "configware.zip"})
      assertFalse(Files.exists(root.resolve(absent)), absent);

    // The next run offers the folder recorded before; cancelled there, it writes nothing.
    out = run(0, "AppletHost", "accept,close,ok,host", pkg.toString());
    assertTrue(out.contains("DirDialog: " + home.resolve("sub") + "\n"), out);
    // After the second run is cancelled, pkg still holds only the archive.
    assertEquals(List.of(pkg.resolve("configware.zip")), Files.list(pkg).toList());
  }
}
