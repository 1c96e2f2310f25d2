// Stand-in for the Baidu location SDK class LocationClientOption, written from the app's calls. The stand-in device uses only the scan span.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean ignoreKillProcess = true;
    private boolean needAddress;
    private boolean needLocationDescribe;
    private String addrType;

    public boolean getOpenGps() { return openGps; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** Milliseconds between two reports; 0 or less reports once on start. */
    public int getScanSpan() { return scanSpan; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public boolean isIgnoreKillProcess() { return ignoreKillProcess; }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }

    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) { this.needLocationDescribe = needLocationDescribe; }

    /** Old SDK form of setIsNeedAddress: "all" asks for the address. */
    public void setAddrType(String addrType) { this.addrType = addrType; needAddress = "all".equals(addrType); }
}
