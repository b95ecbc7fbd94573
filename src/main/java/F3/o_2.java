/*
 * Continuation frame for the static r_2.c. Resuming puts the result in r_2.c's reach through o,
 * sets the top bit of p and calls r_2.c with null and this frame.
 */
package F3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class o_2 extends ContinuationImpl
{

    public o_2(Continuation completion)
    {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        o = result;
        p = p | 0x80000000;
        return r_2.c(null, this);
    }

    public u3.n_2 m;
    public n_2 n;
    public Object o;
    public int p;
}
