package priberix.admin.antiextorsionmovil;

public final class BuildConfig {
	public static final boolean DEBUG=Boolean.parseBoolean("false");
	public static final String APPLICATION_ID="priberix.admin.antiextorsionmovil";
	public static final String BUILD_TYPE="release";
	public static final String VERSION_NAME="21";
	public static final int VERSION_CODE=21;
}
