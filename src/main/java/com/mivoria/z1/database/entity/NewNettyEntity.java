package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * A message the app sends on the push channel: its type ("session", "heartbeat") and context (the
 * session id).
 */
public class NewNettyEntity implements Serializable {
    private NewNettyEntity.ContextBean context;
    private String type;

    public NewNettyEntity() {
    }

    public NewNettyEntity.ContextBean getContext() {
        return context;
    }

    public void setContext(NewNettyEntity.ContextBean context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class ContextBean implements Serializable {
        private String session;

        public ContextBean() {
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }
}
