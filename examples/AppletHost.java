// Stands in for an applet host (a browser plug-in or appletviewer, neither of which runs on Java 17):
// it gives TV3C a code base and <param> values, as a host would, and then calls init and start.
//
//   java -cp target/tv3client.jar examples/AppletHost.java http://localhost:5462/ [name=value ...]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;

public class AppletHost {
  public static void main(String[] args) throws Exception {
    URL codeBase = new URL(args[0]);
    Map<String, String> params = new HashMap<>();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }

    TV3C applet = new TV3C();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });

    JFrame frame = new JFrame(applet.getAppletInfo());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(applet);
    frame.setBounds(50, 50, 700, 450);
    applet.init();
    frame.setVisible(true);
    applet.start();
  }
}
