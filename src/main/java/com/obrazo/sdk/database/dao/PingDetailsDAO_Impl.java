/*
 * A Room data-access class for the PingDetailsReport table. insert writes or replaces one row,
 * deleteAll empties the table and getAllReports reads every row back. The app, config, device and
 * serverSelectionResult fields go through their converters to strings on write and back to objects
 * on read, so each converter pair must round-trip. Every method first asserts it is not being
 * called inside a suspending transaction, and the two writes run in their own transaction.
 */
package com.obrazo.sdk.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrazo.sdk.database.closestpingdetails.AppConverter;
import com.obrazo.sdk.database.closestpingdetails.ConfigConverter;
import com.obrazo.sdk.database.closestpingdetails.DeviceConverter;
import com.obrazo.sdk.database.closestpingdetails.PingDetailsReport;
import com.obrazo.sdk.database.closestpingdetails.ServerSelectionResultConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PingDetailsDAO_Impl implements PingDetailsDAO {
    private final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insert. Its bind method fills the placeholders of
     * the query below.
     */
    private final EntityInsertionAdapter<PingDetailsReport> __insertionAdapterOfPingDetailsReport;

    /**
     * A single compiled DELETE shared across calls. Each use must acquire it and later release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * These converter instances live as long as the DAO and serve both insert binding and row
     * reading.
     */
    private final AppConverter __appConverter = new AppConverter();

    private final ConfigConverter __configConverter = new ConfigConverter();

    private final DeviceConverter __deviceConverter = new DeviceConverter();

    private final ServerSelectionResultConverter __serverSelectionResultConverter = new ServerSelectionResultConverter();

    public PingDetailsDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPingDetailsReport = new EntityInsertionAdapter<PingDetailsReport>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL so the database chooses the key. A
                // non-zero id that already exists replaces that row because of OR REPLACE.
                return "INSERT OR REPLACE INTO `PingDetailsReport` (`id`,`measurementId`,`measurementType`,`app`,`config`,`device`,`serverSelectionResult`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PingDetailsReport value) {
                // Placeholder indexes are 1-based and follow the column order in the INSERT text.
                stmt.bindLong(1, value.id);
                if (value.measurementId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.measurementId);
                }
                if (value.measurementType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.measurementType);
                }
                final String _tmp;
                // A null converter result is bound as SQL NULL, not as the string "null".
                _tmp = __appConverter.convertToDatabaseColumn(value.app);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __configConverter.convertToDatabaseColumn(value.config);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __deviceConverter.convertToDatabaseColumn(value.device);
                if (_tmp_2 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __serverSelectionResultConverter.convertToDatabaseColumn(value.serverSelectionResult);
                if (_tmp_3 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_3);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row is removed.
                final String _query = "DELETE FROM pingdetailsreport";
                return _query;
            }
        };
    }

    @Override
    public void insert(final PingDetailsReport reports) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPingDetailsReport.insert(reports);
            // The change commits only if this is reached before endTransaction. If insert throws,
            // the finally block ends the transaction without success and it is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, inside finally, so the shared statement is
            // returned even when the delete throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<PingDetailsReport> getAllReports() {
        final String _sql = "SELECT * from pingdetailsreport";
        // The query has no placeholders, so zero bind arguments are declared.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, and a missing column
            // throws instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementId");
            final int _cursorIndexOfMeasurementType = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementType");
            final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
            final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
            final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
            final int _cursorIndexOfServerSelectionResult = CursorUtil.getColumnIndexOrThrow(_cursor, "serverSelectionResult");
            // Sized to the row count. An empty table yields an empty list, never null.
            final List<PingDetailsReport> _result = new ArrayList<PingDetailsReport>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PingDetailsReport _item;
                _item = new PingDetailsReport();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfMeasurementId)) {
                    _item.measurementId = null;
                } else {
                    _item.measurementId = _cursor.getString(_cursorIndexOfMeasurementId);
                }
                if (_cursor.isNull(_cursorIndexOfMeasurementType)) {
                    _item.measurementType = null;
                } else {
                    _item.measurementType = _cursor.getString(_cursorIndexOfMeasurementType);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfApp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfApp);
                }
                // A NULL column passes null to the converter, so the converter decides what a
                // missing value becomes.
                _item.app = __appConverter.convertToEntityAttribute(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfConfig)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfConfig);
                }
                _item.config = __configConverter.convertToEntityAttribute(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDevice)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfDevice);
                }
                _item.device = __deviceConverter.convertToEntityAttribute(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfServerSelectionResult)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfServerSelectionResult);
                }
                _item.serverSelectionResult = __serverSelectionResultConverter.convertToEntityAttribute(_tmp_3);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }
}
