/*
 * Package-name constants; the pro and provider values are built by adding suffixes to the free
 * package name.
 */
package kr.co.quadalio.simplelens;

public class DefineCode {
    /**
     * Gives "kr.co.quadalio.simplelens.pro" and "kr.co.quadalio.simplelens.provider" below.
     */
    public static final String PACKAGE_NAME_FREE = "kr.co.quadalio.simplelens";
    public static final String PACKAGE_NAME_PRO = PACKAGE_NAME_FREE + ".pro";
    public static final String SETTING_PROVIDER = PACKAGE_NAME_FREE + ".provider";
}
