/*
 * Collects an amount, a date and a location across separate setter calls, then builds a Spending
 * stamped with the current time as its add date; being a singleton, its values persist between
 * builds.
 */
package net.velnetor.content.model;

import android.location.Location;

import com.google.inject.Singleton;

@Singleton
public class SpendingFactory {

    private double amount;
    private long date;
    private Location location;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Spending build() {
        return new Spending(amount, date, System.currentTimeMillis(), location);
    }
}
