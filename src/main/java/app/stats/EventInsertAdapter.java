/*
 * Room insert adapter for Event rows. createQuery supplies the INSERT statement, and bind fills
 * its six placeholders from an Event, in the same column order as that statement.
 */
package app.stats;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.pelririx.android.stats.events.Event;

public final class EventInsertAdapter extends EntityInsertAdapter {

	@Override
	public final void bind(SQLiteStatement statement, Object o) {
		Event entity = (Event) o;
		statement.bindLong(1, entity.getId());
		statement.bindText(2, entity.getName());
		statement.bindText(3, entity.getEventId());
		statement.bindLong(4, entity.getTime());
		statement.bindText(5, entity.getCgid());
		String optionalParams = entity.getOptionalParams();
		// optional_params is the only nullable column bound here, so a missing value is written as
		// SQL NULL instead of text.
		if (optionalParams == null) {
			statement.bindNull(6);
		} else {
			statement.bindText(6, optionalParams);
		}
	}

	@Override
	public final String createQuery() {
		// nullif(?, 0) stores NULL for an id of 0, so the table can generate the key for new
		// events. OR ABORT fails the statement on a constraint conflict.
		return "INSERT OR ABORT INTO `Event` (`id`,`event_name`,`event_id`,`time`,`cgid`,`optional_params`) VALUES (nullif(?, 0),?,?,?,?,?)";
	}
}
