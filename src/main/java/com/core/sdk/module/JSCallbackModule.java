/*
 * Write-only model: all fields are private and have setters only, so its content leaves only when
 * the whole object is serialized to JSON. The top level carries a code, a message and a type
 * string. DataBean carries app and device details plus a list of package names.
 */
package com.core.sdk.module;

import java.util.List;

/** The answer sent back to a web page through TopWebCallback (as Base64 of its JSON). */
public class JSCallbackModule {
    /**
     * With no getters, the field names are the JSON keys; renaming a field changes the keys the
     * page receives.
     */
    private int code;
    private String msg;
    private String type;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * App and device details for the page; each field stays null until its setter is called.
     */
    public static class DataBean {
        private String apppacketid;
        private String appver;
        private String appverid;
        private String apppacketname;
        private String brand;
        private String mac;
        private String model;
        private String manufacturer;
        private String imei;
        private String uuid;
        /**
         * setPackages stores the list reference, so later changes to that list show up when the
         * object is serialized.
         */
        private List<String> packages;

        public void setApppacketid(String apppacketid) {
            this.apppacketid = apppacketid;
        }

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public void setAppverid(String appverid) {
            this.appverid = appverid;
        }

        public void setApppacketname(String apppacketname) {
            this.apppacketname = apppacketname;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setPackages(List<String> packages) {
            this.packages = packages;
        }
    }
}
