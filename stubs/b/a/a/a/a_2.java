// Stands in for the coordinate library's angle type (not served): an angle made from decimal degrees.
package b.a.a.a;

public class a_2 {

    public final double degrees;

    private a_2(double degrees) {
        this.degrees = degrees;
    }

    // Degrees to an angle
    public static a_2 a(double degrees) {
        return new a_2(degrees);
    }

}
