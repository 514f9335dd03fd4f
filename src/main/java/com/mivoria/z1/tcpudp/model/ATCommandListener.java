package com.mivoria.z1.tcpudp.model;

/**
 * Results of the AT command session with a module (see {@link ATCommand}). Callbacks arrive on
 * the socket's receive thread or the thread that called the command.
 */
public interface ATCommandListener {

    /** Command mode was entered (true) or the module did not answer the handshake (false). */
    void onEnterCMDMode(boolean success);

    /** Command mode was left with AT+Q; protocol holds the module's data-socket settings if read. */
    void onExitCMDMode(boolean success, NetworkProtocol protocol);

    /** Every text reply the module sends while in command mode, e.g. "+ok", "+ok=4.01", "+ERR=-2". */
    void onResponse(String response);

    /** The module was restarted (AT+Z). */
    void onReload(boolean success);

    /** The module was reset to factory settings (AT+RELD). */
    void onReset(boolean success);

    /** A file was sent to the module. */
    void onSendFile(boolean success);

    /** The module's reply to a file transfer. */
    void onResponseOfSendFile(String response);
}
