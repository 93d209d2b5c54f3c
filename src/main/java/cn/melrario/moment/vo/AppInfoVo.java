/*
 * Read-only description of an app package: memo, package name, path, version name and an int
 * version code, which reads 0 if it was never filled.
 */
package cn.melrario.moment.vo;

public class AppInfoVo extends BaseVo {
    private String memo;
    private String packageName;
    private String path;
    private String versionName;
    private int versionCode;

    public String getMemo() {
        return memo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
