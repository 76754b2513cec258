package animation;

/** A value an animation property takes; DeviceManager(value) hands it back for every frame. */
public class AnimatedValue {
}
