package com.mivoria.z1.database.entity;

import java.util.List;

/**
 * A learned infrared signal of a key: cmds holds its codes, the first being the one sent.
 */
public class SignalEntity {
    private List<String> cmds;

    public SignalEntity() {
    }

    public List<String> getCmds() {
        return cmds;
    }

    public void setCmds(List<String> cmds) {
        this.cmds = cmds;
    }
}
