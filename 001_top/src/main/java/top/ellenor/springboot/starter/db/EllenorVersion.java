/*
 * Returns the package's manifest implementation version, or null when it is unavailable.
 */
package top.ellenor.springboot.starter.db;

/**
 * 版本信息
 */
public class EllenorVersion {

    public static String getVersion(){
        Package pkg = EllenorVersion.class.getPackage();
        return   pkg != null ? pkg.getImplementationVersion() : null;

    }
}
