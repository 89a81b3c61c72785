// Stand-in for the outside root-shell library (eu.chainfire.libsuperuser.Shell), not that library's code.
// Each command really runs as "/usr/bin/su -c <command>", so su's shell expands globs and redirections.
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Shell {

	public static class SU {

		// true only when su gives uid 0
		public static boolean available() {
			List<String> out = run("id -u");
			return !out.isEmpty() && "0".equals(out.get(0).trim());
		}

		// runs the command, waits for it and returns its stdout lines (stderr is discarded);
		// a failed or missing su gives an empty list
		public static List<String> run(String command) {
			List<String> lines = new ArrayList<String>();
			try {
				ProcessBuilder pb = new ProcessBuilder("/usr/bin/su", "-c", command);
				pb.redirectError(new File("/dev/null"));
				Process p = pb.start();
				p.getOutputStream().close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						lines.add(line);
					}
				} finally {
					reader.close();
				}
				p.waitFor();
			} catch (Exception e) {
				lines.clear();
			}
			return lines;
		}
	}
}
