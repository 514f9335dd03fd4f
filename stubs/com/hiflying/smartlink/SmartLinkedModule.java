/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): the module that answered a
 * SmartLink run, with its MAC and the IP it got on the phone's Wi-Fi.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private String mac;
    private String moduleIP;
    private String id;

    public SmartLinkedModule() {
    }

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    public void setModuleIP(String moduleIP) {
        this.moduleIP = moduleIP;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", moduleIP=" + moduleIP + "}";
    }
}
