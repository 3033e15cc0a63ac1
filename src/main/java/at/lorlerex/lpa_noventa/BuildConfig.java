package at.lorlerex.lpa_noventa;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "at.lorlerex.lpa_noventa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noventa";
  public static final int VERSION_CODE = 9788895;
  public static final String VERSION_NAME = "1.24";
  public static final String BASE_URL = "https://mpa.company.example/";
}
