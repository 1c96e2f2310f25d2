/*
 * Stores the current user's messages in a SQLite table named msg_ plus the user name read from
 * shared preferences, with insert, read-flag update, delete, count, next-id and load operations.
 * Each operation opens the database through the helper and closes it before returning, except
 * query, which leaves it open for the cursor it returns; its two in-class callers close the cursor
 * and then the database themselves.
 */
package com.cyrerix.cqx.pojo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 数据访问对象
 *
 */
public class MessageDao {
    
	/**
	 * Connection opened by the latest operation other than delete; close() acts on this field
	 * only.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private SharedPreferences sharedPreferences;
	private String uName;
	
     /**
      * Reads the user name first because the helper and the table name use it, then opens a
      * writable database once so createTable can run, and closes it.
      */
     public MessageDao(Context c){
    	 sharedPreferences = c.getSharedPreferences("login_state", Context.MODE_PRIVATE);
    	 uName = sharedPreferences.getString("user_name", "");
    	 helper = new DBOpenHelper(c,uName, null, 1);
         SQLiteDatabase db = helper.getWritableDatabase();
         helper.createTable(db);
         db.close();
     }
     
     public void close(){
    	 if(db != null && db.isOpen()){
    		 db.close();
    	 }
     }
     
     /**
      * 添加信息
      */
     public long insert(RccMessage msg) {
        
    	 db = helper.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 values.put("msgid", msg.getMsgid());
    	 Log.i("insert", "保存发送时间" + msg.getSentAt());
    	 values.put("lasttime", msg.getSentAt());
    	 values.put("title", msg.getTitle());
    	 values.put("content", msg.getContent());
    	 values.put("luokuan", msg.getSignature());
    	 values.put("added", msg.getAdded());
    	 // The flag is stored as 1 for read and 0 for unread, the values getDBNewMsgCount and
    	 // getDBMessages test for.
    	 if(msg.isReaded()){
    		 values.put("readed", 1);
    	 }else {
			 values.put("readed", 0);
		}
    	 // SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected.
    	 long rowId = db.insert("msg_" + uName, null, values);
    	 db.close();
         return rowId;
     }
     
     /**
      * 状态更新
      */
     public int update(RccMessage msg) {
         
    	 db = helper.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 values.put("readed", msg.isReaded());
         // Returns the number of rows changed, 0 when no stored message has this msgid.
         int rows = db.update("msg_" + uName, values,
                 "msgid=" + msg.getMsgid(), null);
         db.close();
         return rows;
     }
     
     /**
      * 数据删除
      */
     public int delete(int msgid) {
         
    	 // A local variable is used here, so the field is left untouched; this connection is
    	 // closed before returning.
    	 SQLiteDatabase db = helper.getWritableDatabase();
    	 int rows =db.delete("msg_" + uName,
                 "msgid=" + msgid, null);
         db.close();
         return rows;
     }

     /**
      * 数据查询
      */
     public Cursor query() {
    	 
         db = helper.getReadableDatabase();
         String sql = "select * from msg_" + uName;
         // The cursor depends on the open database, so the caller must close the cursor and then
         // the database.
         return db.rawQuery(sql, null);
     }
     
     /**
      * 获取数据库中总共的信息条数
      */
     public int getCount(){
    	 int count = 0;
    	 db = helper.getReadableDatabase();
    	 Cursor cursor = db.rawQuery("select count(*) from msg_" + uName, null);
    	 if(cursor != null && cursor.moveToNext()){
        	    count = cursor.getInt(0);
         }
    	 cursor.close();
    	 db.close();
    	 return count;
     }
     
     /**
      * 新消息的编号：已存编号的最大值加一，删除消息后也不与留下的重复
      */
     public int nextId(){
    	 db = helper.getReadableDatabase();
    	 // ifnull turns the NULL max of an empty table into 0. With ids 3, 5 and 7 stored the
    	 // result is 8; after 7 is deleted it is 6.
    	 Cursor cursor = db.rawQuery("select ifnull(max(msgid) + 1, 0) from msg_" + uName, null);
    	 cursor.moveToNext();
    	 int id = cursor.getInt(0);
    	 cursor.close();
    	 db.close();
    	 return id;
     }

     /**
      * 数据库中未读消息个数
      */
     public int getDBNewMsgCount(){
    	 int count = 0;
    	 Cursor c = query();
         if (c != null && c.moveToFirst()) {
             do {
                 // Counts in one pass over the whole table; readed 0 means unread.
                 if (c.getInt(c.getColumnIndex("readed")) == 0) {// 未读
                     count++;
                 }
             } while (c.moveToNext());
         }
         c.close();
         db.close();
         return count;
     } 
     
     
     /**
      * 获取数据库中存储的消息
      */
     public ArrayList<RccMessage> getDBMessages(){
    	 ArrayList<RccMessage> msgs = new ArrayList<RccMessage>();
    	 Cursor c = query();
         // Walking from the last row back to the first builds the list in the reverse of the
         // cursor's order.
         if (c != null && c.moveToLast()) {
             do {
                 RccMessage msg = new RccMessage();
                 msg.setMsgid(c.getInt(c
                         .getColumnIndex("msgid")));
                 String timestring = c.getString(c
                         .getColumnIndex("lasttime"));
                 msg.setSentAt(timestring);
                 msg.setTitle(c.getString(c
                		 .getColumnIndex("title")));
                 msg.setContent(c.getString(c
                         .getColumnIndex("content")));
                 msg.setSignature(c.getString(c
                         .getColumnIndex("luokuan")));
                 msg.setAdded(c.getString(c
                         .getColumnIndex("added")));
                 // Only 0 and 1 are mapped; for any other stored value neither setter is called.
                 if(c.getInt(c.getColumnIndex("readed")) == 0){
                	 msg.setReaded(false);
                 }else if (c.getInt(c.getColumnIndex("readed")) == 1) {
                	 msg.setReaded(true);
				}
                 msgs.add(msg);
             } while (c.moveToPrevious());
         }
         c.close();
         db.close();
    	 return msgs;
     }
     
     
}
