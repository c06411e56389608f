// Stand-in for android.arch.core.util.Function from android.arch.core:common (the 1.1.x line that
// has it is not served). The app only declares fields and parameters of this type.
package android.arch.core.util;

public interface Function<I, O> {
    O apply(I input);
}
