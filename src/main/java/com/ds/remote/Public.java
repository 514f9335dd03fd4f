/*
 * Gathers app-wide constants, shared static state and small helpers. It defines the Handler
 * message codes, one of which SerialPortService posts for received data. Its preference keys and
 * enums are the persisted vocabulary that Settings reads and writes, and its port name and baud
 * rate feed SerialPortService.OpenSerialPort. The methods show one-button dialogs, format the
 * current time and hex-dump buffers to the log.
 */
package com.ds.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Calendar;

public class Public {
    public static final int MESSAGE_LEARN_BUTTON = 0x00000001;
    public static final int MESSAGE_UPDATE_ARC_DISPLAY = 0x00000002;
    public static final int MESSAGE_START_LEARN = 0x00000003;
    public static final int MESSAGE_LEARN_TIMEOUT = 0x00000004;
    public static final int MESSAGE_CHANGE_GROUP = 0x00000005;
    public static final int MESSAGE_LEARN_SUCCEEDED = 0x00000006;
    public static final int MESSAGE_LEARN_FAILED = 0x00000007;
    /**
     * The serial reader posts this with arg1 set to the byte count and obj set to a fresh
     * 1024-byte buffer, so only the first arg1 bytes are data.
     */
    public static final int MESSAGE_ON_RECEIVED = 0x00000008;

    public static final int MESSAGE_SHOW_SIGNAL_FALG = 0x00000009;
    public static final int MESSAGE_HIDE_SIGNAL_FALG = 10;
    public static final int MESSAGE_AUTO_RECOGNITION = 11;
    public static final int MESSAGE_RECOGNITION_TIMEOUT = 12;
    public static final int MESSAGE_RECOGNITION_SUCCEEDED = 13;
    public static final int MESSAGE_RECOGNITION_FAILED = 14;
    /**
     * getCommName returns this whenever ComName is null; ComBaudrate is passed alongside it when
     * the port is opened.
     */
    public static final String ComDefaultName = "/dev/ttyS1";
    public static final int ComBaudrate = 19200;
    /**
     * Request codes
     */
    public static final int REQUEST_LEARN = 1;
    public static final int REQUEST_RECOGNITION = 2;
    public static final int REQUEST_GROUP = 3;

    /**
     * Serial port service.
     */
    public static SerialPortService serial_port_service;
    /**
     * Default group library.
     */
    public static final GROUP_LIBRARY DEFAULT_GROUP_LIBRARY = GROUP_LIBRARY.asia;
    /**
     * Default language.
     */
    public static final LANGUAGE DEFAULT_LANGUAGE = LANGUAGE.simple_chinese;
    /**
     * Default device type.
     */
    public static final Device.DEVICE_TYPE DEFAULT_DEVICE_TYPE_ASIA = Device.DEVICE_TYPE.C_ATV_DEVICE;
    /**
     * Default device type.
     */
    public static final Device.DEVICE_TYPE DEFAULT_DEVICE_TYPE_AMERICA = Device.DEVICE_TYPE.C_CTV_DEVICE;
    /**
     * Static DB file name.
     */
    public static final String db_name = "remote.sqlite";
    /**
     * Table 'favorite'.
     */
    public static final String table_name_favorite = "favorite";
    /**
     * Table 'learn_code'.
     */
    public static final String table_name_learn_code = "learn_code";
    /**
     * Settings
     */
    public static final String PREFS_NAME = "HbgRemote.Prefs";
    /**
     * These strings are the stored preference keys, and renaming any of them makes previously
     * saved values unreachable.
     */
    public static final String SETTING_IS_FIRST = "SETTING_IS_FIRST";
    public static final String SETTING_LAST_DEVICE = "SETTING_DEVICE";
    public static final String SETTING_LAST_GROUP = "SETTING_LAST_DEIVCE";
    public static final String SETTING_FAVORITE_ID = "SETTING_FAVORITE_ID";
    public static final String SETTING_GROUP_LIBRARY = "SETTING_GROUP_LIBRARY";
    public static final String SETTING_LANGUAGE = "SETTING_LANGUAGE";
    /**
     * The flag indicates the UI relative to the favorite list need to be reloaded.
     */
    public static boolean b_require_reload;
    /**
     * Selected group library.
     */
    public static GROUP_LIBRARY group_library;
    /**
     * Selected language.
     */
    public static LANGUAGE language;
    /**
     * This stays null until setCommName gives it a value; getCommName substitutes ComDefaultName
     * meanwhile.
     */
    private static String ComName;

    /**
     * Shows a non-cancelable alert whose single OK button is the only way to dismiss it. It has to
     * be called from a thread that can show UI.
     */
    public static void ShowAlert(String tittle, String message, Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(tittle)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Builds the same dialog as ShowAlert, but with the info icon.
     */
    public static void ShowInfo(String tittle, String message, Context context) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(tittle)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1 (January 0 becomes 01). The result is a
     * zero-padded year-month-day in the default time zone.
     */
    public static String get_date() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * Appends 24-hour time to the get_date format; for example, hour 9, minute 5, second 0 prints
     * as 09:05:00.
     */
    public static String get_date_time() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    public static int get_current_hour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int get_current_minute() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Logs the first count bytes as uppercase hex at error level. %02X prints a byte as unsigned,
     * so -1 appears as FF. A count above buf.length throws ArrayIndexOutOfBoundsException.
     */
    public static void debug(byte[] buf, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            sb.append(String.format("%02X ", buf[i]));
        }
        Log.e("----", "DEBUG_BUF: " + sb.toString());
    }

    public static void setCommName(String com) {
        ComName = com;
    }

    public static String getCommName() {
        if (ComName == null) {
            return ComDefaultName;
        }
        return ComName;
    }

    /**
     * Settings stores the ordinal and maps 0 to asia and every other value to america, so these
     * entries must keep this order.
     */
    public enum GROUP_LIBRARY {
        asia,     //亚洲组
        america   //美洲组
    }

    /**
     * Settings also stores this by ordinal, reading 0 as simple_chinese and any other value as
     * english.
     */
    public enum LANGUAGE {
        simple_chinese, //简体中文
        english //英文
    }
}
