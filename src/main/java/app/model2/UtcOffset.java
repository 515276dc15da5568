package app.model2;

import time.FieldIndex;
import time.TimeRange;

import timebase.ZoneData;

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
        ZoneData zoneData;
        try {
             // Formatting and then parsing drops the milliseconds, so both instants are compared
             // at whole-second precision in the default time zone.
             Date date = dFormat.parse(dFormat.format(new Date(System.currentTimeMillis())));
             // Throws NullPointerException when timestamp was never set.
             zoneData = new TimeRange(dFormat.parse(dFormat.format(new Date(timestamp.longValue()))).getTime(), date.getTime());
        } catch (ParseException e) {
            Logger.getLogger(ObjectCache.class.getName()).log(Level.SEVERE, null, e);
            zoneData = null;
        }
        // an index of -1 means the type has no such field, which then counts as zero
        int[] indices = zoneData.type.indices;
        int[] values = zoneData.values;
        int hourIndex = indices[FieldIndex.HOUR];
        int hour = (hourIndex == -1 ? 0 : values[hourIndex]) * 60 * 60;
        int minuteIndex = indices[FieldIndex.MINUTE];
        int min = (minuteIndex == -1 ? 0 : values[minuteIndex]) + hour;
        int secondIndex = indices[FieldIndex.SECOND];
        // True only when the read time fields add up to below zero.
        return (secondIndex == -1 ? 0 : values[secondIndex]) + min < 0;
    }
}
