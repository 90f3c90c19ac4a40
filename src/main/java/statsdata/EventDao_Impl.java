/*
 * Blocking Room access to the event table through DBUtil.performBlocking. Reads run read-only
 * without a transaction, and the delete and insert run as writes inside a transaction. getEvents
 * maps rows into Event objects, deleteByEventIds removes rows by a list of event ids, isEmpty
 * checks for zero rows and insert writes through EventInsertAdapter. Every prepared statement is
 * closed in a finally block, so it is released even when binding or stepping throws.
 */
package statsdata;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.stats.EventDao;
import app.stats.EventDeleteAdapter;
import app.stats.EventInsertAdapter;

import com.pelririx.android.stats.events.Event;
import com.pelririx.android.stats.storage.StatsDatabase_Impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public final class EventDao_Impl implements EventDao {

	public final RoomDatabase database;

	public final EventInsertAdapter insertAdapter;

	public EventDao_Impl(StatsDatabase_Impl database) {
		this.database = database;
		insertAdapter = new EventInsertAdapter();
		new EventDeleteAdapter();
	}

	/**
	 * Returns at most limit rows, in whatever order SQLite produces, since the query has no ORDER
	 * BY. An empty table gives an empty list.
	 */
	public final List getEvents(int limit) {
		return DBUtil.performBlocking(this.database, true, false, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("SELECT * FROM event LIMIT (?)");
			try {
				_stmt.bindLong(1, (long) limit);
				int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
				int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_name");
				int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
				int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
				int _columnIndexOfCgid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cgid");
				int _columnIndexOfOptionalParams = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "optional_params");
				List _result = new ArrayList();

				while (_stmt.step()) {
					// The stored id is read as a long and narrowed to int to match Event's
					// constructor.
					int id = (int) _stmt.getLong(_columnIndexOfId);
					String name = _stmt.getText(_columnIndexOfName);
					String eventId = _stmt.getText(_columnIndexOfEventId);
					long time = _stmt.getLong(_columnIndexOfTime);
					String cgid = _stmt.getText(_columnIndexOfCgid);
					String optionalParams = _stmt.isNull(_columnIndexOfOptionalParams)
							? null
							: _stmt.getText(_columnIndexOfOptionalParams);
					_result.add(new Event(id, name, eventId, time, cgid, optionalParams));
				}
				return _result;
			} finally {
				_stmt.close();
			}
		});
	}

	/**
	 * Builds SQL with one placeholder per id before opening the connection. For example, three ids
	 * give "DELETE FROM event WHERE event_id IN (?,?,?)", and the ids are then bound from index 1
	 * in list order.
	 */
	public final void deleteByEventIds(List eventIds) {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM event WHERE event_id IN (");
		StringUtil.appendPlaceholders(builder, eventIds.size());
		builder.append(")");
		String _sql = builder.toString();
		DBUtil.performBlocking(this.database, false, true, (SQLiteConnection connection) -> {
			SQLiteStatement _stmt = connection.prepare(_sql);

			try {
				int _argIndex = 1;
				Iterator iterator = eventIds.iterator();

				while (iterator.hasNext()) {
					String _item = (String) iterator.next();
					_stmt.bindText(_argIndex, _item);
					++_argIndex;
				}

				// A single step executes the delete; there are no result rows to iterate.
				_stmt.step();
			} finally {
				_stmt.close();
			}

			return Unit.INSTANCE;
		});
	}

	public final boolean isEmpty() {
		return (Boolean) DBUtil.performBlocking(this.database, true, false, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("SELECT (SELECT COUNT(*) FROM event) == 0");
			try {
				// The query always yields one row holding 1 for an empty table and 0 otherwise. A
				// failed step is also read as false.
				return _stmt.step() && (int) _stmt.getLong(0) != 0;
			} finally {
				_stmt.close();
			}
		});
	}

	/**
	 * All given events go through the insert adapter in one write transaction.
	 */
	public final void insert(Event... events) {
		DBUtil.performBlocking(this.database, false, true, (SQLiteConnection it) -> {
			this.insertAdapter.insert(it, events);
			return Unit.INSTANCE;
		});
	}
}
