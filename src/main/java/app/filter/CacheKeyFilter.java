/*
 * Coroutine-style step that checks a snapshot's keys against a set of names. g has l copy the
 * filter with the snapshot as input, then runs n. n collects each key's a field and returns true
 * when excludedKeys is the KeySets.ALL_KEYS object itself, or when any of its names is absent.
 */
package app.filter;

import i3.l_2;

import t3.p_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CacheKeyFilter extends n3.g_2 implements p_2 {
   public final Set excludedKeys;
   public Object input;

   public CacheKeyFilter(Set keys, l3.c_2 continuation) {
      super(2, continuation);
      this.excludedKeys = keys;
   }

   @Override
   public final Object g(Object value, Object continuation) {
      return ((CacheKeyFilter)this.l((a0.b_2)value, (l3.c_2)continuation)).n(h3.h.a);
   }

   @Override
   public final l3.c_2 l(Object value, l3.c_2 continuation) {
      // A new instance per call leaves this one's input untouched, so one filter can serve many
      // snapshots.
      CacheKeyFilter filter = new CacheKeyFilter(this.excludedKeys, continuation);
      filter.input = value;
      return filter;
   }

   @Override
   public final Object n(Object result) {
      S0.a_2.I(result);
      a0.b_2 snapshot = (a0.b_2)this.input;
      Set entryKeys = snapshot.a().keySet();
      ArrayList names = new ArrayList(l_2.V(entryKeys));
      Iterator entryIterator = entryKeys.iterator();

      while(entryIterator.hasNext()) {
         names.add(((a0.d_2)entryIterator.next()).a);
      }

      // The comparison is by identity: only the ALL_KEYS object short-circuits, not an equal set.
      LinkedHashSet allKeys = KeySets.ALL_KEYS;
      Set keys = this.excludedKeys;
      boolean matched = true;
      if (keys != allKeys) {
         boolean missing;
         search: {
            // An empty set has no missing key, so the result is false.
            if (keys != null && keys.isEmpty()) {
               missing = false;
            } else {
               Iterator keyIterator = keys.iterator();

               // The loop continues while each key is found, and running out of keys means none is
               // missing.
               do {
                  if (!keyIterator.hasNext()) {
                     missing = false;
                     break search;
                  }
               } while(names.contains((String)keyIterator.next()));

               missing = true;
            }
         }

         // true as soon as one key is not among the snapshot's names
         matched = missing;
      }

      return matched;
   }
}
