// Stand-in for the ads service's AdRequest used by this app: holds the test devices it names.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	/** Names the emulator as a test device. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/** Why no ad came. */
	public enum ErrorCode {
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
