package gps.compass.coords;

public class DmsFormatter {

    // Formats decimal degrees as degrees, minutes and seconds, with a hemisphere letter for "lat" or "lon"
    public static String toDms(double number, String type) {

        String dms = "";
        // Whole thousandths of a second, so seconds that round to 60 carry into the minutes and
        // degrees; the sign shows on the whole degrees only (-0.5 gives 0).
        long thousandths = Math.round(Math.abs(number) * 3600000);

        String dir = "";
        // Compared by reference, so only the same String instance as the literal selects a
        // hemisphere; any other type gets no letter.
        if (type == "lon") {
            if (number >= 0) dir = "E";
            else dir = "W";
        } else if (type == "lat") {
            if (number >= 0) dir = "N";
            else dir = "S";
        }

        String degrees = (number < 0 && thousandths >= 3600000 ? "-" : "") + thousandths / 3600000;
        String minutes = String.valueOf(thousandths / 60000 % 60);
        // Seconds are rounded to three decimals: 0.5083 minutes becomes 30.498 seconds.
        String seconds = String.valueOf(thousandths % 60000 / 1000.0);

        dms = degrees+"°"+minutes+"'"+seconds+"\""+dir;
        return dms;
    }

}
