/*
 * Decides whether the period from a stored epoch-millisecond timestamp to the current clock is
 * negative in its hour, minute and second parts, after truncating both instants to whole seconds.
 */
package app.model2;

import org.joda.time.Period;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UtcOffset implements Serializable {
    public boolean negative;
    public Long timestamp;

    public final boolean isOffsetNegative() {
        DateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Period zoneData;
        try {
             // Formatting and then reparsing with the same second-precision pattern drops the
             // milliseconds from both instants.
             Date date = dFormat.parse(dFormat.format(new Date(System.currentTimeMillis())));
             zoneData = new Period(dFormat.parse(dFormat.format(new Date(timestamp.longValue()))).getTime(), date.getTime());
        } catch (ParseException e) {
            Logger.getLogger(ObjectCache.class.getName()).log(Level.SEVERE, null, e);
            zoneData = null;
        }
        // Only hours, minutes and seconds enter the sum, and larger fields such as days are left
        // out; a timestamp 90 s ahead of now gives 0, -1 and -30, which sum to -31, so the result
        // is true.
        int hour = zoneData.getHours() * 60 * 60;
        int min = zoneData.getMinutes() + hour;
        return zoneData.getSeconds() + min < 0;
    }
}
