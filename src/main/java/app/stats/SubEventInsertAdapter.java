/*
 * Room insert adapter for SubEvent rows: id, order_id and renew_count, in that order.
 */
package app.stats;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.pelririx.android.stats.events.SubEvent;

public final class SubEventInsertAdapter extends EntityInsertAdapter {

	@Override
	public final void bind(SQLiteStatement statement, Object o) {
		SubEvent entity = (SubEvent) o;
		// An id of 0 reaches nullif(?, 0) as NULL, which lets the database pick the id. Any
		// nonzero id is inserted exactly as given.
		statement.bindLong(1, entity.getId());
		statement.bindText(2, entity.getOrderId());
		statement.bindLong(3, entity.getRenewCount());
	}

	@Override
	public final String createQuery() {
		// OR ABORT means a row that breaks a table constraint fails this statement and is not
		// written.
		return "INSERT OR ABORT INTO `SubEvent` (`id`,`order_id`,`renew_count`) VALUES (nullif(?, 0),?,?)";
	}
}
