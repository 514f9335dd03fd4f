package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * Air-conditioner remote candidates for a brand, as returned inside a SimpleEntty's obj: sm is the
 * number of matches, rs the remotes. Each remote (rid) carries the test commands the matcher
 * sends (on, off and two mode commands), whose src is appended to the remote's zip prefix.
 */
public class AirAllEntity implements Serializable {
    private int sm;
    private List<RsBean> rs;

    public AirAllEntity() {
    }

    public int getSm() {
        return sm;
    }

    public void setSm(int sm) {
        this.sm = sm;
    }

    public List<RsBean> getRs() {
        return rs;
    }

    public void setRs(List<RsBean> rs) {
        this.rs = rs;
    }

    public static class RsBean implements Serializable {
        private String rid;
        private String be_rmodel;
        private String zip;
        private RcCommandBean rc_command;

        public RsBean() {
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getBe_rmodel() {
            return be_rmodel;
        }

        public void setBe_rmodel(String be_rmodel) {
            this.be_rmodel = be_rmodel;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public RcCommandBean getRc_command() {
            return rc_command;
        }

        public void setRc_command(RcCommandBean rc_command) {
            this.rc_command = rc_command;
        }

        /** The test commands of one remote; a command the remote lacks is null. */
        public static class RcCommandBean implements Serializable {
            private CommandBean on;
            private CommandBean off;
            private CommandBean a_s1__u1_l1_p0;
            private CommandBean a_s2__u0_l0_p0;

            public RcCommandBean() {
            }

            public CommandBean getOn() {
                return on;
            }

            public void setOn(CommandBean on) {
                this.on = on;
            }

            public CommandBean getOff() {
                return off;
            }

            public void setOff(CommandBean off) {
                this.off = off;
            }

            public CommandBean getA_s1__u1_l1_p0() {
                return a_s1__u1_l1_p0;
            }

            public void setA_s1__u1_l1_p0(CommandBean a_s1__u1_l1_p0) {
                this.a_s1__u1_l1_p0 = a_s1__u1_l1_p0;
            }

            public CommandBean getA_s2__u0_l0_p0() {
                return a_s2__u0_l0_p0;
            }

            public void setA_s2__u0_l0_p0(CommandBean a_s2__u0_l0_p0) {
                this.a_s2__u0_l0_p0 = a_s2__u0_l0_p0;
            }
        }

        /** One infrared command: src is its code (without the remote's zip prefix). */
        public static class CommandBean implements Serializable {
            private String src;

            public CommandBean() {
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
