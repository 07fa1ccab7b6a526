/*
 * Keeps unsent statistics events as JSON text rows in a SQLite table, keyed by an increasing id.
 * init opens the database once; until then insert and deleteFound do nothing and findAll returns
 * an empty list. findAll remembers the highest id it returned, and deleteFound removes rows up to
 * that id. A confirmed send therefore clears only what was sent and keeps rows inserted in the
 * meantime.
 */
package com.galravex.lib

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Events that could not be sent, kept in SQLite until the next start sends them.
 */
object StatisRoomManager {
    private var db: SQLiteDatabase? = null

    @Volatile
    private var lastFoundId = 0L

    fun init(context: Context) {
        // A repeated init keeps the database that is already open.
        if (db?.isOpen == true) return
        db = object : SQLiteOpenHelper(context, "statis.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) =
                db.execSQL("CREATE TABLE statis (id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT NOT NULL)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase
    }

    fun insert(info: String) {
        db?.execSQL("INSERT INTO statis (info) VALUES (?)", arrayOf(info))
    }

    fun findAll(): List<StatisEntity> {
        val list = mutableListOf<StatisEntity>()
        db?.rawQuery("SELECT id, info FROM statis ORDER BY id", null)?.use {
            while (it.moveToNext()) list.add(StatisEntity(it.getLong(0), it.getString(1)))
        }
        // An empty result leaves lastFoundId unchanged: after an empty first findAll it stays 0,
        // and since AUTOINCREMENT ids start at 1, deleteFound then deletes nothing.
        list.lastOrNull()?.let { lastFoundId = it.id }
        return list
    }

    /**
     * Deletes what the last findAll gave; events stored since stay.
     */
    fun deleteFound() {
        db?.execSQL("DELETE FROM statis WHERE id <= ?", arrayOf(lastFoundId))
    }
}

class StatisEntity(val id: Long, private val info: String) {
    fun getInfo(): String = info
}
