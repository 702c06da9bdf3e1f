// Stand-in for the wearable SQLite library (not served): the connection to Play services failed.
package com.github.dmitry.zaitsev.wearablesqlite.services;

public class ApiConnectionException extends Exception {
    public ApiConnectionException(String message) {
        super(message);
    }
}
