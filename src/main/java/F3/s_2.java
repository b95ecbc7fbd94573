/*
 * Holds one AtomicReference, which starts out null.
 */
package F3;

import java.util.concurrent.atomic.AtomicReference;

public final class s_2
{

    public s_2()
    {
        a = new AtomicReference<>(null);
    }

    public final AtomicReference a;
}
