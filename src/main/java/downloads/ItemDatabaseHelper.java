/*
 * Wraps SQLiteOpenHelper so that table creation and upgrade both run the statement held in
 * createTableSql. The column name fields only carry names for other code.
 */
package downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The VDM.db helper; the table and column names are set by its creator. */
public final class ItemDatabaseHelper extends SQLiteOpenHelper {
    public String tableName;
    public String idColumn;
    public String fileNameColumn;
    public String extensionColumn;
    public String urlColumn;
    public String refererColumn;
    public String domainColumn;
    public String timeColumn;
    public String sizeColumn;
    public String downloadedSizeColumn;
    public String pathColumn;
    public String mimeColumn;
    public String resumableColumn;
    public String statusColumn;
    public String errorCodeColumn;
    public String httpCodeColumn;
    public String lastModifiedColumn;
    public String etagColumn;
    /**
     * Must be assigned before the first getWritableDatabase or getReadableDatabase call, because
     * onCreate and onUpgrade run inside that call and execute this string.
     */
    public String createTableSql;
    /**
     * Not assigned by this class.
     */
    public SQLiteDatabase database;

    public ItemDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /** Version 1 files get the table if they lack it; existing rows are kept. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No ALTER step runs, so columns added to the statement later do not reach an existing
        // table.
        db.execSQL(createTableSql);
    }
}
