package my.com.jallevo.deliverytrackingsystem.handlers

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's SQLite file. Table user holds the signed-in profile in one row; columns 1 to 5 are
 * user_id, username, full_name, contact and session_token.
 */
class HandlerDatabase(ctx: Context, name: String) : SQLiteOpenHelper(ctx, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, username TEXT, full_name TEXT, contact TEXT, session_token TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getAllData(table: String): Cursor {
        return readableDatabase.query(table, null, null, null, null, null, null)
    }

    // Overwrites the table's row, or creates it when the table is still empty.
    fun updateData(cv: ContentValues, table: String) {
        val db = writableDatabase
        if (db.update(table, cv, null, null) == 0) {
            db.insert(table, null, cv)
        }
    }
}
