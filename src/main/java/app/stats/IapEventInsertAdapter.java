/*
 * Room insert adapter for IapEvent. bind fills the id and order_id placeholders of the statement
 * returned by createQuery.
 */
package app.stats;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.pelririx.android.stats.events.IapEvent;

public final class IapEventInsertAdapter extends EntityInsertAdapter {

	@Override
	public final void bind(SQLiteStatement statement, Object o) {
		IapEvent entity = (IapEvent) o;
		statement.bindLong(1, entity.getId());
		statement.bindText(2, entity.getOrderId());
	}

	@Override
	public final String createQuery() {
		// An id of 0 is stored as NULL through nullif, so the key can be generated. OR ABORT makes
		// a conflicting insert fail.
		return "INSERT OR ABORT INTO `IapEvent` (`id`,`order_id`) VALUES (nullif(?, 0),?)";
	}
}
