/*
 * Builds the environment variables for the engine process, passing the module's licence serial
 * under MOCA_FRIEND_LICENSE when the licence key reports one.
 */
package Moca.Computation.Process;

import Aladdin.CvtHasp;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Environment of the engine started by the module: the engine runs under the licence of the
 * module, whose serial it is given when the licence key has one.
 */
public class MocaFriendLicense {
	public static final String ENV_LICENSE_SERIAL = "MOCA_FRIEND_LICENSE";

	private MocaFriendLicense() {
	}

	public static Map<String, String> createEnvironmentMap(OptionsToolsInterface opts) {
		Map<String, String> env = new HashMap<String, String>();
		String serial = CvtHasp.getInstance().getLicenseSerial();
		// Without a serial, the map is returned empty.
		if (serial != null)
			env.put(ENV_LICENSE_SERIAL, serial);
		return env;
	}
}
