/*
 * Suspending Room access to the subevent table, which pairs an order id with a renew count. Each
 * method hands a lambda and the caller's continuation to DBUtil.performSuspending. The returned
 * Object is therefore either the result or the coroutine-suspended marker. Reads run read-only
 * without a transaction, and inserts, updates and deletes run as writes inside a transaction.
 * Lookups match on order_id, and each statement is closed in a finally block whatever happens
 * during binding or stepping.
 */
package statsdata;

import app.stats.SubEventDao;
import app.stats.SubEventInsertAdapter;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.pelririx.android.stats.events.SubEvent;
import com.pelririx.android.stats.storage.StatsDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SubEventDao_Impl implements SubEventDao {

	public final RoomDatabase database;

	public final SubEventInsertAdapter insertAdapter;

	public SubEventDao_Impl(StatsDatabase_Impl database) {
		this.database = database;
		insertAdapter = new SubEventInsertAdapter();
	}

	public final Object findByOrderId(String orderId, Continuation $completion) {
		// Resolves to a SubEvent built from the first row whose order_id equals orderId, or to
		// null when none match. With LIMIT 1 and no ORDER BY, which duplicate wins is not fixed.
		return DBUtil.performSuspending(this.database, true, false, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("SELECT * FROM subevent WHERE order_id = ? LIMIT 1");
			try {
				_stmt.bindText(1, orderId);
				int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
				int _columnIndexOfOrderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_id");
				int _columnIndexOfRenewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "renew_count");
				if (_stmt.step()) {
					int id = (int) _stmt.getLong(_columnIndexOfId);
					String foundOrderId = _stmt.getText(_columnIndexOfOrderId);
					int renewCount = (int) _stmt.getLong(_columnIndexOfRenewCount);
					return new SubEvent(id, foundOrderId, renewCount);
				}
				return null;
			} finally {
				_stmt.close();
			}
		}, $completion);
	}

	public final Object existsByOrderId(String orderId, Continuation $completion) {
		return DBUtil.performSuspending(this.database, true, false, (SQLiteConnection it) -> {
			// EXISTS always returns one row holding 0 or 1, and the comparison turns it into a
			// Boolean. A failed step reads as false.
			SQLiteStatement _stmt = it.prepare("SELECT EXISTS (SELECT 1 FROM subevent WHERE order_id = ? LIMIT 1)");
			try {
				_stmt.bindText(1, orderId);
				return _stmt.step() && (int) _stmt.getLong(0) != 0;
			} finally {
				_stmt.close();
			}
		}, $completion);
	}

	/**
	 * Resolves to every row as a new list. An empty table gives an empty list, never null.
	 */
	public final Object getAllSubEvents(Continuation $completion) {
		return DBUtil.performSuspending(this.database, true, false, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("SELECT * FROM subevent");
			try {
				int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
				int _columnIndexOfOrderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_id");
				int _columnIndexOfRenewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "renew_count");
				List _result = new ArrayList();

				while (_stmt.step()) {
					int id = (int) _stmt.getLong(_columnIndexOfId);
					String orderId = _stmt.getText(_columnIndexOfOrderId);
					int renewCount = (int) _stmt.getLong(_columnIndexOfRenewCount);
					_result.add(new SubEvent(id, orderId, renewCount));
				}
				return _result;
			} finally {
				_stmt.close();
			}
		}, $completion);
	}

	public final Object insertSubEvent(SubEvent subEvent, Continuation $completion) {
		Object result = DBUtil.performSuspending(this.database, false, true, (SQLiteConnection it) -> {
			this.insertAdapter.insert(it, subEvent);
			return Unit.INSTANCE;
		}, $completion);
		// When performSuspending returns the suspension marker, it is passed back so the caller
		// suspends. Otherwise the method reports Unit, whatever the lambda produced.
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}

	/**
	 * Sets renew_count on every row with that order id. If none match, the update changes nothing
	 * and raises no error.
	 */
	public final Object updateRenewCount(String orderId, int renewCount, Continuation $completion) {
		Object result = DBUtil.performSuspending(this.database, false, true, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("UPDATE subevent SET renew_count = ? WHERE order_id = ?");

			try {
				_stmt.bindLong(1, (long) renewCount);
				_stmt.bindText(2, orderId);
				_stmt.step();
			} finally {
				_stmt.close();
			}

			return Unit.INSTANCE;
		}, $completion);
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}

	/**
	 * Removes every row with that order id, and an unknown id is a silent no-op.
	 */
	public final Object deleteByOrderId(String orderId, Continuation $completion) {
		Object result = DBUtil.performSuspending(this.database, false, true, (SQLiteConnection it) -> {
			SQLiteStatement _stmt = it.prepare("DELETE FROM subevent WHERE order_id = ?");

			try {
				_stmt.bindText(1, orderId);
				_stmt.step();
			} finally {
				_stmt.close();
			}

			return Unit.INSTANCE;
		}, $completion);
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}
}
