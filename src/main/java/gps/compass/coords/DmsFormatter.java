package gps.compass.coords;

public class DmsFormatter {

    // Formats decimal degrees as degrees, minutes and seconds, with a hemisphere letter for "lat" or "lon"
    public static String toDms(double number, String type) {

        String dms = "";
        // Sign follows the input: -12.5 gives -0.5 here and -12 for the whole degrees, so minutes
        // and seconds are printed via Math.abs.
        double remanider = number % 1;
        int temp = (int)number;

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

        String degrees = String.valueOf((int)temp);
        remanider = remanider*60;
        String minutes = String.valueOf(Math.abs((int)remanider));
        remanider = remanider%1;
        // Seconds are rounded to three decimals: 0.5083 minutes becomes 30.498 seconds.
        remanider = remanider*60;
        remanider = remanider*1000;
        remanider = Math.round(remanider);
        remanider = remanider/1000;
        String seconds = String.valueOf(Math.abs(remanider));

        dms = degrees+"°"+minutes+"'"+seconds+"\""+dir;
        return dms;
    }

}
