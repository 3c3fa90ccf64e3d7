package talbenor.mv;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.blueFish.myHappyLife";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "1.9.0";
  public static final int VERSION_CODE = 1;
}
