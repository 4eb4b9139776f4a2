// Stands in for the sprite toolkit's touch event (a.a.a.c.d), the type of the controller's touch
// callback u.a(t, d). The stand-in view delivers no touches, so it carries nothing.
package a.a.a.c;

public class d {
}
