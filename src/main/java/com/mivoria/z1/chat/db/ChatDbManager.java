package com.mivoria.z1.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivoria.z1.UniKongApp;

/**
 * Local store of the chat's messages (SQLite database "chat_message.db", table chat_message),
 * one row per ChatMessageBean the chat shows or sends. Values always go in as parameters.
 */
public class ChatDbManager {

    static final String DB_NAME = "chat_message.db";
    static final String TABLE = "chat_message";
    private static final int DB_VERSION = 1;

    private final ChatDbHelper helper;

    public ChatDbManager() {
        this(UniKongApp.getHiApp().getApplicationContext());
    }

    ChatDbManager(Context context) {
        helper = new ChatDbHelper(context.getApplicationContext());
    }

    /**
     * Stores the message; returns its row id, or -1 when it could not be written.
     */
    public long insert(ChatMessageBean bean) {
        if (bean == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", bean.getUserId());
        values.put("user_name", bean.getUserName());
        values.put("time", bean.getTime());
        values.put("type", bean.getType());
        values.put("sender_type", bean.getSenderType());
        values.put("user_content", bean.getUserContent());
        values.put("image_icon_url", bean.getImageIconUrl());
        values.put("image_url", bean.getImageUrl());
        values.put("image_local", bean.getImageLocal());
        values.put("user_voice_path", bean.getUserVoicePath());
        values.put("user_voice_url", bean.getUserVoiceUrl());
        values.put("user_voice_time", bean.getUserVoiceTime());
        values.put("send_state", bean.getSendState());
        values.put("exception_type", bean.getExceptionType());
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * How many pages of number messages the store holds (the last one may be partly filled);
     * 0 when it is empty or number is not positive.
     */
    public int getPages(int number) {
        if (number <= 0) {
            return 0;
        }
        long count = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
        return (int) ((count + number - 1) / number);
    }

    private static class ChatDbHelper extends SQLiteOpenHelper {

        ChatDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user_id TEXT,"
                    + "user_name TEXT,"
                    + "time TEXT,"
                    + "type INTEGER,"
                    + "sender_type INTEGER,"
                    + "user_content TEXT,"
                    + "image_icon_url TEXT,"
                    + "image_url TEXT,"
                    + "image_local TEXT,"
                    + "user_voice_path TEXT,"
                    + "user_voice_url TEXT,"
                    + "user_voice_time REAL,"
                    + "send_state INTEGER,"
                    + "exception_type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
