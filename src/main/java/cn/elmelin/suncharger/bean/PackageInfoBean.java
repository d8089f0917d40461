/*
 * Holds two values set from outside; nothing here reads them from the installed package, so they
 * stay null and 0 until a setter is called.
 */
package cn.elmelin.suncharger.bean;

/**
 * This install's package name and version code.
 */
public class PackageInfoBean {

    private String packageName;
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
