// Stands in for the SmartGL sprite toolkit's touch event (TouchHelperEvent), the type of the controller's touch
// callback onTouchEvent. The stand-in view delivers no touches, so it carries nothing.
package fr.arnaudguyon.smartgl.touch;

public class TouchHelperEvent {
}
