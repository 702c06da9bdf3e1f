/*
 * Writes one line per cursor row, read through Spending's cursor mapper, under a fixed header. The
 * output is UTF-8, in a file it creates or overwrites in the external storage root. The writer is
 * closed here, but the cursor is only moved, ending past its last row, and stays the caller's to
 * close.
 */
package net.velnetor.content.util;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.velnetor.content.model.Spending;

/**
 * Writes spendings as CSV to a file of the given name in the external storage root.
 */
public class ExporterCSV {

    /**
     * Locale.US keeps the digits and layout of the date column the same whatever the device
     * locale; SimpleDateFormat is not thread-safe, so one exporter should serve one thread at a
     * time.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public void exportToCSV(Cursor cursor, String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write("date,amount,comment,latitude,longitude\n");
            // An empty cursor produces just the header.
            if (cursor.moveToFirst()) {
                do {
                    Spending spending = Spending.getCursorMapper().fromCursor(cursor);
                    writer.write(dateFormat.format(spending.getDate()) + ',' + spending.getAmount() + ','
                            + quote(spending.getComment()) + ',' + orEmpty(spending.getLatitude()) + ','
                            + orEmpty(spending.getLongitude()) + '\n');
                } while (cursor.moveToNext());
            }
        }
    }

    private static String quote(String text) {
        // Only the comment is quoted, with inner quotes doubled: say "hi" becomes "say ""hi""",
        // and a null comment gives an empty field.
        return text == null ? "" : '"' + text.replace("\"", "\"\"") + '"';
    }

    /**
     * Missing coordinates become empty fields rather than the text null.
     */
    private static String orEmpty(Double value) {
        return value == null ? "" : value.toString();
    }
}
