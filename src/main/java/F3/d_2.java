/*
 * Continuation frame for the static suspending r_2.b. Resuming saves the result in q, sets the top
 * bit of r and calls r_2.b again with null, null, false and this frame.
 */
package F3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class d_2 extends ContinuationImpl
{

    public d_2(Continuation completion)
    {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        q = result;
        r = r | 0x80000000;
        return r_2.b(null, null, false, this);
    }

    public c_2 m;
    public E3.q_2 n;
    public E3.b_2 o;
    public boolean p;
    public Object q;
    public int r;
}
