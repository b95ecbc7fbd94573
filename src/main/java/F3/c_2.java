/*
 * Receiver interface whose b accepts one value and a continuation.
 */
package F3;

import kotlin.coroutines.Continuation;

public interface c_2
{

    public abstract Object b(Object value, Continuation continuation);
}
