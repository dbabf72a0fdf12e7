/*
 * Supplies Kotlin's platform random source with the current thread's ThreadLocalRandom on each
 * getImpl call.
 */
package n4;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class a_2 extends kotlin.random.AbstractPlatformRandom
{
    @Override
    public final Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
