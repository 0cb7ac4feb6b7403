// Stand-in for the ads service's Ad type used by this app: what the listener calls are about.
package com.google.ads;

public interface Ad {
}
