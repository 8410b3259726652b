import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.applet.Applet;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The host's part in a test: an AppletStub and AppletContext that hand a script file to
 * Geometria as javaws would, and helpers to close the windows and dialogs it opens.
 */
public class GeoTestSupport {

	/** Writes the script to a fresh folder and starts Geometria on it (no Start button). */
	public static Geometria start(String script, String... params) throws Exception {
		// A fresh temporary folder per call, so one test's script and style file never meet
		// another's.
		File dir = Files.createTempDirectory("geo").toFile();
		Files.writeString(new File(dir, "test.script").toPath(), script);
		// The layout template that ships with the example gives every class its colours.
		Files.copy(new File("examples/default.style").toPath(), new File(dir, "default.style").toPath());
		Map<String, String> p = new HashMap<>();
		p.put("script", "test.script");
		// scriptFile rebuilds the script's file from this value by dropping the "file:" prefix and
		// joining scriptName.
		p.put("scriptPath", "file:" + dir.getAbsolutePath() + "/");
		p.put("startButton", "0");
		// Extra params come as name, value pairs and override the defaults above. An odd last name
		// without a value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) p.put(params[i], params[i + 1]);
		Geometria g = new Geometria();
		// The stub must be set before init, since Applet.getParameter reads through the stub.
		g.setStub(new Stub(dir, p));
		g.init();
		return g;
	}

	/** The script file Geometria was started on. */
	public static File scriptFile(Geometria g) {
		return new File(g.scriptPath.substring("file:".length()), g.scriptName);
	}

	/** Closes every window Geometria opened. */
	public static void close(Geometria g) {
		// Disposes every window in the JVM, not only this Geometria's.
		for (Window w : Window.getWindows()) w.dispose();
	}

	/**
	 * Runs r while a helper thread waits for the modal dialog it opens, reads its text and closes
	 * it. Returns the dialog's text (title first), or null when no dialog appeared.
	 */
	public static String dialogText(Runnable r) throws Exception {
		final String[] text = new String[1];
		Thread closer = new Thread(() -> {
			// Polls every 50 ms for at most 100 rounds, about 5 s. The first showing dialog ends
			// the loop.
			for (int n = 0; n < 100 && text[0] == null; n++) {
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing()) {
						text[0] = ((Dialog) w).getTitle() + "\n" + texts(w);
						w.dispose();
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		closer.start();
		// On this thread a modal dialog blocks r until the closer disposes it.
		r.run();
		// After join, the closer's write to text is visible here.
		closer.join();
		return text[0];
	}

	/**
	 * Walks depth first. Each Label and TextArea adds its text and a newline; other components add
	 * nothing.
	 */
	static String texts(java.awt.Container c) {
		StringBuilder b = new StringBuilder();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof java.awt.Label) b.append(((java.awt.Label) k).getText()).append('\n');
			if (k instanceof java.awt.TextArea) b.append(((java.awt.TextArea) k).getText()).append('\n');
			if (k instanceof java.awt.Container) b.append(texts((java.awt.Container) k));
		}
		return b.toString();
	}

	static class Stub implements AppletStub, AppletContext {
		final File dir; final Map<String, String> params;
		Stub(File dir, Map<String, String> params) { this.dir = dir; this.params = params; }
		public boolean isActive() { return true; }
		/**
		 * The document base and the code base are both the temporary folder.
		 */
		public URL getDocumentBase() { return getCodeBase(); }
		public URL getCodeBase() {
			try { return dir.toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
		}
		public String getParameter(String name) { return params.get(name); }
		public AppletContext getAppletContext() { return this; }
		public void appletResize(int w, int h) {}
		public AudioClip getAudioClip(URL url) { return null; }
		public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
		public Applet getApplet(String name) { return null; }
		public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
		public void showDocument(URL url) {}
		public void showDocument(URL url, String target) {}
		public void showStatus(String status) {}
		public void setStream(String key, InputStream stream) {}
		public InputStream getStream(String key) { return null; }
		public Iterator<String> getStreamKeys() { return null; }
	}
}
