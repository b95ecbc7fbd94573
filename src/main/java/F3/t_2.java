/*
 * Receiver that fails on every value. b rethrows the stored Throwable j unchecked, so checked
 * exceptions escape without being declared. If j is null, the throw statement itself raises
 * NullPointerException.
 */
package F3;

import kotlin.coroutines.Continuation;

public final class t_2
    implements c_2
{

    public t_2(Throwable throwable)
    {
        j = throwable;
    }

    @Override
    public final Object b(Object value, Continuation continuation)
    {
        try
        {
            throw j;
        }
        catch (Throwable error)
        {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    public final Throwable j;
}
