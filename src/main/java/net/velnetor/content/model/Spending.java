/*
 * Holds one spending record with an amount, an optional comment, a spend date, a time of adding
 * and optional coordinates. It converts itself to ContentValues for inserts and is rebuilt from a
 * Cursor through the nested mapper. The convenience constructors all feed the six-argument one,
 * taking longitude and latitude from an Android Location when one is given. Equality and hashing
 * use only the id.
 */
package net.velnetor.content.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import net.velnetor.content.columns.SpendingColumns;
import net.velnetor.content.util.ModelCursorMapper;

public class Spending {

    private long id;
    private double amount;
    private String comment;
    private long date;
    private long dateOfAddingToDB;
    /**
     * Boxed so that a missing location is kept as null rather than 0.0.
     */
    private Double longitude, latitude;

    public Spending() {

    }

    public Spending(double amount, long date) {
        // Passing date twice makes it the add date too; the null resolves to the Location
        // overload, so both coordinates stay null.
        this(amount, null, date, date, null);
    }

    public Spending(double amount, long date, long dateOfAddingToDB, Location location) {
        // A null Location yields null coordinates instead of a NullPointerException.
        this(amount, null, date, dateOfAddingToDB, location == null ? null : location.getLongitude(),
                location == null ? null : location.getLatitude());
    }

    public Spending(double amount, String comment, long date, long dateOfAddingToDB, Location location) {
        this(amount, comment, date, dateOfAddingToDB, location == null ? null : location.getLongitude(),
                location == null ? null : location.getLatitude());
    }

    public Spending(double amount, String comment, long date, long dateOfAddingToDB, Double longitude, Double latitude) {
        this.amount = amount;
        this.comment = comment;
        this.date = date;
        this.dateOfAddingToDB = dateOfAddingToDB;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDateOfAddingToDB() {
        return dateOfAddingToDB;
    }

    public void setDateOfAddingToDB(long dateOfAddingToDB) {
        this.dateOfAddingToDB = dateOfAddingToDB;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SpendingColumns.AMOUNT, amount);
        values.put(SpendingColumns.COMMENT, comment);
        values.put(SpendingColumns.DATE, date);
        // The add date written is the current time at conversion, not the dateOfAddingToDB field.
        values.put(SpendingColumns.ADD_DATE, System.currentTimeMillis());
        // Coordinates are put only when both are present; with one missing, neither column is
        // included in the values.
        if (latitude != null && longitude != null) {
            values.put(SpendingColumns.LONGITUDE, longitude);
            values.put(SpendingColumns.LATITUDE, latitude);
        }
        return values;
    }

    @Override
    public String toString() {
        return "Spending{" +
                "id=" + id +
                ", amount=" + amount +
                ", comment='" + comment + '\'' +
                ", date=" + date +
                ", dateOfAddingToDB=" + dateOfAddingToDB +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Spending spending = (Spending) o;

        // Two records are equal when their ids match, whatever their other fields, so instances
        // still holding the default id 0 all equal each other.
        return id == spending.id;

    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id; equal ids give equal hashes, as equals
        // requires.
        return (int) id;
    }

    public static ModelCursorMapper<Spending> getCursorMapper() {
        return SpendingMapper.INSTANCE;
    }

    static final class SpendingMapper implements ModelCursorMapper<Spending> {

        /**
         * The mapper holds no state, so one shared instance serves every call.
         */
        static final SpendingMapper INSTANCE = new SpendingMapper();

        @Override
        public Spending fromCursor(Cursor cursor) {
            final Spending spending = new Spending();
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column,
            // so the query must select every column read here.
            spending.setId(cursor.getLong(cursor.getColumnIndexOrThrow(SpendingColumns.ID)));
            spending.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(SpendingColumns.AMOUNT)));
            spending.setComment(cursor.getString(cursor.getColumnIndexOrThrow(SpendingColumns.COMMENT)));
            spending.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(SpendingColumns.DATE)));
            final int longitudeColumn = cursor.getColumnIndexOrThrow(SpendingColumns.LONGITUDE);
            final int latitudeColumn = cursor.getColumnIndexOrThrow(SpendingColumns.LATITUDE);
            // isNull is checked first because getDouble cannot return null, so a missing
            // coordinate would otherwise come back as a number.
            spending.setLongitude(cursor.isNull(longitudeColumn) ? null : cursor.getDouble(longitudeColumn));
            spending.setLatitude(cursor.isNull(latitudeColumn) ? null : cursor.getDouble(latitudeColumn));
            return spending;
        }
    }

}
