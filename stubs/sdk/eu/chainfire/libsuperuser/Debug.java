// Stand-in for the outside root-shell library's debug switch (eu.chainfire.libsuperuser.Debug).
// It only keeps the flag; the stand-in Shell has no main-thread checks.
package eu.chainfire.libsuperuser;

public class Debug {

	private static boolean sanityChecks = true;

	public static void setSanityChecksEnabled(boolean enabled) {
		sanityChecks = enabled;
	}
}
