/*
 * Room delete adapter for Event rows, by id.
 */
package app.stats;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import com.pelririx.android.stats.events.Event;

/**
 * Each row is deleted by its id alone, so two Event objects with the same id delete the same row
 * whatever their other fields hold.
 */
public final class EventDeleteAdapter extends EntityDeleteOrUpdateAdapter {

	@Override
	public final void bind(SQLiteStatement statement, Object o) {
		// The cast means any object that is not an Event throws ClassCastException before anything
		// is bound.
		statement.bindLong(1, ((Event) o).getId());
	}

	@Override
	public final String createQuery() {
		return "DELETE FROM `Event` WHERE `id` = ?";
	}
}
