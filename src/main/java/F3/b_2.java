/*
 * Source interface whose g takes a c_2 receiver and a continuation frame.
 */
package F3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface b_2
{

    public abstract Object g(c_2 collector, ContinuationImpl continuation);
}
