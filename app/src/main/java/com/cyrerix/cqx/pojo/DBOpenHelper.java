/*
 * Opens a per-user SQLite database and builds the message table name from the database name passed
 * in, so "abc" gives table msg_abc. onCreate hands off to createTable, which is public and skips
 * an existing table, so it can also run on an already open database. onUpgrade does nothing, so
 * raising the version changes no schema.
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库：库名为用户名，消息表为 "msg_" + 用户名，列与 MessageDao 读写的一致
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Used only to build the table name.
     */
    private String name;

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the message table of this user unless it is already there.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists msg_" + name
                + " (_id integer primary key autoincrement, msgid integer, lasttime text,"
                + " title text, content text, luokuan text, added text, readed integer)");
    }
}
