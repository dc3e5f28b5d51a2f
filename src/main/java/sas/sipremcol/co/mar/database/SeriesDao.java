/*
 * Lists, adds and removes rows of the series table through the shared AppDbOpenHelper and maps
 * them to Series objects. getByCodarticulo gathers every serial of one article. insert stores a
 * serial with the id the object carries. delete matches on the article and the serial text, not on
 * the id.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Series;

/**
 * Rows of series: serial numbers (seals, meters) the technician carries, by article.
 */
public class SeriesDao {

    private final AppDbOpenHelper dbHelper;

    SeriesDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Returns an empty list, never null, when the article has no serials.
     */
    public ArrayList<Series> getByCodarticulo(int codarticulo) {
        ArrayList<Series> lista = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT id, codarticulo, serie FROM " + DatabaseInstancesHelper.TABLE_SERIES + " WHERE codarticulo = ?",
                new String[]{String.valueOf(codarticulo)});
        // Columns are read by position, so the SELECT list order id, codarticulo, serie must stay
        // in step with indexes 0, 1 and 2.
        while (cursor.moveToNext()) {
            Series series = new Series();
            series.setId(cursor.getInt(0));
            series.setCodarticulo(cursor.getInt(1));
            series.setSerie(cursor.getString(2));
            lista.add(series);
        }
        cursor.close();
        return lista;
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long insert(Series series) {
        ContentValues values = new ContentValues();
        // The id comes from the object instead of being left for the table to assign.
        values.put(DatabaseInstancesHelper.ID, series.getId());
        values.put(DatabaseInstancesHelper.CODARTICULO, series.getCodarticulo());
        values.put(DatabaseInstancesHelper.SERIE, series.getSerie());
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_SERIES, null, values);
    }

    /**
     * Removes the serial of that article, whatever its id.
     *
     * @return rows deleted
     */
    public int delete(Series series) {
        // Matches on article and serial text, so each duplicate row of the same serial is removed;
        // e.g. two rows for article 5 with serie "A1" give a return of 2.
        return dbHelper.getWritableDatabase().delete(DatabaseInstancesHelper.TABLE_SERIES,
                "codarticulo = ? AND serie = ?", new String[]{String.valueOf(series.getCodarticulo()), series.getSerie()});
    }
}
