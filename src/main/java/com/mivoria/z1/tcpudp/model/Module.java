package com.mivoria.z1.tcpudp.model;

/**
 * One Wi-Fi module (gateway) found on the LAN. Its scan reply "ip,mac,moduleID" fills ip, mac and
 * moduleID; id is the 1-based order in which the caller decoded it.
 */
public class Module {

    private int id;
    private String ip;
    private String mac;
    private String moduleID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    @Override
    public String toString() {
        return "Module{id=" + id + ", ip=" + ip + ", mac=" + mac + ", moduleID=" + moduleID + "}";
    }
}
