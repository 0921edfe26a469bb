package com.quaravo.aqsw.framework.common.core.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.BiConsumer;

public class StreamUtils {

    /**
     * Allow to process in a zip FX fashion of two data streams using a given consumer.<br>
     * Elements are paired by position; processing stops once the second collection runs out.
     *
     * @param <A> the type of the first collection elements
     * @param <B> the type of the second collection elements
     * @param c1 the first collection
     * @param c2 the second collection
     * @param consumer the consumer receiving each pair
     */
    public static <A, B> void eachZip(final Collection<A> c1, final Collection<B> c2, final BiConsumer<A, B> consumer) {
        final Iterator<B> c2it = c2.iterator();
        // Pairs follow iteration order, so pairing a HashSet is arbitrary. For example, [a,b,c]
        // with [1,2] yields (a,1) and (b,2). Extra c1 elements are skipped and extra c2 elements
        // are never read.
        c1.forEach(k -> {
            if (c2it.hasNext()) {
                consumer.accept(k, c2it.next());
            }
        });
    }

}
