package dormerix.oilconsumption;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
